package com.dallador.database.dbmanager;

import android.content.Context;

import b.q.e_2;
import b.q.f_2;

import com.dallador.database.constants.DBConstants;
import com.dallador.database.dao.AppConfigDao;
import com.dallador.database.dao.CartDao;
import com.dallador.database.dao.FilterDao;
import com.dallador.database.dao.ProductDao;
import com.dallador.database.dao.UserDao;

public abstract class RentDatabase extends f_2 {

    public abstract UserDao getUserDao();

    public abstract ProductDao getProductDao();

    public abstract CartDao getCartDao();

    public abstract FilterDao getFilterDao();

    public abstract AppConfigDao getAppConfigDao();

    private static RentDatabase INSTANCE;

    /**
     * Returns one shared instance until destroyInstance clears it. The application context is used
     * so the instance does not keep a caller's activity or service alive.
     */
    public static RentDatabase getAppDatabase(Context context) {
        if (INSTANCE == null) {
            f_2.a_2 builder = e_2.a(context.getApplicationContext(),
                    RentDatabase.class, DBConstants.DB_NAME);
            builder.b();
            builder.a(MIGRATION_1_2, MIGRATION_2_3);
            INSTANCE = (RentDatabase) builder.c();
        }
        return INSTANCE;
    }

    /**
     * The next getAppDatabase call builds a fresh instance. The old one is not closed here.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    // Adds the location columns to existing cart rows
    static final b.q.k.a_2 MIGRATION_1_2 = new b.q.k.a_2(1, 2) {
        @Override
        public void migrate(b.r.a.b_2 database) {
            // SQLite only accepts a NOT NULL added column if it has a default, so existing cart
            // rows get 0.0 for both coordinates.
            database.execSQL("ALTER TABLE CART ADD COLUMN longitude REAL DEFAULT 0.0 not null");

            database.execSQL("ALTER TABLE CART ADD COLUMN latitude REAL DEFAULT 0.0 not null");
        }
    };

    static final b.q.k.a_2 MIGRATION_2_3 = new b.q.k.a_2(2, 3) {
        @Override
        public void migrate(b.r.a.b_2 database) {
            // This must match the APP_CONFIG statement and column checks in RentDatabase_Impl
            // column for column, or an upgraded database fails validation.
            database.execSQL("CREATE TABLE IF NOT EXISTS `APP_CONFIG` (`id` INTEGER NOT NULL, " +
                    "`rezPayTest` TEXT, `rezPayLive` TEXT, `googlePlaceKey` TEXT, " +
                    "`googleDirectionKey` TEXT, `firebaseServerKey` TEXT, " +
                    "`dialogFlowAccessToken` TEXT, `type` TEXT, " +
                    "`version` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        }
    };
}

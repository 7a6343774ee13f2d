/*
 * Defines the app's Room database of five tables, reached through five DAO accessors, and hands
 * out one shared instance of it. getAppDatabase builds the instance on its first call and returns
 * the same object until destroyInstance clears it.
 */
package com.dallador.database.dbmanager;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.dallador.database.constants.DBConstants;
import com.dallador.database.dao.AppConfigDao;
import com.dallador.database.dao.CartDao;
import com.dallador.database.dao.FilterDao;
import com.dallador.database.dao.ProductDao;
import com.dallador.database.dao.UserDao;

public abstract class RentDatabase extends RoomDatabase {

    public abstract UserDao getUserDao();

    public abstract ProductDao getProductDao();

    public abstract CartDao getCartDao();

    public abstract FilterDao getFilterDao();

    public abstract AppConfigDao getAppConfigDao();

    private static RentDatabase INSTANCE;

    /**
     * Synchronized so that two threads calling at once cannot both see null and each build a
     * database over the same file.
     */
    public static synchronized RentDatabase getAppDatabase(Context context) {
        if (INSTANCE == null) {
            RoomDatabase.Builder<RentDatabase> builder = Room.databaseBuilder(context.getApplicationContext(),
                    RentDatabase.class, DBConstants.DB_NAME);
            builder.allowMainThreadQueries();
            // Room chains these by version, so a version 1 file runs MIGRATION_1_2 and then
            // MIGRATION_2_3; without a matching path, opening an older file throws.
            builder.addMigrations(MIGRATION_1_2, MIGRATION_2_3);
            INSTANCE = builder.build();
        }
        return INSTANCE;
    }

    /**
     * Only drops the reference; the old instance is not closed here, and the next getAppDatabase
     * call builds a new one.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    // Adds the location columns to existing cart rows
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite needs a non-null default to add a NOT NULL column to a table that already has
            // rows, so existing cart rows get 0.0.
            database.execSQL("ALTER TABLE CART ADD COLUMN longitude REAL DEFAULT 0.0 not null");

            database.execSQL("ALTER TABLE CART ADD COLUMN latitude REAL DEFAULT 0.0 not null");
        }
    };

    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Must match the APP_CONFIG layout that validateMigration expects at version 3, column
            // for column, or opening a migrated file throws.
            database.execSQL("CREATE TABLE IF NOT EXISTS `APP_CONFIG` (`id` INTEGER NOT NULL, " +
                    "`rezPayTest` TEXT, `rezPayLive` TEXT, `googlePlaceKey` TEXT, " +
                    "`googleDirectionKey` TEXT, `firebaseServerKey` TEXT, " +
                    "`dialogFlowAccessToken` TEXT, `type` TEXT, " +
                    "`version` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        }
    };
}

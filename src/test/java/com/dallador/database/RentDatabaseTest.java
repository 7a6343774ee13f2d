/*
 * Checks the Room database that RentDatabase hands out, on Robolectric's SQLite. One test writes
 * user and cart rows through their DAOs and reads them back. The other builds a version-one
 * database file by hand and then opens it, so the upgrade path runs on existing data. Each test
 * gets the singleton from getAppDatabase, and the teardown closes it and drops it before the next
 * test.
 */
package com.dallador.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.dallador.database.constants.DBConstants;
import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.vo.CartVO;
import com.dallador.vo.UserVO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RentDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        // The database is closed before the singleton is dropped, so the next test's
        // getAppDatabase call starts from a new instance on the same file.
        RentDatabase.getAppDatabase(context).close();
        RentDatabase.destroyInstance();
    }

    @Test
    public void storesAndReadsBackTheUserAndTheGuestCart() {
        RentDatabase db = RentDatabase.getAppDatabase(context);
        UserVO user = new UserVO();
        user.setUserId(7);
        user.setEmail("asha@example.com");
        user.setLoggedIn(true);
        db.getUserDao().insert(user);
        // The token is set only after the insert, so reading it back shows that update rewrote the
        // row keyed by userId 7.
        user.setFirebaseToken("token-1");
        db.getUserDao().update(user);

        UserVO stored = db.getUserDao().getUserData(7);
        assertEquals("asha@example.com", stored.getEmail());
        assertEquals("token-1", stored.getFirebaseToken());
        assertTrue(stored.isLoggedIn());
        // An id with no row gives null, not an exception.
        assertNull(db.getUserDao().getUserData(8));

        CartVO item = new CartVO();
        item.setProductId(3);
        item.setCost("250");
        item.setTenure(2);
        item.setLatitude(28.6);
        db.getCartDao().insert(item);
        // The item is inserted with tenure 2 and then updated to 5; reading 5 from a one-row cart
        // shows the update replaced the row for productId 3 instead of adding a second one.
        item.setTenure(5);
        db.getCartDao().update(item);
        List<CartVO> cart = db.getCartDao().getAll();
        assertEquals(1, cart.size());
        assertEquals(5, cart.get(0).getTenure());
        // cartVo looks an item up by productId, and a delta of 0 requires the stored REAL to come
        // back as exactly 28.6.
        assertEquals(28.6, db.getCartDao().cartVo(3).getLatitude(), 0);
        // delete returns the number of rows it removed, here 1, and the cart is empty afterwards.
        assertEquals(1, db.getCartDao().delete(item));
        assertTrue(db.getCartDao().getAll().isEmpty());
    }

    @Test
    public void upgradesAVersionOneDatabaseThroughItsMigrations() {
        // The file is created with plain SQLite at the path Room opens, before this test calls
        // getAppDatabase, so Room finds an existing database rather than creating a new one.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DBConstants.DB_NAME), null);
        // These statements lay down the version-one schema that the migrations start from; CART
        // has no latitude column yet.
        old.execSQL("CREATE TABLE `USER` (`userId` INTEGER NOT NULL, `email` TEXT, `mobile` TEXT, `firstName` TEXT, `lastName` TEXT, `address` TEXT, `city` TEXT, `state` TEXT, `pincode` TEXT, `loggedIn` INTEGER NOT NULL, `logoutState` INTEGER NOT NULL, `landmark` TEXT, `createDate` TEXT, `profilePic` TEXT, `firebaseToken` TEXT, PRIMARY KEY(`userId`))");
        old.execSQL("CREATE TABLE `PRODUCT` (`productId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, PRIMARY KEY(`productId`))");
        old.execSQL("CREATE TABLE `CART` (`productId` INTEGER NOT NULL, `productName` TEXT, `cost` TEXT, `dayMonthYearBasis` TEXT, `securityMoney` TEXT, `status` INTEGER NOT NULL, `cartId` INTEGER NOT NULL, `fileName` TEXT, `tenure` INTEGER NOT NULL, `outOfStock` INTEGER NOT NULL, PRIMARY KEY(`productId`))");
        old.execSQL("CREATE TABLE `FILTER` (`productName` TEXT, `catName` TEXT, `subCatName` TEXT, `subSubCatName` TEXT, `catId` INTEGER NOT NULL, `maxPrice` TEXT, `minPrice` TEXT, `locationRange` INTEGER NOT NULL, `subCatId` INTEGER NOT NULL, `subSubCatId` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        old.execSQL("INSERT INTO CART (productId, productName, cost, status, cartId, tenure, outOfStock) VALUES (4, 'Tent', '90', 0, 0, 3, 0)");
        // Version 1 makes Room run its migrations from 1 up to its current version when
        // getAppDatabase opens the file below.
        old.setVersion(1);
        old.close();

        RentDatabase db = RentDatabase.getAppDatabase(context);
        CartVO kept = db.getCartDao().cartVo(4);
        assertEquals("Tent", kept.getProductName());
        // The old row survives the upgrade and reads latitude 0.0, so the added column gives
        // existing rows zero.
        assertEquals(0.0, kept.getLatitude(), 0);
        // The config query runs without error, which shows a migration created that table; the
        // table has no row, so the result is null.
        assertNull(db.getAppConfigDao().getAppConfig());
    }
}

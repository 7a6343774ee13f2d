/*
 * Implements RentDatabase for Room: it tells the open helper how to create, drop and verify the
 * five tables at schema version 3, tracks those tables for change notification, empties them on
 * request and lazily builds one object per DAO type. createOpenHelper wraps a RoomOpenHelper
 * delegate inside the SupportSQLiteOpenHelper made by the configured factory. That helper calls
 * createAllTables and onCreate for a new file, onOpen on each open and validateMigration after
 * migrations have run. Each DAO getter uses double-checked locking on a volatile field, so every
 * caller of one database shares a single DAO of each type.
 */
package com.dallador.database.dbmanager;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import com.dallador.database.dao.AppConfigDao;
import com.dallador.database.dao.AppConfigDao_Impl;
import com.dallador.database.dao.CartDao;
import com.dallador.database.dao.CartDao_Impl;
import com.dallador.database.dao.FilterDao;
import com.dallador.database.dao.FilterDao_Impl;
import com.dallador.database.dao.ProductDao;
import com.dallador.database.dao.ProductDao_Impl;
import com.dallador.database.dao.UserDao;
import com.dallador.database.dao.UserDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class RentDatabase_Impl extends RentDatabase {
  /**
   * Volatile so that a DAO stored inside the synchronized block is seen fully built by threads
   * that read it on the getters' unlocked path.
   */
  private volatile UserDao _userDao;

  private volatile ProductDao _productDao;

  private volatile CartDao _cartDao;

  private volatile FilterDao _filterDao;

  private volatile AppConfigDao _appConfigDao;

  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
    // The 3 passed here is the schema version the file is brought to; Room runs the registered
    // migrations up to it and then calls validateMigration.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // This column list has to agree with the USER check in validateMigration; changing one
        // without the other makes opens after a migration throw.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `USER` (`userId` INTEGER NOT NULL, `email` TEXT, `mobile` TEXT, `firstName` TEXT, `lastName` TEXT, `address` TEXT, `city` TEXT, `state` TEXT, `pincode` TEXT, `loggedIn` INTEGER NOT NULL, `logoutState` INTEGER NOT NULL, `landmark` TEXT, `createDate` TEXT, `profilePic` TEXT, `firebaseToken` TEXT, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PRODUCT` (`productId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, PRIMARY KEY(`productId`))");
        // longitude and latitude are REAL NOT NULL here, the same columns MIGRATION_1_2 adds to
        // older files.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CART` (`productId` INTEGER NOT NULL, `productName` TEXT, `cost` TEXT, `dayMonthYearBasis` TEXT, `securityMoney` TEXT, `status` INTEGER NOT NULL, `cartId` INTEGER NOT NULL, `fileName` TEXT, `tenure` INTEGER NOT NULL, `outOfStock` INTEGER NOT NULL, `longitude` REAL NOT NULL, `latitude` REAL NOT NULL, PRIMARY KEY(`productId`))");
        // id is the only key and AUTOINCREMENT, so SQLite assigns FILTER rows ever-increasing ids
        // rather than the caller.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FILTER` (`productName` TEXT, `catName` TEXT, `subCatName` TEXT, `subSubCatName` TEXT, `catId` INTEGER NOT NULL, `maxPrice` TEXT, `minPrice` TEXT, `locationRange` INTEGER NOT NULL, `subCatId` INTEGER NOT NULL, `subSubCatId` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `APP_CONFIG` (`id` INTEGER NOT NULL, `rezPayTest` TEXT, `rezPayLive` TEXT, `googlePlaceKey` TEXT, `googleDirectionKey` TEXT, `firebaseServerKey` TEXT, `dialogFlowAccessToken` TEXT, `type` TEXT, `version` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Room reads this row back on later opens and compares the stored hash with the ones given
        // to RoomOpenHelper, to detect a file whose schema no longer fits this code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps one row at id 42 even if creation runs again on a file that
        // already has one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d5fbeb60aba1aa2b4d1b6d075713603b\")");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // RoomOpenHelper calls this only when it rebuilds the schema instead of migrating;
        // room_master_table is left in place and is rewritten by createAllTables afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `USER`");
        _db.execSQL("DROP TABLE IF EXISTS `PRODUCT`");
        _db.execSQL("DROP TABLE IF EXISTS `CART`");
        _db.execSQL("DROP TABLE IF EXISTS `FILTER`");
        _db.execSQL("DROP TABLE IF EXISTS `APP_CONFIG`");
      }

      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // mCallbacks is null when no RoomDatabase.Callback was added to the builder, so the loop
        // is skipped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The connection is stored and the invalidation tracker is set up on it before any user
        // callback runs, so callbacks can already query through this database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Builds the expected layout of each table and compares it with what TableInfo.read finds
        // in the file; the first mismatch throws with both layouts, so a migration that left a
        // table wrong stops the open. In each Column, the boolean is the NOT NULL flag and the
        // last number is the position in the primary key, 1 for the single key column and 0 for
        // all others.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsUSER = new HashMap<String, androidx.room.util.TableInfo.Column>(15);
        _columnsUSER.put("userId", new androidx.room.util.TableInfo.Column("userId", "INTEGER", true, 1));
        _columnsUSER.put("email", new androidx.room.util.TableInfo.Column("email", "TEXT", false, 0));
        _columnsUSER.put("mobile", new androidx.room.util.TableInfo.Column("mobile", "TEXT", false, 0));
        _columnsUSER.put("firstName", new androidx.room.util.TableInfo.Column("firstName", "TEXT", false, 0));
        _columnsUSER.put("lastName", new androidx.room.util.TableInfo.Column("lastName", "TEXT", false, 0));
        _columnsUSER.put("address", new androidx.room.util.TableInfo.Column("address", "TEXT", false, 0));
        _columnsUSER.put("city", new androidx.room.util.TableInfo.Column("city", "TEXT", false, 0));
        _columnsUSER.put("state", new androidx.room.util.TableInfo.Column("state", "TEXT", false, 0));
        _columnsUSER.put("pincode", new androidx.room.util.TableInfo.Column("pincode", "TEXT", false, 0));
        _columnsUSER.put("loggedIn", new androidx.room.util.TableInfo.Column("loggedIn", "INTEGER", true, 0));
        _columnsUSER.put("logoutState", new androidx.room.util.TableInfo.Column("logoutState", "INTEGER", true, 0));
        _columnsUSER.put("landmark", new androidx.room.util.TableInfo.Column("landmark", "TEXT", false, 0));
        _columnsUSER.put("createDate", new androidx.room.util.TableInfo.Column("createDate", "TEXT", false, 0));
        _columnsUSER.put("profilePic", new androidx.room.util.TableInfo.Column("profilePic", "TEXT", false, 0));
        _columnsUSER.put("firebaseToken", new androidx.room.util.TableInfo.Column("firebaseToken", "TEXT", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysUSER = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesUSER = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoUSER = new androidx.room.util.TableInfo("USER", _columnsUSER, _foreignKeysUSER, _indicesUSER);
        final androidx.room.util.TableInfo _existingUSER = androidx.room.util.TableInfo.read(_db, "USER");
        // The comparison covers columns, foreign keys and indices; both sets are empty for every
        // table here.
        if (! _infoUSER.equals(_existingUSER)) {
          throw new IllegalStateException("Migration didn't properly handle USER(com.dallador.vo.UserVO).\n"
                  + " Expected:\n" + _infoUSER + "\n"
                  + " Found:\n" + _existingUSER);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPRODUCT = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
        _columnsPRODUCT.put("productId", new androidx.room.util.TableInfo.Column("productId", "INTEGER", true, 1));
        _columnsPRODUCT.put("userId", new androidx.room.util.TableInfo.Column("userId", "INTEGER", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPRODUCT = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesPRODUCT = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoPRODUCT = new androidx.room.util.TableInfo("PRODUCT", _columnsPRODUCT, _foreignKeysPRODUCT, _indicesPRODUCT);
        final androidx.room.util.TableInfo _existingPRODUCT = androidx.room.util.TableInfo.read(_db, "PRODUCT");
        if (! _infoPRODUCT.equals(_existingPRODUCT)) {
          throw new IllegalStateException("Migration didn't properly handle PRODUCT(com.dallador.vo.ProductVO).\n"
                  + " Expected:\n" + _infoPRODUCT + "\n"
                  + " Found:\n" + _existingPRODUCT);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsCART = new HashMap<String, androidx.room.util.TableInfo.Column>(12);
        _columnsCART.put("productId", new androidx.room.util.TableInfo.Column("productId", "INTEGER", true, 1));
        _columnsCART.put("productName", new androidx.room.util.TableInfo.Column("productName", "TEXT", false, 0));
        _columnsCART.put("cost", new androidx.room.util.TableInfo.Column("cost", "TEXT", false, 0));
        _columnsCART.put("dayMonthYearBasis", new androidx.room.util.TableInfo.Column("dayMonthYearBasis", "TEXT", false, 0));
        _columnsCART.put("securityMoney", new androidx.room.util.TableInfo.Column("securityMoney", "TEXT", false, 0));
        _columnsCART.put("status", new androidx.room.util.TableInfo.Column("status", "INTEGER", true, 0));
        _columnsCART.put("cartId", new androidx.room.util.TableInfo.Column("cartId", "INTEGER", true, 0));
        _columnsCART.put("fileName", new androidx.room.util.TableInfo.Column("fileName", "TEXT", false, 0));
        _columnsCART.put("tenure", new androidx.room.util.TableInfo.Column("tenure", "INTEGER", true, 0));
        _columnsCART.put("outOfStock", new androidx.room.util.TableInfo.Column("outOfStock", "INTEGER", true, 0));
        _columnsCART.put("longitude", new androidx.room.util.TableInfo.Column("longitude", "REAL", true, 0));
        _columnsCART.put("latitude", new androidx.room.util.TableInfo.Column("latitude", "REAL", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysCART = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesCART = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoCART = new androidx.room.util.TableInfo("CART", _columnsCART, _foreignKeysCART, _indicesCART);
        final androidx.room.util.TableInfo _existingCART = androidx.room.util.TableInfo.read(_db, "CART");
        // Example: a version 1 CART file opened with MIGRATION_1_2 removed has no longitude or
        // latitude, so the two column maps differ and this throws.
        if (! _infoCART.equals(_existingCART)) {
          throw new IllegalStateException("Migration didn't properly handle CART(com.dallador.vo.CartVO).\n"
                  + " Expected:\n" + _infoCART + "\n"
                  + " Found:\n" + _existingCART);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsFILTER = new HashMap<String, androidx.room.util.TableInfo.Column>(13);
        _columnsFILTER.put("productName", new androidx.room.util.TableInfo.Column("productName", "TEXT", false, 0));
        _columnsFILTER.put("catName", new androidx.room.util.TableInfo.Column("catName", "TEXT", false, 0));
        _columnsFILTER.put("subCatName", new androidx.room.util.TableInfo.Column("subCatName", "TEXT", false, 0));
        _columnsFILTER.put("subSubCatName", new androidx.room.util.TableInfo.Column("subSubCatName", "TEXT", false, 0));
        _columnsFILTER.put("catId", new androidx.room.util.TableInfo.Column("catId", "INTEGER", true, 0));
        _columnsFILTER.put("maxPrice", new androidx.room.util.TableInfo.Column("maxPrice", "TEXT", false, 0));
        _columnsFILTER.put("minPrice", new androidx.room.util.TableInfo.Column("minPrice", "TEXT", false, 0));
        _columnsFILTER.put("locationRange", new androidx.room.util.TableInfo.Column("locationRange", "INTEGER", true, 0));
        _columnsFILTER.put("subCatId", new androidx.room.util.TableInfo.Column("subCatId", "INTEGER", true, 0));
        _columnsFILTER.put("subSubCatId", new androidx.room.util.TableInfo.Column("subSubCatId", "INTEGER", true, 0));
        _columnsFILTER.put("latitude", new androidx.room.util.TableInfo.Column("latitude", "REAL", true, 0));
        _columnsFILTER.put("longitude", new androidx.room.util.TableInfo.Column("longitude", "REAL", true, 0));
        // id is declared last, but the maps are compared by column name, so the order of the
        // columns in the file does not matter.
        _columnsFILTER.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysFILTER = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesFILTER = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoFILTER = new androidx.room.util.TableInfo("FILTER", _columnsFILTER, _foreignKeysFILTER, _indicesFILTER);
        final androidx.room.util.TableInfo _existingFILTER = androidx.room.util.TableInfo.read(_db, "FILTER");
        if (! _infoFILTER.equals(_existingFILTER)) {
          throw new IllegalStateException("Migration didn't properly handle FILTER(com.dallador.vo.FilterVO).\n"
                  + " Expected:\n" + _infoFILTER + "\n"
                  + " Found:\n" + _existingFILTER);
        }
        // This is the table MIGRATION_2_3 creates, so a version 2 file passes here only after that
        // migration has run.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsAPP_CONFIG = new HashMap<String, androidx.room.util.TableInfo.Column>(9);
        _columnsAPP_CONFIG.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAPP_CONFIG.put("rezPayTest", new androidx.room.util.TableInfo.Column("rezPayTest", "TEXT", false, 0));
        _columnsAPP_CONFIG.put("rezPayLive", new androidx.room.util.TableInfo.Column("rezPayLive", "TEXT", false, 0));
        _columnsAPP_CONFIG.put("googlePlaceKey", new androidx.room.util.TableInfo.Column("googlePlaceKey", "TEXT", false, 0));
        _columnsAPP_CONFIG.put("googleDirectionKey", new androidx.room.util.TableInfo.Column("googleDirectionKey", "TEXT", false, 0));
        _columnsAPP_CONFIG.put("firebaseServerKey", new androidx.room.util.TableInfo.Column("firebaseServerKey", "TEXT", false, 0));
        _columnsAPP_CONFIG.put("dialogFlowAccessToken", new androidx.room.util.TableInfo.Column("dialogFlowAccessToken", "TEXT", false, 0));
        _columnsAPP_CONFIG.put("type", new androidx.room.util.TableInfo.Column("type", "TEXT", false, 0));
        _columnsAPP_CONFIG.put("version", new androidx.room.util.TableInfo.Column("version", "INTEGER", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysAPP_CONFIG = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesAPP_CONFIG = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoAPP_CONFIG = new androidx.room.util.TableInfo("APP_CONFIG", _columnsAPP_CONFIG, _foreignKeysAPP_CONFIG, _indicesAPP_CONFIG);
        final androidx.room.util.TableInfo _existingAPP_CONFIG = androidx.room.util.TableInfo.read(_db, "APP_CONFIG");
        if (! _infoAPP_CONFIG.equals(_existingAPP_CONFIG)) {
          throw new IllegalStateException("Migration didn't properly handle APP_CONFIG(com.dallador.vo.AppConfigVO).\n"
                  + " Expected:\n" + _infoAPP_CONFIG + "\n"
                  + " Found:\n" + _existingAPP_CONFIG);
        }
      }
    }, "d5fbeb60aba1aa2b4d1b6d075713603b", "b455e61965114c9bc2600245f342d795");
    // The SQLite helper gets the database name and this callback; the concrete helper type comes
    // from the factory held in the configuration.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected androidx.room.InvalidationTracker createInvalidationTracker() {
    // Every table is listed so that writes through any DAO notify observers of that table; a table
    // left out here would never trigger invalidation.
    return new androidx.room.InvalidationTracker(this, "USER","PRODUCT","CART","FILTER","APP_CONFIG");
  }

  @Override
  public void clearAllTables() {
    // Room throws here on the main thread unless main-thread queries were allowed, which
    // RentDatabase's builder does.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five DELETEs share one transaction, so either every table is emptied or, if one fails,
      // none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `USER`");
      _db.execSQL("DELETE FROM `PRODUCT`");
      _db.execSQL("DELETE FROM `CART`");
      _db.execSQL("DELETE FROM `FILTER`");
      _db.execSQL("DELETE FROM `APP_CONFIG`");
      super.setTransactionSuccessful();
    } finally {
      // The checkpoint and VACUUM run in finally, after the transaction has ended, even when a
      // DELETE threw.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction still
      // holds this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserDao getUserDao() {
    // Lock-free fast path; the second null check inside synchronized stops two threads that both
    // saw null from building two DAOs.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public ProductDao getProductDao() {
    // Uses the same lazy single-instance scheme as getUserDao, here keyed on _productDao.
    if (_productDao != null) {
      return _productDao;
    } else {
      synchronized(this) {
        if(_productDao == null) {
          _productDao = new ProductDao_Impl(this);
        }
        return _productDao;
      }
    }
  }

  @Override
  public CartDao getCartDao() {
    // The returned object is shared by all callers of this database, so CartDao_Impl must tolerate
    // use from several threads.
    if (_cartDao != null) {
      return _cartDao;
    } else {
      synchronized(this) {
        if(_cartDao == null) {
          _cartDao = new CartDao_Impl(this);
        }
        return _cartDao;
      }
    }
  }

  @Override
  public FilterDao getFilterDao() {
    // Once set, _filterDao is never reset in this class, so later calls always take the fast path.
    if (_filterDao != null) {
      return _filterDao;
    } else {
      synchronized(this) {
        if(_filterDao == null) {
          _filterDao = new FilterDao_Impl(this);
        }
        return _filterDao;
      }
    }
  }

  @Override
  public AppConfigDao getAppConfigDao() {
    if (_appConfigDao != null) {
      return _appConfigDao;
    } else {
      synchronized(this) {
        if(_appConfigDao == null) {
          // Each DAO receives this database, so its queries use the same open helper, transactions
          // and invalidation tracker as the rest of the class.
          _appConfigDao = new AppConfigDao_Impl(this);
        }
        return _appConfigDao;
      }
    }
  }
}

package com.dallador.database.dbmanager;

import b.q.f_2;
import b.q.h_2;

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

/**
 * Creates the five tables for version 3 and, after a migration, checks each table against the same
 * column lists.
 */
public final class RentDatabase_Impl extends RentDatabase {
  private volatile UserDao _userDao;

  private volatile ProductDao _productDao;

  private volatile CartDao _cartDao;

  private volatile FilterDao _filterDao;

  private volatile AppConfigDao _appConfigDao;

  @Override
  protected b.r.a.c_2 createOpenHelper(b.q.a_2 configuration) {
    // The 3 equals the end version of MIGRATION_2_3, so a fresh install and an upgraded install
    // must both arrive at the tables below.
    final h_2 _openCallback = new h_2(configuration, new h_2.a_2(3) {
      @Override
      public void createAllTables(b.r.a.b_2 _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `USER` (`userId` INTEGER NOT NULL, `email` TEXT, `mobile` TEXT, `firstName` TEXT, `lastName` TEXT, `address` TEXT, `city` TEXT, `state` TEXT, `pincode` TEXT, `loggedIn` INTEGER NOT NULL, `logoutState` INTEGER NOT NULL, `landmark` TEXT, `createDate` TEXT, `profilePic` TEXT, `firebaseToken` TEXT, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PRODUCT` (`productId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, PRIMARY KEY(`productId`))");
        // CART already has longitude and latitude here, so a fresh install never runs
        // MIGRATION_1_2. That migration must produce exactly these two NOT NULL REAL columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CART` (`productId` INTEGER NOT NULL, `productName` TEXT, `cost` TEXT, `dayMonthYearBasis` TEXT, `securityMoney` TEXT, `status` INTEGER NOT NULL, `cartId` INTEGER NOT NULL, `fileName` TEXT, `tenure` INTEGER NOT NULL, `outOfStock` INTEGER NOT NULL, `longitude` REAL NOT NULL, `latitude` REAL NOT NULL, PRIMARY KEY(`productId`))");
        // FILTER is the only table with an AUTOINCREMENT key. Its id is declared last but is still
        // the key checked in validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FILTER` (`productName` TEXT, `catName` TEXT, `subCatName` TEXT, `subSubCatName` TEXT, `catId` INTEGER NOT NULL, `maxPrice` TEXT, `minPrice` TEXT, `locationRange` INTEGER NOT NULL, `subCatId` INTEGER NOT NULL, `subSubCatId` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `APP_CONFIG` (`id` INTEGER NOT NULL, `rezPayTest` TEXT, `rezPayLive` TEXT, `googlePlaceKey` TEXT, `googleDirectionKey` TEXT, `firebaseServerKey` TEXT, `dialogFlowAccessToken` TEXT, `type` TEXT, `version` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash literal is the same one passed right after the callback. Keep the two equal
        // whenever a table definition changes.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d5fbeb60aba1aa2b4d1b6d075713603b\")");
      }

      @Override
      public void dropAllTables(b.r.a.b_2 _db) {
        // room_master_table is not dropped, only the five app tables.
        _db.execSQL("DROP TABLE IF EXISTS `USER`");
        _db.execSQL("DROP TABLE IF EXISTS `PRODUCT`");
        _db.execSQL("DROP TABLE IF EXISTS `CART`");
        _db.execSQL("DROP TABLE IF EXISTS `FILTER`");
        _db.execSQL("DROP TABLE IF EXISTS `APP_CONFIG`");
      }

      @Override
      protected void onCreate(b.r.a.b_2 _db) {
        // mCallbacks may be null. Registered callbacks run in list order, and the size is read
        // once before the loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((f_2.b_2) mCallbacks.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void onOpen(b.r.a.b_2 _db) {
        // mDatabase is set before the tracker init and the callbacks, so both see the opened
        // database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((f_2.b_2) mCallbacks.get(_i)).b(_db);
          }
        }
      }

      @Override
      protected void validateMigration(b.r.a.b_2 _db) {
        // Each table's expected columns are compared with what _db actually holds. The boolean
        // marks NOT NULL and the int is the primary key position (1 for the key, 0 otherwise). The
        // map capacity is the column count, 15 here. The first table that differs throws.
        final HashMap<String, b.q.l.a_2.a_3> _columnsUSER = new HashMap<String, b.q.l.a_2.a_3>(15);
        _columnsUSER.put("userId", new b.q.l.a_2.a_3("userId", "INTEGER", true, 1));
        _columnsUSER.put("email", new b.q.l.a_2.a_3("email", "TEXT", false, 0));
        _columnsUSER.put("mobile", new b.q.l.a_2.a_3("mobile", "TEXT", false, 0));
        _columnsUSER.put("firstName", new b.q.l.a_2.a_3("firstName", "TEXT", false, 0));
        _columnsUSER.put("lastName", new b.q.l.a_2.a_3("lastName", "TEXT", false, 0));
        _columnsUSER.put("address", new b.q.l.a_2.a_3("address", "TEXT", false, 0));
        _columnsUSER.put("city", new b.q.l.a_2.a_3("city", "TEXT", false, 0));
        _columnsUSER.put("state", new b.q.l.a_2.a_3("state", "TEXT", false, 0));
        _columnsUSER.put("pincode", new b.q.l.a_2.a_3("pincode", "TEXT", false, 0));
        _columnsUSER.put("loggedIn", new b.q.l.a_2.a_3("loggedIn", "INTEGER", true, 0));
        _columnsUSER.put("logoutState", new b.q.l.a_2.a_3("logoutState", "INTEGER", true, 0));
        _columnsUSER.put("landmark", new b.q.l.a_2.a_3("landmark", "TEXT", false, 0));
        _columnsUSER.put("createDate", new b.q.l.a_2.a_3("createDate", "TEXT", false, 0));
        _columnsUSER.put("profilePic", new b.q.l.a_2.a_3("profilePic", "TEXT", false, 0));
        _columnsUSER.put("firebaseToken", new b.q.l.a_2.a_3("firebaseToken", "TEXT", false, 0));
        final HashSet<b.q.l.a_2.b_2> _foreignKeysUSER = new HashSet<b.q.l.a_2.b_2>(0);
        final HashSet<b.q.l.a_2.d_2> _indicesUSER = new HashSet<b.q.l.a_2.d_2>(0);
        final b.q.l.a_2 _infoUSER = new b.q.l.a_2("USER", _columnsUSER, _foreignKeysUSER, _indicesUSER);
        final b.q.l.a_2 _existingUSER = b.q.l.a_2.a(_db, "USER");
        if (! _infoUSER.equals(_existingUSER)) {
          // The message carries both the expected and the found shape. A column added without NOT
          // NULL, for example, would fail here.
          throw new IllegalStateException("Migration didn't properly handle USER(com.dallador.vo.UserVO).\n"
                  + " Expected:\n" + _infoUSER + "\n"
                  + " Found:\n" + _existingUSER);
        }
        final HashMap<String, b.q.l.a_2.a_3> _columnsPRODUCT = new HashMap<String, b.q.l.a_2.a_3>(2);
        _columnsPRODUCT.put("productId", new b.q.l.a_2.a_3("productId", "INTEGER", true, 1));
        _columnsPRODUCT.put("userId", new b.q.l.a_2.a_3("userId", "INTEGER", true, 0));
        final HashSet<b.q.l.a_2.b_2> _foreignKeysPRODUCT = new HashSet<b.q.l.a_2.b_2>(0);
        final HashSet<b.q.l.a_2.d_2> _indicesPRODUCT = new HashSet<b.q.l.a_2.d_2>(0);
        final b.q.l.a_2 _infoPRODUCT = new b.q.l.a_2("PRODUCT", _columnsPRODUCT, _foreignKeysPRODUCT, _indicesPRODUCT);
        final b.q.l.a_2 _existingPRODUCT = b.q.l.a_2.a(_db, "PRODUCT");
        if (! _infoPRODUCT.equals(_existingPRODUCT)) {
          throw new IllegalStateException("Migration didn't properly handle PRODUCT(com.dallador.vo.ProductVO).\n"
                  + " Expected:\n" + _infoPRODUCT + "\n"
                  + " Found:\n" + _existingPRODUCT);
        }
        final HashMap<String, b.q.l.a_2.a_3> _columnsCART = new HashMap<String, b.q.l.a_2.a_3>(12);
        _columnsCART.put("productId", new b.q.l.a_2.a_3("productId", "INTEGER", true, 1));
        _columnsCART.put("productName", new b.q.l.a_2.a_3("productName", "TEXT", false, 0));
        _columnsCART.put("cost", new b.q.l.a_2.a_3("cost", "TEXT", false, 0));
        _columnsCART.put("dayMonthYearBasis", new b.q.l.a_2.a_3("dayMonthYearBasis", "TEXT", false, 0));
        _columnsCART.put("securityMoney", new b.q.l.a_2.a_3("securityMoney", "TEXT", false, 0));
        _columnsCART.put("status", new b.q.l.a_2.a_3("status", "INTEGER", true, 0));
        _columnsCART.put("cartId", new b.q.l.a_2.a_3("cartId", "INTEGER", true, 0));
        _columnsCART.put("fileName", new b.q.l.a_2.a_3("fileName", "TEXT", false, 0));
        _columnsCART.put("tenure", new b.q.l.a_2.a_3("tenure", "INTEGER", true, 0));
        _columnsCART.put("outOfStock", new b.q.l.a_2.a_3("outOfStock", "INTEGER", true, 0));
        // These two must be NOT NULL to match the "not null" columns added by MIGRATION_1_2 and
        // the CREATE statement above.
        _columnsCART.put("longitude", new b.q.l.a_2.a_3("longitude", "REAL", true, 0));
        _columnsCART.put("latitude", new b.q.l.a_2.a_3("latitude", "REAL", true, 0));
        final HashSet<b.q.l.a_2.b_2> _foreignKeysCART = new HashSet<b.q.l.a_2.b_2>(0);
        final HashSet<b.q.l.a_2.d_2> _indicesCART = new HashSet<b.q.l.a_2.d_2>(0);
        final b.q.l.a_2 _infoCART = new b.q.l.a_2("CART", _columnsCART, _foreignKeysCART, _indicesCART);
        final b.q.l.a_2 _existingCART = b.q.l.a_2.a(_db, "CART");
        if (! _infoCART.equals(_existingCART)) {
          throw new IllegalStateException("Migration didn't properly handle CART(com.dallador.vo.CartVO).\n"
                  + " Expected:\n" + _infoCART + "\n"
                  + " Found:\n" + _existingCART);
        }
        final HashMap<String, b.q.l.a_2.a_3> _columnsFILTER = new HashMap<String, b.q.l.a_2.a_3>(13);
        _columnsFILTER.put("productName", new b.q.l.a_2.a_3("productName", "TEXT", false, 0));
        _columnsFILTER.put("catName", new b.q.l.a_2.a_3("catName", "TEXT", false, 0));
        _columnsFILTER.put("subCatName", new b.q.l.a_2.a_3("subCatName", "TEXT", false, 0));
        _columnsFILTER.put("subSubCatName", new b.q.l.a_2.a_3("subSubCatName", "TEXT", false, 0));
        _columnsFILTER.put("catId", new b.q.l.a_2.a_3("catId", "INTEGER", true, 0));
        _columnsFILTER.put("maxPrice", new b.q.l.a_2.a_3("maxPrice", "TEXT", false, 0));
        _columnsFILTER.put("minPrice", new b.q.l.a_2.a_3("minPrice", "TEXT", false, 0));
        _columnsFILTER.put("locationRange", new b.q.l.a_2.a_3("locationRange", "INTEGER", true, 0));
        _columnsFILTER.put("subCatId", new b.q.l.a_2.a_3("subCatId", "INTEGER", true, 0));
        _columnsFILTER.put("subSubCatId", new b.q.l.a_2.a_3("subSubCatId", "INTEGER", true, 0));
        _columnsFILTER.put("latitude", new b.q.l.a_2.a_3("latitude", "REAL", true, 0));
        _columnsFILTER.put("longitude", new b.q.l.a_2.a_3("longitude", "REAL", true, 0));
        _columnsFILTER.put("id", new b.q.l.a_2.a_3("id", "INTEGER", true, 1));
        final HashSet<b.q.l.a_2.b_2> _foreignKeysFILTER = new HashSet<b.q.l.a_2.b_2>(0);
        final HashSet<b.q.l.a_2.d_2> _indicesFILTER = new HashSet<b.q.l.a_2.d_2>(0);
        final b.q.l.a_2 _infoFILTER = new b.q.l.a_2("FILTER", _columnsFILTER, _foreignKeysFILTER, _indicesFILTER);
        final b.q.l.a_2 _existingFILTER = b.q.l.a_2.a(_db, "FILTER");
        if (! _infoFILTER.equals(_existingFILTER)) {
          throw new IllegalStateException("Migration didn't properly handle FILTER(com.dallador.vo.FilterVO).\n"
                  + " Expected:\n" + _infoFILTER + "\n"
                  + " Found:\n" + _existingFILTER);
        }
        // Nine columns, the same list as in the MIGRATION_2_3 CREATE statement, so a database
        // upgraded from version 2 passes this check.
        final HashMap<String, b.q.l.a_2.a_3> _columnsAPP_CONFIG = new HashMap<String, b.q.l.a_2.a_3>(9);
        _columnsAPP_CONFIG.put("id", new b.q.l.a_2.a_3("id", "INTEGER", true, 1));
        _columnsAPP_CONFIG.put("rezPayTest", new b.q.l.a_2.a_3("rezPayTest", "TEXT", false, 0));
        _columnsAPP_CONFIG.put("rezPayLive", new b.q.l.a_2.a_3("rezPayLive", "TEXT", false, 0));
        _columnsAPP_CONFIG.put("googlePlaceKey", new b.q.l.a_2.a_3("googlePlaceKey", "TEXT", false, 0));
        _columnsAPP_CONFIG.put("googleDirectionKey", new b.q.l.a_2.a_3("googleDirectionKey", "TEXT", false, 0));
        _columnsAPP_CONFIG.put("firebaseServerKey", new b.q.l.a_2.a_3("firebaseServerKey", "TEXT", false, 0));
        _columnsAPP_CONFIG.put("dialogFlowAccessToken", new b.q.l.a_2.a_3("dialogFlowAccessToken", "TEXT", false, 0));
        _columnsAPP_CONFIG.put("type", new b.q.l.a_2.a_3("type", "TEXT", false, 0));
        _columnsAPP_CONFIG.put("version", new b.q.l.a_2.a_3("version", "INTEGER", true, 0));
        final HashSet<b.q.l.a_2.b_2> _foreignKeysAPP_CONFIG = new HashSet<b.q.l.a_2.b_2>(0);
        final HashSet<b.q.l.a_2.d_2> _indicesAPP_CONFIG = new HashSet<b.q.l.a_2.d_2>(0);
        final b.q.l.a_2 _infoAPP_CONFIG = new b.q.l.a_2("APP_CONFIG", _columnsAPP_CONFIG, _foreignKeysAPP_CONFIG, _indicesAPP_CONFIG);
        final b.q.l.a_2 _existingAPP_CONFIG = b.q.l.a_2.a(_db, "APP_CONFIG");
        if (! _infoAPP_CONFIG.equals(_existingAPP_CONFIG)) {
          throw new IllegalStateException("Migration didn't properly handle APP_CONFIG(com.dallador.vo.AppConfigVO).\n"
                  + " Expected:\n" + _infoAPP_CONFIG + "\n"
                  + " Found:\n" + _existingAPP_CONFIG);
        }
      }
    }, "d5fbeb60aba1aa2b4d1b6d075713603b", "b455e61965114c9bc2600245f342d795");
    final b.r.a.c_2.b_2.a_2 _sqliteConfigBuilder = b.r.a.c_2.b_2.a(configuration.b);
    _sqliteConfigBuilder.c(configuration.c);
    _sqliteConfigBuilder.b(_openCallback);
    final b.r.a.c_2.b_2 _sqliteConfig = _sqliteConfigBuilder.a();
    final b.r.a.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected b.q.d_2 createInvalidationTracker() {
    // Lists the same five tables created above. A table added to the schema belongs here too.
    return new b.q.d_2(this, "USER","PRODUCT","CART","FILTER","APP_CONFIG");
  }

  @Override
  public void clearAllTables() {
    // Clearing must run off the main thread, or this call throws.
    super.assertNotMainThread();
    final b.r.a.b_2 _db = super.getOpenHelper().b();
    try {
      // All five deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `USER`");
      _db.execSQL("DELETE FROM `PRODUCT`");
      _db.execSQL("DELETE FROM `CART`");
      _db.execSQL("DELETE FROM `FILTER`");
      _db.execSQL("DELETE FROM `APP_CONFIG`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally, so a failed delete still ends the transaction. The
      // checkpoint and the VACUUM attempt also follow on failure.
      super.endTransaction();
      _db.P0("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked creation: the volatile read avoids locking once set, and the synchronized
   * recheck ensures racing first calls still get one shared DAO.
   */
  @Override
  public UserDao getUserDao() {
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

  /**
   * Same double-checked creation as getUserDao.
   */
  @Override
  public ProductDao getProductDao() {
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

  /**
   * Same double-checked creation as getUserDao.
   */
  @Override
  public CartDao getCartDao() {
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

  /**
   * Same double-checked creation as getUserDao.
   */
  @Override
  public FilterDao getFilterDao() {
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

  /**
   * Same double-checked creation as getUserDao.
   */
  @Override
  public AppConfigDao getAppConfigDao() {
    if (_appConfigDao != null) {
      return _appConfigDao;
    } else {
      synchronized(this) {
        if(_appConfigDao == null) {
          _appConfigDao = new AppConfigDao_Impl(this);
        }
        return _appConfigDao;
      }
    }
  }
}

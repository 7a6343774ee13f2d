/*
 * Keeps filter settings in the FILTER table through Room and exposes them as FilterVO values. The
 * constructor builds insert, delete-by-id, update-by-id and clear-all statement holders over one
 * database. Each write method wraps its statement in its own transaction so an exception rolls the
 * change back. getAll reads a single FilterVO rather than a list, returning null when the table is
 * empty. Rows are identified by id, which the insert maps from 0 to NULL.
 */
package com.dallador.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.dallador.vo.FilterVO;

public final class FilterDao_Impl implements FilterDao {
  private final RoomDatabase __db;

  /**
   * Writes all 13 FilterVO columns with INSERT OR REPLACE, so a conflicting row is overwritten
   * instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfFilterVO;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFilterVO;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfFilterVO;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FilterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFilterVO = new EntityInsertionAdapter<FilterVO>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a FilterVO whose id was left at 0 is not
        // stored under id 0, while any other id is written as given.
        return "INSERT OR REPLACE INTO `FILTER`(`productName`,`catName`,`subCatName`,`subSubCatName`,`catId`,`maxPrice`,`minPrice`,`locationRange`,`subCatId`,`subSubCatId`,`latitude`,`longitude`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, FilterVO value) {
        // Nullable text fields bind an explicit NULL, because bindString does not accept null.
        if (value.getProductName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProductName());
        }
        if (value.getCatName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCatName());
        }
        if (value.getSubCatName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubCatName());
        }
        if (value.getSubSubCatName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubSubCatName());
        }
        // catId, locationRange, subCatId and subSubCatId are primitives bound as longs, while
        // maxPrice and minPrice are bound as strings or NULL.
        stmt.bindLong(5, value.getCatId());
        if (value.getMaxPrice() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMaxPrice());
        }
        if (value.getMinPrice() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMinPrice());
        }
        stmt.bindLong(8, value.getLocationRange());
        stmt.bindLong(9, value.getSubCatId());
        stmt.bindLong(10, value.getSubSubCatId());
        stmt.bindDouble(11, value.getLatitude());
        stmt.bindDouble(12, value.getLongitude());
        // Fills the nullif placeholder: an id of 0 becomes NULL and an id of 5 is stored as 5.
        stmt.bindLong(13, value.getId());
      }
    };
    this.__deletionAdapterOfFilterVO = new EntityDeletionOrUpdateAdapter<FilterVO>(__db) {
      @Override
      public String createQuery() {
        // Deletes by id alone; the other fields of the passed FilterVO are ignored.
        return "DELETE FROM `FILTER` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, FilterVO value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfFilterVO = new EntityDeletionOrUpdateAdapter<FilterVO>(__db) {
      @Override
      public String createQuery() {
        // Carries 14 placeholders: 13 for the SET list and one for the WHERE id. OR ABORT throws
        // on a constraint violation.
        return "UPDATE OR ABORT `FILTER` SET `productName` = ?,`catName` = ?,`subCatName` = ?,`subSubCatName` = ?,`catId` = ?,`maxPrice` = ?,`minPrice` = ?,`locationRange` = ?,`subCatId` = ?,`subSubCatId` = ?,`latitude` = ?,`longitude` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, FilterVO value) {
        if (value.getProductName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProductName());
        }
        if (value.getCatName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCatName());
        }
        if (value.getSubCatName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubCatName());
        }
        if (value.getSubSubCatName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubSubCatName());
        }
        stmt.bindLong(5, value.getCatId());
        if (value.getMaxPrice() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMaxPrice());
        }
        if (value.getMinPrice() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMinPrice());
        }
        stmt.bindLong(8, value.getLocationRange());
        stmt.bindLong(9, value.getSubCatId());
        stmt.bindLong(10, value.getSubSubCatId());
        stmt.bindDouble(11, value.getLatitude());
        stmt.bindDouble(12, value.getLongitude());
        stmt.bindLong(13, value.getId());
        // The WHERE key reads the same getId as position 13, so an update for id 5 runs SET id = 5
        // ... WHERE id = 5 and cannot change a row's id.
        stmt.bindLong(14, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from FILTER";
        return _query;
      }
    };
  }

  @Override
  public void insert(final FilterVO noteList) {
    __db.beginTransaction();
    try {
      // The adapter binds and executes the insert; the resulting row id is not returned.
      __insertionAdapterOfFilterVO.insert(noteList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final FilterVO noteList) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // Adds the rows deleted, which is 0 when no row has this id.
      _total +=__deletionAdapterOfFilterVO.handle(noteList);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final FilterVO noteList) {
    __db.beginTransaction();
    try {
      // The changed-row count is dropped, so an update that matches no id gives no sign.
      __updateAdapterOfFilterVO.handle(noteList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    // Acquired before the transaction so the finally block can release it even when the delete
    // throws.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      // Number of rows removed; 0 for an empty table.
      return _result;
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction lets the next call reuse the compiled statement.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public FilterVO getAll() {
    // Reads the whole table, but only one row is ever mapped below.
    final String _sql = "SELECT * FROM FILTER";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfProductName = _cursor.getColumnIndexOrThrow("productName");
      final int _cursorIndexOfCatName = _cursor.getColumnIndexOrThrow("catName");
      final int _cursorIndexOfSubCatName = _cursor.getColumnIndexOrThrow("subCatName");
      final int _cursorIndexOfSubSubCatName = _cursor.getColumnIndexOrThrow("subSubCatName");
      final int _cursorIndexOfCatId = _cursor.getColumnIndexOrThrow("catId");
      final int _cursorIndexOfMaxPrice = _cursor.getColumnIndexOrThrow("maxPrice");
      final int _cursorIndexOfMinPrice = _cursor.getColumnIndexOrThrow("minPrice");
      final int _cursorIndexOfLocationRange = _cursor.getColumnIndexOrThrow("locationRange");
      final int _cursorIndexOfSubCatId = _cursor.getColumnIndexOrThrow("subCatId");
      final int _cursorIndexOfSubSubCatId = _cursor.getColumnIndexOrThrow("subSubCatId");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      // Indexes are resolved once and throw IllegalArgumentException if a column is missing.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final FilterVO _result;
      // Maps only the first row and returns null when the table is empty. The query has no ORDER
      // BY, so SQLite does not promise which row comes first when there are several.
      if(_cursor.moveToFirst()) {
        _result = new FilterVO();
        _result.setProductName(_cursor.getString(_cursorIndexOfProductName));
        _result.setCatName(_cursor.getString(_cursorIndexOfCatName));
        _result.setSubCatName(_cursor.getString(_cursorIndexOfSubCatName));
        _result.setSubSubCatName(_cursor.getString(_cursorIndexOfSubSubCatName));
        _result.setCatId(_cursor.getInt(_cursorIndexOfCatId));
        _result.setMaxPrice(_cursor.getString(_cursorIndexOfMaxPrice));
        _result.setMinPrice(_cursor.getString(_cursorIndexOfMinPrice));
        _result.setLocationRange(_cursor.getInt(_cursorIndexOfLocationRange));
        _result.setSubCatId(_cursor.getInt(_cursorIndexOfSubCatId));
        _result.setSubSubCatId(_cursor.getInt(_cursorIndexOfSubSubCatId));
        _result.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _result.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        // The id is read back so a later update or delete of this FilterVO targets the same row.
        _result.setId(_cursor.getInt(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and returns the pooled query object whether mapping succeeded or threw.
      _cursor.close();
      _statement.release();
    }
  }
}

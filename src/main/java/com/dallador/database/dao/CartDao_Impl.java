/*
 * Keeps cart entries in the CART table through Room. The constructor builds one holder each for
 * insert, delete-by-key, update-by-key and clear-all statements over the given database. Each
 * write method runs its statement inside its own transaction, so an exception rolls the change
 * back. Delete, update and the single lookup match rows by productId. getAll maps every row to a
 * new CartVO, and cartVo maps the first match or returns null. Text fields carry NULL both ways,
 * and outOfStock is stored as the integer 1 or 0.
 */
package com.dallador.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.dallador.vo.CartVO;

import java.util.ArrayList;
import java.util.List;

public final class CartDao_Impl implements CartDao {
  /**
   * Database that every adapter and query below runs against; each write method opens and closes
   * its own transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole CartVO with INSERT OR REPLACE, so a row that collides on a key or unique column
   * is replaced rather than making the insert fail.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCartVO;

  /**
   * Deletes by productId alone; the other fields of the passed CartVO play no part.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCartVO;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCartVO;

  /**
   * One compiled "delete from CART" statement shared across calls; deleteAll acquires it and must
   * release it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CartDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCartVO = new EntityInsertionAdapter<CartVO>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes placeholder positions 1 to 12 that bind fills, so a column
        // change must be made in both places together.
        return "INSERT OR REPLACE INTO `CART`(`productId`,`productName`,`cost`,`dayMonthYearBasis`,`securityMoney`,`status`,`cartId`,`fileName`,`tenure`,`outOfStock`,`longitude`,`latitude`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, CartVO value) {
        stmt.bindLong(1, value.getProductId());
        // Nullable string fields bind an explicit NULL when the getter returns null, because
        // Android's bindString rejects a null value with an IllegalArgumentException.
        if (value.getProductName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProductName());
        }
        if (value.getCost() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCost());
        }
        if (value.getDayMonthYearBasis() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDayMonthYearBasis());
        }
        if (value.getSecurityMoney() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSecurityMoney());
        }
        // Primitive fields such as status, cartId and tenure are bound directly and need no null
        // check.
        stmt.bindLong(6, value.getStatus());
        stmt.bindLong(7, value.getCartId());
        if (value.getFileName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFileName());
        }
        stmt.bindLong(9, value.getTenure());
        final int _tmp;
        // SQLite has no boolean type, so outOfStock is stored as 1 for true and 0 for false.
        _tmp = value.isOutOfStock() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        stmt.bindDouble(11, value.getLongitude());
        stmt.bindDouble(12, value.getLatitude());
      }
    };
    this.__deletionAdapterOfCartVO = new EntityDeletionOrUpdateAdapter<CartVO>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CART` WHERE `productId` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, CartVO value) {
        stmt.bindLong(1, value.getProductId());
      }
    };
    this.__updateAdapterOfCartVO = new EntityDeletionOrUpdateAdapter<CartVO>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation stop this statement and throw, and the surrounding
        // transaction then rolls back.
        return "UPDATE OR ABORT `CART` SET `productId` = ?,`productName` = ?,`cost` = ?,`dayMonthYearBasis` = ?,`securityMoney` = ?,`status` = ?,`cartId` = ?,`fileName` = ?,`tenure` = ?,`outOfStock` = ?,`longitude` = ?,`latitude` = ? WHERE `productId` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, CartVO value) {
        stmt.bindLong(1, value.getProductId());
        if (value.getProductName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProductName());
        }
        if (value.getCost() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCost());
        }
        if (value.getDayMonthYearBasis() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDayMonthYearBasis());
        }
        if (value.getSecurityMoney() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSecurityMoney());
        }
        stmt.bindLong(6, value.getStatus());
        stmt.bindLong(7, value.getCartId());
        if (value.getFileName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFileName());
        }
        stmt.bindLong(9, value.getTenure());
        final int _tmp;
        _tmp = value.isOutOfStock() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        stmt.bindDouble(11, value.getLongitude());
        stmt.bindDouble(12, value.getLatitude());
        // Placeholder 13 is the WHERE key and reads the same productId as placeholder 1. For
        // productId 7 this runs SET productId = 7 ... WHERE productId = 7, so update can never
        // move a row to a new productId.
        stmt.bindLong(13, value.getProductId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from CART";
        return _query;
      }
    };
  }

  @Override
  public void insert(final CartVO nestList) {
    __db.beginTransaction();
    try {
      // The adapter acquires its statement, binds the value, executes the insert and releases the
      // statement; the new row id is dropped.
      __insertionAdapterOfCartVO.insert(nestList);
      // endTransaction commits only if this was reached first; on an exception it rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final CartVO nestList) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, which is 0 when no row has this productId.
      _total +=__deletionAdapterOfCartVO.handle(nestList);
      __db.setTransactionSuccessful();
      // Returning inside try still runs the finally block, so the transaction is ended and
      // committed after the count is taken.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CartVO nestList) {
    __db.beginTransaction();
    try {
      // The changed-row count is discarded, so an update that matches no productId passes
      // silently.
      __updateAdapterOfCartVO.handle(nestList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    // Acquired before the transaction starts so that the finally block can release it even if
    // executeUpdateDelete throws.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Gives the number of rows removed, which is 0 for an already empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the next deleteAll can reuse the same compiled statement.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<CartVO> getAll() {
    final String _sql = "SELECT * FROM CART";
    // Takes a pooled query object with zero arguments; it must go back to the pool in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once before the loop, and each lookup throws
      // IllegalArgumentException if the column is absent from the result.
      final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("productId");
      final int _cursorIndexOfProductName = _cursor.getColumnIndexOrThrow("productName");
      final int _cursorIndexOfCost = _cursor.getColumnIndexOrThrow("cost");
      final int _cursorIndexOfDayMonthYearBasis = _cursor.getColumnIndexOrThrow("dayMonthYearBasis");
      final int _cursorIndexOfSecurityMoney = _cursor.getColumnIndexOrThrow("securityMoney");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfCartId = _cursor.getColumnIndexOrThrow("cartId");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfTenure = _cursor.getColumnIndexOrThrow("tenure");
      final int _cursorIndexOfOutOfStock = _cursor.getColumnIndexOrThrow("outOfStock");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<CartVO> _result = new ArrayList<CartVO>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CartVO _item;
        _item = new CartVO();
        _item.setProductId(_cursor.getInt(_cursorIndexOfProductId));
        _item.setProductName(_cursor.getString(_cursorIndexOfProductName));
        _item.setCost(_cursor.getString(_cursorIndexOfCost));
        _item.setDayMonthYearBasis(_cursor.getString(_cursorIndexOfDayMonthYearBasis));
        _item.setSecurityMoney(_cursor.getString(_cursorIndexOfSecurityMoney));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setCartId(_cursor.getInt(_cursorIndexOfCartId));
        _item.setFileName(_cursor.getString(_cursorIndexOfFileName));
        _item.setTenure(_cursor.getInt(_cursorIndexOfTenure));
        final boolean _tmpOutOfStock;
        // Any nonzero stored value reads back as true, so 1 gives true and 0 gives false.
        _tmpOutOfStock = _cursor.getInt(_cursorIndexOfOutOfStock) != 0;
        _item.setOutOfStock(_tmpOutOfStock);
        _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is returned to the pool, on both normal
      // return and exception.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CartVO cartVo(int id) {
    // The id argument is matched against productId, not cartId.
    final String _sql = "SELECT * FROM CART WHERE productId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // SQLite argument positions start at 1.
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("productId");
      final int _cursorIndexOfProductName = _cursor.getColumnIndexOrThrow("productName");
      final int _cursorIndexOfCost = _cursor.getColumnIndexOrThrow("cost");
      final int _cursorIndexOfDayMonthYearBasis = _cursor.getColumnIndexOrThrow("dayMonthYearBasis");
      final int _cursorIndexOfSecurityMoney = _cursor.getColumnIndexOrThrow("securityMoney");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfCartId = _cursor.getColumnIndexOrThrow("cartId");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfTenure = _cursor.getColumnIndexOrThrow("tenure");
      final int _cursorIndexOfOutOfStock = _cursor.getColumnIndexOrThrow("outOfStock");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final CartVO _result;
      // Only the first matching row is mapped. With no match the method returns null, so callers
      // must check for it.
      if(_cursor.moveToFirst()) {
        _result = new CartVO();
        _result.setProductId(_cursor.getInt(_cursorIndexOfProductId));
        _result.setProductName(_cursor.getString(_cursorIndexOfProductName));
        _result.setCost(_cursor.getString(_cursorIndexOfCost));
        _result.setDayMonthYearBasis(_cursor.getString(_cursorIndexOfDayMonthYearBasis));
        _result.setSecurityMoney(_cursor.getString(_cursorIndexOfSecurityMoney));
        _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _result.setCartId(_cursor.getInt(_cursorIndexOfCartId));
        _result.setFileName(_cursor.getString(_cursorIndexOfFileName));
        _result.setTenure(_cursor.getInt(_cursorIndexOfTenure));
        final boolean _tmpOutOfStock;
        _tmpOutOfStock = _cursor.getInt(_cursorIndexOfOutOfStock) != 0;
        _result.setOutOfStock(_tmpOutOfStock);
        _result.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _result.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

/*
 * Keeps productId and userId pairs in the PRODUCT table through Room. The constructor builds
 * insert, delete-by-productId, update-by-productId and clear-all statement holders over one
 * database. Each write method runs its statement inside its own transaction, and getAll maps every
 * row to a new ProductVO.
 */
package com.dallador.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.dallador.vo.ProductVO;

import java.util.ArrayList;
import java.util.List;

public final class ProductDao_Impl implements ProductDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfProductVO;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfProductVO;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfProductVO;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ProductDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProductVO = new EntityInsertionAdapter<ProductVO>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE overwrites a conflicting row instead of failing.
        return "INSERT OR REPLACE INTO `PRODUCT`(`productId`,`userId`) VALUES (?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, ProductVO value) {
        stmt.bindLong(1, value.getProductId());
        stmt.bindLong(2, value.getUserId());
      }
    };
    this.__deletionAdapterOfProductVO = new EntityDeletionOrUpdateAdapter<ProductVO>(__db) {
      @Override
      public String createQuery() {
        // Deletes by productId alone; userId is not consulted.
        return "DELETE FROM `PRODUCT` WHERE `productId` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, ProductVO value) {
        stmt.bindLong(1, value.getProductId());
      }
    };
    this.__updateAdapterOfProductVO = new EntityDeletionOrUpdateAdapter<ProductVO>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `PRODUCT` SET `productId` = ?,`userId` = ? WHERE `productId` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, ProductVO value) {
        stmt.bindLong(1, value.getProductId());
        stmt.bindLong(2, value.getUserId());
        // The WHERE key reuses productId, so for productId 3 and userId 9 this runs SET productId
        // = 3, userId = 9 WHERE productId = 3, and only userId can actually change.
        stmt.bindLong(3, value.getProductId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Compiled once and shared across deleteAll calls.
        final String _query = "delete from PRODUCT";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ProductVO noteList) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfProductVO.insert(noteList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final ProductVO noteList) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // The count is 0 when no row has this productId.
      _total +=__deletionAdapterOfProductVO.handle(noteList);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ProductVO noteList) {
    __db.beginTransaction();
    try {
      // The count is discarded, so an update that matches no row is silent.
      __updateAdapterOfProductVO.handle(noteList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    // Acquired outside the transaction so the finally block can release it even if the delete
    // throws.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<ProductVO> getAll() {
    final String _sql = "SELECT * FROM PRODUCT";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("productId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      // Presized to the row count; an empty table gives an empty list, not null.
      final List<ProductVO> _result = new ArrayList<ProductVO>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ProductVO _item;
        _item = new ProductVO();
        _item.setProductId(_cursor.getInt(_cursorIndexOfProductId));
        _item.setUserId(_cursor.getInt(_cursorIndexOfUserId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the pooled query object on both normal return and exception.
      _cursor.close();
      _statement.release();
    }
  }
}

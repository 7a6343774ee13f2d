/*
 * Stores and reads UserVO rows in the SQLite table USER through a RoomDatabase, implementing
 * UserDao. The constructor builds one reusable statement helper for each write operation: insert,
 * delete by userId, full update by userId, and delete all. Each write method runs its helper
 * inside a database transaction that commits only if no exception escapes. The two read methods
 * map rows the same way: they look up column indexes by name, copy the first cursor row field by
 * field into a new UserVO, and return null when no row matches. Booleans are kept as the integers
 * 1 and 0, and null strings are bound as SQL NULL.
 */
package com.dallador.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.dallador.vo.UserVO;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  // Database that every helper below is bound to; all transactions and queries in this class go
  // through it.
  private final RoomDatabase __db;

  // Writes a whole UserVO with INSERT OR REPLACE, so a row that conflicts on a unique key is
  // replaced instead of failing.
  private final EntityInsertionAdapter __insertionAdapterOfUserVO;

  // Deletes by the userId of the given object only; its other fields are ignored.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUserVO;

  // Rewrites every column of the row whose userId matches the given object.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUserVO;

  // One statement that empties the table; it is acquired and released around each deleteAll call
  // so it can be reused.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Only builds the helper objects; no SQL runs here.
  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserVO = new EntityInsertionAdapter<UserVO>(__db) {
      @Override
      public String createQuery() {
        // The fifteen placeholders follow this column order, which bind must match position by
        // position.
        return "INSERT OR REPLACE INTO `USER`(`userId`,`email`,`mobile`,`firstName`,`lastName`,`address`,`city`,`state`,`pincode`,`loggedIn`,`logoutState`,`landmark`,`createDate`,`profilePic`,`firebaseToken`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, UserVO value) {
        // SQLite parameters are numbered from 1; index 1 is userId, always bound as a number, so
        // it is never NULL.
        stmt.bindLong(1, value.getUserId());
        // Each nullable string is bound as SQL NULL when it is null, rather than passing null to
        // bindString.
        if (value.getEmail() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmail());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMobile());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastName());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAddress());
        }
        if (value.getCity() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCity());
        }
        if (value.getState() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getState());
        }
        if (value.getPincode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPincode());
        }
        final int _tmp;
        // Booleans become integers: true is stored as 1, false as 0.
        _tmp = value.isLoggedIn() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isLogoutState() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        if (value.getLandmark() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLandmark());
        }
        if (value.getCreateDate() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCreateDate());
        }
        if (value.getProfilePic() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getProfilePic());
        }
        if (value.getFirebaseToken() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getFirebaseToken());
        }
      }
    };
    this.__deletionAdapterOfUserVO = new EntityDeletionOrUpdateAdapter<UserVO>(__db) {
      @Override
      public String createQuery() {
        // Removes only the rows matching this userId; with no match nothing is deleted.
        return "DELETE FROM `USER` WHERE `userId` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, UserVO value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__updateAdapterOfUserVO = new EntityDeletionOrUpdateAdapter<UserVO>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation stop this statement with an error; userId is set
        // to its own value, so the key does not change.
        return "UPDATE OR ABORT `USER` SET `userId` = ?,`email` = ?,`mobile` = ?,`firstName` = ?,`lastName` = ?,`address` = ?,`city` = ?,`state` = ?,`pincode` = ?,`loggedIn` = ?,`logoutState` = ?,`landmark` = ?,`createDate` = ?,`profilePic` = ?,`firebaseToken` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, UserVO value) {
        stmt.bindLong(1, value.getUserId());
        if (value.getEmail() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmail());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMobile());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastName());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAddress());
        }
        if (value.getCity() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCity());
        }
        if (value.getState() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getState());
        }
        if (value.getPincode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPincode());
        }
        final int _tmp;
        _tmp = value.isLoggedIn() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isLogoutState() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        if (value.getLandmark() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLandmark());
        }
        if (value.getCreateDate() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCreateDate());
        }
        if (value.getProfilePic() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getProfilePic());
        }
        if (value.getFirebaseToken() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getFirebaseToken());
        }
        // The sixteenth parameter fills the WHERE clause with the same userId as parameter 1, so
        // an object whose userId is not in the table updates nothing.
        stmt.bindLong(16, value.getUserId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row of USER is removed.
        final String _query = "delete from USER";
        return _query;
      }
    };
  }

  // Writes the object in its own transaction; if the insert throws, setTransactionSuccessful is
  // skipped and endTransaction rolls the write back.
  @Override
  public void insert(final UserVO userVO) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserVO.insert(userVO);
      // Must come after the write and before endTransaction; without it the transaction is rolled
      // back even when the write worked.
      __db.setTransactionSuccessful();
    } finally {
      // Placed in finally so the transaction is always closed, whether the write succeeded or
      // threw.
      __db.endTransaction();
    }
  }

  // Returns the number of rows removed, for example 0 when no row has this userId.
  @Override
  public int delete(final UserVO userVO) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the affected row count, which is added to the running total that starts at
      // 0.
      _total +=__deletionAdapterOfUserVO.handle(userVO);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  // Uses the same transaction pattern as insert; the row count from handle is dropped, so callers
  // cannot tell whether any row matched.
  @Override
  public void update(final UserVO userVO) {
    __db.beginTransaction();
    try {
      __updateAdapterOfUserVO.handle(userVO);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns how many rows were deleted, which is 0 for an already empty table.
  @Override
  public int deleteAll() {
    // Acquired before the transaction begins and handed back in finally, so the shared statement
    // is released even when the delete throws.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    int _result = 0;
    __db.beginTransaction();
    try {
      _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the statement is free for the next deleteAll call.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
    return _result;
  }

  // Reads the whole USER table but maps only the first row; returns null when the table is empty.
  @Override
  public UserVO loginUser() {
    final String _sql = "SELECT * FROM USER";
    // The second argument is the number of bind parameters, 0 here; the query object is taken from
    // a pool and must be released.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indexes are looked up by column name, so the column order in the table does not matter; a
      // missing column throws IllegalArgumentException.
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfPincode = _cursor.getColumnIndexOrThrow("pincode");
      final int _cursorIndexOfLoggedIn = _cursor.getColumnIndexOrThrow("loggedIn");
      final int _cursorIndexOfLogoutState = _cursor.getColumnIndexOrThrow("logoutState");
      final int _cursorIndexOfLandmark = _cursor.getColumnIndexOrThrow("landmark");
      final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
      final int _cursorIndexOfProfilePic = _cursor.getColumnIndexOrThrow("profilePic");
      final int _cursorIndexOfFirebaseToken = _cursor.getColumnIndexOrThrow("firebaseToken");
      final UserVO _result;
      // moveToFirst returns false on an empty result, which selects the null branch.
      if(_cursor.moveToFirst()) {
        _result = new UserVO();
        _result.setUserId(_cursor.getInt(_cursorIndexOfUserId));
        _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _result.setMobile(_cursor.getString(_cursorIndexOfMobile));
        _result.setFirstName(_cursor.getString(_cursorIndexOfFirstName));
        _result.setLastName(_cursor.getString(_cursorIndexOfLastName));
        _result.setAddress(_cursor.getString(_cursorIndexOfAddress));
        _result.setCity(_cursor.getString(_cursorIndexOfCity));
        _result.setState(_cursor.getString(_cursorIndexOfState));
        _result.setPincode(_cursor.getString(_cursorIndexOfPincode));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLoggedIn);
        // Any non-zero stored value reads back as true, so 1 written by bind maps to true and 0 to
        // false.
        _result.setLoggedIn(_tmp != 0);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLogoutState);
        _result.setLogoutState(_tmp_1 != 0);
        _result.setLandmark(_cursor.getString(_cursorIndexOfLandmark));
        _result.setCreateDate(_cursor.getString(_cursorIndexOfCreateDate));
        _result.setProfilePic(_cursor.getString(_cursorIndexOfProfilePic));
        _result.setFirebaseToken(_cursor.getString(_cursorIndexOfFirebaseToken));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen in finally, so neither leaks if
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up a single user by id and maps the first matching row the same way as loginUser;
  // returns null if no row has this id.
  @Override
  public UserVO getUserData(final int userId) {
    final String _sql = "SELECT * FROM USER WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The userId argument fills placeholder 1; for example, userId 7 runs the query as WHERE
    // userId = 7.
    _statement.bindLong(_argIndex, userId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfPincode = _cursor.getColumnIndexOrThrow("pincode");
      final int _cursorIndexOfLoggedIn = _cursor.getColumnIndexOrThrow("loggedIn");
      final int _cursorIndexOfLogoutState = _cursor.getColumnIndexOrThrow("logoutState");
      final int _cursorIndexOfLandmark = _cursor.getColumnIndexOrThrow("landmark");
      final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
      final int _cursorIndexOfProfilePic = _cursor.getColumnIndexOrThrow("profilePic");
      final int _cursorIndexOfFirebaseToken = _cursor.getColumnIndexOrThrow("firebaseToken");
      final UserVO _result;
      // No match leaves the cursor empty, so moveToFirst fails and null is returned.
      if(_cursor.moveToFirst()) {
        _result = new UserVO();
        _result.setUserId(_cursor.getInt(_cursorIndexOfUserId));
        _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _result.setMobile(_cursor.getString(_cursorIndexOfMobile));
        _result.setFirstName(_cursor.getString(_cursorIndexOfFirstName));
        _result.setLastName(_cursor.getString(_cursorIndexOfLastName));
        _result.setAddress(_cursor.getString(_cursorIndexOfAddress));
        _result.setCity(_cursor.getString(_cursorIndexOfCity));
        _result.setState(_cursor.getString(_cursorIndexOfState));
        _result.setPincode(_cursor.getString(_cursorIndexOfPincode));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLoggedIn);
        _result.setLoggedIn(_tmp != 0);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLogoutState);
        _result.setLogoutState(_tmp_1 != 0);
        _result.setLandmark(_cursor.getString(_cursorIndexOfLandmark));
        _result.setCreateDate(_cursor.getString(_cursorIndexOfCreateDate));
        _result.setProfilePic(_cursor.getString(_cursorIndexOfProfilePic));
        _result.setFirebaseToken(_cursor.getString(_cursorIndexOfFirebaseToken));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Same cleanup order as loginUser: close the cursor, then return the query to its pool.
      _cursor.close();
      _statement.release();
    }
  }
}

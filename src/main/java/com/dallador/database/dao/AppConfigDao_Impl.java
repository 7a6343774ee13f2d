/*
 * Implements AppConfigDao over a RoomDatabase, using the APP_CONFIG table. The constructor builds
 * one insertion adapter, two deletion-or-update adapters and one shared statement. Each carries
 * its own SQL and, where needed, a bind routine that maps AppConfigVO getters onto numbered
 * placeholders. Every write method follows the same order: beginTransaction, run the statement,
 * setTransactionSuccessful, then endTransaction in finally, so an exception skips the success mark
 * and the change is rolled back. getAppConfig queries the table directly and maps at most the
 * first row back into an AppConfigVO.
 */
package com.dallador.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.dallador.vo.AppConfigVO;

public final class AppConfigDao_Impl implements AppConfigDao {
    /**
     * Every adapter, statement and query below is tied to this database, and every transaction is
     * opened on it.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<AppConfigVO> __insertionAdapterOfAppConfigVO;

    private final EntityDeletionOrUpdateAdapter<AppConfigVO> __deletionAdapterOfAppConfigVO;

    private final EntityDeletionOrUpdateAdapter<AppConfigVO> __updateAdapterOfAppConfigVO;

    /**
     * A reusable compiled statement; each acquire must be paired with a release, as deleteAll
     * does.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public AppConfigDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAppConfigVO = new EntityInsertionAdapter<AppConfigVO>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE means a row with an existing id is replaced instead of
                // failing, so insert also works as an overwrite by id.
                return "INSERT OR REPLACE INTO `APP_CONFIG`(`id`,`rezPayTest`,`rezPayLive`,`googlePlaceKey`,`googleDirectionKey`,`firebaseServerKey`,`dialogFlowAccessToken`,`type`,`version`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, AppConfigVO value) {
                // Placeholder indices 1–9 follow the column order in createQuery; if that column
                // list is reordered, the indices here must change with it.
                stmt.bindLong(1, value.getId());
                // bindString is not given null: each nullable String field is checked first and
                // bound as SQL NULL when absent.
                if (value.getRezPayTest() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getRezPayTest());
                }
                if (value.getRezPayLive() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getRezPayLive());
                }
                if (value.getGooglePlaceKey() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getGooglePlaceKey());
                }
                if (value.getGoogleDirectionKey() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getGoogleDirectionKey());
                }
                if (value.getFirebaseServerKey() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getFirebaseServerKey());
                }
                if (value.getDialogFlowAccessToken() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDialogFlowAccessToken());
                }
                if (value.getType() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getType());
                }
                // id and version are bound with bindLong, with no null check.
                stmt.bindLong(9, value.getVersion());
            }
        };
        this.__deletionAdapterOfAppConfigVO = new EntityDeletionOrUpdateAdapter<AppConfigVO>(__db) {
            @Override
            public String createQuery() {
                // Deletes by primary key only; the other fields of the passed object play no part.
                return "DELETE FROM `APP_CONFIG` WHERE `id` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, AppConfigVO value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfAppConfigVO = new EntityDeletionOrUpdateAdapter<AppConfigVO>(__db) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT: a constraint conflict aborts the statement with an exception,
                // which skips setTransactionSuccessful in update and rolls the change back.
                return "UPDATE OR ABORT `APP_CONFIG` SET `id` = ?,`rezPayTest` = ?,`rezPayLive` = ?,`googlePlaceKey` = ?,`googleDirectionKey` = ?,`firebaseServerKey` = ?,`dialogFlowAccessToken` = ?,`type` = ?,`version` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, AppConfigVO value) {
                // Placeholders 1–9 carry the new values and placeholder 10 is the WHERE id; both
                // come from the same object.
                stmt.bindLong(1, value.getId());
                if (value.getRezPayTest() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getRezPayTest());
                }
                if (value.getRezPayLive() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getRezPayLive());
                }
                if (value.getGooglePlaceKey() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getGooglePlaceKey());
                }
                if (value.getGoogleDirectionKey() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getGoogleDirectionKey());
                }
                if (value.getFirebaseServerKey() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getFirebaseServerKey());
                }
                if (value.getDialogFlowAccessToken() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDialogFlowAccessToken());
                }
                if (value.getType() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getType());
                }
                stmt.bindLong(9, value.getVersion());
                // The WHERE id is the same value bound at placeholder 1, so an update keeps the
                // row's id unchanged.
                stmt.bindLong(10, value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so this clears every row in APP_CONFIG.
                final String _query = "delete from APP_CONFIG";
                return _query;
            }
        };
    }

    @Override
    public void insert(AppConfigVO appConfigVO) {
        // Without setTransactionSuccessful before endTransaction the insert is rolled back, so an
        // exception in the adapter leaves the table unchanged.
        __db.beginTransaction();
        try {
            __insertionAdapterOfAppConfigVO.insert(appConfigVO);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(AppConfigVO cartVO) {
        // handle returns the number of rows deleted, 0 when no row has that id; the return inside
        // try still runs endTransaction in finally before the method exits.
        int _total = 0;
        __db.beginTransaction();
        try {
            _total +=__deletionAdapterOfAppConfigVO.handle(cartVO);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(AppConfigVO cartVO) {
        __db.beginTransaction();
        try {
            // The count of updated rows from handle is discarded, so an update whose id matches no
            // row changes nothing and reports nothing.
            __updateAdapterOfAppConfigVO.handle(cartVO);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteAll() {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back for reuse even when execution throws.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Returns the number of rows removed, for example 0 on an empty table.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public AppConfigVO getAppConfig() {
        // The query has no LIMIT or ORDER BY, and only the first row the cursor yields is mapped.
        final String _sql = "SELECT * FROM APP_CONFIG";
        // The 0 is the number of bind arguments; this query has none.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing,
            // instead of handing back -1 and reading the wrong column.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfRezPayTest = _cursor.getColumnIndexOrThrow("rezPayTest");
            final int _cursorIndexOfRezPayLive = _cursor.getColumnIndexOrThrow("rezPayLive");
            final int _cursorIndexOfGooglePlaceKey = _cursor.getColumnIndexOrThrow("googlePlaceKey");
            final int _cursorIndexOfGoogleDirectionKey = _cursor.getColumnIndexOrThrow("googleDirectionKey");
            final int _cursorIndexOfFirebaseServerKey = _cursor.getColumnIndexOrThrow("firebaseServerKey");
            final int _cursorIndexOfDialogFlowAccessToken = _cursor.getColumnIndexOrThrow("dialogFlowAccessToken");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final AppConfigVO _result;
            // An empty table gives null, so callers must handle a missing config.
            if(_cursor.moveToFirst()) {
                _result = new AppConfigVO();
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                // getString returns null for SQL NULL, matching how the insert and update binds
                // store absent String fields.
                _result.setRezPayTest(_cursor.getString(_cursorIndexOfRezPayTest));
                _result.setRezPayLive(_cursor.getString(_cursorIndexOfRezPayLive));
                _result.setGooglePlaceKey(_cursor.getString(_cursorIndexOfGooglePlaceKey));
                _result.setGoogleDirectionKey(_cursor.getString(_cursorIndexOfGoogleDirectionKey));
                _result.setFirebaseServerKey(_cursor.getString(_cursorIndexOfFirebaseServerKey));
                _result.setDialogFlowAccessToken(_cursor.getString(_cursorIndexOfDialogFlowAccessToken));
                _result.setType(_cursor.getString(_cursorIndexOfType));
                _result.setVersion(_cursor.getInt(_cursorIndexOfVersion));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released in finally, so both are freed on
            // normal return and on exception; release hands the query object back to
            // RoomSQLiteQuery's shared pool.
            _cursor.close();
            _statement.release();
        }
    }
}

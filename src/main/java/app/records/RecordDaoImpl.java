/*
 * Implements RecordDao on a Room database by hand. An insertion adapter binds each
 * TimestampedPair's key, value and stamp into a prepared statement, and getAll runs a query and
 * maps each cursor row back into a TimestampedPair. Both operations call
 * assertNotSuspendingTransaction first; insert wraps its write in a transaction. getAll closes its
 * cursor and releases its pooled statement in a finally block. Every SQL string and column name
 * comes from XorStrings.decrypt.
 */
package app.records;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.strings.XorStrings;

import java.util.ArrayList;
import java.util.List;

public final class RecordDaoImpl implements RecordDao {
    public final RoomDatabase __db;
    /**
     * Built once in the constructor and reused for every insert; Room compiles its statement from
     * createQuery.
     */
    public final EntityInsertionAdapter<TimestampedPair> __insertionAdapterOfTimestampedPair;

    public RecordDaoImpl(RoomDatabase __db) {
        super();
        this.__db = __db;
        this.__insertionAdapterOfTimestampedPair = new EntityInsertionAdapter<TimestampedPair>(__db) {
            // Placeholders are bound by position (1 key, 2 value, 3 stamp), so the insert
            // statement's column order must match. Null strings are bound as SQL NULL because
            // bindString rejects null.
            public void bind(SupportSQLiteStatement statement, TimestampedPair value) {
                if (value.key == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.key);
                }
                if (value.value == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.value);
                }
                // stamp is a primitive long, so it needs no null check.
                statement.bindLong(3, value.stamp);
            }

            public String createQuery() {
                return XorStrings.decrypt("");
            }
        };
        new SharedSQLiteStatement(__db) {
            public String createQuery() {
                String decrypt = XorStrings.decrypt("");
                return XorStrings.decrypt("");
            }
        };
    }

    public void insert(TimestampedPair record) {
        // Checking first makes a call from inside a suspending transaction fail before any work
        // starts.
        this.__db.assertNotSuspendingTransaction();
        // The transaction makes the insert atomic. If insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls the write back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfTimestampedPair.insert(record);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public List<TimestampedPair> getAll() {
        XorStrings.decrypt("");
        String _sql = XorStrings.decrypt("");
        // Zero bind arguments, because the query takes no parameters. The statement comes from
        // Room's shared pool and must be released, which the finally block does.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        // false leaves the cursor uncopied, and null passes no cancellation signal.
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before the loop. A missing column throws
            // IllegalArgumentException instead of reading the wrong data.
            int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decrypt(""));
            int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decrypt(""));
            int _cursorIndexOfStamp = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decrypt(""));
            // Presized to the row count so the list never grows; an empty table yields an empty
            // list, never null.
            List<TimestampedPair> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmpKey;
                String _tmpValue;
                // The key and value columns may hold NULL, which becomes a null field instead of a
                // getString call on a null column.
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                if (_cursor.isNull(_cursorIndexOfValue)) {
                    _tmpValue = null;
                } else {
                    _tmpValue = _cursor.getString(_cursorIndexOfValue);
                }
                long _tmpStamp = _cursor.getLong(_cursorIndexOfStamp);
                _result.add(new TimestampedPair(_tmpKey, _tmpValue, _tmpStamp));
            }
            return _result;
        } finally {
            // Runs on every path, including when a column lookup throws, so the cursor is closed
            // and the statement goes back to the pool.
            _cursor.close();
            _statement.release();
        }
    }
}

/*
 * Maps TrackingParams objects to rows of the `TrackingParams` table and back. Each write method
 * opens its own transaction on the shared RoomDatabase and hands the object to one of three
 * statement adapters built in the constructor, whose bind methods fill the SQL placeholders from
 * the getters. Each read method acquires a pooled one-argument query and looks up the seven
 * columns by name. It rebuilds one TrackingParams per row through the seven-argument constructor,
 * then closes the cursor and releases the query in a finally block. No method may be called from
 * inside a suspending transaction.
 */
package app.model;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CombineEventDaoImpl implements CombineEventDao {
  /**
   * Database every adapter and query runs against; it also supplies the transaction calls used by
   * the write methods.
   */
  public final RoomDatabase __db;

  /**
   * Prepares and reuses the insert statement for every insert call.
   */
  public final EntityInsertionAdapter<TrackingParams> __insertionAdapterOfTrackingParams;

  /**
   * Deletes one row per object, matching on label alone.
   */
  public final EntityDeletionOrUpdateAdapter<TrackingParams> __deletionAdapterOfTrackingParams;

  /**
   * Rewrites every column of the row whose label equals the object's label.
   */
  public final EntityDeletionOrUpdateAdapter<TrackingParams> __updateAdapterOfTrackingParams;

  public CombineEventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholder positions in bind must match the column list in createQuery; swapping two would
    // put values into the wrong columns.
    this.__insertionAdapterOfTrackingParams = new EntityInsertionAdapter<TrackingParams>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: a second row with an existing label breaks the primary key, so the statement
        // fails with a constraint exception and the enclosing transaction in insert is rolled
        // back.
        return "INSERT OR ABORT INTO `TrackingParams` (`label`,`count`,`level`,`tag`,`value`,`reportState`,`adjustToken`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackingParams value) {
        // Strings get a null check because bindString rejects null; a null getter result is bound
        // as SQL NULL instead.
        if (value.getLabel() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLabel());
        }
        // Ints widen to long; count, level and reportState are primitives and can never be null,
        // so they need no check.
        stmt.bindLong(2, value.getCount());
        stmt.bindLong(3, value.getLevel());
        if (value.getTag() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTag());
        }
        if (value.getValue() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getValue());
        }
        stmt.bindLong(6, value.getReportState());
        if (value.getAdjustToken() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAdjustToken());
        }
      }
    };
    // Binds only the label, so two objects with the same label delete the same row whatever their
    // other fields hold.
    this.__deletionAdapterOfTrackingParams = new EntityDeletionOrUpdateAdapter<TrackingParams>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `TrackingParams` WHERE `label` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackingParams value) {
        if (value.getLabel() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLabel());
        }
      }
    };
    // Eight placeholders: seven for the new values and an eighth for the label in the WHERE
    // clause.
    this.__updateAdapterOfTrackingParams = new EntityDeletionOrUpdateAdapter<TrackingParams>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `TrackingParams` SET `label` = ?,`count` = ?,`level` = ?,`tag` = ?,`value` = ?,`reportState` = ?,`adjustToken` = ? WHERE `label` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackingParams value) {
        if (value.getLabel() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLabel());
        }
        stmt.bindLong(2, value.getCount());
        stmt.bindLong(3, value.getLevel());
        if (value.getTag() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTag());
        }
        if (value.getValue() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getValue());
        }
        stmt.bindLong(6, value.getReportState());
        if (value.getAdjustToken() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAdjustToken());
        }
        // The eighth placeholder takes the same label as the first, so update can find the row but
        // never change a row's label; an object whose label matches no row updates nothing.
        if (value.getLabel() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLabel());
        }
      }
    };
  }

  @Override
  public void insert(final TrackingParams trackingParams) {
    // Throws if called from inside a suspending transaction, where this blocking call is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrackingParams.insert(trackingParams);
      // Reached only when the insert did not throw; without this mark, endTransaction rolls the
      // insert back.
      __db.setTransactionSuccessful();
    } finally {
      // In finally so a thrown constraint error still closes the transaction instead of leaving it
      // open on this thread.
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TrackingParams trackingParams) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, 0 or 1 as label is the primary key; the count
      // is dropped, so a missing row goes unreported.
      __updateAdapterOfTrackingParams.handle(trackingParams);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<TrackingParams> trackingParams) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete statement once per list element inside the one transaction, so either all
      // deletions commit or none do; an empty list commits an empty transaction.
      __deletionAdapterOfTrackingParams.handleMultiple(trackingParams);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TrackingParams> getByLevel(final int level) {
    // Returns every row whose level equals the argument, in no guaranteed order since there is no
    // ORDER BY.
    final String _sql = "SELECT * FROM `TrackingParams` WHERE `level` = ?";
    // Pooled query sized for one argument; it must be released, which the finally block does after
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, level);
    __db.assertNotSuspendingTransaction();
    // Asks for no copy of the cursor and passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name rather than by position; a missing column throws before any row
      // is read.
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfReportState = CursorUtil.getColumnIndexOrThrow(_cursor, "reportState");
      final int _cursorIndexOfAdjustToken = CursorUtil.getColumnIndexOrThrow(_cursor, "adjustToken");
      // Sized from the row count so the list never regrows; no matching rows give an empty list,
      // never null.
      final List<TrackingParams> _result = new ArrayList<TrackingParams>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrackingParams _item;
        final String _tmpLabel;
        // String columns are checked for SQL NULL and mapped to Java null; the integer columns are
        // read directly.
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _tmpLabel = null;
        } else {
          _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        }
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        final String _tmpTag;
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _tmpTag = null;
        } else {
          _tmpTag = _cursor.getString(_cursorIndexOfTag);
        }
        final String _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
        }
        final int _tmpReportState;
        _tmpReportState = _cursor.getInt(_cursorIndexOfReportState);
        final String _tmpAdjustToken;
        if (_cursor.isNull(_cursorIndexOfAdjustToken)) {
          _tmpAdjustToken = null;
        } else {
          _tmpAdjustToken = _cursor.getString(_cursorIndexOfAdjustToken);
        }
        // Constructor arguments follow the column order label, count, level, tag, value,
        // reportState, adjustToken.
        _item = new TrackingParams(_tmpLabel,_tmpCount,_tmpLevel,_tmpTag,_tmpValue,_tmpReportState,_tmpAdjustToken);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor first, then the pooled query, also when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TrackingParams findByName(final String name) {
    // Since label is the primary key, at most one row can match; LIMIT 1 only ends the scan early.
    final String _sql = "SELECT * FROM `TrackingParams` WHERE `label` = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds SQL NULL, and `label = NULL` is never true in SQL, so the method then
    // returns null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfReportState = CursorUtil.getColumnIndexOrThrow(_cursor, "reportState");
      final int _cursorIndexOfAdjustToken = CursorUtil.getColumnIndexOrThrow(_cursor, "adjustToken");
      final TrackingParams _result;
      // moveToFirst is false on an empty result, which leads to the null below.
      if(_cursor.moveToFirst()) {
        final String _tmpLabel;
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _tmpLabel = null;
        } else {
          _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        }
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        final String _tmpTag;
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _tmpTag = null;
        } else {
          _tmpTag = _cursor.getString(_cursorIndexOfTag);
        }
        final String _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
        }
        final int _tmpReportState;
        _tmpReportState = _cursor.getInt(_cursorIndexOfReportState);
        final String _tmpAdjustToken;
        if (_cursor.isNull(_cursorIndexOfAdjustToken)) {
          _tmpAdjustToken = null;
        } else {
          _tmpAdjustToken = _cursor.getString(_cursorIndexOfAdjustToken);
        }
        _result = new TrackingParams(_tmpLabel,_tmpCount,_tmpLevel,_tmpTag,_tmpValue,_tmpReportState,_tmpAdjustToken);
      }  else  {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TrackingParams> getActive() {
    // Selects rows whose reportState is below the bound value.
    final String _sql = "SELECT * FROM `TrackingParams` WHERE `reportState` < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The bound is fixed at 1, so only rows with reportState 0 or below come back; for example,
    // rows in states 0, 1 and 2 yield just the row in state 0.
    _statement.bindLong(_argIndex, 1);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfReportState = CursorUtil.getColumnIndexOrThrow(_cursor, "reportState");
      final int _cursorIndexOfAdjustToken = CursorUtil.getColumnIndexOrThrow(_cursor, "adjustToken");
      // As in getByLevel, nothing matching gives an empty list, not null.
      final List<TrackingParams> _result = new ArrayList<TrackingParams>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrackingParams _item;
        final String _tmpLabel;
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _tmpLabel = null;
        } else {
          _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        }
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        final String _tmpTag;
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _tmpTag = null;
        } else {
          _tmpTag = _cursor.getString(_cursorIndexOfTag);
        }
        final String _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
        }
        final int _tmpReportState;
        _tmpReportState = _cursor.getInt(_cursorIndexOfReportState);
        final String _tmpAdjustToken;
        if (_cursor.isNull(_cursorIndexOfAdjustToken)) {
          _tmpAdjustToken = null;
        } else {
          _tmpAdjustToken = _cursor.getString(_cursorIndexOfAdjustToken);
        }
        _item = new TrackingParams(_tmpLabel,_tmpCount,_tmpLevel,_tmpTag,_tmpValue,_tmpReportState,_tmpAdjustToken);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed, since every column maps straight to a String or int;
   * CombineEventDatabase_Impl reads this list when registering the DAO.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

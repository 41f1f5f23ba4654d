/*
 * Implements SummaryDao on Room for Caption rows, whose columns are title, scale and subtitle in
 * that order. Insert and update each run a statement adapter built in the constructor, each inside
 * its own transaction, and getSummary reads only the first row of its query into a Caption or
 * returns null. Null strings are bound with bindNull, and SQL text and column names are decoded
 * through XorStrings at call time.
 */
package app.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.strings.XorStrings;

public final class SummaryDaoImpl implements SummaryDao {
  /**
   * Database that every adapter, transaction and query in this class runs against.
   */
  public final RoomDatabase __db;

  /**
   * Inserts one Caption, binding title, scale and subtitle to placeholders 1 to 3.
   */
  public final EntityInsertionAdapter<Caption> __insertionAdapterOfSettings;

  /**
   * Binds the three insert values and then title again as a fourth placeholder.
   */
  public final EntityDeletionOrUpdateAdapter<Caption> __updateAdapterOfSettings;

  public SummaryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSettings = new EntityInsertionAdapter<Caption>(__db) {
      @Override
      public String createQuery() {
        return XorStrings.decode("");
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Caption value) {
        // Example: Caption("Intro", 1.5f, null) binds 1="Intro", 2=1.5 and 3=NULL.
        if (value.title == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.title);
        }
        stmt.bindDouble(2, value.scale);
        if (value.subtitle == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.subtitle);
        }
      }
    };
    // The deletion adapter is built but never kept.
    new EntityDeletionOrUpdateAdapter<Caption>(__db) {
      @Override
      public String createQuery() {
        return XorStrings.decode("");
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Caption value) {
        if (value.title == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.title);
        }
      }
    };
    this.__updateAdapterOfSettings = new EntityDeletionOrUpdateAdapter<Caption>(__db) {
      @Override
      public String createQuery() {
        return XorStrings.decode("");
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Caption value) {
        // Positions 1 to 3 match the insert binding; title is then bound again at position 4, as
        // NULL if it is null.
        if (value.title == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.title);
        }
        stmt.bindDouble(2, value.scale);
        if (value.subtitle == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.subtitle);
        }
        if (value.title == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.title);
        }
      }
    };
  }

  @Override
  public void update(final Caption caption) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSettings.handle(caption);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final Caption caption) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSettings.insert(caption);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Caption getSummary() {
    final String _sql = XorStrings.decode("");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decode(""));
      final int _cursorIndexOfScale = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decode(""));
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decode(""));
      final Caption _result;
      if(_cursor.moveToFirst()) {
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final float _tmpScale;
        // Scale is read with getFloat, the type that the Caption constructor takes in this
        // position.
        _tmpScale = _cursor.getFloat(_cursorIndexOfScale);
        final String _tmpSubtitle;
        if (_cursor.isNull(_cursorIndexOfSubtitle)) {
          _tmpSubtitle = null;
        } else {
          _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
        }
        _result = new Caption(_tmpTitle,_tmpScale,_tmpSubtitle);
      }  else  {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

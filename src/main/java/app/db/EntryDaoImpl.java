/*
 * Implements EntryDao on Room for TextStyle rows. Each write runs one of three statement adapters,
 * built once in the constructor, inside its own transaction. Each read acquires a pooled query,
 * runs it through DBUtil, maps the cursor rows to TextStyle objects, then closes the cursor and
 * releases the query. The adapters and all four reads share one column order: text, size, weight,
 * spacing, lineHeight, fontFamily, which is also the order of the TextStyle constructor arguments.
 * Every method calls assertNotSuspendingTransaction before it touches the database, and every SQL
 * text and column name is decoded through XorStrings at call time.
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

import java.util.ArrayList;
import java.util.List;

public final class EntryDaoImpl implements EntryDao {
  /**
   * Database that all three adapters are built on and that every transaction and cursor in this
   * class goes through.
   */
  public final RoomDatabase __db;

  /**
   * Inserts one TextStyle per call, binding six placeholders in the shared column order.
   */
  public final EntityInsertionAdapter<TextStyle> __insertionAdapterOfTextStyle;

  /**
   * Delete statement whose only bound value is text; deleteAll applies it once per list element.
   */
  public final EntityDeletionOrUpdateAdapter<TextStyle> __deletionAdapterOfTextStyle;

  /**
   * Update statement that binds all six column values and then binds text again as a seventh
   * placeholder.
   */
  public final EntityDeletionOrUpdateAdapter<TextStyle> __updateAdapterOfTextStyle;

  /**
   * Builds the three adapters against the same database; each adapter takes its statement text
   * from its createQuery.
   */
  public EntryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTextStyle = new EntityInsertionAdapter<TextStyle>(__db) {
      @Override
      public String createQuery() {
        // The decoded text must have exactly as many placeholders as bind fills, in the same
        // order.
        return XorStrings.decode("");
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TextStyle value) {
        // Android's bindString rejects a null value, so a null text is bound with bindNull;
        // fontFamily below follows the same pattern.
        if (value.text == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.text);
        }
        // Example: TextStyle("Hi", 14, 400, 0.5f, 1.2f, null) binds 1="Hi", 2=14, 3=400, 4=0.5 and
        // 5≈1.2000000476837158, because floats widen to double, and 6=NULL.
        stmt.bindLong(2, value.size);
        stmt.bindLong(3, value.weight);
        stmt.bindDouble(4, value.spacing);
        stmt.bindDouble(5, value.lineHeight);
        if (value.fontFamily == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.fontFamily);
        }
      }
    };
    this.__deletionAdapterOfTextStyle = new EntityDeletionOrUpdateAdapter<TextStyle>(__db) {
      @Override
      public String createQuery() {
        return XorStrings.decode("");
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TextStyle value) {
        // The statement's only parameter is text, so the other fields of the passed TextStyle play
        // no part in the delete.
        if (value.text == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.text);
        }
      }
    };
    this.__updateAdapterOfTextStyle = new EntityDeletionOrUpdateAdapter<TextStyle>(__db) {
      @Override
      public String createQuery() {
        return XorStrings.decode("");
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TextStyle value) {
        // Positions 1 to 6 repeat the insert binding exactly, so reordering columns means changing
        // both adapters and their decoded statements together.
        if (value.text == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.text);
        }
        stmt.bindLong(2, value.size);
        stmt.bindLong(3, value.weight);
        stmt.bindDouble(4, value.spacing);
        stmt.bindDouble(5, value.lineHeight);
        if (value.fontFamily == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.fontFamily);
        }
        // Text is bound a second time at position 7, so a TextStyle whose text is null binds NULL
        // in this position as well.
        if (value.text == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.text);
        }
      }
    };
  }

  @Override
  public void deleteAll(final List<TextStyle> textStyles) {
    // Room throws here if the call is made inside a suspending transaction, and it does so before
    // any transaction is begun.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTextStyle.handleMultiple(textStyles);
      // Success is marked only after the adapter returns, so an exception leaves the transaction
      // unmarked.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure, committing when the transaction was marked and rolling
      // back otherwise; each beginTransaction needs this matching call.
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final TextStyle savedLyric) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTextStyle.insert(savedLyric);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the update adapter for one TextStyle in its own transaction; the changed-row count that
   * handle returns is discarded.
   */
  @Override
  public void update(final TextStyle savedLyric) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTextStyle.handle(savedLyric);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TextStyle> getAllRows() {
    final String _sql = XorStrings.decode("");
    // The 0 is the parameter count; the pooled query object has to be released after the cursor is
    // finished, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false means the cursor is not copied into memory first, and the null passes no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once, before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks a named column.
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decode(""));
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decode(""));
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decode(""));
      final int _cursorIndexOfSpacing = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decode(""));
      final int _cursorIndexOfLineheight = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decode(""));
      final int _cursorIndexOfFontfamily = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decode(""));
      // Presized to the cursor's row count, so adding every row never has to grow the list.
      final List<TextStyle> _result = new ArrayList<TextStyle>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TextStyle _item;
        final String _tmpText;
        // Only the two string columns are checked for NULL and kept as null; the numeric columns
        // are read directly with getInt and getFloat.
        if (_cursor.isNull(_cursorIndexOfText)) {
          _tmpText = null;
        } else {
          _tmpText = _cursor.getString(_cursorIndexOfText);
        }
        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfSize);
        final int _tmpWeight;
        _tmpWeight = _cursor.getInt(_cursorIndexOfWeight);
        final float _tmpSpacing;
        _tmpSpacing = _cursor.getFloat(_cursorIndexOfSpacing);
        final float _tmpLineHeight;
        _tmpLineHeight = _cursor.getFloat(_cursorIndexOfLineheight);
        final String _tmpFontFamily;
        if (_cursor.isNull(_cursorIndexOfFontfamily)) {
          _tmpFontFamily = null;
        } else {
          _tmpFontFamily = _cursor.getString(_cursorIndexOfFontfamily);
        }
        // Arguments follow the same column order that the adapters bind.
        _item = new TextStyle(_tmpText,_tmpSize,_tmpWeight,_tmpSpacing,_tmpLineHeight,_tmpFontFamily);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool, on normal return and
      // on exceptions alike.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TextStyle findByKey(final String fontName) {
    final String _sql = XorStrings.decode("");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as SQL NULL instead of being passed to bindString.
    if (fontName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fontName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decode(""));
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decode(""));
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decode(""));
      final int _cursorIndexOfSpacing = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decode(""));
      final int _cursorIndexOfLineheight = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decode(""));
      final int _cursorIndexOfFontfamily = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decode(""));
      final TextStyle _result;
      // moveToFirst returns false only for an empty result, and that is the only path to a null
      // return.
      if(_cursor.moveToFirst()) {
        final String _tmpText;
        if (_cursor.isNull(_cursorIndexOfText)) {
          _tmpText = null;
        } else {
          _tmpText = _cursor.getString(_cursorIndexOfText);
        }
        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfSize);
        final int _tmpWeight;
        _tmpWeight = _cursor.getInt(_cursorIndexOfWeight);
        final float _tmpSpacing;
        _tmpSpacing = _cursor.getFloat(_cursorIndexOfSpacing);
        final float _tmpLineHeight;
        _tmpLineHeight = _cursor.getFloat(_cursorIndexOfLineheight);
        final String _tmpFontFamily;
        if (_cursor.isNull(_cursorIndexOfFontfamily)) {
          _tmpFontFamily = null;
        } else {
          _tmpFontFamily = _cursor.getString(_cursorIndexOfFontfamily);
        }
        _result = new TextStyle(_tmpText,_tmpSize,_tmpWeight,_tmpSpacing,_tmpLineHeight,_tmpFontFamily);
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
  public List<TextStyle> getAllByFlag(final int isAllCaps) {
    final String _sql = XorStrings.decode("");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, isAllCaps);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decode(""));
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decode(""));
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decode(""));
      final int _cursorIndexOfSpacing = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decode(""));
      final int _cursorIndexOfLineheight = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decode(""));
      final int _cursorIndexOfFontfamily = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decode(""));
      final List<TextStyle> _result = new ArrayList<TextStyle>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TextStyle _item;
        final String _tmpText;
        if (_cursor.isNull(_cursorIndexOfText)) {
          _tmpText = null;
        } else {
          _tmpText = _cursor.getString(_cursorIndexOfText);
        }
        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfSize);
        final int _tmpWeight;
        _tmpWeight = _cursor.getInt(_cursorIndexOfWeight);
        final float _tmpSpacing;
        _tmpSpacing = _cursor.getFloat(_cursorIndexOfSpacing);
        final float _tmpLineHeight;
        _tmpLineHeight = _cursor.getFloat(_cursorIndexOfLineheight);
        final String _tmpFontFamily;
        if (_cursor.isNull(_cursorIndexOfFontfamily)) {
          _tmpFontFamily = null;
        } else {
          _tmpFontFamily = _cursor.getString(_cursorIndexOfFontfamily);
        }
        _item = new TextStyle(_tmpText,_tmpSize,_tmpWeight,_tmpSpacing,_tmpLineHeight,_tmpFontFamily);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TextStyle> getAll() {
    final String _sql = XorStrings.decode("");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decode(""));
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decode(""));
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decode(""));
      final int _cursorIndexOfSpacing = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decode(""));
      final int _cursorIndexOfLineheight = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decode(""));
      final int _cursorIndexOfFontfamily = CursorUtil.getColumnIndexOrThrow(_cursor, XorStrings.decode(""));
      final List<TextStyle> _result = new ArrayList<TextStyle>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TextStyle _item;
        final String _tmpText;
        if (_cursor.isNull(_cursorIndexOfText)) {
          _tmpText = null;
        } else {
          _tmpText = _cursor.getString(_cursorIndexOfText);
        }
        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfSize);
        final int _tmpWeight;
        _tmpWeight = _cursor.getInt(_cursorIndexOfWeight);
        final float _tmpSpacing;
        _tmpSpacing = _cursor.getFloat(_cursorIndexOfSpacing);
        final float _tmpLineHeight;
        _tmpLineHeight = _cursor.getFloat(_cursorIndexOfLineheight);
        final String _tmpFontFamily;
        if (_cursor.isNull(_cursorIndexOfFontfamily)) {
          _tmpFontFamily = null;
        } else {
          _tmpFontFamily = _cursor.getString(_cursorIndexOfFontfamily);
        }
        _item = new TextStyle(_tmpText,_tmpSize,_tmpWeight,_tmpSpacing,_tmpLineHeight,_tmpFontFamily);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

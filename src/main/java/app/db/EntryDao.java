/*
 * Declares the TextStyle row operations: three list reads, a keyed lookup, insert, update and
 * batch delete.
 */
package app.db;

import java.util.List;

public interface EntryDao {
    List<TextStyle> getAll();

    List<TextStyle> getAllByFlag(int isAllCaps);

    TextStyle findByKey(String fontName);

    void deleteAll(List<TextStyle> textStyles);

    void update(TextStyle savedLyric);

    List<TextStyle> getAllRows();

    void insert(TextStyle savedLyric);
}

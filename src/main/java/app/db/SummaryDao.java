/*
 * Declares single-Caption access: insert, update and one read.
 */
package app.db;

public interface SummaryDao {
    void update(Caption caption);

    void insert(Caption caption);

    Caption getSummary();
}

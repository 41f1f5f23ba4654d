/*
 * Declares the two record operations: storing one TimestampedPair, and reading every stored pair
 * back as a list.
 */
package app.records;

import java.util.List;

public interface RecordDao {
    void insert(TimestampedPair timestampedPair);

    List<TimestampedPair> getAll();
}

/*
 * Room entity for one key/value row with a numeric stamp; key is the primary key, so each key
 * holds at most one row.
 */
package app.records;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class TimestampedPair {
    @PrimaryKey
    @NonNull
    public String key;

    @NonNull
    public String value;

    public long stamp;

    public TimestampedPair(@NonNull String key, @NonNull String value, long stamp) {
        this.key = key;
        this.value = value;
        this.stamp = stamp;
    }
}

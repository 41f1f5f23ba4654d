/*
 * Room entity keyed by title that holds a float scale and a subtitle. Its accessor names differ
 * from the field names.
 */
package app.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity
public class Caption {
    @PrimaryKey
    @NonNull
    public String title;

    public float scale;

    public String subtitle;

    /**
     * Room skips this constructor and builds rows with the three-argument one; this one starts
     * with zero scale.
     */
    @Ignore
    public Caption() {
        this("", 0f, "");
    }

    public Caption(@NonNull String title, float scale, String subtitle) {
        this.title = title;
        this.scale = scale;
        this.subtitle = subtitle;
    }

    /**
     * getValue and setValue read and write scale.
     */
    public float getValue() {
        return scale;
    }

    public void setValue(float value) {
        scale = value;
    }

    public String getLabelMElbow() {
        return subtitle;
    }
}

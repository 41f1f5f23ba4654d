/*
 * Room entity of text style settings keyed by the text itself; spacing defaults to 0.
 */
package app.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class TextStyle(
    @PrimaryKey @JvmField var text: String,
    @JvmField var size: Int,
    @JvmField var weight: Int,
    @JvmField var spacing: Float = 0f,
    @JvmField var lineHeight: Float,
    @JvmField var fontFamily: String
)

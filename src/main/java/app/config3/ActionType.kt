/*
 * Pairs an action with a type, read from the JSON keys action and type.
 */
package app.config3

import com.google.gson.annotations.SerializedName

data class ActionType(

    @SerializedName("action")
    var action: String? = "",

    /**
     * 类型
     */
    @SerializedName("type")
    var type: String? = "",
)

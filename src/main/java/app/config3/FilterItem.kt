/*
 * One sampling entry, matched by action code or by an action-and-type pair; -1 marks a ratio
 * unset, and FilterRule.isSampled checks uvRatio before pvRatio.
 */
package app.config3

import com.google.gson.annotations.SerializedName

data class FilterItem(

    /**
     * UV 采样比例
     */
    @SerializedName("uv_ratio")
    var uvRatio: Int = -1,

    /**
     * PV 采样比例
     */
    @SerializedName("pv_ratio")
    var pvRatio: Int = -1,

    /**
     * 过滤 action code
     */
    @SerializedName("action_codes")
    var actionCodes: MutableList<String> = ArrayList(),

    /**
     * 过滤 action+type
     */
    @SerializedName("action_and_types")
    var actionAndTypes: MutableList<ActionType> = ArrayList(),
)

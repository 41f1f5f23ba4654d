/*
 * Fixed list of ad-layer errors, each holding a numeric code and a message equal to its constant
 * name in lower case. The constructor derives subCode from the code. The getters return the stored
 * fields, so reading the public fields or calling the methods gives the same values.
 */
package errors;

/**
 * Error codes of the ad layer: loading, showing, the in-house backup ad, reward replacement,
 * the reach service and the play limits. {@code code} groups them by hundreds, {@code subCode}
 * is the number within the group.
 */
public enum AdErrorCode {
    /**
     * Constants are declared alphabetically, not by code, so ordinal() and the order of values()
     * don't follow the numbers. For example, CONTEXT_NULL (116) sits among the 400s.
     */
    ADAPTER_NULL(101, "adapter_null"),
    ADREQUEST_ERROR(102, "adrequest_error"),
    AD_ACTIVITY_DESTROY(103, "ad_activity_destroy"),
    AD_ACTIVITY_FINISHING(104, "ad_activity_finishing"),
    AD_BLOCK_SWITCH(105, "ad_block_switch"),
    AD_CONFIG_GET_ERROR(106, "ad_config_get_error"),
    AD_CONFIG_VALID(107, "ad_config_valid"),
    AD_CONTEXT_NULL(108, "ad_context_null"),
    AD_FORMAT_LIST_ERROR(109, "ad_format_list_error"),
    AD_INVALID(110, "ad_invalid"),
    AD_MAX_SHOWING_LOAD_ERROR(111, "ad_max_showing_load_error"),
    AD_MEDIATION_NOT_VALID(112, "ad_mediation_not_valid"),
    AD_NO_NET(113, "ad_no_net"),
    AD_OBJECT_ERROR(114, "ad_object_error"),
    AD_PRELOAD_SWITCH_ERROR(115, "ad_preload_switch_error"),
    /**
     * The 4xx group is shared: 401 and 402 are backup codes, 403 to 410 are replacement codes.
     */
    BACKUP_CACHE_EMPTY(401, "backup_cache_empty"),
    BACKUP_SWITCH_CLOSE(402, "backup_switch_close"),
    CONTEXT_NULL(116, "context_null"),
    /**
     * The 3xx group, 301 to 306, is the in-house ad codes.
     */
    INHOUSE_LAUNCH_GP_FAIL(301, "inhouse_launch_gp_fail"),
    INHOUSE_LINE_NULL(302, "inhouse_line_null"),
    INHOUSE_LOAD_FAIl(303, "inhouse_load_fail"),
    INHOUSE_SHOW_AD_NULL(304, "inhouse_show_ad_null"),
    INHOUSE_SHOW_PCI_FAIL(305, "inhouse_show_pci_fail"),
    INHOUSE_SWITCH_CLOSE(306, "inhouse_switch_close"),
    /**
     * The 6xx limits group is split by the alphabetical order: 601 and 602 are here and
     * ONLINE_TIME_LIMIT (603) comes later.
     */
    LEVEL_LIMIT(601, "level_limit"),
    LEVEL_LIMIT_ERROR(602, "level_limit_error"),
    LOADER_ERROR(117, "loader_error"),
    ONLINE_TIME_LIMIT(603, "online_time_limit"),
    /**
     * The 5xx group, 501 to 505, is the reach-service codes.
     */
    REACH_CALLBACK_NULL(501, "reach_callback_null"),
    REACH_CONTAINER_NULL(502, "reach_container_null"),
    REACH_FORMAT_NULL(503, "reach_format_null"),
    REACH_SERVICE_NULL(504, "reach_service_null"),
    REACH_SHOWINFO_NULL(505, "reach_showinfo_null"),
    REPLACE_CACHE_EMPTY(403, "replace_cache_empty"),
    REPLACE_FILTER_LOADS_EMPTY(404, "replace_filter_loads_empty"),
    REPLACE_LOADERS_EMPTY(405, "replace_loaders_empty"),
    REPLACE_PROBABILITY_NOT_PASS(406, "replace_probability_not_pass"),
    REPLACE_SCENE_IS_EMPTY(407, "replace_scene_is_empty"),
    REPLACE_SCENE_NOT_SUPPORT(408, "replace_scene_not_support"),
    REPLACE_SUPPORT_CACHE_LIST_NULL(409, "replace_support_cache_list_null"),
    REPLACE_SWITCH_CLOSE(410, "replace_switch_close"),
    /**
     * The 2xx group, 201 to 214, is the scene and show codes.
     */
    SCENE_IS_EMPTY(201, "scene_is_empty"),
    SCENE_IS_UNKNOWN(202, "scene_is_unknown"),
    SHOW_ACTIVITY_NOT_AVAILABLE(203, "show_activity_not_available"),
    SHOW_AD_NOT_OK(204, "show_ad_not_ok"),
    SHOW_AD_NULL(205, "show_ad_null"),
    SHOW_APP_NO_NEED_SHOW(206, "show_app_no_need_show"),
    SHOW_ERROR_NO_CACHE_AND_NOT_WAIT(207, "show_error_no_cache_and_not_wait"),
    SHOW_ERROR_ONE_AD_IS_SHOWING(208, "show_error_one_ad_is_showing"),
    SHOW_FORMAT_ERROR(209, "show_format_error"),
    SHOW_INTERRUPT(210, "show_interrupt"),
    SHOW_NO_CACHE(211, "show_no_cache"),
    SHOW_ORIGINALAD_NULL(212, "show_originalad_null"),
    SHOW_PLAY_ERROR(213, "show_play_error"),
    SHOW_REPEAT_SHOW(214, "show_repeat_show"),
    UNITID_ERROR(118, "unitid_error");

    public final int code;
    public final String message;
    public final int subCode;

    AdErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
        // The last two digits of the code. For example, 405 % 100 gives 5. ADAPTER_NULL (101) and
        // SCENE_IS_EMPTY (201) both give 1, so subCode is unique only together with code / 100.
        this.subCode = code % 100;
    }

    /**
     * Returns the same message as getErrorMessage.
     */
    public String getError() {
        return message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}

package ads.tracking

import ad.AdBase
import app.config.ads.MediationCache
import app.logging.Logger
import app.strings.XorStrings

/**
 * Reports ad events to the logger as key/value parameter maps.
 */
object AdEventReporter {

    @JvmField val CODE_PULL = XorStrings.decrypt("")
    @JvmField val CODE_ACTION = XorStrings.decrypt("")

    @JvmField val TYPE_REACH = XorStrings.decrypt("")
    @JvmField val TYPE_REACH_FAIL = XorStrings.decrypt("")
    @JvmField val TYPE_INHOUSE_BLOCK = XorStrings.decrypt("")
    @JvmField val TYPE_REACH_INHOUSE = XorStrings.decrypt("")
    @JvmField val TYPE_REACH_REALTIME = XorStrings.decrypt("")
    @JvmField val TYPE_RESULT_REALTIME = XorStrings.decrypt("")
    @JvmField val TYPE_GET_SUC = XorStrings.decrypt("")
    @JvmField val TYPE_GET_FAIL = XorStrings.decrypt("")
    @JvmField val TYPE_SHOW = XorStrings.decrypt("")
    @JvmField val TYPE_CLICK = XorStrings.decrypt("")
    @JvmField val TYPE_CLOSE = XorStrings.decrypt("")
    @JvmField val TYPE_END = XorStrings.decrypt("")
    @JvmField val TYPE_SHOW_ERROR = XorStrings.decrypt("")
    @JvmField val TYPE_REWARD = XorStrings.decrypt("")
    @JvmField val TYPE_REVENUE = XorStrings.decrypt("")
    @JvmField val TYPE_SHOW_ERROR_INHOUSE = XorStrings.decrypt("")
    @JvmField val TYPE_REQUEST = XorStrings.decrypt("")
    @JvmField val TYPE_REQUEST_START = XorStrings.decrypt("")
    @JvmField val TYPE_FILL = XorStrings.decrypt("")
    @JvmField val TYPE_ERROR = XorStrings.decrypt("")
    @JvmField val TYPE_REQUEST_BLOCK = XorStrings.decrypt("")
    @JvmField val TYPE_REQUEST_COMPLEX = XorStrings.decrypt("")
    @JvmField val TYPE_INTERS_BACKUP = XorStrings.decrypt("")
    @JvmField val TYPE_REWARD_REPLACE = XorStrings.decrypt("")

    // Base field keys
    @JvmField val TAG_REACH_ID = XorStrings.decrypt("")
    @JvmField val TAG_PLATFORM = XorStrings.decrypt("")
    @JvmField val TAG_FORMAT = XorStrings.decrypt("")
    @JvmField val TAG_UNIT = XorStrings.decrypt("")
    @JvmField val TAG_REALTIME_STATUS = XorStrings.decrypt("")

    @JvmField val TYPE_CAN_SHOW_REACH = XorStrings.decrypt("")
    @JvmField val TYPE_CAN_SHOW_RESULT = XorStrings.decrypt("")

    // --- ACTION EVENTS ---

    fun logAction(eventType: String?, ctx: String,
                  inst: AdBase?, reachReason: String? = "",
                  isFallback: Boolean = false, triggerType: Long? = 0L,
                  isInHouseOpt: Int? = null, inhouseBody: String? = null,
                  errCode: String? = null, unitId: String? = null,
                  adType: String? = "",
                  isInHouse: Boolean? = false, timeDiff: Long? = 0L,
                  isShowScene: Int? = null, exceptionMsg: String? = null,
                  isSubType: Boolean? = false, caCode: String?,
                  isPaid: Boolean? = false, ad_unit_id: String? = "",
                  playOnce: Boolean? = false, adId: String? = "",
                  admulspl: String? = XorStrings.decrypt("")) {

        // The instance's curLevel is used unless it equals the reserved value
        val level = if (inst?.curLevel != XorStrings.decrypt("")) inst?.curLevel else admulspl

        sendEvent(
            eventLevel = CODE_ACTION,
            eventType = ctx,
            placementId = inst?.getPlacementId(),
            platform = inst?.platform,
            format = inst?.format ?: reachReason,
            unit = inst?.unitId,
            type = inst?.getType(),
            reachId = eventType,
            isFallback = isFallback,
            currency = inst?.getCurrency(),
            inHouseOpt = isInHouseOpt?.toString(),
            inhouseBody = inhouseBody,
            triggerType = triggerType,
            errorString = inst?.errorString,
            price = inst?.getPrice() ?: XorStrings.decrypt(""),
            sourceName = inst?.sourceName,
            network = inst?.network ?: errCode,
            networkName = inst?.networkName ?: unitId,
            adType = inst?.adType ?: adType,
            isInHouse = isInHouse,
            timeDiff = timeDiff,
            isShowScene = isShowScene,
            exceptionMsg = exceptionMsg,
            realtimeStatus = isSubType,
            adSource = inst?.adSource,
            caCode = caCode,
            isReady = inst?.isReady ?: isPaid,
            adUnitId = ad_unit_id,
            isExpired = inst?.isExpired ?: playOnce,
            adId = adId,
            curLevel = level
        )
    }

    fun logEvent(orderId: String?, adFormat: String, unitId: String?,
                 adType: String?, isOld: Boolean?, interactionId: String?,
                 hasShown: Boolean?, hasPaid: Boolean?, ecpmStr: String?, campaignId: String?) {
        sendEvent(
            eventLevel = CODE_ACTION,
            eventType = adFormat,
            reachId = orderId,
            network = unitId,
            networkName = adType,
            isInHouse = isOld,
            caCode = interactionId,
            isReady = hasShown,
            isExpired = hasPaid,
            ecpmStr = ecpmStr,
            curLevel = campaignId
        )
    }

    // --- CORE DISPATCHER ---

    fun sendEvent(
        eventLevel: String,
        eventType: String,
        placementId: String? = "",
        platform: String? = "",
        format: String? = "",
        unit: String? = "",
        type: String? = "",
        reachId: String? = "",
        isFallback: Boolean? = false,
        currency: String? = "",
        inHouseOpt: String? = "",
        inhouseBody: String? = "",
        triggerType: Long? = 0L,
        errorString: String? = "",
        price: String? = "",
        sourceName: String? = null,
        network: String? = null,
        networkName: String? = null,
        adType: String? = null,
        isInHouse: Boolean? = false,
        timeDiff: Long? = 0L,
        isShowScene: Int? = null,
        exceptionMsg: String? = null,
        realtimeStatus: Boolean? = false,
        isCache: Boolean? = false,
        isShowSuc: Boolean? = false,
        adSource: String? = "",
        caCode: String? = "",
        isReady: Boolean? = false,
        adUnitId: String? = "",
        isExpired: Boolean? = false,
        adId: String? = "",
        ecpmStr: String? = "",
        curLevel: String? = XorStrings.decrypt("")
    ) {
        // Non-null values are added as string parameters; the ad source entry is always present
        val allParams = mutableListOf<Pair<String, String>>()

        placementId?.let { allParams.add(Pair(XorStrings.decrypt(""), it)) }
        platform?.let { allParams.add(Pair(TAG_PLATFORM, it)) }
        format?.let { allParams.add(Pair(TAG_FORMAT, it)) }
        unit?.let { allParams.add(Pair(TAG_UNIT, it)) }
        type?.let { allParams.add(Pair(XorStrings.decrypt(""), it)) }
        currency?.let { allParams.add(Pair(XorStrings.decrypt(""), it)) }
        inHouseOpt?.let { allParams.add(Pair(XorStrings.decrypt(""), it)) }
        inhouseBody?.let { allParams.add(Pair(XorStrings.decrypt(""), it)) }
        triggerType?.let { allParams.add(Pair(XorStrings.decrypt(""), it.toString())) }
        errorString?.let { allParams.add(Pair(XorStrings.decrypt(""), it)) }
        sourceName?.let { allParams.add(Pair(XorStrings.decrypt(""), it)) }
        price?.let { allParams.add(Pair(XorStrings.decrypt(""), it)) }
        reachId?.let { allParams.add(Pair(TAG_REACH_ID, it)) }
        isFallback?.let { allParams.add(Pair(XorStrings.decrypt(""), it.toString())) }
        network?.let { allParams.add(Pair(XorStrings.decrypt(""), it)) }
        networkName?.let { allParams.add(Pair(XorStrings.decrypt(""), it)) }

        MediationCache.mediationData?.versioncode?.let {
            allParams.add(Pair(XorStrings.decrypt(""), it.toString()))
        }
        adType?.let { allParams.add(Pair(XorStrings.decrypt(""), it)) }
        isInHouse?.let { allParams.add(Pair(XorStrings.decrypt(""), (if (it) 1 else 0).toString())) }
        timeDiff?.let { allParams.add(Pair(XorStrings.decrypt(""), it.toString())) }
        isShowScene?.let { allParams.add(Pair(XorStrings.decrypt(""), it.toString())) }
        exceptionMsg?.let { allParams.add(Pair(XorStrings.decrypt(""), it)) }
        realtimeStatus?.let {
            val boolStr = if (it) XorStrings.decrypt("") else XorStrings.decrypt("")
            allParams.add(Pair(TAG_REALTIME_STATUS, boolStr))
        }
        isCache?.let {
            val boolStr = if (it) XorStrings.decrypt("") else XorStrings.decrypt("")
            allParams.add(Pair(XorStrings.decrypt(""), boolStr))
        }
        isShowSuc?.let {
            val boolStr = if (it) XorStrings.decrypt("") else XorStrings.decrypt("")
            allParams.add(Pair(XorStrings.decrypt(""), boolStr))
        }
        allParams.add(Pair(XorStrings.decrypt(""), adSource ?: ""))
        caCode?.let { allParams.add(Pair(XorStrings.decrypt(""), it)) }
        isReady?.let {
            val boolStr = if (it) XorStrings.decrypt("") else XorStrings.decrypt("")
            allParams.add(Pair(XorStrings.decrypt(""), boolStr))
        }
        isExpired?.let {
            val boolStr = if (it) XorStrings.decrypt("") else XorStrings.decrypt("")
            allParams.add(Pair(XorStrings.decrypt(""), boolStr))
        }
        adUnitId?.let { allParams.add(Pair(XorStrings.decrypt(""), it)) }
        adId?.let { allParams.add(Pair(XorStrings.decrypt(""), it)) }
        ecpmStr?.let { allParams.add(Pair(XorStrings.decrypt(""), it)) }
        curLevel?.let { allParams.add(Pair(XorStrings.decrypt(""), it)) }

        val logMap = allParams.toMap()
        Logger.log(eventLevel, eventType, logMap)
    }
}

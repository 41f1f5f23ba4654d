/*
 * Builds flat string key/value maps that describe ad events and hands each one, with an event
 * level and type, to Logger.log. Both report and reportCanShow translate their own arguments into
 * sendEvent's named slots and pass CODE_ACTION as the level. sendEvent turns every non-null slot
 * into a string pair in a fixed order, adds the mediation version code from MediationCache when it
 * is present, and logs the resulting map. The @JvmField constants are decrypted once when the
 * object initializes, while the keys written inline are decrypted again on every call.
 */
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
    /**
     * These TAG_ keys are the ones sendEvent uses for the platform, format and unit slots.
     * TAG_REALTIME_STATUS is the key for the realtimeStatus slot.
     */
    @JvmField val TAG_PLATFORM = XorStrings.decrypt("")
    @JvmField val TAG_FORMAT = XorStrings.decrypt("")
    @JvmField val TAG_UNIT = XorStrings.decrypt("")
    @JvmField val TAG_REALTIME_STATUS = XorStrings.decrypt("")

    @JvmField val TYPE_CAN_SHOW_REACH = XorStrings.decrypt("")
    @JvmField val TYPE_CAN_SHOW_RESULT = XorStrings.decrypt("")

    // --- ACTION EVENTS ---

    fun report(requestId: String?, eventName: String,
               adInfo: AdBase?, sceneType: String? = "",
               waitLoad: Boolean = false, duration: Long? = 0L,
               errCode: Int? = null, errMsg: String? = null,
               appAdName: String? = null, adcName: String? = null,
               adType: String? = "",
               isInHouse: Boolean? = false, backDuration: Long? = 0L,
               innerCode: Int? = null, innerMsg: String? = null,
               success: Boolean? = false, triggerFrom: String?,
               isBackupAd: Boolean? = false, backupReason: String? = "",
               isReplaceAd: Boolean? = false, replaceReason: String? = "",
               curLevel: String? = XorStrings.decrypt("")) {

        // The instance's curLevel is used unless it equals the reserved value
        val level = adInfo?.curLevel?.takeIf { it != XorStrings.decrypt("") } ?: curLevel

        // Fields of adInfo take priority and the loose arguments are fallbacks: format falls back
        // to sceneType, network to appAdName, networkName to adcName, adType to adType, isReady to
        // isBackupAd and isExpired to isReplaceAd. For example, with adInfo null and errCode 3,
        // format becomes sceneType, inHouseOpt becomes "3" and isReady becomes isBackupAd. A null
        // errCode stays null, so its entry is left out of the map.
        sendEvent(
            eventLevel = CODE_ACTION,
            eventType = eventName,
            placementId = adInfo?.adSource,
            platform = adInfo?.placementId,
            format = adInfo?.format ?: sceneType,
            unit = adInfo?.unitId,
            type = adInfo?.type,
            reachId = requestId,
            isFallback = waitLoad,
            currency = adInfo?.currency,
            inHouseOpt = errCode?.toString(),
            inhouseBody = errMsg,
            triggerType = duration,
            errorString = adInfo?.lastError,
            price = adInfo?.price ?: XorStrings.decrypt(""),
            sourceName = adInfo?.sourceName,
            network = adInfo?.network ?: appAdName,
            networkName = adInfo?.networkName ?: adcName,
            adType = adInfo?.adType ?: adType,
            isInHouse = isInHouse,
            timeDiff = backDuration,
            isShowScene = innerCode,
            exceptionMsg = innerMsg,
            realtimeStatus = success,
            adSource = adInfo?.adSource,
            caCode = triggerFrom,
            isReady = adInfo?.isReady ?: isBackupAd,
            adUnitId = backupReason,
            isExpired = adInfo?.isExpired ?: isReplaceAd,
            adId = replaceReason,
            curLevel = level
        )
    }

    /**
     * Logs a can-show check under the caller's adFormat as the event type, reusing sendEvent slots
     * whose names differ from the arguments. unitId goes into network, adType into networkName and
     * isOld into isInHouse, which is written as "1" or "0". interactionId goes into caCode and
     * campaignId into curLevel.
     */
    fun reportCanShow(orderId: String?, adFormat: String, unitId: String?,
                 adType: String?, isOld: Boolean?, interactionId: String?,
                 hasShown: Boolean?, hasPaid: Boolean?, ecpmStr: String?, campaignId: String?) {
        // Slots not passed here keep sendEvent's defaults, and the non-null defaults are still
        // written. For example, triggerType logs as "0", isFallback logs as "false" and the
        // adSource entry is added as well.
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
        curLevel: String? = XorStrings.decrypt(""),
        isPaid: Boolean? = null,
        isLoaded: Boolean? = null,
        adInfo: String? = null,
        fillTime: Long? = null,
        sourceId: String? = null,
        sourceType: String? = null,
        adLoaded: Boolean? = null,
        errorCode: String? = null,
        error: String? = null
    ) {
        // Non-null values are added as string parameters; the ad source entry is always present
        val allParams = mutableListOf<Pair<String, String>>()

        // Each let adds a pair only when its value is non-null, and the list keeps the order of
        // these calls. Slots that default to a non-null value appear even when the caller omits
        // them. Slots that default to null appear only when they are passed explicitly.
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
        // Unlike the flags further down, this Boolean is written with toString, giving "true" or
        // "false".
        isFallback?.let { allParams.add(Pair(XorStrings.decrypt(""), it.toString())) }
        network?.let { allParams.add(Pair(XorStrings.decrypt(""), it)) }
        networkName?.let { allParams.add(Pair(XorStrings.decrypt(""), it)) }

        // The version code is read from MediationCache at the moment of each call. It is left out
        // when either mediationData or versioncode is null.
        MediationCache.mediationData?.versioncode?.let {
            allParams.add(Pair(XorStrings.decrypt(""), it.toString()))
        }
        adType?.let { allParams.add(Pair(XorStrings.decrypt(""), it)) }
        // The in-house flag is written as a digit, so true logs "1" and false logs "0".
        isInHouse?.let { allParams.add(Pair(XorStrings.decrypt(""), (if (it) 1 else 0).toString())) }
        timeDiff?.let { allParams.add(Pair(XorStrings.decrypt(""), it.toString())) }
        isShowScene?.let { allParams.add(Pair(XorStrings.decrypt(""), it.toString())) }
        exceptionMsg?.let { allParams.add(Pair(XorStrings.decrypt(""), it)) }
        // realtimeStatus, isCache, isShowSuc, isReady and isExpired each choose between two
        // decrypted strings rather than using toString. Their logged form therefore depends on
        // those constants and not on Kotlin's Boolean text.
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
        // This is the one entry added with no null check. A null adSource is written as an empty
        // value, so the key is present in every logged map.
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
        // isPaid, isLoaded, adInfo, fillTime, sourceId, sourceType, adLoaded, errorCode and error
        // all default to null. Neither report nor reportCanShow passes them, so they reach the log
        // only when sendEvent is called directly. The Boolean and Long values among them are
        // written with toString.
        isPaid?.let { allParams.add(Pair(XorStrings.decrypt(""), it.toString())) }
        isLoaded?.let { allParams.add(Pair(XorStrings.decrypt(""), it.toString())) }
        adInfo?.let { allParams.add(Pair(XorStrings.decrypt(""), it)) }
        fillTime?.let { allParams.add(Pair(XorStrings.decrypt(""), it.toString())) }
        sourceId?.let { allParams.add(Pair(XorStrings.decrypt(""), it)) }
        sourceType?.let { allParams.add(Pair(XorStrings.decrypt(""), it)) }
        adLoaded?.let { allParams.add(Pair(XorStrings.decrypt(""), it.toString())) }
        errorCode?.let { allParams.add(Pair(XorStrings.decrypt(""), it)) }
        error?.let { allParams.add(Pair(XorStrings.decrypt(""), it)) }

        // toMap keeps insertion order. If two pairs share a key, the later one replaces the
        // earlier value, so the order of the adds above decides which value is logged.
        val logMap = allParams.toMap()
        // Each call makes one log call with the assembled map. The map, the level and the type are
        // handed over as they are, with nothing cached or batched in this object.
        Logger.log(eventLevel, eventType, logMap)
    }
}

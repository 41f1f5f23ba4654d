/*
 * Collects ad-loading telemetry in process-wide static state and sends sampled reports through
 * app.logging.Logger.report. Callers record per-place tags with putTag, per-tag lifecycle counts
 * with trackTagEvent, and request spans that move through phases via Span.onEvent and report
 * themselves. fillMetrics adds shared context to any outgoing parameter map: uptime offsets from
 * appStartTime and sessionStartTime, the global counters, the current page and span, the ready
 * cached ads for the place, and TagStats summed for that place. Five sampling checks gate the
 * different report kinds, and each caches its decision in its own flag on the HookImpl extension.
 * fillMetrics dereferences adPlaceStore directly, so that field must be assigned before any report
 * reaches fillMetrics.
 */
package app.ad.gate;

import android.os.Bundle;
import android.os.SystemClock;

import com.norrivex.miner.bean.config.AdPlaceData;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.ads3.AdController;
import app2.AppGlobals;
import app.ads.cache.AdPlaceCache;
import app.config3.ConfigManager;
import errors.AdErrorCode;
import app.extension.ExtensionHost;
import app.init.HookImpl;
import app.log.Logger;
import ads.request.CachedAd;
import app.strings.XorStrings;

public class Telemetry {


    public static final String TAG = XorStrings.decrypt("");

    public static final String TAG_MSG = XorStrings.decrypt("");

    public static final String TAG_START = XorStrings.decrypt("");

    public static final String TAG_REAL_START = XorStrings.decrypt("");

    public static final String TAG_SUC = XorStrings.decrypt("");

    public static final String TAG_ERROR = XorStrings.decrypt("");

    /**
     * Elapsed values are computed as SystemClock.uptimeMillis() minus this value, so it must be
     * set on that same clock; while it is 0 the elapsed values equal raw uptime.
     */
    public static long appStartTime = 0L;

    /**
     * Page, span and report times are expressed relative to this value, on the same uptime clock
     * as appStartTime.
     */
    public static long sessionStartTime = 0L;

    /**
     * Maps a place id to its tag value. All access synchronizes on this map, and every write
     * clears tagsJoined so that the joined form is rebuilt.
     */
    public static HashMap<String, String> tags = new HashMap<String, String>(5);

    /**
     * Keyed by span name concatenated with place id, so one place can own several entries;
     * TagStats.key holds only the place id, which is what fillMetrics matches on. Access
     * synchronizes on this map.
     */
    public static HashMap<String, TagStats> tagStats = new HashMap<String, TagStats>();

    /**
     * Cache for getTagsJoined; an empty string means stale and triggers a rebuild on the next
     * read.
     */
    public static String tagsJoined = "";

    /**
     * Post-increment, so the first call returns 0 and leaves requestCount at 1. The Span
     * constructor calls this and ignores the result, so every new Span is counted as a request.
     */
    public static int requestId() {
        return requestCount++;
    }

    public static int requestCount = 0;

    /**
     * Incremented by Span.onEvent each time a span receives a non-empty page.
     */
    public static int loadCount = 0;

    /**
     * Incremented by Span.onEvent on each first-time event that arrives while the span is not
     * finished.
     */
    public static int loadedCount = 0;

    /**
     * Rebuilds only when the cache is empty and the map is not. Pairs are joined in HashMap
     * iteration order, and entries with a null key or value are skipped. If every value is null
     * the result stays empty, so the rebuild is repeated on each call.
     */
    public static String getTagsJoined() {
        synchronized (tags) {
            if (tagsJoined.isEmpty()
                    && tags.size() > 0) {
                String joined = "";
                Set<String> keys = tags.keySet();
                if (keys != null
                        && keys.size() > 0) {
                    String key;
                    String value;
                    for (Iterator iter = keys.iterator(); iter.hasNext(); ) {
                        key = (String) iter.next();
                        value = tags.get(key);
                        if (key != null
                                && value != null) {
                            if (joined.isEmpty()) {
                                joined = key + XorStrings.decrypt("") + value;
                            } else {
                                joined += XorStrings.decrypt("") + key + XorStrings.decrypt("") + value;
                            }
                        }
                    }
                }
                // Assigned inside the lock so that a concurrent putTag, which clears the cache
                // under the same lock, cannot be overwritten by a stale rebuild.
                Telemetry.tagsJoined = joined;
                if (AppGlobals.sIsDebuggable) {
                    Logger.d(TAG, XorStrings.decrypt(""),
                            Telemetry.tagsJoined, tags);
                }
            }
        }
        return Telemetry.tagsJoined;
    }

    // Each flag is decided once: the current time modulo 10000 is compared with the configured threshold.
    public static boolean isEventSampled() {
        // Returns false when no extension is installed. Because the current time is positive, the
        // remainder lies in 0..9999 and the comparison is inclusive: a ratio of 4321 samples 4322
        // of the 10000 remainders, a ratio of 9999 or more always samples, and a negative ratio
        // never does. A flag of -1 means not yet decided.
        HookImpl hi = (HookImpl) ExtensionHost.extension;
        if (hi != null) {
            if (hi.eventFlag == -1) {
                hi.eventFlag = (System.currentTimeMillis() % 10000) <= ConfigManager.INSTANCE.
                        getConfig().getAdConfig().getProcessRatio() ? 1 : 0;
                if (AppGlobals.sIsDebuggable) {
                    Logger.d(XorStrings.decrypt(""), XorStrings.decrypt(""), hi.eventFlag);
                }
            }
            if (hi.eventFlag == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scheme with its own flag and ratio. It gates logMapEvent and is decided at a different
     * moment, so it is independent of the other flags.
     */
    public static boolean isPageSampled() {
        HookImpl hi = (HookImpl) ExtensionHost.extension;
        if (hi != null) {
            if (hi.pageFlag == -1) {
                hi.pageFlag = (System.currentTimeMillis() % 10000) <= ConfigManager.INSTANCE.
                        getConfig().getAdConfig().getReachDetailInfoRatio() ? 1 : 0;
                if (AppGlobals.sIsDebuggable) {
                    Logger.d(XorStrings.decrypt(""), XorStrings.decrypt(""), hi.pageFlag);
                }
            }
            if (hi.pageFlag == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scheme with its own flag. It gates only the TagStats update in trackTagEvent, not that
     * method's report.
     */
    public static boolean isTimingSampled() {
        HookImpl hi = (HookImpl) ExtensionHost.extension;
        if (hi != null) {
            if (hi.timingFlag == -1) {
                hi.timingFlag = (System.currentTimeMillis() % 10000) <= ConfigManager.INSTANCE.
                        getConfig().getAdConfig().getComplexLoaderRatio() ? 1 : 0;
                if (AppGlobals.sIsDebuggable) {
                    Logger.d(XorStrings.decrypt(""), XorStrings.decrypt(""), hi.timingFlag);
                }
            }
            if (hi.timingFlag == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scheme with its own flag. It gates both logEventWithBundle and logEventWithMessage.
     */
    public static boolean isLoadSampled() {
        HookImpl hi = (HookImpl) ExtensionHost.extension;
        if (hi != null) {
            if (hi.loadFlag == -1) {
                hi.loadFlag = (System.currentTimeMillis() % 10000) <= ConfigManager.INSTANCE.
                        getConfig().getAdConfig().getReqBlockRatio() ? 1 : 0;
                if (AppGlobals.sIsDebuggable) {
                    Logger.d(XorStrings.decrypt(""), XorStrings.decrypt(""), hi.loadFlag);
                }
            }
            if (hi.loadFlag == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scheme with its own flag. It gates the report that trackTagEvent sends after its
     * counter update.
     */
    public static boolean isDebugSampled() {
        HookImpl hi = (HookImpl) ExtensionHost.extension;
        if (hi != null) {
            if (hi.debugFlag == -1) {
                hi.debugFlag = (System.currentTimeMillis() % 10000) <= ConfigManager.INSTANCE.
                        getConfig().getAdConfig().getReqDetailInfoRatio() ? 1 : 0;
                if (AppGlobals.sIsDebuggable) {
                    Logger.d(XorStrings.decrypt(""), XorStrings.decrypt(""), hi.debugFlag);
                }
            }
            if (hi.debugFlag == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Read by fillMetrics to count ready cached ads; it must be non-null before fillMetrics runs.
     */
    public static AdPlaceCache adPlaceStore = null;

    /**
     * Sends one report only when load sampling is on. The message comes from the Bundle under
     * TAG_MSG, defaulting to empty, and null op or placeId become empty strings. error must be
     * non-null, because its code and subCode are read on both the sampled path and the debuggable
     * unsampled path.
     */
    public static void logEventWithBundle(AdErrorCode error, String op, String placeId, Bundle b) {
        if (!isLoadSampled()) {
            if (AppGlobals.sIsDebuggable) {
                Logger.d(TAG, XorStrings.decrypt(""),
                        error.code, error.subCode, op, placeId);
            }
            return;
        }

        String msg = "";
        if (b != null) {
            msg = b.getString(TAG_MSG, "");
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(XorStrings.decrypt(""), error.code + "");
        params.put(XorStrings.decrypt(""), error.subCode + "");
        params.put(XorStrings.decrypt(""), placeId != null ? placeId : "");
        params.put(XorStrings.decrypt(""), op != null ? op : "");
        params.put(XorStrings.decrypt(""), msg != null ? msg : "");
        if (AppGlobals.sIsDebuggable) {
            Logger.d(TAG, XorStrings.decrypt(""),
                    params.toString()
            );
        }
        app.logging.Logger.report(XorStrings.decrypt(""),
                XorStrings.decrypt(""), params);
    }

    /**
     * Follows the same gate and layout as logEventWithBundle, but takes the reason where that
     * method takes a place id, and adds one constant entry. No fillMetrics context is attached.
     */
    public static void logEventWithMessage(AdErrorCode error, String reason, String op, String msg) {
        if (!isLoadSampled()) {
            if (AppGlobals.sIsDebuggable) {
                Logger.d(TAG, XorStrings.decrypt(""),
                        error.code, error.subCode, msg);
            }
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(XorStrings.decrypt(""), error.code + "");
        params.put(XorStrings.decrypt(""), error.subCode + "");
        params.put(XorStrings.decrypt(""), reason != null ? reason : "");
        params.put(XorStrings.decrypt(""), op != null ? op : "");
        params.put(XorStrings.decrypt(""), msg != null ? msg : "");
        params.put(XorStrings.decrypt(""), XorStrings.decrypt(""));
        if (AppGlobals.sIsDebuggable) {
            Logger.d(TAG, XorStrings.decrypt(""),
                    params.toString()
            );
        }
        app.logging.Logger.report(XorStrings.decrypt(""),
                XorStrings.decrypt(""), params);
    }

    /**
     * Ignores a null or empty place id. A null value is stored, but getTagsJoined skips it.
     */
    public static void putTag(String placeId, String value) {
        if (placeId == null
                || placeId.isEmpty()) {
            return;
        }
        if (AppGlobals.sIsDebuggable) {
            Logger.d(TAG, XorStrings.decrypt(""),
                    placeId, value);
        }
        synchronized (tags) {
            tags.put(placeId, value);
            tagsJoined = "";
        }
    }

    /**
     * Mutates v in place and does nothing when v is null. The place id is looked up in v under a
     * fixed key and defaults to empty when absent; that same id selects both the cached ads and
     * the TagStats that are summed.
     */
    public static void fillMetrics(Map<String, String> v) {
        if (v == null) {
            return;
        }

        long curTime = SystemClock.uptimeMillis();

        v.put(XorStrings.decrypt(""), curTime - appStartTime + "");
        v.put(XorStrings.decrypt(""), curTime - sessionStartTime + "");
        v.put(XorStrings.decrypt(""), requestCount + "");
        v.put(XorStrings.decrypt(""), loadCount + "");
        v.put(XorStrings.decrypt(""), loadedCount + "");
        v.put(XorStrings.decrypt(""), getTagsJoined());

        // The static is copied into a local once, so both entries read the same span even if
        // currentPage is reassigned meanwhile.
        Telemetry.Span curPage = currentPage;
        if (curPage != null) {
            v.put(XorStrings.decrypt(""), curPage.page);
            v.put(XorStrings.decrypt(""), curPage.lastTime - sessionStartTime + "");
        }

        Telemetry.Span curSpan = currentSpan;
        if (curSpan != null) {
            v.put(XorStrings.decrypt(""), curSpan.startTime - sessionStartTime + "");
            // firstTime stays 0 until the first-time event, so the raw difference is negative; for
            // example, a sessionStartTime of 5000 gives -5000, which is clamped to 0.
            long ft = curSpan.firstTime - sessionStartTime;
            v.put(XorStrings.decrypt(""), (ft <= 0 ? 0 : ft) + "");
            v.put(XorStrings.decrypt(""), curSpan.page);
            v.put(XorStrings.decrypt(""), curSpan.phase);
        }

        String placeId = v.getOrDefault(XorStrings.decrypt(""), "");
        String readyKey = XorStrings.decrypt("");
        // getCachedAds must return a non-null list, and each element is cast to AdController so
        // that isReady can be read.
        ArrayList<CachedAd> cachedAds = adPlaceStore.getCachedAds(placeId);
        int readyCount = 0;
        if (!cachedAds.isEmpty()) {
            for (int idx = 0; idx < cachedAds.size(); idx++) {
                if (((AdController<AdPlaceData>) cachedAds.get(idx)).isReady()) {
                    readyCount++;
                }
            }
        }
        v.put(readyKey, readyCount + "");

        // Sums every TagStats whose key equals placeId, even across different span names, and
        // joins their last tags and pages with a separator. For example, entries with startCount 2
        // and 3 give 5. With no place id or no entries, the seven keys are still written as zeros
        // and empty strings.
        synchronized (Telemetry.tagStats) {
            String s_tag = "";
            String s_page = "";
            String s_sucTag = "";
            int s_startCount = 0;
            int s_realStartCount = 0;
            int s_suc = 0;
            int s_err = 0;
            if (placeId == null
                    || placeId.isEmpty()
                    || Telemetry.tagStats == null
                    || Telemetry.tagStats.size() <= 0) {
            } else {
                Collection<TagStats> tgStats = Telemetry.tagStats.values();
                if (tgStats == null
                        || tgStats.size() <= 0) {
                } else {
                    String key;
                    for (TagStats sta : tgStats) {
                        if (sta != null
                                && (key = sta.key) != null
                                && placeId.equals(key)) {
                            s_startCount += sta.startCount;
                            s_realStartCount += sta.realStartCount;
                            s_suc += sta.successCount;
                            s_err += sta.errorCount;

                            if (s_tag.isEmpty()) {
                                s_tag = sta.lastTag;
                            } else {
                                s_tag += XorStrings.decrypt("") + sta.lastTag;
                            }
                            if (s_page.isEmpty()) {
                                s_page = sta.lastPage;
                            } else {
                                s_page += XorStrings.decrypt("") + sta.lastPage;
                            }
                            if (s_sucTag.isEmpty()) {
                                s_sucTag = sta.lastSuccessTag;
                            } else {
                                s_sucTag += XorStrings.decrypt("") + sta.lastSuccessTag;
                            }
                        }
                    }
                }
            }
            v.put(XorStrings.decrypt(""), s_startCount + "");
            v.put(XorStrings.decrypt(""), s_suc + "");
            v.put(XorStrings.decrypt(""), s_err + "");
            v.put(XorStrings.decrypt(""), s_realStartCount + "");
            v.put(XorStrings.decrypt(""), s_tag);
            v.put(XorStrings.decrypt(""), s_page);
            v.put(XorStrings.decrypt(""), s_sucTag);
        }
    }

    /**
     * When page sampling is on and params is non-null, adds metrics to the caller's map, which the
     * caller sees through that mutation, and logs it when debuggable. This method makes no report
     * call itself.
     */
    public static void logMapEvent(String reason, String op, Map<String, String> params) {
        if (!isPageSampled()
                || params == null) {
            if (AppGlobals.sIsDebuggable) {
                Logger.d(TAG, XorStrings.decrypt(""),
                        reason, op, XorStrings.decrypt(params != null ? "" : ""));
            }

        } else {
            fillMetrics(params);
            if (AppGlobals.sIsDebuggable) {
                Logger.d(TAG, XorStrings.decrypt(""),
                        reason, op, params);
            }
        }
    }

    /**
     * Runs two independent stages. The first is the TagStats update, when timing is sampled; the
     * second is a report, when debug is sampled. If the first stage is skipped, tagStats stays
     * null and the report carries only the call arguments. op must be non-null because its class
     * is read.
     */
    public static void trackTagEvent(String tag, String op, String pendingSpanName, String pendingSpanPage, String placeId, String value, String params, String reason) {
        Telemetry.TagStats tagStats = null;
        if (!isTimingSampled()) {
        } else {
            synchronized (Telemetry.tagStats) {
                // The key is plain string concatenation, so a null span name or place id
                // contributes "null". For example, span "A" and place "p1" give key "Ap1", whose
                // key field is "p1".
                tagStats = Telemetry.tagStats.get(pendingSpanName + placeId);
                if (tagStats == null) {
                    tagStats = new TagStats();
                    tagStats.key = placeId;
                    Telemetry.tagStats.put(pendingSpanName + placeId, tagStats);
                }

                // lastTag is updated for any tag, including tags that match none of the four
                // constants below.
                tagStats.lastTag = tag;
                if (TAG_START.equals(tag)) {
                    ++tagStats.startCount;
                    tagStats.startElapsed = SystemClock.uptimeMillis() - appStartTime;

                } else if (TAG_REAL_START.equals(tag)) {
                    ++tagStats.realStartCount;
                    tagStats.realStartElapsed = SystemClock.uptimeMillis() - appStartTime;
                    tagStats.lastPage = value;
                    if (tagStats.startCount > 0) {
                        // Real starts are taken as a share of starts, formatted in the default
                        // locale with up to two fraction digits. For example, 3 of 4 gives "75%"
                        // and 2 of 3 gives "66.67%". The rate stays empty until at least one start
                        // exists.
                        float v = (float) tagStats.realStartCount / tagStats.startCount;
                        NumberFormat ftr = NumberFormat.getPercentInstance();
                        ftr.setMinimumFractionDigits(0);
                        ftr.setMaximumFractionDigits(2);
                        tagStats.realStartRate = ftr.format(v);
                    }

                } else if (TAG_SUC.equals(tag)) {
                    ++tagStats.successCount;
                    tagStats.lastSuccessTag = value;
                    tagStats.endElapsed = SystemClock.uptimeMillis() - appStartTime;
                    if (tagStats.realStartCount > 0) {
                        // Successes are measured against real starts, not against starts, so the
                        // rate can exceed 100%; for example, 3 successes against 2 real starts
                        // give "150%".
                        float v = (float) tagStats.successCount / tagStats.realStartCount;
                        NumberFormat ftr = NumberFormat.getPercentInstance();
                        ftr.setMinimumFractionDigits(0);
                        ftr.setMaximumFractionDigits(2);
                        tagStats.successRate = ftr.format(v);
                    }

                } else if (TAG_ERROR.equals(tag)) {
                    // Errors only increment the count and stamp the end time, so no error rate is
                    // kept.
                    ++tagStats.errorCount;
                    tagStats.endElapsed = SystemClock.uptimeMillis() - appStartTime;

                }
            }
        }

        // This gate is decided separately from the timing gate, so a report can be sent without
        // counters, and counters can be updated without any report.
        if (!isDebugSampled()) {
            if (AppGlobals.sIsDebuggable) {
                Logger.d(TAG, XorStrings.decrypt(""),
                        tag, pendingSpanName, value, placeId
                );
            }
            return;
        }


        HashMap<String, String> params_ = new HashMap<String, String>();
        params_.put(XorStrings.decrypt(""), tag);
        params_.put(XorStrings.decrypt(""), pendingSpanName != null ? pendingSpanName : "");
        params_.put(XorStrings.decrypt(""), pendingSpanPage != null ? pendingSpanPage : "");
        params_.put(XorStrings.decrypt(""), placeId != null ? placeId : "");
        params_.put(XorStrings.decrypt(""), value != null ? value : "");
        params_.put(XorStrings.decrypt(""), params != null ? params : "");
        params_.put(XorStrings.decrypt(""), reason != null ? reason : "");
        params_.put(XorStrings.decrypt(""), op.getClass().getSimpleName());
        if (tagStats != null) {
            params_.put(XorStrings.decrypt(""), tagStats.startCount + "");
            params_.put(XorStrings.decrypt(""), tagStats.successCount + "");
            params_.put(XorStrings.decrypt(""), tagStats.realStartCount + "");
            params_.put(XorStrings.decrypt(""), tagStats.errorCount + "");
            params_.put(XorStrings.decrypt(""), tagStats.successRate);
            params_.put(XorStrings.decrypt(""), tagStats.realStartRate);
            params_.put(XorStrings.decrypt(""), tagStats.lastPage);
            params_.put(XorStrings.decrypt(""), tagStats.lastSuccessTag);
            params_.put(XorStrings.decrypt(""), tagStats.startElapsed + "");
            // Offset of the session start from the app start, on the uptime clock.
            params_.put(XorStrings.decrypt(""), sessionStartTime - appStartTime + "");
            params_.put(XorStrings.decrypt(""), tagStats.realStartElapsed + "");
            params_.put(XorStrings.decrypt(""), tagStats.endElapsed + "");
            // Any stage that has not yet happened leaves its elapsed value at 0, so these
            // differences can be negative; for example, a start at 1200 with no success yet gives
            // 0 - 1200 = -1200.
            params_.put(XorStrings.decrypt(""), tagStats.realStartElapsed - tagStats.startElapsed + "");
            params_.put(XorStrings.decrypt(""), tagStats.endElapsed - tagStats.startElapsed + "");

            params_.put(XorStrings.decrypt(""), getTagsJoined());
        }

        if (AppGlobals.sIsDebuggable) {
            Logger.d(TAG, XorStrings.decrypt(""),
                    params_.toString()
            );
        }
        app.logging.Logger.report(XorStrings.decrypt(""),
                XorStrings.decrypt(""), params_);
    }

    /**
     * Spans keyed by name; access synchronizes on this map. A span removes the entry under its own
     * name when it reaches a terminal phase.
     */
    public static HashMap<String, Span> spans = new HashMap<String, Span>();

    /**
     * Read by fillMetrics for span start, first time, page and phase.
     */
    public static Span currentSpan = null;

    public static Span lastSpan = null;

    /**
     * Set by Span.onEvent when a span receives a non-empty page; fillMetrics reports its page and
     * last time.
     */
    public static Span currentPage = null;

    /**
     * Cleared when a span becomes the current page.
     */
    public static Span pendingSpan = null;



    /**
     * Tracks one request. All times come from the uptime clock and are 0 until the matching event
     * arrives; report and fillMetrics read these fields.
     */
    public static final class Span {

        /**
         * Shared by all spans and pre-incremented, so the first span gets seq 1.
         */
        public static int idCounter;

        public long startTime = 0L;

        public long firstTime = 0L;

        public long lastTime = 0L;

        public boolean finished = false;

        public String errorCode = "";

        public String name = "";

        public String message = "";

        public String page = "";

        public String state = "";

        public String phase = "";

        public int seq = 0;

        public long duration = 0L;


        /**
         * Counts as one request through requestId and stamps the start time on the uptime clock.
         */
        public Span(String spanName) {
            requestId();
            name = spanName;
            startTime = SystemClock.uptimeMillis();
            seq = ++idCounter;
        }



        /**
         * Sends only when event sampling is on. The start time is reported relative to the
         * session, while first and last times are reported relative to the span's own start, or 0
         * when unset; for example, a start of 10000 and a first time of 10350 give 350.
         * fillMetrics then adds global context, so adPlaceStore must be set.
         */
        public final void report(String reason) {
            if (!Telemetry.isEventSampled()) {
                if (AppGlobals.sIsDebuggable) {
                    Logger.d(XorStrings.decrypt(""), XorStrings.decrypt(""));
                }
                return;
            }


            HashMap<String, String> params = new HashMap<String, String>();
            params.put(XorStrings.decrypt(""), message);
            params.put(XorStrings.decrypt(""), name);
            params.put(XorStrings.decrypt(""), (startTime - Telemetry.sessionStartTime) + "");
            long ft = firstTime > 0L ? firstTime - startTime : 0L;
            params.put(XorStrings.decrypt(""), ft + "");
            long lt = lastTime > 0 ? lastTime - startTime : 0L;
            params.put(XorStrings.decrypt(""), lt + "");
            params.put(XorStrings.decrypt(""), XorStrings.decrypt(finished ? "" : ""));
            params.put(XorStrings.decrypt(""), errorCode);
            params.put(XorStrings.decrypt(""), page);
            params.put(XorStrings.decrypt(""), state);
            params.put(XorStrings.decrypt(""), phase);
            params.put(XorStrings.decrypt(""), seq + "");

            fillMetrics(params);

            if (AppGlobals.sIsDebuggable) {
                Logger.d(XorStrings.decrypt(""), XorStrings.decrypt(""), reason, params);
            }

            app.logging.Logger.report(XorStrings.decrypt(""), reason, params);
        }



        /**
         * Dispatches on the event type by comparing it with fixed constants. params is a raw Map
         * whose values are cast to String, so a non-String value throws ClassCastException, and a
         * key mapped to null yields null rather than the default.
         */
        public void onEvent(String eventType, Map params) {
            if (XorStrings.decrypt("").equals(eventType)) {
                if (params != null) {
                    message = (String) params.getOrDefault(XorStrings.decrypt(""), "");
                }
                report(XorStrings.decrypt(""));
            } else if (XorStrings.decrypt("").equals(eventType)) {
                // Overwritten on every such event; loadedCount is counted again each time while
                // the span is unfinished.
                firstTime = SystemClock.uptimeMillis();
                if (!finished) {
                    ++Telemetry.loadedCount;
                }
            } else if (XorStrings.decrypt("").equals(eventType)) {
                finished = true;
            } else if (XorStrings.decrypt("").equals(eventType)) {
                if (params != null) {
                    errorCode = (String) params.getOrDefault(XorStrings.decrypt(""), "");
                }
            } else if (XorStrings.decrypt("").equals(eventType)) {
                // A null, empty or sentinel page resets page to "" and leaves currentPage alone.
                // Any other page makes this span the current page, clears pendingSpan, counts a
                // load and stamps lastTime. A report follows in both cases, but only when params
                // is non-null.
                if (params != null) {
                    String state_ = (String) params.getOrDefault(XorStrings.decrypt(""), "");
                    page = (String) params.getOrDefault(XorStrings.decrypt(""), "");
                    if (page == null
                            || page.isEmpty()
                            || page.equals(XorStrings.decrypt(""))
                    ) {
                        page = "";

                    } else {
                        currentPage = this;
                        pendingSpan = null;
                        ++Telemetry.loadCount;
                        lastTime = SystemClock.uptimeMillis();
                        if (AppGlobals.sIsDebuggable) {
                            Logger.d(XorStrings.decrypt(""), XorStrings.decrypt(""), currentPage.name);
                        }
                    }
                    report(XorStrings.decrypt(""));
                }
            } else if (XorStrings.decrypt("").equals(eventType)) {
                if (params != null) {
                    state = (String) params.getOrDefault(XorStrings.decrypt(""), "");
                    // A null, empty or sentinel state is normalized to an empty string.
                    if (state == null
                            || state.isEmpty()
                            || state.equals(XorStrings.decrypt(""))
                    ) {
                        state = "";
                    }
                }
            }

            // Terminal phase events record the phase, send a report and then drop this span's name
            // from spans. The removal is by name, so it removes whatever span is currently
            // registered under that name.
            if (XorStrings.decrypt("").equals(eventType)
                    || XorStrings.decrypt("").equals(eventType)
                    || XorStrings.decrypt("").equals(eventType)
                    || XorStrings.decrypt("").equals(eventType)
                    || XorStrings.decrypt("").equals(eventType)
                    || XorStrings.decrypt("").equals(eventType))
            {
                phase = eventType;
                if (params != null) {
                    String detail = (String) params.getOrDefault(XorStrings.decrypt(""), "");
                }
                report(XorStrings.decrypt(""));
                synchronized (spans) {
                    if (AppGlobals.sIsDebuggable) {
                        Logger.d(XorStrings.decrypt(""), XorStrings.decrypt(""), name, phase);
                    }
                    spans.remove(name);
                }
            }
        }
    }

    /**
     * Counters for one span-name and place pair. Elapsed values are offsets from appStartTime, and
     * both rates remain empty until their denominator is positive.
     */
    public static final class TagStats {

        public String key;

        public int startCount = 0;

        public int realStartCount = 0;

        public int successCount = 0;

        public int errorCount = 0;

        public String lastTag = "";

        public String lastSuccessTag = "";

        public String lastPage = "";

        public long startElapsed = 0L;

        public long realStartElapsed = 0L;

        public long endElapsed = 0L;

        public String successRate = "";

        public String realStartRate = "";
    }
}

/*
 * Decides whether an ad show request should be rejected as a likely duplicate, using spans held in
 * Telemetry, and reports each rejection. canShowAd returns true when the show is rejected and
 * false when it may go ahead. markPending stamps a span with the current uptime and makes it
 * Telemetry.pendingSpan, which the second check mode in canShowAd then reads, so that mode applies
 * only after markPending has run. Both methods are static and share Telemetry's state.
 */
package app.ad.gate;

import android.os.SystemClock;

import ad.AdBase;
import app.config3.ConfigManager;
import app2.AppGlobals;
import errors.AdErrorCode;
import app.extension.ExtensionHost;
import app.log.Logger;
import app.strings.XorStrings;
import ads.tracking.AdEventReporter;

/**
 * 广告展示拦截器
 * 拦截疑似重复广告
 */
public class AdShowGate {

    /**
     * Returns true to reject the show; start is an elapsedRealtime stamp used only for the
     * reported elapsed time, and a value of 0 or less reports 0.
     */
    public static boolean canShowAd(String adType, String placementName, long start, String scenario) {
        boolean res = false;

        // Mode 1 rejects when the current page span is still open (empty phase), has the same ad
        // type, belongs to a different placement and was stamped within 30 s; for example,
        // lastTime 10000 and now 35000 gives 25000, which is within 30000, so the show is
        // rejected.
        if (ExtensionHost.extension != null && ConfigManager.INSTANCE.getConfig().getAdConfig().getAdShowRepeatOpt() == 1) {
            if (adType != null
                    && (adType.equals(XorStrings.decrypt("")) || adType.equals(XorStrings.decrypt("")))) {
                var span = Telemetry.currentPage;
                // 如果Page里有未关闭的Span，新的广告便不合理
                if (span != null && (span.phase == null || span.phase.isEmpty())
                        && (span.message != null && span.message.equals(adType))
                        && (span.name == null || !span.name.equals(placementName))
                        && span.lastTime > 0) {
                    if (SystemClock.uptimeMillis() - span.lastTime <= 30000) {
                        res = true;
                    }
                }
            }
        }

        // Mode 2 applies only when no page span is current and checks the pending span against a
        // 15 s window; the two modes never both run because the option holds one value.
        if (ExtensionHost.extension != null && ConfigManager.INSTANCE.getConfig().getAdConfig().getAdShowRepeatOpt() == 2) {
            if (adType != null
                    && (adType.equals(XorStrings.decrypt("")) || adType.equals(XorStrings.decrypt("")))) {
                var span = Telemetry.currentPage;
                var detSpan = Telemetry.pendingSpan;
                if (span == null
                        && detSpan != null && (detSpan.phase == null || detSpan.phase.isEmpty())
                        && (detSpan.message != null && detSpan.message.equals(adType))
                        && (detSpan.name == null || !detSpan.name.equals(placementName))
                        && detSpan.duration > 0) {
                    // duration holds the uptime stamp written by markPending, not a length of
                    // time.
                    if (SystemClock.uptimeMillis() - detSpan.duration <= 15000) {
                        res = true;
                    }
                }
            }
        }

        // Only rejected shows are reported and logged; an allowed show leaves no trace here.
        if (res) {
            AdErrorCode errorCode = AdErrorCode.SHOW_ERROR_ONE_AD_IS_SHOWING;
            // The elapsed time uses elapsedRealtime while the windows above use uptimeMillis, so
            // start must come from elapsedRealtime for this figure to be consistent.
            AdEventReporter.INSTANCE.report(
                    placementName,
                    XorStrings.decrypt(""),
                    null,
                    adType,
                    false,
                    0L,
                    errorCode.code,
                    errorCode.message,
                    null,
                    null,
                    "",
                    Boolean.FALSE,
                    start > 0 ? SystemClock.elapsedRealtime() - start : 0L,
                    null,
                    null,
                    Boolean.FALSE,
                    adType,
                    Boolean.FALSE,
                    "",
                    Boolean.FALSE,
                    "",
                    scenario
            );

            if (AppGlobals.sIsDebuggable) {
                Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""), adType, placementName);
            }
        }

        return res;
    }

    /**
     * 标记即将展示的广告
     */
    public static void markPending(String fullAdId, AdBase ad) {
        if (AppGlobals.sIsDebuggable) {
            Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""),
                    fullAdId, ad != null ? ad.type : "", ad != null ? ad.placementId : "");
        }

        // The lookup and the pendingSpan assignment happen under the spans map lock; an unknown id
        // leaves the previous pendingSpan in place.
        synchronized (Telemetry.spans) {
            var span = Telemetry.spans.get(fullAdId);
            if (span != null) {
                span.duration = SystemClock.uptimeMillis();
                Telemetry.pendingSpan = span;
                if (AppGlobals.sIsDebuggable) {
                    Logger.log(
                            Telemetry.TAG,
                            XorStrings.decrypt(""),
                            span.name, ad != null ? ad.placementId : ""
                    );
                }
            }
        }
    }
}

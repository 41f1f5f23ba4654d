// Stand-in for the TikTok Business SDK's ad revenue event.
package com.tiktok.appevents.base;

import org.json.JSONObject;

public class TTAdRevenueEvent extends TTBaseEvent {
    TTAdRevenueEvent(JSONObject revenue) {
        super("AdRevenue", revenue);
    }

    public static Builder newBuilder(JSONObject revenue) {
        return new Builder(revenue);
    }

    public static class Builder {
        final JSONObject revenue;

        Builder(JSONObject revenue) {
            this.revenue = revenue;
        }

        public TTAdRevenueEvent build() {
            return new TTAdRevenueEvent(revenue);
        }
    }
}

// Stand-in for the Adjust SDK's configuration: keeps what it is given.
package com.adjust.sdk;

import android.content.Context;

import java.util.List;

public class AdjustConfig {
    public final Context context;
    public final String appToken;
    public final String environment;
    public boolean costDataInAttribution;
    public LogLevel logLevel;
    public OnAttributionChangedListener onAttributionChangedListener;
    public String fbAppId;
    public List<String> urlStrategyDomains;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void enableCostDataInAttribution() {
        costDataInAttribution = true;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        this.onAttributionChangedListener = listener;
    }

    public void setFbAppId(String fbAppId) {
        this.fbAppId = fbAppId;
    }

    /**
     * The two flags are ignored here; the real Adjust SDK uses them to shape the endpoints it
     * sends to.
     */
    public void setUrlStrategy(List<String> domains, boolean useSubdomains, boolean isDataResidency) {
        this.urlStrategyDomains = domains;
    }
}

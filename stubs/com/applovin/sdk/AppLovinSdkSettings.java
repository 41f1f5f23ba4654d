// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): SDK settings, kept as set.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private boolean muted;
    private boolean verboseLogging;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }
}

// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): what initialize is handed.
package com.applovin.sdk;

import android.content.Context;

import java.util.List;

public class AppLovinSdkInitializationConfiguration {
    public final String sdkKey;
    public final String mediationProvider;
    public final List<String> testDeviceAdvertisingIds;

    private AppLovinSdkInitializationConfiguration(Builder b) {
        sdkKey = b.sdkKey;
        mediationProvider = b.mediationProvider;
        testDeviceAdvertisingIds = b.testDeviceAdvertisingIds;
    }

    public static Builder builder(String sdkKey, Context context) {
        return new Builder(sdkKey);
    }

    public static class Builder {
        private final String sdkKey;
        private String mediationProvider;
        private List<String> testDeviceAdvertisingIds;

        Builder(String sdkKey) {
            this.sdkKey = sdkKey;
        }

        public Builder setMediationProvider(String mediationProvider) {
            this.mediationProvider = mediationProvider;
            return this;
        }

        public Builder setTestDeviceAdvertisingIds(List<String> ids) {
            this.testDeviceAdvertisingIds = ids;
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration(this);
        }
    }
}

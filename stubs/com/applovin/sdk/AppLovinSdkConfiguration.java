// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): the configuration the SDK answers with.
// With no ad server to place the device, the country is the device locale's.
package com.applovin.sdk;

import java.util.Locale;

public class AppLovinSdkConfiguration {
    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }
}

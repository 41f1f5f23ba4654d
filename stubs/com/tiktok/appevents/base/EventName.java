// Stand-in for the TikTok Business SDK's standard event names.
package com.tiktok.appevents.base;

public enum EventName {
    IN_APP_AD_IMPR
}

// Stand-in for the TikTok Business SDK's event: a name with properties.
package com.tiktok.appevents.base;

import org.json.JSONException;
import org.json.JSONObject;

public class TTBaseEvent {
    public final String eventName;
    public final JSONObject properties;

    protected TTBaseEvent(String eventName, JSONObject properties) {
        this.eventName = eventName;
        this.properties = properties;
    }

    public static Builder newBuilder(String eventName) {
        return new Builder(eventName);
    }

    @Override
    public String toString() {
        return eventName + " " + properties;
    }

    public static class Builder {
        final String eventName;
        final JSONObject properties = new JSONObject();

        Builder(String eventName) {
            this.eventName = eventName;
        }

        public Builder addProperty(String key, Object value) {
            try {
                properties.put(key, value);
            } catch (JSONException ignored) {
                // a property without a name is left out
            }
            return this;
        }

        public TTBaseEvent build() {
            return new TTBaseEvent(eventName, properties);
        }
    }
}

/*
 * Implements JsonCodec on one shared, statically built Gson instance. parse converts a JSON string
 * into a given class and returns null on any exception. It logs each failure and, in a sampled
 * share of cases, also reports the class name and a capped copy of the input. parseObject reuses
 * parse for JsonObject. toJson serializes through the same Gson and returns a fixed string on
 * error. The sampling decision is made once per parser instance and cached in sampleState.
 */
package com.norrivex.miner.json_gson;

import com.norrivex.miner.base.ad.AdLogUtils;

import app2.AppGlobals;
import json.JsonCodec;
import app.log.Logger;
import app.numeric.ZeroValueA;
import app.numeric.NullValue;
import app.numeric.ZeroValueB;
import app.numeric.ZeroShortValue;
import app.numeric.ZeroValueC;
import app.strings.XorStrings;
import text.StringUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;

public class MyJsonParser implements JsonCodec {
    /**
     * The five numeric value types serialize through NumberTypeAdapter as plain numbers. Field and
     * Method classes are skipped entirely.
     */
    public static Gson GSON = new GsonBuilder().registerTypeAdapter(ZeroShortValue.class, new NumberTypeAdapter()).registerTypeAdapter(ZeroValueB.class, new NumberTypeAdapter()).registerTypeAdapter(ZeroValueC.class, new NumberTypeAdapter()).registerTypeAdapter(NullValue.class, new NumberTypeAdapter()).registerTypeAdapter(ZeroValueA.class, new NumberTypeAdapter()).setExclusionStrategies(new ExclusionStrategy() {
        public boolean shouldSkipClass(Class<?> cls) {
            return cls == Field.class || cls == Method.class;
        }

        public boolean shouldSkipField(FieldAttributes fieldAttributes) {
            return false;
        }
    }).disableHtmlEscaping().serializeSpecialFloatingPointValues().excludeFieldsWithModifiers(128, 8).create();
    public static final String TAG = XorStrings.decrypt("");
    /**
     * -1 means undecided, 1 means report failures, and 0 means only log them.
     */
    public int sampleState = -1;

    /**
     * Any Throwable from close is logged under TAG and swallowed. A null argument throws
     * NullPointerException inside the try, so it is caught and logged too.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (Throwable e) {
            Logger.exception(TAG, e);
        }
    }

    /**
     * Gson returns null for null or empty input without throwing. Otherwise a failure is caught
     * here and mapped to null, so callers must check the result.
     */
    public <T> T parse(String str, Class<T> cls) {
        T fromJson;
        try {
            fromJson = GSON.fromJson(str, cls);
        } catch (Exception e) {
            // Reporting needs both the class and the input to be non-null; otherwise the failure
            // is only logged.
            if (cls != null) {
                if (str != null) {
                    // Decided at the first failure and reused for every later one. For example, a
                    // clock value whose remainder mod 10000 is 57 satisfies 57 ≤ 100, so
                    // sampleState becomes 1. Remainders 0 through 100 give 101 of 10000 values.
                    if (this.sampleState == -1) {
                        // report parse failures from roughly 1% of sessions
                        this.sampleState = (System.currentTimeMillis() % 10000) <= 100 ? 1 : 0;
                        // The decision is logged only when the debuggable flag is set.
                        if (AppGlobals.sIsDebuggable) {
                            Logger.debug(TAG, XorStrings.decrypt(""), Integer.valueOf(this.sampleState));
                        }
                    }
                    if (this.sampleState == 1) {
                        String name = cls.getName();
                        HashMap hashMap = new HashMap();
                        hashMap.put(XorStrings.decrypt(""), name);
                        // Inputs longer than 2048 characters are cut to substring(0, 2047), which
                        // keeps 2047 characters. A 5000-character input therefore sends its first
                        // 2047, and one of exactly 2048 is sent whole.
                        if (str.length() > 2048) {
                            hashMap.put(XorStrings.decrypt(""), str.substring(0, 2047));
                        } else {
                            hashMap.put(XorStrings.decrypt(""), str);
                        }
                        // Uses app.logging.Logger, a different class from the imported
                        // app.log.Logger used elsewhere here.
                        app.logging.Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""), hashMap);
                    }
                }
            }
            // The error log is written for every failure, whether or not it was sampled.
            Logger.error(TAG, StringUtils.appendText("", AdLogUtils.append("", new StringBuilder(), str)), e, new Object[0]);
            fromJson = null;
        }
        return fromJson;
    }

    public JsonObject parseObject(String str) {
        // Returns null on malformed input, exactly as parse does.
        return parse(str, JsonObject.class);
    }

    /**
     * Catches any Throwable, logs it with obj as an argument, and returns the fixed fallback
     * string.
     */
    public String toJson(Object obj) {
        try {
            return GSON.toJson(obj);
        } catch (Throwable th) {
            Logger.error(TAG, XorStrings.decrypt(""), th, new Object[]{obj});
            return XorStrings.decrypt("");
        }
    }

    /**
     * Serialize-only adapter that casts the value to Number. A registered type that is not a
     * Number throws ClassCastException, which toJson then catches. Deserialization of these types
     * falls back to Gson's default handling.
     */
    public static class NumberTypeAdapter implements JsonSerializer<Object> {
        /**
         * The private constructor means only MyJsonParser can create instances.
         */
        private NumberTypeAdapter() {
        }

        public JsonElement serialize(Object obj, Type type, JsonSerializationContext jsonSerializationContext) {
            return new JsonPrimitive((Number) obj);
        }
    }
}

/*
 * Builds the mediation section of the shared MediationConfigStore.mediationCache. The current
 * MediationData is round-tripped through MyJsonParser into a JsonObject, falling back to
 * MediationCache.onChanged() when that parse yields null. The result goes under MEDIATION_FUNC in
 * a fresh map stored at MEDIATION_SEC.
 */
package com.norrivex.miner.base;

import app.config.ads.MediationCache;
import com.google.gson.JsonObject;
import com.norrivex.miner.bean.config.MediationData;
import com.norrivex.miner.json_gson.MyJsonParser;
import app.config.MediationConfigStore;
import java.util.concurrent.ConcurrentHashMap;
import app.log.Logger;
import app.log2.MediationStore;
import app.strings.XorStrings;

public class DebugService {


    public static final String TAG = XorStrings.decode("");

    public ConcurrentHashMap<String, ConcurrentHashMap<String, JsonObject>> getConfig() {
        // This is the shared static map itself, not a copy, so the put below mutates it and
        // callers get back that same object.
        ConcurrentHashMap<String, ConcurrentHashMap<String, JsonObject>> mediationCache = MediationConfigStore.mediationCache;


        MediationData mediationData = (MediationData) MediationCache.INSTANCE.value;


        ConcurrentHashMap<String, JsonObject> funcMap = new ConcurrentHashMap<>();
        MyJsonParser parser = new MyJsonParser();
        JsonObject jsonObject = parser.parseObject(parser.toJson(mediationData));
        Logger.debug(TAG, XorStrings.decode(""), mediationData, jsonObject);

        if (jsonObject == null) {
            // 解析失败时回退到默认配置
            MediationData data = MediationCache.INSTANCE.onChanged();
            jsonObject = parser.parseObject(parser.toJson(data));
            Logger.debug(TAG, XorStrings.decode(""), jsonObject);
            // ConcurrentHashMap rejects null values, so if the fallback parse also yields null
            // this put throws NullPointerException.
            funcMap.put(MediationStore.MEDIATION_FUNC, jsonObject);
        } else {
            funcMap.put(MediationStore.MEDIATION_FUNC, jsonObject);
        }

        // Each call replaces any earlier MEDIATION_SEC entry with a new single-entry map.
        mediationCache.put(MediationStore.MEDIATION_SEC,  funcMap);
        return mediationCache;
    }


}

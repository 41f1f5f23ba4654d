/*
 * Sends statistics events to the IdleMiner SDK, taking attributes either as a JSON object string
 * or as a map. Events with platform code 4 carry a string resource name instead of the final event
 * name, and that name is resolved through the Activity given to init.
 */
package com.norrivex.minerapi;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.norrivex.miner.IdleMinerSdk;
import com.norrivex.miner.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class LogManager {
    private static LogManager _instance;
    private Activity activity;

    public static LogManager getInstance() {
        if (_instance == null) {
            _instance = new LogManager();
        }
        return _instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void addLog(int pf, String action, String param) {

        // The JSON must be a flat object whose values Gson can read as strings.
        Map<String, String> attr = new Gson().fromJson(param, new TypeToken<Map<String, String>>() {}.getType());

        addLog(pf, action, attr);
    }

    public void addLog(int pf, String action, Map<String, String> attr) {

        try {
            // The action must name an R.string field. An unknown name throws NoSuchFieldException,
            // which is caught, and the event is not sent. The static field ignores the object
            // given to field.get.
            if (pf == 4) {
                // 事件名按字符串资源名取本地化文本
                Class<?> kclass = R.string.class;
                Field field = kclass.getField(action);
                int id = (int) field.get(action);
                action = activity.getString(id);
            }
            if (attr == null)
                attr = new HashMap<>();
            // "type" is passed on separately and also stays inside attr.
            var type = attr.get("type");
            IdleMinerSdk.getStatisticsService().send(pf, action, type, attr);
            var builder =new StringBuilder();
            builder.append("pf=").append(pf).append("`action=").append(action);
            attr.forEach((k,v)-> builder.append("`").append(k).append("=").append(v));
        } catch (JsonSyntaxException | NoSuchFieldException | IllegalAccessException e) {
        }
    }
}

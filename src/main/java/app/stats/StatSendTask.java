/*
 * Records one event into the reporter's current batch. An event the SendSettings filter accepts is
 * dropped. Otherwise the task builds a map of event, time, network, app and device fields and
 * appends it to currentItem, creating a new FileEventBatch with a random UUID and the current time
 * if none exists. It then counts the event, prints a debug log and calls sendNext, which may move
 * a full batch into the queue.
 */
package app.stats;

import android.os.Process;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.events.FileEventBatch;
import app.info.AppInfo;
import app.info.DeviceIds;
import app.init.SendSettings;
import app.network.NetworkMonitor;
import app.strings.XorStrings;
import app2.AppGlobals;
import device.info.DeviceInfo;
import json.JsonUtils;

public class StatSendTask implements Runnable {
    public final StatLifecycleManager manager;
    public final String eventId;
    public final String eventName;
    public final Map params;

    public StatSendTask(StatLifecycleManager manager,String eventId, String eventName, Map params) {
        this.manager = manager;
        this.eventId = eventId;
        this.eventName = eventName;
        this.params = params;
    }

    @Override
    public void run() {
        // Optional: check filter
        if (manager.statListener != null) {
            // The cast relies on afterAppCreate having stored a SendSettings. A true result from
            // filter drops the event.
            if (((SendSettings) manager.statListener).filter(this.eventId, this.eventName, this.params)) {
                return;
            }
        }

        // Optional: send count initialization
        if (FileEventBatch.MINI_SEND_COUNT== 1 && manager.statListener != null) {
            if (((SendSettings) manager.statListener).getMiniSendCount() > 0) {
                FileEventBatch.MINI_SEND_COUNT = ((SendSettings) manager.statListener).getMiniSendCount();
            }
        }

        StatReporter reporter = manager.reporter;
        HashMap<String, String> dataMap = new HashMap<>();
        // The cast assumes this parameter is a String; any other type throws ClassCastException.
        String paramValue = (String) this.params.get(XorStrings.decrypt(""));
        String server_time = System.currentTimeMillis() + "";
        String network_type = "" + NetworkMonitor.getNetworkType(AppGlobals.sApplicationContext);
        String params_json = JsonUtils.toJson(this.params);
        String device_number = DeviceInfo.getDeviceId();
        String app_version = "" + AppInfo.versionCode;
        // The time is read again here, so this value can differ from server_time by a few
        // milliseconds.
        String send_time = String.valueOf(System.currentTimeMillis());
        String pid = String.valueOf(Process.myPid());
        String device_ids = DeviceIds.getId();
        DeviceIds.getId();
        dataMap.put(XorStrings.decrypt(""), server_time);
        dataMap.put(XorStrings.decrypt(""), network_type);
        dataMap.put(XorStrings.decrypt(""), paramValue);
        dataMap.put(XorStrings.decrypt(""), params_json);
        dataMap.put(XorStrings.decrypt(""), XorStrings.decrypt(""));
        dataMap.put(XorStrings.decrypt(""), XorStrings.decrypt(""));
        dataMap.put(XorStrings.decrypt(""), device_number);
        dataMap.put(XorStrings.decrypt(""), app_version);
        dataMap.put(XorStrings.decrypt(""), send_time);
        dataMap.put(XorStrings.decrypt(""), pid);
        dataMap.put(XorStrings.decrypt(""), device_ids);
        dataMap.put(XorStrings.decrypt(""), DeviceIds.cachedPrimaryId);
        dataMap.put(XorStrings.decrypt(""), DeviceIds.cachedSecondaryId);
        // A null currentItem means the previous batch was queued or none existed yet.
        if (reporter.currentItem == null) {
            reporter.currentItem = new FileEventBatch(UUID.randomUUID().toString(), System.currentTimeMillis());
        }
        reporter.currentItem.addEvent(dataMap);
        // sendCount counts recorded events, not HTTP requests.
        reporter.sendCount++;

        // 打印日志
        reporter.printDebugLog(paramValue, dataMap, this.params);
        // 发送下一条
        reporter.sendNext();
    }
}

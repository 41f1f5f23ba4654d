/*
 * Queues event batches and uploads them one at a time on a single handler thread. The constructor
 * loads cached batches, tries a send and starts a 25-second timer that keeps calling sendNext.
 * currentItem collects new events and joins the queue once it reports shouldSend. send posts the
 * queue head with its key and content. SendCallback's tasks clear sending, and on success they
 * remove the head and chain the next send. The sending flag keeps at most one request in flight.
 */
package app.stats;

import com.norrivex.miner.base.ad.AdLogUtils;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.config2.AppConfig;
import app.events.EventBatch;
import app.events.ReportConstants;
import app.http.HttpApi;
import app.strings.XorStrings;
import app2.AppGlobals;
import device.info.DeviceInfo;
import app.log.Logger;
import text.StringUtils;

public class StatReporter {
    /**
     * Cap on queued batches, applied both when loading cached files and when queuing currentItem.
     */
    public static final int QUEUE_MAX_LIST = 200;
    public static final String TAG = XorStrings.decrypt("");
    public static final String DEBUG_TAG = XorStrings.decrypt("");

    /**
     * Index 0 is the batch being sent or next to send.
     */
    public final List<EventBatch> queue = new ArrayList<>();
    /**
     * The batch new events are appended to; it is created lazily by StatSendTask.
     */
    public EventBatch currentItem;

    public int totalSize = 0;
    public int sendCount = 0;

    /**
     * Set by send and cleared by the success or failure task, or when send fails or finds empty
     * content.
     */
    public boolean sending = false;
    public boolean paused = false;

    public Timer timer = null;

    public StatReporter() {
        try {
            // currentItem is still null here, so no cached file is excluded as the live batch.
            CacheFileLoader.loadCachedStats(queue, currentItem);
            for (int i = 0; i < queue.size(); i++) {
                EventBatch item = queue.get(i);
                Logger.debug(XorStrings.decrypt(""), XorStrings.decrypt("") + queue.size() + XorStrings.decrypt("") + item.getContent());
            }
            sendNext();
        } catch (Throwable e) {
            Logger.error(XorStrings.decrypt(""), e);
        }
        // Runs outside the try, so the timer starts even if loading or the first send throws.
        startTimer();
    }

    /**
     * 开启发送定时器
     */
    public void startTimer() {
        if (timer == null) {
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    Runnable run = new Runnable() {
                        @Override
                        public void run() {
                            sendNext();
                        }
                    };
                    StatReporter.getHandler().post(run);
                }
            };
            // The first run comes 25 s after start and then every 25 s. The Timer thread only
            // posts to the handler, so sendNext always runs on the handler thread.
            timer.schedule(task, 25000L, 25000L);

            Logger.debug(TAG, XorStrings.decrypt(""));
        }
    }

    /**
     * 上报统计数据
     */
    public void sendNext() {
        // When the queue already holds 200 batches, a ready currentItem is not queued but is still
        // cleared.
        if (this.currentItem != null && this.currentItem.shouldSend()) {
            if (queue.size() < QUEUE_MAX_LIST) {
                queue.add(this.currentItem);
            }
            this.currentItem = null;
        }
        // Skips the send while one is in flight, the queue is empty, or the network is down.
        if (sending
                || queue.isEmpty()
                || !HttpApi.isNetworkAvailable()) {
            return;
        }
        String userAgent = DeviceInfo.getUserAgent();
        // Sending also waits until a non-empty user agent is available.
        if (userAgent == null || userAgent.isEmpty()) {
            return;
        }

        if (!queue.isEmpty()) {
            try {
                EventBatch item = queue.get(0);
                send(item);
            } catch (Throwable e) {
                Logger.error(TAG, e);
                // Resets the flag so an exception in send does not block later sends.
                this.sending = false;
            }
        }
    }

    /**
     * Creates and starts the handler thread once, lazily; synchronized so concurrent first callers
     * share one handler.
     */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            handlerThread = new HandlerThread(XorStrings.decrypt(""));
            handlerThread.start();

            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    public static Handler handler;
    public static HandlerThread handlerThread;


    /**
     * 发送事件
     */
    public final void send(EventBatch batch) {
        if (this.sending) {
            return;
        }
        this.sending = true;
        String content = batch.getContent();
        // A batch with no content is dropped and the flag reset. In debuggable builds the thrown
        // exception propagates to sendNext's catch, which logs it and resets sending again.
        if (content == null || content.isEmpty()) {
            queue.remove(batch);
            this.sending = false;
            if (AppGlobals.sIsDebuggable) {
                Logger.debug(TAG, XorStrings.decrypt(""), batch);
                throw new RuntimeException(XorStrings.decrypt("") + batch.toString());
            }
        } else {
            String encodeContent = ReportConstants.paramSeparator;

            Map<String, String> dataMap = new HashMap<>();
            String time = System.currentTimeMillis() + "";

            dataMap.put(XorStrings.decrypt(""), time);
            dataMap.put(XorStrings.decrypt(""), batch.getKey());
            dataMap.put(XorStrings.decrypt(""), content);
            dataMap.put(XorStrings.decrypt(""), XorStrings.decrypt(""));
            dataMap.put(XorStrings.decrypt(""), XorStrings.decrypt(""));

            String url = AppConfig.ServerUrls.STAT_URI;
            Logger.debug(TAG, XorStrings.decrypt(""), batch.getKey(), batch.getContent());
            Logger.debug(TAG, XorStrings.decrypt(""), url, dataMap);
            // The callback carries the batch so the success task can count and mark it.
            HttpApi.request(2, url, dataMap, new SendCallback(this, content, batch));
        }
    }

    /**
     * 打印调式日志
     */
    public final void printDebugLog(String function, HashMap<String, String> dataMap, Map<String, String> params) {
        // Builds a log of the call's parameters and then its data map, skipping one key in each,
        // only in debuggable builds.
        if (AppGlobals.sIsDebuggable) {
            StringBuilder stringBuilder = new StringBuilder(StringUtils.appendText("", AdLogUtils.appendEncodedBuilder("", new StringBuilder(), function)));
            stringBuilder.append(XorStrings.decrypt("")).append("\n");
            if (!params.isEmpty()) {
                params.forEach((k, v) -> {
                    if (!XorStrings.decrypt("").equals(k)) {
                        stringBuilder.append(k).append(XorStrings.decrypt("")).append(v).append("\n");
                    }
                });
            }

            stringBuilder.append(XorStrings.decrypt("")).append("\n");
            if (!dataMap.isEmpty()) {
                dataMap.forEach((k, v) -> {
                    if (!XorStrings.decrypt("").equals(k)) {
                        stringBuilder.append(k).append(XorStrings.decrypt("")).append(v).append("\n");
                    }
                });
            }

            stringBuilder.append("\n");
            Logger.debug(DEBUG_TAG, stringBuilder.toString());
        }
    }
}

/*
 * Collects log events for one cache name and mirrors them to a file named after that name and the
 * creation time. The first added event posts a delayed CacheWriteTask, which writes getContent to
 * disk. markReady sets ready and deletes the file; the task checks ready on both sides of its
 * write. The events list is guarded by synchronizing on itself.
 */
package app.events;

import app2.AppGlobals;
import android.util.Base64;
import app.log.Logger;
import app.stats.CacheFileLoader;
import app.strings.XorStrings;
import file.FileUtils;
import threading.TaskRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileEventBatch extends EventBatch {
    public static final String TAG = XorStrings.decrypt("");
    public static final String FILE_SPLIT = XorStrings.decrypt("");
    /**
     * The flag value 2 is Base64.NO_WRAP, so the decoded text has no added line breaks.
     */
    public static final String itemSeparator = new String(Base64.decode(XorStrings.decrypt(""), 2));

    public String cacheName;
    public String fileName;
    public final List<LogEvent> events = new ArrayList<>();
    public long createdAt = 0;

    /**
     * Milliseconds an under-filled batch may wait before shouldSend reports true.
     */
    public static int maxWaitMillis = 8000;
    public static int MINI_SEND_COUNT = 1;
    /**
     * True while a CacheWriteTask is pending, so only one write is queued at a time.
     */
    public boolean scheduled = false;
    public boolean ready = false;

    public FileEventBatch(String pageName, long createdAt) {
        this.cacheName = pageName;

        // A positive timestamp is reused, so a batch rebuilt with the same name and time gets the
        // same file name.
        if (createdAt > 0) {
            this.createdAt = createdAt;
        } else {
            this.createdAt = System.currentTimeMillis();
        }

        fileName = cacheName + XorStrings.decrypt("") + this.createdAt;

        if (AppGlobals.sIsDebuggable) {
            Logger.info(XorStrings.decrypt(""), XorStrings.decrypt(""), fileName, itemSeparator);
        }
    }

    @Override
    public void addEvent(Map<String, String> event) {
        LogEvent logEvent = new LogEvent();

        // An event missing the required key is dropped with a warning and never scheduled.
        if (event.get(XorStrings.decrypt("")) == null) {
            Logger.warn(TAG, XorStrings.decrypt(""));
        } else {
            if (event.get(XorStrings.decrypt("")) != null) {
                logEvent.logTime = event.get(XorStrings.decrypt(""));
            }

            if (event.get(XorStrings.decrypt("")) != null) {
                logEvent.producer = event.get(XorStrings.decrypt(""));
            }

            logEvent.action = event.get(XorStrings.decrypt(""));
            // These three keys become LogEvent fields, so they are removed to keep them out of
            // params.
            event.remove(XorStrings.decrypt(""));
            event.remove(XorStrings.decrypt(""));
            event.remove(XorStrings.decrypt(""));

            // The caller's map object itself is stored, after the removals.
            logEvent.params = event;

            synchronized (events) {
                events.add(logEvent);
            }

            if (!scheduled) {
                scheduled = true;
                // The delay of 30 * 60 is 1800 units of whatever TaskRunner.postAfter counts in.
                TaskRunner.postAfter(new CacheWriteTask(this), 30 * 60);
            }
        }
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public int size() {
        synchronized (events) {
            return events.size();
        }
    }

    @Override
    public String getKey() {
        return cacheName;
    }

    @Override
    public void logEvents() {
        if (AppGlobals.sIsDebuggable) {
            synchronized (events) {
                for (LogEvent event : events) {
                    Logger.info(TAG, XorStrings.decrypt(""), event.logId, event.logTime);
                }
            }
        }
    }

    @Override
    public boolean shouldSend() {
        // With MINI_SEND_COUNT at 1, any non-empty batch sends at once. An empty one sends only
        // once more than 8000 ms have passed since createdAt.
        if (size() >= MINI_SEND_COUNT) {
            return true;
        } else {
            return System.currentTimeMillis() - createdAt > maxWaitMillis;
        }
    }

    @Override
    public String getContent() {
        StringBuilder stringBuilder = new StringBuilder();
        // Events are joined with no trailing separator. For three events the result is a,
        // separator, b, separator, c.
        synchronized (events) {
            int index = 0;
            for (LogEvent event : events) {
                if (index > 0) {
                    stringBuilder.append(itemSeparator + event.serialize());
                } else {
                    stringBuilder.append(event.serialize());
                }
                index ++;
            }
        }

        return stringBuilder.toString();
    }

    @Override
    public void markReady() {
        try {
            // Set before the delete, so a pending CacheWriteTask returns early and does not write
            // the file back.
            ready = true;
            String targetPath = FileUtils.getDataDirPath() + XorStrings.decrypt("") + CacheFileLoader.DIR + XorStrings.decrypt("") + fileName;
            FileUtils.deleteFile(targetPath);
        } catch (Throwable e) {
            Logger.error(TAG, e);
        }
    }
}

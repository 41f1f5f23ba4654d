/*
 * Wraps already-serialized content under a fixed key and file name, as the one-shot form of
 * EventBatch. It always asks to be sent. It reports size zero and accepts no events. markReady
 * removes its file from the data directory's cache folder.
 */
package app.events;

import app2.AppGlobals;
import app.log.Logger;
import app.stats.CacheFileLoader;
import app.strings.XorStrings;
import file.FileUtils;

import java.util.Map;

public class SingleEventBatch extends EventBatch {

    public String key;
    public String fileName;
    public String content;

    public SingleEventBatch(String key, String fileName, String content) {
        this.key = key;
        this.fileName = fileName;
        this.content = content;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void addEvent(Map<String, String> event) {
        if (AppGlobals.sIsDebuggable) {
            // Adding events throws only in debuggable builds. Otherwise the call is ignored and
            // the content never changes.
            throw new RuntimeException();
        }
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public boolean shouldSend() {
        // Content is complete when the batch is constructed, so there is nothing to wait for.
        return true;
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public void logEvents() {}

    @Override
    public void markReady() {
        // Errors from the delete or the log call are caught and logged, so markReady never throws.
        try {
            String dir = FileUtils.getDataDirPath();
            String targetPath = dir + XorStrings.decrypt("") + CacheFileLoader.DIR + XorStrings.decrypt("") + fileName;
            FileUtils.deleteFile(targetPath);

            if (AppGlobals.sIsDebuggable) {
                Logger.info(XorStrings.decrypt(""), XorStrings.decrypt(""), dir + XorStrings.decrypt("") + fileName);
            }
        } catch (Throwable e) {
            Logger.error(XorStrings.decrypt(""), e);
        }
    }
}

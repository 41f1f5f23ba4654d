/*
 * Runs on a background task to persist a file batch's serialized events as one file under the data
 * directory's cache folder. It cooperates with the batch through its scheduled and ready flags.
 */
package app.events;

import app2.AppGlobals;
import app.log.Logger;
import app.stats.CacheFileLoader;
import app.strings.XorStrings;
import file.FileUtils;

import java.io.File;

public class CacheWriteTask implements Runnable {

    public final FileEventBatch batch;

    public CacheWriteTask(FileEventBatch batch) {
        this.batch = batch;
    }

    @Override
    public void run() {
        // A batch already marked ready has had its file deleted, so writing now would leave a
        // stale file.
        if (batch.ready) {
            return;
        }

        // Cleared before reading the content, so an event added from here on schedules a fresh
        // write.
        batch.scheduled = false;
        String content = batch.getContent();

        String dataDir = FileUtils.getDataDirPath();
        String dir = dataDir + XorStrings.decrypt("") + CacheFileLoader.DIR;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }

        String targetPath = dataDir + XorStrings.decrypt("") + CacheFileLoader.DIR + XorStrings.decrypt("") + batch.fileName;
        FileUtils.writeFile(targetPath, content, false);

        if (AppGlobals.sIsDebuggable) {
            Logger.info(XorStrings.decrypt(""), XorStrings.decrypt(""), targetPath, content);
        }

        // If markReady ran while this write was in progress, the file just written is deleted
        // again.
        if (batch.ready) {
            batch.markReady();
        }
    }
}

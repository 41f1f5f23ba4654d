/*
 * Refills the reporter's send queue from event files cached under the app's data directory. Each
 * file name must split into a key flag and a millisecond timestamp. Files with malformed names,
 * empty parts, unparsable or more-than-three-day-old timestamps, or empty content are deleted. The
 * batch still held in memory and files already queued are skipped. Every other file becomes a
 * SingleEventBatch at the tail of the queue until the queue reaches StatReporter.QUEUE_MAX_LIST.
 */
package app.stats;

import com.norrivex.miner.base.ad.AdLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import app.events.EventBatch;
import app.events.SingleEventBatch;
import app.strings.XorStrings;
import file.FileUtils;
import app.log.Logger;
import util.LogTag;

public class CacheFileLoader {
    public static final String logTag = XorStrings.decrypt("");
    public static final String PathSplitCh = XorStrings.decrypt("");
    public static String DIR = XorStrings.decrypt("");

    /**
     * 加载缓存文件
     */
    public static void loadCachedStats(List<EventBatch> queue, EventBatch last) {
        String dir; 
        // The cache directory is the data directory path, then the separator, then DIR.
        dir = AdLogUtils.createBuilder(FileUtils.getDataDirPath())
                .append(PathSplitCh)
                .append(DIR)
                .toString();
        File dirFile = new File(dir);
        // Creating the directory on first use means the listing below finds it empty and the load
        // ends at once.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // File.list returns null when the path is not a readable directory; null and an empty
        // listing both end the load.
        String[] items = dirFile.list();
        if (items == null || items.length == 0) {
            return;
        }
        long currMill = System.currentTimeMillis();
        for (String item : items) {
            // dirFile's toString is its path, so this rebuilds the full path of the listed entry.
            String name = dirFile + PathSplitCh + item;
            if (new File(name).exists()) {
                // String.split treats PathSplitCh as a regular expression, and the last piece is
                // taken as the bare file name.
                String[] sub = name.split(PathSplitCh);
                String fileName = sub[sub.length - 1];
                // split drops trailing empty strings, so a name ending in the separator yields one
                // part and is deleted here. A name starting with it yields an empty first part,
                // which is caught by the emptiness check below.
                String[] spItems = fileName.split(XorStrings.decrypt(""));
                if (spItems.length != 2) {
                    Logger.debug(logTag, XorStrings.decrypt(""), fileName);
                    try {
                        FileUtils.deleteFile(name);
                    } catch (Throwable e) {
                        Logger.error(logTag, e);
                    }
                    continue;
                }
                // The batch passed as last is still live in memory, so its file is not loaded a
                // second time.
                if (last != null && fileName.equals(last.getFileName())) {
                    continue;
                }
                boolean next = false;
                // Linear scan by file name so a file already queued is not added twice.
                for (EventBatch item2 : queue) {
                    if (item2.getFileName().equals(fileName)) {
                        next = true;
                        break;
                    }
                }
                if (next) {
                    continue;
                }
                String keyFlag = spItems[0];
                String timeStr = spItems[1];
                if (keyFlag.isEmpty() || timeStr.isEmpty()) {
                    try {
                        FileUtils.deleteFile(name);
                    } catch (Throwable e) {
                        Logger.error(logTag, e);
                    }
                    continue;
                }
                try {
                    // A non-numeric time part throws here and lands in the outer catch, which
                    // deletes the file.
                    long timeL = Long.parseLong(timeStr);
                    long difMill = currMill - timeL;
                    // 3*24*60*60*1000 is 259,200,000 ms, which fits in an int. A timestamp in the
                    // future gives a negative difference and the file is kept.
                    if (difMill > 3 * 24 * 60 * 60 * 1000) { // 3天
                        try {
                            FileUtils.deleteFile(name);
                        } catch (Throwable e) {
                            Logger.error(logTag, e);
                        }
                        continue;
                    }
                } catch (Throwable e) {
                    Logger.error(logTag, e);
                    try {
                        FileUtils.deleteFile(name);
                    } catch (Throwable e2) {
                        Logger.error(logTag, e);
                    }
                    continue;
                }
                String content;
                try {
                    File contentFile = new File(name);
                    // Reads the whole file in 1024-byte chunks; any failure while reading leaves
                    // content empty, so the file is deleted below.
                    FileInputStream inputStream = new FileInputStream(contentFile);
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                    }
                    byte[] bytes = outputStream.toByteArray();
                    try {
                        inputStream.close();
                        outputStream.close();
                    } catch (Throwable e) {
                        Logger.error(LogTag.TAG, e);
                    }
                    // Bytes are decoded with the platform default charset.
                    content = new String(bytes);
                } catch (Throwable e) {
                    Logger.error(LogTag.TAG, e);
                    content = "";
                }
                if (content.isEmpty()) {
                    try {
                        FileUtils.deleteFile(name);
                    } catch (Throwable e) {
                        Logger.error(logTag, e);
                    }
                    continue;
                }
                // Files are added only while the queue is below the cap.
                if (queue.size() < StatReporter.QUEUE_MAX_LIST) {
                    Logger.debug(logTag, XorStrings.decrypt(""), fileName);
                    queue.add(new SingleEventBatch(keyFlag, fileName, content));
                }
                // Once the cap is reached, the remaining files stay on disk for a later load.
                if (queue.size() >= StatReporter.QUEUE_MAX_LIST) {
                    return;
                }
            }
        }
    }

}

/*
 * Static file helpers for the app. getDataDirPath returns the absolute data directory from the
 * global application context, and deleteFile removes a path if it exists. writeFile creates
 * missing parent directories, then writes a string as UTF-8, either replacing the file or
 * appending to it. setDelegate must be called first, because every helper dereferences the
 * delegate and throws NullPointerException while it is null.
 */
package file;

import app.startup.AppInitializer;
import app.startup.InitStatus;
import app2.AppGlobals;
import app.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {
    public static AppInitializer delegate;

    public static void setDelegate(AppInitializer initializer) {
        delegate = initializer;
    }

    public static String getDataDirPath() {
        delegate.getClass();
        String tag = InitStatus.TAG;
        // Context.getDataDir needs API level 24 or later.
        return AppGlobals.sApplicationContext.getDataDir().getAbsolutePath();
    }

    public static void deleteFile(String path) {
        delegate.status.getClass();
        File file = new File(path);
        if (file.exists()) {
            // The result of delete is ignored, so a failed delete goes unreported.
            file.delete();
        }
    }

    public static void writeFile(String path, String content, boolean append) {
        delegate.status.getClass();
        FileOutputStream fileOutputStream = null;
        try {
            File parentFile = new File(path).getParentFile();
            // getParentFile returns null for a bare file name, which throws here; the catch then
            // logs it and nothing is written.
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
            File file = new File(path);
            // With append true the bytes go at the end, and with false the file is truncated
            // first; writing "b" over "a" gives "ab" or "b".
            fileOutputStream = new FileOutputStream(file, append);
            fileOutputStream.write(bytes, 0, bytes.length);
            fileOutputStream.flush();
        } catch (Throwable error) {
            // Errors are logged and never rethrown, so callers cannot tell whether the write
            // succeeded.
            Logger.logError(InitStatus.TAG, error);
        } finally {
            if (fileOutputStream != null) {
                try {
                    // Closing in finally releases the stream even when write or flush fails.
                    fileOutputStream.close();
                } catch (Throwable closeError) {
                    Logger.logError(InitStatus.TAG, closeError);
                }
            }
        }
    }
}

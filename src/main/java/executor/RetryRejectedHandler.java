/*
 * Handles tasks a ThreadPoolExecutor refuses. Debuggable builds fail fast with an exception naming
 * the executor. Other builds log a warning and resubmit the same runnable to the same executor
 * after 250 ms through TaskRunner.
 */
package executor;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

import app2.AppGlobals;
import app.strings.XorStrings;
import app.log.Logger;
import text.StringUtils;
import threading.TaskRunner;

public class RetryRejectedHandler implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(final Runnable runnable, final ThreadPoolExecutor executor) {
        if (AppGlobals.sIsDebuggable) {
            throw new RuntimeException(StringUtils.appendText("", new StringBuilder().append(XorStrings.decrypt("")).append(executor.toString())));
        }
        else {
            Logger.logWarning(XorStrings.decrypt(""), StringUtils.appendText("", new StringBuilder().append(XorStrings.decrypt("")).append(executor.toString())));
            // Retry the rejected task shortly afterwards
            TaskRunner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        executor.execute(runnable);
                    } catch (Throwable error) {
                        // Catches anything execute throws outside the rejection path, so the
                        // delayed runnable cannot crash the thread that TaskRunner runs it on.
                        Logger.logWarning(XorStrings.decrypt(""), new StringBuilder().append(XorStrings.decrypt("")).append(error.toString()).toString());
                    }
                }
            }, 250L);
        }
    }
}

/*
 * On the handler thread, clears the reporter's sending flag and logs the error. The failed batch
 * is not removed, so it stays at the head of the queue and is retried by a later sendNext.
 */
package app.stats;

import app.strings.XorStrings;
import app.log.Logger;

public class SendFailureTask implements Runnable {
    public final SendCallback callback;
    public final Exception error;

    public SendFailureTask(SendCallback callback, Exception error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        this.callback.reporter.sending = false;
        Logger.error(XorStrings.decrypt(""), this.error);
    }
}

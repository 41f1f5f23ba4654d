/*
 * Completes a successful send on the handler thread. It clears the sending flag, drops the sent
 * batch from the queue and adds its event count to totalSize. It then logs the batch's events,
 * marks it ready, and schedules the next send.
 */
package app.stats;

import app.events.EventBatch;
import app.strings.XorStrings;
import app.log.Logger;

public class SendSuccessTask implements Runnable {
    public final SendCallback callback;
    public final String response;

    public SendSuccessTask(SendCallback callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        Logger.debug(XorStrings.decrypt(""), XorStrings.decrypt(""), callback.content != null ? this.response : "");
        callback.reporter.sending = false;
        if (callback.reporter.queue.size() > 0) {
            // send always takes the batch at index 0, so index 0 is removed here as the batch just
            // sent.
            EventBatch item = callback.reporter.queue.remove(0);
            Logger.debug(XorStrings.decrypt(""), XorStrings.decrypt(""), item.getKey(), item);
        }
        // totalSize accumulates event counts across successful sends, not request counts.
        callback.reporter.totalSize += callback.batch.size();
        Logger.debug(XorStrings.decrypt(""), XorStrings.decrypt(""), callback.batch.size(), callback.reporter.sendCount, callback.batch.getKey());
        callback.batch.logEvents();
        callback.batch.markReady();

        // 4*200 is an 800 ms pause before the next send, which NextSendTask skips if a send has
        // started meanwhile.
        StatReporter.getHandler().postDelayed(new NextSendTask(this), 4 * 200);
    }
}

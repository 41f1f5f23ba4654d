/*
 * Runs after a successful send and starts the next one, unless another request is already in
 * flight.
 */
package app.stats;

public class NextSendTask implements Runnable {
    public final SendSuccessTask task;

    public NextSendTask(SendSuccessTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!task.callback.reporter.sending) {
            task.callback.reporter.sendNext();
        }
    }
}

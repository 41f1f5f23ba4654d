/*
 * Hands HTTP results back to the reporter's handler thread. An error becomes a SendFailureTask and
 * a success a SendSuccessTask, each posted to StatReporter's handler so the follow-up runs there
 * rather than on whichever thread delivered the response. The reporter, the sent content and the
 * batch are kept for those tasks.
 */
package app.stats;

import app.events.EventBatch;
import app.http.ResponseCallback;

public class SendCallback implements ResponseCallback {
    public final StatReporter reporter;
    public final String content;
    public final EventBatch batch;

    public SendCallback(StatReporter reporter, String content, EventBatch batch) {
        this.reporter = reporter;
        this.content = content;
        this.batch = batch;
    }

    @Override
    public void onError(String source, Exception error, String detail) {
        Runnable runnable = new SendFailureTask(this, error);
        StatReporter.getHandler().post(runnable);
    }

    @Override
    public void onSuccess(String source, String response) {
        Runnable runnable = new SendSuccessTask(this, response);
        StatReporter.getHandler().post(runnable);
    }
}

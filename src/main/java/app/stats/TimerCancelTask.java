/*
 * Stops the reporter's send timer if the app is still paused when this runs. The timer is nulled
 * so startTimer creates a fresh one on resume.
 */
package app.stats;

import app.strings.XorStrings;
import app.log.Logger;

/**
 * 挂起
 */
public class TimerCancelTask implements Runnable {
    public final StatReporter reporter;

    public TimerCancelTask(StatReporter reporter) {
        this.reporter = reporter;
    }
    @Override
    public void run() {
        if (reporter.paused && reporter.timer != null) {
            Logger.debug(XorStrings.decrypt(""), XorStrings.decrypt(""));
            reporter.timer.cancel();
            reporter.timer = null;
        }
    }
}

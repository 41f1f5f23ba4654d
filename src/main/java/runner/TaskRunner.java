/*
 * Contract for a runner that reports its idle and running state and posts a task together with a
 * callback.
 */
package runner;

public interface TaskRunner {
    boolean isIdle();

    boolean isRunning();

    void post(Runnable task, Runnable callback);
}

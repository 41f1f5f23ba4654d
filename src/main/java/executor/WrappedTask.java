/*
 * Task that removes itself from TaskQueue2's pending queue and then hands the wrapped task to
 * TaskQueue2.runTask, so the inner task runs only after this wrapper stops counting as pending.
 */
package executor;

public class WrappedTask extends TaskQueue2.Task {
    public final TaskQueue2.Task task;

    public WrappedTask(TaskQueue2.Task task) {
        this.task = task;
    }

    @Override
    public void run() {
        TaskQueue taskQueue = TaskQueue2.pendingQueue;
        synchronized (taskQueue) {
            if (taskQueue.size() > 0) {
                taskQueue.remove(this);
            }
        }
        TaskQueue2.runTask(this.task);
    }
}

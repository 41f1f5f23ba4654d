/*
 * Thread-safe list of pending tasks, guarded by locking the list itself. take finds and removes
 * the first task whose runnable is the given one, remove drops a specific task, and size reports
 * the count under the same lock.
 */
package executor;

import java.util.ArrayList;

public class TaskQueue {
    /**
     * Every method here locks this list; a caller's lock on the TaskQueue object is a different
     * monitor and does not replace it.
     */
    public final ArrayList<TaskQueue2.Task> tasks = new ArrayList<>();

    public int size() {
        int size;
        synchronized (this.tasks) {
            size = this.tasks.size();
        }
        return size;
    }

    /**
     * Returns null when nothing matches; runnables are compared by reference, so an equal but
     * distinct runnable is not found.
     */
    public TaskQueue2.Task take(Runnable runnable) {
        TaskQueue2.Task task = null;
        synchronized (this.tasks) {
            if (this.tasks.size() > 0) {
                int i = 0;
                while (true) {
                    if (i >= this.tasks.size()) {
                        break;
                    }
                    TaskQueue2.Task candidate = this.tasks.get(i);
                    if (candidate != null && candidate.runnable == runnable) {
                        this.tasks.remove(i);
                        task = candidate;
                        break;
                    }
                    i++;
                }
            }
        }
        return task;
    }

    public void remove(TaskQueue2.Task task) {
        synchronized (this.tasks) {
            if (this.tasks.size() > 0) {
                // ArrayList.remove(Object) uses equals and drops only the first occurrence; an
                // absent task is ignored.
                this.tasks.remove(task);
            }
        }
    }
}

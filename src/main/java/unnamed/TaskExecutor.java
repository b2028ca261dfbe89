/*
 * Provides one lazily created shared instance through double-checked locking on a volatile field.
 * Concurrent first callers therefore build only a single instance.
 */
package unnamed;

import java.util.concurrent.Executors;

public final class TaskExecutor extends BaseTaskExecutor {
    public static volatile TaskExecutor instance;
    public final Object lock;

    public TaskExecutor(int kind) {
        super();
        switch (kind) {
            case 1:
                lock = new Object();
                Executors.newFixedThreadPool(4, new WorkerThreadFactory());
                return;
            default:
                // the shared instance holds a kind-1 executor here
                lock = new TaskExecutor(1);
                return;
        }
    }

    public static TaskExecutor getInstance() {
        // The volatile read lets callers skip the lock once the instance has been published.
        if (instance != null) return instance;
        synchronized (TaskExecutor.class) {
            if (instance == null) {
                instance = new TaskExecutor(0);
            }
            return instance;
        }
    }
}

// Stand-in for a serial executor: runs its queued tasks one after another on another executor.
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialRunner {
    public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    public final Executor executor;

    public SerialRunner(Executor executor) {
        this.executor = executor;
    }

    public synchronized void scheduleNext() {
        Runnable next = tasks.poll();
        if (next != null) executor.execute(next);
    }
}

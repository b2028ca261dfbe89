// Stand-in for androidx.arch's DefaultTaskExecutor thread factory: numbered disk-io threads.
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class WorkerThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "arch_disk_io_" + count.getAndIncrement());
    }
}

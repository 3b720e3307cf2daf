package tech.veldetor.meeting.kit;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs SDK background work (polling, phone state checks) on a shared pool of daemon threads.
 */
public class ThreadKit {

    private static final AtomicInteger COUNT = new AtomicInteger();

    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "somo-kit-" + COUNT.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    public static void executeThread(Runnable runnable) {
        POOL.execute(runnable);
    }
}

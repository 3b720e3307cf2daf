package okhttp3;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * A one-shot timer: once scheduled, onTimeout runs after timeoutNanos unless it is cancelled
 * first.
 */
public class DelayTimer {

    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "DelayTimer");
            t.setDaemon(true);
            return t;
        }
    });

    public long timeoutNanos;
    public boolean inQueue;
    private ScheduledFuture<?> future;

    public void onTimeout() {
    }

    public static synchronized void scheduleTimeout(final DelayTimer timer, long nanos) {
        timer.future = SCHEDULER.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (DelayTimer.class) {
                    timer.future = null;
                }
                timer.onTimeout();
            }
        }, nanos, TimeUnit.NANOSECONDS);
    }

    /**
     * Cancels the pending timeout; true when it had already fired.
     */
    public static synchronized boolean cancelScheduledTimeout(DelayTimer timer) {
        ScheduledFuture<?> f = timer.future;
        timer.future = null;
        if (f == null) {
            return true;
        }
        return !f.cancel(false);
    }
}

/*
 * An Executor that lets any thread enqueue tasks while one owner thread drains them in runLoop.
 * The loop blocks on the queue until a task calls stop or a task or the wait fails. A failure ends
 * the loop for good: the error is kept and rethrown by every later runLoop.
 */
package okhttp3;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * 在调用线程上循环执行投递进来的任务
 */
public class TaskLoop implements Executor {

    /**
     * 堵塞运行的队列
     */
    private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    /**
     * True only while runLoop is draining the queue; stop clears it.
     */
    private boolean running;
    /**
     * Set once the loop has failed and never reset.
     */
    private boolean stopped;
    private InterruptedIOException interruptedError;
    private RuntimeException runtimeError;

    /**
     * 运行循环的线程ID
     */
    private long ownerThreadId = -1L;

    /**
     * The first call binds the loop to the calling thread; later calls just compare against it.
     */
    private boolean isOwnerThread() {
        if (ownerThreadId == -1L) {
            ownerThreadId = Thread.currentThread().getId();
            return true;
        } else {
            return ownerThreadId == Thread.currentThread().getId();
        }
    }

    /**
     * 取出下一个任务
     *
     * @return 任务
     * @throws InterruptedIOException 等待时被中断
     */
    private Runnable takeTask() throws InterruptedIOException {

        Runnable task;
        try {
                // Blocks until a task is queued.
                task = queue.take();
        } catch (InterruptedException e) {
                // The interrupt is rethrown as an IOException subtype, with the original as its
                // cause.
                InterruptedIOException interruptedOrTimeoutException = new InterruptedIOException();
                interruptedOrTimeoutException.initCause(e);
                throw interruptedOrTimeoutException;
        }

        if (task == null) throw new SocketTimeoutException();
        return task;
    }

    public final void runLoop() throws IOException {
        assert (isOwnerThread());
        System.nanoTime();
        TimeUnit.NANOSECONDS.convert(0L, TimeUnit.MILLISECONDS);
        // Once stopped, exactly one of the two saved errors is set, since each catch block records
        // its own.
        if (stopped) {
            if (interruptedError != null) throw interruptedError;
            else throw runtimeError;
        }
        if (running) {
            throw new IllegalStateException("Cannot run loop when it is already running.");
        }
        running = true;
        // The flag is checked only between tasks, so a stop from within a task exits after that
        // task returns.
        while (running) {
            try {
                takeTask().run();
            } catch (InterruptedIOException e) {
                running = false;
                stopped = true;
                interruptedError = e;
                throw e;
            } catch (RuntimeException e) {
                running = false;
                stopped = true;
                runtimeError = e;
                throw e;
            }
        }
    }

    public final void stop() {

        assert (isOwnerThread());
        // Ends the loop after the current task; tasks still queued stay for the next runLoop.
        running = false;
    }

    @Override public void execute(Runnable task) throws RejectedExecutionException {
        if (task == null) {
            throw new IllegalArgumentException();
        }
        try {
            // The queue's capacity is effectively unbounded, so put does not wait; an interrupt
            // while queuing is reported as a rejection.
            queue.put(task);
        } catch (InterruptedException e) {
            throw new RejectedExecutionException(e);
        }
    }
}

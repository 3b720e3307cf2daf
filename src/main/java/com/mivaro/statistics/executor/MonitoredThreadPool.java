/*
 * Runs work on a ThreadPoolExecutor that drops a task while another task with the same hashCode is
 * running. beforeExecute records a task's hash when a worker starts it, and afterExecute removes
 * the hash when the task ends. execute and submit consult that record through isDuplicate before
 * handing work to the base pool. A task counts only once a worker has started it, so equal tasks
 * still waiting in the queue are not compared with each other. Rejected tasks are logged and
 * passed to their onError hook.
 */
package com.mivaro.statistics.executor;

import com.mivaro.statistics.tools.CloudyLogger;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 业务作业统一进入线程池，执行进行以下检查：
 * 同一类型作业(相同的hashCode)只能存在一个，禁止并发；
 * 池内线程数量超出限制后加入队列；
 * 队列也满后根据RejectedExecution接口的实现执行放弃作业；
 */
public final class MonitoredThreadPool extends ThreadPoolExecutor {
    /**
     * Holds the hash of every task a worker has started and not yet finished. The value repeats
     * the key, so the map works as a set, and every access synchronizes on the map itself.
     */
    public HashMap<Integer, Integer> runningTasks = new HashMap<>();

    /**
     * @param corePoolSize   核心线程数
     * @param maxPoolSize    最大线程数
     * @param unit           空闲线程存活时间（30）的时间单位
     * @param workQueue      阻塞队列
     * @param prefixName     线程名前缀，方便问题定位
     *                       只有当workQueue满了才会开始放新开一个线程
     */
    public MonitoredThreadPool(int corePoolSize, int maxPoolSize, TimeUnit unit, BlockingQueue<Runnable> workQueue, String prefixName) {
        // Idle threads above the core size end after 30 of the given unit, for example 30 seconds
        // for TimeUnit.SECONDS.
        super(corePoolSize, maxPoolSize, 30, unit, workQueue,
              //使用自定义 ThreadFactory
              new NamedThreadFactory(prefixName),
              //当队列满时拒绝后续的异步任务
              new RejectedTaskHandler());
    }

    /**
     * 作业重复性检查
     */
    public final boolean isDuplicate(Runnable runnable) {
        if (!(runnable instanceof SafeRunnable)) {
            CloudyLogger.warnWithTag("SNExecutorService", "runnable is not instanceof SNRunnable!");
        }
        // Sameness is judged by hashCode alone, so two tasks count as the same type only when
        // their hash values are equal, as with an overridden hashCode.
        final int taskId = runnable.hashCode();
        final Object object;
        synchronized (runningTasks) {
            object = runningTasks.get(taskId);
        }
        //如果用 HashMap 判断并已包含指定的索引，则退出方法
        if (object != null) {
            if (runnable instanceof SafeRunnable) {
                CloudyLogger.warn("\u961f\u5217\u4e2d\u5df2\u6709\u540c\u7c7b\u578b\u4efb\u52a1:" + (((SafeRunnable) runnable).name == null ? String.valueOf(runnable.hashCode()) : ((SafeRunnable) runnable).name));
            } else {
                CloudyLogger.warn("\u961f\u5217\u4e2d\u5df2\u6709\u540c\u7c7b\u578b\u4efb\u52a1:" + runnable.hashCode());
            }
            // Returning true makes execute drop the task silently and makes submit return null,
            // and the task is never queued.
            return true;
        }
        return false;
    }

    /**
     * 手动方法实现，用于移除完成的任务
     */
    @Override
    public final void afterExecute(Runnable runnable, Throwable ex) {
        super.afterExecute(runnable, ex);
        synchronized (runningTasks) {
            // This runs even when the task threw, so a failed task frees its hash for the next
            // submission.
            runningTasks.remove(runnable.hashCode());
        }
    }

    /**
     * 手动方法实现，用于记录开始执行的任务
     */
    @Override
    public final void beforeExecute(Thread thread, Runnable runnable) {
        super.beforeExecute(thread, runnable);
        int key = runnable.hashCode();
        // For work given to submit, the runnable here is the FutureTask wrapper, whose hash is the
        // wrapped task's hash.
        synchronized (runningTasks) {
            runningTasks.put(key, key);
        }
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        // Overriding hashCode lets beforeExecute and afterExecute key submitted work under the
        // same hash that isDuplicate computed from the caller's runnable.
        return new FutureTask<T>(runnable, value) {
            @Override
            public int hashCode() {
                return runnable.hashCode();
            }
        };
    }

    /**
     * 重写execute方法的目的是使任务在执行之前使用定制的方法检查是否重复
     */
    @Override
    public final void execute(Runnable runnable) {
        if (!isDuplicate(runnable)) {
            super.execute(runnable);
        }
    }

    /**
     * 重写submit方法的目的是使任务在执行之前使用定制的方法检查是否重复
     */
    @Override
    public final Future<?> submit(Runnable runnable) {
        if (!isDuplicate(runnable)) {
            return super.submit(runnable);
        }
        // A duplicate yields null rather than a Future, so callers of submit must check for null.
        return null;
    }

    /**
     * 当线程池拒绝新任务时需要使用
     */
    public static final class RejectedTaskHandler implements RejectedExecutionHandler {
        @Override
        public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
            CloudyLogger.error("\u7ebf\u7a0b\u6c60\u961f\u5217\u5df2\u6ee1\uff0c\u5f53\u524d\u7ebf\u7a0b\u6570\uff1a" + executor.getPoolSize()
                                       + ",\u6392\u961f\u6570\uff1a" + executor.getQueue().size());
            // Work given to submit arrives here as its FutureTask wrapper, which is not a
            // SafeRunnable, so onError is called only for SafeRunnable tasks given to execute.
            if (runnable instanceof SafeRunnable) {
                ((SafeRunnable) runnable).onError();
            }
        }
    }

    /**
     * 用于给创建的线程命名
     */
    public static final class NamedThreadFactory implements ThreadFactory {
        public final ThreadGroup group;
        public final AtomicInteger threadCounter = new AtomicInteger(1);
        public final String namePrefix;

        public NamedThreadFactory(String prefixName) {
            group = Thread.currentThread().getThreadGroup();
            namePrefix = "statistics:" + prefixName + "-";
        }

        @Override
        public final Thread newThread(Runnable r) {
            // The counter starts at 1, so a factory made with prefix http names its threads
            // statistics:http-1, statistics:http-2 and so on. A stack size of 0 leaves the size to
            // the platform.
            Thread thread = new Thread(group, r, namePrefix + threadCounter.getAndIncrement(), 0);
            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset here to non-daemon and normal priority.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }

    }
}

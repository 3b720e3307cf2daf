/*
 * Runs tasks on one lazily built, process-wide pool with one core thread, at most two threads and
 * a ten-slot queue, and drops any task that does not fit. getInstance creates the pool and the
 * singleton together under a lock. execute reads the shared static pool, so before getInstance has
 * run, or once the pool is shut down, each task gets its own new thread instead. Pool threads come
 * from PoolThreadFactory, which names them and logs any error a task throws.
 */
package com.mivaro.maa.thread;

import com.mivaro.maa.log.Logger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池管理类
 */
public final class TaskExecutor2 {
	private static volatile TaskExecutor2 instance = null;
	private static final Object lock = new Object();
	private static volatile ThreadPoolExecutor executor = null;

	public static TaskExecutor2 getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					// With none finished, task 1 takes the core thread, tasks 2 to 11 fill the
					// queue, task 12 starts the second thread and task 13 goes to the rejection
					// handler; keep-alive 0 ends the extra thread once it is idle.
					executor = new ThreadPoolExecutor(1, 2, 0, TimeUnit.SECONDS,
							new ArrayBlockingQueue<Runnable>(10),
							new PoolThreadFactory(), new ThreadPoolExecutor.DiscardPolicy() {
						@Override
						public void rejectedExecution(Runnable r,
								ThreadPoolExecutor executor) {
							// Only logs the hash; the task is not run.
							Logger.debug("getInstance", "丢弃拒绝任务： "+ r.hashCode());
						}
					});
					instance = new TaskExecutor2();
				}
			}
		}

		return instance;
	}

	public static void execute(Runnable pRunnable) {
		try {
			if (executor==null||executor.isShutdown()) {
				Thread newThread=new Thread(pRunnable);
				newThread.start();
				return;
			}
			// The queue check uses equals, so the same Runnable already waiting is skipped, but
			// one already running is not in the queue and is accepted again.
			if (executor.getQueue().contains(pRunnable)) {
				Logger.debug("execute", "线程池队列已有，无需加入:" + pRunnable.hashCode());
				return;
			}
			executor.execute(pRunnable);
		} catch (Throwable e) {
			Logger.info("execute", "execute failure", e);
		}
	}
	
	// 专门针对此模块的工厂方法
	public final static class PoolThreadFactory implements ThreadFactory {
		/**
		 * Static, so each new factory gets a distinct prefix: the first gives "maapool-1-t-", the
		 * second "maapool-2-t-".
		 */
		private static final AtomicInteger poolNumber = new AtomicInteger(1);
	    private final ThreadGroup group;
	    private final AtomicInteger threadNumber = new AtomicInteger(1);
	    private final String namePrefix;

	    public PoolThreadFactory() {
	        SecurityManager s = System.getSecurityManager();
	        group = (s != null) ? s.getThreadGroup() : Thread
	                              .currentThread().getThreadGroup();
	        namePrefix = "maapool-" +
	                      poolNumber.getAndIncrement() +
	                     "-t-";
	    }

	    public Thread newThread(Runnable r) {
	    	// 添加防异常代码，防止线程异常
	        Thread t = new Thread(group, r,
	                              namePrefix + threadNumber.getAndIncrement(),
	                              0) {
	        	// Throwables from the task are logged here and never reach an
	        	// uncaught-exception handler.
	        	public void run() {
	        		try {
						super.run();
					} catch (Throwable e) {
						Logger.info("run", "task failure", e);
					}
	        	}
	        };
	        // A new thread copies daemon status and priority from its creator, so both are reset
	        // here.
	        if (t.isDaemon())
	            t.setDaemon(false);
	        if (t.getPriority() != Thread.NORM_PRIORITY)
	            t.setPriority(Thread.NORM_PRIORITY);
	        return t;
	    }
	}
	
}

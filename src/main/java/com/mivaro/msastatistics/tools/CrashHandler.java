/*
 * Replaces the default uncaught exception handler with one that handles a non-null throwable in
 * three steps: it calls sendData(2) on the statistics service, waits three seconds, then passes
 * the crash to the handler that was installed before. install must run first, because it records
 * that previous handler.
 */
package com.mivaro.msastatistics.tools;

import android.os.Process;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 统计sdk崩溃处理类
 * 
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	public Thread.UncaughtExceptionHandler previousHandler;
	public Map infoMap = new HashMap();

	public final void install() {
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		if (ex != null) {
			StatisticsService.getInstance().sendData(2);
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e1) {
				StatisticsLog.error("error : " + e1);
			}
			// The sleep above delays this hand-off by three seconds after sendData(2) returns.
			previousHandler.uncaughtException(thread, ex);
		} else {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e1) {
				StatisticsLog.error("error : " + e1);
			}
			Process.killProcess(Process.myPid());
			System.exit(1);
		}
	}

}

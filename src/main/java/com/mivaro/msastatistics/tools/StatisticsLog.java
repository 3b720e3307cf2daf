/*
 * Wraps android.util.Log under one tag, and every method stays silent until enabled is set to
 * true.
 */
package com.mivaro.msastatistics.tools;

import android.content.Context;
import android.util.Log;

/**
 * sdk日志工具类
 * 
 */
public final class StatisticsLog {
	public static boolean enabled = false;
	public static String tag = "Statistics_MSA";

	/**
	 * 打印app界面错误信息
	 */
	public static void errorWithContext(Context context, String msg) {
		// Prefixes the caller's class name and, unlike the other methods, skips format.
		if (enabled) {
			String className = context.getClass().getCanonicalName();
			Log.e(tag, className + ":" + msg);
		}
	}

	/**
	 * 打印调试信息
	 */
	public static void debug(String msg) {
		if (enabled) {
			Log.d(tag, format(msg));
		}
	}

	/**
	 * 打印详细信息
	 */
	public static void verbose(String msg) {
		if (enabled) {
			Log.v(tag, format(msg));
		}
	}

	/**
	 * 打印信息
	 */
	public static void info(String msg) {
		if (enabled) {
			Log.i(tag, format(msg));
		}
	}

	/**
	 * 打印错误信息
	 */
	public static void error(String msg) {
		if (enabled) {
			Log.e(tag, format(msg));
		}
	}

	/**
	 * The message goes inside the second bracket pair, so "hi" becomes "[StatisticsLog][hi]: ".
	 */
	public static String format(String msg) {
		Object[] arrayOfObject = new Object[1];

		arrayOfObject[0] = msg;

		return String.format("[StatisticsLog][%s]: ", arrayOfObject);
	}
}

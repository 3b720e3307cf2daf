/*
 * Wraps android.util.Log so that debug, info, verbose and warning output, including stack dumps
 * from printStackTrace, appears only while the volatile debug flag is set; error logging always
 * goes through.
 */
package com.mivaro.facedetectmanager.utils;

import android.util.Log;

/**
 * 日志打印
 */
public class LogUtils {
	/**
	 * 是否打印日志
	 */
	public static volatile boolean debug;

	public static String getStackTrace() {
		// A fresh Throwable captures the current call stack, whose first frame is this method
		// itself; each frame goes on its own line.
		Throwable ex = new Throwable();
		StackTraceElement[] stackElements = ex.getStackTrace();
		StringBuilder builder = new StringBuilder();
		if (stackElements != null) {
			for (int i = 0; i < stackElements.length; i++) {
				builder.append(stackElements[i]);
				builder.append("\n");
			}
		}
		return builder.toString();
	}

	public static void printStackTrace(String tag) {
		Throwable ex = new Throwable();
		StackTraceElement[] stackElements = ex.getStackTrace();
		if (stackElements != null) {
			for (int i = 0; i < stackElements.length; i++) {
				// Goes through d, so nothing is printed unless debug is on.
				d(tag, "" + stackElements[i]);
			}
		}
	}

	public static void setIsDebug(boolean debug) {
		LogUtils.debug = debug;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static void d(String tag, String message) {
		if (debug) {
			Log.d(tag, message);
		}
	}

	public static void i(String tag, String message) {
		if (debug) {
			Log.i(tag, message);
		}
	}

	public static void v(String tag, String message) {
		if (debug) {
			Log.v(tag, message);
		}
	}

	public static void w(String tag, String message) {
		if (debug) {
			Log.w(tag, message);
		}
	}

	public static void e(String tag, Throwable tr) {
		Log.e(tag, "", tr);
	}

    public static void e(String tag,String messag, Throwable tr) {
        Log.e(tag, messag, tr);
    }

}

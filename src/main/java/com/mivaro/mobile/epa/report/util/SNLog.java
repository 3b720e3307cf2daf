package com.mivaro.mobile.epa.report.util;

import android.util.Log;

import com.mivaro.mobile.epa.device.Tracker;

public class SNLog {
	public static boolean debug;

	//=================================================================================
	//	Methods
	//=================================================================================

	public static String orEmpty(String msg) {
		return msg == null ? "" : msg;
	}

    /**
     * Send a {@link Log#DEBUG} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
	public static void d(String tag, String msg) {
		if (!Tracker.Companion.baseData().isDebug()) {
			return;
		}
        Log.d(tag, orEmpty(msg));
	}

    /**
     * Send a {@link Log#ERROR} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
	public static void e(String tag, String msg) {
        Log.e(tag, orEmpty(msg));
	}

    /**
     * Send an {@link Log#INFO} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
	public static void i(String tag, String msg) {
		if (!Tracker.Companion.baseData().isDebug()) {
			return;
		}
        Log.i(tag, orEmpty(msg));
	}

    /**
     * Send a {@link Log#VERBOSE} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
	public static void v(String tag, String msg) {
		if (!Tracker.Companion.baseData().isDebug()) {
			return;
		}
        Log.v(tag, orEmpty(msg));
	}

    /**
     * Send a {@link Log#WARN} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
	public static void w(String tag, String msg) {
		Log.w(tag, orEmpty(msg));
	}

    /**
     * Send a {@link Log#ERROR} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
	public static void e(String tag, String msg, Exception ex) {
		Log.e(tag, orEmpty(msg), ex);
	}

    /**
     * Send a {@link Log#WARN} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
	public static void w(String tag, String msg, Exception ex) {
		Log.w(tag, orEmpty(msg), ex);
	}

    /**
     * Send a {@link Log#DEBUG} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
	public static void d(String tag, String msg, Exception ex) {
		if (!Tracker.Companion.baseData().isDebug()) {
			return;
		}
		Log.d(tag, ex.toString() + ": " + " [" + msg + "]");
	}

    /**
     * Send an {@link Log#INFO} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
	public static void i(String tag, String msg, Exception ex) {
		if (!Tracker.Companion.baseData().isDebug()) {
			return;
		}
		Log.i(tag, ex.toString() + ": " + " [" + msg + "]");
	}

    /**
     * Send a {@link Log#VERBOSE} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
	public static void v(String tag, String msg, Exception ex) {
		if (!Tracker.Companion.baseData().isDebug()) {
			return;
		}
		Log.v(tag, ex.toString() + ": " + " [" + msg + "]");
	}

}

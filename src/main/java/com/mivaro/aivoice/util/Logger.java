package com.mivaro.aivoice.util;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes to logcat and appends each entry to /sdcard/AIVoice/log/Log.txt. Each level is gated by a
 * static flag.
 */
public class Logger {

	public static boolean enabled;
	public static boolean debugEnabled;
	/**
	 * At class load enabled is still false, so both flags start false. Setting enabled later does
	 * not change them.
	 */
	public static boolean errorEnabled = debugEnabled = enabled;

	public static void writeToFile(String type, String tag, String msg,
			Throwable tr) {
		// Entry layout: a timestamp line, then "type/tag: msg", then any stack trace.
		StringBuffer sb = new StringBuffer();
		sb.append(DateUtil.now()).append("\n").append(type).append("/")
				.append(tag).append(": ").append(msg);
		if (null != tr) {
			sb.append(Log.getStackTraceString(tr));
		}

		sb.append("\n");
		String log = sb.toString();
		File dir = new File("/sdcard/AIVoice/log");// 路径
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir.toString(), "Log.txt");// 文件名
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
				Log.e("AIVoice-writeLogtoFile", String.valueOf(e.getMessage()));
			}
		} else {
			long size = -1;
			if (file.exists()) {
				FileInputStream fis;
				try {
					fis = new FileInputStream(file);
					// available() stands in for the file size. It stays -1 if opening fails, and
					// then truncation is skipped.
					size = fis.available();//文件大小
					fis.close();
				} catch (IOException e) {
				}
			} else {
				error("获取文件大小", "文件不存在!");
			}
			// 15M自动删除清空
			if (size > 15 * 1024 * 1024) {
				FileWriter filerWriter = null;
				try {
					filerWriter = new FileWriter(file);
					filerWriter.write("===============================\n");
					filerWriter.flush();
					filerWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		FileWriter fileWriter = null;
		try {
			fileWriter = new FileWriter(file, true);
			BufferedWriter bufferWriter = new BufferedWriter(fileWriter);
			bufferWriter.write(log);
			bufferWriter.newLine();
			bufferWriter.close();
			fileWriter.close();
		} catch (IOException e) {
			Log.e("AIVoice-writeLogtoFile", String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Send a {@link Log#DEBUG} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void debug(String tag, String msg) {
		// A null tag or msg is dropped silently. The tag gets an "AIVoice-" prefix.
		if (debugEnabled) {
			if (null == tag || null == msg) {
				return;
			}
			String tag2 = "AIVoice-" + tag;
			Log.d(tag2, msg);
			writeToFile("D", tag2, msg, null);
		}
	}

	/**
	 * Send an {@link Log#ERROR} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void error(String tag, String msg) {
		if (errorEnabled) {
			if (null == tag || null == msg) {
				return;
			}
			String tag2 = "AIVoice-" + tag;
			Log.e(tag2, msg);
			writeToFile("E", tag2, msg, null);
		}
	}

}

/*
 * Logs a crash report when installed as an uncaught exception handler. It adds the app's version
 * name and code, plus every readable static field of Build, to deviceInfo. It then writes those
 * entries as key=value lines, a dashed separator, and the stack traces of the throwable and its
 * causes through StatisticsLog.error. It calls no other handler.
 */
package com.mivaro.msastatistics.tools;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class CrashInfoCollector implements Thread.UncaughtExceptionHandler {

	public Map deviceInfo = new HashMap();

	public final void buildReport(Throwable throwable) {
		final StringBuffer report = new StringBuffer();

		for (Iterator localIterator = deviceInfo.entrySet().iterator(); localIterator
				.hasNext();) {
			Map.Entry info = (Map.Entry) localIterator.next();
			String key = (String) info.getKey();
			String value = (String) info.getValue();

			report.append(key + "=" + value + "\n");
		}

		report.append("----------\n");

		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);

		// Each trace is printed in turn, and the loop then moves to its cause until getCause
		// returns null.
		do {
			throwable.printStackTrace(printWriter);
			throwable = throwable.getCause();
		} while (throwable != null);

		printWriter.close();
		String stacktrace = stringWriter.toString();
		report.append(stacktrace);
		StatisticsLog.error(report.toString());
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable throwable) {
		try {
			// A NameNotFoundException leaves the version entries out of the report without
			// stopping collection.
			final PackageInfo packageInfo = StatisticsService.getInstance()
					.getPackageInfo2(PackageManager.GET_ACTIVITIES);

			if (packageInfo != null) {
				String versionName = packageInfo.versionName;
				// versionName can be null, so it is stored as the text "null", which keeps every
				// map value a String for the casts in buildReport.
				if (versionName == null)
					versionName = "null";

				String versionCode = packageInfo.versionCode + "";

				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}

		} catch (PackageManager.NameNotFoundException e) {
		}

		Field[] fields = Build.class.getDeclaredFields();

		// field.get(null) reads static fields only; instance fields or null values throw, and the
		// empty catch skips them.
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null).toString());
			} catch (Exception e) {
			}
		}

		buildReport(throwable);
		StatisticsLog.error("sdk thread :" + thread.getName() + " error");
	}
}

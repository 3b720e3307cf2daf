/*
 * Produces the current local time as a 17-digit yyyyMMddHHmmssSSS string.
 */
package com.mivaro.msastatistics.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class TimeStamp {

	/**
	 * 生成时间戳
	 */
	public static String currentTimestamp() {
		// A new formatter is made per call because SimpleDateFormat instances are not thread-safe;
		// format accepts the Long as epoch milliseconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Calendar cal = Calendar.getInstance();
		return sdf.format(Long.valueOf(cal.getTimeInMillis())).toString();
	}
}

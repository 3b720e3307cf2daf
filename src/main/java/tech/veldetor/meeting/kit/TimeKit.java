/*
 * Formats millisecond values as date text or as hour-minute-second clock text, and tells whether
 * two calls come close together in time. The unit fields ss, mi, hh and dd hold milliseconds per
 * second, minute, hour and day, and formatDHMS uses them. isWithInScope keeps its last call time
 * in one static field that every caller shares.
 */
package tech.veldetor.meeting.kit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeKit {

	/**
	 * Zero means no first call is pending; isWithInScope sets it and clears it.
	 */
	private static long mFirstClickTime = 0;
	public static int ss = 1000;
	public static int mi = ss * 60;
	public static int hh = mi * 60;
	public static int dd = hh * 24;

	/**
	 * Builds a new SimpleDateFormat on each call, so threads never share a formatter; the default
	 * locale and time zone apply.
	 */
	public static String format(long timestamp, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
		return dateFormat.format(new Date(timestamp));
	}

	/**
	 * Days are added into the hour count, so the hour field can pass 23: 90061000 ms is 1 day, 1
	 * h, 1 min and 1 s, which gives "25:01:01".
	 */
	public static String formatDHMS(long millis) {
		try {
			long days = millis / dd;
			long hours = (millis - (days * dd)) / hh;
			long minutes = (millis - (days * dd) - (hours * hh)) / mi;
			long seconds = (millis - (days * dd) - (hours * hh) - (minutes * mi))
					/ ss;
			StringBuilder str = new StringBuilder();
			long totalHours = days * 24 + hours;
			str.append(totalHours < 10 ? ("0" + totalHours) : (totalHours + "")).append(":");
			str.append(minutes < 10 ? ("0" + minutes) : minutes + "").append(":");
			str.append(seconds < 10 ? ("0" + seconds) : (seconds + ""));
			return str.toString();
		} catch (Exception e) {
			return "00:00:00";
		}
	}

	public static String formatHMS(long millis) {
		try {
			if (millis < 0) {
				return "--:--:--";
			}
			long days = millis / (1000 * 60 * 60 * 24);
			long hours = (millis % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
			long minutes = (millis % (1000 * 60 * 60)) / (1000 * 60);
			long seconds = ((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000;
			// days are folded into the hour field
			long totalHours = days * 24 + hours;
			StringBuilder str = new StringBuilder();
			// When totalHours is below 10, days is zero, so hours equals totalHours and the padded
			// value is still right.
			str.append(totalHours < 10 ? ("0" + hours) : (totalHours + "")).append(":");
			str.append(minutes < 10 ? ("0" + minutes) : minutes + "").append(":");
			str.append(seconds < 10 ? ("0" + seconds) : (seconds + ""));
			return str.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			return "00:00:00";
		}
	}

	/**
	 * Returns true only when the previous call came less than timeGap ms ago and that call
	 * returned false. A true result resets the stored time, so a third quick call counts as a new
	 * first call. With timeGap 500, calls at t and t+300 give false, then true.
	 */
	public static boolean isWithInScope(long timeGap) {
		if (System.currentTimeMillis() - mFirstClickTime < timeGap) {
			mFirstClickTime = 0;
			return true;
		}
		mFirstClickTime = System.currentTimeMillis();
		return false;
	}
}

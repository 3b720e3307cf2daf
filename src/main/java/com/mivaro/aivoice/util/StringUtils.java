/*
 * Parses a decimal int, returning the given default for null, empty or unparsable text and logging
 * the parse failure.
 */
package com.mivaro.aivoice.util;

import android.text.TextUtils;

import com.mivaro.aivoice.text.TextBuilder;

public class StringUtils {

	public static int parseIntOrDefault(String num, int def) {
		int number = def;
		if (!TextUtils.isEmpty(num)) {
			try {
				number = Integer.parseInt(num);
			} catch (NumberFormatException e) {
				Logger.error(
						"StringUtils",
						TextBuilder.newBuilder("NumberFormatException=")
								.append(e.toString()).toString());
			}
		}
		return number;
	}

}

/*
 * Turns an encoded string into text by reading it as hex byte pairs, then combining each two
 * resulting characters into one output character through fixed arithmetic.
 */
package com.mivaro.msastatistics.tools;

import java.util.ArrayList;

public final class HexStringDecoder {

	public static String decode(String encoded) {
		if (null == encoded || 0 == encoded.length())
			return null;
		StringBuffer stringBuffer = new StringBuffer();

		int i = encoded.length();

		ArrayList<String> strs = new ArrayList<String>();
		// Each two hex digits become a one-byte String; a trailing odd digit is ignored.
		for (int j = 0; j < (i - 1); j += 2) {
			byte[] bytes = hexToBytes(encoded.substring(j, j + 2));
			strs.add(new String(bytes));
		}

		// Characters are combined in pairs: the first counts as its offset from 'a' plus 10, the
		// second as its offset from 'A' plus 5, times 13. For example, 'c' then 'C' give 12 + 7*13
		// = 103. An odd leftover is dropped.
		int s = strs.size() / 2;
		for (int j = 0; j < s; j++) {
			char[] chs = strs.get(j * 2).toCharArray();
			char[] chs1 = strs.get(j * 2 + 1).toCharArray();

			char m1 = (char) (chs[0] - 'a' + 10);
			char m2 = (char) (chs1[0] - 'A' + 5);

			char c2 = (char) (m2 * 13);

			char c3 = (char) (m1 + c2);

			stringBuffer.append(c3);
		}

		return stringBuffer.toString();
	}

	/**
	 * Expects an even-length hex string; "7f41" gives two bytes, each pair parsed in base 16 and
	 * narrowed to a byte.
	 */
	public static byte[] hexToBytes(String hexString) {
		byte[] bytes = new byte[hexString.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			String hexPair = hexString.substring(2 * i, 2 * i + 2);
			bytes[i] = Integer.valueOf(hexPair, 16).byteValue();
		}

		return bytes;
	}
}

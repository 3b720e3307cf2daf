/*
 * Static helpers for message handling: SHA hex digests of byte arrays, streams and files,
 * lowercase hex encoding, a tolerant long parser and a GMT timestamp formatter. It also holds
 * shared timeout and image-quality constants and two unchecked exceptions that carry an error
 * code. The three shaHex overloads all end in encodeHexString. The File overload opens a stream
 * and hands it to the InputStream overload, which closes it. Failures are logged and come back as
 * null (digests), 0 (parsing) or "" (formatting) instead of being thrown.
 */
package com.mivaro.snmessenger.util;

import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MessageTools {
	private static final String TAG = "MessageUtils";

	/**
	 * Read timeouts in milliseconds: 60 000 by default, 30 000 for the short one, and -1 meaning
	 * no limit.
	 */
	public static final int DEFAULT_READ_TIMEOUT_MILLISECONDS = 1000 * 60;
	public static final int SHORT_READ_TIMEOUT_MILLISECONDS = 1000 * 30;
	public static final int UNLIMITED_READ_TIMEOUT_MILLISECONDS = -1;
	protected MessageTools() {
		super();
	}

	/**
	 * Returns the hex form of the raw IEEE 754 bit pattern of a Math.random() double;
	 * Long.toHexString drops leading zeros, so the length is not fixed.
	 */
	public static String simpleRandom() {
		return Long.toHexString(Double.doubleToLongBits(Math.random()));
	}

	private static final char[] DIGITS_LOWER = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
		'f' };

	/**
	 * "SHA" resolves to SHA-1 in the standard providers, so the result is 40 hex chars for a
	 * 20-byte digest; null input or a missing algorithm gives null.
	 */
	public static String shaHex(byte[] src) {
		MessageDigest digest = null;
		String ddd = null;
		if (src != null) {
			try {
				digest = MessageDigest.getInstance("SHA");
			} catch (NoSuchAlgorithmException e) {
				LogX.e(TAG, "shaHex() ---- " + e.toString(), e);
			}
			if (digest != null) {
				byte[] dddd = digest.digest(src);
				ddd = encodeHexString(dddd);
			}
		}
		return ddd;
	}

	/**
	 * Each byte becomes two chars, high nibble first, e.g. byte 0xA7 (-89) gives "a7"; masking
	 * before the unsigned shift keeps the index in 0..15 for negative bytes. Null gives null, an
	 * empty array gives "".
	 */
	public static String encodeHexString(byte[] data) {
		String stringResult = null;
		if (data != null) {
			int strLen = data.length;
			char[] chars = new char[strLen << 1];
			int i = 0;
			for (int j = 0; j < strLen; j++) {
				chars[(i++)] = DIGITS_LOWER[((data[j] & 0xF0) >>> 4)];
				chars[(i++)] = DIGITS_LOWER[(data[j] & 0xF)];
			}
			stringResult = new String(chars);
		}
		return stringResult;
	}

	/**
	 * Reads in 8 KB chunks until read returns 0 or less. The stream is closed on every path once
	 * it is non-null, including when no digest is available.
	 */
	public static String shaHex(InputStream src) {
		String ddd = null;
		if (src != null) {
			MessageDigest digest = null;
			try {
				digest = MessageDigest.getInstance("SHA");
			} catch (NoSuchAlgorithmException e) {
				LogX.e(TAG, "shaHex() ---- " + e.toString(), e);
			}
			if (digest != null) {
				try {
					byte[] buf = new byte[8192];
					int len = 0;
					while ((len = src.read(buf)) > 0) {
						digest.update(buf, 0, len);
					}
					src.close();
					// Clearing src tells the block below that the stream is already closed; it
					// only closes it when reading or closing threw first.
					src = null;
					byte[] dddd = digest.digest();
					ddd = encodeHexString(dddd);
				} catch (Exception e) {
					LogX.e(TAG, "shaHex() ---- " + e.toString(), e);
				}
			}
			if (src != null) {
				try {
					src.close();
				} catch (Exception e) {
					LogX.e(TAG, "shaHex() ---- " + e.toString(), e);
				}
			}
		}
		return ddd;
	}

	/**
	 * A missing file is logged and gives null; otherwise the opened stream passes to the
	 * InputStream overload, which closes it.
	 */
	public static String shaHex(File srcFile) {
		String ddd = null;
		if (srcFile != null) {
			try {
				InputStream is = new FileInputStream(srcFile);
				ddd = shaHex(is);
			} catch (FileNotFoundException e) {
				LogX.e(TAG, "shaHex() ---- " + e.toString(), e);
			}
		}
		return ddd;
	}

	/**
	 * Unchecked exception whose error code stays -1 unless the two-argument constructor or
	 * setErrorCode sets it; setErrorCode returns this so it can be chained.
	 */
	public static class ImageMessageException extends RuntimeException {
		protected static final long serialVersionUID = 1L;

		private int mErrorCode = -1;

		public ImageMessageException(String message) {
			super(message);
		}
		public ImageMessageException(String message, int errorCode){
			super(message);
			setErrorCode(errorCode);
		}
		public ImageMessageException(String message, Throwable cause) {
			super(message, cause);
		}

		public ImageMessageException setErrorCode(int errorCode) {
			this.mErrorCode = errorCode;
			return this;
		}

		public int getErrorCode() {
			return this.mErrorCode;
		}
	}

	/**
	 * getErrorCode always returns 454, whatever setErrorCode stored; 454 is the same code
	 * SaveAsPanAsyncTask checks from the offline file query.
	 */
	public static class FileRollBackException extends ImageMessageException {

		public static final long serialVersionUID = 454L;

		public FileRollBackException(String message) {
			super(message);
		}

		public FileRollBackException(String message, Throwable cause) {
			super(message, cause);
		}

		@Override
		public int getErrorCode() {
			return 454;
		}
	}

	/**
	 * Gives 0 for null, empty, any non-digit including a minus sign, and digit strings too long
	 * for a long, e.g. "42" → 42, "-5" → 0, "99999999999999999999" → 0 via the caught
	 * NumberFormatException.
	 */
	public static long safeParseLong(String str){
		try {
			boolean isNeed = !TextUtils.isEmpty(str) && android.text.TextUtils.isDigitsOnly(str);
			if(isNeed){
				return Long.parseLong(str);
			}
		} catch (Exception e) {
			LogX.d(TAG, e.getMessage());
		}
		return 0;
	}
	
	/**
	 * Formats epoch millis in GMT, e.g. 0 → "1970-01-01T00:00:00.000Z"; a new SimpleDateFormat is
	 * built per call, so no instance is shared between threads. On failure it returns "".
	 */
	public static String convertGmtTimesamp(long sendTime) {
		String sentTimeGmt = "";
		try {
			String timeFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
			SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.ENGLISH);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			sdf.setLenient(false);
			sentTimeGmt = sdf.format(new Date(sendTime));
		} catch (Exception e) {
			LogX.e(TAG, "convertGmtTimesamp() ---- " + e.toString(), e);
		}
		return sentTimeGmt;
	}
	
	public static final int MINIMUM_IMAGE_COMPRESSION_QUALITY = 50;
	public static final int NORMAL_IMAGE_COMPRESSION_QUALITY = 70;
	public static final int IMAGE_COMPRESSION_QUALITY = 95;

	public static final String THUMB800x600_PREFIX = "THUMB800x600_";
}

/*
 * Shared message helpers: SHA-1 digests of byte arrays, streams and files rendered as lowercase
 * hex, a random hex token, GMT timestamp formatting, and the image-message exception types. The
 * digest methods chain: the File overload opens a stream, the stream overload reads and closes it,
 * and both it and the byte-array overload pass the raw digest to encodeHexString. Failures are
 * logged and returned as null for digests or an empty string for timestamps rather than thrown.
 */
package com.mivaro.snmessenger.util;

import com.mivaro.imengine.util.LogX;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MessageUtils {
    public static final int DEFAULT_READ_TIMEOUT_MILLISECONDS = 60000;
    public static final int SHORT_READ_TIMEOUT_MILLISECONDS = 30000;
    public static final int UNLIMITED_READ_TIMEOUT_MILLISECONDS = -1;
    public static final String THUMB800x600_PREFIX = "THUMB800x600_";

    /**
     * 图片压缩质量
     */
    public static final int IMAGE_COMPRESSION_QUALITY = 95;

    /**
     * 正常压缩质量70
     */
    public static final int NORMAL_IMAGE_COMPRESSION_QUALITY = 70;
    
    /**
     * 最最低压缩质量
     */
    public static final int MINIMUM_IMAGE_COMPRESSION_QUALITY = 50;
    
    private static final String TAG = "MessageUtils";

    /**
     * Indexed by a 4-bit value, so each byte maps to two of these characters.
     */
    private static final char[] DIGITS_LOWER = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};

    /**
     * Protected, so instances can only be made from this package or a subclass.
     */
    protected MessageUtils() {
    }

    /**
     * Hex form of the bit pattern of a random double; its length is not fixed because
     * Long.toHexString drops leading zeros.
     */
    public static String simpleRandom() {
        return Long.toHexString(Double.doubleToLongBits(Math.random()));
    }
    
    /**
     * The JCA name "SHA" selects SHA-1, so the result is 40 hex characters; null input or an
     * unavailable algorithm returns null.
     */
    public static String shaHex(byte[] b) {
        if (null != b) {
            MessageDigest digest = null;
            byte[] sha1Bytes = null;
            try {
                digest = MessageDigest.getInstance("SHA");
            } catch (NoSuchAlgorithmException e) {
                LogX.e(TAG, "shaHex() ---- " + e.toString(), e);
            }

            if (null != digest) {
                sha1Bytes = digest.digest(b);
                return encodeHexString(sha1Bytes);
            }
        }

        return null;
    }
    public static String encodeHexString(byte[] data) {
        String result = null;
        if(null != data) {
            int l = data.length;
        
            // Two output chars per byte, so a 20-byte digest becomes 40 chars; an empty array
            // yields an empty string.
            char[] out = new char[l << 1];
            // two characters form the hex value.
            for (int i = 0, j = 0; i < l; i++) {
                // Masking before the unsigned shift removes the sign extension of negative bytes:
                // for byte 0xA5 (-91) the high nibble 0xA gives 'a' and the low nibble 0x5 gives
                // '5'.
                out[j++] = DIGITS_LOWER[(0xF0 & data[i]) >>> 4];
                out[j++] = DIGITS_LOWER[0x0F & data[i]];
            }
        
            result = new String(out);
        }
        return result;
    } 
    
    /**
     * Once a digest is available the stream is read to its end and closed on success and on
     * failure, so the caller must not reuse it. Returns null for null input, a missing algorithm
     * or any read error.
     */
    public static String shaHex(InputStream is) {
        String result = null;
        if (null != is) {
            MessageDigest digest = null;
            byte[] sha1Bytes = null;
            try {
                digest = MessageDigest.getInstance("SHA");
            } catch (NoSuchAlgorithmException e) {
                LogX.e(TAG, "shaHex() ---- " + e.toString(), e);
            }
    
            if (null != digest) {
                // 需要优先关闭输入流
                boolean shouldCloseInputStream = true;
                try {
                    int readSize = 0;
                    byte[] cache = new byte[8192];
                    do {
                        // read returns -1 at end of stream; a return of 0 also ends the loop.
                        readSize = is.read(cache);
                        if (readSize > 0) {
                            digest.update(cache, 0, readSize);
                        }
                    } while (readSize > 0);

                    is.close();
                    is = null;
                    // Cleared after a successful close so the cleanup below does not close the
                    // stream a second time.
                    shouldCloseInputStream = false;
    
                    sha1Bytes = digest.digest();
                    result = encodeHexString(sha1Bytes);
                } catch (Exception e) {
                    LogX.e(TAG, "shaHex() ---- " + e.toString(), e);
                }
                if (shouldCloseInputStream && is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        LogX.e(TAG, "shaHex() ---- " + e.toString(), e);
                    }
                }
            }
        }
    
        return result;
    }
    /**
     * A missing or unreadable file is logged and gives null; the opened stream is closed by
     * shaHex(InputStream).
     */
    public static String shaHex(File file) {
        String result = null;
        if (null != file) {
            InputStream is = null;
            try {
                is = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                LogX.e(TAG, "shaHex() ---- " + e.toString(), e);
            }

            if (null != is) {
                result = shaHex(is);
            }
        }

        return result;
    }

    /**
     * Formats milliseconds since the epoch as UTC in ISO-8601 style with a literal Z, e.g. 0 gives
     * 1970-01-01T00:00:00.000Z; Locale.ENGLISH fixes the output whatever the device locale, and
     * any failure returns an empty string.
     */
    public static String convertGmtTimesamp(long timestamp) {
        
        String result;
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            dateFormat.setLenient(false);
            result = dateFormat.format(new Date(timestamp));
        } catch (Exception e) {
            LogX.e(TAG, "convertGmtTimesamp() ---- " + e.toString(), e);

            result = "";
        }
        return result;
    }

    /**
     * Unchecked exception carrying an error code that stays -1 unless given or set; setErrorCode
     * returns this so it can be chained where the exception is thrown.
     */
    public static class ImageMessageException extends RuntimeException {
        protected static final long serialVersionUID = 1L;

        private int mErrorCode = -1;

        public ImageMessageException(String message) {
            super(message);
        }

        public ImageMessageException(String message, int errorCode) {
            super(message);
            setErrorCode(errorCode);
        }

        public ImageMessageException(String message, Throwable exception) {
            super(message, exception);
        }

        public ImageMessageException setErrorCode(int code) {
            mErrorCode = code;
            return this;
        }

        public int getErrorCode() {
            return mErrorCode;
        }
    }

    /**
     * 回滚文件异常
     */
    public static class FileRollBackException extends ImageMessageException {
        public static final long serialVersionUID = 454L;

        public FileRollBackException(String message) {
            super(message);
        }

        public FileRollBackException(String message, Throwable exception) {
            super(message, exception);
        }

        /**
         * Ignores the stored code, so setErrorCode has no effect on what this type reports: it
         * always returns 454.
         */
        @Override
        public int getErrorCode() {
            return 454;
        }
    }

}

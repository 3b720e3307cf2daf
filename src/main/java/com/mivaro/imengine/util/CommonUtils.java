/*
 * Helpers used across the engine: random and counter-based ids, comma-joined string lists and
 * their parsing, URL-safe Base64 text, RSA encryption of login passwords with a public key read
 * from the app assets, a GMT offset label, and readable file sizes. The password and file-size
 * helpers read assets and string resources through ProtocolEngine's context, so that context must
 * be available when they run. The list helpers treat null or empty input as absent and return null
 * rather than an empty value.
 */
package com.mivaro.imengine.util;

import android.text.TextUtils;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.http.util.HttpConstants;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.PublicKey;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

public class CommonUtils {
    /**
     * A counter for the whole process behind getShortId; it starts at 1 and lives only in memory,
     * so numbering starts over with each new process.
     */
    public static AtomicInteger idCounter = new AtomicInteger(1);
    /**
     * This product is computed in int and still fits because 2^30 is below Integer.MAX_VALUE; TB
     * needs the long literal because 2^40 would overflow int.
     */
    public final static long GB = 1024 * 1024 * 1024;// 定义GB的计算常量
    public final static long MB = 1024 * 1024;// 定义MB的计算常量
    public final static long KB = 1024;// 定义KB的计算常量
    public final static long TB = 1024L * 1024 * 1024 * 1024;

    public static String getUUID() {
        return getBase64UUID();
    }

    public static String getBase64UUID() {
        // The 128 UUID bits are packed big-endian into 16 bytes and encoded without padding or
        // wrapping, which gives a 22-character URL-safe string in place of the 36-character text
        // form.
        UUID uuid = UUID.randomUUID();
        ByteBuffer buf = ByteBuffer.wrap(new byte[16]);
        buf.putLong(uuid.getMostSignificantBits());
        buf.putLong(uuid.getLeastSignificantBits());
        return android.util.Base64.encodeToString(buf.array(),
                android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
    }


    public static String getShortId() {
        // Yields "AD1", "AD2" and so on; getAndIncrement gives each caller a distinct number even
        // when threads call at the same time.
        return new StringBuffer().append("AD").append(idCounter.getAndIncrement()).toString();
    }

    public static <T> String getNoRepeatListString(List<T> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        // LinkedHashSet drops duplicates but keeps the order of first appearance, so [b, a, b]
        // joins to "b,a".
        Set<T> set = new LinkedHashSet<T>(list);
        return TextUtils.join(",", set);
    }

    public static <T> String getNoRepeatListString(HashSet<T> set) {
        if (set == null || set.isEmpty()) {
            return null;
        }
        // The iteration order of a HashSet is not defined, so the joined order need not match the
        // order of insertion.
        return TextUtils.join(",", set);
    }

    public static HashSet<String> getStringHashSetByListString(String listString) {
        if (TextUtils.isEmpty(listString)) {
            return null;
        }
        HashSet<String> set = new HashSet<String>();
        // String.split drops empty pieces at the end, so "a, b," gives {a, b}, while an empty
        // piece inside, as in "a,,b", adds an empty string.
        String[] strings = listString.split(",");
        for (String str : strings) {
            set.add(str.trim());
        }
        return set;
    }

    public static ArrayList<String> jsonArrayToStringList(JSONArray ja) {
        ArrayList<String> strings = new ArrayList<String>();
        for (int i = 0; i < ja.length(); i++) {
            // Empty strings are skipped, so the list can be shorter than the array; ja must not be
            // null.
            String string = ja.optString(i);
            if (TextUtils.isEmpty(string)) {
                continue;
            }
            strings.add(string);
        }
        return strings;
    }

    public static ArrayList<String> getStringArrayListByListString(String listString) {
        if (TextUtils.isEmpty(listString)) {
            return null;
        }
        ArrayList<String> strings = new ArrayList<String>();
        String[] arrays = listString.split(",");
        for (String str : arrays) {
            // Unlike the set version, this keeps duplicates and their order.
            strings.add(str.trim());
        }
        return strings;
    }

    public static String encodeBase64String(String source) {
        // getBytes uses the platform default charset (UTF-8 on Android), and decodeBase64 builds
        // the String back with the same default.
        return new StringBuffer().append(android.util.Base64.encodeToString(
                source.getBytes(), android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP)).toString();
    }

    public static String decodeBase64(String encryptedString) {
        // Expects the URL-safe alphabet that encodeBase64String produces; malformed input throws
        // IllegalArgumentException.
        byte[] decodedBytes = android.util.Base64.decode(encryptedString,
                android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
        return new String(decodedBytes);
    }

    /**
     * 加密登录密码
     */
    public static String encryptLoginPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return null;
        }
        PublicKey publicKey = null;
        InputStream ins = null;
        try {
            // The public key is read from the assets on every call; any failure to open or parse
            // it returns null instead of throwing.
            ins = ProtocolEngine.getContext().getResources().getAssets().open(RSAUtils.RSA_PUBLIC_KEY_FILE_NAME);
            publicKey = RSAUtils.loadPublicKey(ins);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed in finally, on the success path and the failure path alike.
            if (null != ins) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A null result from RSAUtils is passed on as null; on success the ciphertext is encoded
        // as standard Base64, not URL-safe, on a single line.
        byte[] encryptByte = RSAUtils.encryptData(password.getBytes(), publicKey);
        if (encryptByte == null) {
            return null;
        }
        return android.util.Base64.encodeToString(encryptByte, android.util.Base64.NO_WRAP);
    }

    public static boolean isCalendarUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Only a prefix match against the timetable URL constant counts, so any query or path
        // after it still qualifies.
        if (url.startsWith(HttpConstants.URL_VIEW_TIME_TABLE)) {
            return true;
        }

        return false;
    }

    /**
     * 得到时区
     *
     * @return 如 GMT+8
     */
    public static String getTimeZone() {
        Calendar cal = Calendar.getInstance();
        TimeZone zone = cal.getTimeZone();
        // The offset is taken for the current instant, so daylight saving time is included; 330
        // minutes gives "GMT+5:30", -210 gives "GMT-3:30", 65 gives "GMT+1:05", and whole hours
        // print as "GMT+8".
        int offset = zone.getOffset(System.currentTimeMillis()) / 1000 / 60;
        int hours = Math.abs(offset) / 60;
        int minutes = Math.abs(offset) % 60;
        String result = (offset >= 0 ? "GMT+" : "GMT-") + hours;
        return minutes == 0 ? result : result + ":" + (minutes < 10 ? "0" : "") + minutes;
    }

    public static String formatFileSize(long fileSize) {// 转换文件大小
        // The "#.00" pattern always shows two decimals, so 512 prints as "512.00" and 1536 as
        // "1.50"; zero is handled first because the pattern would render it as ".00".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        if (fileSize == 0) {
            return fileSize + ProtocolEngine.getContext().getResources().getString(R.string.english_b);
        } else if (fileSize < KB) {
            fileSizeString = df.format((double) fileSize)
                    + ProtocolEngine.getContext().getResources().getString(R.string.english_b);
        } else if (fileSize < MB) {
            fileSizeString = df.format((double) fileSize / KB)
                    + ProtocolEngine.getContext().getResources().getString(R.string.english_kb);
        } else if (fileSize < GB) {
            fileSizeString = df.format((double) fileSize / MB)
                    + ProtocolEngine.getContext().getResources().getString(R.string.english_mb);
        } else if (fileSize < TB) {
            fileSizeString = df.format((double) fileSize / GB)
                    + ProtocolEngine.getContext().getResources().getString(R.string.english_gb);
        } else {
            // Sizes of 2^40 bytes or more are shown in TB, with no larger unit.
            fileSizeString = df.format((double) fileSize / TB)
                    + ProtocolEngine.getContext().getResources().getString(R.string.english_tb);
        }
        return fileSizeString;
    }
}

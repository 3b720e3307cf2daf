/*
 * A logging helper that writes only in debug mode and tags each Android log line with the calling
 * class's simple name, method, line number and thread name. The i/d/w/e helpers pass a stack depth
 * to logWithLevel. logWithLevel picks that frame with getStackTraceElement, turns it into a tag
 * with buildTag, then logs at the chosen level. INDEX and tagPrefix are mutable statics shared by
 * every caller.
 */
package com.mivaro.live.base.tga.util;

import android.text.TextUtils;
import android.util.Log;

import com.mivaro.live.base.tga.core.Debug;

public class CoreLog {

    public static String tagPrefix = "Core";

    /**
     * The default frame depth used by the one-argument helpers. It must match how many frames sit
     * between Thread.getStackTrace and the real caller when the call goes through a wrapper and
     * logWithLevel.
     */
    public static int INDEX = 5;

    /**
     * 获取堆栈元素
     *
     * @param index 堆栈帧数索引
     */
    public static StackTraceElement getStackTraceElement(int index) {
        // An index past the end is clamped to the outermost frame; for example, with 4 frames,
        // index 5 becomes 3.
        if (index >= Thread.currentThread().getStackTrace().length) {
            index = Thread.currentThread().getStackTrace().length - 1;
        }
        return Thread.currentThread().getStackTrace()[index];
    }


    public static String buildTag(StackTraceElement e) {
        try {
            String className = e.getClassName();
            String tag = String.format("%s.%s(Line:%d)",
                    className.substring(className.lastIndexOf(".") + 1), e.getMethodName(), e.getLineNumber());

            if (!TextUtils.isEmpty(tagPrefix)) {
                tag = tagPrefix + ":" + tag;
            }

            return tag;
        } catch (Exception ex) {
            // If building the tag fails, the bare prefix is used as the tag.
            return tagPrefix;
        }

    }

    /**
     * 使用指定等级记录日志
     *
     * @param level level
     * @param msg   内容
     * @param index 堆栈帧数索引
     */
    public static void logWithLevel(String level, Object msg, int index) {
        if (!Debug.isDebug()) return;
        // Concatenation turns a null message into "null", so Log always gets a non-null string.
        String content = msg + "";
        String threadName = Thread.currentThread().getName();
        String tag = buildTag(getStackTraceElement(index)) + ":" + threadName;
        switch (level) {
            case "i":
                Log.i(tag, content);
                break;
            case "d":
                Log.d(tag, content);
                break;
            case "w":
                Log.w(tag, content);
                break;
            case "e":
                Log.e(tag, content);
                break;
            // An unknown level string is dropped without any output.
            default:
                break;
        }
    }


    public static void i(Object data) {
        logWithLevel("i", data, INDEX);
    }

    /**
     * position replaces INDEX, so code that wraps these helpers can add its own frames to the
     * depth.
     */
    public static void i(Object data, int position) {
        logWithLevel("i", data, position);
    }

    public static void d(Object data) {
        logWithLevel("d", data, INDEX);
    }

    public static void d(Object data, int position) {
        logWithLevel("d", data, position);
    }

    public static void w(Object data) {
        logWithLevel("w", data, INDEX);
    }

    public static void w(Object data, int position) {
        logWithLevel("w", data, position);
    }

    public static void e(Object data) {
        logWithLevel("e", data, INDEX);
    }

    public static void e(Object data, int position) {
        logWithLevel("e", data, position);
    }

}

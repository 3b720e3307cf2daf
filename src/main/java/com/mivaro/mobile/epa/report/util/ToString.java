/*
 * Renders key-value lists as JSON-like text. Keys are quoted; Long and Integer values are written
 * bare; Boolean values become 1 or 0; null becomes ""; any other value is quoted through its
 * toString. No escaping is done, so quotes inside keys or values pass through as they are.
 * of(List) and toStringBuilder produce the same text; the two-list of nests two such objects, and
 * the Throwable form returns stack-trace text.
 */
package com.mivaro.mobile.epa.report.util;

import com.mivaro.mobile.epa.report.Kv;
import com.mivaro.mobile.epa.report.Kvable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class ToString {
    public static String of(List<Kv> kvList) {
        if (kvList == null || kvList.size() == 0) {
            return "{}";
        }

        StringBuilder builder = new StringBuilder();
        String leftBracket = "{";
        // The separator starts as { and becomes a comma after the first pair, so [device_id="a",
        // cpu=null] gives {"device_id":"a","cpu":""}.
        for (Kv kv : kvList) {
            builder.append(leftBracket);
            builder.append("\"").append(kv.key).append("\"");
            builder.append(":");
            if (kv.value == null) {
                builder.append("\"\"");
            } else if (kv.value instanceof Long || kv.value instanceof Integer) {
                builder.append("" + kv.value);
            } else if (kv.value instanceof Boolean) {
                // true becomes 1 and false becomes 0; other numbers such as a Double 1.5 fall to
                // the quoted branch as "1.5".
                builder.append((Boolean) kv.value ? 1 : 0);
            } else {
                builder.append("\"").append(kv.value).append("\"");
            }
            leftBracket = ",";
        }
        builder.append("}");
        return builder.toString();
    }

    /**
     * Joins items with commas, for example ["a","b"] gives a,b. Empty leading items add no length,
     * so ["","b"] gives b; an empty list gives "".
     */
    public static String ofStrings(List<String> list) {
        StringBuilder b = new StringBuilder();
        for (String item : list) {
            if (b.length() > 0) {
                b.append(',');
            }
            b.append(item);
        }
        return b.toString();
    }

    /**
     * Returns the builder itself, so the two-list of can append it without making an extra String.
     */
    public static StringBuilder toStringBuilder(List<Kv> kvList) {
        if (kvList == null || kvList.size() == 0) {
            return new StringBuilder("{}");
        }

        StringBuilder builder = new StringBuilder();
        String leftBracket = "{";
        for (Kv kv : kvList) {
            builder.append(leftBracket);
            builder.append("\"").append(kv.key).append("\"");
            builder.append(":");
            if (kv.value == null) {
                builder.append("\"\"");
            } else if (kv.value instanceof Long || kv.value instanceof Integer) {
                builder.append("" + kv.value);
            } else if (kv.value instanceof Boolean) {
                builder.append((Boolean) kv.value ? 1 : 0);
            } else {
                builder.append("\"").append(kv.value).append("\"");
            }
            leftBracket = ",";
        }
        builder.append("}");
        return builder;
    }

    public static String of(Kvable object) {
        return of(object.toKvList());
    }

    /**
     * 返回由两个json对象组成的完整json字符串，传入参数为json对象转化而成的键值对
     */
    public static String of(List<Kv> inCommonKvs, List<Kv> sysKvs) {
        // The first list fills sys and the second fills cus, for example {"sys":{"k":1},"cus":{}};
        // an empty list gives {}.
        return new StringBuilder().append("{\"sys\":").append(toStringBuilder(inCommonKvs)).append(",\"cus\":")
                .append(toStringBuilder(sysKvs)).append("}").toString();
    }

    /**
     * 将异常/错误堆栈转为String字符串
     */
    public static String of(Throwable e) {
        // A null throwable or any failure while writing is caught, and the method then returns
        // null.
        String ret = null;
        try {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            Throwable cause = e.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            ret = writer.toString();
            printWriter.close();
            writer.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ret;
    }
}

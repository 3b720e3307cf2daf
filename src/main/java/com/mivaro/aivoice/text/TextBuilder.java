/*
 * Small string helpers that start a StringBuilder, append a string, a char and a string in one
 * call, and log a two-part message under a tag.
 */
package com.mivaro.aivoice.text;

import com.mivaro.aivoice.util.Logger;

public class TextBuilder {
    public static StringBuilder newBuilder(String value) {
        return new StringBuilder().append(value);
    }

    public static StringBuilder appendAll(StringBuilder builder, String value, char charValue, String anotherValue) {
        return builder.append(value).append(charValue).append(anotherValue);
    }

    public static void logTagged(String extraMsg, String baseMsg, String tag) {
        // extraMsg comes before baseMsg in the logged text.
        Logger.debug(tag, extraMsg + baseMsg);
    }
}

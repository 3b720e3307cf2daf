package com.mivaro.snmessenger.util;

import java.util.regex.Pattern;

/**
 * The kinds of links and QR codes the app opens itself.
 */
public final class OpenApiUtils {

    /** An app action: a web address carrying the action index dy_at (1 room, 2 user, 3 team, 4 account). */
    public static final Pattern PATTERN_DOUYA_ACTION_URL =
            Pattern.compile("^https?://[^\\s]+[?&]dy_at=\\d+([&#][^\\s]*)?$", Pattern.CASE_INSENSITIVE);

    /** A login by QR code: an address carrying both systemCode and uuid. */
    public static final Pattern PATTERN_QR_LOGIN_URL =
            Pattern.compile("^https?://[^\\s]*[?&](systemCode=[^&\\s]+&([^\\s]*&)?uuid=|uuid=[^&\\s]+&([^\\s]*&)?systemCode=)[^\\s]*$",
                    Pattern.CASE_INSENSITIVE);

    /** An address of the company's own network (a host under corp.example), opened in the app's browser. */
    public static final Pattern PATTERN_INNER_URL =
            Pattern.compile("^https?://([\\w-]+\\.)*corp\\.example(:\\d+)?(/[^\\s]*)?$", Pattern.CASE_INSENSITIVE);

    /** Any web address. */
    public static final Pattern PATTERN_URL =
            Pattern.compile("^(https?://)?([\\w-]+\\.)+[a-z]{2,}(:\\d+)?(/[^\\s]*)?$", Pattern.CASE_INSENSITIVE);

    private OpenApiUtils() {
    }
}

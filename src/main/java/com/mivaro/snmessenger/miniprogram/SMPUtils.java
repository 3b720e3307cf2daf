/*
 * Holds shared constants: environment names, parameter keys and a precompiled URL pattern.
 */
package com.mivaro.snmessenger.miniprogram;

import java.util.regex.Pattern;

public class SMPUtils {
    public static final String ENVIRONMENT_PREXG = "prexg";

    public static final String ENVIRONMENT_PRE = "pre";

    public static final String ENVIRONMENT_PRD = "prd";

    public static final String ENVIRONMENT_SIT = "sit";

    /**
     * Matches snmps-web, a / or upper-case %2F, program, another separator, then get_ plus 32
     * letters or digits, with anything before or after.
     */
    private static final String PATTERN_STRING_SMP_URL = ".*snmps-web(/|(%2F))program(/|(%2F))get_[0-9A-Za-z]{32}.*";
    public static final Pattern PATTERN_SMP_URL = Pattern.compile(PATTERN_STRING_SMP_URL);

    public static final String PARAM_AD_ID = "adId";
    public static final String PARAM_EXTRA_DATA = "extraData";

    public static final String PARAM_PATH = "path";
}

/*
 * Holds the report SDK version string and the report log tag.
 */
package com.mivaro.mobile.epa.report;

public class SNReportConfig {
    public final static String rsdk_version = "1.0.1";
    public static final String TAG="SNReport";
}

/*
 * Holds string constants: a cancel result key and the API key and secret passed to
 * InteractiveLivenessApi.init.
 */
package com.sensetime.liveness.config;

public class StrsConfig {

    public static final String CANCEL = "RESULT_CLOSING_SilentLivenessActivity";

    public static final String API_KEY = "YOUR_API_KEY";
    public static final String API_SECRET = "YOUR_API_SECRET";
}

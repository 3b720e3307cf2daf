package com.mivaro.mobile.epa.primaryrealname.util;

/**
 * Body of the real-name POST requests: the same "data" form field as the query requests.
 */
public class RequestBodyUtil {

    public static String build(String json) {
        return RequestParamsUtil.buildParams(json);
    }
}

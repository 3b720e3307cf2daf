/*
 * Stand-in for the IFAA SDK's AuthenticatorResponse (com.ifaa.sdk; no registry serves it): the result
 * code of a request and its data.
 */
package com.ifaa.sdk.auth.message;

public class AuthenticatorResponse {

    public static final int RESULT_SUCCESS = 100;
    public static final int RESULT_FAILURE = 101;
    public static final int RESULT_CANCELED = 102;
    public static final int RESULT_NOT_SUPPORTED = 111;
    public static final int RESULT_NO_MATCH = 113;
    public static final int RESULT_NOT_ENROLLED = 114;

    private final int result;
    private final String data;

    public AuthenticatorResponse(int result, String data) {
        this.result = result;
        this.data = data;
    }

    public int getResult() {
        return result;
    }

    public String getData() {
        return data;
    }

    /**
     * The text of a result code.
     */
    public static String toString(int result) {
        switch (result) {
            case RESULT_SUCCESS:
                return "success";
            case RESULT_FAILURE:
                return "failure";
            case RESULT_CANCELED:
                return "canceled";
            case RESULT_NOT_SUPPORTED:
                return "not supported";
            case RESULT_NO_MATCH:
                return "no match";
            case RESULT_NOT_ENROLLED:
                return "not enrolled";
            default:
                return "result " + result;
        }
    }

    @Override
    public String toString() {
        return toString(result) + (data == null ? "" : ": " + data);
    }
}

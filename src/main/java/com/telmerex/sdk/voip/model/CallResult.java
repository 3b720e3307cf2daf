/*
 * Carries a call outcome as BaseInfo status, error text and error code, plus an optional numeric
 * call id.
 */
package com.telmerex.sdk.voip.model;

import com.telmerex.sdk.BaseInfo;

public class CallResult extends BaseInfo {

    private long callId;

    /**
     * Leaves callId at 0 when no id is supplied.
     */
    public CallResult(boolean status, String error, int errCode) {
        super(status, error, errCode);
    }

    public CallResult(boolean status, String error, int errCode, long callId) {
        super(status, error, errCode);
        this.callId = callId;
    }

    public long getCallId() {
        return callId;
    }

}

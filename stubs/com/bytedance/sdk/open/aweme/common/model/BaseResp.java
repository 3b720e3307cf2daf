package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

/** Stand-in for the Douyin open SDK (not served): an answer of the Douyin app. */
public abstract class BaseResp {
    public static final int ERR_OK = 0;
    public int errorCode;
    public String errorMsg;
    public Bundle extras;

    public abstract int getType();

    public boolean isSuccess() {
        return errorCode == ERR_OK;
    }

    public boolean isCancel() {
        return errorCode == -2;
    }
}

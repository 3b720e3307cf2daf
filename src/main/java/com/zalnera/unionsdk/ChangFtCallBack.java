package com.zalnera.unionsdk;

import com.zalnera.sdk.base.model.ErrorSourceEnum;

/** Result of a seamless quality switch. */
public interface ChangFtCallBack {
    void onChangFtSeamlessFail(String ft, int errorCode, ErrorSourceEnum source);

    void onChangFtSeamlessSuccess(String ft);
}

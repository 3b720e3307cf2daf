package com.mivaro.oneplayer.utils.unionsdk.sdk;

/** Result of a seamless quality (ft) switch. */
public interface FtChangeCallBack {
    void onChangFtSeamlessFail(String ft, int errorCode, ErrorSource errorSource);

    void onChangFtSeamlessSuccess(String ft);
}

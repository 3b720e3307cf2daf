package com.mivaro.snmessenger.weex.transfer;

/**
 * Results of a Weex module's long task (a download or an upload): progress may come many times,
 * then one success or one error.
 */
public interface ModuleResultListener {
    void onSuccessResult(Object result);

    void onProgressResult(Object progressResult);

    void onErrorResult(Object errorResult);
}

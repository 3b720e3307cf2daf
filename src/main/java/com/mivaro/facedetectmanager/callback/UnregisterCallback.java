/*
 * Receives an unregister outcome, an UnregisterEntity through unregister or a bare onFail,
 * alongside the exit, log and camera hooks from BaseCallback.
 */
package com.mivaro.facedetectmanager.callback;

import com.mivaro.facedetectmanager.http.entity.UnregisterEntity;

public interface UnregisterCallback extends BaseCallback {
    /**
     * 反注册成功
     *
     * @param unregisterEntity {@link UnregisterEntity}
     */
    void unregister(UnregisterEntity unregisterEntity);

    /**
     * 反注册失败
     */
    void onFail();
}

/*
 * Receives a registration outcome, either a RegisterEntity on success or a bare onFail, alongside
 * the exit, log and camera hooks from BaseCallback.
 */
package com.mivaro.facedetectmanager.callback;

import com.mivaro.facedetectmanager.http.entity.RegisterEntity;

public interface RegisterCallback extends BaseCallback {
    /**
     * 注册成功
     *
     * @param registerEntity {@link RegisterEntity}
     */
    void onRegister(RegisterEntity registerEntity);

    /**
     * 注册失败
     */
    void onFail();
}

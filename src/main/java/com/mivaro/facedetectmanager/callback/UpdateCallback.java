/*
 * Declares only a success hook taking an UpdateEntity, besides the inherited exit, log and camera
 * hooks.
 */
package com.mivaro.facedetectmanager.callback;

import com.mivaro.facedetectmanager.http.entity.UpdateEntity;

public interface UpdateCallback extends BaseCallback {
    /**
     * 更新成功
     *
     * @param updateEntity {@link UpdateEntity}
     */
    void onUpdate(UpdateEntity updateEntity);
}

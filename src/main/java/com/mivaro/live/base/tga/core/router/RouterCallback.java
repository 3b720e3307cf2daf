/*
 * Callback notified with the request once its routing has finished.
 */
package com.mivaro.live.base.tga.core.router;

public interface RouterCallback {
    /**
     * 路由完成接口回调
     */
    public void done(RouterRequest request);
}

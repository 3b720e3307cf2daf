/*
 * Wraps one IShare and forwards share() to its sendShareReq, whatever the platform.
 */
package com.mivaro.mobile.epa.kits.share;

/**
 * 分享请求发送上下文
 */
public class ShareContext {
    public IShare shareTarget;
    public ShareContext(IShare shareTarget) {
        this.shareTarget = shareTarget;
    }

    /**
     * 发送分享请求
     */
    public  void share() {
        shareTarget.sendShareReq();
    }
}

/*
 * Receives the result of a stream switch started by ChangeFtCallback. It reports that result to
 * the parent's resolution-change callback, using the resolution of the parent's change request.
 * Error 0 means success, and any other value is a P2P failure.
 */
package com.zalnera.unionsdk;

import com.zalnera.sdk.base.model.ErrorSourceEnum;
import com.zalnera.sdk.base.utils.LogUtils;
import com.zalnera.unionsdk.interfaces.SwitchStreamCallback;

public final class SwitchStreamResultCallback implements SwitchStreamCallback {

    public final ChangeFtCallback parent;

    public SwitchStreamResultCallback(ChangeFtCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void invoke(String serialNum, long error) {
        LogUtils.error("getNextStreaming switchstream invoke serialNum=" + serialNum + ",error =" + error);

        LogUtils.error("getNextStreaming switchstream invoke serialNum=" + serialNum + ",error =" + error);

        // With no parent callback, neither branch reports anything, and only the log above records
        // the result.
        if (error == 0) {
            if (parent.callback != null) {
                LogUtils.error("onChangFtSeamlessSuccess");
                parent.callback.onChangFtSeamlessSuccess(parent.info.item.getResolution());
            }
        } else if (parent.callback != null) {
            // The 64-bit error is narrowed to int and reported with the P2P error source, the same
            // way ChangeFtCallback reports its own failure.
            parent.callback.onChangFtSeamlessFail(parent.info.item.getResolution(), (int) error, ErrorSourceEnum.P2P_ERROR);
            LogUtils.error("onChangFtSeamlessFail error =" + error);
        }
    }
}

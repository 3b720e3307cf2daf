/*
 * Handles the reply to a next-stream request made for a resolution change. It hands a valid reply
 * to the P2P SDK as a seamless stream switch. The switch result later arrives in
 * SwitchStreamResultCallback, which reads this object's callback and info fields to report success
 * or failure. An invalid reply is reported as a P2P failure at once. If callback is null, the
 * outcome is only logged.
 */
package com.zalnera.unionsdk;

import com.zalnera.sdk.base.model.ErrorSourceEnum;
import com.zalnera.sdk.base.utils.LogUtils;
import com.zalnera.unionsdk.bean.ChangeFtInfo;
import com.zalnera.unionsdk.streaming.OpenCallBack;
import com.zalnera.unionsdk.streaming.Response;

public final class ChangeFtCallback implements OpenCallBack {

    public final PlaybackManager manager;
    public final ChangFtCallBack callback;
    public final ChangeFtInfo info;
    public final PlaybackSession session;

    public ChangeFtCallback(PlaybackManager manager, ChangFtCallBack callback, ChangeFtInfo info, PlaybackSession session) {
        this.manager = manager;
        this.callback = callback;
        this.info = info;
        this.session = session;
    }

    @Override
    public final void invoke(long handle, long error, Response response) {
        LogUtils.error("getNextStreaming handle=" + handle + ", error=" + error);
        // Every part needed by the switch must be present: a non-zero handle, a zero error, and
        // the bip info, play info and play URL. If any is missing, the failure branch runs, and
        // error may then still be 0.
        if (handle != 0 && error == 0
                && response != null && response.bipInfo != null && response.playInfo != null
                && response.playUrl != null) {

            // The session's switchForce value is string-concatenated as an extra query parameter.
            // For example, "...?a=1" becomes "...?a=1&switch_force=" followed by that value.
            String player_url = response.playUrl + "&switch_force=" + session.switchForce;
            LogUtils.error("getNextStreaming switchstream player_url=" + player_url
                    + ",mSerialNum =" + info.serialNum
                    + ",info.playInfo =" + response.playInfo);

            // The switch is keyed by the serial number from the change request, turned into text.
            // The result goes to a SwitchStreamResultCallback that holds this object.
            PlaybackManager.getP2PSdkWrapper(manager).switchStream("" + info.serialNum, player_url, response.playInfo,
                new SwitchStreamResultCallback(this));
        } else if (callback != null) {
            // The failure is reported against the resolution that was asked for, with the 64-bit
            // error narrowed to int.
            callback.onChangFtSeamlessFail(info.item.getResolution(), (int) error, ErrorSourceEnum.P2P_ERROR);
        }
    }

}

/*
 * Handles the reply to an open-streaming request. On success it applies the reply to the session
 * through the manager, passes the URL and the session's play info to the P2P SDK, and reports
 * success. Any error code reports failure and closes the manager's serial number.
 */
package com.zalnera.unionsdk;

import com.zalnera.sdk.base.utils.LogUtils;
import com.zalnera.unionsdk.streaming.OpenCallBack;
import com.zalnera.unionsdk.streaming.Response;

public final class OpenStreamingCallback implements OpenCallBack {

    public final PlaybackManager manager;
    public final OnPlayInfoListener listener;
    public final PlaybackSession session;

    public OpenStreamingCallback(PlaybackManager manager, OnPlayInfoListener listener, PlaybackSession session) {
        this.manager = manager;
        this.listener = listener;
        this.session = session;
    }

    @Override
    public final void invoke(long handle, long error, Response response) {
        // Only the error code decides failure here. Handle and response fields are not checked,
        // unlike the other open callbacks.
        if (error != 0) {
            LogUtils.error("openStreaming error=" + error);
            listener.onError((int) error, response == null ? null : response.getErrorMessage(), response);
            manager.closeSerialNum();
            return;
        }

        // applyResponse runs first because setPlayInfo below reads session.playinfo, not
        // response.playInfo.
        PlaybackManager.applyResponse(manager, session, response);

        PlaybackManager.getP2PSdkWrapper(manager).setPlayInfo(response.playUrl, session.ppType, session.playinfo);

        listener.onSuccess(response.playUrl, response, session);
    }
}

/*
 * Handles the reply to a next-stream request during playback. It writes the new URL, serial number
 * and play info into the shared session. It then either looks up the channel item for the new mt,
 * or checks the new ft. On success it passes the play info to the P2P SDK and reports to the
 * listener.
 */
package com.zalnera.unionsdk;

import com.zalnera.sdk.base.utils.LogUtils;
import com.zalnera.unionsdk.streaming.OpenCallBack;
import com.zalnera.unionsdk.streaming.Response;

public final class NextStreamingCallback implements OpenCallBack {

    public final PlaybackManager manager;
    public final OnPlayInfoListener listener;
    public final PlaybackSession session;
    public final boolean fetchMt;

    public NextStreamingCallback(PlaybackManager manager, OnPlayInfoListener listener, PlaybackSession session, boolean fetchMt) {
        this.manager = manager;
        this.listener = listener;
        this.session = session;
        this.fetchMt = fetchMt;
    }

    @Override
    public final void invoke(long handle, long error, Response response) {
        LogUtils.error("getNextStreaming handle=" + handle + ", error=" + error);

        // Any missing handle, non-zero error or missing response part counts as failure. If handle
        // is 0, error may still be 0, and the listener then gets code 0.
        if (handle == 0 || error != 0
                || response == null || response.bipInfo == null || response.playInfo == null
                || response.playUrl == null) {
            listener.onError((int) error, response == null ? null : response.getErrorMessage(), response);
            return;
        }

        // The session is changed before the ft check below. A reply rejected there still leaves
        // the new URL and serial number in the session.
        session.url = response.playUrl;
        session.serialnum = PlaybackManager.parseSerialNum(response.playUrl);
        session.playinfo = response.playInfo;

        // The serial number is recorded before validation, so it stays in the shared list even
        // when the ft check fails.
        BipHelper.serialNumList.add(session.serialnum);

        if (fetchMt) {
            session.mt = PlaybackManager.parseMt(response.playUrl);
            // The channel item is looked up by the mt parsed from the URL and by the ft the
            // manager holds for this handle.
            session.channelItem = session.boxplay.getMt(session.mt, PlaybackManager.getFtForHandle(manager, handle));
        } else {
            PlaybackManager.updateFt(session, response);
            // ft must be exactly one character from '0' to '3'. The length test is needed because
            // contains("") is true, so an empty ft would pass without it. For example, "2" passes,
            // but "12" and "" fail with code 1001.
            if (session.ft.length() != 1 || ! "0123".contains(session.ft)) {
                listener.onError(1001, "url ft = " + session.ft, response);
                return;
            }
        }

        PlaybackManager.getP2PSdkWrapper(manager).setPlayInfo(response.playUrl, session.ppType, response.playInfo);

        listener.onSuccess(session.url, response, session);
    }
}

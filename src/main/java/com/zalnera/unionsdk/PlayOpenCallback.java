/*
 * Handles the first open-stream reply for playback. It checks the reply and fills the shared
 * session: serial number, play type, bwtype, parsed box-play data, channel and section ids, URL,
 * play info and filtered resolutions. It then checks the ft. Only after every check passes does it
 * pass the play info to the P2P SDK, record the serial number and report success. Early failures
 * close the serial number through the manager, but an ft failure does not.
 */
package com.zalnera.unionsdk;

import android.net.Uri;
import android.text.TextUtils;

import com.zalnera.sdk.base.enums.PlayType;
import com.zalnera.sdk.base.utils.LogUtils;
import com.zalnera.unionsdk.streaming.OpenCallBack;
import com.zalnera.unionsdk.streaming.Response;

public final class PlayOpenCallback implements OpenCallBack {

    public final PlaybackManager manager;
    public final OnPlayInfoListener listener;
    public final PlaybackSession session;

    public PlayOpenCallback(PlaybackManager manager, OnPlayInfoListener listener, PlaybackSession iPlaybackSession) {
        this.manager = manager;
        this.listener = listener;
        this.session = iPlaybackSession;
    }

    @Override
    public final void invoke(long handle, long error, Response response) {
        if (handle == 0 || error != 0
                || response == null || response.bipInfo == null || response.playInfo == null
                || response.playUrl == null) {
            LogUtils.error("openStreaming error=" + error);
            listener.onError((int) error, response == null ? null : response.getErrorMessage(), response);
            // This first failure path closes by the session's handle. The later ones call the
            // no-argument closeSerialNum.
            manager.closeSerialNum(session.handle);
            return;
        }

        if (response.playUrl != null) {
            session.serialnum = PlaybackManager.parseSerialNum(response.playUrl);
        }
        int cp;
        if (2 != (cp = session.cp) && 3 != cp) {
            Uri parse = Uri.parse(response.playUrl);

            if (session.boxplay != null && session.boxplay.channel != null) {
                if ("4".equals(session.boxplay.channel.vt)) {
                    session.playType = PlayType.LIVE;
                } else {
                    session.playType = PlayType.VOD;
                }
            }

            String playlink = parse.getQueryParameter("playlink");
            if (!TextUtils.isEmpty(playlink)) {
                session.bwtype = "-1";
                int index = playlink.indexOf("bwtype=");
                // The check makes sure one character follows the seven-character "bwtype=". For
                // example, in "x?bwtype=2", index is 2 and substring(9, 10) gives "2". If the key
                // is missing or nothing follows it, bwtype stays "-1".
                if (index >= 0 && index + 8 <= playlink.length()) {
                    session.bwtype = playlink.substring(index + 7, index + 8);
                }
            }
        } else {
            if (response.playUrl.startsWith("rtmp://")) {
                session.playType = PlayType.LIVE;
            } else {
                session.playType = PlayType.VOD;
            }
        }

        // A live stream is refused unless isLiveStart is exactly 1.
        if (1 != session.isLiveStart && session.playType == PlayType.LIVE) {
            LogUtils.error("onPlayInfoErrorCode error= " + session.isLiveStart);
            listener.onError((int) error, response.getErrorMessage(), response);
            manager.closeSerialNum();
            return;
        }

        // The box-play data is parsed again from this reply's play info. It must have a dt list
        // and a channel for the rest of the method to run.
        session.boxplay = PlaybackManager.parseBoxPlay(response.playInfo);

        if (session.boxplay == null || session.boxplay.dtList == null || session.boxplay.channel == null) {
            LogUtils.error("getBoxPlay error");
            listener.onError((int) error, response.getErrorMessage(), response);
            manager.closeSerialNum();
            return;
        }
        session.isWebChannel = session.boxplay.isWebChannel;

        // The cid and sid are set only when ppType is not the cloud-play type. The sid is set only
        // for live streams whose section id is not "0".
        if (!"phone.android.cloudplay".equals(session.ppType)) {
            LogUtils.error("channel.id =" + session.boxplay.channel.id);

            session.cid = session.boxplay.channel.id;

            if (session.playType == PlayType.LIVE && ! "0".equals(session.boxplay.channel.sectionId)) {
                session.sid = session.boxplay.channel.sectionId;
                LogUtils.error("openStreaming s_sid =" + session.sid);
            }
        }

        session.url = response.playUrl;
        session.playinfo = response.playInfo;

        // The resolution list is rebuilt from scratch. A resolution is kept when its value is
        // found inside "0123". This is a substring test, not the single-character test used for ft
        // below.
        session.resolutions.clear();

        if (session.boxplay.oldResolutions != null) {
            for (int i = 0; i < session.boxplay.oldResolutions.size(); ++i) {
                if ("0123".contains(session.boxplay.oldResolutions.get(i).getResolution())) {
                    session.resolutions.add(session.boxplay.oldResolutions.get(i));
                }
            }
        }

        PlaybackManager.updateFt(session, response);

        // ft must be one character from '0' to '3'. The length test is needed because an empty ft
        // would pass contains.
        if (session.ft.length() != 1 || ! "0123".contains(session.ft)) {
            listener.onError(1001, "url ft = " + session.ft, response);
            return;
        }

        PlaybackManager.getP2PSdkWrapper(manager).setPlayInfo(session.url, session.ppType, session.playinfo);

        // The serial number is added only after every check has passed, unlike in
        // NextStreamingCallback.
        BipHelper.serialNumList.add(session.serialnum);

        LogUtils.error("after openStreamSDK serialNumList =" + BipHelper.serialNumList.size());

        listener.onSuccess(session.url, response, session);
    }
}

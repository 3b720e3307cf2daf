package com.zalnera.unionsdk;

import android.net.Uri;
import android.text.TextUtils;
import com.zalnera.sdk.base.utils.LogUtils;
import com.zalnera.streamingsdk.PPStreamingSDK;
import com.zalnera.unionsdk.streaming.Response;
import com.zalnera.videoplayer.bean.BoxPlay;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Opens streams through the streaming SDK and hands them to the P2P engine; keeps the quality
 * (ft) asked for per streaming handle and closes the P2P connections of finished streams.
 */
public class PlaybackManager {
    private final P2PSdkWrapper p2pSdkWrapper;
    private final Map<Long, Integer> ftByHandle = new ConcurrentHashMap<>();
    private final Map<Long, PlaybackSession> sessionByHandle = new ConcurrentHashMap<>();
    private volatile PlaybackSession current;

    public PlaybackManager() {
        this(P2PSdkWrapper.getInstance());
    }

    public PlaybackManager(P2PSdkWrapper wrapper) {
        this.p2pSdkWrapper = wrapper;
    }

    public static P2PSdkWrapper getP2PSdkWrapper(PlaybackManager manager) {
        return manager.p2pSdkWrapper;
    }

    public static int getFtForHandle(PlaybackManager manager, long handle) {
        Integer ft = manager.ftByHandle.get(handle);
        return ft == null ? -1 : ft;
    }

    public void setFtForHandle(long handle, int ft) {
        ftByHandle.put(handle, ft);
    }

    public PlaybackSession getCurrentSession() {
        return current;
    }

    /** Opens the stream described by request; the outcome goes to listener. */
    public void open(String request, PlaybackSession session, OnPlayInfoListener listener) {
        current = session;
        long handle = PPStreamingSDK.openStreaming(request,
                new StreamingCallbackAdapter(null, new PlayOpenCallback(this, listener, session)), null);
        session.handle = handle;
        sessionByHandle.put(handle, session);
    }

    /** Copies the answer of the streaming SDK into the session. */
    public static void applyResponse(PlaybackManager manager, PlaybackSession session, Response response) {
        if (response == null) {
            return;
        }
        session.url = response.playUrl;
        session.playinfo = response.playInfo;
        if (response.playUrl != null) {
            session.serialnum = parseSerialNum(response.playUrl);
            BipHelper.serialNumList.add(session.serialnum);
        }
        if (response.playInfo != null) {
            session.boxplay = parseBoxPlay(response.playInfo);
        }
        updateFt(session, response);
        manager.current = session;
    }

    /** The quality (ft) of the stream, read from the play URL's "ft" parameter or its playlink. */
    public static void updateFt(PlaybackSession session, Response response) {
        if (response == null || response.playUrl == null) {
            return;
        }
        String ft = queryParam(response.playUrl, "ft");
        if (TextUtils.isEmpty(ft)) {
            String playlink = queryParam(response.playUrl, "playlink");
            if (playlink != null) {
                int i = playlink.indexOf("ft=");
                if (i >= 0 && i + 3 < playlink.length()) {
                    ft = playlink.substring(i + 3, i + 4);
                }
            }
        }
        if (!TextUtils.isEmpty(ft)) {
            session.ft = ft;
        }
    }

    public static String parseSerialNum(String playUrl) {
        String s = queryParam(playUrl, "serialnum");
        return s == null ? "" : s;
    }

    public static String parseMt(String playUrl) {
        String s = queryParam(playUrl, "mt");
        return s == null ? "" : s;
    }

    public static BoxPlay parseBoxPlay(String playInfo) {
        return BoxPlay.parse(playInfo);
    }

    private static String queryParam(String url, String key) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Closes the P2P connection of the current stream. */
    public void closeSerialNum() {
        PlaybackSession s = current;
        closeSerialNum(s == null ? 0 : s.handle);
    }

    /** Closes the streaming handle and the P2P connection of its stream. */
    public void closeSerialNum(long handle) {
        PlaybackSession s = handle == 0 ? current : sessionByHandle.remove(handle);
        if (handle != 0) {
            PPStreamingSDK.closeStreaming(handle, new PPStreamingSDK.CloseInfo());
            ftByHandle.remove(handle);
        }
        long serial = 0;
        if (s != null && !TextUtils.isEmpty(s.serialnum)) {
            try {
                serial = Long.parseLong(s.serialnum);
            } catch (NumberFormatException e) {
                LogUtils.error("bad serialnum " + s.serialnum);
            }
            BipHelper.serialNumList.remove(s.serialnum);
        }
        p2pSdkWrapper.closeM3U8Connection(serial);
    }
}

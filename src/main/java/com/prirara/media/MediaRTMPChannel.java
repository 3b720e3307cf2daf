/*
 * Wraps a native RTMP channel for publishing or playing a stream. open() creates a native channel,
 * keeps its id in mchannelid and parses the URL into tcUrl, host, port, app and stream fields.
 * sendAudio/sendVideo then push frames through that id, and close() releases it and resets the id
 * to 0. The public on* entry points hand received media and events to one IMediaRTMPCallback,
 * which mCallbackLock guards. The volatile mIsPause flag drops media, but not events, while set.
 */
package com.prirara.media;

import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaRTMPChannel {
    private final String TAG = "MediaRTMPChannel";

    /**
     * Native channel handle; 0 means no channel is open, and the send and close methods check for
     * it.
     */
    private int mchannelid = 0;
    private String mopenUrl = "";
    /**
     * Changed only by a successful open().
     */
    private int mopenMode = PUBLISH_MODE;

    public static final int PUBLISH_MODE = 0;
    public static final int PLAY_MODE = 1;

    /**
     * Static, so all instances share it: the last successful parse from any channel overwrites it.
     */
    private static String mStrTcUrl = "";
    private String mStrSwfUrl = "";
    private String mStrPageUrl = "";
    private String mStrHost = "";
    private int port = 0;
    private String mStrAppName = "";
    private String mStrStreamName = "";
    private String mHostAddr;
    private long mEnterRoomTimestamp = 0;
    private String mStreamId = "";
    private String mPlay2Url;
    private volatile boolean mIsPause = false;
    private String mHostName;
    /**
     * Groups: 1 host, 3 optional port digits, 4 app, 6 the rest of the path, which may hold a
     * query.
     */
    private static final Pattern rtmpUrlPattern = Pattern.compile("^rtmp://([^/:]+)(:(\\d+))*/([^/]+)(/(.*))*$");
    private static final Pattern rtmpPlay2UrlPattern = Pattern.compile("([^/]+)(/(.*))*$");
    private String mPlaySource = "android";
    private String mChannelBecause = "playclient";

    private String mIpType = "Undefine";

    public static final int ON_CONNECT_SERVER = 5;

    public static final int ON_DISCONNECT_SERVER = 6;

    private final Object mCallbackLock = new Object();

    public MediaRTMPChannel(){
    }

    /**
     * Stays -1 until setNetHostType is called.
     */
    private int mNetHostType = -1;

    public void onAudioDataParam(int samplerate, int channels, int samplefmt, int framesize, int tag, int count) {
        // The volatile flag is read before taking the lock, so a paused channel drops data without
        // waiting on the callback lock.
        if (mIsPause) {
            return;
        }
        synchronized (mCallbackLock) {
            if (mRtmpCallback == null) {
                return;
            }
            mRtmpCallback.onAudioDataParam(samplerate, channels, samplefmt, framesize, tag, count);
        }
    }

    public void onRecvAudioData(byte[] data, int size, int duration){
        if (mIsPause) {
            return;
        }
        // wrap shares the caller's array rather than copying it, and its limit is the whole array;
        // size is passed separately.
        ByteBuffer buffer = ByteBuffer.wrap(data);
        synchronized (mCallbackLock) {
            if (mRtmpCallback == null) {
                return;
            }
            mRtmpCallback.onRecvAudioData(buffer, size, duration);
        }
    }

    public void onRecvVideoData(byte[] data, int size, boolean isKeyFrame){
        if (mIsPause) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        synchronized (mCallbackLock) {
            if (mRtmpCallback == null) {
                return;
            }
            mRtmpCallback.onRecvVideoData(buffer, size, isKeyFrame);
        }
    }

    public void onRecvVideoPpsData(byte[] data, int size){
        if (mIsPause) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        synchronized (mCallbackLock) {
            if (mRtmpCallback == null) {
                return;
            }
            // size is not forwarded; the buffer spans the whole array.
            mRtmpCallback.onRecvVideoPpsData(buffer);
        }
    }

    public void onRecvVideoSpsData(byte[] data, int size, int width, int height){
        if (mIsPause) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        synchronized (mCallbackLock) {
            if (mRtmpCallback == null) {
                return;
            }
            mRtmpCallback.onRecvVideoSpsData(buffer, width, height);
        }
    }

    public void onVideoDataParam(int tag){
    }

    public void setEnterRoomTimeStamp(long enterTimestamp) {
        mEnterRoomTimestamp = enterTimestamp;
    }

    public void setPlay2RoomId(String roomId) {
        // matches() needs the whole input to fit, so an empty id or one starting with '/' leaves
        // mStreamId unchanged.
        Matcher m3 = rtmpPlay2UrlPattern.matcher(roomId);
        if(m3.matches()) {
            // group(0) is the whole input, so only the query is cut: "room1/x?a=b" gives
            // "room1/x".
            mStreamId = m3.group(0).split("\\?")[0];
        }
    }

    public void setPlaySource(String source) {
        mPlaySource = source;
    }

    public void setHostName(String hostName) {
        mHostName = hostName;
    }

    public void setReconnectUrl(String reconnectUrl) {
        mopenUrl = reconnectUrl;
    }

    public void setHostAddr(String addr)
    {
        mHostAddr = addr;
    }

    public String getOpenUrl() {
        return mopenUrl;
    }

    public static String getStrTcUrl() {
        return mStrTcUrl;
    }

    public void setPlay2Url(String playUrl) {
        mPlay2Url = playUrl;
    }

    public String getPlay2Url() {
        return mPlay2Url;
    }

    public String getStreamId() {
        return mStreamId;
    }

    public String getPlaySource() {
        return mPlaySource;
    }

    public String getChannelBecause() {
        return mChannelBecause;
    }

    public void setChannelBecause(String channelBecause) {
        mChannelBecause = channelBecause;
    }

    public int getNetHostType() {
        return mNetHostType;
    }

    /**
     * The given type is kept only while mHostAddr is null; call setHostAddr first for the address
     * check below to apply.
     */
    public void setNetHostType(int type) {
        mNetHostType = type;
        // 1 -> ipv4
        if(mHostAddr != null) {
            if (mHostAddr.replaceAll("\\d", "").length() == 3){
                mNetHostType = 1;
            } else {
                mNetHostType = 2;
            }
        }
    }

    private void parseRtmp(String rtmpUrl) {
        String num = null;
        Matcher m = rtmpUrlPattern.matcher(rtmpUrl);
        // On no match every field keeps its value from the previous parse.
        if(m.matches()) {
            mStrTcUrl = rtmpUrl.substring(0, m.end(4));
            mStrSwfUrl = "";
            mStrPageUrl = "";
            mStrHost = m.group(1);
            num = m.group(3);
            // Without a port the default 1935 is used; a digit run too large for an int makes
            // parseInt throw.
            port = (num != null ? Integer.parseInt(num) : 1935);
            mStrAppName = m.group(4);
            mStrStreamName = m.group(6);
            // the stream part of the url is optional
            mStreamId = mStrStreamName != null ? mStrStreamName.split("\\?")[0] : "";
        }
    }

    private native int  create();
    private native int  open(int channelid, String url, int openmode, int heartBeatSeconds, int oflag);
    private native int  sendAudio(int channelid, int codeid, int samplerate, int channels, int samplefmt, byte[] inbuffer, int insize,  long timestamp);
    private native int  sendVideo(int channelid, byte[] inbuffer, int insize, int frametype, int timestamp);
    private native int  close(int channelid);
    public native static byte[] generateSei(String uuid);

    public void onRecvJniStatics(int type, int isUploadUrl, int duration){
    }
    /**
     * Unlike the media callbacks, events are forwarded even while paused.
     */
    public void onEvent(int error){
        synchronized (mCallbackLock) {
            if (mRtmpCallback == null) {
                return;
            }
            mRtmpCallback.onEvent(error);
        }
    }
    static {
        // Runs once at class initialization, so the native methods are bound before any instance
        // uses them.
        try {
            System.loadLibrary("rtmp");
            System.loadLibrary("srs_rtmp");
            System.loadLibrary("rtmpjni");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int open(String url, int openmode) {
        // Clears any earlier pause so the new channel delivers media at once.
        mIsPause = false;
        mchannelid = create();
        mopenUrl = url;
        parseRtmp(url);
        // Passes fixed heartbeat and flag values to the native open.
        int ret = open(mchannelid, url, openmode, 65535, 10);
        if( ret != 0 ) {
            // Native codes are mapped by RTMPErrorCode. mchannelid keeps the created id, so
            // close() can still release it.
            return RTMPErrorCode.getErrorCode(ret);
        }
        mopenMode = openmode;
        return 0;
    }

    public int open_test(String url, int openmode) {
        mIsPause = false;
        mchannelid = create();
        mopenUrl = url;
        parseRtmp(url);
        int ret = open(mchannelid, url, openmode, 65535, 10);
        if( ret != 0 ) {
            return RTMPErrorCode.getErrorCode(ret);
        }
        mopenMode = openmode;
        return 0;
    }

    public int sendAudio(int codeid, int samplerate, int channels, int samplefmt, byte[] inbuffer, int insize,  long timestamp) {
        // Returns -1 before open() or after close().
        if(mchannelid == 0) {
            return -1;
        }

        // Any non-zero native result becomes -1, and the native code is dropped.
        if( sendAudio(mchannelid, codeid, samplerate, channels, samplefmt, inbuffer, insize, timestamp) != 0 ) {
            return -1;
        }
        return 0;
    }

    public int sendVideo(byte[] inbuffer, int insize, int frametype, int timestamp) {
        if(mchannelid == 0) {
            return -1;
        }
        // Same as sendAudio: -1 when no channel is open or the native send fails.
        if( sendVideo(mchannelid, inbuffer, insize, frametype, timestamp) != 0 ) {
            return -1;
        }
        return 0;
    }

    public void close(){
        if(mchannelid == 0) {
            return;
        }
        // The native channel is closed before the callback is cleared.
        close(mchannelid);
        // Taking the lock lets a callback already being forwarded finish, and later ones see null
        // and return.
        synchronized (mCallbackLock) {
            mRtmpCallback = null;
        }
        // Resetting to 0 makes a second close() a no-op and makes sends return -1.
        mchannelid = 0;
    }

    /**
     * onEvent forwards the raw int without checking it against these codes.
     */
    public static final int ON_STRAM_BEGIN              = 0;
    public static final int ON_EOF_STREAM               = 1;
    public static final int ON_READ_PACKET_ERROR        = 2;
    public static final int ON_DRY_STREAM               = 3;
    public static final int ON_STRAM_NOT_ONLINE         = 4;
    public static final int ON_STRAM_CHANNEL_DISCONNECT = 9;
    public static final int ON_STREAM_BEGIN             = 8;

    public static final int ON_PAUSE_STREAM             = 7;

    public static final int ON_CONNECT_ERROR            = 10;
    public static final int ON_CONNECT_SUCCESS          = 11;
    public static final int ON_FIRST_RENDER             = 12;
    public static final int ON_PLAY2_EOF_STREAM         = 13;
    public static final int ON_PLAY_START_STREAM        = 14;
    public static final int ON_PLAY_PAUSE_RESPONSE      = 15;
    public static final int ON_STOP_STREAM              = 16;

    /**
     * Only gates the media callbacks; sends and onEvent ignore it.
     */
    public void setIsPause(boolean flag) {
        mIsPause = flag;
    }

    private IMediaRTMPCallback mRtmpCallback;

    /**
     * Swaps the callback under the lock so no forwarding method sees a half-changed value; null
     * turns forwarding off.
     */
    public void setRtmpCallback(IMediaRTMPCallback rtmpCallback) {
        synchronized (mCallbackLock) {
            if (mRtmpCallback != null) {
                mRtmpCallback = null;
            }

            mRtmpCallback = rtmpCallback;
        }
    }
}

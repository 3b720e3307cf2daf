/*
 * Turns a play request item into a playable local stream URL by driving a native streaming SDK
 * through StreamSdkHelper. buildPlayUri assembles a key=value query from item fields, network
 * state and carrier parameters. The query then goes either down the box-play path
 * (requestForBoxplay, with results filtered through pendingRequests in notifyBoxPlayResult) or
 * down the old-play path (openStreaming or getNextStreaming, with results handled in
 * handleOldPlayResponse). The singleton keeps shared state: the configured flag set by setConfig,
 * the ids of box-play requests still awaiting results, and closeInfos, which maps "buildType-id"
 * keys to stream handles so that later calls can reuse, reopen or close those streams.
 */
package com.mivaro.oneplayer.ppstreaming;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.zalnera.sdk.MediaSDK;
import com.zalnera.sdk.carrieroperator.CarrierSDK;
import com.zalnera.sdk.carrieroperator.SourceType;
import com.zalnera.streamingsdk.PPStreamingSDK;
import com.zalnera.streamingsdk.PPStreamingSDK.DecodeInfo;
import com.zalnera.streamingsdk.PPStreamingSDK.NextStreamingInfo;
import com.zalnera.streamingsdk.PPStreamingSDK.ResponseInfo;
import com.zalnera.streamingsdk.PPStreamingSDK.Streaming_Callback;
import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.control.model.VodInfoBean;
import com.mivaro.oneplayer.commonutils.file.DirectoryManager;
import com.mivaro.oneplayer.commonutils.localconfig.GlobalConfig;
import com.mivaro.oneplayer.commonutils.setting.SettingConfig;
import com.mivaro.oneplayer.ppstreaming.model.BuildPlayLinkItem;
import com.mivaro.oneplayer.ppstreaming.parser.BoxPlayHandler;
import com.mivaro.oneplayer.ppstreaming.parser.BoxPlayParser;
import com.mivaro.oneplayer.ppstreaming.utils.UrlUtils;
import com.mivaro.oneplayer.utils.ParseUtil;
import com.mivaro.oneplayer.utils.encryptutils.CommonEncryptionUtil;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.network.NetworkUtils;
import com.mivaro.oneplayer.utils.unionsdk.sdk.ErrorSource;
import com.mivaro.oneplayer.utils.unionsdk.sdk.FtChangeCallBack;
import com.mivaro.oneplayer.utils.unionsdk.sdk.PpboxPlayStatus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StreamSdkManager {

    public static final String REQUEST_PROTOCOL = "requestProtocol"; //请求协议的数据字段
    public static final String PLAY_FT = "ft";
    public static final String PLAY_MT = "mt";
    /**
     * Eagerly created singleton. getInstance returns this same object, so all state below is
     * shared by every caller.
     */
    public static StreamSdkManager instance = new StreamSdkManager();
    /**
     * Milliseconds; the default is 30000. requestForBoxplay overwrites this and retryCount with
     * the values it is given, so a later live changeFt reuses whatever the last box-play request
     * set.
     */
    public static long timeout = 30 * 1000; //超时时间
    public static int retryCount = 1; //重试次数
    /**
     * getSnLocalPlayUrl pre-increments this before use, so the first local URL carries serialnum
     * 100001 and every later one gets the next number.
     */
    public static int serialNum = 100000;
    /**
     * Sent as the "mt" parameter, which becomes "0" in every box-play request.
     */
    public static final int PLAY_MODE_CDN = 0;
    /**
     * Refreshed from settings in handleOldPlayResponse whenever the item has a context, and reused
     * by getCurrentBoxPlayInfo when it re-parses old-play data.
     */
    public String allowFt;
    /**
     * buildPlayUri calls setConfig lazily while this is false. It only becomes true when the SDK
     * configuration block finishes without an exception, so a failed attempt is retried on the
     * next request.
     */
    public boolean configured = false; // 是否调用了 setConfig 配置
    /**
     * Ids are added by requestForBoxplay and removed by notifyBoxPlayResult or
     * cancelCurrentRequest, and a result whose id is no longer here is dropped. remove(long) boxes
     * the id and removes it by value, because a long cannot narrow to the int index overload.
     */
    public List<Long> pendingRequests = Collections.synchronizedList(new ArrayList<Long>());

    //所有已请求并未关闭的 item
    public HashMap<String, CloseInfo> closeInfos = new HashMap<>();

    /**
     * Receives box-play stage events tagged with a request id. For each result,
     * notifyBoxPlayResult calls onBoxPlayResponse when info is present, then exactly one of
     * onError or onBoxPlaySuccess.
     */
    public interface IOnPlayUpdateListener {
        /**
         * 盒子拼串回调
         * @param boxPlayInfo
         */
        void onBoxPlayResponse(BoxPlayInfo boxPlayInfo, long requestId);

        /**
         * 盒子拼串成功回调
         * @param boxPlayInfo
         */
        void onBoxPlaySuccess(BoxPlayInfo boxPlayInfo, long requestId);

        /**
         * 流程结束，可能是播放成功也可能是某一环节出现问题
         * @param requestId
         */
        void onRequestFinished(long requestId, long mObtainBoxPlayResultTime);

        /**
         * 请求出现错误，可能是流程没结束前出现错误，或者播放过程中出现错误
         * @param vvid
         * @param msg
         * @param requestId
         */
        void onError(String vvid, ErrMsg msg, long requestId);


    }


    /**
     * Adapter whose four-argument success method does nothing, so subclasses only implement
     * onError and the five-argument variant with a record URL. The success calls made in this
     * class use the four-argument form.
     */
    public static abstract class AbsOnGettingPlayUrlListener implements IOnGettingPlayUrlListener {
        @Override
        public abstract void onError(String vvid, ErrMsg errMsg);

        @Override
        public void onGettingPlayUrlSuccess(String url, long serialNum, int ptk, long stP) {
        }

        /**
         * 获取到真正的播放url
         *
         * @param url
         */
        public abstract void onGettingPlayUrlSuccess(String url, long serialNum, int ptk, long stP, String recordUrl);
    }

    /**
     * Receives the final play URL or an error. Every old-play and local-URL path in this class
     * ends in one of these two calls.
     */
    public interface IOnGettingPlayUrlListener {
        /**
         * 获取到真正的播放url
         *
         * @param url
         */
        void onGettingPlayUrlSuccess(String url, long serialNum, int ptk, long stP);

        /**
         * 用于回调播放错误
         */
        void onError(String vvid, ErrMsg errMsg);
    }

    /**
     * Passed to StreamSdkHelper.requestBoxPlay. The implementation in requestForBoxplay forwards
     * everything to dispatchBoxPlayCallback, which uses the request id the helper hands back.
     */
    public interface IOnBoxPlayCallback {
        /**
         * 盒子拼串回调
         * @param msg 如果有错误信息 则和 boxPlayInfo 不同时返回
         * @param boxPlayInfo
         * @param vvid
         */

        void invoke(ErrMsg msg, IOnPlayUpdateListener boxPlayListener, BoxPlayInfo boxPlayInfo, String vvid, long requestId);
    }

    /**
     * Result sink for requestForVodInfo, which hands it straight to UrlUtils.
     */
    public interface IOnVodInfoCallback {

        void onError(ErrMsg errMsg);

        void onSuccess(ArrayList<VodInfoBean> vodInfoBeanList);
    }

    /**
     * Build type codes that choose the id field, the play type, the protocol and the carrier mode.
     * A value of 0 means unspecified, and several methods rewrite it to LIVE on the item itself.
     */
    public static final class BUILD_TYPE {
        public static final int  VOD = 100;
        public static final int  LIVE = 101;
        public static final int  DOWNLOAD = 102;
        public static final int  DLNA = 103;

    }


    private StreamSdkManager() {
        LogUtils.info("ppStreaming: streaming sdk init ====>");
    }

    /**
     * Returns the eagerly created instance; no object is created lazily here.
     */
    public synchronized static StreamSdkManager getInstance() {
        return instance;
    }

    /**
     * 设置配置参数
     *
     * @param context
     */
    public void setConfig(Context context) {
        // Builds the SDK config string as key=value pairs joined by "&". It ends with
        // systemNumber=0, so there is no trailing ampersand.
        StringBuilder config = new StringBuilder();
        config.append("pptv://config?");
        config.append("appplt=").append(GlobalConfig.getAppPlt(context)).append("&");
        config.append("appver=").append(GlobalConfig.getAppVer(context)).append("&");
        config.append("appid=").append(GlobalConfig.getAppid()).append("&");
        config.append("sdkVer=").append("1.10.8").append("&");
        config.append("platform=").append(GlobalConfig.getPlatform(context)).append("&");
        config.append("tunnel=").append(GlobalConfig.getChannel(context)).append("&");
        config.append("version=6&");
        config.append("k_ver=").append(MediaSDK.getPPBoxVersion()).append("&");
        config.append("gslbversion=2&");
        config.append("auth=").append("YOUR_AUTH_KEY").append("&");
        config.append("issupportvirtual=1&");
        // OS release and device model are URL-encoded because they may contain spaces. If encoding
        // throws, any field not yet appended is skipped and the rest of the config is still built.
        try {
            config.append("osv=").append(URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8")).append("&");
            config.append("deviceType=").append(URLEncoder.encode(Build.MODEL, "UTF-8")).append("&");
        }catch (Exception e) {
            LogUtils.error("ppStreaming: encode exception: " + e.getMessage());
        }
        // The MAC address and device id are appended without encoding.
        config.append("mac=").append(NetworkUtils.getMacAddress(context)).append("&");
        config.append("imei=").append(GlobalConfig.getUuid(context)).append("&");

        config.append("systemNumber=0");

        // The config is written through the encrypting logger rather than as plain text.
        CommonEncryptionUtil.encryptLog("ppStreaming: ~~stream config param: ", config.toString());

        try {
            String logDir = DirectoryManager.getStreamSdkLogDir(context);
            File dir = new File(logDir);
            String logPath = dir.getAbsolutePath();
            // The native library directory is taken as the sibling of the cache dir. For example,
            // /data/data/app/cache gives /data/data/app/lib. It must be set on the SDK statics
            // before setConfig is handed the string.
            String libPath = context.getCacheDir().getParentFile().getAbsolutePath()
                    + "/lib";
            PPStreamingSDK.libPath = libPath;
            PPStreamingSDK.logPath = logPath;
            PPStreamingSDK.logOn = false;
            StreamSdkHelper.getInstance().setConfig(config.toString());
            // Only reached when every step above succeeds, so any exception leaves configured
            // false.
            configured = true;
        } catch (Exception e) {
            LogUtils.error("ppStreaming: setConfig error:" + e, e);
        }

        // Runs even when the SDK config failed, so the request info always carries the app
        // platform, id, version and SDK version.
        StreamSdkHelper.getInstance().getPlayRequestInfo().setConfigInfo(context,
                GlobalConfig.getAppPlt(context), GlobalConfig.getAppid(),
                GlobalConfig.getAppVer(context), "1.10.8");
    }

    /**
     * 解析pptv://code，直接返回解析后的结果
     *
     * @param videoId
     * @return
     */
    public String decodeVideoId(String videoId) {
        // Only strings containing the code-scheme marker go to the SDK decoder. Null input, other
        // input, or an empty decode result all return null.
        if (videoId != null && videoId.contains("pptv://code")) {
            DecodeInfo decodeInfo = new DecodeInfo();
            PPStreamingSDK.decode(videoId, decodeInfo);
            if (!TextUtils.isEmpty(decodeInfo.dst)) {
                return decodeInfo.dst;
            }
        }
        return null;
    }

    /**
     * 获取免拼串的sn本地播放串，serialNum每次自增
     * @param params
     * @param vvid
     * @param gettingPlayUrlListener
     */
    public void getSnLocalPlayUrl(String params, String vvid, IOnGettingPlayUrlListener gettingPlayUrlListener) {
        // An empty params string reports error 91021 with source 5 and returns before serialNum
        // changes.
        if (TextUtils.isEmpty(params)) {
            gettingPlayUrlListener.onError(vvid, new ErrMsg(91021, 0, 5,
                    "请求参数错误,playlist为空"));
            return;
        }
        Uri.Builder uriBuilder = new Uri.Builder();
        String scheme = "http://127.0.0.1:" + (int) MediaSDK.getPort("http") + "/record.m3u8";
        uriBuilder.encodedPath(scheme);
        uriBuilder.appendQueryParameter("type", "multi-hls");
        // The pre-incremented value is written into the URL and also passed to the listener, so
        // both carry the same serial.
        uriBuilder.appendQueryParameter("serialnum", String.valueOf(++serialNum));
        uriBuilder.appendQueryParameter("programtotaltime", "0");
        String playlist = "";
        String storage = "";
        // Each "&" piece containing "playlist" sets playlist, and otherwise one containing
        // "storage" sets storage; a later match overwrites an earlier one. For example,
        // "playlist=a&storage=b" yields "a" and "b".
        String[] realParams = params.split("&");
        for (String param : realParams) {
            if (!TextUtils.isEmpty(param) && param.contains("playlist")) {
                playlist = extractParamValue(param);
            } else if (!TextUtils.isEmpty(param) && param.contains("storage")) {
                storage = extractParamValue(param);
            }
        }
        uriBuilder.appendQueryParameter("playlist", playlist);
        String encodeParams = "";
        try {
            // The whole params string is encoded so it can be nested as the encodeurl value. If
            // encoding fails, encodeParams stays empty.
            encodeParams = URLEncoder.encode(params, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // With storage "b", this value starts "b,param=" followed by the nested player URI.
        // Uri.Builder percent-encodes the whole value again when it appends it.
        uriBuilder.appendQueryParameter("storage", String.format("%s,param=pptv://player/?encodeurl=%s", storage, encodeParams));
        // The raw params are appended after the built query. ptk and stP are always 0 on this
        // path.
        gettingPlayUrlListener.onGettingPlayUrlSuccess(uriBuilder.toString() + "&" + params, serialNum, 0, 0);
    }

    /**
     * Returns only the text between the first and second "=". "a=b=c" gives "b", while "a" and
     * "a=" both give "", because split drops trailing empty pieces.
     */
    public final String extractParamValue(String param) {
        String[] preValues = param.split("=");
        if (preValues.length >= 2) {
            return preValues[1];
        }
        return "";
    }

    /**
     * 切换码率，直播重新请求盒子拼串
     */
    public void changeFt(BuildPlayLinkItem item, long requestId) {
        // A null item is ignored silently.
        if (item == null) {
            return;
        }
        // Live streams switch rate by requesting a full box-play again, using the static timeout
        // and retry values. Other types need a URL listener and switch in place through the
        // helper.
        if (item.buildType == BUILD_TYPE.LIVE) {
            requestForBoxplay(item, requestId, timeout, retryCount);
        } else {
            if (item.gettingPlayUrlListener == null) {
                return;
            }
            StreamSdkHelper.getInstance().switchFtWithSeam(item);
        }
    }

    /**
     * 无缝切码的时候调用
     * @param seekTime
     * @param item
     * @param serialnum
     */
    public void changeFtSeamless(final String seekTime, final BuildPlayLinkItem item, String serialnum) {
        if (item == null) {
            return;
        }
        if (item.gettingPlayUrlListener == null) {
            return;
        }
        // seekTime is divided by 1000 before being sent, so "65000" becomes 65. A null seekTime
        // sends 0.
        long st = 0;
        if (null != seekTime) {
            st = ParseUtil.parseLong(seekTime) / 1000;
        }
        LogUtils.error("ppStreaming: changeFtSeamless params: " + "seekTime = " + seekTime + ", ft = " + item.ft
        + ", serialNum = " + serialnum+ ", st = " + st);

        // The callback reports a failure as an onError using the error source, or 0 when the
        // source is null.
        StreamSdkHelper.getInstance().switchFtSeamless(String.valueOf(st), item, serialnum, new FtChangeCallBack() {
            @Override
            public void onChangFtSeamlessFail(String ft, int errorCode, ErrorSource errorSource) {

                LogUtils.error("ppStreaming: onChangFtSeamlessFail: " + "ft: " + ft +", errorCode: " + errorCode);
                int source = errorSource != null ? errorSource.getSource() : 0;
                item.gettingPlayUrlListener.onError(item.vvid, new ErrMsg(errorCode, 0,
                        source,  "无缝切码流失败"));
            }
            @Override
            public void onChangFtSeamlessSuccess(String ft) {
                LogUtils.error("ppStreaming: onChangFtSeamlessSuccess: " + "ft: " + ft);
                // A success reports a null URL with serial -1 and the new ft as ptk, which tells
                // the listener the rate changed without a new URL.
                item.gettingPlayUrlListener.onGettingPlayUrlSuccess(null, -1, ParseUtil.parseInt(ft), 0);
            }
        });
    }

    /**
     * 下一个码流
     * @param item
     */
    public void getNextStreaming(final BuildPlayLinkItem item, final long requestId) {
        final String idValue;

        LogUtils.error("ppStreaming: getNextStreaming Start, requestId: " + requestId);

        // A null item or a missing URL listener returns silently. A missing context reports 91021
        // to the URL listener.
        if (item == null) {
            return;
        }
        if (item.gettingPlayUrlListener == null) {
            return;
        }

        Context context = item.ctx;
        if (context == null) {
            item.gettingPlayUrlListener.onError(item.vvid, new ErrMsg(91021, 0, 5,
                    "请求参数错误"));
            return;
        }

        //未指定类型时按直播处理
        if (item.buildType == 0) {
            item.buildType = BUILD_TYPE.LIVE;
        }

        //点播用 cid 直播用  sid
        if (item.buildType == BUILD_TYPE.VOD) {
            idValue = TextUtils.isEmpty(item.cid) ? item.sid : item.cid;
        } else {
            idValue = TextUtils.isEmpty(item.sid) ? item.cid : item.sid;
        }

        // playMode 1 compares the network type with the one stored when the stream opened. On a
        // change the old handle is closed and a fresh stream is opened, instead of asking the
        // current one for the next stream.
        if (checkNetworkChanged(context, ParseUtil.parseLong(idValue), item.buildType, 1)) {
            openStreaming(item, requestId);
            return;
        }
        // reasonType 1 with the current ft is sent against the stored handle. The handle is 0 when
        // no stream is recorded for this key.
        NextStreamingInfo nextStreamingInfo = new NextStreamingInfo();
        nextStreamingInfo.reasonType = 1;
        nextStreamingInfo.param = "ft=" + item.ft;
        CloseInfo closeInfo = closeInfos.get(item.buildType + "-" + idValue);
        long handle = closeInfo == null ? 0 : closeInfo.handle;

        StreamSdkHelper.getInstance().getNextStreaming(handle, nextStreamingInfo, new Streaming_Callback() {
            @Override
            public void invoke(long handle, long error, ResponseInfo responseInfo, Object obj) {
                LogUtils.error("ppStreaming: getNextStreaming callback handle: " + handle + " error: " + error);
                // The result is handled exactly like an open result, with the item's current ft
                // passed as a string.
                dispatchOldPlayCallback(StreamSdkManager.this, handle, error, responseInfo, item, idValue, String.valueOf(item.ft),
                    requestId);
            }
        });
    }

    /**
     * Static forwarder used by the anonymous callbacks to reach handleOldPlayResponse on the given
     * instance.
     */
    public static void dispatchOldPlayCallback(StreamSdkManager streamSdkManager, long handle, long error, ResponseInfo responseInfo,
                                                 BuildPlayLinkItem item, String idValue, String ft, long requestId) {
        streamSdkManager.handleOldPlayResponse(handle, error, responseInfo, item, idValue, ft, requestId);
    }

    /**
     * 请求盒子拼串接口，结果在这里处理
     *
     * @param item 播放请求参数
     */
    public void requestForBoxplay(final BuildPlayLinkItem item, final long requestId, long boxPlayTimeout, int retryCount) {

        LogUtils.error("ppStreaming: StreamSdkManager build play link Start, requestId: " + requestId);

        // Returns early when the item or its box listener is null. A missing context is reported
        // through the box listener.
        if (!checkRequestValid(item, requestId)) {
            return;
        }

        // Overwrites the shared statics, so these values also govern later live rate switches made
        // through changeFt.
        timeout = boxPlayTimeout;
        StreamSdkManager.retryCount = retryCount;

        final HashMap<String, String> params = new HashMap<>();
        // Cleared before each box-play request so that no encrypted parameters from an earlier
        // request carry over.
        StreamSdkHelper.getInstance().getPlayRequestInfo().encryptedParams = null;

        //未指定类型时按直播处理
        if (item.buildType == 0) {
            item.buildType = BUILD_TYPE.LIVE;
        }

        // sid, cid and allowFt enter the query only when non-empty, but the request info fields
        // are always overwritten, even with null or empty values.
        if (!TextUtils.isEmpty(item.sid)) {
            params.put("sid", item.sid);
        }

        StreamSdkHelper.getInstance().getPlayRequestInfo().sid = item.sid;

        if (!TextUtils.isEmpty(item.cid)) {
            params.put("cid", item.cid);
        }

        StreamSdkHelper.getInstance().getPlayRequestInfo().cid = item.cid;


        if (!TextUtils.isEmpty(item.allowFt)) {
            params.put("allowFt", item.allowFt);
        }
        StreamSdkHelper.getInstance().getPlayRequestInfo().allowFt = item.allowFt;

        params.put(PLAY_MT, String.valueOf(PLAY_MODE_CDN));

        // Only live requests carry requestProtocol, which defaults to "live2" when the item gives
        // none.
        if (item.buildType == BUILD_TYPE.LIVE) {
            if (!TextUtils.isEmpty(item.protocol)) {
                params.put(REQUEST_PROTOCOL, item.protocol);
            } else {
                params.put(REQUEST_PROTOCOL, "live2");
            }
        }
        StreamSdkHelper.getInstance().getPlayRequestInfo().streamFormat = item.streamFormat;

        // buildPlayUri adds the shared fields to params and returns the joined URI.
        final String uri = buildPlayUri(item, params, requestId);

        /**
         * 添加请求队列中，如果已取消请求，则不进行处理
         */
        pendingRequests.add(requestId);

        StreamSdkHelper.getInstance().requestBoxPlay(uri, new IOnBoxPlayCallback() {
            @Override
            public void invoke(ErrMsg msg, IOnPlayUpdateListener boxPlayListener, final BoxPlayInfo boxplayInfo, final String vvid, final long requestId) {
                dispatchBoxPlayCallback(StreamSdkManager.this, msg, boxPlayListener, boxplayInfo, vvid, requestId);
            }
        }, item.boxPlayListener, item.vvid, requestId, item.ctx, timeout, retryCount, item.callerType);
    }

    public static void dispatchBoxPlayCallback(StreamSdkManager streamSdkManager, ErrMsg msg, IOnPlayUpdateListener boxPlayListener, final BoxPlayInfo boxplayInfo, final String vvid, final long requestId) {
        streamSdkManager.notifyBoxPlayResult(msg, boxPlayListener, boxplayInfo, vvid, requestId);
    }

    /**
     * A result is dropped when its request was cancelled or already delivered. Example: an error
     * with null info triggers only onError. When both are null, onBoxPlaySuccess is called with
     * null.
     */
    public final void notifyBoxPlayResult(ErrMsg msg, IOnPlayUpdateListener boxPlayListener, BoxPlayInfo boxPlayInfo, String vvid, long requestId) {
        //如果检测到该请求已取消，则直接返回
        if (!pendingRequests.contains(requestId)) {
            return;
        }
        if (boxPlayInfo != null) {
            boxPlayListener.onBoxPlayResponse(boxPlayInfo, requestId);
        }

        if (msg != null) {
            boxPlayListener.onError(vvid, msg, requestId);
        } else {
            boxPlayListener.onBoxPlaySuccess(boxPlayInfo, requestId);
        }
        //移出请求队列
        pendingRequests.remove(requestId);
    }


    /**
     * 由点播，直播，下载所统一调用的进行流程构造，已经请求接口和结果的解析
     * @param applicationContext
     * @param buildType
     * @param gettingPlayUrlListener
     * @param vvId
     * @param isSdpOrAddr
     * @param isVip
     */
    public void getPlayUrlFromStreamSDK(Context applicationContext, int buildType, IOnGettingPlayUrlListener gettingPlayUrlListener,
                                        String vvId, boolean isSdpOrAddr, boolean isVip) {
        // A null listener ends the call silently; otherwise the helper drives the whole fetch.
        if (gettingPlayUrlListener == null) {
            return;
        }

        LogUtils.error("ppStreaming: Get Play Url From StreamSDK called, vvid: " + vvId);
        StreamSdkHelper.getInstance().getPlayUrl(applicationContext, buildType, gettingPlayUrlListener, vvId);
    }


    public final void handleOldPlayResponse(long handle, long error, ResponseInfo responseInfo, BuildPlayLinkItem item,
                                       String idValue, String ft, long requestId) {
        LogUtils.error("ppStreaming: old play callback handle: " + handle + " error: " + error);
        boolean isMobileNetwork = NetworkUtils.isMobileNetwork(item.ctx);
        // The handle and current network type are recorded before the response is checked, so even
        // a failed open can later be closed or compared in checkNetworkChanged.
        closeInfos.put(item.buildType + "-" + idValue, new CloseInfo(handle, isMobileNetwork));
        // A null response turns the SDK error into a combined code. The box listener gets a
        // synthetic info object and an error with source 4, while the URL listener gets source 1.
        if (responseInfo == null) {
            BoxPlayInfo boxPlayInfo = new BoxPlayInfo();
            boxPlayInfo.setCode(UrlUtils.combineErrorCode((int) error));
            String msg = "老play拼串失败,responseInfo为空";
            boxPlayInfo.setMessage(msg);
            if (item.boxPlayListener != null) {
                item.boxPlayListener.onBoxPlayResponse(boxPlayInfo, requestId);
                item.boxPlayListener.onError(item.vvid, new ErrMsg(UrlUtils.combineErrorCode((int) error), 0, 4,
                        msg), requestId);
            }
            item.gettingPlayUrlListener.onError(item.vvid, new ErrMsg(UrlUtils.combineErrorCode((int) error), 0, 1,
                    msg));
            return;
        }

        LogUtils.error("ppStreaming: old play xml:" + "\n\r" + responseInfo.playInfo);
        // The raw old-play text is saved and the box-play string cleared, so getCurrentBoxPlayInfo
        // falls back to parsing the old-play text.
        StreamSdkHelper.getInstance().oldPlayInfoStr = responseInfo.playInfo;
        StreamSdkHelper.getInstance().playInfoStr = null;
        if (item.ctx != null) {
            allowFt = SettingConfig.PlayInfo.getAllowFt(item.ctx.getApplicationContext());
        }
        // A null parse result is reported below with the SDK error code, since there is no info
        // code to use.
        BoxPlayInfo boxPlayInfo = new BoxPlayHandler(allowFt).parseXMLfromOldPlay(responseInfo.playInfo);
        if (boxPlayInfo == null) {
            BoxPlayInfo boxplayErrorInfo = new BoxPlayInfo();
            boxplayErrorInfo.setCode(UrlUtils.combineErrorCode((int) error));
            String msg = "老play接口请求失败，媒资信息获取为空";
            boxplayErrorInfo.setMessage(msg);
            IOnPlayUpdateListener boxPlayListener = item.boxPlayListener;
            if (boxPlayListener != null) {
                boxPlayListener.onBoxPlayResponse(boxplayErrorInfo, requestId);
                boxPlayListener.onError(item.vvid, new ErrMsg(UrlUtils.combineErrorCode((int) error), 0, 4,
                        msg), requestId);

            }
            item.gettingPlayUrlListener.onError(item.vvid, new ErrMsg(UrlUtils.combineErrorCode((int) error), 0, 1,
                    msg));
            return;
        }
        // 请求成功或可试看
        if (boxPlayInfo.getCode() == 0 || boxPlayInfo.getTrialWatchDuration() > 0) {
            IOnPlayUpdateListener boxPlayListener = item.boxPlayListener;
            if (boxPlayListener != null) {
                boxPlayListener.onBoxPlayResponse(boxPlayInfo, requestId);
                boxPlayListener.onBoxPlaySuccess(boxPlayInfo, requestId);
            }
            if (TextUtils.isEmpty(responseInfo.playUrl)) {
                item.gettingPlayUrlListener.onError(item.vvid, new ErrMsg(UrlUtils.combineErrorCode((int) error), 0, 1,
                        "请求老Play接口失败"));
            } else {
                // Play info is pushed to MediaSDK only when there is no DRM item for this ft, or
                // its drm flag is not 1.
                BoxPlayInfo.DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean resourceItem = boxPlayInfo.getDrmItem(ParseUtil.parseInt(ft));
                if (resourceItem == null || resourceItem.getDrm() != 1) {
                    MediaSDK.setPlayInfo(responseInfo.playUrl, item.jumpType, boxPlayInfo.rawPlayString);
                }
                // An empty result from the DRM step is reported as error 91024 with source 5.
                String drmUrl = StreamSdkHelper.getInstance().getDrmPlayUrl(boxPlayInfo, item.ctx, responseInfo.playUrl, resourceItem,
                        idValue, item.vvid, item.gettingPlayUrlListener);
                if (TextUtils.isEmpty(drmUrl)) {
                    item.gettingPlayUrlListener.onError(item.vvid, new ErrMsg(91024, 0, 5,
                            "Drm解密失败"));
                } else {
                    // The ft parsed from the URL wins. When it is -1 the requested ft is used, so
                    // -1 with ft "2" reports 2.
                    int videoFt = UrlUtils.parseVideoUrlFt(responseInfo.playUrl, boxPlayInfo);
                    long serialNum = UrlUtils.getSerialNum(drmUrl);
                    item.gettingPlayUrlListener.onGettingPlayUrlSuccess(drmUrl, serialNum, videoFt == -1 ? ParseUtil.parseInt(ft) : videoFt, 0);
                }
            }
        } else {
            // Any other non-zero code without a trial uses the info's own code and message for
            // both listeners.
            IOnPlayUpdateListener boxPlayListener = item.boxPlayListener;
            if (boxPlayListener != null) {
                boxPlayListener.onBoxPlayResponse(boxPlayInfo, requestId);
                boxPlayListener.onError(item.vvid, new ErrMsg(UrlUtils.combineErrorCode(boxPlayInfo.getCode()), 0, 4,
                        boxPlayInfo.getMessage()), requestId);
            }
            item.gettingPlayUrlListener.onError(item.vvid, new ErrMsg(UrlUtils.combineErrorCode(boxPlayInfo.getCode()), 0, 1,
                    boxPlayInfo.getMessage()));
        }
    }

    public void openStreaming(BuildPlayLinkItem item, long requestId) {
        final String idValue;
        final HashMap<String, String> params = new HashMap<>();

        LogUtils.error("ppStreaming: StreamSdkManager openStreaming Start, requestId: " + requestId);

        // Returns early on an invalid request, before any parameter is built.
        if (!checkRequestValid(item, requestId)) {
            return;
        }

        //未指定类型时按直播处理
        if (item.buildType == 0) {
            item.buildType = BUILD_TYPE.LIVE;
        }

        // 点播用 cid 直播用 sid
        if (item.buildType == BUILD_TYPE.VOD) {
            if (TextUtils.isEmpty(item.cid)) {
                idValue = item.sid;
            } else {
                idValue = item.cid;
            }
            params.put("vid", idValue);
        } else {
            if (!TextUtils.isEmpty(item.sid)) {
                idValue = item.sid;
                params.put("sid", idValue);
            } else {
                idValue = item.cid;
                params.put("vid", idValue);
            }
        }

        // Backup hosts come from settings. When they are empty, a fixed pair joined by "|" is sent
        // instead.
        String playBackups = UrlUtils.getBackUpUrl(SettingConfig.PlayInfo.getOldPlayHosts(item.ctx));
        params.put("playBackupIP", TextUtils.isEmpty(playBackups) ? "play.api.video.example|play.api.cdn.example" : playBackups);
        final String uri = buildPlayUri(item, params, requestId);
        StreamSdkHelper.getInstance().openStreaming(uri, new Streaming_Callback() {
            @Override
            public void invoke(long handle, long error, ResponseInfo responseInfo, Object obj) {
                // params.get(PLAY_FT) reads back the ft that buildPlayUri wrote into this same
                // map. It is null for types other than VOD and LIVE, or when ft is -1.
                dispatchOldPlayCallback(StreamSdkManager.this, handle, error, responseInfo, item, idValue, params.get(PLAY_FT),
                    requestId);
            }
        });
    }

    /**
     * Returns false silently for a null item or a null box listener. Only a missing context is
     * reported, as error 91021 with source 5.
     */
    public final boolean checkRequestValid(BuildPlayLinkItem buildPlayLinkItem, long requestId) {
        if (buildPlayLinkItem == null) {
            return false;
        }

        IOnPlayUpdateListener boxPlayListener = buildPlayLinkItem.boxPlayListener;
        if (boxPlayListener == null) {
            return false;
        }

        if (buildPlayLinkItem.ctx == null) {
            boxPlayListener.onError(buildPlayLinkItem.vvid, new ErrMsg(91021, 0, 5,
                    "请求参数错误"), requestId);
            return false;
        }
        return true;
    }

    /**
     * 获取P2P下载大sdk产生的内部播放串相关信息
     * @return
     */
    public Map<String, String> getPPTVPrePlayInfo(String httpAddr) {
        // Delegates to the helper, which returns peer statistics for the given local HTTP address.
        return StreamSdkHelper.getInstance().getPeerStatistics(httpAddr);
    }

    /**
     * 取消当前的请求
     *
     * @param requestId
     */
    public void cancelCurrentRequest(long requestId) {
        // Removes by value. Any box-play result still pending for this id will then be discarded.
        pendingRequests.remove(requestId);
    }


    /**
     * 针对Box_Play接口和老Play接口构造编辑参数入口
     * @param item
     * @param getPlayUrlParams
     * @param requestId
     */
    public final String buildPlayUri(BuildPlayLinkItem item, HashMap<String, String> getPlayUrlParams, long requestId) {
        // Needs a non-null item context; the callers check it first.
        Context applicationContext = item.ctx.getApplicationContext();
        if (!configured) {
            setConfig(applicationContext);
        }

        // Writes into the caller's map, so callers such as openStreaming can read values back
        // after this returns.
        getPlayUrlParams.put("cp", String.valueOf(1));
        // userType-1：付费用户 0：未登录或非付费用户
        getPlayUrlParams.put("userType", ((item.isLogin && item.isVip) ? "1" : "0"));
        String ppi = item.ppiParam;
        getPlayUrlParams.put("ppi", ppi);
        StreamSdkHelper.getInstance().getPlayRequestInfo().ppi = ppi;

        getPlayUrlParams.put("nddp", "1");
        if (!TextUtils.isEmpty(item.jumpType)) {
            getPlayUrlParams.put("ppType", item.jumpType);
        }
        StreamSdkHelper.getInstance().getPlayRequestInfo().type = item.jumpType;

        //playType:2为直播播放，其余为1
        String playType = "";
        if (item.buildType == BUILD_TYPE.LIVE) {
            playType = String.valueOf(2);
        } else {
            playType = String.valueOf(1);
        }
        getPlayUrlParams.put("playType", playType);
        // 点播优先使用 lastFt，直播使用 item.ft
        int ft = item.ft;

        if (item.lastFt != -1) {
            ft = item.lastFt;
        }
        if (ft != -1 && item.buildType == BUILD_TYPE.VOD) {
            getPlayUrlParams.put(PLAY_FT, String.valueOf(ft));
        }
        if (item.ft != -1 && item.buildType == BUILD_TYPE.LIVE) {
            getPlayUrlParams.put(PLAY_FT, String.valueOf(item.ft));
        }

        //accessType 3g为3g 网络下，其他为wifi网络
        String accessType = "wifi";
        if (NetworkUtils.isMobileNetwork(applicationContext)) {
            accessType = "3g";
        }
        getPlayUrlParams.put("accessType", accessType);
        // Port 9007 is used when item.port is 0.
        String port = "9007";
        if (item.port != 0) {
            port = String.valueOf(item.port);
        }

        getPlayUrlParams.put("port", port);
        if (item.buildType == BUILD_TYPE.LIVE) {
            getPlayUrlParams.put("type", "zalnera3");
        } else {
            getPlayUrlParams.put("type", "ppvod2");
        }
        String protocol = "m3u8|mp4";
        if (item.buildType == BUILD_TYPE.LIVE) {
            protocol = "m3u8";
        }
        getPlayUrlParams.put("playProtocol", protocol);

        getPlayUrlParams.put("m3u8Softfts", "3|2|1|0");
        // 音频开关。 0：视频 1：音频
        getPlayUrlParams.put("isaudio", item.isAudio ? "1" : "0");
        getPlayUrlParams.put("vvid", item.vvid);
        StreamSdkHelper.getInstance().getPlayRequestInfo().vvId = item.vvid;

        getPlayUrlParams.put("viewfrom", item.viewFrom);

        getPlayUrlParams.put("virtualmode", "0");

        // Live seek time is sent divided by 1000, and only when it is positive.
        if (item.buildType == BUILD_TYPE.LIVE && item.liveSeekTime > 0) {
            final String seekTime = item.liveSeekTime / 1000 + "";
            getPlayUrlParams.put("seekTime", seekTime);
        }
        if (!TextUtils.isEmpty(item.loginToken)) {
            getPlayUrlParams.put("token", item.loginToken);
        }
        StreamSdkHelper.getInstance().getPlayRequestInfo().token = item.loginToken;

        String appPkg = null;
        int carrierSDKMode = 1;

        // Carrier mode 2 marks live requests, and DOWNLOAD switches the source type.
        if (item.buildType == BUILD_TYPE.LIVE) {
            carrierSDKMode = 2;
        }
        SourceType sourceType = SourceType.play;
        if (item.buildType == BUILD_TYPE.DOWNLOAD) {
            sourceType = SourceType.download;
        }
        Map<String, String> carrierFtCdnParams = CarrierSDK.getInstance(applicationContext).getPlayOrDownloadParams(
                carrierSDKMode == 2, sourceType);
        // Carrier parameters overwrite any same-named keys already set. An empty "pkg" value is
        // stored as null.
        if ((carrierFtCdnParams != null) && (!carrierFtCdnParams.isEmpty())) {
            getPlayUrlParams.putAll(carrierFtCdnParams);
            appPkg = carrierFtCdnParams.get("pkg");
            if (TextUtils.isEmpty(appPkg)) {
                appPkg = null;
            }
        }
        StreamSdkHelper.getInstance().getPlayRequestInfo().pkg = appPkg;

        // The stream number is prefixed to any carrier-supplied extended params, so "x=1" becomes
        // "streamnum=2|x=1" when streamNum is 2.
        if (getPlayUrlParams.containsKey("extended_params")) {
            String orginExtendParams = getPlayUrlParams.get("extended_params");
            getPlayUrlParams.put("extended_params", "streamnum=" + item.streamNum + "|" + orginExtendParams);
        } else {
            getPlayUrlParams.put("extended_params", "streamnum=" + item.streamNum);
        }

        // isstartedp2psdk is sent only when it is not -1.
        if (item.isstartedp2psdk != -1) {
            getPlayUrlParams.put("isstartedp2psdk", item.isstartedp2psdk + "");
        }

        StreamSdkHelper.getInstance().getPlayRequestInfo().extended_params = item.streamNum;

        // Entries are joined with "&" after the first and are not URL-encoded. HashMap iteration
        // decides their order, so the order is not fixed.
        StringBuilder builder = new StringBuilder();
        builder.append("pptv://player?");
        final Iterator<Map.Entry<String, String>> iterator = getPlayUrlParams.entrySet().iterator();
        if (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            builder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            builder.append("&").append(entry.getKey()).append("=").append(entry.getValue());
        }

        CommonEncryptionUtil.encryptLog("ppStreaming: ~~stream open param === ", builder.toString());
        return builder.toString();
    }

    public void setPlayerState(String action, PpboxPlayStatus status) {
        // A null status is ignored.
        if (status != null) {
            StreamSdkHelper.getInstance().setPlayerState(action, status);
        }
    }

    /**
     * Wraps MediaSDK's last error code and message with source 3.
     */
    public ErrMsg getP2pError() {
        return new ErrMsg(MediaSDK.getPPBoxLastError(), 0, 3,
                MediaSDK.getPPBoxLastErrorMsg());
    }

    /**
     * Box-play data is preferred. handleOldPlayResponse clears that string, so after an old-play
     * response the old-play text is parsed instead.
     */
    public BoxPlayInfo getCurrentBoxPlayInfo() {
        //如果盒子数据有值则返回
        if (!TextUtils.isEmpty(StreamSdkHelper.getInstance().playInfoStr)) {
            return BoxPlayParser.parseBoxPlayInfo(StreamSdkHelper.getInstance().playInfoStr);
        }
        return new BoxPlayHandler(allowFt).parseXMLfromOldPlay(StreamSdkHelper.getInstance().oldPlayInfoStr);
    }

    public final boolean checkNetworkChanged(Context context, long id, int buildType, int playMode) {
        // Only playMode 1 compares network types. True means the old handle was closed
        // asynchronously, and its entry stays until the next response for the same key overwrites
        // it.
        if (playMode == 1) {
            CloseInfo closeInfo = closeInfos.get(buildType + "-" + id);
            boolean isMobileNetwork = NetworkUtils.isMobileNetwork(context);
            if (closeInfo != null && closeInfo.mobileNetwork != isMobileNetwork) {
                LogUtils.error("ppStreaming: net has changed: Previous: " + closeInfo.mobileNetwork + " now: " + isMobileNetwork);
                StreamSdkHelper.getInstance().closeStreamingAsync(closeInfo.handle);
                return true;
            }
        }
        return false;
    }

    /**
     * The serial stream is always closed. The box stream is closed only when the flag allows it,
     * using handle 0 when nothing is stored for the key.
     */
    public void closeStreamSDK(int buildType, String id, long serialNum, boolean dontCloseBoxStreaming) {
        long handle = -1;
        StreamSdkHelper.getInstance().closeStream(serialNum);
        if (!dontCloseBoxStreaming) {
            CloseInfo closeInfo = closeInfos.remove(buildType + "-" + id);
            if (closeInfo == null) {
                handle = 0;
            } else {
                handle = closeInfo.handle;
            }
            StreamSdkHelper.getInstance().closeStreamingAsync(handle);
        }
        // The logged handle is -1 when the box stream was left open.
        LogUtils.error("ppStreaming: closeStreamSDK: buildType = " + buildTypeName(buildType) + ", id =" + id +
                ", serialNum = " + serialNum + ", handle= " + handle);
    }

    /**
     * Unknown codes, including 0, give an empty name.
     */
    public final String buildTypeName(int buildType) {
        if (buildType == BUILD_TYPE.DOWNLOAD) {
            return "download";
        } else if (buildType == BUILD_TYPE.DLNA) {
            return "dlna";
        } else if (buildType == BUILD_TYPE.VOD) {
            return "vod";
        } else if (buildType == BUILD_TYPE.LIVE) {
            return "live";
        }
        return "";
    }

    public int getDownloadSpeed(String httpAddr) {
        return StreamSdkHelper.getInstance().getDownloadSpeed(httpAddr);
    }

    /**
     * handle is the SDK stream handle. mobileNetwork records whether a mobile network was in use
     * when the handle was stored.
     */
    public static class CloseInfo {
        public final long handle;
        public boolean mobileNetwork;

        public CloseInfo(long handle, boolean mobileNetwork) {
            this.handle = handle;
            this.mobileNetwork = mobileNetwork;
        }
    }

    public  boolean isP2pPlayUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            try {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                if (!TextUtils.isEmpty(host) && host.equals("127.0.0.1")) {
                    return true;
                }
            } catch (Exception e) {
                LogUtils.error("ppStreaming: parse Url error: " + e);
            }
        }
        return false;
    }

    public void requestForVodInfo(BuildPlayLinkItem item, IOnVodInfoCallback vodInfoCallback) {
        // Hands the item's own context to UrlUtils, so the item must be non-null.
        UrlUtils.requestForVodInfo(item, item.ctx, vodInfoCallback);
    }
}

/*
 * Resolves playable stream URLs and switches stream quality ("ft") through a shared SDK wrapper,
 * and also closes streams, reports DRM statistics and gathers peer statistics. The process-wide
 * singleton holds the boxPlay response JSON and the stream request JSON. getPlayUrl and the two
 * switch methods parse that JSON again on each call and report results through listener callbacks
 * rather than return values. Each of them first tries three shortcut URL sources in a fixed order:
 * pull URL, then play-URL list, then web-id. Only if none applies does it fall through to the SDK
 * wrapper. The switch methods rewrite the ft and mt parameters of requestInfoStr in place, so each
 * later call builds on the previous one.
 */
package com.mivaro.oneplayer.ppstreaming;

import android.content.Context;
import android.text.TextUtils;

import com.zalnera.streamingsdk.PPStreamingSDK;
import com.mivaro.oneplayer.commonutils.control.model.BitStream;
import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.snstatistics.DRMStatisticsInfo;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatisticsManager;
import com.mivaro.oneplayer.ppstreaming.model.BuildPlayLinkItem;
import com.mivaro.oneplayer.ppstreaming.model.PlayRequestInfo;
import com.mivaro.oneplayer.ppstreaming.parser.BoxPlayParser;
import com.mivaro.oneplayer.ppstreaming.utils.UrlUtils;
import com.mivaro.oneplayer.utils.ParseUtil;
import com.mivaro.oneplayer.utils.executor.ThreadPool;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.unionsdk.UnionSdkHelper;
import com.mivaro.oneplayer.utils.unionsdk.sdk.FtChangeCallBack;
import com.mivaro.oneplayer.utils.unionsdk.sdk.IOnCustomEventListener;
import com.mivaro.oneplayer.utils.unionsdk.sdk.IOnStatisticsResponseListener;
import com.mivaro.oneplayer.utils.unionsdk.sdk.PpboxPlayStatus;
import com.mivaro.oneplayer.utils.unionsdk.sdk.StreamingResult;
import com.mivaro.oneplayer.utils.unionsdk.sdk.UnionPrePlayInfo;
import com.mivaro.oneplayer.utils.unionsdk.sdk.UnionSdkWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamSdkHelper {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and never builds a
     * second instance.
     */
    public static StreamSdkHelper instance = new StreamSdkHelper();
    /**
     * Shared request state: getPeerStatistics reads its extended_params, getPlayUrl forwards its
     * encryptedParams, and requestBoxPlay hands it to UrlUtils.createPlayRequest to fill.
     */
    public PlayRequestInfo playRequestInfo = new PlayRequestInfo();
    /**
     * Both switch methods and getPlayUrl parse this string again on every call; if it is empty or
     * fails to parse, they report error 91023.
     */
    public String playInfoStr; // boxPlay接口返回的视频信息的json串
    /**
     * Set by requestBoxPlay, then rewritten in place by both switch methods, so each switch starts
     * from the ft/mt values of the previous switch.
     */
    public String requestInfoStr;  // 请求获取直播流的必入参数的json串
    public String oldPlayInfoStr;
    /**
     * Cached wrapper, reassigned by the switch methods and getPlayUrl; closeStream and
     * setPlayerState prefer it and fetch a new one only when it is still null.
     */
    public UnionSdkWrapper unionSdkWrapper;

    private StreamSdkHelper() {
    }

    /**
     * Returns the eagerly built instance, so the lock only serialises callers and guards no lazy
     * initialisation.
     */
    public static synchronized StreamSdkHelper getInstance() {
        return instance;
    }

    /**
     * 无缝切换
     */
    public void switchFtSeamless(String ctx, BuildPlayLinkItem item,String mtFt,FtChangeCallBack listener) {
        // Preconditions are checked in this order: a non-empty playInfoStr, an available wrapper,
        // then a parseable boxPlay response. Each failure reports through gettingPlayUrlListener
        // and returns without touching requestInfoStr.
        if (TextUtils.isEmpty(playInfoStr)) {
            item.gettingPlayUrlListener.onError(item.vvid,
                    new ErrMsg(91023, 0,
                            4, "\u8bf7\u6c42boxPlay\u63a5\u53e3\u5931\u8d25"));
            return;
        }
        unionSdkWrapper = UnionSdkHelper.getUnionSdkWrapper();
        if (unionSdkWrapper == null) {
            item.gettingPlayUrlListener.onError(item.vvid,
                    new ErrMsg(91026, 0,
                            1, "\u52a8\u6001\u83b7\u53d6\u76ee\u6807\u7edf\u4e00sdkmodule\u5931\u8d25"));
            return;
        }
        BoxPlayInfo info = BoxPlayParser.parseBoxPlayInfo(playInfoStr);
        if (info == null) {
            item.gettingPlayUrlListener.onError(item.vvid,
                    new ErrMsg(91023, 0,
                            4, "\u8bf7\u6c42boxPlay\u63a5\u53e3\u5931\u8d25"));
            return;
        }

        // A nonzero response code is tolerated only when a positive trial-watch duration exists.
        // Unlike switchFtWithSeam, the raw code is reported here without
        // UrlUtils.combineErrorCode.
        if (info.getCode() != 0 && info.getTrialWatchDuration() <= 0) {
            item.gettingPlayUrlListener.onError(item.vvid,
                    new ErrMsg(info.getCode(), 0,
                            4, info.getMessage()));
            return;
        }

        // Wraps the resource JSON as {"resource": ...}, with a leading space, which is the form
        // both changeFt calls receive.
        String resourceStr = " {" + "\"resource\":"
                + info.resourceJsonStr + "}";
        // Both parameters are replaced in the stored field, not in a copy. The mt value is looked
        // up from the parsed response for the requested ft.
        requestInfoStr = UrlUtils.replaceUrlParam(requestInfoStr, "ft", String.valueOf(item.ft));
        String mt = info.getMtbyFt(item.ft);
        requestInfoStr = UrlUtils.replaceUrlParam(requestInfoStr, "mt", mt);
        String  oldmt = "mt=" + mt;
        // The seamless switch returns nothing here; its outcome reaches the caller only through
        // the FtChangeCallBack, and gettingPlayUrlListener is used only for the early errors.
        unionSdkWrapper.changeFtSeamless(requestInfoStr, resourceStr, oldmt, mtFt, ctx, listener);
        LogUtils.error("ppStreaming: change ft seamless,"
                + " requestInfoStr: " + requestInfoStr
                + "\nft: " + item.ft
                + "\nresourceStr: " + resourceStr);
    }

    /**
     * 有缝切换
     */
    public void switchFtWithSeam(BuildPlayLinkItem item) {
        // Same preconditions as the seamless switch, but the wrapper must exist even when a
        // shortcut below would not need it.
        if (TextUtils.isEmpty(playInfoStr)) {
            item.gettingPlayUrlListener.onError(item.vvid,
                    new ErrMsg(91023, 0,
                            4, "\u8bf7\u6c42boxPlay\u63a5\u53e3\u5931\u8d25"));
            return;
        }
        unionSdkWrapper = UnionSdkHelper.getUnionSdkWrapper();
        if (unionSdkWrapper == null) {
            item.gettingPlayUrlListener.onError(item.vvid,
                    new ErrMsg(91026, 0,
                            1, "\u52a8\u6001\u83b7\u53d6\u76ee\u6807\u7edf\u4e00sdkmodule\u5931\u8d25"));
            return;
        }
        BoxPlayInfo info = BoxPlayParser.parseBoxPlayInfo(playInfoStr);
        if (info == null) {
            item.gettingPlayUrlListener.onError(item.vvid,
                    new ErrMsg(91023, 0,
                            4, "\u8bf7\u6c42boxPlay\u63a5\u53e3\u5931\u8d25"));
            return;
        }

        // Each handler returns true once it has reported success or failure, so the first matching
        // source wins and the response code below is never checked for these sources.
        if (handlePullUrl(item.ft, item.gettingPlayUrlListener, item.vvid, info)) return;

        if (handlePlayUrlList(item.gettingPlayUrlListener, item.vvid, info)) return;

        if (handleWebIdPlayUrl(item.ft, item.gettingPlayUrlListener, item.vvid, info)) return;

        if (info.getCode() != 0 && info.getTrialWatchDuration() <= 0) {
            item.gettingPlayUrlListener.onError(item.vvid,
                    new ErrMsg(UrlUtils.combineErrorCode(info.getCode()), 0,
                            4, info.getMessage()));
            return;
        }

        String resourceStr = " {" + "\"resource\":"
                + info.resourceJsonStr + "}";
        // Registers the listener on the wrapper before changeFt runs, so callbacks raised during
        // the call can reach gettingPlayUrlListener.
        UrlUtils.setUnionSdkListener(unionSdkWrapper, info, item.gettingPlayUrlListener, item.vvid);
        requestInfoStr = UrlUtils.replaceUrlParam(requestInfoStr, "ft", String.valueOf(item.ft));

        String mt = info.getMtbyFt(item.ft);
        requestInfoStr = UrlUtils.replaceUrlParam(requestInfoStr, "mt", mt);
        // requestProtocol is overwritten only when the item names one; otherwise the value already
        // in requestInfoStr is kept.
        if (!TextUtils.isEmpty(item.protocol)) {
            requestInfoStr = UrlUtils.replaceUrlParam(requestInfoStr, "requestProtocol", item.protocol);
        }
        String  oldmt = "mt=" + mt;
        // changeFt is synchronous, so this elapsed time covers the whole switch and is passed to
        // onGettingPlayUrlSuccess as its duration.
        long startTime = System.currentTimeMillis();
        StreamingResult result = unionSdkWrapper.changeFt(item.ctx, requestInfoStr, resourceStr, -1, oldmt);
        long changeFtDuring = System.currentTimeMillis() - startTime;

        LogUtils.error("ppStreaming: change ft with seam,"
                + " requestInfoStr: " + requestInfoStr
                + "\nmt: " + mt
                + "\nresourceStr: " + resourceStr);

        // Clears the shared DRM statistics for a non-DRM stream, so values from an earlier DRM
        // stream are not reported against this one.
        if (!result.isDrmVideo()) {
            DRMStatisticsInfo.drmStatisticsInfo.drm = null;
            DRMStatisticsInfo.drmStatisticsInfo.drmLicense = 0;
            DRMStatisticsInfo.drmStatisticsInfo.drmErrorCode = 0;
            DRMStatisticsInfo.drmStatisticsInfo.drmTransaction = 0;
        }
        // 获取播放地址
        String playUrl = result.getUrl();
        // An empty URL is an error even when the SDK error code is 0; a non-empty URL with a
        // nonzero code is also an error.
        if (TextUtils.isEmpty(playUrl)) {
            item.gettingPlayUrlListener.onError(item.vvid,
                    new ErrMsg(UrlUtils.combineErrorCode(result.getErrCode()), 0,
                            1, "StreamSDK\u62fc\u4e32\u5931\u8d25"));
        } else {
            if (result.getErrCode() == 0 && !TextUtils.isEmpty(playUrl)) {

                LogUtils.error("ppStreaming: change ft with seam , playLink: " + playUrl);

                // Prefers the ft encoded in the returned URL; a result of -1 falls back to the
                // requested item.ft.
                int ftFromPlayLink = UrlUtils.parseVideoUrlFt(playUrl, info);
                item.gettingPlayUrlListener.onGettingPlayUrlSuccess(playUrl, UrlUtils.getSerialNum(playUrl), ftFromPlayLink != -1 ? ftFromPlayLink : item.ft, changeFtDuring);
            } else {
                LogUtils.error("ppStreaming: change ft with seam failed, error code: " + result.getErrCode());
                item.gettingPlayUrlListener.onError(item.vvid,
                        new ErrMsg(UrlUtils.combineErrorCode(result.getErrCode()), 0,
                                1, "StreamSDK\u62fc\u4e32\u5931\u8d25"));
            }
        }
    }

    public void closeStream(long streamId) {
        // The stream is closed only for positive ids, but the DRM proxy is stopped in every case
        // where a wrapper can be obtained.
        if (unionSdkWrapper == null) {
            UnionSdkWrapper unionSdkWrapper = UnionSdkHelper.getUnionSdkWrapper();
            if (unionSdkWrapper == null) return;
            if (streamId > 0) {
                unionSdkWrapper.closeStream(String.valueOf(streamId));
            }
            unionSdkWrapper.stopDrmProxy();
        } else {
            if (streamId > 0) {
                unionSdkWrapper.closeStream(String.valueOf(streamId));
            }
            unionSdkWrapper.stopDrmProxy();
        }
    }

    /**
     * 异步关闭直播流。
     */
    public void closeStreamingAsync(final long streamId) {
        // Non-positive ids are ignored; otherwise the close runs on the thread pool, so it returns
        // before the stream is actually closed.
        if (streamId > 0) {
            ThreadPool.add(new Runnable() {
                @Override
                public void run() {
                    PPStreamingSDK.CloseInfo closeInfo = new PPStreamingSDK.CloseInfo();
                    closeInfo.closeType = 1;
                    closeInfo.param = "0";
                    PPStreamingSDK.closeStreaming(streamId, closeInfo);
                }
            });
        }
    }

    public int getDownloadSpeed(String videoCode) {
        // Returns 0 when no wrapper can be obtained, which callers cannot tell apart from a real
        // zero speed.
        UnionSdkWrapper unionSdkWrapper = UnionSdkHelper.getUnionSdkWrapper();
        if (unionSdkWrapper != null) {
            return unionSdkWrapper.getDownLoadSpeed(videoCode);
        } else {
            return 0;
        }
    }

    public String getDrmPlayUrl(BoxPlayInfo boxPlayInfo, Context context, String token, BoxPlayInfo.DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean itemBean, final String vdid, final String serialNumber, final StreamSdkManager.IOnGettingPlayUrlListener listener) {
        // With a null itemBean, or a drm flag other than 1, the incoming token is returned
        // unchanged; for a non-DRM item the shared DRM statistics are cleared first.
        if (itemBean != null) {
            final int ft = itemBean.getFt();
            final int definition = itemBean.getDrm();
            if (definition == 1) {
                UnionSdkWrapper unionSdkWrapper = UnionSdkHelper.getUnionSdkWrapper();
                if (unionSdkWrapper == null) {
                    LogUtils.error("ppStreaming: get getUnionSdkWrapper failed, end drm process");
                    // A null return means DRM was required but could not be processed, unlike the
                    // pass-through token returned below.
                    return null;
                }
                final String programName = boxPlayInfo.getProgramName();
                // Returns whatever URL the wrapper resolves from the item token and the caller's
                // token; the two listeners only record statistics and report errors.
                return unionSdkWrapper.getRealPlayUrl(context, itemBean.getToken(), token, new IOnStatisticsResponseListener() {
                    @Override
                    public void onStatisticsResponse(String drm, int drmLicense, int drmErrorCode) {
                        // 保存上报信息
                        DRMStatisticsInfo drmStatisticsInfo = DRMStatisticsInfo.drmStatisticsInfo;
                        drmStatisticsInfo.drm = drm;
                        drmStatisticsInfo.drmLicense = drmLicense;
                        drmStatisticsInfo.drmErrorCode = drmErrorCode;
                        // A transaction is counted only when drmLicense is exactly 1; for example,
                        // drmLicense 2 gives drmTransaction 0.
                        drmStatisticsInfo.drmTransaction = drmLicense == 1 ? 1 : 0;
                        // 设备已root，drm解密失败
                        if (drmErrorCode == -100626) {
                            listener.onError(serialNumber,
                                            new ErrMsg(91029,
                                                    0,
                                                    1, "Drm\u89e3\u5bc6\u5931\u8d25,\u8bbe\u5907\u5df2root"));
                        }
                    }
                }, new IOnCustomEventListener() {
                    @Override
                    public void onStatisticsResponse(String drm, int drmLicense, int drmErrorCode, long drmLicenseTime, String nemoid) {
                        // Builds one "DRM" custom event per callback, tagging it with the video
                        // id, the item's ft, the program name and the serial number as plid.
                        Map<String, String> params = new HashMap<>();
                        params.put("vdid", vdid);
                        params.put("ft", String.valueOf(ft));
                        params.put("vdnm", programName);

                        params.put("drm", drm);
                        params.put("DrmLicense", String.valueOf(drmLicense));
                        params.put("DrmError", String.valueOf(drmErrorCode));
                        params.put("DrmLicenseTime", String.valueOf(drmLicenseTime));
                        params.put("nemoid", nemoid);
                        params.put("plid", serialNumber);

                        SNStatisticsManager.getInstance().setCustomEvent("DRM", "", params);
                        LogUtils.error("ppStreaming: onDrmStatisticsResponse: " + params.toString());
                    }
                });
            } else {
                DRMStatisticsInfo drmStatisticsInfo = DRMStatisticsInfo.drmStatisticsInfo;
                drmStatisticsInfo.drm = null;
                drmStatisticsInfo.drmLicense = 0;
                drmStatisticsInfo.drmErrorCode = 0;
                drmStatisticsInfo.drmTransaction = 0;
            }
        }
        return token;
    }

    public void getNextStreaming(long streamingid, PPStreamingSDK.NextStreamingInfo next, PPStreamingSDK.Streaming_Callback callback) {
        PPStreamingSDK.getNextStreaming(streamingid, next, callback, null);
    }

    public PlayRequestInfo getPlayRequestInfo() {
        return playRequestInfo;
    }

    public Map<String,String> getPeerStatistics(String accessMediaInfo){
        // Returns null for empty input or a missing wrapper, but an empty-but-non-null map is
        // still possible when the SDK supplies nothing.
        if (TextUtils.isEmpty(accessMediaInfo)) return null;
        Map<String, String> statistics = new HashMap<>();
        UnionSdkWrapper unionSdkWrapper = UnionSdkHelper.getUnionSdkWrapper();
        if (unionSdkWrapper == null) return null;
        UnionPrePlayInfo unionPrePlayInfo = unionSdkWrapper.getUnionPrePlayInfo(accessMediaInfo);
        // The p2p timing keys are added only when pre-play info exists; downLoadSpeed is added
        // whenever a wrapper exists.
        if(unionPrePlayInfo != null){
            statistics.put("p2pBeginTime", String.valueOf(unionPrePlayInfo.p2pBeginTime));
            statistics.put("p2pEndTime", String.valueOf(unionPrePlayInfo.p2pEndTime));
        }
        statistics.put("downLoadSpeed", String.valueOf(unionSdkWrapper.getDownLoadSpeed(accessMediaInfo)));
        // The peer start-time query is keyed by the shared playRequestInfo, not by
        // accessMediaInfo.
        String PPBoxPeerStartTimeStatic = unionSdkWrapper.getPPBoxPeerStartTimeStatic(playRequestInfo.extended_params);
        if (!TextUtils.isEmpty(PPBoxPeerStartTimeStatic)) {
            try {
                JSONObject jsonObject = new JSONObject(PPBoxPeerStartTimeStatic);
                // optString yields an empty string for a missing key, so all four keys are present
                // whenever the JSON parses.
                String receive_connect_time_utc = jsonObject.optString("receive_connect_time_utc");
                String request_cdn_time_utc = jsonObject.optString("request_cdn_time_utc");
                String response_cdn_time_utc = jsonObject.optString("response_cdn_time_utc");
                String send_data_time_utc = jsonObject.optString("send_data_time_utc");
                statistics.put("receive_connect_time_utc", receive_connect_time_utc);
                statistics.put("request_cdn_time_utc", request_cdn_time_utc);
                statistics.put("response_cdn_time_utc", response_cdn_time_utc);
                statistics.put("send_data_time_utc", send_data_time_utc);
            } catch (JSONException e) {
                // On malformed JSON the four timestamp keys are left out, but the map built so far
                // is still returned.
                LogUtils.error("ppStreaming: parse PPBoxPeerStartTimeStatic error : " + e.getMessage());
            }
        }
        return statistics;
    }

    public void getPlayUrl(Context context, int ft, StreamSdkManager.IOnGettingPlayUrlListener listener, String serialNumber) {
        // Unlike the switch methods, this does not check playInfoStr for emptiness first; an empty
        // or bad string is caught only if parsing returns null.
        BoxPlayInfo info = BoxPlayParser.parseBoxPlayInfo(playInfoStr);
        if (info == null) {
            listener.onError(serialNumber,
                    new ErrMsg(91023, 0,
                            4, "boxPlay\u63a5\u53e3\u6570\u636e\u89e3\u6790\u5931\u8d25"));
            return;
        }

        // The pull-URL path receives the requested ft as is; only the web-id and SDK paths get the
        // adjusted ft below.
        if (handlePullUrl(ft, listener, serialNumber, info)) return;

        if (handlePlayUrlList(listener, serialNumber, info)) return;

        // For example, with requested ft 3 and watchable fts 1, 5 and 2, ft 2 is used from here
        // on.
        ft = findClosestFt(ft, info);
        if (handleWebIdPlayUrl(ft, listener, serialNumber, info)) return;

        // The wrapper is fetched only after the shortcut sources, so those sources still work when
        // the wrapper is unavailable.
        unionSdkWrapper = UnionSdkHelper.getUnionSdkWrapper();
        if (unionSdkWrapper == null) {
            listener.onError(serialNumber,
                    new ErrMsg(91026, 0,
                            1, "\u52a8\u6001\u83b7\u53d6\u76ee\u6807\u7edf\u4e00sdkmodule\u5931\u8d25"));
            return;
        }

        // Success or failure is reported by UrlUtils through the listener, using the stored
        // requestInfoStr and the adjusted ft.
        UrlUtils.getPlayUrlFromStreamSDK(context, requestInfoStr, info, unionSdkWrapper, listener, serialNumber, ft, playRequestInfo.encryptedParams);
    }

    /**
     * 根据请求的清晰度t,在视频源的可观看清晰度列表中找最接近的清晰度
     */
    public final int findClosestFt(int t, BoxPlayInfo info) {
        // A null info, a null bitstream list or an empty one leaves the requested ft unchanged.
        if (info == null) return t;
        ArrayList<BitStream> bitStreamList = info.getBitStreamList();
        if (bitStreamList == null || bitStreamList.size() <= 0) return t;
        int closestFt = -1;
        int distance = -1;
        for (BitStream bitStream : bitStreamList) {
            // Non-watchable streams are skipped; if none is watchable, closestFt stays -1 and the
            // requested value is returned.
            if (!bitStream.watchable) continue;
            int ft = bitStream.ft;
            if (ft == t) {
                closestFt = t;
                break;
            }
            // Farther candidates are skipped. A nearer one replaces the current pick; at equal
            // distance, the higher ft wins. Trace for t=3 and fts [1,5,2]: 1 is picked (distance
            // 2), 5 replaces it (tie, higher), then 2 wins (distance 1).
            int currDistance = Math.abs(t - ft);
            if (distance != -1 && currDistance > distance) continue;
            if (currDistance < distance || closestFt < bitStream.ft) {
                closestFt = bitStream.ft;
            }
            distance = currDistance;
        }
        // The -1 sentinel means no watchable stream was seen; an exact match ends the loop early.
        return closestFt != -1 ? closestFt : t;
    }

    public final boolean handlePlayUrlList(StreamSdkManager.IOnGettingPlayUrlListener listener, String serialNumber, BoxPlayInfo info) {
        // Returns true even on failure, which tells callers the request was handled and they must
        // stop.
        if (info.isPlayUrlList()) {
            String playUrl = info.getPlayUrlFromPlayUrlList();
            if (!TextUtils.isEmpty(playUrl)) {
                // Reports serial number -1, ft 0 and duration 0, because this source carries no
                // serial number or quality.
                listener.onGettingPlayUrlSuccess(playUrl, -1L, 0, 0L);
            } else {
                listener.onError(serialNumber,
                        new ErrMsg(91030, 0,
                                4,
                                "\u4e92\u52a8\u76f4\u64ad\u62c9\u6d41\u5730\u5740\u83b7\u53d6\u5931\u8d25"));
            }

            LogUtils.error("ppStreaming: isPlayUrlList, playUrl --> : " + playUrl);
            return true;
        }
        return false;
    }

    public final boolean handlePullUrl(int ft, StreamSdkManager.IOnGettingPlayUrlListener listener, String serialNumber, BoxPlayInfo info) {
        // Returns true whether or not a URL was found, so callers skip every later source.
        if (info.isPullUrl()) {
            String playUrl = info.getPullUrlByOrder(ft);
            if (!TextUtils.isEmpty(playUrl)) {
                // The stored value is expected as "url$$ft". For example, "X$$2" reports URL X
                // with ft 2, and ParseUtil turns the second part into the ft.
                listener.onGettingPlayUrlSuccess(playUrl.split("\\$\\$")[0], -1L,
                        ParseUtil.parseInt(playUrl.split("\\$\\$")[1]), 0L);
            } else {
                listener.onError(serialNumber,
                        new ErrMsg(91031, 0,
                                4,
                                "\u4e92\u52a8\u76f4\u64ad\u62c9\u6d41\u5730\u5740\u83b7\u53d6\u5931\u8d25"));
            }

            LogUtils.error("ppStreaming: isPullUrl, playUrl --> : " + playUrl);
            return true;
        }
        return false;
    }

    public final boolean handleWebIdPlayUrl(int ft, StreamSdkManager.IOnGettingPlayUrlListener listener, String serialNumber, BoxPlayInfo info) {
        // Returns true for any web-id channel, with or without a URL.
        if (info.isChannelWebId()) {
            String playUrl = info.getWebIdPlayUrl(ft);
            if (!TextUtils.isEmpty(playUrl)) {
                // The ft passed in is reported as is; in getPlayUrl this is already the closest
                // watchable ft.
                listener.onGettingPlayUrlSuccess(playUrl, -1L, ft, 0L);
            } else {
                listener.onError(serialNumber,
                        new ErrMsg(91025, 0,
                                4,
                                "\u4e91\u70b9\u64ad\u8fd4\u56de\u7684\u64ad\u653e\u5730\u5740\u4e3a\u7a7a"));
            }

            LogUtils.error("ppStreaming: isWebId, playUrl --> : " + playUrl);
            return true;
        }
        return false;
    }

    public void openStreaming(String requestInfoStr, PPStreamingSDK.Streaming_Callback callback) {
        PPStreamingSDK.openStreaming(requestInfoStr, callback, null);
    }

    public void requestBoxPlay(String requestInfoStr, final StreamSdkManager.IOnBoxPlayCallback callback, StreamSdkManager.IOnPlayUpdateListener listener, String serialNumber, long startTime, Context context, long bootReadyTime, int openUrlTime, int ft) {
        LogUtils.error("ppStreaming: requestForBoxPlay Start");
        // Stored here so the later switch methods and getPlayUrl rewrite and reuse this request
        // string.
        this.requestInfoStr = requestInfoStr;

        UrlUtils.createPlayRequest(playRequestInfo, callback, listener, serialNumber, startTime, context, bootReadyTime, openUrlTime
                , UnionSdkHelper.getUnionSdkWrapper(), ft);
    }

    public void setPlayerState(String threadName, PpboxPlayStatus playerState) {
        // Calls with an empty thread name or a null state are ignored.
        if (!TextUtils.isEmpty(threadName) && playerState != null) {
            if (unionSdkWrapper == null) {
                UnionSdkWrapper unionSdkWrapper = UnionSdkHelper.getUnionSdkWrapper();
                if (unionSdkWrapper != null)
                    unionSdkWrapper.setPlayerState(threadName, playerState);
            } else {
                unionSdkWrapper.setPlayerState(threadName, playerState);
            }
        }
    }

    public void setConfig(String config) {
        // Applies the config first, then logs the SDK's streaming version.
        PPStreamingSDK.setConfig(config);
        LogUtils.error("ppStreaming: StreamingVersion : " + PPStreamingSDK.getStreamingVersion());
    }
}

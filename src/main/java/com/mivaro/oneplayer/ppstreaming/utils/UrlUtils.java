/*
 * Builds requests to a play service, runs them through a thread pool and turns the HTTP results
 * into BoxPlayInfo objects or ErrMsg errors for StreamSdkManager callbacks. createPlayRequest
 * builds its URL with buildPlayRequestUrl, which finds the host through getPlayHost and
 * getNewHost. It then passes a 2xx body to handleBoxPlayResponse and any other status to the error
 * mapping in buildPlayErrMsg. From a BoxPlayInfo, getPlayUrlFromStreamSDK asks a UnionSdkWrapper
 * for the final stream URL, registering a DRM listener first and reading the ft and serial number
 * back from the returned URL. requestForVodInfo uses the same pool-and-callback pattern for the
 * batch endpoint, and the shared state written here is StreamSdkHelper's cached response strings
 * and the static DRMStatisticsInfo fields.
 */
package com.mivaro.oneplayer.ppstreaming.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.control.model.VodInfoBean;
import com.mivaro.oneplayer.commonutils.localconfig.GlobalConfig;
import com.mivaro.oneplayer.commonutils.setting.SettingConfig;
import com.mivaro.oneplayer.commonutils.snstatistics.DRMStatisticsInfo;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatisticsManager;
import com.mivaro.oneplayer.ppstreaming.StreamSdkHelper;
import com.mivaro.oneplayer.ppstreaming.StreamSdkManager;
import com.mivaro.oneplayer.ppstreaming.model.BuildPlayLinkItem;
import com.mivaro.oneplayer.ppstreaming.model.PlayRequestInfo;
import com.mivaro.oneplayer.ppstreaming.parser.BoxPlayParser;
import com.mivaro.oneplayer.utils.ParseUtil;
import com.mivaro.oneplayer.utils.basemode.BaseLocalModel;
import com.mivaro.oneplayer.utils.encryptutils.CommonEncryptionUtil;
import com.mivaro.oneplayer.utils.executor.ThreadPool;
import com.mivaro.oneplayer.utils.http.HttpUtils;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.unionsdk.sdk.StreamingResult;
import com.mivaro.oneplayer.utils.unionsdk.sdk.UnionSdkListenter;
import com.mivaro.oneplayer.utils.unionsdk.sdk.UnionSdkWrapper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Has only static methods and no fields; every piece of state it touches lives in other singletons
 * or in static fields.
 */
public class UrlUtils {


    /**
     * 在线程池中用httpGet请求play接口，结果通过callback返回
     */
    public static void createPlayRequest(final PlayRequestInfo requestInfo,
                                         final StreamSdkManager.IOnBoxPlayCallback callback,
                                         final StreamSdkManager.IOnPlayUpdateListener updateListener,
                                         final String tag, final long timestamp,
                                         final Context context, final long timeout, final int retryNum,
                                         final UnionSdkWrapper mUnionSdkWrapper, final int boxPlayEncryptVersion) {
        // The URL is built on the caller's thread before the task is queued, so
        // requestInfo.encryptedParams is already set (for encrypt version 1) when
        // createPlayRequest returns.
        final String requestUrl = buildPlayRequestUrl(context, requestInfo,mUnionSdkWrapper, boxPlayEncryptVersion);
        ThreadPool.add(new Runnable() {
            public void run() {
                long startRequestTime = System.currentTimeMillis();
                BaseLocalModel baseLocalModel = HttpUtils.httpGetForPlay(requestUrl, timeout, retryNum);
                // Covers the whole httpGetForPlay call, including whatever retries it makes with
                // retryNum.
                long requestTime = System.currentTimeMillis() - startRequestTime;
                LogUtils.error("ppStreaming: Play Response: ErrorCode= " + baseLocalModel.getErrorCode() + "\nMessage = " + baseLocalModel.getMessage());
                // Any 2xx status counts as success even when the body is empty;
                // handleBoxPlayResponse then reports that case as 91023.
                if (baseLocalModel.getErrorCode() >= 200 && baseLocalModel.getErrorCode() < 300) {
                    String respStr = baseLocalModel.getData();
                    // Caches the raw response in the StreamSdkHelper singleton and clears
                    // oldPlayInfoStr, so later readers see only this response.
                    StreamSdkHelper.getInstance().playInfoStr = respStr;
                    StreamSdkHelper.getInstance().oldPlayInfoStr = null;
                    LogUtils.error("ppStreaming: Play Response: Data = " + respStr);
                    dispatchBoxPlayRequest(respStr, callback, updateListener, tag, timestamp, baseLocalModel.getErrorCode(), baseLocalModel.getMessage(), requestTime);
                } else {
                    // Known failures (404, 500, 503, timeout, unresolved host) become a specific
                    // ErrMsg. For anything else buildPlayErrMsg returns null and the else branch
                    // uses combineErrorCode, so HTTP 403 is reported as 48403.
                    ErrMsg error = createPlayErrMsg(baseLocalModel.getErrorCode(), baseLocalModel.getExpType(), baseLocalModel.getMessage());
                    BoxPlayInfo boxPlayInfo = new BoxPlayInfo();
                    if (error != null) {
                        boxPlayInfo.setCode(error.getWhat());
                        boxPlayInfo.setMessage(error.getErrMsg());
                        callback.invoke(error, updateListener, boxPlayInfo, tag, timestamp);

                    } else {
                        boxPlayInfo.setCode(baseLocalModel.getErrorCode());
                        boxPlayInfo.setMessage(baseLocalModel.getMessage());
                        callback.invoke(new ErrMsg(combineErrorCode(baseLocalModel.getErrorCode()),
                                        0, 4, baseLocalModel.getMessage()),
                                updateListener, boxPlayInfo, tag, timestamp);
                    }
                    // Runs after both error branches with a parse time of 0 because nothing was
                    // parsed; on the 2xx path onRequestFinished is called from
                    // handleBoxPlayResponse instead.
                    updateListener.onRequestFinished(requestTime, 0L);
                }
            }
        });
    }

    /**
     * Passes its arguments unchanged to buildPlayErrMsg.
     */
    public static ErrMsg createPlayErrMsg(int errorCode, int expType, String message) {
        return buildPlayErrMsg(errorCode, expType, message);
    }

    /**
     * The checks run in order and later matches overwrite earlier ones: status code first, then
     * expType 4 or 5, then the exact message text. A 503 with expType 4 therefore yields 4221, not
     * 4224. Returns null when nothing matched, because errorWhat stays 0.
     */
    public static ErrMsg buildPlayErrMsg(int errorCode, int expType, String message) {
        ErrMsg error = null;
        String errorMsg = "";
        int errorWhat = 0;

        if (errorCode == 404) {
            errorMsg = "play接口请求失败，服务器404错误";
            errorWhat = 4223;
        } else if (errorCode == 503) {
            errorMsg = "play接口请求失败，服务器503错误";
            errorWhat = 4224;
        } else if (errorCode == 500) {
            errorMsg = "play接口请求失败，服务器500错误";
            errorWhat = 4226;
        }

        if (expType == 4) {
            errorMsg = "play接口请求失败超时，两种场景：1、用户网络慢 2、play服务器故障导致";
            errorWhat = 4221;
        } else if (expType == 5) {
            errorWhat = 1;
            errorMsg = "Host not found(authoritative)";
        }

        // Uses equals, so a message that only contains this text somewhere inside it does not
        // match.
        if (message != null && message.equals("Unable to resolve host")) {
            errorMsg = "play接口请求失败，无网络";
            errorWhat = 4222;
        }
        // Needs both a positive code and non-empty text; every matching branch sets both, so any
        // match produces an ErrMsg.
        if (errorWhat > 0 && !TextUtils.isEmpty(errorMsg)) {
            error = new ErrMsg(errorWhat, 0, 4, errorMsg);
        }
        return error;
    }

    /**
     * Returns the full play URL, either plain or passed through
     * CommonEncryptionUtil.generateEncryptedUrl. As a side effect it writes
     * requestInfo.encryptedParams when boxPlayEncryptVersion is 1, so code that reads that field
     * must call this first.
     */
    public static String buildPlayRequestUrl(Context context, PlayRequestInfo requestInfo, UnionSdkWrapper mUnionSdkWrapper, int boxPlayEncryptVersion) {
        String str;
        Bundle bundle = new Bundle();
        bundle.putString("appPlt", requestInfo.appPlt);
        bundle.putString("appId", requestInfo.appId);
        bundle.putString("appVer", requestInfo.appVer);
        bundle.putString("sdkVer", requestInfo.sdkVer);
        // Optional parameters are left out entirely when empty instead of being sent blank.
        if (!TextUtils.isEmpty(requestInfo.channel)) {
            bundle.putString("channel", requestInfo.channel);
        }
        if (!TextUtils.isEmpty(requestInfo.sid)) {
            bundle.putString("sid", requestInfo.sid);
        }
        if (!TextUtils.isEmpty(requestInfo.cid)) {
            bundle.putString("cid", requestInfo.cid);
        }
        // An empty allowFt falls back to the value stored in SettingConfig.
        if (!TextUtils.isEmpty(requestInfo.allowFt)) {
            bundle.putString("allowFt", requestInfo.allowFt);
        } else {
            bundle.putString("allowFt", SettingConfig.PlayInfo.getAllowFt(context));
        }

        // Both an empty value and the literal text "null" count as missing; either one gets the
        // fixed default ppi string.
        if (!TextUtils.isEmpty(requestInfo.ppi) && !"null".equals(requestInfo.ppi)) {
            bundle.putString("ppi", requestInfo.ppi);
        } else {
            bundle.putString("ppi", "AQEBAAAD5wAACZIAAAPnAAAAAPSDQ4AwLgIVAJBLjtwFh2tKb_Y_SQ30Z63OT6vVAhUAjTPiql6F6bJd3TbJiYESDJUbqlI");
        }

        if (!TextUtils.isEmpty(requestInfo.type)) {
            bundle.putString("type", requestInfo.type);
        }
        if (!TextUtils.isEmpty(requestInfo.pkg)) {
            bundle.putString("pkg", requestInfo.pkg);
        }

        // These three are added without any check, even when they are null.
        bundle.putString("vvId", requestInfo.vvId);
        bundle.putString("version", requestInfo.version);
        bundle.putString("format", requestInfo.format);

        int streamFormat = requestInfo.streamFormat;
        // -1 marks an unset stream format, so the parameter is left out; any other value, 0
        // included, is sent.
        if (-1 != streamFormat) {
            bundle.putString("streamFormat", String.valueOf(streamFormat));
        }

        String query = HttpUtils.generateQuery(bundle);

        // 防盗链签名
        if (mUnionSdkWrapper != null) {
            // A null wrapper leaves the signature empty, so the query goes out unsigned.
            str = mUnionSdkWrapper.antiHotlinkingSign(requestInfo.type);
        }
        else {
            str = "";
        }
        // The signature is appended only when it contains ahl_ver; any other result from
        // antiHotlinkingSign is dropped.
        if (!TextUtils.isEmpty(str) && str.contains("ahl_ver")) {
            query += "&" + str;
        }

        // For version 1, encryptedParams takes the query before the plain token is added. It then
        // appends the token in encrypted form plus encryptKey=token, while the request URL itself
        // still receives the plain token below.
        if (boxPlayEncryptVersion == 1) {
            requestInfo.encryptedParams = query;
            if (!TextUtils.isEmpty(requestInfo.token)) {
                requestInfo.encryptedParams += "&" + CommonEncryptionUtil.generateEncryptedCipherAndParams(requestInfo.token, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqe6XLQF2JmXWgfh09t8TTZsOb6bnj+duiWw4G7pd5Uo1/DN7Xij3Tys9E7XBX0gdXKYI9j+6Fr45bM28fzl4AxUxnhzmbExRt1NJarDGMKo49ViRg1VbL+Wh9kRi+rAxBisdRiP2JEAL+Awqu80chZxxdyoI1k3fSLoZsv/PGkwolE71qsEM4BO1J9RWNp0wlNGqgR+bTwLKkoe7oiZaKaMsSBWNIBDkwgGKFJZzXMXMnqGsDmfbdi32j6hW9DdrxjCx/i9Nzahd1TWVnw9O1AHL5PD5kM3HzqkAewBu38sZxw8DSGYqG0fgVAQtiLHhlD/19F4NKxqL8IVCinMBHQIDAQAB", true);
                requestInfo.encryptedParams += "&encryptKey=token";
            }
            LogUtils.error("ppStreaming: Dlna encryptedParams: " + requestInfo.encryptedParams);
        }

        // Added after encryptedParams was copied, so the plain token reaches the URL but not the
        // plain part of encryptedParams.
        if (!TextUtils.isEmpty(requestInfo.token)) {
            query += "&token=" + requestInfo.token;
        }

        String requestUrl = "";
        // A global static switch. When it is on, the whole query is encrypted with a key and IV
        // generated fresh for this call; otherwise the query simply follows "?".
        if (CommonEncryptionUtil.isEncrypt) {
            // New random values are made on every request; randomHexString is called with 48 for
            // the key and 16 for the IV.
            String keyHexString = CommonEncryptionUtil.randomHexString(48);
            String ivHexString = CommonEncryptionUtil.randomHexString(16);
            requestUrl = CommonEncryptionUtil.generateEncryptedUrl(getPlayServiceUrl(context), query, keyHexString, ivHexString, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqe6XLQF2JmXWgfh09t8TTZsOb6bnj+duiWw4G7pd5Uo1/DN7Xij3Tys9E7XBX0gdXKYI9j+6Fr45bM28fzl4AxUxnhzmbExRt1NJarDGMKo49ViRg1VbL+Wh9kRi+rAxBisdRiP2JEAL+Awqu80chZxxdyoI1k3fSLoZsv/PGkwolE71qsEM4BO1J9RWNp0wlNGqgR+bTwLKkoe7oiZaKaMsSBWNIBDkwgGKFJZzXMXMnqGsDmfbdi32j6hW9DdrxjCx/i9Nzahd1TWVnw9O1AHL5PD5kM3HzqkAewBu38sZxw8DSGYqG0fgVAQtiLHhlD/19F4NKxqL8IVCinMBHQIDAQAB", true);
            LogUtils.error("ppStreaming: Play Request Url: " + requestUrl);
        } else {
            requestUrl = getPlayServiceUrl(context) + "?" + query;
            LogUtils.error("ppStreaming: Play Request Url: " + requestUrl);
        }
        return requestUrl;
    }

    /**
     * Adds the single play endpoint path to whatever host getPlayHost resolves.
     */
    public static String getPlayServiceUrl(Context context) {
        return getPlayHost(context) + "/ups-service/play";
    }

    /**
     * The batch endpoint used by requestForVodInfo; no signing or encryption is applied on that
     * path.
     */
    public static String getBatchPlayUrl(Context context) {
        String batchPlayUrl = "/ups-service/batch/urlplay";
        return getPlayHost(context) + batchPlayUrl;
    }

    /**
     * Prefers the first entry of the configured host list and uses the https setting only to pick
     * the scheme. Without a usable configured host it falls back to a built-in production or
     * staging host, chosen by GlobalConfig.isPrd.
     */
    public static String getPlayHost(Context context) {
        boolean isHttps = SettingConfig.PlayInfo.getHttpsPlay(context);


        String playHost;
        // getNewHost gives null for missing or invalid JSON, and it can give an empty string for a
        // blank first entry. Both fail the isEmpty check and lead to the default host.
        String newPlayUrlHost = getNewHost(SettingConfig.PlayInfo.getNewPlayHosts(context));
        if (!TextUtils.isEmpty(newPlayUrlHost)) {
            if (isHttps) {
                playHost = "https://" + newPlayUrlHost;
            } else {
                playHost = "http://" + newPlayUrlHost;
            }
            LogUtils.info("play用配置项的: " + playHost);
            return playHost;
        }

        if (isHttps) {
            playHost = GlobalConfig.isPrd() ? "https://" + "media.example" : "https://staging.media.example";
            LogUtils.info("play用默认的: " + playHost);
            return playHost;
        } else {
            playHost = GlobalConfig.isPrd() ? "http://" + "media.example" : "http://staging.media.example";
            LogUtils.info("play用默认的: " + playHost);
            return playHost;
        }


    }

    /**
     * Puts 48 in front of the decimal code by joining strings, so 404 becomes 48404 and 1 becomes
     * 481. Zero is returned as 0, so a success code stays 0.
     */
    public static int combineErrorCode(int preErrorCode) {
        if (preErrorCode == 0) {
            return 0;
        }
        return ParseUtil.parseInt("48" + preErrorCode);
    }

    /**
     * Parses a JSON array string and returns its first element through optString. Returns null for
     * empty input, invalid JSON or an empty array.
     */
    public static String getNewHost(String playHostsStr) {
        String host = null;
        if (!TextUtils.isEmpty(playHostsStr)) {
            try {
                JSONArray jb = new JSONArray(playHostsStr);
                int length = jb.length();
                if (length > 0) {
                    host = jb.optString(0);
                    LogUtils.error("ppStreaming: playHosts: " + host);
                    return host;
                }
            } catch (JSONException e) {
                LogUtils.error("ppStreaming: playHosts error: " + e);
            }
        }
        return host;
    }

    /**
     * Joins the non-empty entries of a JSON array string with "|": ["a","","b"] gives "a|b".
     * Returns null for empty input, invalid JSON or an empty array, and returns "" when every
     * entry is empty.
     */
    public static String getBackUpUrl(String playHostsStr) {
        String backUpUrl = "";

        if (!TextUtils.isEmpty(playHostsStr)) {
            try {
                JSONArray jb = new JSONArray(playHostsStr);
                int length = jb.length();
                if (length > 0) {
                    // Stops before the last entry so that entry can be added without a separator
                    // after it.
                    for (int i = 0; i < length - 1; i++) {
                        if (!TextUtils.isEmpty(jb.optString(i))) {
                            backUpUrl += jb.optString(i) + "|";
                        }
                    }
                    String lastUrl = jb.optString(length - 1);
                    if (!TextUtils.isEmpty(lastUrl)) {
                        backUpUrl += lastUrl;
                    } else if (backUpUrl.endsWith("|")) {
                        backUpUrl = backUpUrl.substring(0, backUpUrl.length() - 1);
                    }
                    LogUtils.error("ppStreaming: playHosts: " + backUpUrl);
                    return backUpUrl;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.error("ppStreaming: playHosts error: " + e);
            }
        }
        return null;
    }

    /**
     * Reads the serialnum value up to the next & or the end of the URL, so "...?serialnum=123&x=1"
     * gives 123. Returns 0 for a null URL or one without serialnum=, and passes 0 as the second
     * argument to ParseUtil.parseLong.
     */
    public static long getSerialNum(String videoUrl) {
        long serialNum = 0;
        if (videoUrl != null && videoUrl.contains("serialnum=")) {
            // Adding 10 skips the length of "serialnum=", so the index points at the first
            // character of the value.
            int serialnumIndex = videoUrl.indexOf("serialnum=") + 10;
            if (videoUrl.indexOf('&', serialnumIndex) != -1) {
                serialNum = ParseUtil.parseLong(videoUrl.substring(serialnumIndex, videoUrl.indexOf('&', serialnumIndex)), 0);
            } else {
                serialNum = ParseUtil.parseLong(videoUrl.substring(serialnumIndex, videoUrl.length()), 0);
            }
        }
        return serialNum;
    }

    public static void dispatchBoxPlayRequest(final String respStr,
                                              final StreamSdkManager.IOnBoxPlayCallback callback,
                                              final StreamSdkManager.IOnPlayUpdateListener updateListener,
                                              final String tag, final long timestamp,
                                              final int errCode, final String errMsg, final long requestTime) {
        // Passes everything through unchanged; from createPlayRequest, errCode is the 2xx HTTP
        // status of the play request.
        handleBoxPlayResponse(respStr, callback, updateListener, tag, timestamp, errCode, errMsg, requestTime);

    }

    /**
     * 解析boxPlay接口返回的数据，并通过callback回调结果
     */
    public static void handleBoxPlayResponse(String respStr,
                                             StreamSdkManager.IOnBoxPlayCallback callback,
                                             StreamSdkManager.IOnPlayUpdateListener updateListener,
                                             String tag, long timestamp,
                                             int errCode, String errMsg, long requestTime) {
        // Empty body after a 2xx: BoxPlayInfo carries the combined HTTP status (200 becomes
        // 48200), while the ErrMsg carries 91023.
        if (TextUtils.isEmpty(respStr)) {
            BoxPlayInfo boxPlayInfo = new BoxPlayInfo();
            boxPlayInfo.setCode(combineErrorCode(errCode));
            boxPlayInfo.setMessage(errMsg);
            callback.invoke(new ErrMsg(91023, 0, 4, "请求boxPlay接口失败"), updateListener, boxPlayInfo, tag,
                    timestamp);
            updateListener.onRequestFinished(requestTime, 0L);
            return;
        }
        long startParseTime = System.currentTimeMillis();
        BoxPlayInfo boxPlayInfo = BoxPlayParser.parseBoxPlayInfo(respStr);
        // Reported before any callback, so the listener gets timing for both parse failures and
        // successes; the parse time covers only parseBoxPlayInfo.
        updateListener.onRequestFinished(requestTime, System.currentTimeMillis() - startParseTime);
        // A null result means the parser produced no object. The code is the same 91023 as for an
        // empty body, but the message differs.
        if (boxPlayInfo == null) {
            BoxPlayInfo errorPlayInfo = new BoxPlayInfo();
            errorPlayInfo.setCode(combineErrorCode(errCode));
            errorPlayInfo.setMessage(errMsg);
            callback.invoke(new ErrMsg(91023, 0, 4, "boxPlay接口数据解析失败"),
                    updateListener, errorPlayInfo, tag, timestamp);
            return;
        }
        // A nonzero server code counts as an error only when there is no positive trial watch
        // duration. With trial time the info is delivered as a success with a null ErrMsg, and
        // getPlayUrlFromStreamSDK applies the same rule.
        if (boxPlayInfo.getCode() != 0 && boxPlayInfo.getTrialWatchDuration() <= 0) {
            callback.invoke(new ErrMsg(combineErrorCode(boxPlayInfo.getCode()), 0, 4, boxPlayInfo.getMessage()),
                    updateListener, boxPlayInfo, tag, timestamp);
        } else {
            callback.invoke(null, updateListener, boxPlayInfo, tag, timestamp);
        }
    }

    /**
     * mUnionSdkWrapper must not be null here, because it is used directly. The ft argument is the
     * requested format; the format actually reported back may differ if the returned URL names
     * another one.
     */
    public static void getPlayUrlFromStreamSDK(Context context, String requestInfoStr, BoxPlayInfo boxPlayInfo, UnionSdkWrapper mUnionSdkWrapper, final StreamSdkManager.IOnGettingPlayUrlListener listener, String tag, int ft, String playHost) {
        if (boxPlayInfo.getCode() != 0 && boxPlayInfo.getTrialWatchDuration() <= 0) {
            listener.onError(tag, new ErrMsg(combineErrorCode(boxPlayInfo.getCode()), 0, 4, boxPlayInfo.getMessage()));
            return;
        }

        // Wraps the resource JSON under a "resource" key; this string is the second input to
        // getPlayUrl.
        String resourceStr = " {\"resource\":" + boxPlayInfo.resourceJsonStr + "}";
        LogUtils.debug("ppStreaming: resourceStr : " + resourceStr);

        // The listener is registered before getPlayUrl, so DRM events raised during that call
        // reach this listener, with tag used as the play id.
        setUnionSdkListener(mUnionSdkWrapper, boxPlayInfo, listener, tag);
        // Overwrites the existing ft and mt values in the request string; replaceUrlParam does not
        // add a key that is missing.
        requestInfoStr = replaceUrlParam(requestInfoStr, "ft", String.valueOf(ft));
        requestInfoStr = replaceUrlParam(requestInfoStr, "mt", boxPlayInfo.getMtbyFt(ft));
        CommonEncryptionUtil.encryptLog("ppStreaming: requestInfoStr : ", requestInfoStr);
        long startGetUrlTime = System.currentTimeMillis();
        StreamingResult mStreamingResult = mUnionSdkWrapper.getPlayUrl(context, requestInfoStr, resourceStr);
        long endGetUrlTime = System.currentTimeMillis() - startGetUrlTime;

        LogUtils.error("ppStreaming: build play link: getUrl:" + mStreamingResult.getUrl()
                + "\ngetErrorCode: " + mStreamingResult.getErrCode());
        // A non-DRM result clears the static DRM statistics, so values left from an earlier DRM
        // playback are not reported again.
        if (!mStreamingResult.isDrmVideo()) {
            DRMStatisticsInfo.drmStatisticsInfo.drm = null;
            DRMStatisticsInfo.drmStatisticsInfo.drmLicense = 0;
            DRMStatisticsInfo.drmStatisticsInfo.drmErrorCode = 0;
            DRMStatisticsInfo.drmStatisticsInfo.drmTransaction = 0;
        }

        String url = mStreamingResult.getUrl();
        // Success needs both a zero error code and a non-empty URL; anything else goes to onError
        // with the combined code.
        if (mStreamingResult.getErrCode() == 0 && !TextUtils.isEmpty(url)) {
            // Prefers the ft found in the returned URL and falls back to the requested ft when
            // parseVideoUrlFt returns -1.
            int realFt = UrlUtils.parseVideoUrlFt(url, boxPlayInfo);
            // The AbsOnGettingPlayUrlListener variant also receives playHost; other listeners get
            // the shorter overload.
            if (listener instanceof StreamSdkManager.AbsOnGettingPlayUrlListener) {
                ((StreamSdkManager.AbsOnGettingPlayUrlListener) listener).onGettingPlayUrlSuccess(url, UrlUtils.getSerialNum(url),
                        realFt != -1 ? realFt : ft, endGetUrlTime, playHost);
            } else {
                listener.onGettingPlayUrlSuccess(url, UrlUtils.getSerialNum(url),
                        realFt != -1 ? realFt : ft, endGetUrlTime);
            }
        } else {
            listener.onError(tag, new ErrMsg(combineErrorCode(mStreamingResult.getErrCode()), 0, 4, "StreamSDK拼串失败"));
        }
    }

    /**
     * Decodes the URL and reads the ft= value; only when ft= is absent does it read mt= and map it
     * through getFtbyMt. "...&ft=2&k=v" gives 2. Returns -1 when neither key is present or the key
     * ends the string with no value.
     */
    public static int parseVideoUrlFt(String playUrl, BoxPlayInfo playInfo) {
        int ft = -1;
        if (playUrl != null) {
            String str = URLDecoder.decode(playUrl);
            if (str.contains("ft=")) {
                int ftIndex = str.indexOf("ft=") + 3;
                // Guards the substring when "ft=" is the very end of the decoded string.
                if (ftIndex < str.length()) {
                    if (str.indexOf("&", ftIndex) != -1) {
                        ft = ParseUtil.parseInt(str.substring(ftIndex, str.indexOf("&", ftIndex)) + "");
                    } else {
                        ft = ParseUtil.parseInt(str.substring(ftIndex, str.length()) + "");
                    }
                }
            } else if (str.contains("mt=")) {
                int mtIndex = str.indexOf("mt=") + 3;
                // Same end-of-string guard for mt=; the parsed mt is then turned into an ft by the
                // BoxPlayInfo passed in.
                if (mtIndex < str.length()) {
                    int realMt;
                    if (str.indexOf("&", mtIndex) != -1) {
                        realMt = ParseUtil.parseInt(str.substring(mtIndex, str.indexOf("&", mtIndex)) + "");
                    } else {
                        realMt = ParseUtil.parseInt(str.substring(mtIndex, str.length()) + "");
                    }
                    ft = playInfo.getFtbyMt(realMt);
                }
            }
        }
        return ft;
    }

    /**
     * Replaces the value of the first key= up to the next & or the end: "a=1&ft=0&b=2" with ft and
     * 3 gives "a=1&ft=3&b=2". Leaves url unchanged when it is null, when the key is absent, or
     * when key= is the last text.
     */
    public static String replaceUrlParam(String url, String key, String value) {
        if (url != null) {
            String str = key + "=";
            if (url.contains(str)) {
                int keyIndex = url.indexOf(str) + str.length();
                if (keyIndex < url.length()) {
                    if (url.indexOf("&", keyIndex) != -1) {
                        StringBuilder filePathBuilder = new StringBuilder(url);
                        filePathBuilder.replace(keyIndex, url.indexOf("&", keyIndex), value);
                        url = filePathBuilder.toString();
                    } else {
                        StringBuilder filePathBuilder = new StringBuilder(url);
                        filePathBuilder.replace(keyIndex, url.length(), value);
                        url = filePathBuilder.toString();
                    }
                }
            }
        }
        return url;
    }

    /**
     * Registers a UnionSdkListenter on the wrapper whose callbacks keep the boxPlayInfo, listener
     * and playId from this call.
     */
    public static void setUnionSdkListener(UnionSdkWrapper mUnionSdkWrapper, final BoxPlayInfo boxPlayInfo, final StreamSdkManager.IOnGettingPlayUrlListener listener, final String playId) {
        mUnionSdkWrapper.setListenter(new UnionSdkListenter() {
            // Copies the DRM results into the static DRMStatisticsInfo and sends a "DRM" custom
            // event built from boxPlayInfo fields and playId.
            public void onDrmStatisticsResponse(String drm, int drmLicense, int drmErrorCode, int drmWidevine, long drmLicenseTime, String ft, String nemoID) {
                DRMStatisticsInfo.drmStatisticsInfo.drm = drm;
                DRMStatisticsInfo.drmStatisticsInfo.drmLicense = drmLicense;
                DRMStatisticsInfo.drmStatisticsInfo.drmErrorCode = drmErrorCode;
                // The transaction flag is 1 only when drmLicense is exactly 1, and 0 otherwise.
                DRMStatisticsInfo.drmStatisticsInfo.drmTransaction = drmLicense == 1 ? 1 : 0;

                Map<String, String> drmStatisticsMap = new HashMap<String, String>();
                drmStatisticsMap.put("vdid", String.valueOf(boxPlayInfo.getChannelID()));
                drmStatisticsMap.put("ft", ft);
                drmStatisticsMap.put("vdnm", boxPlayInfo.getProgramName());
                drmStatisticsMap.put("drm", drm);
                drmStatisticsMap.put("DrmLicense", String.valueOf(drmLicense));
                drmStatisticsMap.put("DrmError", String.valueOf(drmErrorCode));
                drmStatisticsMap.put("DrmLicenseTime", String.valueOf(drmLicenseTime));
                drmStatisticsMap.put("nemoid", nemoID);
                drmStatisticsMap.put("plid", playId);
                SNStatisticsManager.getInstance().setCustomEvent("DRM", "", drmStatisticsMap);
                LogUtils.error("ppStreaming: onDrmStatisticsResponse: " + drmStatisticsMap.toString());
            }

            public void onDrmError(String code) {
                // Empty codes are ignored. A code containing 100626 maps to 91029 and every other
                // code to 91024, reported with playId as the tag.
                if (!TextUtils.isEmpty(code)) {
                    LogUtils.error("ppStreaming: onDrmError: " + code);
                    int whatCode = code.contains("100626") ? 91029 : 91024;
                    listener.onError(playId, new ErrMsg(whatCode, 0, 1, "DRM解密失败"));
                }
            }
        });
    }

    /**
     * 批量查询播放串，结果通过callback返回。
     */
    public static void requestForVodInfo(BuildPlayLinkItem buildPlayLinkItem, Context context, final StreamSdkManager.IOnVodInfoCallback callback) {
        // Unlike buildPlayRequestUrl, most parameters come from GlobalConfig rather than from the
        // item, and version and format are fixed.
        Bundle bundle = new Bundle();
        bundle.putString("appPlt", GlobalConfig.getAppPlt(context));
        bundle.putString("appId", GlobalConfig.getAppid());
        bundle.putString("appVer", GlobalConfig.getAppVer(context));
        bundle.putString("sdkVer", "1.10.8");
        bundle.putString("channel", GlobalConfig.getMipChannel(context));
        if (!TextUtils.isEmpty(buildPlayLinkItem.cid)) {
            bundle.putString("cid", buildPlayLinkItem.cid);
        }
        if (!TextUtils.isEmpty(buildPlayLinkItem.allowFt)) {
            bundle.putString("allowFt", buildPlayLinkItem.allowFt);
        } else {
            bundle.putString("allowFt", SettingConfig.PlayInfo.getAllowFt(context));
        }

        // Uses the same missing-value rule as buildPlayRequestUrl: empty or the literal "null"
        // gets the fixed default ppi.
        if (!TextUtils.isEmpty(buildPlayLinkItem.ppiParam) && !"null".equals(buildPlayLinkItem.ppiParam)) {
            bundle.putString("ppi", buildPlayLinkItem.ppiParam);
        } else {
            bundle.putString("ppi", "AQEBAAAD5wAACZIAAAPnAAAAAPSDQ4AwLgIVAJBLjtwFh2tKb_Y_SQ30Z63OT6vVAhUAjTPiql6F6bJd3TbJiYESDJUbqlI");
        }

        bundle.putString("vvId", buildPlayLinkItem.vvid);
        bundle.putString("version", "1");
        bundle.putString("format", "json");

        String query = HttpUtils.generateQuery(bundle);
        // A plain query with no anti-hotlinking signature, token or encryption.
        final String requestUrl = getBatchPlayUrl(context) + "?" + query;

        LogUtils.error("ppStreaming: batch Request Url: " + requestUrl);
        ThreadPool.add(new Runnable() {
            @Override
            public void run() {
                // Uses a fixed 30000 ms timeout with 1 as the retry argument.
                BaseLocalModel baseLocalModel = HttpUtils.httpGetForPlay(requestUrl, 30000L, 1);
                LogUtils.error("ppStreaming: Play Response: ErrorCode= " + baseLocalModel.getErrorCode() + "\nMessage = " + baseLocalModel.getMessage());
                if (baseLocalModel.getErrorCode() >= 200 && baseLocalModel.getErrorCode() < 300) {
                    String respStr = baseLocalModel.getData();
                    LogUtils.error("接口请求成功 ppStreaming: Play Response respStr：" + respStr);
                    ArrayList<VodInfoBean> vodInfoBeans = BoxPlayParser.parseVodInfo(respStr);
                    // Only a null parse result is treated as failure (91032); a non-null list,
                    // even an empty one, goes to onSuccess.
                    if (vodInfoBeans != null) {
                        LogUtils.error("ppStreaming: callback.onSuccess");
                        callback.onSuccess(vodInfoBeans);
                    } else {
                        LogUtils.error("ppStreaming: vodInfoBeans == null");
                        callback.onError(new ErrMsg(91032,
                                0, 4, "请求批量返回播放串接口错误"));
                    }
                } else {
                    // The raw HTTP status becomes the ErrMsg code without combineErrorCode, unlike
                    // on the play request path.
                    callback.onError(new ErrMsg(baseLocalModel.getErrorCode(), 0, 4, baseLocalModel.getMessage()));
                }
            }
        });
    }

}

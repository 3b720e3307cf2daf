/*
 * Runs a network diagnosis through LDNetDiagnoService and builds a JSON log payload from the
 * shared DetectionDetail. startDetection and uploadStreamStatus set requestType and store new
 * data. They then reuse a diagnosis that finished less than five minutes ago or start a new one.
 * The service calls back into the listener methods, which forward progress and, on finish, save
 * the log and call uploadLogs. running blocks overlapping runs, and buildPushInfo clears each
 * stream event it reports, so each event goes into one payload.
 */
package com.mivaro.component.net.detection;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.selterel.utils.android.PluLog;
import com.mivaro.component.net.LDNetDiagnoService.LDNetDiagnoService;

public class DetectionHelper implements DetectionListener {

    public LDNetDiagnoService diagnoService;

    // 需要ping，traceroute的host
    public String host = "origin.example";
    /**
     * Full log of the last finished run, reused by startDetection within the five-minute window;
     * emptied when a run starts and on release.
     */
    public String cachedLog = "";
    public boolean running = false;
    /**
     * Milliseconds since the epoch; lastFinishTime stays 0 until the first finish, so
     * isDetectionExpired is true before any run completes.
     */
    public long startTime, lastFinishTime;

    public Context context;

    /**
     * 播放过程中上传请求的类型
     */
    public static final int TYPE_STREAM_POOR = 1 << 0;      // 拉流卡顿
    public static final int TYPE_STREAM_ERROR = 1 << 1;     // 拉流错误
    public static final int TYPE_NET_DIAGNOS = 1 << 2;      // 网络状态
    public static final int TYPE_BITRATE_DOWN = 1 << 3;     // 降码率
    public static final int TYPE_CLOSE_REASON = 1 << 4;     // 退房

    /** 直播结束时的类型 */
    public static final int END_LIVE_NORMAL = 501;
    public static final int END_LIVE_RETRY_FAIL = 502;
    public static final int END_LIVE_FORCE = 503;
    public static final int END_LIVE_RESTART = 504;

    public DetectionListener listener;
    /**
     * Picks the checkOrStoreInfo branch and becomes log_type in the payload; it must be exactly
     * one TYPE_ constant, since a combined value such as TYPE_STREAM_POOR | TYPE_STREAM_ERROR (3)
     * matches no case.
     */
    public int requestType;

    /**
     * @param cxt Activity
     */
    public DetectionHelper(Context cxt) {
        this.context = cxt;
    }

    /**
     * Joins the non-empty parts with "||": version "2.1", model "X", type "Y" and stream type 3
     * give "version_2.1||brand_X||system_Y||cdn_3"; with no version the text starts with
     * "||brand_".
     */
    public static String getDescriptionById(int id) {
        DetectionDetail detail = DetectionDetail.getDetail();
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(detail.app_version)) {
            builder.append("version_");
            builder.append(detail.app_version);
        }
        if (!TextUtils.isEmpty(detail.deviceModel)) {
            builder.append("||brand_");
            builder.append(detail.deviceModel);
        }
        if (!TextUtils.isEmpty(detail.deviceType)) {
            builder.append("||system_");
            builder.append(detail.deviceType);
        }
        if (detail.liveStreamType > 0) {
            builder.append("||cdn_");
            builder.append(detail.liveStreamType);
        }
        return builder.toString();
    }

    public static void setupDetectionPingList(String... array) {
        // Clearing first makes the arguments replace the whole static list; the contains check
        // drops repeats, so ("a","b","a") leaves a and b once each.
        LDNetDiagnoService.PingList.clear();
        for (String url : array) {
            if (!LDNetDiagnoService.PingList.contains(url)) {
                LDNetDiagnoService.PingList.add(url);
            }
        }
    }

    @Override
    public void OnNetDiagnoFinished(String log) {
        running = false;
        cachedLog = log;

        Log.e("", ">>>OnNetDiagnoFinished-----------------length:" + log.length());
        // 输出全部日志到控制台
        Log.e("", ">>>OnNetDiagnoFinished-----------------fullLog:\n" + log + "\n");

        // 存储诊断结果
        DetectionDetail.getDetail().logDetail = log;
        lastFinishTime = System.currentTimeMillis();
        // 诊断耗时
        double during = (double) (lastFinishTime - startTime);
        Log.e("", ">>>OnNetDiagnoFinished-----------------during:" + during);
        // 输出日志对象
        Log.e("", ">>>OnNetDiagnoFinished-----------------detail:\n" + DetectionDetail
                .getDetail().toString() + "\n");
        // 存储日志，上传日志
        if (checkOrStoreInfo(true, cachedLog)) {
            // Check mode ignores the passed log and tests what is stored for requestType: for a
            // diagnosis it is the logDetail just saved, and for a stream-status request it is what
            // uploadStreamStatus stored before this run.
            uploadLogs();
        }
        if (listener != null) {
            listener.OnNetDiagnoFinished(log);
        }
    }

    @Override
    public void OnNetDiagnoUpdated(String log) {
        // 此处可以实时打印网络诊断过程,比如可以输出到TextView
        // 也可以实时查看ping，traceroute每条命令的输出日志
        Log.e("", ">>>OnNetDiagnoUpdated:" + log);
        if (listener != null) {
            listener.OnNetDiagnoUpdated(log);
        }
    }

    /**
     * Reads the shared detail as it stands; details appears only once a diagnosis log is stored.
     */
    public static JsonObject buildClientInfo() {
        DetectionDetail detail = DetectionDetail.getDetail();
        JsonObject obj = new JsonObject();
        obj.addProperty("os", detail.deviceType);
        obj.addProperty("device", detail.deviceModel);
        obj.addProperty("net_type", detail.netType);
        obj.addProperty("local_ip", detail.localIp);
        obj.addProperty("local_gateway", detail.localGate);
        obj.addProperty("local_dns", detail.localDns);
        obj.addProperty("ping_result", detail.getPingResult());
        obj.addProperty("out_ip", detail.exportIp);
        obj.addProperty("out_dns", detail.exportDns);
        obj.addProperty("out_ip_area", detail.ipArea);
        obj.addProperty("out_dns_area", detail.dnsArea);
        obj.addProperty("out_ip_dns_area_same", detail.isAreaSame);
        obj.addProperty("sdk_supplier", detail.sdk_supplier);
        obj.addProperty("sdk_ver", detail.sdk_version);
        obj.addProperty("app_ver", detail.app_version);
        if (!TextUtils.isEmpty(detail.logDetail)) {
            obj.addProperty("details", detail.logDetail);
        }
        return obj;
    }

    /**
     * Each stream event array is reported only at its expected length (3 for a poor stream, 2 for
     * an error or close) and is then set to null, so the next payload leaves it out until it is
     * stored again.
     */
    public static JsonObject buildPushInfo() {
        DetectionDetail detail = DetectionDetail.getDetail();
        JsonObject obj = new JsonObject();
        obj.addProperty("live_stream_type", detail.liveStreamType);
        obj.addProperty("live_source_type", detail.liveSourceType);
        obj.addProperty("roomId", detail.roomId);
        obj.addProperty("playId", detail.playId);
        obj.addProperty("uid", detail.uid);
        obj.addProperty("up_stream_url", detail.streamUrl);

        if (!TextUtils.isEmpty(detail.bitrateFalls)) {
            // 降码率
            obj.addProperty("bitrate_down", detail.bitrateFalls);
        }

        // 拉流卡顿
        if (detail.streamPoorInfo != null && detail.streamPoorInfo.length == 3) {
            obj.addProperty("current_vfps", detail.streamPoorInfo[0]);
            obj.addProperty("current_afps", detail.streamPoorInfo[1]);
            obj.addProperty("push_bitrate", detail.streamPoorInfo[2]);
            detail.streamPoorInfo = null;
        }

        // 出错
        if (detail.streamErrorInfo != null && detail.streamErrorInfo.length == 2) {
            obj.addProperty("fail_code", detail.streamErrorInfo[0]);
            obj.addProperty("fail_msg", detail.streamErrorInfo[1]);
            detail.streamErrorInfo = null;
        }

        // 退房
        if (detail.closeReasonInfo != null && detail.closeReasonInfo.length == 2) {
            obj.addProperty("push_close_code", detail.closeReasonInfo[0]);
            obj.addProperty("push_close_desc", detail.closeReasonInfo[1]);
            detail.closeReasonInfo = null;
        }
        return obj;
    }

    /**
     * Nests client info, push info and an empty view_info under "log", with roomId and log_type at
     * the top; building it clears the stream arrays it reports.
     */
    public static JsonObject buildLogJson(int type) {
        DetectionDetail detail = DetectionDetail.getDetail();
        JsonObject json = new JsonObject();

        JsonObject logJson = new JsonObject();
        logJson.add("client_info", buildClientInfo());
        logJson.add("push_info", buildPushInfo());
        logJson.add("view_info", new JsonObject());

        json.addProperty("roomId", detail.roomId);
        json.addProperty("log_type", type);
        json.add("log", logJson);

        return json;
    }

    /**
     * With checkOnly true, reports whether valid data for requestType is already stored and
     * changes nothing; with false, stores array and reports whether it was accepted. Array types
     * need an exact length, so two values for TYPE_STREAM_POOR store nothing and return false;
     * string types need a non-empty first element. Any other requestType returns false.
     */
    public final boolean checkOrStoreInfo(boolean checkOnly, String... array) {
        boolean isOK = false;
        DetectionDetail detail = DetectionDetail.getDetail();
        switch (requestType) {
            case TYPE_STREAM_POOR:
                if (checkOnly) { // 只检查是否存储到缓存（断点上传）
                    if (detail.streamPoorInfo != null && detail.streamPoorInfo.length == 3) {
                        isOK = true;
                    }
                } else {
                    if (array != null && array.length == 3) {
                        if (detail.streamPoorInfo == null) {
                            detail.streamPoorInfo = new String[3];
                        }
                        // Values are copied into the detail's own array, so later changes to the
                        // caller's array do not reach it.
                        System.arraycopy(array, 0, detail.streamPoorInfo, 0, 3);
                        isOK = true;
                    }
                }
                break;
            case TYPE_STREAM_ERROR:
                if (checkOnly) { // 只检查是否存储到缓存（断点上传）
                    if (detail.streamErrorInfo != null && detail.streamErrorInfo.length == 2) {
                        isOK = true;
                    }
                } else {
                    if (array != null && array.length == 2) {
                        if (detail.streamErrorInfo == null) {
                            detail.streamErrorInfo = new String[2];
                        }
                        System.arraycopy(array, 0, detail.streamErrorInfo, 0, 2);
                        isOK = true;
                    }
                }
                break;
            case TYPE_NET_DIAGNOS:
                if (checkOnly) { // 只检查是否存储到缓存（断点上传）
                    if (!TextUtils.isEmpty(detail.logDetail)) {
                        isOK = true;
                    }
                } else {
                    if (!TextUtils.isEmpty(array[0])) {
                        detail.logDetail = array[0];
                        isOK = true;
                    }
                }
                break;
            case TYPE_BITRATE_DOWN:
                if (checkOnly) { // 只检查是否存储到缓存（断点上传）
                    if (!TextUtils.isEmpty(detail.bitrateFalls)) {
                        isOK = true;
                    }
                } else {
                    if (!TextUtils.isEmpty(array[0])) {
                        detail.bitrateFalls = array[0];
                        isOK = true;
                    }
                }
                break;
            case TYPE_CLOSE_REASON:
                if (checkOnly) { // 只检查是否存储到缓存（断点上传）
                    if (detail.closeReasonInfo != null && detail.closeReasonInfo.length == 2) {
                        isOK = true;
                    }
                } else {
                    if (array != null && array.length == 2) {
                        if (detail.closeReasonInfo == null) {
                            detail.closeReasonInfo = new String[2];
                        }
                        System.arraycopy(array, 0, detail.closeReasonInfo, 0, 2);
                        isOK = true;
                    }
                }
                break;
        }

        return isOK;
    }

    public final boolean isDetectionExpired() {
        long now = System.currentTimeMillis();
        // 5 * 60 * 1000 = 300000 ms: a run finished at 1,000,000 is reused through 1,300,000 and
        // expired from 1,300,001.
        long expired = lastFinishTime + 5 * 60 * 1000;
        if (expired < now) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the payload for the current requestType and writes it to PluLog; this consumes the
     * stream arrays it includes.
     */
    public final void uploadLogs() {
        JsonObject json = buildLogJson(requestType);
        PluLog.e(">>>finishDetection-----------uploadLogs-----------\n" + json);
    }

    public void release() {
        running = false;
        cachedLog = "";
        // Clearing cachedLog above stops a later startDetection from reusing the old result.
        if (diagnoService != null) {
            diagnoService.stopNetDialogsis();
        }
    }

    /**
     * 网络诊断监听器（主动设置）
     * @param detectionListener DetectionListener
     */
    public void setDetectionListener(DetectionListener detectionListener) {
        listener = detectionListener;
    }

    /**
     * 开始拉流前/播放拉流卡顿/错误/退房的时候，触发网络诊断
     * @param hostToBeChecked IP/host of specified server to be detected
     */
    public synchronized void startDetection(String hostToBeChecked) {
        // A call during a run is ignored; the host is not queued.
        if (running) return;

        startTime = System.currentTimeMillis();
        requestType = TYPE_NET_DIAGNOS;
        // Within five minutes a non-empty cachedLog is stored as logDetail and uploaded instead of
        // rerunning; an empty one fails the store, so a fresh diagnosis starts.
        if (!isDetectionExpired() && checkOrStoreInfo(false, cachedLog)) {
            // 上次诊断尚在有效期，组装"待上传"日志
            uploadLogs();
            return;
        }

        diagnoService = new LDNetDiagnoService(context, hostToBeChecked, this);
        diagnoService.setIfUseJNICTrace(true);
        diagnoService.setIsCommon(false);
        diagnoService.execute();

        Log.e("", ">>>startDetection----------------------" + hostToBeChecked);
        host = hostToBeChecked;
        // Emptied so the previous log cannot be reused while this run is pending.
        cachedLog = "";
        running = true;
    }

    /**
     * 上传播放过程中状态日志
     */
    public synchronized void uploadStreamStatus(int type, String... params) {
        // Params reported during a run are dropped, not stored.
        if (running) return;

        requestType = type;
        // Within five minutes, params are stored and uploaded only if valid. Once expired, params
        // are stored and a new diagnosis starts. On finish, it uploads only data stored earlier
        // for this type.
        if (!isDetectionExpired()) { // 上次诊断尚在有效期，组装"待上传"日志
            if (checkOrStoreInfo(false, params)) {
                uploadLogs();
            }
            return;
        }

        // Params are stored before the new run so the finish check can find them; the store result
        // is ignored and the run starts either way.
        checkOrStoreInfo(false, params);
        diagnoService = new LDNetDiagnoService(context, host, this);
        // Unlike startDetection, this run uses the remembered host and does not call
        // setIfUseJNICTrace.
        diagnoService.setIsCommon(true);
        diagnoService.execute();
        running = true;
    }
}

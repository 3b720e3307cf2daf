/*
 * Collects app analytics events and routes them into per-type AbsBizData buckets held by the
 * config, keyed by type numbers such as 1 for pages and 3 for searches. Event entry points check
 * that type's switch, then post a Runnable to taskQueue. The Runnable reads and updates the shared
 * session state (page names, eventSeq, safData, adInfo, exposure lists) and calls addBizInfo.
 * onVisible starts a once-per-second LoopSendTask that queues TimingUploadTask and re-reads server
 * config. onAppExit records the pending page and the launch, uploads every bucket and resets the
 * session. Network work runs on executor, and failed uploads are written back to disk.
 */
package com.mivaro.sastatistics.tools;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivaro.sastatistics.http.HttpRequest2;
import com.mivaro.sastatistics.http.SendResultCallback;
import com.mivaro.sastatistics.http.StringCodec;
import com.mivaro.sastatistics.http.ThreadPoolHelper;
import com.mivaro.sastatistics.tools.db.BizDao;
import com.mivaro.sastatistics.tools.entity.AbsBizData;
import com.mivaro.sastatistics.tools.entity.ArrayMap;
import com.mivaro.sastatistics.tools.entity.DeliverData;
import com.mivaro.sastatistics.tools.entity.ServerConfigEntity;
import com.mivaro.sastatistics.tools.entity.SysData;
import com.mivaro.sastatistics.tools.entity.UploadData;
import com.mivaro.sastatistics.tools.jsbridge.JsBridge;
import com.mivaro.sastatistics.tools.jsbridge.JsChromeClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StatisticsService2 implements NetChangeCallback.MessageCallback {
    private static final String TAG = "StatisticsService";

    /**
     * Collaborators obtained in the constructor. config also owns the biz buckets, the upload URL
     * and the ad parse rules that the methods below consult.
     */
    public StatisticsConfig config;
    public SessionInfo2 sysInfo;
    public PreferenceHelper storage;
    public Context context;
    public NetChangeCallback taskQueue;
    public Handler mainHandler;
    public ThreadPoolHelper executor;
    public HttpRequest2 uploader;
    public JsBridge jsBridge;
    public NetBroadcastReceiver netReceiver;

    /**
     * An H5 page opened by sendH5PageOpen but not yet recorded. flushPendingPage records it,
     * stamped with its out time, when the next page event or app exit runs.
     */
    public AbsBizData.PageInfo pendingPage = null;
    // auto increase at the beginning of page
    public int eventSeq = 0;
    /**
     * newFromPageName and newPageName take the callback name given on each resume.
     * setActivityPageName or setFragmentPageName may replace newPageName, and each pause clears
     * it. lastNewPageName holds the name from the previous pause or H5 open and becomes the next
     * newFromPageName.
     */
    public String newFromPageName;
    public String newPageName;
    /**
     * The last page name, sent as fromPageName by the next resume or H5 open.
     */
    public String pageName;
    public String lastNewPageName;
    /**
     * Set only by the onVisible runnable and cleared by resetSession. LoopSendTask and
     * setReturnFlag do nothing while it is false.
     */
    public boolean visible;
    public String appStartTime;
    /**
     * Wall-clock millis stamped by resetSession. It stays 0 until the first exit, which makes the
     * first onVisible count as a new session.
     */
    public long resumeTime;
    /**
     * Seconds left before the next config read. It drops by one on each visible tick and by the
     * time spent in the background, and is refilled from the request interval.
     */
    public long remainingSeconds;
    /**
     * True while a config request is in flight, so readConfig never queues a second one.
     */
    public boolean configReading;
    public ScheduledThreadPoolExecutor loopExecutor;

    /**
     * Holds "1" until the first resetSession and "2" for every later start. It is sent with the
     * launch-start event.
     */
    public String appStartType = "1";
    /**
     * Marks that the user returned while the app was visible. The next page out or H5 open writes
     * it as return=1 and clears it.
     */
    public boolean returnFlag = false;
    /**
     * Open pages keyed by the activity's or fragment's hashCode. Entries are filled on resume and
     * removed on pause, and both maps are cleared on session reset.
     */
    public ArrayMap<AbsBizData.PageInfo> activityPages;
    public ArrayMap<AbsBizData.PageInfo> fragmentPages;
    /**
     * Dedup memory for filterExposure, emptied on every activity or fragment pause.
     */
    public List<Map<String, String>> exposureList;
    public List<Map<String, String>> searchExposureList;

    /**
     * Assigned only by uploadAntiCheat.
     */
    public SendResultCallback sendResultCallback;
    /**
     * Carries safp/safc from a click (applySafData) to the next page info (fillSafInfo). From
     * there they become the newSafp/newSafc that fillSafData adds to stock events.
     */
    public DeliverData safData;
    /**
     * The latest adid and adtype seen from clicks, tracker URLs, H5 page opens or setAdInfo. They
     * are merged into the extendPv of every page out and H5 page.
     */
    public Map<String, String> adInfo;

    /**
     * Normally created once through getInstance, which passes the application context.
     */
    public StatisticsService2(Context context) {
        this.context = context;
        config = StatisticsConfig.getInstance(context);
        storage = PreferenceHelper.getInstance(context);
        sysInfo = SessionInfo2.getInstance(context);
        // The service itself is the MessageCallback, so messages from this queue reach
        // handleMessage.
        taskQueue = new NetChangeCallback(this);
        mainHandler = new Handler(Looper.getMainLooper());
        executor = ThreadPoolHelper.getInstance();
        uploader = config.getHttpClient();
        jsBridge = new JsBridge(this);
        appStartTime = "";
        resumeTime = 0;
        newFromPageName = "";
        pageName = "";
        lastNewPageName = "";
        newPageName = "";
        activityPages = new ArrayMap<>();
        fragmentPages = new ArrayMap<>();
        exposureList = new ArrayList<>();
        searchExposureList = new ArrayList<>();
        safData = new DeliverData();
        adInfo = new HashMap<>();

        // post tasks to clean data
        taskQueue.post(new Runnable() {
            @Override
            public void run() {
                // clean legacy data
                cleanDiskData();
                // Runs after cleanDiskData has trimmed the table. Each configured type's current
                // rows are marked upload-failed, then preferences are pruned if the app was
                // upgraded.
                cleanLegacyData();
                cleanStaleData();
            }
        });
    }

    /**
     * Static accessors give the package's Runnable task classes access to this service's fields
     * and methods.
     */
    public static StatisticsConfig getConfig(StatisticsService2 service) {
        return service.config;
    }

    public static SessionInfo2 getSysInfo(StatisticsService2 service) {
        return service.sysInfo;
    }

    public static Context getContext(StatisticsService2 service) {
        return service.context;
    }

    public static NetChangeCallback getTaskQueue(StatisticsService2 service) {
        return service.taskQueue;
    }

    public static NetBroadcastReceiver getNetReceiver(StatisticsService2 service) {
        return service.netReceiver;
    }

    public static NetBroadcastReceiver setNetReceiver(StatisticsService2 service, NetBroadcastReceiver receiver) {
        service.netReceiver = receiver;
        return receiver;
    }

    public static boolean isVisible(StatisticsService2 service) {
        return service.visible;
    }

    /**
     * The pre-decrement returns the new value, so 1 becomes 0, and LoopSendTask treats 0 or less
     * as time to read config.
     */
    public static long decrementRemainingSeconds(StatisticsService2 service) {
        return service.remainingSeconds -= 1L;
    }

    public static long setRemainingSeconds(StatisticsService2 service, long seconds) {
        service.remainingSeconds = seconds;
        return seconds;
    }

    public static void triggerReadConfig(StatisticsService2 service) {
        service.readConfig();
    }

    public static UploadData toUploadData(SysData data, AbsBizData item) {
        return buildUploadData(data, item);
    }

    public static void uploadBizDataList(StatisticsService2 service, List<UploadData> dataList) {
        service.uploadBizData(dataList);
    }

    /**
     * Returns null when the item holds nothing, so callers only add non-null results. Otherwise
     * the item is cleared right after the UploadData is built from it.
     */
    public static UploadData buildUploadData(SysData data, AbsBizData item) {
        if (item.isEmpty()) {
            return null;
        }
        UploadData uploadData = new UploadData(data, item);
        item.clear();
        return uploadData;
    }

    /**
     * Posting FlushStorageTask means the realtime-upload setting is applied on taskQueue after
     * readConfig has parsed the new config.
     */
    public void scheduleFlushStorage() {
        FlushStorageTask task = new FlushStorageTask(this);
        taskQueue.post(task);
    }

    /**
     * Flushes every bucket at exit. Memory events are first written to disk, and the memory list
     * is cleared only when that insert succeeds. Buckets whose log is closed stop there. The rest
     * add their remaining item data and a batch of failed rows, and everything is sent in one
     * uploadBizData call.
     */
    public void uploadAllData() {
        List<UploadData> dataList = new ArrayList<>();
        SysData data = sysInfo.getSysData();
        for (AbsBizData item : config.getBizDataMap()) {
            List<AbsBizData.Info> list = item.getMemoryBizInfoList();
            if (item.insertDisk(item.getType(), data, list)) {
                list.clear();
            }
            if (item.isLogClose()) {
                continue;
            }
            UploadData uploadData = buildUploadData(data, item);
            if (uploadData != null) {
                dataList.add(uploadData);
            }
            // The failed-row batch size is getMaxSize with a floor of 20: a max size of 5 gives
            // 20, while 50 stays 50.
            int size = item.getMaxSize();
            if (20 > size) {
                size = 20;
            }
            uploadData = item.selectUploadFailDataGroupBySysData(size);
            if (uploadData != null) {
                dataList.add(uploadData);
            }
        }
        uploadBizData(dataList);
    }

    /**
     * An empty list returns without touching executor. Otherwise a single runnable uploads the
     * items one after another, each with its own disk fallback.
     */
    public void uploadBizData(final List<UploadData> dataList) {
        if (dataList.isEmpty()) {
            return;
        }
        StatisticsLogger.info(TAG, "upload biz data size:" + dataList.size());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (UploadData uploadData : dataList) {
                    uploadWithFallback(uploadData);
                }
            }
        };
        executor.execute(runnable);
    }

    /**
     * An unavailable uploader counts as a failure. On success the disk rows carried by this upload
     * are deleted. On failure its memory rows are inserted as failed and its disk rows are
     * switched to failed status, so neither set is dropped. Returns the upload result.
     */
    public boolean uploadWithFallback(UploadData uploadData) {
        boolean success = false;
        if (uploader.isAvailable(context)) {
            success = uploader.upload(config.getSaLogUrl(), uploadData, config.getEncryptManager());
        }
        if (success) {
            AbsBizData.deleteAll(uploadData.getDiskBizInfoList());
        } else {
            AbsBizData.insertUploadFailBizToDisk(uploadData.getType(), uploadData.getSysData(), uploadData.getMemoryBizInfoList());
            AbsBizData.changeTargetDataToUploadFailStatus(uploadData.getType(), uploadData.getDiskBizInfoList());
        }
        return success;
    }

    /**
     * Stopping first means a second call replaces the old scheduler rather than adding another
     * one. LoopSendTask first runs after 1 second and then every second. Receiver registration
     * goes through runOnMain so it happens on the main thread.
     */
    public void startLoopSend() {
        stopLoopSend();
        StatisticsLogger.info(TAG, "-startLoopSend->" + Thread.currentThread().getName());
        // start loop thread
        loopExecutor = new ScheduledThreadPoolExecutor(2);
        loopExecutor.scheduleAtFixedRate(new LoopSendTask(this), 1, 1, TimeUnit.SECONDS);
        runOnMain(new RegisterReceiverTask(this));
    }

    /**
     * Shuts the scheduler down and drops it, resets each bucket's timing and marks the bucket
     * offline. The network receiver is then unregistered on the main thread.
     */
    public void stopLoopSend() {
        StatisticsLogger.info(TAG, "-stopLoopSend->" + Thread.currentThread().getName());
        if (loopExecutor != null) {
            loopExecutor.shutdown();
            loopExecutor = null;
        }
        for (AbsBizData item : config.getBizDataMap()) {
            item.cleanTiming();
            // offline
            item.setOnline(false);
        }
        runOnMain(new UnregisterReceiverTask(this));
    }

    /**
     * For what 256, config is read only when none has been loaded yet, then session info is
     * refreshed and saved. false is returned for every message.
     */
    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 256) {
            if (!config.hasSdkConfig()) {
                readConfig();
            }
            sysInfo.refresh();
            sysInfo.save();
            return false;
        }
        return false;
    }

    /**
     * Called by LoopSendTask on each visible tick. The batching itself runs later on taskQueue.
     */
    public static void scheduleTimingUpload(StatisticsService2 service) {
        TimingUploadTask task = new TimingUploadTask(service);
        service.taskQueue.post(task);
    }

    /**
     * Returns at once when a read is already running or the uploader is unavailable. In the second
     * case configReading stays false, so the next trigger retries. The flag is set before executor
     * runs the request. It is cleared after parsing, whether or not the parsed config is usable,
     * or in the catch.
     */
    public void readConfig() {
        if (configReading) {
            return;
        }
        if (!uploader.isAvailable(context)) {
            return;
        }
        configReading = true;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    StatisticsLogger.info(TAG, "read config start");
                    String url = config.getSdkConfigUrl();
                    String ret = uploader.request(url);
                    ServerConfigEntity entity = config.parseServerConfig(ret);
                    configReading = false;
                    // A response without SDK config is logged and ignored, leaving
                    // remainingSeconds unchanged.
                    if (!entity.isNotNullSdkConfig()) {
                        StatisticsLogger.warn(TAG, "read config error");
                        return;
                    }
                    // Applies the server result in this order: session IP, start-time correction
                    // when server time is synced, a queued realtime-upload flush, then a countdown
                    // refill. An interval of -1 means 360 seconds and any other value is used as
                    // is, e.g. 120 gives 120.
                    sysInfo.setIp(entity.sdkConfig.ip);
                    if (config.isServerTimeSynced()) {
                        appStartTime = config.correctLaunchTime(appStartTime);
                    }
                    scheduleFlushStorage();
                    int interval = config.getRequestInterval();
                    if (interval == -1) {
                        remainingSeconds = 360L;
                    } else {
                        remainingSeconds = interval;
                    }
                    StatisticsLogger.info(TAG, "read config end");
                } catch (Throwable e) {
                    configReading = false;
                    StatisticsLogger.errorWithThrowable(TAG, e.getMessage(), e);
                }
            }
        };
        executor.execute(runnable);
    }

    /**
     * Stamps the current newPageName, encoded with StringCodec, onto an event. Exposures get the
     * newPageName field. Stock events get new_pg_nm plus new_fpg_nm from lastNewPageName, and
     * other custom events get new_pg_nm only. Search and play events get new_pg_nm in ext. Any
     * other Info type is left unchanged.
     */
    public void fillNewPageNames(AbsBizData.Info info) {
        if (info instanceof AbsBizData.CustomEventInfo) {
            AbsBizData.CustomEventInfo customEventInfo = (AbsBizData.CustomEventInfo) info;
            if (customEventInfo.isExposure()) {
                customEventInfo.newPageName = StringCodec.encode(newPageName);
            } else {
                if (customEventInfo.isStock()) {
                    customEventInfo.eventDetail.put("new_pg_nm", StringCodec.encode(newPageName));
                    customEventInfo.eventDetail.put("new_fpg_nm", StringCodec.encode(lastNewPageName));
                } else {
                    customEventInfo.eventDetail.put("new_pg_nm", StringCodec.encode(newPageName));
                }
            }
        } else if (info instanceof AbsBizData.SearchInfo) {
            AbsBizData.SearchInfo searchInfo = (AbsBizData.SearchInfo) info;
            searchInfo.ext.put("new_pg_nm", StringCodec.encode(newPageName));
        } else if (info instanceof AbsBizData.PlayInfo) {
            AbsBizData.PlayInfo playInfo = (AbsBizData.PlayInfo) info;
            playInfo.ext.put("new_pg_nm", StringCodec.encode(newPageName));
        }
    }

    /**
     * View-type wrappers that send the same order event tagged native or h5.
     */
    public void sendNativeOrderEvent(final String orderId, final String goodsIds, Map<String, String> ext) {
        final String viewType = "native";
        sendOrderEvent(orderId, goodsIds, ext, viewType);
    }

    public void sendH5OrderEvent(final String orderId, final String goodsIds, Map<String, String> ext) {
        final String viewType = "h5";
        sendOrderEvent(orderId, goodsIds, ext, viewType);
    }

    /**
     * Type 11 must be enabled. ext is copied on the calling thread, with null becoming an empty
     * map, so later changes by the caller never reach the queued event. A null orderId or itemId
     * becomes an empty string.
     */
    public void sendOrderEvent(final String orderId, final String itemId, Map<String, String> ext, final String viewType) {
        if (!config.isLogOpen(11)) {
            return;
        }
        if (ext == null) {
            ext = new HashMap<>();
        } else {
            ext = new HashMap<>(ext);
        }
        final Map<String, String> copyExt = ext;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                StatisticsLogger.info(TAG, "order event start");
                AbsBizData.OrderInfo orderInfo = new AbsBizData.OrderInfo();
                orderInfo.clientTime = config.getCurrentTimeString();
                orderInfo.orderId = orderId != null ? orderId : "";
                // eventSeq is read when the runnable runs, not at the call, so the order takes the
                // sequence current at that point.
                orderInfo.sequenceNum = String.valueOf(eventSeq);
                orderInfo.itemId = itemId != null ? itemId : "";
                orderInfo.viewtp = getViewTypeOf(copyExt, viewType);
                orderInfo.ext = copyExt;
                addBizInfo(11, orderInfo);
                StatisticsLogger.info(TAG, "order event end");
            }
        };
        taskQueue.post(runnable);
    }

    /**
     * A null or empty detail map is rejected before a view type is chosen; the native variant
     * below does the same.
     */
    public void sendH5CustomEvent(String eventName, Map<String, String> eventDetail) {
        if (eventDetail == null || eventDetail.isEmpty()) {
            StatisticsLogger.warn(TAG, "custom event detail is empty");
            return;
        }
        final String viewType = "h5";
        sendCustomEvent(eventName, eventDetail, viewType);
    }

    public void sendNativeCustomEvent(String eventName, Map<String, String> eventDetail) {
        if (eventDetail == null || eventDetail.isEmpty()) {
            StatisticsLogger.warn(TAG, "custom event detail is empty");
            return;
        }
        final String viewType = "native";
        sendCustomEvent(eventName, eventDetail, viewType);
    }

    /**
     * The biz type comes from the event name, and events of a closed type are dropped before
     * queuing. The detail map is copied once here, and every later step mutates that copy.
     */
    public void sendCustomEvent(final String eventName, Map<String, String> eventDetail, final String viewType) {
        final int type = AbsBizData.CustomEventInfo.getBizType(eventName);
        if (!config.isLogOpen(type)) {
            return;
        }
        final Map<String, String> copy = new HashMap<>(eventDetail);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                StatisticsLogger.info(TAG, "custom event start");
                // The id is put before dedup, so the whole-map comparison used for pageid
                // exposures only matches repeats within the same page sequence.
                copy.put("id", String.valueOf(eventSeq));
                // 判断曝光数据是否需要去重
                if (filterExposure(viewType, eventName, copy)) {
                    return;
                }
                // handleComClick runs while viewtp still holds the raw h5 or native value that
                // applySafData branches on. Only afterwards may getViewTypeOf replace it with
                // snmp- plus the snmpid.
                AbsBizData.CustomEventInfo customEventInfo = createCustomEventInfo(eventName, copy, viewType);
                fillNewPageNames(customEventInfo);
                handleComClick(customEventInfo);
                fillSafData(customEventInfo);
                customEventInfo.viewtp = getViewTypeOf(copy, viewType);
                addBizInfo(type, customEventInfo);
                StatisticsLogger.info(TAG, "custom event end");
            }
        };
        taskQueue.post(runnable);
    }

    /**
     * Only stock events get safp and safc, taken from the newSafp/newSafc that fillSafInfo left on
     * the last page. A null safp becomes an empty string, and a null safc becomes an empty map
     * serialized by JSONUtil.
     */
    public void fillSafData(AbsBizData.CustomEventInfo customEventInfo) {
        if (customEventInfo.isStock()) {
            String newSafp = safData.getNewSafp();
            customEventInfo.eventDetail.put("safp", newSafp == null ? "" : newSafp);
            Map<String, String> newSafc = safData.getNewSafc();
            customEventInfo.eventDetail.put("safc", JSONUtil.toJson(newSafc == null ? new HashMap<String, String>() : newSafc));
        }

    }

    /**
     * 点位去重
     */
    public boolean filterExposure(String viewType, String eventName, Map<String, String> eventDetail) {
        // Returns true when the event repeats an earlier one and must be dropped; H5 exposures are
        // never filtered. For exposure, expvalue, exposureValue and pageid are checked in that
        // order. Each non-empty expvalue or exposureValue is recorded as a one-key map, and a
        // repeat ends the loop with true. E.g. with two events carrying expvalue a, the first adds
        // {expvalue=a} and passes, and the second is dropped.
        boolean result = false;
        if ("h5".equals(viewType) && "exposure".equals(eventName)) {
            return false;
        }
        String[] keys = new String[]{"expvalue", "exposureValue", "pageid"};
        switch (eventName) {
            case "exposure":
                for (int i = 0; i < 3; i++) {
                    //对pageId去重
                    if (i == 2) {
                        // For pageid, ids listed in config.getPageIds end the loop without dedup.
                        // Otherwise a copy of the whole detail, id included, is checked. A missing
                        // pageid skips this step.
                        String ob3 = eventDetail.get(keys[i]);
                        if (ob3 == null) {
                            continue;
                        } else {
                            if (Arrays.asList(config.getPageIds()).contains(ob3)) {
                                break;
                            } else {
                                Map<String, String> tEventDetail = new HashMap<>();
                                tEventDetail.putAll(eventDetail);
                                result = addIfAbsent(exposureList, tEventDetail);
                            }
                        }
                    } else {
                        String ob = eventDetail.get(keys[i]);
                        if (!TextUtils.isEmpty(ob)) {
                            Map<String, String> temp = new HashMap<>();
                            temp.put(keys[i], ob);
                            result = addIfAbsent(exposureList, temp);
                        }
                    }
                    if (result) {
                        break;
                    }
                }
                break;
            // searchexposure is deduplicated on expvalue alone, in its own list. Any other event
            // name passes.
            case "searchexposure":
                String ob = eventDetail.get(keys[0]);
                if (!TextUtils.isEmpty(ob)) {
                    Map<String, String> temp = new HashMap<>();
                    temp.put(keys[0], ob);
                    result = addIfAbsent(searchExposureList, temp);
                }
                break;
        }
        StatisticsLogger.info(TAG, "filterExposure eventName: " + eventName + ",result:" + result);
        return result;
    }

    /**
     * Writes id into the map it is given, not into a copy, and uses the current eventSeq and
     * client time.
     */
    public AbsBizData.CustomEventInfo createCustomEventInfo(String eventName, Map<String, String> eventDetail, String viewType) {
        AbsBizData.CustomEventInfo customEventInfo = new AbsBizData.CustomEventInfo();
        customEventInfo.eventName = eventName;
        eventDetail.put("id", String.valueOf(eventSeq));
        customEventInfo.eventDetail = eventDetail;
        customEventInfo.time = config.getCurrentTimeString();
        customEventInfo.viewtp = viewType;
        return customEventInfo;
    }

    /**
     * 处理comclick类型的事件
     */
    public void handleComClick(AbsBizData.CustomEventInfo customEventInfo) {
        // Only comclick events are handled. Their adid and adtype go into adInfo, so following
        // page-out and H5 page records carry them in extendPv.
        if (!customEventInfo.isComClick()) {
            return;
        }
        Map<String, String> eventDetail = customEventInfo.eventDetail;
        StatisticsLogger.info(TAG, " comclick event detail = " + eventDetail);
        String adId = eventDetail.get("adid");
        if (!TextUtils.isEmpty(adId)) {
            adInfo.put("adid", adId);
        }
        String adType = eventDetail.get("adtype");
        if (!TextUtils.isEmpty(adType)) {
            adInfo.put("adtype", adType);
        }
        try {
            // Every path that does not throw ends in applySafData, either through an early return
            // or the call after the branches. An exception, such as a non-numeric index in an
            // originParse entry, is only logged, and this click then leaves safData as it was.
            String url = eventDetail.get("targeturl");
            List<ServerConfigEntity.ParseConfig> configs;
            if (TextUtils.isEmpty(url)) {
                StatisticsLogger.warn(TAG, "parseTargetUrl url is empty");
            } else if (eventDetail.containsKey("eletp")) {
                eventDetail.putAll(parseAdUrl(null, url));
                StatisticsLogger.info(TAG, "parseTargetUrl result = " + eventDetail);
            } else {
                configs = config.getParseConfig();
                if (configs == null || configs.isEmpty()) {
                    applySafData(customEventInfo.viewtp, eventDetail);
                    return;
                }
                // A URL without adTypeCode= is parsed with the first config whose adTypeCode is 0.
                if (!url.contains("adTypeCode=")) {
                    for (ServerConfigEntity.ParseConfig parseConfig : configs) {
                        if (parseConfig != null && "0".equals(parseConfig.adTypeCode)) {
                            eventDetail.putAll(parseAdUrl(parseConfig, url));
                            break;
                        }
                    }
                } else {
                    // Otherwise the URL needs a query that carries adTypeCode, and the config with
                    // that code splits the URL's adId. E.g. ?adTypeCode=3&adId=a_b with a code-3
                    // config gives {adTypeCode=3, adId=a_b} and hands a_b on.
                    int index = url.indexOf("?");
                    if (-1 == index) {
                        applySafData(customEventInfo.viewtp, eventDetail);
                        return;
                    }
                    Map<String, String> map = parseQueryParams(url.substring(index + 1));
                    String adTypeCode = map.get("adTypeCode");
                    StatisticsLogger.info(TAG, "parseTargetUrl adTypeCode = " + adTypeCode);
                    if (TextUtils.isEmpty(adTypeCode)) {
                        applySafData(customEventInfo.viewtp, eventDetail);
                        return;
                    }
                    String adIdInUrl = map.get("adId");
                    StatisticsLogger.info(TAG, "parseTargetUrl adId = " + adIdInUrl);
                    for (ServerConfigEntity.ParseConfig parseConfig : configs) {
                        if (parseConfig != null && adTypeCode.equals(parseConfig.adTypeCode)) {
                            eventDetail.putAll(parseAdIdInUrl(parseConfig, adIdInUrl));
                            break;
                        }
                    }
                }
                StatisticsLogger.info(TAG, "parseTargetUrl result = " + eventDetail);
            }
            applySafData(customEventInfo.viewtp, eventDetail);
        } catch (Throwable e) {
            StatisticsLogger.errorWithThrowable(TAG, "do comclick error : ", e);
        }
    }

    public Map<String, String> parseAdIdInUrl(ServerConfigEntity.ParseConfig parseConfig, String adId) {
        // readWay 1 uses only the first sadata entry and adds its eletp. Without a split value,
        // the whole adId goes to the single originParse key. With one, adId is split (split takes
        // a regex), and piece n maps to each n+key entry, counting from 1. E.g. a_b with split _
        // and entries 1+k1, 3+k3 gives {k1=a}, since 3 exceeds the two pieces. readWay 2 treats
        // adId as a URL for parseAdUrl, and other values give an empty map.
        Map<String, String> temp = new HashMap<>();
        StatisticsLogger.info(TAG, "parseAdIdInUrl adId = " + adId);
        switch (parseConfig.readWay) {
            case "1":
                List<ServerConfigEntity.SaDataConfig> dataConfigs = parseConfig.sadata;
                if (dataConfigs != null && !dataConfigs.isEmpty()) {
                    ServerConfigEntity.SaDataConfig dataConfig = dataConfigs.get(0);
                    if (dataConfig != null) {
                        if (!TextUtils.isEmpty(dataConfig.eletpValue)) {
                            temp.put("eletp", dataConfig.eletpValue);
                        }
                        if (!TextUtils.isEmpty(adId)) {
                            if (TextUtils.isEmpty(dataConfig.getSplitValue())) {
                                String[] originParse = dataConfig.originParse;
                                if (originParse.length == 1) {
                                    temp.put(originParse[0], adId);
                                }
                            } else {
                                String[] adIds = adId.split(dataConfig.getSplitValue());
                                int adCount = adIds.length;
                                for (String op : dataConfig.originParse) {
                                    String[] t = op.split("\\+");
                                    if (t.length != 2) {
                                        continue;
                                    }
                                    // A non-numeric index throws NumberFormatException. Indexes
                                    // below 1 or above the piece count are skipped.
                                    int m = Integer.valueOf(t[0]);
                                    if (m > adCount) {
                                        continue;
                                    }
                                    if (m <= 0) {
                                        continue;
                                    }
                                    String tKey = t[1];
                                    String tValue = adIds[m - 1];
                                    temp.put(tKey, tValue);
                                }
                            }
                            StatisticsLogger.info(TAG, "parseAdIdInUrl result =" + temp);
                        }
                    }
                }
                break;
            case "2":
                if (!TextUtils.isEmpty(adId)) {
                    temp.putAll(parseAdUrl(parseConfig, adId));
                }
                StatisticsLogger.info(TAG, "parseAdIdInUrl result =" + temp);
                break;
            default:
                StatisticsLogger.info(TAG, "parseAdIdInUrl result =" + temp);
                break;
        }
        return temp;

    }

    /**
     * Tracker URLs are unwrapped: tid becomes adid and adtype stays adtype, each written to both
     * the result and adInfo. The URL is then replaced by the clickUrl parameter. A missing
     * clickUrl or a null config skips regex parsing, so the result may hold only the tracker keys.
     */
    public Map<String, String> parseAdUrl(ServerConfigEntity.ParseConfig parseConfig, String url) {
        Map<String, String> map = new HashMap<>();
        if (url.contains("ad.tracker.example")) {
            int index = url.indexOf("?");
            if (-1 != index) {
                Map<String, String> queryMap = parseQueryParams(url.substring(index + 1));
                String tid = queryMap.get("tid");
                if (!TextUtils.isEmpty(tid)) {
                    adInfo.put("adid", tid);
                    map.put("adid", tid);
                }
                String adType = queryMap.get("adtype");
                if (!TextUtils.isEmpty(adType)) {
                    adInfo.put("adtype", adType);
                    map.put("adtype", adType);
                }
                url = queryMap.get("clickUrl");
            }
        }
        if (parseConfig != null && !TextUtils.isEmpty(url)) {
            map.putAll(parseSaData(parseConfig, url));
        }
        return map;
    }

    /**
     * Tries each sadata entry in order and returns the keys from the first whose decoded reg
     * matches. No match gives an empty map.
     */
    public static Map<String, String> parseSaData(ServerConfigEntity.ParseConfig parseConfig, String url) {
        Map<String, String> map = new HashMap<>();
        List<ServerConfigEntity.SaDataConfig> dataConfigs = parseConfig.sadata;
        if (dataConfigs == null || dataConfigs.isEmpty()) {
            return map;
        }
        String reg = "";
        Pattern pattern;
        Matcher matcher;
        Map<String, String> queryMap = null;
        for (ServerConfigEntity.SaDataConfig dataConfig : dataConfigs) {
            // reg is filled only by an entry with decodeType set, and it keeps that decoded URL
            // for later entries. Until such an entry appears, the emptiness check skips matching.
            if (dataConfig.decodeType) {
                reg = StringCodec.decode(url);
            }
            if (!TextUtils.isEmpty(dataConfig.reg) && !TextUtils.isEmpty(reg)) {
                String tReg = StringCodec.decode(dataConfig.reg);
                StatisticsLogger.warn(TAG, "dataConfigs.reg = " + tReg);
                // The decoded regex is wrapped in (.*) on both sides, so it may match anywhere in
                // the URL.
                pattern = Pattern.compile("(.*)" + tReg + "(.*)");
                matcher = pattern.matcher(reg);
                if (matcher.matches()) {
                    // Each paramParse entry src+dst copies the query value of src under key dst,
                    // skipping empty values. The query is the part after the first '?', or the
                    // whole URL when there is none.
                    String[] cParam = dataConfig.paramParse;
                    if (null != cParam && cParam.length > 0) {
                        String temp = reg;
                        if (temp.contains("?")) {
                            int i = temp.indexOf("?");
                            temp = temp.substring(i + 1);
                        }
                        queryMap = parseQueryParams(temp);
                        if (!queryMap.isEmpty()) {
                            for (String sParam : cParam) {
                                String[] t = sParam.split("\\+");
                                if (t.length != 2) {
                                    continue;
                                }
                                String key = t[1];
                                String value = queryMap.get(t[0]);
                                if (TextUtils.isEmpty(value)) {
                                    continue;
                                }
                                map.put(key, queryMap.get(t[0]));
                            }
                        }
                    }
                    // Each originParse entry n+key maps to group n+1, and only n from 1 to
                    // groupCount-2 is used. E.g. reg id=(\d+) gives (.*)id=(\d+)(.*) with
                    // groupCount 3. Only n=1 passes, so key gets the digits of group 2.
                    int count = matcher.groupCount();
                    String[] originParse = dataConfig.originParse;
                    for (String op : originParse) {
                        String[] t = op.split("\\+");
                        if (t.length != 2) {
                            continue;
                        }
                        int m = Integer.valueOf(t[0]);
                        if (m >= count - 1) {
                            continue;
                        }
                        if (m <= 0) {
                            continue;
                        }
                        String tKey = t[1];
                        String tValue = matcher.group(m + 1);
                        map.put(tKey, tValue);
                    }
                    if (!TextUtils.isEmpty(dataConfig.eletpValue)) {
                        map.put("eletp", dataConfig.eletpValue);
                    }
                    break;
                }
            }
        }
        return map;
    }

    /**
     * Splits on & and then =, keeping only pairs with exactly one '='. Values stay undecoded, and
     * a later duplicate key wins. E.g. a=1&b&c=x=y&d= gives {a=1}: b has no '=', c has two, and d=
     * splits to a single part.
     */
    public static Map<String, String> parseQueryParams(String param) {
        Map<String, String> map = new HashMap<>();
        String[] tParams = param.split("&");
        for (int i = 0; i < tParams.length; i++) {
            String[] params = tParams[i].split("=");
            if (params.length == 2) {
                map.put(params[0], params[1]);
            }
        }
        StatisticsLogger.info(TAG, "parseTargetKV map - " + map);
        return map;
    }

    /**
     * Clearing first means a click carries no safp or safc over from an earlier click. For h5,
     * safp keeps everything from its first dot and puts configId in front, e.g. configId cfg and
     * safp x.p.m give cfg.p.m. sa_data is removed from the detail and parsed as JSON into safc,
     * with id set to eventSeq. View types other than h5 and native leave both null.
     */
    public void applySafData(String viewType, Map<String, String> eventDetail) {
        safData.setSafp(null);
        safData.setSafc(null);
        //  h5 形式
        if ("h5".equals(viewType)) {
            // 点位组合
            String safp = eventDetail.get("safp");
            if (safp != null && safp.contains(".")) {
                StringBuilder temp = new StringBuilder(config.getConfigId());
                temp.append(safp.substring(safp.indexOf(".")));
                safData.setSafp(temp.toString());
            }
            String safc = eventDetail.remove("sa_data");
            if (!TextUtils.isEmpty(safc)) {
                Map<String, String> map = JSONUtil.getMapFromJson(safc);
                map.put("id", String.valueOf(eventSeq));
                safData.setSafc(map);
            }
        } else if ("native".equals(viewType)) {
            // Native clicks build safp from pageid, modid and eleid, taken out of a copy of the
            // detail. A missing or empty value is appended as null, which StringBuilder writes as
            // the text null, e.g. {pageid=p, modid=} gives cfg.p.null.null. The rest of the copy
            // becomes safc.
            Map<String, String> tempDetailMap = new HashMap<>(eventDetail);
            String[] keys = {"pageid", "modid", "eleid"};
            StringBuilder temp = new StringBuilder(config.getConfigId());
            for (String key : keys) {
                String value = tempDetailMap.remove(key);
                temp.append(".");
                temp.append("".equals(value) ? null : value);
            }
            safData.setSafc(tempDetailMap);
            safData.setSafp(temp.toString());
        }
    }

    /**
     * Returns true when an equal map is already present, comparing entries through Map.equals in a
     * linear scan. Otherwise it adds source and returns false.
     */
    public static boolean addIfAbsent(List<Map<String, String>> target, Map<String, String> source) {
        if (target.contains(source)) {
            return true;
        }
        target.add(source);
        return false;
    }

    /**
     * Types with no bucket in config are dropped silently. The realtime-upload check runs against
     * the info before it is added.
     */
    public void addBizInfo(int type, AbsBizData.Info info) {
        AbsBizData data = config.getBizDataMap().get(type);
        if (data != null) {
            data.setRealtimeUpload(config.getRealtimeUploadEventName(), info);
            data.addBiz(info);
        }
    }

    /**
     * Records type 18 with an end time equal to the client time. onAppExit calls it before
     * resetSession, so appStartTime is still set.
     */
    public void recordLaunchEvent() {
        StatisticsLogger.info(TAG, "launch event start");
        AbsBizData.LaunchInfo info = new AbsBizData.LaunchInfo();
        info.clientTime = config.getCurrentTimeString();
        info.appStartTime = appStartTime;
        info.appEndTime = info.clientTime;
        addBizInfo(18, info);
        StatisticsLogger.info(TAG, "launch event end");
    }

    /**
     * Type 1 must be enabled. The page is not recorded at open. Any previous pending H5 page is
     * recorded first, and this one becomes pendingPage until the next page event or exit.
     */
    public void sendH5PageOpen(final String pageName, final String abTest, final String newPageName,
                               final String url, final Map<String, String> eventDetail) {
        if (!config.isLogOpen(1)) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                flushPendingPage();
                StatisticsLogger.info(TAG, "pageinfo--h5--onH5Page--start--");
                AbsBizData.PageInfo pageInfo = new AbsBizData.PageInfo();
                pageInfo.isNet = config.isServerTimeSynced();
                pageInfo.pageInTime = config.getCurrentTimeString();
                pageInfo.viewtp = "h5";
                pageInfo.abTest = abTest;
                pageInfo.url = StringCodec.encode(url);
                // The previous page name becomes fromPageName before the field is replaced, and
                // lastNewPageName shifts the same way.
                pageInfo.fromPageName = StringCodec.encode(StatisticsService2.this.pageName);
                StatisticsService2.this.pageName = pageName;
                pageInfo.pageName = StringCodec.encode(pageName);
                pageInfo.newFromPageName = StringCodec.encode(lastNewPageName);
                lastNewPageName = newPageName;
                pageInfo.newPageName = StringCodec.encode(newPageName);
                // Incremented before use, so this page and the events queued after it share the
                // new number; e.g. 4 becomes 5 here.
                eventSeq++;
                pageInfo.sequenceNum = String.valueOf(eventSeq);
                pageInfo.extendPv = new HashMap<>();
                // An _snadtp value updates adInfo before adInfo is copied into extendPv.
                String adTypeInfo = eventDetail.get("_snadtp");
                if (!TextUtils.isEmpty(adTypeInfo)) {
                    adInfo.put("adtype", adTypeInfo);
                }
                pageInfo.extendPv.putAll(adInfo);
                String sdkName = eventDetail.get("sdk_nm");
                if (null != sdkName) {
                    pageInfo.extendPv.put("sdk_nm", sdkName);
                }
                if (returnFlag) {
                    pageInfo.extendPv.put("return", "1");
                } else {
                    pageInfo.extendPv.put("return", "0");
                }
                returnFlag = false;
                pendingPage = fillSafInfo(pageInfo);
                StatisticsLogger.info(TAG, "pageinfo--h5--onH5Page--end--");
            }
        };
        taskQueue.post(runnable);
    }

    /**
     * Moves the pending safp/safc from the last click onto the page and records them as
     * newSafp/newSafc for later stock events. The pending values are then cleared so they attach
     * to one page only. Without a click, empty values are used on both sides.
     */
    public AbsBizData.PageInfo fillSafInfo(AbsBizData.PageInfo pageInfo) {
        String safp = safData.getSafp();
        if (safp != null) {
            pageInfo.safp = safp;
            safData.setNewSafp(safp);
            safData.setSafp(null);
        } else {
            pageInfo.safp = "";
            safData.setNewSafp("");
        }
        Map<String, String> safc = safData.getSafc();
        if (safc != null) {
            pageInfo.safc = safc;
            safData.setNewSafc(safc);
            safData.setSafc(null);
        } else {
            pageInfo.safc = new HashMap<>();
            safData.setNewSafc(pageInfo.safc);
        }
        return pageInfo;
    }

    /**
     * The out time is taken at flush time, so an H5 page's duration runs until the next page event
     * or exit.
     */
    public void flushPendingPage() {
        if (pendingPage == null) {
            return;
        }
        StatisticsLogger.info(TAG, "pageinfo--h5--addPage--start--");
        pendingPage.clientTime = config.getTimestamp(pendingPage.isNet);
        pendingPage.pageOutTime = pendingPage.clientTime;
        addBizInfo(1, pendingPage);
        pendingPage = null;
        StatisticsLogger.info(TAG, "pageinfo--h5--addPage--end--");
    }

    /**
     * Each play-style wrapper drops null or empty info and disabled types before queuing: 15 here,
     * and 14, 21 and 22 below.
     */
    public void sendPlayingInfo(Map<String, String> playingInfo, Map<String, String> ext) {
        if (playingInfo == null || playingInfo.isEmpty()) {
            StatisticsLogger.warn(TAG, " playing info is null");
            return;
        }
        if (!config.isLogOpen(15)) {
            return;
        }
        sendPlayEvent(15, playingInfo, ext);
    }

    public void sendPlayInfo(Map<String, String> playInfo, Map<String, String> ext) {
        if (playInfo == null || playInfo.isEmpty()) {
            StatisticsLogger.warn(TAG, " play info is null");
            return;
        }
        if (!config.isLogOpen(14)) {
            return;
        }
        sendPlayEvent(14, playInfo, ext);
    }

    public void sendPushStreamingInfo(Map<String, String> pushStreamingInfo, Map<String, String> ext) {
        if (pushStreamingInfo == null || pushStreamingInfo.isEmpty()) {
            StatisticsLogger.warn(TAG, " push streaming info is null");
            return;
        }
        if (!config.isLogOpen(21)) {
            return;
        }
        sendPlayEvent(21, pushStreamingInfo, ext);
    }

    public void sendPlayHeartBeat(Map<String, String> playHeartBeatInfo, Map<String, String> ext) {
        if (playHeartBeatInfo == null || playHeartBeatInfo.isEmpty()) {
            StatisticsLogger.warn(TAG, " playHeartBeat info is null");
            return;
        }
        if (!config.isLogOpen(22)) {
            return;
        }
        sendPlayEvent(22, playHeartBeatInfo, ext);
    }

    /**
     * info and ext are copied on the calling thread. The id comes from eventSeq when the runnable
     * runs. Only types 15, 14 and 22 get new page names; type 21 does not.
     */
    public void sendPlayEvent(final int type, Map<String, String> info, Map<String, String> ext) {
        final Map<String, String> infoMap = new HashMap<>(info);
        final Map<String, String> extMap = new HashMap<>();
        if (ext != null) {
            extMap.putAll(ext);
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AbsBizData.PlayInfo playInfo = new AbsBizData.PlayInfo();
                playInfo.info = infoMap;
                playInfo.ext = extMap;
                playInfo.id = String.valueOf(eventSeq);
                playInfo.clientTime = config.getCurrentTimeString();
                playInfo.viewtp = getViewTypeOf(extMap, "native");
                switch (type) {
                    case 15:
                    case 14:
                    case 22:
                        fillNewPageNames(playInfo);
                        break;
                }
                addBizInfo(type, playInfo);
            }
        };
        taskQueue.post(runnable);
    }

    /**
     * An empty uid or a disabled type 20 is dropped; the uid is sent as given.
     */
    public void sendLoginEvent(final String loginUid) {
        if (TextUtils.isEmpty(loginUid)) {
            return;
        }
        if (!config.isLogOpen(20)) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AbsBizData.LoginInfo loginInfo = new AbsBizData.LoginInfo();
                loginInfo.clientTime = config.getCurrentTimeString();
                loginInfo.sequenceNum = String.valueOf(eventSeq);
                loginInfo.loginUid = loginUid;
                addBizInfo(20, loginInfo);
            }
        };
        taskQueue.post(runnable);
    }

    /**
     * Needs a non-empty registration and type 4 enabled. ext is copied as in sendOrderEvent.
     */
    public void sendRegisterEvent(final String register, Map<String, String> ext) {
        if (TextUtils.isEmpty(register)) {
            return;
        }
        if (!config.isLogOpen(4)) {
            return;
        }
        if (ext == null) {
            ext = new HashMap<>();
        } else {
            ext = new HashMap<>(ext);
        }
        final Map<String, String> copyExt = ext;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                StatisticsLogger.info(TAG, "register event start");
                AbsBizData.RegisterInfo registerInfo = new AbsBizData.RegisterInfo();
                registerInfo.clientTime = config.getCurrentTimeString();
                registerInfo.registration = register;
                registerInfo.ext = copyExt;
                registerInfo.sequenceNum = String.valueOf(eventSeq);
                registerInfo.viewtp = getViewTypeOf(copyExt, "native");
                addBizInfo(4, registerInfo);
                StatisticsLogger.info(TAG, "register event end");
            }
        };
        taskQueue.post(runnable);
    }

    /**
     * An snmpid in ext overrides the default, e.g. snmpid 7 gives snmp-7. A null or empty ext
     * keeps the default.
     */
    public static String getViewTypeOf(Map<String, String> ext, String def) {
        String viewType = def;
        // getViewTypeOf ext value
        if (ext != null && !ext.isEmpty()) {
            String snmpid = ext.get("snmpid");
            if (snmpid != null) {
                viewType = "snmp-" + snmpid;
            }
        }
        return viewType;
    }

    /**
     * Returns the canonical name, which Java gives as null for anonymous and local classes. Any
     * throwable, such as one from a null object, yields an empty string.
     */
    public static String getClassName(Object object) {
        String className = "";
        try {
            className = object.getClass().getCanonicalName();
        } catch (Throwable e) {
            StatisticsLogger.error(TAG, "get object name throwable" + e.toString());
        }
        return className;
    }

    public void sendSearchEvent(final String searchWord, final String searchResultNum, final String searchType,
                                final String zsST, final String searchReco, final String tgSearchType,
                                final String tgKeyWord, final String abTest, final Map<String, String> ext, final String viewType) {
        // Type 3 must be enabled, and every null text argument is sent as an empty string.
        if (!config.isLogOpen(3)) {
            return;
        }
        final Map<String, String> copyExt = ext == null ? new HashMap<String, String>() : new HashMap<>(ext);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                StatisticsLogger.info(TAG, "search event start");
                AbsBizData.SearchInfo searchInfo = new AbsBizData.SearchInfo();
                searchInfo.clientTime = config.getCurrentTimeString();
                searchInfo.searchWord = searchWord == null ? "" : searchWord;
                searchInfo.searchResultNum = searchResultNum == null ? "" : searchResultNum;
                searchInfo.searchType = searchType == null ? "" : searchType;
                searchInfo.zsSearchType = zsST == null ? "" : zsST;
                searchInfo.zsKeyWord = searchReco == null ? "" : searchReco;
                searchInfo.tgKeyWord = tgKeyWord == null ? "" : tgKeyWord;
                searchInfo.tgSearchType = tgSearchType == null ? "" : tgSearchType;
                searchInfo.sequenceNum = String.valueOf(eventSeq);
                searchInfo.abTest = abTest == null ? "" : abTest;
                // ext is copied before queuing, so fillNewPageNames never changes the caller's map.
                searchInfo.ext = copyExt;
                searchInfo.viewtp = getViewTypeOf(copyExt, viewType);
                fillNewPageNames(searchInfo);
                addBizInfo(3, searchInfo);
                StatisticsLogger.info(TAG, "search event end");
            }
        };
        taskQueue.post(runnable);
    }

    public void sendH5SearchEvent(final String searchWord, final String searchResultNum, final String searchType,
                                  final String zsST, final String searchReco, final String tgSearchType,
                                  final String tgKeyWord, final String abTest, Map<String, String> ext) {
        final String viewType = "h5";
        sendSearchEvent(searchWord, searchResultNum, searchType, zsST, searchReco, tgSearchType, tgKeyWord, abTest, ext, viewType);
    }

    public void sendNativeSearchEvent(final String searchWord, final String searchResultNum, final String searchType,
                                      final String zsST, final String searchReco, final String tgSearchType,
                                      final String tgKeyWord, final String abTest, Map<String, String> ext) {
        final String viewType = "native";
        sendSearchEvent(searchWord, searchResultNum, searchType, zsST, searchReco, tgSearchType, tgKeyWord, abTest, ext, viewType);
    }

    /**
     * The work runs on taskQueue, and a second call while already visible does nothing.
     */
    public void onVisible() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    return;
                }
                visible = true;
                appStartTime = config.getCurrentTimeString();
                StatisticsLogger.info(TAG, "app is visible and start time is " + appStartTime);
                // The background gap in millis, where abs keeps a clock moved backwards from
                // giving a negative gap. On first start resumeTime is 0, so the gap is huge and
                // the session resets. Any gap over 30 seconds restarts eventSeq and session info.
                long spaceTime = Math.abs(System.currentTimeMillis() - resumeTime);
                if (spaceTime > 30000L) {
                    eventSeq = 0;
                    sysInfo.reset();
                }
                // Background time also counts toward the config countdown: 100 seconds left and 40
                // seconds away gives 60. The result may go below 0, and the next tick then reads
                // config.
                if (resumeTime > 0) {
                    remainingSeconds -= spaceTime / 1000;
                }
                // The loop starts before the launch-start event, which carries this appStartTime
                // and appStartType.
                startLoopSend();
                sendLaunchStartEvent();
            }
        };
        taskQueue.post(runnable);
    }

    /**
     * Runs in this order: record the pending H5 page, stop ticking, add the launch event while
     * appStartTime is still set, upload every bucket including what was just added, and only then
     * reset the session fields.
     */
    public void onAppExit() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                flushPendingPage();
                stopLoopSend();
                recordLaunchEvent();
                uploadAllData();
                resetSession();
            }
        };
        taskQueue.post(runnable);
    }

    /**
     * 重置session
     */
    public void resetSession() {
        // eventSeq, newPageName and adInfo survive the reset. The next onVisible uses resumeTime
        // to decide whether eventSeq restarts.
        appStartType = "2";
        visible = false;
        appStartTime = "";
        resumeTime = System.currentTimeMillis();
        fragmentPages.clear();
        activityPages.clear();
        pageName = "";
        lastNewPageName = "";
    }

    /**
     * 清除曝光去重记录
     */
    public void clearExposureLists() {
        // Posted to taskQueue, like the exposure events that read these lists.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                searchExposureList.clear();
                exposureList.clear();
            }
        };
        taskQueue.post(runnable);
    }

    /**
     * Exposure dedup is cleared even when page logging is off. The runnable finishes the PageInfo
     * that onFragmentResume stored under the fragment's hashCode; if none is stored, nothing is
     * recorded.
     */
    public void onFragmentPause(final ComponentCallbacks fragment, final String pageName,
                                final String abTest, final String newPageName,
                                final String urlString, Map<String, String> pageOutExtendInfo) {
        clearExposureLists();
        if (!config.isLogOpen(1)) {
            return;
        }
        final int value = fragment.hashCode();
        final Map<String, String> copyPageOutExtendInfo = new HashMap<>();
        if (pageOutExtendInfo != null) {
            copyPageOutExtendInfo.putAll(pageOutExtendInfo);
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                flushPendingPage();
                StatisticsLogger.info(TAG, "pageinfo--fragment(" + value + ")--onPause--start--");
                AbsBizData.PageInfo pageInfo = fragmentPages.get(value);
                if (pageInfo == null) {
                    StatisticsLogger.warn(TAG, "pageinfo--fragment(" + value + ") page info is null");
                    return;
                }
                // A given pageName overrides both the stored page name and the service's current
                // one.
                if (!TextUtils.isEmpty(pageName)) {
                    StatisticsService2.this.pageName = pageName;
                    StatisticsLogger.info(TAG, "pageinfo--fragment--pageName--" + StatisticsService2.this.pageName);
                    pageInfo.pageName = StringCodec.encode(StatisticsService2.this.pageName);
                }
                // The out time comes from getTimestamp, using the isNet flag captured at resume.
                pageInfo.clientTime = config.getTimestamp(pageInfo.isNet);
                pageInfo.pageOutTime = pageInfo.clientTime;
                pageInfo.abTest = abTest == null ? "" : abTest;

                // The name from the previous pause becomes newFromPageName, and this call's
                // newPageName becomes the new lastNewPageName, with null kept as empty.
                pageInfo.newFromPageName = StringCodec.encode(lastNewPageName);
                StatisticsService2.this.lastNewPageName = newPageName == null ? "" : newPageName;
                pageInfo.newPageName = StringCodec.encode(lastNewPageName);
                StatisticsLogger.info(TAG, "pageinfo--fragment--newpagename--" + lastNewPageName);
                pageInfo.url = StringCodec.encode(urlString == null ? "" : urlString);
                pageInfo.viewtp = getViewTypeOf(copyPageOutExtendInfo, "native");
                if (returnFlag) {
                    copyPageOutExtendInfo.put("return", "1");
                } else {
                    copyPageOutExtendInfo.put("return", "0");
                }
                // adInfo is merged after return, so its adid and adtype replace caller keys of the
                // same name.
                copyPageOutExtendInfo.putAll(adInfo);
                pageInfo.extendPv = copyPageOutExtendInfo;
                // 只有当页面都已Paused 出栈的时候 才实时发送
                if (activityPages.isEmpty()) {
                    addBizInfo(1, pageInfo);
                } else {
                    //否则先存起来
                    storage.addToList("info_fragment_page", pageInfo, AbsBizData.PageInfo.class);
                }
                // A stored page waits in preferences under info_fragment_page until the next
                // activity pause restores it with that activity's page name. Either way the
                // fragment entry is removed here.
                fragmentPages.remove(value);
                StatisticsService2.this.newPageName = "";
                returnFlag = false;
                StatisticsLogger.info(TAG, "pageinfo--fragment(" + value + ")--onPause--end--");
            }
        };
        taskQueue.post(runnable);
    }

    /**
     * Type 1 must be enabled. Without a custom name, the fragment's canonical class name is used
     * as the page name.
     */
    public void onFragmentResume(final ComponentCallbacks fragment, final String customPageName,
                                 final String newPageName, Map<String, String> pageInExtendInfo) {
        if (!config.isLogOpen(1)) {
            return;
        }
        final int value = fragment.hashCode();
        final String defaultValue = getClassName(fragment);
        final Map<String, String> copyPageInExtendInfo = new HashMap<>();
        if (pageInExtendInfo != null) {
            copyPageInExtendInfo.putAll(pageInExtendInfo);
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                flushPendingPage();
                StatisticsLogger.info(TAG, "pageinfo--fragment(" + value + ")--onResume--start--");
                AbsBizData.PageInfo pageInfo = new AbsBizData.PageInfo();
                // fromPageName PageName 编码传输
                pageInfo.fromPageName = StringCodec.encode(pageName);
                pageName = TextUtils.isEmpty(customPageName) ? defaultValue : customPageName;
                pageInfo.pageName = StringCodec.encode(pageName);
                StatisticsLogger.info(TAG, "pageinfo--fragment--pageName--" + pageName);
                pageInfo.isNet = config.isServerTimeSynced();
                pageInfo.pageInTime = config.getCurrentTimeString();
                // Each resume bumps eventSeq, so events after it carry the new page sequence, and
                // the page-in event gets the same number.
                eventSeq++;
                pageInfo.sequenceNum = String.valueOf(eventSeq);
                // sendPageInResume runs before newFromPageName is replaced, so it still sees the
                // previous resume's name.
                sendPageInResume(pageInfo.pageInTime, eventSeq, newPageName, copyPageInExtendInfo);
                StatisticsService2.this.newFromPageName = newPageName == null ? "" : newPageName;
                StatisticsService2.this.newPageName = newFromPageName;
                fragmentPages.put(value, fillSafInfo(pageInfo));
                StatisticsLogger.info(TAG, "pageinfo--fragment(" + value + ")--onResume--end--");
            }
        };
        taskQueue.post(runnable);

    }

    /**
     * Records a type-19 page-in event only when a callback name is given. Its from-name is
     * newFromPageName, falling back to lastNewPageName when that is empty.
     */
    public void sendPageInResume(String pageInTime, int eventSeq, String callBackValue, Map<String, String> copyPageInExtendInfo) {
        StatisticsLogger.info(TAG, "pageinfo----inOnResume---start--");
        if (!TextUtils.isEmpty(callBackValue)) {
            if (copyPageInExtendInfo == null) {
                copyPageInExtendInfo = new HashMap<>();
            }
            AbsBizData.PageInInfo pageInInfo = new AbsBizData.PageInInfo();
            pageInInfo.extendPv = copyPageInExtendInfo;
            StatisticsLogger.info(TAG, "pageinfo----inOnResume---newPageName--" + callBackValue);
            pageInInfo.newPageName = StringCodec.encode(callBackValue);
            pageInInfo.newFromPageName = StringCodec.encode(TextUtils.isEmpty(newFromPageName) ? lastNewPageName : newFromPageName);

            pageInInfo.pageInTime = pageInTime;
            pageInInfo.sequenceNum = String.valueOf(eventSeq);
            pageInInfo.viewtp = getViewTypeOf(copyPageInExtendInfo, "native");
            addBizInfo(19, pageInInfo);
            StatisticsLogger.info(TAG, "pageinfo----inOnResume---end--");
        }
    }

    /**
     * Exposure dedup is cleared even when page logging is off. The page stored by onActivityResume
     * under the context's hashCode is finished and recorded at once. More than one open activity
     * page is only logged.
     */
    public void onActivityPause(final Context context, final String pageName, final String abTest,
                                final String callBackName, final String urlString, Map<String, String> pageOutExtendInfo) {
        clearExposureLists();

        if (!config.isLogOpen(1)) {
            return;
        }
        final int value = context.hashCode();
        final String defaultValue = getClassName(context);
        final Map<String, String> copyPageOutExtendInfo = new HashMap<>();
        if (pageOutExtendInfo != null) {
            copyPageOutExtendInfo.putAll(pageOutExtendInfo);
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                flushPendingPage();
                StatisticsLogger.debug(TAG, "pageinfo--activity(" + value + ")--onPause--start--");
                if (activityPages.size() > 1) {
                    StatisticsLogger.warn(TAG, "pageinfo--activity(" + value + ") ActivityPages Error");
                }
                // PageOut使用
                AbsBizData.PageInfo pageInfo = activityPages.get(value);
                if (pageInfo == null) {
                    StatisticsLogger.warn(TAG, "pageinfo--activity(" + value + ") page info is null");
                    return;
                }
                pageInfo.clientTime = config.getTimestamp(pageInfo.isNet);
                pageInfo.pageOutTime = pageInfo.clientTime;
                pageInfo.abTest = abTest != null ? abTest : "";

                pageInfo.newFromPageName = StringCodec.encode(lastNewPageName);
                StatisticsService2.this.lastNewPageName = callBackName == null ? "" : callBackName;
                pageInfo.newPageName = StringCodec.encode(lastNewPageName);
                StatisticsLogger.debug(TAG, "pageinfo--activity--newpagename--" + lastNewPageName);
                pageInfo.viewtp = getViewTypeOf(copyPageOutExtendInfo, "native");
                // Without a URL, the activity's class name is sent as url.
                if (TextUtils.isEmpty(urlString)) {
                    pageInfo.url = StringCodec.encode(defaultValue);
                } else {
                    pageInfo.url = StringCodec.encode(urlString);
                }
                if (returnFlag) {
                    copyPageOutExtendInfo.put("return", "1");
                } else {
                    copyPageOutExtendInfo.put("return", "0");
                }
                copyPageOutExtendInfo.putAll(adInfo);
                pageInfo.extendPv = copyPageOutExtendInfo;

                // Stored fragment pages are restored before pageInfo.pageName changes, so their
                // text is rewritten from the old encoded name to the given one.
                String pageName2 = StringCodec.encode(pageName);
                restorePendingPages(pageInfo.pageName, pageName2);

                if (!TextUtils.isEmpty(pageName)) {
                    StatisticsService2.this.pageName = pageName;
                    StatisticsLogger.info(TAG, "pageinfo--activity--pageName--" + StatisticsService2.this.pageName);
                    pageInfo.pageName = pageName2;
                }
                addBizInfo(1, pageInfo);
                activityPages.remove(value);
                newPageName = "";
                returnFlag = false;
                StatisticsLogger.debug(TAG, "pageinfo--activity(" + value + ")--onPause--end--");
            }
        };
        taskQueue.post(runnable);
    }

    // 将暂存的fragment的pageinfo加入队列
    public void restorePendingPages(String encodePageName, String encodePageName2) {
        // The replace is a plain text substitution over the whole stored JSON, done only when the
        // new name is non-empty. Parsed pages go to bucket 1 with one realtime check for the whole
        // list. The stored key is removed even when parsing returns null.
        String pageinfoInStore = storage.getValue("info_fragment_page", "");
        if (!TextUtils.isEmpty(pageinfoInStore)) {
            if (!TextUtils.isEmpty(encodePageName2)) {
                pageinfoInStore = pageinfoInStore.replace(encodePageName, encodePageName2);
            }
            List<AbsBizData.PageInfo> list = JSONUtil.fromJsonList(pageinfoInStore, AbsBizData.PageInfo.class);
            if (list != null) {
                // add to queue
                AbsBizData data = config.getBizDataMap().get(1);
                if (data != null) {
                    data.setRealtimeUpload(config.getRealtimeUploadEventName(), list);
                    data.addBiz(list);
                }
            }
            // delete
            storage.remove("info_fragment_page");
        }
    }

    /**
     * Follows the same flow as onFragmentResume, storing the page in activityPages under the
     * context's hashCode.
     */
    public void onActivityResume(final Context context, final String customPageName,
                                 final String newPageName, Map<String, String> pageInExtendInfo) {
        if (!config.isLogOpen(1)) {
            return;
        }
        final int value = context.hashCode();
        final String defaultValue = getClassName(context);
        final Map<String, String> copyAbTestExtendInfo = new HashMap<>();
        if (pageInExtendInfo != null) {
            copyAbTestExtendInfo.putAll(pageInExtendInfo);
        }
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                flushPendingPage();
                StatisticsLogger.info(TAG, "pageinfo--activity(" + value + ")--onResume--start--");
                AbsBizData.PageInfo pageInfo = new AbsBizData.PageInfo();
                pageInfo.fromPageName = StringCodec.encode(pageName);
                pageName = TextUtils.isEmpty(customPageName) ? defaultValue : customPageName;
                pageInfo.pageName = StringCodec.encode(pageName);
                StatisticsLogger.info(TAG, "pageinfo--activity--pageName--" + pageName);
                pageInfo.isNet = config.isServerTimeSynced();
                pageInfo.pageInTime = config.getCurrentTimeString();
                eventSeq++;
                pageInfo.sequenceNum = String.valueOf(eventSeq);
                sendPageInResume(pageInfo.pageInTime, eventSeq, newPageName, copyAbTestExtendInfo);
                StatisticsService2.this.newFromPageName = newPageName == null ? "" : newPageName;
                StatisticsService2.this.newPageName = newFromPageName;
                activityPages.put(value, fillSafInfo(pageInfo));
                StatisticsLogger.info(TAG, "pageinfo--activity(" + value + ")--onResume---end--");
            }
        };
        taskQueue.post(runnable);
    }

    /**
     * Ignored unless the app is visible when the runnable runs.
     */
    public void setReturnFlag() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    returnFlag = true;
                }
            }
        };
        taskQueue.post(runnable);
    }

    /**
     * A null context or empty name is ignored. The name replaces newPageName only while that
     * activity is between resume and pause, and the next pause clears it.
     */
    public void setActivityPageName(final Context context, final String value) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            return;
        }
        final int key = context.hashCode();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean contains = activityPages.containsKey(key);
                StatisticsLogger.info(TAG, "pageinfo--contains(" + contains + ")--activity(" + key + ")--setPageInfo--newPageName--" + value);
                if (contains) {
                    newPageName = value;
                }
            }
        };
        taskQueue.post(runnable);
    }

    /**
     * Works like setActivityPageName, but checks fragmentPages.
     */
    public void setFragmentPageName(final ComponentCallbacks fragment, final String value) {
        if (fragment == null) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            return;
        }
        final int key = fragment.hashCode();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean contains = fragmentPages.containsKey(key);
                StatisticsLogger.info(TAG, "pageinfo--contains(" + contains + ")--fragment(" + key + ")--setPageInfo--newPageName--" + value);
                if (contains) {
                    newPageName = value;
                }
            }
        };
        taskQueue.post(runnable);
    }

    /**
     * Replaces the WebView's client with one that runs a script setting navigator.sakey on every
     * history update. Without a given chrome client, a JsChromeClient over jsBridge is installed;
     * a given one is set as is.
     */
    public void bindWebView(WebView webView, WebChromeClient webChromeClient) {
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                StatisticsLogger.info(TAG, "doUpdateVisitedHistory");
                view.loadUrl("javascript:navigator.sakey = 2001;");
            }
        };
        webView.setWebViewClient(webViewClient);
        if (webChromeClient == null) {
            webChromeClient = new JsChromeClient(jsBridge);
            webView.setWebChromeClient(webChromeClient);
        } else {
            webView.setWebChromeClient(webChromeClient);
        }
    }

    public void updateJsBridge(boolean injection, String[] allowedNames) {
        jsBridge.update(injection, allowedNames);
    }

    /**
     * Only prompts whose defaultValue the bridge allows are invoked, on executor. true is returned
     * in both cases.
     */
    public boolean onJsPrompt(String message, final String defaultValue) {
        StatisticsLogger.info(TAG, "JsPrompt defaultValue = " + defaultValue + ",message = " + message);
        if (jsBridge.isAllowed(defaultValue)) {
            final String text = message;
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    jsBridge.invoke(text);
                }
            };
            executor.execute(r);
        } else {
            StatisticsLogger.info(TAG, "don't call native " + defaultValue);
        }
        return true;
    }

    /**
     * Only adtype and adid are taken, copied before queuing. Empty values leave adInfo's current
     * entries in place.
     */
    public void setAdInfo(Map<String, String> sdkAdInfo) {
        if (sdkAdInfo == null || sdkAdInfo.isEmpty()) {
            return;
        }
        final Map<String, String> copyAdInfo = new HashMap<>(sdkAdInfo);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                String adType = copyAdInfo.get("adtype");
                if (!TextUtils.isEmpty(adType)) {
                    adInfo.put("adtype", adType);
                }
                String adId = copyAdInfo.get("adid");
                if (!TextUtils.isEmpty(adId)) {
                    adInfo.put("adid", adId);
                }
            }
        };
        taskQueue.post(r);
    }

    /**
     * Runs on executor and sends one type-13 event directly, bypassing buckets and the disk
     * fallback. The callback receives false when the uploader is unavailable or the upload fails,
     * and a null sequenceNum is passed as empty. A throwable is only logged, and the callback is
     * then not called. createCustomEventInfo writes id into antiAppInfo itself.
     */
    public void uploadAntiCheat(final String sequenceNum, final String executeNum,
                                final Map<String, String> antiAppInfo, final SendResultCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    StatisticsLogger.info(TAG, "upload anti cheat(" + sequenceNum + ") start");
                    boolean result = false;
                    sendResultCallback = callback;
                    if (uploader.isAvailable(context)) {
                        AbsBizData.CustomEventInfo customEventInfo = createCustomEventInfo(executeNum, antiAppInfo, null);
                        UploadData uploadData = new UploadData(13, sysInfo.getSysData(), customEventInfo);
                        result = uploader.upload(config.getSaLogUrl(), uploadData, config.getEncryptManager());
                    }
                    if (callback != null) {
                        callback.sendResultCallback(result, sequenceNum == null ? "" : sequenceNum);
                    }
                    StatisticsLogger.info(TAG, "upload anti cheat end");
                } catch (Throwable e) {
                    StatisticsLogger.errorWithThrowable(TAG, e.getMessage(), e);
                }
            }
        };
        executor.execute(runnable);
    }

    /**
     * A process-wide singleton guarded by lock.
     */
    public static StatisticsService2 instance;
    public static final Object lock = new Object();

    /**
     * Creation happens under lock, so only one instance is built. The application context is
     * stored so the singleton does not keep a passed Activity alive.
     */
    public static StatisticsService2 getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                context = context.getApplicationContext();
                instance = new StatisticsService2(context);
            }
        }
        return instance;
    }

    /**
     * Records type 17, carrying the start time set by onVisible and the start type.
     */
    public void sendLaunchStartEvent() {
        StatisticsLogger.info(TAG, "launch start event start");
        AbsBizData.LaunchStartInfo launchStartInfo = new AbsBizData.LaunchStartInfo();
        launchStartInfo.appStartTime = appStartTime;
        launchStartInfo.appStartType = appStartType;
        addBizInfo(17, launchStartInfo);
        StatisticsLogger.info(TAG, "launch start event end");
    }

    /**
     * Runs only after an upgrade. It removes the page-type keys plus any names stored in
     * wait_send_queue and commits. It then removes every preference key not in the reserved list
     * and commits again. Any throwable is logged.
     */
    public void cleanStaleData() {
        try {

            if (!sysInfo.isUpgrade()) {
                StatisticsLogger.info(TAG, "don't delete unused data because there is no upgrade");
                return;
            }
            // read list
            List<String> deleteList = ReservedKeys.pageTypeKeys;
            String listString = storage.getValue("wait_send_queue", "");
            List<String> list = JSONUtil.fromJsonList(listString, String.class);
            if (list != null && !list.isEmpty()) {
                deleteList.addAll(list);
            }
            // 需要删除的
            for (String d : deleteList) {
                // Deferred removes take effect at the following commit.
                storage.removeDeferred(d);
            }
            storage.commit();
            // reserved list
            List<String> reservedList = ReservedKeys.reservedParamKeys;
            Map<String, ?> map = storage.getAll();
            if (map != null) {
                for (String s : map.keySet()) {
                    // need reserved
                    if (reservedList.contains(s)) {
                        continue;
                    }
                    // remove
                    storage.removeDeferred(s);
                }
                storage.commit();
            }
        } catch (Throwable e) {
            StatisticsLogger.errorWithThrowable(TAG, e.getMessage(), e);
        }
    }

    /**
     * Marks every bucket type's current disk rows as upload-failed at startup.
     */
    public void cleanLegacyData() {
        StatisticsLogger.info(TAG, "clean legacy data start ");
        for (AbsBizData item : config.getBizDataMap()) {
            AbsBizData.changeCurrentTypeDataToUploadFailStatus(item.getType());
        }
        StatisticsLogger.info(TAG, "clean legacy data end ");
    }

    /**
     * With more than 2000 rows, half the count is selected by id and deleted, e.g. 2500 rows gives
     * 1250 ids.
     */
    public static void cleanDiskData() {
        StatisticsLogger.debug(TAG, "准备删除 " + System.currentTimeMillis());
        BizDao bizDao = BizDao.getInstance();
        long size = bizDao.countAll();
        if (size > 2000L) {
            bizDao = BizDao.getInstance();
            long[] longs = bizDao.selectIds(size / 2);
            bizDao = BizDao.getInstance();
            bizDao.deleteByIds(longs);
        }
        StatisticsLogger.debug(TAG, "删除完成 " + System.currentTimeMillis());
    }

    /**
     * Runs inline on the main thread and otherwise posts to the main handler, so receiver
     * registration and unregistration always happen on the main thread.
     */
    public void runOnMain(Runnable r) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            mainHandler.post(r);
        } else {
            r.run();
        }
    }
}

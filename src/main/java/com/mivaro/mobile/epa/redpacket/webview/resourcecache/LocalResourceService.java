/*
 * Keeps a local cache of web resource packages in step with a server-side list. Each start command
 * requests the list. Each entry is then cleared when disabled, skipped when the cached version is
 * current, or else followed by a detail request whose reply becomes a LocalResource queued on the
 * download manager. The download manager reports back through DownloadCallback2, which only posts
 * messages to the handler, so saving, clearing and receiver registration run on the handler's
 * thread. onCreate must give the download manager the callback, cache directory and current
 * network type before the first request.
 */
package com.mivaro.mobile.epa.redpacket.webview.resourcecache;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mivaro.mobile.epa.NetworkKits.net.NetDataListener;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.redpacket.webview.FunctionUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地资源缓存服务
 */
public class LocalResourceService extends Service {
    private final String TAG = "LocalResourceService";

    /**
     * The helper and both listeners are created lazily on the first request of their kind and
     * reused for every later request.
     */
    private LocalResourceDataHelper dataHelper = null;
    private ResourceListListener listListener = null;
    private ResourceDetailListener detailListener = null;

    /**
     * Singletons taken in onCreate; the list listener and clearResourceById fetch the resource
     * manager again if it is still null.
     */
    private LocalResourceManager resourceManager = null;
    private LocalResourceDownloadManager downloadManager = null;

    private DownloadCallback2 downloadCallback = null;
    private NetworkChangeReceiver networkReceiver = null;
    /**
     * Both are reassigned on every getNetType call.
     */
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;
    private final String NET_TYPE_2G = "2g";
    private final String NET_TYPE_3G = "3g";
    private final String NET_TYPE_4G = "4g";
    private final String NET_TYPE_WIFI = "wifi";
    /**
     * Network type last computed: set in onCreate and refreshed by the receiver each time a
     * connected state is broadcast.
     */
    private String cachedNetType;
    /**
     * Path of the app-private "resourceCache" directory, given to the download manager as its
     * download target.
     */
    private String cacheDir;

    /**
     * Message codes for the handler; DownloadCallback2 sends each one from the matching callback.
     */
    private final int MSG_DOWNLOAD_SUCCESS = 0;
    private final int MSG_CLEAR_RESOURCE = 1;
    private final int MSG_CHECK_NETWORK = 2;

    /**
     * Binding is not supported, so the service works only through start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 静态获取子节点JSONArray
     *
     * @param nodeName :节点名称
     */
    public static final JSONArray getArray(JSONObject node, String nodeName) {
        // Returns null for a null node, an empty name, a missing or JSON-null key, or a value that
        // is not an array (that exception is logged).
        if (node == null || TextUtils.isEmpty(nodeName)) {
            return null;
        } else {
            try {
                if (!node.isNull(nodeName))
                    return node.getJSONArray(nodeName);
                else
                    return null;
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
                return null;
            }
        }
    }

    /**
     * Starts from "2g", so mobile subtypes outside the 3G list and LTE stay 2g. For example, an
     * active and available LTE connection gives "4g", HSPA gives "3g", and no active network gives
     * "wifi".
     */
    private String getNetType() {
        String netType = NET_TYPE_2G;
        connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
        // anything that is not an available mobile connection counts as wifi
        if (networkInfo != null && networkInfo.isAvailable()
                && networkInfo.getType() != ConnectivityManager.TYPE_WIFI
                && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    netType = NET_TYPE_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    netType = NET_TYPE_4G;
                    break;
                default:
                    break;
            }
        } else {
            netType = NET_TYPE_WIFI;
        }

        return netType;
    }

    private void registerNetworkReceiver() {
        // Registers at most once per service instance; it is reached only through
        // MSG_CHECK_NETWORK, so network changes are watched only after the download manager asks
        // for it.
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver();
            IntentFilter filter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, filter);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        resourceManager = LocalResourceManager.getInstance();
        downloadManager = LocalResourceDownloadManager.getInstance();
        // The callback, directory and net type are set here so they are in place before
        // onStartCommand leads to any download task.
        downloadCallback = new DownloadCallback2();
        cachedNetType = getNetType();
        // getDir creates the directory when it is absent and returns it as a File.
        cacheDir = getDir("resourceCache", MODE_PRIVATE).toString();
        downloadManager.setDownloadListener(downloadCallback);
        downloadManager.setDownloadDir(cacheDir);
        downloadManager.setCurrentNetType(cachedNetType);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start, including repeated ones, fetches a fresh list; the return value is the
        // superclass's default start mode.
        requestSourceList();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Downloads are stopped before the receiver is removed.
        if (downloadManager != null) {
            downloadManager.notifyDownloadStop();
        }

        try {
            if (networkReceiver != null) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; it is logged so destruction still reaches super.onDestroy.
                unregisterReceiver(networkReceiver);
            }
        } catch (IllegalArgumentException e) {
            LogUtils.e(e.getMessage());
        }

        super.onDestroy();
    }

    /**
     * version is the cached version, or 0 when nothing is cached; the reply arrives in
     * ResourceDetailListener.
     */
    private void requestSourceDetail(int sourceId, int version) {
        if (dataHelper == null) {
            dataHelper = new LocalResourceDataHelper();
        }
        if (detailListener == null) {
            detailListener = new ResourceDetailListener();
        }
        dataHelper.getSourceDetail(detailListener, sourceId, version);
    }

    /**
     * The reply arrives in ResourceListListener.onUpdate.
     */
    private void requestSourceList() {
        if (dataHelper == null) {
            dataHelper = new LocalResourceDataHelper();
        }
        if (listListener == null) {
            listListener = new ResourceListListener();
        }
        dataHelper.getSourceList(listListener);
    }


    private void enqueueDownload(LocalResource resource) {
        // Null resources are dropped; other resources go to the download manager, whose results
        // come back through DownloadCallback2.
        if (resource == null) {
            return;
        }
        if (downloadManager != null) {
            downloadManager.addDownloadTask(resource);
        }
    }

    private void saveResource(LocalResource resource) {
        if (resourceManager == null || resource == null) {
            return;
        }
        // Upsert keyed on sourceId: an existing entry is updated, otherwise the resource is added.
        int sourceId = resource.getSourceId();
        LocalResource localResource = resourceManager.getResourceById(sourceId);
        if (localResource != null) {
            resourceManager.updateResource(resource);
        } else {
            resourceManager.addResource(resource);
        }
    }

    private void clearResourceById(int sourceId) {
        // Fetches the manager again if needed; an id with no cached entry is a no-op.
        if (resourceManager == null) {
            resourceManager = LocalResourceManager.getInstance();
        }
        if (resourceManager != null) {
            LocalResource source = resourceManager.getResourceById(sourceId);
            if (source != null) {
                resourceManager.clearSingleResource(source);
            }
        }
    }

    /**
     * Reconciles the server list with the cache. An entry with enableRce "0" is cleared, an entry
     * whose cached version is at least the server version is left alone, and any other entry gets
     * a detail request. Afterwards clearUnusedResource receives the id of every entry that was
     * read.
     */
    private class ResourceListListener implements NetDataListener<EPABean> {
        @Override
        public void onUpdate(EPABean epaBean) {
            if (epaBean != null) {
                JSONObject data = epaBean.getJSONObjectData();
                if (data != null && data.has("data")) {
                    JSONArray array = getArray(data, "data");
                    if (array != null) {
                        int len = array.length();
                        // Ids are prepended, so entries 3, 5, 7 give "7,5,3". It stays null for an
                        // empty array. Disabled and up-to-date entries are included too, because
                        // the id is added before those branches.
                        String allSourceId = null;
                        int needDownRes = 0;
                        try {
                            // A JSONException from any entry jumps to the empty catch, dropping
                            // the remaining entries, the unused-resource cleanup and the count
                            // log.
                            for (int i = 0; i < len; ++i) {
                                JSONObject child = array.getJSONObject(i);
                                if (child != null) {
                                    int sourceId = child.optInt("sourceId");
                                    // A missing version reads as 0 and a missing enableRce as "1",
                                    // so entries are enabled by default.
                                    int version = child.optInt("version", 0);
                                    String enableRce = child.optString("enableRce", "1");
                                    if (allSourceId == null) {
                                        allSourceId = String.valueOf(sourceId);
                                    } else {
                                        allSourceId = String.valueOf(sourceId).concat(",").concat(allSourceId);
                                    }
                                    if ("0".equals(enableRce)) {
                                        clearResourceById(sourceId);
                                    } else {
                                        if (resourceManager == null) {
                                            resourceManager = LocalResourceManager.getInstance();
                                        }
                                        if (resourceManager != null) {
                                            LocalResource source = resourceManager.getResourceById(sourceId);
                                            if (source != null) {
                                                int cacheVersion = source.getVersion();
                                                // Cached 2 with server 3 requests detail with
                                                // version 2; cached 3 with server 3 skips the entry
                                                // without counting it.
                                                if (cacheVersion < version) {
                                                    requestSourceDetail(sourceId, cacheVersion);
                                                } else {
                                                    continue;
                                                }
                                            } else {
                                                requestSourceDetail(sourceId, 0);
                                            }
                                            // Counts detail requests, used only for the log line.
                                            needDownRes++;
                                        }
                                    }
                                }
                            }
                            if (resourceManager != null) {
                                resourceManager.clearUnusedResource(allSourceId);
                            }
                            LogUtils.d(TAG, "need download res count = " + needDownRes);
                        } catch (JSONException e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns one detail reply into a LocalResource and queues it for download; nothing is saved
     * here, only after a successful download reaches the handler.
     */
    private class ResourceDetailListener implements NetDataListener<EPABean> {
        @Override
        public void onUpdate(EPABean epaBean) {
            if (epaBean != null) {
                JSONObject data = epaBean.getJSONObjectData();
                if (data != null && data.has("data")) {
                    JSONObject child;
                    try {
                        child = data.getJSONObject("data");
                    } catch (JSONException e) {
                        return;
                    }
                    if (child != null) {
                        // A missing or negative sourceId stops processing of the reply.
                        int sourceId = child.optInt("sourceId", -1);
                        if (sourceId < 0) {
                            return;
                        }
                        String sourceAddress = child.optString("resourceAddress");
                        String packageType = child.optString("packageType");
                        String sourceForceFlag = child.optString("sourceForceFlag");
                        String md5 = child.optString("md5Key");
                        // The stored version comes from "maxversion", and the list listener later
                        // compares it against the list's version.
                        int version = child.optInt("maxversion");
                        String downLimit = child.optString("downLimit");
                        // Non-empty URLs are joined with a trailing ";", so URLs a and b give
                        // "a;b;"; the builder stays empty when there is no urlList.
                        StringBuilder builder = new StringBuilder();
                        JSONArray urlList = child.optJSONArray("urlList");
                        if (urlList != null) {
                            int len = urlList.length();
                            for (int i = 0; i < len; ++i) {
                                JSONObject urlCell = urlList.optJSONObject(i);
                                String url = urlCell.optString("resourceUrl");
                                if (!TextUtils.isEmpty(url)) {
                                    builder.append(url).append(";");
                                }
                            }
                        }

                        LocalResource resource = new LocalResource();
                        resource.setSourceId(sourceId);
                        resource.setAddress(sourceAddress);
                        resource.setVersion(version);
                        resource.setUrls(builder.toString());
                        resource.setDownLimit(downLimit);
                        resource.setForceFlag(sourceForceFlag);
                        resource.setPackageType(packageType);
                        resource.setMd5(md5);
                        enqueueDownload(resource);
                    }
                }
            }
        }
    }

    /**
     * Only broadcasts that report a connected state refresh the type, so a disconnect keeps the
     * last known type and starts nothing.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (FunctionUtil.isNetConnect(context)) {
                    cachedNetType = getNetType();
                    updateNetType(cachedNetType);
                }
            }
        }
    }

    private void updateNetType(String netType) {
        if (downloadManager != null) {
            // The new type is set before tasks are restarted for the change.
            downloadManager.setCurrentNetType(netType);
            downloadManager.startTaskForNetChange();
        }
    }

    /**
     * Each callback only posts a message; the actual save, clear or registration runs later, when
     * the handler processes it.
     */
    class DownloadCallback2 implements LocalResourceDownloadManager.ResDownloadComplete {
        @Override
        public void clearOneResource(int sourceId) {
            if (handler != null) {
                Message msg = handler.obtainMessage(MSG_CLEAR_RESOURCE);
                // The id travels in arg1; the handler ignores negative ids.
                msg.arg1 = sourceId;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void resDownloadSuccess(LocalResource resource) {
            if (resource != null) {
                if (handler != null) {
                    Message msg = handler.obtainMessage(MSG_DOWNLOAD_SUCCESS);
                    // The resource travels in obj and is type-checked again before saving.
                    msg.obj = resource;
                    handler.sendMessage(msg);
                }
            }
        }

        @Override
        public void needCheckNetwork() {
            if (handler != null) {
                Message msg = handler.obtainMessage(MSG_CHECK_NETWORK);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the service.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD_SUCCESS:
                    Object result = msg.obj;
                    if (result != null && result instanceof LocalResource) {
                        LocalResource source = (LocalResource) result;
                        saveResource(source);
                    }
                    break;
                case MSG_CLEAR_RESOURCE:
                    int sourceId = msg.arg1;
                    if (sourceId >= 0) {
                        clearResourceById(sourceId);
                    }
                    break;
                case MSG_CHECK_NETWORK:
                    registerNetworkReceiver();
                    break;
            }
            super.handleMessage(msg);
        }
    };
}

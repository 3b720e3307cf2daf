/*
 * Hosts a React Native mini-program: it shows a loading screen, fetches the app's version info,
 * downloads and merges a new bundle or falls back to the cached one, then starts React through
 * PreLoadReactDelegate. Network and file work run on a single background thread, and every outcome
 * returns to the UI thread through success() or fail(). The isLoadedFromLoader flag is the shared
 * gate: until success() or the debug path sets it, lifecycle, key, result and permission calls are
 * not forwarded to the delegate. A debug app id skips the download path and loads from a
 * development server once the window first gains focus.
 */
package com.mivaro.mobile.mp.sloader.preloadreact;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.mivaro.mobile.mp.R;
import com.mivaro.mobile.mp.SMPNativeHost;
import com.mivaro.mobile.mp.config.SMPUrl;
import com.mivaro.mobile.mp.sloader.SMPInfo;
import com.mivaro.mobile.mp.sloader.SMPPath;
import com.mivaro.mobile.mp.sloader.SMPVersion;
import com.mivaro.mobile.mp.sloader.bean.SnmpInfo;
import com.mivaro.mobile.mp.sloader.hotupdate.FileUtils;
import com.mivaro.mobile.mp.sloader.hotupdate.HotUpdate;
import com.mivaro.mobile.mp.sloader.manager.DebugManager;
import com.mivaro.mobile.mp.sloader.utils.JsonUtil;
import com.mivaro.mobile.mp.sloader.utils.NetUtil;
import com.mivaro.mobile.mp.sloader.utils.SnmpActivityAnimUtil;
import com.mivaro.mobile.mp.sloader.view.AVLoadingIndicatorView;
import com.mivaro.mobile.mp.sloader.view.RoundImageView;
import com.mivaro.mobile.mp.util.AppUtils;
import com.mivaro.mobile.mp.util.SMPLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;

public class PreLoadReactActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {

    private static final String RELOAD_APP_ACTION_SUFFIX = ".RELOAD_APP_ACTION";
    /**
     * Ensures the debug load in onWindowFocusChanged runs only once, since focus can be gained
     * many times.
     */
    private boolean hasLoadFromLocalService;
    private String mUrl;
    private String mAppId;
    private String path;
    private Bundle extraData;
    private String currentPageId;
    /**
     * Set only after mSMPNativeHost exists and the delegate is about to be created; while false,
     * most overrides fall back to plain activity behaviour or do nothing.
     */
    public boolean isLoadedFromLoader;
    public AlertDialog mPermissionDialog;
    /**
     * Version recorded by success() through saveVersionInfo; loadCache sets it to the stored
     * version so a cache load keeps the existing record.
     */
    private String mNewVerison;

    public PreLoadReactDelegate mPreLoadReactDelegate;
    private SMPNativeHost mSMPNativeHost;
    private int REQUEST_CODE_PERMISSION = 100;
    private Set<PreLoadActivityCallback> onActivityResultCallbacks;

    private static final String EVENT_NAME_PAGEONSHOW = "pageOnShow";
    private static final String EVENT_NAME_PAGEONHIDE = "pageOnHide";
    /**
     * When false, back presses skip the React handler even after loading.
     */
    public boolean showSnimip;

    public PreLoadReactActivity() {
        // The delegate is built during construction, before onCreate, so getMainComponentName runs
        // while the object is still being constructed.
        this.mPreLoadReactDelegate = createPreLoadReactDelegate();
    }

    private PreLoadReactDelegate createPreLoadReactDelegate() {
        return new PreLoadReactDelegate(this, getMainComponentName());
    }

    /**
     * 返回入口组件的名称。这是在RN中注册的名称
     */
    public String getMainComponentName() {
        return "SMINIP";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Data must be read before the view, because setIcon in initView uses mAppId to locate the
        // cached icon.
        super.onCreate(savedInstanceState);
        initData();
        initView();
        doLoadingBussiness();
    }

    private void initData() {
        Intent intent = getIntent();
        this.mUrl = intent.getStringExtra("url");
        this.mAppId = intent.getStringExtra("appId");
        this.path = intent.getStringExtra("path");
        this.extraData = intent.getBundleExtra("extraData");
    }

    private void initView() {
        setTranslucent_2(true);
        setContentView(R.layout.activity_loading);
        AVLoadingIndicatorView loadingIndicatorView = (AVLoadingIndicatorView) findViewById(R.id.loading_dots);
        // The indicator is chosen by its string name, so the name must match an indicator class
        // known to AVLoadingIndicatorView.
        loadingIndicatorView.setIndicator("BallRotateIndicator");
        setIcon();
    }

    private void doLoadingBussiness() {
        // The debug app id returns here without starting any download; onWindowFocusChanged
        // performs the load instead.
        if (isDebug()) {
            // 调试模式下在获得窗口焦点时从本地服务加载
            return;
        }
        if (TextUtils.isEmpty(mAppId)) {
            SMPLog.i("appId为空，加载失败");
            fail();
            return;
        }
        // A one-shot executor runs doLoad off the UI thread; shutdown() lets the queued task
        // finish and then releases the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doLoad();
            }
        });
        executor.shutdown();
    }

    private void doLoad() {
        try {
            String currVersion = SMPVersion.getMPVersion(getApplicationContext(), mAppId);
            String currBaseVersion = SMPVersion.getMPBaseVersion(getApplicationContext(), mAppId);
            String bundlePath = SMPPath.getSMPBundlePath(this, mAppId);
            File f = new File(bundlePath);
            // A bundle counts as usable only when it exists, is non-empty and has exactly the
            // length saved after the last successful merge, so a partial or replaced file forces a
            // fresh download.
            if (!f.exists() || f.length() == 0 || f.length() != SMPVersion.getLastBundleFileLength(getApplicationContext(), mAppId)) {
                SMPLog.i("本地没有小程序包，需要重新加载");
                // An empty version both goes into the info query and makes needUpdate return true,
                // forcing a download.
                currVersion = "";
            } else if (!"1.1.3".equals(currBaseVersion)) {
                SMPLog.i("本地小程序基础包较低，需要重新加载");
                currVersion = "";
            }
            SnmpInfo mpInfo = getMPInfo(mAppId, currVersion, "android-1.1.3");
            // The query can take long; if the user closed the screen meanwhile, nothing further
            // runs.
            if (!isActivityRunning()) {
                SMPLog.i("小程序页面正在退出 - 获取小程序信息完成时");
                return;
            }

            //异常处理
            if (mpInfo == null) {
                loadCache(getString(R.string.load_msg_query_fail));
                return;
            }
            // Template URLs need a part ending in "}_", then a minus and digits, then "_{"; for
            // "info_{currVersion}_-1_{clientVersion}" the first group is "info_{currVersion}_", so
            // it matches and both placeholders are filled, giving "info_2.0_-1_android-1.1.3" when
            // currVersion is "2.0".
            boolean isValidUrl = !TextUtils.isEmpty(mUrl) && Pattern.matches("(.+\\}_)(-\\d+)(_\\{.+)", mUrl);
            if (isValidUrl) {
                String url = mUrl.replace("{currVersion}", currVersion).replace("{clientVersion}", "android-1.1.3");
                // Template downloads skip the md5 check because the server's md5code describes the
                // ossUrl package, not this URL.
                downloadBundle(mpInfo, url, true);
            } else { //预下载逻辑
                String url = mpInfo.getOssUrl();
                mNewVerison = mpInfo.getVersion();
                // Any difference counts: current "2.0" and new "2.1" download, and so does a lower
                // new version, since only equality is tested.
                if (needUpdate(currVersion, mNewVerison)) {
                    //需要更新
                    downloadBundle(mpInfo, url, false);
                } else {
                    SMPLog.i("不需要更新，使用缓存");
                    success();
                }
            }
        } catch (Exception e) {
            SMPLog.e(e.toString());
            fail();
        }
    }

    /**
     * Sends the reload broadcast, whose action is the package name plus the suffix, only when
     * DebugManager marks this app id for debugging.
     */
    private void handleCertainSnmpDebugReload(final String snmpId) {
        Intent intent = new Intent();
        final String savedAction = getPackageName() + RELOAD_APP_ACTION_SUFFIX;
        intent.setAction(savedAction);
        if (DebugManager.getInstance(this.getApplicationContext()).isCertainSnmpDebug(snmpId)) {
            this.sendBroadcast(intent);
        }
    }

    private SnmpInfo getMPInfo(String appId, String version, String clientVersion) throws Exception {
        try {
            // The query URL has the form host + "snmps-web/program/infoNew_" + appId + "_" +
            // version + "_" + clientVersion + ".htm"; an empty version yields two adjacent
            // underscores.
            String url = SMPUrl.SNMPS_SUNING_COM + "snmps-web/program/infoNew_" + appId + "_" + version + "_" + clientVersion + ".htm";
            if (SMPLog.logEnabled) {
                SMPLog.i("查询小程序信息... url:" + url);
            }
            String response = NetUtil.getRequest(url);
            JSONObject json = new JSONObject(response);
            // Only code 0 yields a SnmpInfo; any other code logs and falls through to return null.
            int code = JsonUtil.optInt(json, "code");
            if (code == 0) {
                JSONObject data = JsonUtil.optJsonObject(json, "data");
                SnmpInfo info = new SnmpInfo(data);
                info.setAppid(appId);
                if (SMPLog.logEnabled) {
                    SMPLog.i("查询小程序信息成功 name:" + info.getName() + " version:" + info.getVersion() + " iconUrl:" + info.getIconUrl());
                }
                return info;
            } else {
                SMPLog.i("查询小程序信息失败");
            }
        } catch (Exception e) {
            SMPLog.e(e.toString());
            // The exception is logged here and rethrown so that doLoad can end the load with
            // fail().
            throw e;
        }
        return null;
    }

    private void downloadBundle(SnmpInfo info, String url, boolean skipMd5calc) {
        // Stays false when download throws, so any network error takes the cache fallback below.
        boolean result = false;
        String zipPath = SMPPath.getSMPDownloadPath(this, mAppId);
        try {
            // Only the plain-http prefix of the bundle host is rewritten to https; other hosts
            // keep their URL unchanged.
            if (url != null && !TextUtils.isEmpty(url) && url.startsWith("http://mp-bundle.example/")) {
                url = url.replace("http://mp-bundle.example/", "https://mp-bundle.example/");
            }

            if (SMPLog.logEnabled) {
                SMPLog.i("下载小程序... url:" + url);
            }
            result = NetUtil.download(url, zipPath);
            SMPLog.i("下载小程序成功");
        } catch (Exception e) {
            SMPLog.e(e.toString());
        }

        if (!isActivityRunning()) {
            SMPLog.i("小程序页面正在退出 - 下载完成时");
            return;
        }

        // Failure order: download failure, then md5 mismatch, each falling back to the cached
        // bundle; only a verified download is merged.
        if (!result) {
            loadCache(getString(R.string.load_msg_download_fail));
        } else if (!skipMd5calc && md5Diff(info.getMd5code(), zipPath)) {
            loadCache(getString(R.string.load_msg_md5_fail));
        } else {
            mergeBundle(info.getIconUrl(), zipPath);
        }
    }

    private boolean isActivityRunning() {
        if (isFinishing()) {
            return false;
        }
        // isDestroyed() exists only from API 17, so older devices rely on isFinishing() alone.
        if (Build.VERSION.SDK_INT >= 17) {
            if (isDestroyed()) {
                return false;
            }
        }
        return true;
    }

    private void mergeBundle(String iconUrl, String zipPath) {
        SMPLog.i("解压，合并...");
        boolean result = HotUpdate.mergeBundle(getApplicationContext(), zipPath);
        if (result) {
            File f = new File(SMPPath.getSMPBundlePath(this, mAppId));
            // The merged bundle's length is saved so doLoad and loadCache can later tell a
            // complete bundle from a missing or truncated one.
            SMPVersion.saveBundleFileLengthInfo(getApplicationContext(), mAppId, f.length());
            SMPLog.i("解压，合并 完成");
            // The zip is removed only after a successful merge; on failure it stays at the
            // download path.
            FileUtils.deleteFile(zipPath);
            success();
            // The icon is fetched on the worker thread after success() is posted, so setIcon shows
            // it only on a later launch.
            downloadMPIcon(iconUrl);
        } else {
            loadCache(getString(R.string.load_msg_unzip_fail));
        }
    }

    private boolean needUpdate(String currVersion, String newVersion) {
        // An empty version on either side counts as needing an update, which is how doLoad forces
        // a download.
        if (TextUtils.isEmpty(currVersion) || TextUtils.isEmpty(newVersion)) {
            return true;
        }
        return !currVersion.equals(newVersion);
    }

    private boolean md5Diff(String sourceValue, String filePath) {
        // With no expected md5 the check is skipped and false returned; a missing or unreadable
        // file also returns false.
        if (!TextUtils.isEmpty(sourceValue)) {
            SMPLog.i("开始校验md5...");
            File zipFile = new File(filePath);
            FileInputStream in = null;
            try {
                in = new FileInputStream(zipFile);
                // The file's md5 is encoded as lowercase hex, so the server value must be
                // lowercase hex to compare equal.
                String value = new String(Hex.encodeHex(DigestUtils.md5(in)));
                in.close();
                return !sourceValue.equals(value);
            } catch (FileNotFoundException e) {
                SMPLog.e(e.toString());
            } catch (IOException e) {
                SMPLog.e(e.toString());
            }
        }
        return false;
    }

    private void loadCache(String msg) {
        SMPLog.i(msg);
        String bundlePath = SMPPath.getSMPBundlePath(this, mAppId);
        File bundleFile = new File(bundlePath);
        // Uses the same completeness rule as doLoad: existing, non-empty and matching the saved
        // length.
        if (bundleFile.exists() && bundleFile.length() > 0 && bundleFile.length() == SMPVersion.getLastBundleFileLength(getApplicationContext(), mAppId)) {
            mNewVerison = SMPVersion.getMPVersion(getApplicationContext(), mAppId);
            success();
        } else {
            SMPLog.i("从缓存加载失败");
            fail();
        }
    }

    private void downloadMPIcon(String iconUrl) {
        // Download errors are only logged, so a missing icon never affects loading.
        if (!TextUtils.isEmpty(iconUrl)) {
            try {
                String iconPath = SMPPath.getSMPIconPath(this, mAppId);
                NetUtil.download(iconUrl, iconPath);
            } catch (Exception e) {
                SMPLog.e(e.toString());
            }
        }
    }

    private void setIcon() {
        final RoundImageView rivLogo = (RoundImageView) findViewById(R.id.riv_logo_snmp_loading);
        String iconPath = SMPPath.getSMPIconPath(this, mAppId);
        Bitmap bitmap = null;
        if (new File(iconPath).exists()) {
            bitmap = BitmapFactory.decodeFile(iconPath);
        } else {
            // Without a cached icon, the bitmap from AppUtils is shown; a null bitmap leaves the
            // layout's own image.
            bitmap = AppUtils.getBitmap(this);
        }
        if (bitmap != null) {
            rivLogo.setImageBitmap(bitmap);
        }
    }

    // 权限被禁用，弹出对话框
    private void showPermissionDialog() {
        // The dialog is built once and reused on later calls.
        if (null == mPermissionDialog) {
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage("已禁用权限，为保证小程序能够正常运行，请手动授予权限！")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPermissionDialog.cancel();
                            // Opens the system settings page for this app's package so permissions
                            // can be granted by hand.
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPermissionDialog.cancel();
                            // Declining closes the mini-program screen.
                            finish();
                        }
                    })
                    .create();
        }
        mPermissionDialog.show();
    }

    private void success() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread and rechecks the activity, since it may have closed while
                // the worker thread was busy.
                if (isActivityRunning()) {
                    // The null check makes success idempotent: a second call cannot create another
                    // host or restart React.
                    if (mSMPNativeHost == null) {
                        mSMPNativeHost = new SMPNativeHost(getApplication(), SMPPath.getSMPBundlePath(PreLoadReactActivity.this, mAppId));
                        SMPVersion.saveVersionInfo(getApplicationContext(), mAppId, mNewVerison);
                        // Must be set before initSnimip, because doReactOnResume returns early
                        // while it is false.
                        isLoadedFromLoader = true;
                        initSnimip(true);
                    }
                }
            }
        });
    }

    private void fail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The toast and finish happen only if the screen is still alive, so a closing
                // activity fails silently.
                if (isActivityRunning()) {
                    Toast.makeText(PreLoadReactActivity.this, "小程序数据加载失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }


    private void initSnimip(boolean resume) {
        // The delegate's onCreate runs first so the debug reload broadcast and resume act on an
        // initialised React view.
        mPreLoadReactDelegate.onCreate();
        handleCertainSnmpDebugReload(mAppId);
        if (resume) {
            doReactOnResume();
        }
    }


    private void doReactOnResume() {
        // Guards the onResume path, which also fires before loading completes.
        if (!isLoadedFromLoader) {
            return;
        }
        mPreLoadReactDelegate.onResume();
        // JS learns that the page became visible through the "pageOnShow" device event.
        sendEvent(EVENT_NAME_PAGEONSHOW);
    }

    public final void loadApp(String appKey) {
        if (!isLoadedFromLoader) {
            return;
        }
        mPreLoadReactDelegate.loadApp(appKey);
    }

    /**
     * 获取与此activity一起使用的 {@link ReactNativeHost} 。
     */
    public final ReactNativeHost getReactNativeHost() {
        // Returns null until loading finishes, so callers must handle a null host.
        if (!isLoadedFromLoader) {
            return null;
        }
        return mSMPNativeHost;
    }

    /**
     * 获取此activity使用的 {@link ReactInstanceManager}。
     */
    public final ReactInstanceManager getReactInstanceManager() {
        if (!isLoadedFromLoader) {
            return null;
        }
        return mPreLoadReactDelegate.getReactInstanceManager();
    }

    private boolean isDebug() {
        // Only the exact app id "testid" takes the debug path.
        return "testid".equals(mAppId);
    }

    public String getAppId() {
        return mAppId;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtraData() {
        return extraData;
    }

    public void setCurrentPageId(String currentPageId) {
        this.currentPageId = currentPageId;
    }

    public String getCurrentPageId() {
        return currentPageId;
    }

    public SMPInfo getSMPInfo() {
        SMPInfo info = new SMPInfo();
        info.setAppId(this.mAppId);
        info.setPath(path);
        info.setExtraData(extraData);
        info.setCurrentPageId(this.currentPageId);
        return info;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Before loading, only the base pause runs; after it, JS gets "pageOnHide" and the exit
        // animation is applied.
        if (!isLoadedFromLoader) {
            return;
        }
        mPreLoadReactDelegate.onPause();
        sendEvent(EVENT_NAME_PAGEONHIDE);
        SnmpActivityAnimUtil.animOutToBotoom(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        doReactOnResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without a load there is no host to clear, so cleanup is skipped.
        if (!isLoadedFromLoader) {
            return;
        }
        destroySnimip();
    }

    private void destroySnimip() {
        mPreLoadReactDelegate.onDestroy();
        // mSMPNativeHost is non-null here, since isLoadedFromLoader is set only after the host is
        // created.
        mSMPNativeHost.clear();
    }

    private void sendEvent(String event) {
        WritableMap params = Arguments.createMap();
        // No event is sent when React has no current context yet, such as right after startup.
        ReactContext reactContext = mPreLoadReactDelegate.getReactInstanceManager().getCurrentReactContext();
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event, params);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arriving before loading are dropped, including for registered callbacks.
        if (!isLoadedFromLoader) {
            return;
        }
        mPreLoadReactDelegate.onActivityResult(requestCode, resultCode, data);
        // The delegate sees the result before any registered callbacks.
        invokeOnActivityResultCallbacks(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // JS gets the back press only when loaded and showSnimip is true; otherwise the activity
        // handles it directly.
        if (!isLoadedFromLoader || !showSnimip) {
            super.onBackPressed();
        } else {
            if (!mPreLoadReactDelegate.onBackPressed()) {
                super.onBackPressed(); // 如果JS没有处理返回事件，默认按返回键行为。
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!isLoadedFromLoader) {
            return super.onKeyDown(keyCode, event);
        }
        // The delegate handles keys first; if it declines, the activity's default handling runs.
        return mPreLoadReactDelegate.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (!isLoadedFromLoader) {
            return super.onKeyLongPress(keyCode, event);
        }
        return mPreLoadReactDelegate.onKeyLongPress(keyCode, event) || super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!isLoadedFromLoader) {
            return super.onKeyUp(keyCode, event);
        }
        // Only the key code is passed to the delegate's onKeyUp.
        return mPreLoadReactDelegate.onKeyUp(keyCode) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Before loading, the new intent is ignored entirely, including the base handling.
        if (!isLoadedFromLoader) {
            return;
        }
        if (!mPreLoadReactDelegate.onNewIntent(intent)) {
            super.onNewIntent(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!isLoadedFromLoader) {
            return;
        }
        mPreLoadReactDelegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Called by React when JS declines a back press; it goes straight to the activity,
        // bypassing the override above.
        super.onBackPressed();
    }

    /**
     * 获取与此Activity关联的ReactRootView。
     */
    public ReactRootView getReactRootView() {
        return getPreLoadReactDelegate().getReactRootView();
    }

    @Override
    @RequiresApi(api = 23)
    public void requestPermissions(final String[] permissions, final int requestCode, final PermissionListener listener) {
        // Before loading, the request is dropped and the listener is never called.
        if (!isLoadedFromLoader) {
            return;
        }
        mPreLoadReactDelegate.requestPermissions(permissions, requestCode, listener);
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode,
            final String[] permissions,
            final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!isLoadedFromLoader) {
            return;
        }
        mPreLoadReactDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void invokeOnActivityResultCallbacks(int requestCode, int resultCode, Intent data) {
        if (null != onActivityResultCallbacks) {
            // Callbacks run in registration order, because the set is a LinkedHashSet.
            for (PreLoadActivityCallback callback : onActivityResultCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public synchronized void setOnActivityResultListener(PreLoadActivityCallback callback) {
        if (null == onActivityResultCallbacks) {
            // Created lazily; registering the same callback again has no effect since the set
            // ignores duplicates.
            onActivityResultCallbacks = new LinkedHashSet<PreLoadActivityCallback>();
        }
        onActivityResultCallbacks.add(callback);
    }

    public synchronized void clearOnActivityResultListener() {
        if (null != onActivityResultCallbacks) {
            onActivityResultCallbacks.clear();
        }
    }

    public PreLoadReactDelegate getPreLoadReactDelegate() {
        if (mPreLoadReactDelegate != null) {
            return mPreLoadReactDelegate;
        } else {
            // The created delegate is not stored, so each call in this branch returns a different
            // instance.
            return createPreLoadReactDelegate();
        }
    }

    public void setShowSnimip(boolean showSnimip) {
        this.showSnimip = showSnimip;
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only for the debug app id, on the first focus gain; later focus changes skip it.
        if (hasFocus && isDebug() && !hasLoadFromLocalService) {
            SMPLog.i("从 npm 服务加载bundle");
            hasLoadFromLocalService = true;
            if (!TextUtils.isEmpty(mUrl) && mUrl.contains("debugServer")) {
                // Takes everything after "debugServer=", which is 12 characters long: for
                // "x?debugServer=host:8081" the result is "host:8081".
                String debugServer = mUrl.substring(mUrl.indexOf("debugServer=") + 12);
                DebugManager instance = DebugManager.getInstance(getApplicationContext());
                instance.setCertainSnmpDebug("debugAppId", true);
                instance.setCertainSnmpDebugHost("debugAppId", debugServer);
                instance.setRemoteJSDebugEnabled("debugAppId");
                instance.setDebugHost("debugAppId");
            }
            if (mSMPNativeHost == null) {
                // The host gets a null bundle path in debug, since the bundle comes from the
                // development server.
                mSMPNativeHost = new SMPNativeHost(getApplication(), null);
            }
            isLoadedFromLoader = true;
            initSnimip(true);
        }
    }

    /**
     * On API 21 and above, zeroes the top system inset so content draws under the status bar;
     * false removes the listener and restores normal insets.
     */
    public void setTranslucent_2(boolean isTransparent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            if (isTransparent) {
                decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)
                    @Override
                    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                        insets = view.onApplyWindowInsets(insets);
                        // Left, right and bottom insets are kept; only the top one is replaced
                        // with zero.
                        return insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(),
                                0, insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
                    }
                });
            } else {
                decorView.setOnApplyWindowInsetsListener(null);
            }
            // Forces insets to be dispatched again so the change takes effect on a window that is
            // already laid out.
            ViewCompat.requestApplyInsets(decorView);
        }
    }
}

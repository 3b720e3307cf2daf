/*
 * Base React Native bridge module, registered as "sn", that gives subclasses per-user, per-app
 * directories and files under the cache and files roots, and a way to push events to JavaScript.
 * Each public path getter reads the current user id and app id, then a private helper builds the
 * path from the root, the user id and the app id, creating the directory if it is missing. Null is
 * returned when the root path is empty or the directory cannot be created. sendEventToJs emits
 * through React's device event emitter.
 */
package com.mivaro.mobile.mp.snmodule;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.mivaro.mobile.mp.SMPContext;
import com.mivaro.mobile.mp.sloader.SMPPath;
import com.mivaro.mobile.mp.snmodule.user.UserInfoProvider;

import java.io.File;

@ReactModule(name = "sn")
public class SBaseModule extends ReactContextBaseJavaModule {
    public SBaseModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "sn";
    }

    /**
     * Returns the cache directory for this user and app, reusing it if present and otherwise
     * creating it with any missing parents. Returns null when the cache root is empty or mkdirs
     * fails.
     */
    private File getCacheDir(Context context, String userId, String appId) {
        File cacheDir = null;
        String cacheDirPath = SMPPath.getSMPCachePath(context);
        if (!TextUtils.isEmpty(cacheDirPath)) {
            // No separator is added between the root and userId, so the result relies on the root
            // ending in one. For example, root "/data/x/cache/", user "u1" and app "a9" give
            // "/data/x/cache/u1/a9".
            File file = new File(cacheDirPath + userId + File.separator + appId);
            if (file.exists())
                cacheDir = file;
            else if (file.mkdirs())
                cacheDir = file;
        }
        return cacheDir;
    }

    /**
     * Only builds a File object inside the directory and does not create the file itself. Null
     * from getCacheDir is passed straight through.
     */
    private File getCacheFile(Context context, String userId, String appId, String name) {
        File file = null;
        File cacheDir = getCacheDir(context, userId, appId);
        if (cacheDir != null) {
            file = new File(cacheDir, name);
        }
        return file;
    }

    private File getFile(Context context, String userId, String appId, String name) {
        File file = null;
        File filesDir = getFilesDir(context, userId, appId);
        if (filesDir != null) {
            file = new File(filesDir, name);
        }
        return file;
    }

    /**
     * Same steps as getCacheDir, but rooted at the files path instead of the cache path.
     */
    private File getFilesDir(Context context, String userId, String appId) {
        File filesDir = null;
        String filesDirPath = SMPPath.getSMPFilePath(context);
        if (!TextUtils.isEmpty(filesDirPath)) {
            File file = new File(filesDirPath + userId + File.separator + appId);
            if (file.exists())
                filesDir = file;
            else if (file.mkdirs())
                filesDir = file;
        }
        return filesDir;
    }

    /**
     * Looked up again on every call, so paths follow whichever app is current at that moment.
     */
    public String getAppId() {
        return SMPContext.getCurrentAppId(getReactApplicationContext());
    }


    /**
     * @return 用户+no, 小程序缓存文件
     */
    public File getUserAppCacheFile(String name) {
        return getCacheFile(getReactApplicationContext(), getUserId(), getAppId(), name);
    }

    /**
     * @return 用户+no, 小程序缓存文件夹
     */
    public File getUserAppCacheFileDir() {
        return getCacheDir(getReactApplicationContext(), getUserId(), getAppId());
    }

    /**
     * @return 用户+no, 小程序文件
     */
    public File getUserAppFile(String name) {
        return getFile(getReactApplicationContext(), getUserId(), getAppId(), name);
    }

    /**
     * @return 用户+no, 小程序文件目录
     */
    public File getUserAppFileDir() {
        return getFilesDir(getReactApplicationContext(), getUserId(), getAppId());
    }


    /**
     * Read on every call, so the path getters follow a change of user without rebuilding the
     * module.
     */
    public String getUserId() {
        return UserInfoProvider.getUserId();
    }

    /**
     * JavaScript listeners subscribed to eventType receive eventInfo. The sensor modules call this
     * from their scheduler threads.
     */
    public void sendEventToJs(String eventType, Object eventInfo) {
        ReactApplicationContext reactContext = getReactApplicationContext();
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventType, eventInfo);
    }
}

package cn.seldato.skin.manager.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.seldato.skin.manager.config.SkinConfig;
import cn.seldato.skin.manager.listener.ILoaderListener;
import cn.seldato.skin.manager.listener.ISkinUpdate;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads a skin package (an APK holding resources with the app's resource names) and answers
 * colours, drawables and integers from it by entry name, falling back to the app's own resources.
 * Screens attach to be told when the skin changes.
 */
public class SkinManager {

    public static SkinManager instance;

    public Context context;
    public SkinConfig skinConfig;
    public Resources skinResources;
    public String skinPackageName;
    public String skinPath;
    public final List<ISkinUpdate> observers = new ArrayList<ISkinUpdate>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    public void init(Context ctx, SkinConfig config) {
        this.context = ctx.getApplicationContext();
        this.skinConfig = config;
    }

    public void attach(ISkinUpdate observer) {
        synchronized (observers) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public void detach(ISkinUpdate observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    public void notifySkinUpdate() {
        ArrayList<ISkinUpdate> copy;
        synchronized (observers) {
            copy = new ArrayList<ISkinUpdate>(observers);
        }
        for (ISkinUpdate observer : copy) {
            observer.onThemeUpdate();
        }
    }

    public String getCustomSkinPath() {
        return skinConfig != null ? skinConfig.getCustomSkinPath() : skinPath;
    }

    public boolean isExternalSkin() {
        return skinResources != null;
    }

    /**
     * Loads the skin saved in the config; the default skin when none is saved.
     */
    public void load() {
        String path = getCustomSkinPath();
        if (TextUtils.isEmpty(path)) {
            // the attached screens are told on the main thread, as after a loaded skin
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    restoreDefaultTheme();
                }
            });
            return;
        }
        load(path, null);
    }

    /**
     * Loads the skin package at the path on a worker thread; the listener and the attached
     * screens are told on the main thread.
     */
    public void load(final String path, final ILoaderListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = loadSkin(path);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            if (skinConfig != null) {
                                skinConfig.saveSkinPath(path);
                            }
                            notifySkinUpdate();
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else if (listener != null) {
                            listener.onFailed();
                        }
                    }
                });
            }
        }, "SkinLoader").start();
    }

    private boolean loadSkin(String path) {
        if (context == null || TextUtils.isEmpty(path) || !new File(path).exists()) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            if (info == null) {
                return false;
            }
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetManager, path);
            Resources base = context.getResources();
            Resources resources = new Resources(assetManager, base.getDisplayMetrics(), base.getConfiguration());
            synchronized (this) {
                skinPackageName = info.packageName;
                skinResources = resources;
                skinPath = path;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void restoreDefaultTheme() {
        synchronized (this) {
            skinResources = null;
            skinPackageName = null;
            skinPath = null;
        }
        if (skinConfig != null) {
            skinConfig.saveSkinPath("");
        }
        notifySkinUpdate();
    }

    private int skinId(int resId, String type) {
        if (skinResources == null || context == null) {
            return 0;
        }
        String name = context.getResources().getResourceEntryName(resId);
        return skinResources.getIdentifier(name, type, skinPackageName);
    }

    public int getColor(int resId) {
        int id = skinId(resId, "color");
        if (id != 0) {
            try {
                return skinResources.getColor(id);
            } catch (Resources.NotFoundException ignored) {
            }
        }
        return context.getResources().getColor(resId);
    }

    public Drawable getDrawable(int resId) {
        int id = skinId(resId, context.getResources().getResourceTypeName(resId));
        if (id != 0) {
            try {
                return skinResources.getDrawable(id);
            } catch (Resources.NotFoundException ignored) {
            }
        }
        return context.getResources().getDrawable(resId);
    }

    /**
     * The skin's integer of that entry name, else the app's integer resource.
     */
    public Integer getInteger(int resId, String entryName) {
        Resources skin = skinResources;
        if (skin != null && !TextUtils.isEmpty(entryName)) {
            int id = skin.getIdentifier(entryName, "integer", skinPackageName);
            if (id != 0) {
                return skin.getInteger(id);
            }
        }
        if (context != null) {
            return context.getResources().getInteger(resId);
        }
        return Resources.getSystem().getInteger(resId);
    }
}

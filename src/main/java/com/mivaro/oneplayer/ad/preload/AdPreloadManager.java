package com.mivaro.oneplayer.ad.preload;

import android.content.Context;
import android.content.SharedPreferences;
import com.mivaro.oneplayer.utils.log.LogUtils;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Pre-loading of advert media for the next plays. It works only while the network is usable and
 * the main video is not playing; the list of advert addresses to pre-load is kept in
 * preferences so it survives restarts.
 */
public final class AdPreloadManager {
    private static final String PREFS = "oneplayer_ad_preload";
    private static final String KEY_LIST = "preload_list";
    private static AdPreloadManager instance;

    private final Context context;
    private final Set<String> preloadUrls = new LinkedHashSet<>();
    private String adId;
    private String platform;
    private volatile boolean netOk = true;
    private volatile boolean playing;

    private AdPreloadManager(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        if (this.context != null) {
            Set<String> saved = prefs().getStringSet(KEY_LIST, null);
            if (saved != null) {
                preloadUrls.addAll(saved);
            }
        }
    }

    public static synchronized AdPreloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdPreloadManager(context);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Which ad position ("300001" = pre-roll) and ad platform to pre-load for. */
    public synchronized void init(String adId, String platform) {
        this.adId = adId;
        this.platform = platform;
    }

    public void updateNetState(boolean usable) {
        netOk = usable;
    }

    public void updatePlayState(boolean isPlaying) {
        playing = isPlaying;
    }

    /** True while pre-loading may run (network usable, main video not playing). */
    public boolean canPreload() {
        return netOk && !playing && context != null;
    }

    public synchronized void addPreloadUrl(String url) {
        if (url != null) {
            preloadUrls.add(url);
        }
    }

    public synchronized Set<String> getPreloadUrls() {
        return new LinkedHashSet<>(preloadUrls);
    }

    /** Writes the pre-load list to preferences. */
    public synchronized void savePreloadAdList() {
        if (context == null) {
            return;
        }
        prefs().edit().putStringSet(KEY_LIST, new LinkedHashSet<>(preloadUrls)).apply();
        LogUtils.debug("ad preload list saved (" + preloadUrls.size() + ") for " + adId + "/" + platform);
    }
}

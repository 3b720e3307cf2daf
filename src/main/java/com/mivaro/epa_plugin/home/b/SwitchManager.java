/*
 * Fetches feature switches for one wallet module from a remote switch service and keeps them in an
 * in-memory map keyed by module key. It also converts them into React Native maps and arrays.
 * loadModuleSwitches queries only while the refresh flag is false. Its callback caches every
 * returned bean, hands the raw map to JavaScript through resolve or an error text through reject,
 * derives three plugin settings from the cache and sets the flag. isSwitchOpen reads that cache,
 * so before a load completes it returns the caller's default. State is shared through the single
 * instance from getInstance.
 */
package com.mivaro.epa_plugin.home.b;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.net.VolleyRequestController;
import com.mivaro.epa_plugin.utils.Logger;
import com.mivaro.mobile.epa.kits.common.SourceConfig;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.switchmodule.SwitchProxy;
import com.mivaro.mobile.epa.switchmodule.model.ModuleSwitchBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwitchManager {

    /**
     * Lazily created singleton; the callback and conversion code reach it through getInstance
     * rather than this.
     */
    public static SwitchManager instance;
    /**
     * Cache from module key to switch, filled by cacheSwitches. A later bean with the same key
     * replaces the earlier one.
     */
    public Map<String, ModuleSwitch> switchItems;
    public OnSwitchesLoadedListener listener;
    /**
     * Raw map from the last successful query, stored only when a resolve callback was supplied.
     */
    public Map<String, List<ModuleSwitchBean>> moduleSwitches;

    public SwitchManager() {
        if (switchItems == null) {
            switchItems = new HashMap<>();
        }
    }

    public void setListener(OnSwitchesLoadedListener listener) {
        this.listener = listener;
    }

    /** Queries the wallet's module switches; the listener hears when they are cached. */
    public void loadSwitches(OnSwitchesLoadedListener listener) {
        setListener(listener);
        // Both callbacks are null here, so nothing is sent to JavaScript and moduleSwitches stays
        // unset. The listener is the only completion signal.
        loadModuleSwitches(EpaPluginConfig.getContext(), null, null);
    }

    public WritableMap toWritableMap() {
        // Returns null until a load with a resolve callback has succeeded with a non-empty map.
        return moduleSwitches == null ? null : toWritableMap(moduleSwitches);
    }

    /**
     * Builds one JS array per module key through toWritableArray. For example, a key mapped to two
     * beans becomes that key mapped to two {name, status} entries.
     */
    public final WritableMap toWritableMap(Map<String, List<ModuleSwitchBean>> moduleSwitches) {
        WritableMap moduleMap = Arguments.createMap();
        for (Map.Entry<String, List<ModuleSwitchBean>> listEntry : moduleSwitches.entrySet()) {
            List<ModuleSwitchBean> list = listEntry.getValue();
            WritableArray array = SwitchManager.getInstance().toWritableArray(list);
            moduleMap.putArray(listEntry.getKey(), array);
        }
        return moduleMap;
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is null, and the inner
     * check stops two threads that both saw null from creating two instances.
     */
    public static SwitchManager getInstance() {
        if (instance == null) {
            synchronized (SwitchManager.class) {
                if (instance == null) {
                    instance = new SwitchManager();
                }
            }
        }
        return instance;
    }

    public void loadModuleSwitches(final Context context, final Callback resolve, final Callback reject) {
        // The query runs only while the refresh flag is false. The callback sets it to true, so
        // while it stays true, later calls return at once with no request and no callbacks.
        if (!EpaPluginConfig.isNeedRefresh()) {
            String[] moduleArgs = {"my_wallet"};
            SwitchProxy.queryNewModuleSwitchByChannelName(EpaPluginConfig.getChannelSource(),
                    SourceConfig.SourceType.SN_ANDROID, "3.14.1", moduleArgs, context,
                    VolleyRequestController.getInstance().getCookieStore(),
                    new SwitchProxy.NewQueryModuleSwitchListener() {
                        @Override
                        public void callBack(SwitchProxy.QuerySwitchResult querySwitchResult, Map<String, List<ModuleSwitchBean>> map,
                                             String s) {

                            // Only SUCCESS and FAIL are handled. Without a reject callback, a
                            // failure or empty result is silent apart from the listener below.
                            switch (querySwitchResult) {
                                case SUCCESS:
                                    if (!map.isEmpty()) {
                                        LogUtils.d("SnfPlugin >> EPAFusionProxy.initSwitchData(): SUCCESS ", map.toString());
                                        for (Map.Entry<String, List<ModuleSwitchBean>> listEntry : map.entrySet()) {
                                            List<ModuleSwitchBean> list = listEntry.getValue();
                                            getInstance().cacheSwitches(list);
                                        }
                                        if (resolve != null) {
                                            // moduleSwitches is assigned only in this branch, so
                                            // without a resolve callback it keeps its previous
                                            // value.
                                            moduleSwitches = map;
                                            WritableMap moduleSwitchMap = SwitchManager.this.toWritableMap(moduleSwitches);
                                            resolve.invoke(moduleSwitchMap);
                                        }
                                    } else {
                                        if (reject != null) {
                                            reject.invoke("获取到的开关数据为空!");
                                        }
                                    }
                                    break;
                                case FAIL:
                                    if (reject != null) {
                                        reject.invoke(s);
                                    }
                                    break;
                            }
                            // These run after every result, success or failure, and read whatever
                            // the cache holds. A switch that is missing or not exactly "open"
                            // gives false.
                            EpaPluginConfig.setLogEnabled(getInstance().isSwitchOpen("suningCardSwitch", false));
                            EpaPluginConfig.setHideTitle(getInstance().isSwitchOpen("singleClickPsySwitch", false));
                            EpaPluginConfig.setAutoRotate(getInstance().isSwitchOpen("copper", false));
                            EpaPluginConfig.setNeedRefresh(true);
                            // The listener gets true for every outcome, including FAIL and an
                            // empty map.
                            if (listener != null) {
                                listener.onResult(true);
                            }
                        }
                    });
        }
    }

    /**
     * Copies each bean's fields into a new ModuleSwitch; an empty list returns at once.
     */
    public void cacheSwitches(List<ModuleSwitchBean> list) {
        if (list.isEmpty()) {
            return;
        }
        for (ModuleSwitchBean item : list) {
            ModuleSwitch mSwitch = new ModuleSwitch();
            mSwitch.status = item.getModuleStatus();
            mSwitch.description = item.getModuleDesc();
            mSwitch.url = item.getModuleURL();
            mSwitch.data = item.getModuleData();
            mSwitch.key = item.getModuleKey();
            if (switchItems != null) {
                switchItems.put(item.getModuleKey(), mSwitch);
            } else {
                Logger.logDebug("NewSwitchBean", "mSwitch is null");
            }
        }
    }

    /**
     * Only the exact strings "open" and "close" decide the answer. A missing key, a null status or
     * any other text, such as "Open", returns defaultValue.
     */
    public boolean isSwitchOpen(String switchName, boolean defaultValue) {
        if (switchItems != null && switchItems.containsKey(switchName)) {
            String result = switchItems.get(switchName).status;
            if (TextUtils.equals("open", result)) {
                return true;
            } else if (TextUtils.equals("close", result)) {
                return false;
            }
        }
        return defaultValue;
    }

    public class ModuleSwitch {
        public String status;
        public String description;
        public String url;
        public String data;
        public String key;
    }

    /**
     * Turns each bean into a map of its module key as name and a boolean status that is true only
     * for exactly "open". So "close" and any other value become false, and null or empty input
     * gives an empty array.
     */
    public WritableArray toWritableArray(List<ModuleSwitchBean> list) {
        WritableArray moduleSwitches = Arguments.createArray();
        if (list == null || list.isEmpty()) {
            return moduleSwitches;
        }
        for (ModuleSwitchBean item : list) {
            WritableMap moduleSwitch = Arguments.createMap();
            moduleSwitch.putString("name", item.getModuleKey());
            moduleSwitch.putBoolean("status", "open".equals(item.getModuleStatus()));
            moduleSwitches.pushMap(moduleSwitch);
        }
        return moduleSwitches;
    }

    public interface OnSwitchesLoadedListener {
        /**
         * Called once per completed query callback, and always with true from loadModuleSwitches.
         */
        void onResult(boolean result);
    }
}

/*
 * Holds process-wide switch data in three static maps: switchDates and legacySwitchData for the
 * older formats, and moduleSwitchData for the grouped format. Each bulk put method ignores null or
 * empty input, copies what it receives, creates its map on first use and overwrites entries whose
 * keys match, leaving other keys in place. The bulk put methods are synchronized on the class,
 * while putModuleSwitchData and the getters read and write the fields directly. Getters return
 * null for a missing map, an empty map or an empty key, so callers see the same result before the
 * first fill as after a miss.
 */
package com.mivaro.mobile.epa.switchmodule.cache;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.switchmodule.connector.SwitchData;
import com.mivaro.mobile.epa.switchmodule.connector.SwitchDate;
import com.mivaro.mobile.epa.switchmodule.model.ModuleSwitchBean;
import com.mivaro.mobile.epa.switchmodule.model.SwitchBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ModuleSwitchCache {

    /**
     * 老数据
     */
    public static Map<String, SwitchDate> switchDates;
    /**
     * 老数据
     */
    public static Map<String, SwitchData> legacySwitchData;

    /**
     * Keyed by each bean's own module key rather than by group, and created on the first non-empty
     * putModuleSwitchBeans call.
     */
    public static Map<String, SwitchData> moduleSwitchData;

    /**
     * 缓存非空且key非空时写入:如果该key对应的value已经存在,则覆盖老的数据,并返回旧的数据,如果不存在则添加,并返回null;否则不写入,返回null
     */
    public static SwitchData putModuleSwitchData(String moduleKey, SwitchData switchData) {
        // Writes only into a map that already holds at least one entry, so a single key cannot
        // seed the cache; until putModuleSwitchBeans has stored something, this returns null and
        // switchData is dropped.
        if (moduleSwitchData != null && !moduleSwitchData.isEmpty() && !TextUtils.isEmpty(moduleKey)) {
            return moduleSwitchData.put(moduleKey, switchData);
        } else {
            return null;
        }
    }

    /**
     * 老数据
     */
    @Deprecated
    public static SwitchDate getSwitchDate(String key) {
        if (switchDates != null && !switchDates.isEmpty() && !TextUtils.isEmpty(key)) {
            return switchDates.get(key);
        } else {
            return null;
        }
    }

    /**
     * 老数据
     */
    @Deprecated
    public static Map<String, SwitchDate> getSwitchDates() {
        if (switchDates == null) {
            // The new empty map is not assigned to switchDates, so entries added to it never reach
            // the cache.
            return new HashMap<>();
        } else {
            return switchDates;
        }
    }

    /**
     * Base URL that both presenters append their request paths to, such as
     * switch/getFunctions.do?.
     */
    public static String getSwitchServiceUrl() {
        return Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.mgmt);
    }

    /**
     * Returns "EPP_ANDROID" for package com.mivaro.mobile.epa, "SN_ANDROID" for any other package,
     * and null for a null context.
     */
    public static String getAppSourceType(Context context) {
        if (context == null) {
            return null;
        } else {
            String type = "SN";
            if ("com.mivaro.mobile.epa".equals(context.getPackageName())) {
                type = "EPP";
            }
            return type + "_ANDROID";
        }
    }

    /**
     * 旧数据的方式,将Map格式的数据添加到本地缓存中
     */
    @Deprecated
    public static synchronized void putSwitchDates(Map<String, JSONObject> switchData) {
        if (switchData == null || switchData.isEmpty()) {
            return;
        }
        //一个Map为空的引用,用来存储数据
        Map<String, JSONObject> map = new HashMap<String, JSONObject>();
        //传入的数据复制到该Map中
        map.putAll(switchData);

        if (switchDates == null) {
            switchDates = new HashMap<String, SwitchDate>();
        }

        // Each JSON entry becomes a SwitchBean tagged with its map key; a key already cached is
        // replaced, and cached keys absent from the input keep their old value.
        for (String key : map.keySet()) {
            JSONObject jsonObject = map.get(key);
            SwitchBean swithBean = new SwitchBean(jsonObject);
            swithBean.setModuleKey(key);
            switchDates.put(key, swithBean);
        }
    }

    /**
     * 旧数据的方式
     */
    @Deprecated
    public static SwitchData getLegacySwitchData(String key) {
        if (legacySwitchData != null && !legacySwitchData.isEmpty() && !TextUtils.isEmpty(key)) {
            return legacySwitchData.get(key);
        } else {
            return null;
        }
    }

    @Deprecated
    public static synchronized void putLegacySwitchData(Map<String, SwitchData> data) {
        // Null or empty input is ignored; otherwise putAll overwrites matching keys and adds new
        // ones.
        if (data != null && !data.isEmpty()) {
            if (legacySwitchData == null) {
                legacySwitchData = new HashMap<>();
            }
            legacySwitchData.putAll(data);
        }
    }

    /**
     * 将Map格式的数据添加到本地缓存中
     */
    @Deprecated
    public static synchronized void putLegacyModuleSwitchBeans(Map<String, JSONObject> switchData) {
        if (switchData == null || switchData.isEmpty()) {
            return;
        }
        //一个Map为空的引用,用来存储数据
        Map<String, JSONObject> map = new HashMap<String, JSONObject>();
        //传入的数据复制到该Map中
        map.putAll(switchData);

        if (legacySwitchData == null) {
            legacySwitchData = new HashMap<>();
        }

        // Same steps as putSwitchDates, but builds ModuleSwitchBean values into legacySwitchData,
        // with the map key set as each bean's module key.
        for (String key : map.keySet()) {
            JSONObject jsonObject = map.get(key);
            ModuleSwitchBean bean = new ModuleSwitchBean(jsonObject);
            bean.setModuleKey(key);
            legacySwitchData.put(key, bean);
        }
    }

    /**
     * 将Map格式的数据添加到本地缓存中
     */
    public static synchronized void putModuleSwitchBeans(Map<String, List<ModuleSwitchBean>> switchData) {
        if (switchData == null || switchData.isEmpty()) {
            return;
        }
        //一个Map为空的引用,用来存储数据
        Map<String, List<ModuleSwitchBean>> map = new HashMap<>();
        //传入的数据复制到该Map中
        map.putAll(switchData);

        if (moduleSwitchData == null) {
            moduleSwitchData = new HashMap<>();
        }
        // Group keys are discarded: beans from all groups land in one flat map under
        // getModuleKey(), so a key repeated across groups keeps whichever bean is visited last in
        // HashMap order, and a null group list throws NullPointerException.
        for (String key : map.keySet()) {
            List<ModuleSwitchBean> groupSwitches = map.get(key);
            for(ModuleSwitchBean bean : groupSwitches){
                moduleSwitchData.put(bean.getModuleKey(), bean);
            }
        }
    }

    /**
     * 根据key获取到对应的开关数据
     */
    public static SwitchData getModuleSwitchData(String key) {
        // A key stored with a null value and an absent key both yield null.
        if (moduleSwitchData != null && !moduleSwitchData.isEmpty() && !TextUtils.isEmpty(key)
                && moduleSwitchData.containsKey(key)) {
            return moduleSwitchData.get(key);
        } else {
            return null;
        }
    }
}

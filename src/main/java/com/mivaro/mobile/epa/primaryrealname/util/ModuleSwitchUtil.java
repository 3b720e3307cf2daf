/*
 * Holds server-supplied feature switches in a static map keyed by module key and answers on/off
 * questions from it. Until initSwitches has stored entries, every lookup returns null and each
 * check falls back to its own default.
 */
package com.mivaro.mobile.epa.primaryrealname.util;

import android.widget.CheckBox;

import com.mivaro.mobile.epa.switchmodule.model.ModuleSwitchBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * [开关匹配工具类]<br/>
 */
public class ModuleSwitchUtil {
    /**
     * 功能开关状态
     */
    public static Map<String, ModuleSwitchBean> switchMap;

    public static ModuleSwitchBean getModuleSwitch(String key) {
        // Returns null for an unset or empty map as well as for an absent key.
        return !(switchMap == null || switchMap.isEmpty()) ? switchMap.get(key) : null;
    }

    public static boolean isNoCardSignEnabled() {
        // Enabled by default: only a stored switch whose status is exactly "close" turns it off.
        return getModuleSwitch("PRN_NoCardSign") == null || !"close".equals(getModuleSwitch("PRN_NoCardSign").getModuleStatus());
    }

    /**
     * 协议checkbox默认勾选逻辑
     */
    public static void checkProtocolBox(CheckBox mCbProtocol) {
        if (getModuleSwitch("PRNProtocolSwitch") != null
                && "open".equals(getModuleSwitch("PRNProtocolSwitch").getModuleStatus())) {
            // Only ever checks the box; an absent or closed switch leaves it as it was.
            mCbProtocol.setChecked(true);
        }
    }

    public static void initSwitches(List<ModuleSwitchBean> switchs) {
        // The list must not be null; an empty one leaves the map untouched. Entries merge into the
        // map, so a repeated key keeps the last bean and earlier keys stay.
        if (switchs.isEmpty()) {
            return;
        }

        if (switchMap == null) {
            switchMap = new HashMap<String, ModuleSwitchBean>();
        }
        for (ModuleSwitchBean module : switchs) {
            if (switchMap != null) {
                switchMap.put(module.getModuleKey(), module);
            }
        }
    }

    /**
     * 强制设置密码开关
     * @return
     */
    public static boolean isForcePwdSet() {
        // Off by default: needs the switch present with status exactly "open".
        return getModuleSwitch("PRNForcePwdSet") != null && "open".equals(getModuleSwitch("PRNForcePwdSet").getModuleStatus());
    }
}

/*
 * Holds module switches keyed by module key, filled by setProperties and queried to decide whether
 * the ID-card album and fill-info OCR features are on.
 */
package com.mivaro.mobile.epa.heshenloan.Utils;

import com.mivaro.mobile.epa.switchmodule.model.ModuleSwitchBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HSLoanSwitchUitl {

    public static final String IDCARD_ALBUM = "HS_idcardAlbum";
    public static final String FILLINFO_OCR = "HS_fillinfoOcr";
    public static Map<String, ModuleSwitchBean> switchBeanMap;

    public static ModuleSwitchBean getSwitchBean(String key) {
        if (switchBeanMap == null || switchBeanMap.isEmpty())
            return null;
        return switchBeanMap.get(key);
    }

    public static void setProperties(List<ModuleSwitchBean> moduleSwitchBeanList) {
        // An empty list leaves the existing map untouched; the list must not be null.
        if (moduleSwitchBeanList.isEmpty())
            return;

        if (switchBeanMap == null)
            switchBeanMap = new HashMap<>();

        // Beans merge into the map, and a bean whose key already exists replaces the earlier one.
        for (ModuleSwitchBean switchBean : moduleSwitchBeanList) {
            if (null != switchBeanMap) {
                switchBeanMap.put(switchBean.getModuleKey(), switchBean);
            }
        }
    }

    public static boolean fillinfoOcrAvaible() {
        // A feature is available unless its switch exists with status exactly "close", so a
        // missing switch or an empty map means enabled.
        return getSwitchBean(FILLINFO_OCR) == null || !"close".equals(getSwitchBean(FILLINFO_OCR).getModuleStatus());
    }

    public static boolean albumAvaible() {
        return getSwitchBean(IDCARD_ALBUM) == null || !"close".equals(getSwitchBean(IDCARD_ALBUM).getModuleStatus());
    }
}

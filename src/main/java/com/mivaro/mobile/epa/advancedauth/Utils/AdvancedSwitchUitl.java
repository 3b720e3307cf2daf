/*
 * Keeps a static map of module switch beans keyed by module key. setProperties fills the map and
 * getSwitchBean reads it to decide UI defaults, such as the protocol checkbox and whether album
 * picking is allowed. Reads made before setProperties see no beans and fall back to each method's
 * default.
 */
package com.mivaro.mobile.epa.advancedauth.Utils;

import android.widget.CheckBox;

import com.mivaro.mobile.epa.switchmodule.model.ModuleSwitchBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 高级认证模块开关配置
 */
public class AdvancedSwitchUitl {

    public static Map<String, ModuleSwitchBean> switchBeans;

    public static final String PROTOCAL = "ARNProtocolSwitch";
    public static final String IDCARD_ALBUM = "idcardAlbum";
    /**
     * 初始化协议勾选状态
     */
    public static void initProtocalCheck(CheckBox protocolCheckBox) {
        // Only ever checks the box. When the switch is missing or not exactly "open", the box
        // keeps its current state.
        if(getSwitchBean(PROTOCAL) != null && "open".equals(getSwitchBean(PROTOCAL).getModuleStatus())){
            protocolCheckBox.setChecked(true);
        }
    }

    public static ModuleSwitchBean getSwitchBean(String key){
        // A null map and an empty map both count as no switches, so callers get null.
        if( switchBeans != null && !switchBeans.isEmpty()){
            return  switchBeans.get(key);
        }else {
            return null;
        }
    }

    /**
     * 四要素页面身份证识别、选择图片过滤状态开关
     * @return 开关未关闭时返回true
     */
    public static boolean albumAvaible(){
        // Defaults to true when the switch is absent; only an exact "close" status disables album
        // picking.
        if(getSwitchBean(IDCARD_ALBUM) != null ){
            if("close".equals(getSwitchBean(IDCARD_ALBUM).getModuleStatus())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 初始化开关数据
     */
    public static void setProperties(List<ModuleSwitchBean> beans){

        // An empty list leaves any earlier map untouched. A null list would throw here.
        if (beans.isEmpty()) return;
        if(switchBeans == null) {
            switchBeans = new HashMap<>();
        }
        // Merges into the existing map, so a later bean with the same key replaces the earlier
        // one.
        for (ModuleSwitchBean bean : beans) {
            if(switchBeans != null){
                switchBeans.put(bean.getModuleKey(), bean);
            }

        }
    }
}

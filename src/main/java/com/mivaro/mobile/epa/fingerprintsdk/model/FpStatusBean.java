/*
 * Holds a fingerprint status reply. The superclass constructor takes the JSON and a key, then four
 * string fields are read from its result object and exposed through IFpStatusBean. The no-argument
 * constructor leaves every field null, and setResponseCode fills the inherited code.
 */
package com.mivaro.mobile.epa.fingerprintsdk.model;

import com.mivaro.mobile.epa.NetworkKits.net.basic.SingleDecryptNetworkBean;
import com.mivaro.mobile.epa.kits.utils.GetJsonAttributeUtil;

import org.json.JSONObject;

public class FpStatusBean extends SingleDecryptNetworkBean implements IFpStatusBean {

    public String ftrSwitchStatus;//总开关设置是否含省密
    public String isOpen;//当前设备是否已开启指纹
    public String token;
    public String lastUpdateTime;

    public FpStatusBean() {
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * Each field is looked up by the same name it has in the JSON.
     */
    public final void parseFields(JSONObject object) {
        ftrSwitchStatus = GetJsonAttributeUtil.getString(object, "ftrSwitchStatus");
        isOpen = GetJsonAttributeUtil.getString(object, "isOpen");
        token = GetJsonAttributeUtil.getString(object, "token");
        lastUpdateTime = GetJsonAttributeUtil.getString(object, "lastUpdateTime");
    }

    @Override
    public String getFtrSwitchStatus() {
        return ftrSwitchStatus;
    }

    @Override
    public String getIsOpen() {
        return isOpen;
    }

    @Override
    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    @Override
    public String getResponseCode() {
        return super.getResponseCode();
    }

    @Override
    public String getToken() {
        return token;
    }

    public FpStatusBean(JSONObject jsonObject, String key) {
        super(jsonObject,key);
        // Reads the result object that the superclass constructor has already prepared from
        // jsonObject and key.
        JSONObject object = getResult();
        parseFields(object);
    }
}

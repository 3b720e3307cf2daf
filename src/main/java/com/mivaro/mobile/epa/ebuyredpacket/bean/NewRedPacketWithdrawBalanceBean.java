/*
 * Reads the withdrawable red packet amount from a response, after EPABean has handled the same
 * object.
 */
package com.mivaro.mobile.epa.ebuyredpacket.bean;

import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询可提现金额
 */
public class NewRedPacketWithdrawBalanceBean extends EPABean {

    public String hbAmount;  //可提现金额


    public NewRedPacketWithdrawBalanceBean(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public void setProperties(JSONObject jsonObj) throws JSONException {
        super.setProperties(jsonObj);
        if(jsonObj != null) {
            // The amount is kept as the received text and not parsed; a missing key gives an empty
            // string.
            hbAmount = jsonObj.optString("hbAmount");
        }
    }
}

/*
 * Maps one chargeList entry onto display fields after EPABean handles the object, and prefixes the
 * amount with a sign chosen by the direction flag.
 */
package com.mivaro.mobile.epa.ebuyredpacket.bean;

import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;

import org.json.JSONException;
import org.json.JSONObject;

public class NewRedPacketDetailItemBean extends EPABean {
   //金额
    public String detailAmount;
    //状态
    public String detailStatus;
    //类型（收入，支出）
    public String detailType;
    //类型名称 eg:红包提现
    public String redPkgType;
    //时间
    public String detailTime;
    //订单号
    public String orderNo;
    //摘要
    public String briefCode;
    //余额
    public String balAmount;

    public NewRedPacketDetailItemBean(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public void setProperties(JSONObject jsonObj) throws JSONException {
        super.setProperties(jsonObj);
        // With a null object, every field stays unset.
        if(jsonObj != null) {
            detailAmount =  jsonObj.optString("amount");
            detailType = jsonObj.optString("ioFlag");
            detailStatus = jsonObj.optString("chargeStatusCN");
            redPkgType = jsonObj.optString("redPacketTypeName");
            detailTime = jsonObj.optString("chargeTime");
            orderNo = jsonObj.optString("orderNo");
            briefCode = jsonObj.optString("briefCode");
            balAmount = jsonObj.optString("balAmount");
            // optString returns the text "null" for a JSON null value, so this turns a null
            // balance into an empty string.
            if ("null".equals(balAmount)){
                balAmount="";
            }
            // ioFlag "0" prefixes "+" and "1" prefixes "-", so amount "5.00" with ioFlag "1"
            // becomes "-5.00"; any other flag leaves the amount without a sign.
            if ("0".equals(detailType)) {
                detailAmount = "+"+detailAmount;
            } else if ("1".equals(detailType)) {
                detailAmount = "-"+detailAmount;
            }
        }
    }
}

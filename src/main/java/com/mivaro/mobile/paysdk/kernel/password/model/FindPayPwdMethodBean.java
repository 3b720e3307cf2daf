/*
 * Parses a find-payment-password reply. The top-level responseCode, responseMsg and
 * symmetryDecryptType are read first. The responseData string is then decrypted with that type and
 * parsed as JSON for the quickCard and sendSMS flags and, for quick cards, a list of bank name and
 * card number pairs. Parsing runs inside the BasicModel constructor, so a JSONException stops it
 * midway and later fields keep their defaults. Setters let callers override parsed values.
 */
package com.mivaro.mobile.paysdk.kernel.password.model;

import android.text.TextUtils;

import com.mivaro.mobile.paysdk.kernel.utils.JsonUtils;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPayPwdMethodBean extends BasicModel {
    private JSONObject jsonObject;
    private String responseCode;
    private String responseMsg;
    private String symmetryDecryptType;
    private boolean isQuickCard;
    private boolean isSendSMS;
    private JSONArray quickPayAuthInfo;
    /**
     * Null unless the decrypted data has quickCard true; it is then a list, possibly empty.
     */
    private ArrayList<CardBinItemInfo> cardBinItemList;
    private String hidePhone;
    private JSONObject responseData;
    /**
     * The decrypted payload. It stays null when responseData is absent or empty, and
     * hasFindMethodFlags checks for that.
     */
    private JSONObject dataJson;
    private String smsValidateType;

    public FindPayPwdMethodBean(JSONObject jsonObject){
        super(jsonObject);
    }

    public ArrayList<CardBinItemInfo> getCardBinItemList() {
        return cardBinItemList;
    }

    public String getHidePhone()
    {
        return hidePhone;
    }
    public boolean getIsQuickCard(){ return isQuickCard; }

    public boolean getIsSendSMS(){
        return isSendSMS;
    }

    /**
     * Whether the reply carried both the quickCard and the sendSMS flag; a missing flag reads as
     * false above.
     */
    public boolean hasFindMethodFlags() {
        return dataJson != null && !dataJson.isNull("quickCard") && !dataJson.isNull("sendSMS");
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public String getSmsValidateType() {
        return smsValidateType;
    }

    public String getSymmetryDecryptType() {
        return symmetryDecryptType;
    }

    public void setHidePhone(String hidePhone) {
        this.hidePhone = hidePhone;
    }
    public void setIsQuickCard(boolean isQuickCard){ this.isQuickCard = isQuickCard; }

    public void setIsSendSMS(boolean isSendSMS){
        this.isSendSMS = isSendSMS;
    }

    @Override
    public void setProperties(JSONObject jo) throws JSONException {
        // isNull is true for a missing key and for a JSON null alike, so either case leaves the
        // field null.
        if(!jo.isNull("responseCode")){
            this.responseCode =  JsonUtils.getString(jo, "responseCode");
        }
        if(!jo.isNull("responseMsg")){
            this.responseMsg =  JsonUtils.getString(jo, "responseMsg");
        }
        // Must be read before responseData, because symDecrypt below is given this type; if the
        // key is absent, null is passed.
        if(!jo.isNull("symmetryDecryptType")) {
            this.symmetryDecryptType = JsonUtils.getString(jo, "symmetryDecryptType");
        }
        if(!jo.isNull("responseData")){
            String responseDataStr = JsonUtils.getString(jo, "responseData");
            // An empty string skips decryption, and dataJson stays null.
            if (!TextUtils.isEmpty(responseDataStr)) {
                responseDataStr = SdkEncrypt.symDecrypt(responseDataStr, 0, symmetryDecryptType);
                LogUtils.d("CashierBean responseData", responseDataStr);
                // Throws JSONException if the decrypted text is not a JSON object; the constructor
                // catches it, so both flags stay false.
                dataJson = new JSONObject(responseDataStr);
            }

            // empty response data leaves nothing to parse
            if (dataJson != null) {
                if(!dataJson.isNull("quickCard")){
                    this.isQuickCard =  JsonUtils.getBoolean(dataJson, "quickCard");
                    if(this.isQuickCard == true){
                        cardBinItemList = new ArrayList<>();
                        // getJSONArray throws when the key is missing or is not an array, which
                        // aborts before sendSMS is read. For example,
                        // {"quickCard":true,"sendSMS":true} gives isQuickCard true, an empty
                        // cardBinItemList and isSendSMS false.
                        quickPayAuthInfo = dataJson.getJSONArray("quickPayAuthInfo");
                        for(int k=0; k<quickPayAuthInfo.length(); k++){
                            // An element that is not an object throws ClassCastException, which
                            // the BasicModel constructor does not catch.
                            JSONObject jsonTemp = (JSONObject)quickPayAuthInfo.get(k);
                            // A missing bankName or cardNo throws JSONException; cards added
                            // before it stay in the list.
                            CardBinItemInfo cardBinItemInfo = new CardBinItemInfo(jsonTemp.getString("bankName"), jsonTemp.getString("cardNo"));
                            cardBinItemList.add(cardBinItemInfo);
                        }
                    }
                }

                if(!dataJson.isNull("sendSMS")){
                    this.isSendSMS =  JsonUtils.getBoolean(dataJson, "sendSMS");
                }
            }

        }
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public void setSmsValidateType(String smsValidateType) {
        this.smsValidateType = smsValidateType;
    }

    public void setSymmetryDecryptType(String symmetryDecryptType) {
        this.symmetryDecryptType = symmetryDecryptType;
    }
}

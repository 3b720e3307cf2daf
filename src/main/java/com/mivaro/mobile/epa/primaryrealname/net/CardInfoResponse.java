/*
 * Turns a card lookup reply into a CardInfo object. Code and message are read leniently, but most
 * card fields use getString, so one missing required key throws. The constructor catches and logs
 * that exception, leaving cardInfo created but filled only up to the failing key.
 */
package com.mivaro.mobile.epa.primaryrealname.net;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CardInfoResponse {

    public String responseCode;
    public String responseMsg;

    public CardInfo cardInfo;

    public CardInfoResponse(JSONObject src) {
        try {
            parse(src);
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
    }


    public void parse(JSONObject src) throws JSONException {
        if (src == null) {
            return;
        }

        responseCode = src.optString("responseCode");
        responseMsg = src.optString("responseMsg");

        // cardInfo is created before any required key is read, so after a parse failure it is
        // non-null but partly filled. With a null source it stays null.
        cardInfo = new CardInfo();

        cardInfo.cardType = src.getString("cardType");
        cardInfo.bankIconPath = src.getString("bankIconPath");
        cardInfo.bankName = src.getString("bankName");
        cardInfo.rcsCode = src.getString("rcsCode");

        // The viewInfo values are ignored, and each flag only records whether its key is present.
        // For example, a viewInfo holding only CVV2 sets hasCvv2 true and the other four flags
        // false.
        if (src.has("viewInfo")) {
            JSONObject viewInfo = src.getJSONObject("viewInfo");
            cardInfo.hasCvv2 = viewInfo.has("CVV2");
            cardInfo.hasCellPhone = viewInfo.has("cellPhone");
            cardInfo.hasExpirationYear = viewInfo.has("expirationYear");
            cardInfo.hasFullName = viewInfo.has("fullName");
            cardInfo.hasCredentials = viewInfo.has("credentials");
        }

        // dealInfo is optional, but once it is present both dealName and dealURL are required.
        if (src.has("dealInfo")) {
            JSONObject dealInfo = src.getJSONObject("dealInfo");
            cardInfo.dealName = dealInfo.getString("dealName");
            cardInfo.dealUrl = dealInfo.getString("dealURL");
        }

        cardInfo.payChannelCode = src.getString("payChannelCode");
        cardInfo.payTypeCode = src.getString("payTypeCode");
        cardInfo.providerCode = src.getString("providerCode");
        cardInfo.bankCardName = src.getString("bankCardName");
        cardInfo.cardType = src.getString("cardType");
        // bankCode and hasBindQuickpay fall back to an empty string when missing, so their absence
        // never aborts the parse.
        cardInfo.bankCode = src.optString("bankCode");

        cardInfo.hasBindQuickpay = src.optString("hasBindQuickpay");

    }


    /**
     * Serializable so a parsed card can be carried in an Intent or Bundle. Fields not set by parse
     * above stay null.
     */
    public static class CardInfo implements Serializable {
        public String cardType;
        public String bankIconPath;
        public String bankName;
        public String rcsCode;
        public boolean hasCvv2;
        public boolean hasCellPhone;
        public boolean hasExpirationYear;
        public boolean hasFullName;
        public boolean hasCredentials;
        public String dealName;
        public String dealUrl;
        public String payChannelCode;
        public String payTypeCode;
        public String providerCode;
        public String bankCardName;
        public String bankLevel;
        public String bankCode;
        public String bankAlias;
        public String cardId;
        public String cardStatus;
        public String hasBindQuickpay;

    }



}

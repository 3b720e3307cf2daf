/*
 * Sends the two bank-card requests of the add-card flow through QPayBankCardNetHelper and returns
 * each response to a listener the caller supplies. sendNewAddCardRequest posts the order
 * identifiers as request 1045 and expects a NoCardResponseInfoBean. sendCardValidateRequest posts
 * the order, the chosen card entry, the holder's identity and optional face-check results as
 * request 1046 and expects a NoCardBankSuccessBean. The manager does not read responses; it only
 * builds bundles and keeps the latest helper of each kind in a field.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.service;

import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.NoCardBankSuccessBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.NoCardRcsList;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.NoCardResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.qpayfirst.net.QPayBankCardNetHelper;

/**
 * 添加银行卡service
 */

public class PayAddCardManager {

    /**
     * Replaced on each validation call, so it holds the helper of the latest request.
     */
    public SdkNetDataHelperBuilder<NoCardBankSuccessBean> validateCardHelper;

    public SdkNetDataHelperBuilder<NoCardResponseInfoBean> addCardHelper;

    /**
     * orderInfo must be non-null; its values go into the bundle as they are, nulls included.
     */
    public void sendNewAddCardRequest(OrderInfoBean orderInfo,  NetDataListener<CashierBean> listener){
        addCardHelper = new QPayBankCardNetHelper<>();
        Bundle bundle = new Bundle();
        bundle.putString("payOrderId", orderInfo.getPayOrderId());
        bundle.putString("orderType", orderInfo.getOrderType());
        bundle.putStringArray("merchantOrderIds", orderInfo.getMerchantOrderIds());
        addCardHelper.sendNetRequest(bundle, 1045, listener, NoCardResponseInfoBean.class);

    }
    /**
     * mRcsList, the chosen card entry, supplies the channel and card-type codes; isNeedOtpDialog
     * is sent under the key checkSignStatus.
     */
    public void sendCardValidateRequest(String faceCheckToken, String faceCheckSerialNo,
                                        OrderInfoBean orderInfo, NoCardRcsList mRcsList,
                                        String userName, String cardCode, boolean isNeedOtpDialog, boolean isCashierNewBindCard,
                                        NetDataListener<CashierBean> listener){
        validateCardHelper = new QPayBankCardNetHelper<>();
        Bundle validateBundle = new Bundle();
        validateBundle.putString("payOrderId", orderInfo.getPayOrderId());
        validateBundle.putString("orderType", orderInfo.getOrderType());
        validateBundle.putStringArray("merchantOrderIds", orderInfo.getMerchantOrderIds());
        validateBundle.putString("rcsCode", mRcsList.getRcsCode());
        validateBundle.putString("providerCode", mRcsList.getProviderCode());
        validateBundle.putString("payTypeCode", mRcsList.getPayTypeCode());
        validateBundle.putString("payChannelCode", mRcsList.getPayChannelCode());
        validateBundle.putBoolean("checkSignStatus", isNeedOtpDialog);
        // Face-check token and serial number are always sent, as empty strings when the shorter
        // overload is used.
        validateBundle.putString("faceToken", faceCheckToken);
        validateBundle.putString("faceSerialNo", faceCheckSerialNo);
        validateBundle.putString("name", userName);
        validateBundle.putString("idNo", cardCode);
        // idType is always sent as "01", whatever identity value is passed.
        validateBundle.putString("idType", "01");
        validateBundle.putString("cardType", mRcsList.getCardType());
        //true - 收银台 false-支付管家
        if (isCashierNewBindCard) {
            validateBundle.putString("cashierType", "1");
        } else {
            validateBundle.putString("cashierType", "0");
        }
        validateCardHelper.sendNetRequest(validateBundle, 1046, listener, NoCardBankSuccessBean.class);
    }

    /**
     * Overload for flows without a face check: it passes empty strings for the face token and
     * serial number and leaves every other argument unchanged.
     */
    public void sendCardValidateRequest(
                                        OrderInfoBean orderInfo, NoCardRcsList mRcsList,
                                        String userName, String cardCode, boolean isNeedOtpDialog, boolean isCashierNewBindCard,
                                        NetDataListener<CashierBean> listener){

        sendCardValidateRequest("", "", orderInfo, mRcsList,userName,cardCode,isNeedOtpDialog,isCashierNewBindCard,listener);
    }
}

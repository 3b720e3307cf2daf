/*
 * Requests the borrower agreement for a loan and opens its page. getLoanProtocol shows a progress
 * dialog and sends the caller's bundle as request 1035. On a "0000" response it starts
 * WapViewActivity with the returned URL; a null response or any other code shows a toast instead.
 * The manager is a lazily created shared instance and keeps no other state.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.LoanProtocol;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkProtocolQueNetHelper;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.wapview.WapViewActivity;

/**
 * 借款人协议
 */

public class LoanProtocolManager {

    public static LoanProtocolManager instance;

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static LoanProtocolManager getInstance(){
        if (instance ==null){
            instance = new LoanProtocolManager();
        }
        return instance;
    }

    public void getLoanProtocol(Activity activity, Bundle loanpurateBundle){

        ProgressView.getInstance().showDilaogProgressView(activity,null);
        SdkProtocolQueNetHelper<LoanProtocol> netHelper = new SdkProtocolQueNetHelper<>();
        netHelper.sendNetRequest(loanpurateBundle, 1035, new NetDataListener<CashierBean>() {
            @Override
            public void onUpdate(CashierBean cashierBean) {
                // When the activity is null or destroyed the callback ends here, before the
                // progress view is dismissed and before any toast or navigation.
                if (activity==null|| ActivityUtil.isActivityDestory(activity)){
                    return;
                }
                ProgressView.getInstance().dismissProgress();
                if (cashierBean == null) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                } else {
                    // The response data is cast here but read only on the success branch.
                    LoanProtocol loanProtocol = (LoanProtocol) cashierBean.getResponseData();
                    String responseCode = cashierBean.getResponseCode();
                    if ("0000".equals(responseCode)) {
                        Intent purIntent = new Intent(activity, WapViewActivity.class);
                        purIntent.putExtra("url", loanProtocol.getUrl());
                        // protolTag is passed to WapViewActivity together with the URL as a
                        // boolean extra.
                        purIntent.putExtra("protolTag", true);
                        activity.startActivity(purIntent);
                    } else {
                        ToastUtil.showMessage(cashierBean.getResponseMsg());
                    }
                }

            }
        }, LoanProtocol.class);

    }
}

/*
 * Hosts PaySuccessFragment after a payment and hands it the intent extras as its arguments. Both
 * the system back key and the head's left button leave the SDK with a SUCCESS result instead of
 * only closing this screen. Pending requests of its QPayNetHelper are cancelled on destroy.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.qpayfirst.net.QPayNetHelper;

/**
 * 支付完成界面
 */
public class PaySuccessActivity extends BaseActivity {
    private Bundle arguments;

    private QPayNetHelper netHelper;

    @Override
    public void onBackPressed() {
        SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getIntent().getExtras();
        netHelper = new QPayNetHelper();

        setHeadLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
            }
        });

        Fragment fragment = new PaySuccessFragment();
        fragment.setArguments(arguments);
        initFragment(fragment);

    }

    @Override
    public void onDestroy() {
        if (netHelper != null) {
            netHelper.cancelPendingRequests();
        }
        super.onDestroy();
    }
}

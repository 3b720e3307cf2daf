package com.mivaro.mobile.paysdk.pay.sdklogin.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

/**
 * The cashier's own login (password or SMS tab, SdkLoginTabFragment), opened when the cashier's
 * session asks for one. Leaving it without logging in ends the SDK with ABORT.
 */
public class SdkLoginTabActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = new SdkLoginTabFragment();
        fragment.setArguments(getIntent().getExtras());
        initFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
    }
}

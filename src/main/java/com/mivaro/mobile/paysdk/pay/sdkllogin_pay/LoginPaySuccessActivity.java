package com.mivaro.mobile.paysdk.pay.sdkllogin_pay;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

/**
 * After a paid order, offers to bind the account for convenient pay (LoginPaySuccessFragment).
 * The payment is complete, so back leaves the SDK with SUCCESS.
 */
public class LoginPaySuccessActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = new LoginPaySuccessFragment();
        fragment.setArguments(getIntent().getExtras());
        initFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
    }
}

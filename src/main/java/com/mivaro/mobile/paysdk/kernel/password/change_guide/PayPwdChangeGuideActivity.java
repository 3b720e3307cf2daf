/*
 * Hosts the password-change guide screen: it sets the title, shows PayPwdChangeGuideFragment, and
 * sends the back button to the manager as an aborted result.
 */
package com.mivaro.mobile.paysdk.kernel.password.change_guide;

import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;

/**
 * 密码重置
 */
public class PayPwdChangeGuideActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHeadTitle(R.string.paysdk_change_pwd_title);
        initFragment(new PayPwdChangeGuideFragment(), PayPwdChangeGuideFragment.class.getSimpleName());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so whatever closes this screen on back happens inside
        // the manager's finish.
        PayPwdChangeGuideManager.getInstance().finish(KernelConfig.SDKResult.ABORT);
    }

}

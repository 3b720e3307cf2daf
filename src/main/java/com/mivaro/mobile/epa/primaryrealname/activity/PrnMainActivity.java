/*
 * Hosts the bank-card entry step of real-name verification. An "activated" flag tells the fragment
 * whether the user's info is already complete. The back key is blocked during the final forced
 * password step.
 */
package com.mivaro.mobile.epa.primaryrealname.activity;

import android.os.Bundle;

import com.mivaro.mobile.epa.primaryrealname.base.FragmentHostActivity;
import com.mivaro.mobile.epa.primaryrealname.bankcard.BankCardInputFragment;
import com.mivaro.mobile.epa.primaryrealname.util.ModuleSwitchUtil;
import com.mivaro.mobile.epa.primaryrealname.util.RealNameConfig;

/**
 * <p/>
 * 实名认证主页面，通过展示银行卡展示页面区分激活和开通。
 */
public class PrnMainActivity extends FragmentHostActivity {

    @Override
    public void initContent() {
        if (RealNameConfig.getUserInfoProvider() == null) {
            finish();
            return;
        }

        // Both branches add the same fragment; the only difference is the flag, which always
        // equals isUserInfoFull().
        if (RealNameConfig.getUserInfoProvider().isUserInfoFull()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("activated", true);
            addFragment(new BankCardInputFragment(), bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("activated", false);
            addFragment(new BankCardInputFragment(), bundle);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed only when forced password setting is on, a set-password fragment
        // (either variant) is attached, and PrnAuthSuccessFragment is not; once the success
        // fragment appears, back works again.
        if (ModuleSwitchUtil.isForcePwdSet() && (getFragmentManager().
                findFragmentByTag("PrnSetPayPasswordFragment") != null ||
                getFragmentManager().findFragmentByTag("PrnSetPayPasswordNewFragment") != null) &&
                getFragmentManager().findFragmentByTag("PrnAuthSuccessFragment") == null) {
            // 强制设密的最后环节，禁止返回
            return;
        }
        super.onBackPressed();
    }
}

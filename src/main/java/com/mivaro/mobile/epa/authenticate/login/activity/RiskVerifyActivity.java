/*
 * Risk-check page that chooses a phone or a document verification fragment from the "VERIFY_TYPE"
 * extra. initData picks the class before initView shows it, which follows onCreate's fixed order.
 * Back forwards to the fragment and also cancels authentication when this is the last tracked
 * page.
 */
package com.mivaro.mobile.epa.authenticate.login.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.epa.authenticate.login.fragment.RiskVerifyPaperFragment;
import com.mivaro.mobile.epa.authenticate.login.fragment.RiskVerifyPhoneFragment;
import com.mivaro.mobile.epa.authenticate.login.manager.ActivityManager;
import com.mivaro.mobile.epa.authenticate.login.manager.AuthLoginManager;
import com.mivaro.mobile.epa.authenticate.login.utils.StringUtils;

/**
 * usage: 风控验证页面，按验证类型选择手机或证件验证
 */
public class RiskVerifyActivity extends ContainerActivity {

    public String verifyType;
    public Class verifyFragmentClass;

    public final void cancelIfLastPage() {
        // ActivityManager holds one entry per live container page, so a size of 1 or less means no
        // other page remains.
        if (ActivityManager.size() <= 1) {
            AuthLoginManager.cancel();
        }
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            verifyType = bundle.getString("VERIFY_TYPE");
            // finish() does not return early, so a fragment class is still chosen and shown below.
            if (TextUtils.isEmpty(verifyType)) {
                finish();
            }
        }

        // "PHONE" selects the phone fragment; any other value, an empty type or a missing bundle
        // (verifyType stays null) selects the document fragment.
        if (StringUtils.equals(verifyType, "PHONE")) {
            verifyFragmentClass = RiskVerifyPhoneFragment.class;
        } else {
            verifyFragmentClass = RiskVerifyPaperFragment.class;
        }
    }

    @Override
    public void initView() {
        super.initView();
        // The superclass already tried the "fragment" extra; this call replaces whatever it put in
        // the container.
        startFragment(verifyFragmentClass, getIntent().getExtras());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancelIfLastPage();
    }

}

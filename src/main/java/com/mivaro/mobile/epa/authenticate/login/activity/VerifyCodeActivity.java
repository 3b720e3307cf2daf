/*
 * Verification-code page that skips the superclass initView and shows only the title bar, its
 * title and the code fragment.
 */
package com.mivaro.mobile.epa.authenticate.login.activity;

import com.mivaro.mobile.epa.authenticate.login.R;
import com.mivaro.mobile.epa.authenticate.login.fragment.VerifyCodeFragment;

/**
 * 输入验证码
 *
 */
public class VerifyCodeActivity extends ContainerActivity {
    @Override
    public void initView() {
        initBar();
        setTitleText(R.string.authenticate_login_bind_verify_title);
        startFragment(VerifyCodeFragment.class, getIntent().getExtras());
    }
}

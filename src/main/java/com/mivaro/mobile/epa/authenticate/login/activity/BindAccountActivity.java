/*
 * Container page for account binding that picks one of two bind fragments from the launch extras
 * and cancels the pending authentication whenever back is pressed.
 */
package com.mivaro.mobile.epa.authenticate.login.activity;

import android.view.View;

import com.mivaro.mobile.epa.authenticate.login.R;
import com.mivaro.mobile.epa.authenticate.login.fragment.BindAccountFragment;
import com.mivaro.mobile.epa.authenticate.login.fragment.BindInputFragment;
import com.mivaro.mobile.epa.authenticate.login.manager.AuthLoginManager;

/**
 * 账号绑定认证activity
 */
public class BindAccountActivity extends ContainerActivity {

    public final String pageExtraKey = "to_page";
    public final String notMyAccountPage = "page_not_my_account";

    public final void cancelAuthentication() {
        AuthLoginManager.cancel();
    }

    @Override
    public void initView() {
        super.initView();
        setTitleText(R.string.authenticate_login_input_title);
        // Only a "to_page" extra equal to "page_not_my_account" selects the input fragment; a
        // missing intent, missing extras or any other value selects the account fragment.
        if (getIntent() != null && getIntent().getExtras() != null && notMyAccountPage.equals(getIntent().getExtras().getString(pageExtraKey))) {
            startFragment(BindInputFragment.class, getIntent().getExtras());
        } else {
            startFragment(BindAccountFragment.class, getIntent().getExtras());
        }
        // Replaces the listener set by initBar; it goes through this class's onBackPressed so a
        // title-bar back also cancels.
        setLeftBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BindAccountActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The superclass only forwards back to the current fragment, so the cancel always runs
        // afterwards, even when that fragment keeps the page open.
        super.onBackPressed();
        cancelAuthentication();
    }

}

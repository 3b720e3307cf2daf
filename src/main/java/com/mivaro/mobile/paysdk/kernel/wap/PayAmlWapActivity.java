/*
 * Shows an H5 page on the PaySdkWapActivity base with a visible back button. Both that button and
 * the system back key close the activity only when canFinish allows it, and interceptBackUrl
 * returns true.
 */
package com.mivaro.mobile.paysdk.kernel.wap;

import android.view.View;

/**
 * H5金额不足
 */
public class PayAmlWapActivity extends PaySdkWapActivity {

    @Override
    public void initView() {
        super.initView();
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canFinish()) {
                    finish();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        if (canFinish()) {
            finish();
        }
    }

    @Override
    public boolean interceptBackUrl() {
        return true;
    }
}

package com.mivaro.mobile.paysdk.kernel.wap;

import android.view.View;

/**
 * A plain web page of the cashier (help centre, coupons): back goes back through the page's history
 * and then closes the page; no SDK result is reported.
 */
public class CommonWapActivity extends PaySdkWapActivity {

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

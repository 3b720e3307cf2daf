/*
 * Shows an H5 real-name page with a visible back button. Both that button and the system back key,
 * when canFinish allows, end SNPayH5Manager with ABORT, and interceptBackUrl returns true.
 */
package com.mivaro.mobile.paysdk.kernel.wap;

import android.view.View;

import com.mivaro.mobile.paysdk.kernel.SNPayH5Manager;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;

/**
 * H5实名
 */
public class PayRealNameWapActivity extends PaySdkWapActivity {
    @Override
    public void initView() {
        super.initView();
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canFinish()) {
                    SNPayH5Manager.getInstance().finish(KernelConfig.SDKResult.ABORT);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        if (canFinish()) {
            SNPayH5Manager.getInstance().finish(KernelConfig.SDKResult.ABORT);
        }
    }

    @Override
    public boolean interceptBackUrl() {
        return true;
    }
}

/*
 * Shows a general H5 page with back and close buttons that report different results to
 * SNPayH5Manager. Back, from the button or the system key, ends with GOBACK only when canFinish
 * allows. Close ends with ABORT without checking canFinish.
 */
package com.mivaro.mobile.paysdk.kernel.wap;

import android.view.View;

import com.mivaro.mobile.paysdk.kernel.SNPayH5Manager;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;

/**
 * 普通H5
 */
public class SimpleH5WapActivity extends PaySdkWapActivity {
    @Override
    public void initView() {
        super.initView();
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canFinish()) {
                    SNPayH5Manager.getInstance().finish(KernelConfig.SDKResult.GOBACK);
                }
            }
        });

        // Does not check canFinish, so close always ends with ABORT, even while back would be
        // blocked.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SNPayH5Manager.getInstance().finish(KernelConfig.SDKResult.ABORT);
            }
        });

    }

    @Override
    public void onBackPressed() {
        if (canFinish()) {
            SNPayH5Manager.getInstance().finish(KernelConfig.SDKResult.GOBACK);
        }
    }

    @Override
    public boolean interceptBackUrl() {
        return true;
    }
}

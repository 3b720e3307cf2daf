/*
 * Shows a lottery H5 page that closes through a close button rather than back. When canFinish
 * allows, both that button and the system back key stop the PaySdkSensorHelper for this activity,
 * then end SNPayH5Manager with SUCCESS rather than ABORT.
 */
package com.mivaro.mobile.paysdk.kernel.wap;

import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.SNPayH5Manager;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.PaySdkSensorHelper;

/**
 * 抽奖
 */
public class PayLotteryWapActivity extends PaySdkWapActivity {


    @Override
    public void initView() {
        super.initView();
        // Looks up the inherited closeView again after super.initView and makes it visible.
        closeView = (ImageView) findViewById(R.id.imageView_close);
        closeView.setVisibility(View.VISIBLE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canFinish()) {
                    // The sensor helper is stopped before the manager is told the flow succeeded.
                    PaySdkSensorHelper.getInstance(PayLotteryWapActivity.this).stop();
                    SNPayH5Manager.getInstance().finish(KernelConfig.SDKResult.SUCCESS);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        if (canFinish()) {
            PaySdkSensorHelper.getInstance(PayLotteryWapActivity.this).stop();
            SNPayH5Manager.getInstance().finish(KernelConfig.SDKResult.SUCCESS);
        }
    }
}

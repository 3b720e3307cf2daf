/*
 * Shows an H5 page on PaySdkWapActivity with back and close buttons. When canFinish allows, back
 * opens an exit dialog if needShowAlert is set. Otherwise the back button finishes the activity
 * and ends SNNewAccountFreezeManager with ABORT, while the system back key ends SNPayH5Manager
 * with ABORT. The dialog's right button also ends SNPayH5Manager with ABORT.
 */
package com.mivaro.mobile.paysdk.kernel.wap;

import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.SNNewAccountFreezeManager;
import com.mivaro.mobile.paysdk.kernel.SNPayH5Manager;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;

/**
 * 本人认证
 */
public class PayNewAccountFreezeWapActivity extends PaySdkWapActivity {
    @Override
    public void initView() {
        super.initView();
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canFinish()) {
                    if (needShowAlert) {
                        openExitDialog();
                    } else {
                        // Finishes the activity first and then tells SNNewAccountFreezeManager
                        // ABORT.
                        finish();
                        SNNewAccountFreezeManager.getInstance().finish(KernelConfig.SDKResult.ABORT);
                    }
                }
            }
        });

        // This listener checks neither canFinish nor needShowAlert, so a tap always finishes the
        // activity and ends SNNewAccountFreezeManager with ABORT.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SNNewAccountFreezeManager.getInstance().finish(KernelConfig.SDKResult.ABORT);
            }
        });

    }

    @Override
    public void onBackPressed() {
        if (canFinish()) {
            if (needShowAlert) {
                openExitDialog();
            } else {
                SNPayH5Manager.getInstance().finish(KernelConfig.SDKResult.ABORT);
            }
        }
    }

    /**
     * 退出弹窗
     */
    public final void openExitDialog() {
        // The dialog cannot be cancelled and reuses the fund-unfreeze title and content strings.
        // The left button only dismisses it.
        Bundle data = new Bundle();
        data.putBoolean("isCancelable", false);
        CustomDialog.setTitle(data, R.string.paysdk_fundunfreeze_exit);
        CustomDialog.setLeftBtnTxt(data, R.string.paysdk_cancel);
        CustomDialog.setRightBtnTxt(data, R.string.paysdk_confrim);
        CustomDialog.setContent(data, R.string.paysdk_fundunfreeze_trips);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.dismissDialog();
                SNPayH5Manager.getInstance().finish(KernelConfig.SDKResult.ABORT);
            }
        });
        CustomDialog.show(getSupportFragmentManager(), data);
    }

    @Override
    public boolean interceptBackUrl() {
        return true;
    }
}

/*
 * Hosts SingleClickPaySmsFragment and reads two flags from its arguments. The flags decide what
 * the "yes" button in the exit dialog does. In verify mode it reports the cancellation through one
 * of two routes and closes only this screen; otherwise it exits the whole SDK with an ABORT
 * result. onSaveInstanceState keeps the info parcelable and both flags, so the mode survives
 * recreation.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.fastpay.SNFastPayManager;

public class SingleClickPaySmsCheckActivity extends BaseActivity {
    public Bundle args;
    public boolean payToVerify;
    public boolean isEbuy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            args = getIntent().getExtras();
        } else {
            args = savedInstanceState;
        }
        SingleClickPaySmsFragment smsCheckFragment = new SingleClickPaySmsFragment();
        smsCheckFragment.setArguments(args);
        // args is used directly here, so the screen requires extras or a saved state. A missing
        // flag key defaults to false.
        payToVerify = args.getBoolean("payToVerify", false);
        isEbuy = args.getBoolean("isEbuy", false);
        initFragment(smsCheckFragment);
        setHeadLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackClick(SingleClickPaySmsCheckActivity.this);
            }
        });
    }

    public final void showExitDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("content", ResUtil.getString(R.string.paysdk_pay_not_complete));
        bundle.putString("leftTxt", ResUtil.getString(R.string.paysdk_no));
        bundle.putString("rightTxt", ResUtil.getString(R.string.paysdk_yes));

        CustomDialog.setLeftBtnTxt(bundle, ResUtil.getString(R.string.paysdk_no));
        CustomDialog.setRightBtnTxt(bundle, ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                // Example: payToVerify true and isEbuy true reports an error through
                // singleClickError. payToVerify true and isEbuy false finishes the fast pay
                // manager with ABORT and passes the current args. In both cases this activity then
                // finishes. When payToVerify is false, the SDK exits and this code does not finish
                // the activity.
                if (payToVerify) {
                    if (isEbuy) {
                        SDKUtils.singleClickError(ResUtil.getString(R.string.paysdk_gitup_pay), true);
                    } else {
                        SNFastPayManager.getInstance().finish(KernelConfig.SDKResult.ABORT, getArgs(SingleClickPaySmsCheckActivity.this));
                    }
                    SingleClickPaySmsCheckActivity.this.finish();
                } else {
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            }
        });

        CustomDialog.show(getSupportFragmentManager(), bundle);
    }

    public static void handleBackClick(SingleClickPaySmsCheckActivity activity) {
        activity.showExitDialog();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (args != null) {
            // Only these three keys survive recreation, and the flags default to false if they
            // were never set.
            outState.putParcelable("singleClickPaySmsInfo", args.getParcelable("singleClickPaySmsInfo"));
            outState.putBoolean("payToVerify", args.getBoolean("payToVerify", false));
            outState.putBoolean("isEbuy", args.getBoolean("isEbuy", false));
        }
    }

    @Override
    public void onBackPressed() {
        // Every back press shows the dialog, whatever fragment is showing.
        showExitDialog();
    }

    /**
     * Returns the activity's own args bundle object and not a copy, so changes made through it
     * affect this activity's state.
     */
    public static Bundle getArgs(SingleClickPaySmsCheckActivity activity) {
        return activity.args;
    }
}

/*
 * Hosts SMSCheckFragment. On first launch it passes the intent extras as the fragment's arguments;
 * after recreation it passes the bundle that onSaveInstanceState filled. The header back button
 * and the system back key both open a confirmation dialog. Its "yes" button ends the SDK with an
 * ABORT result, and its "no" button only closes the dialog.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

public class SMSCheckActivity extends BaseActivity {

    public Bundle args;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras returns null when the intent has none, and in that case the fragment receives
        // null arguments.
        if (savedInstanceState == null) {
            args = getIntent().getExtras();
        } else {
            args = savedInstanceState;
        }
        SMSCheckFragment smsCheckFragment = new SMSCheckFragment();
        smsCheckFragment.setArguments(args);
        initFragment(smsCheckFragment);
        setHeadLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackClick(SMSCheckActivity.this);
            }
        });
    }

    /**
     * The listeners are set on CustomDialog's static methods before show, so they have to be in
     * place before the dialog is displayed.
     */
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
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });

        CustomDialog.show(getSupportFragmentManager(), bundle);
    }

    /**
     * This static entry point is what the header left button calls.
     */
    public static void handleBackClick(SMSCheckActivity activity) {
        activity.showExitDialog();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only these seven keys survive recreation, and any other extras are dropped. A key that
        // was absent is restored as the Bundle default: null, 0, 0L or false.
        if (args != null) {
            outState.putParcelable("chasierBean", args.getParcelable("chasierBean"));
            outState.putParcelable("paySms", args.getParcelable("paySms"));
            outState.putString("installment", args.getString("installment"));
            outState.putString("simplePass", args.getString("simplePass"));
            outState.putInt("checkedModel", args.getInt("checkedModel"));
            outState.putBoolean("isPayPwd", args.getBoolean("isPayPwd"));
            outState.putLong("payMoney", args.getLong("payMoney"));
        }
    }

    @Override
    public void onBackPressed() {
        // While the fragment with this tag is present, the back key does nothing: no dialog and no
        // back-stack pop.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("QPaySingCardInfoFragment");
        if (fragment != null) {
            return;
        }
        showExitDialog();
    }
}

/*
 * Hosts FrontCashierSmsFragment for the front-cashier SMS step and passes it the launch extras, or
 * the saved state after recreation. The header left button and back both open a dialog asking
 * whether to leave an unfinished payment, and confirming ends the SDK with ABORT. Back is ignored
 * while a fragment tagged "QPaySingCardInfoFragment" is present.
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

public class FrontSmsCheckActivity extends BaseActivity {

    private Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the saved Bundle is used as the fragment arguments, so only
        // "cashierBean" and "paySms" survive.
        if (savedInstanceState == null) {
            extras = getIntent().getExtras();
        } else {
            extras = savedInstanceState;
        }
        FrontCashierSmsFragment paySmsFragment = new FrontCashierSmsFragment();
        paySmsFragment.setArguments(extras);
        initFragment(paySmsFragment);

        setHeadLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (extras != null) {
            outState.putParcelable("cashierBean", extras.getParcelable("cashierBean"));
            outState.putParcelable("paySms", extras.getParcelable("paySms"));
        }
    }

    /**
     * The button labels are set both as arguments and through the CustomDialog setters. "No" only
     * closes the dialog; "yes" closes it and ends the whole SDK with ABORT.
     */
    private void showExitDialog() {
        Bundle arguments = new Bundle();
        arguments.putString("content", ResUtil.getString(R.string.paysdk_pay_not_complete));
        arguments.putString("leftTxt", ResUtil.getString(R.string.paysdk_no));
        arguments.putString("rightTxt", ResUtil.getString(R.string.paysdk_yes));

        CustomDialog.setLeftBtnTxt(arguments, ResUtil.getString(R.string.paysdk_no));
        CustomDialog.setRightBtnTxt(arguments, ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        CustomDialog.show(getSupportFragmentManager(), arguments);
    }

    @Override
    public void onBackPressed() {
        // Back never calls super, so the activity is never simply popped; the user must confirm
        // the exit dialog.
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag("QPaySingCardInfoFragment");
        if (findFragmentByTag != null) {
            return;
        }
        showExitDialog();
    }
}

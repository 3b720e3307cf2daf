/*
 * Hosts LoanSmsFragment for the loan payment confirmation step. On first creation the fragment
 * receives the intent extras; after recreation it receives the saved state. onSaveInstanceState
 * writes back the three values the fragment reads, so a recreated activity rebuilds the fragment
 * with the same inputs. Both the header back button and system back open an exit confirmation
 * instead of leaving directly.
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

/**
 * 确认支付页
 */
public class LoanSmsActivity extends BaseActivity {

    public Bundle arguments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment smsFragment = new LoanSmsFragment();
        // After recreation the saved bundle replaces the extras, and it holds exactly the keys
        // written in onSaveInstanceState.
        if (savedInstanceState == null) {
            arguments = getIntent().getExtras();
        } else {
            arguments = savedInstanceState;
        }

        smsFragment.setArguments(arguments);
        initFragment(smsFragment);
        setHeadLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitConfirm(LoanSmsActivity.this);
            }
        });

    }

    public static void showExitConfirm(LoanSmsActivity context) {
        context.showExitDialog();
    }

    /**
     * 显示退出提示
     */
    public final void showExitDialog() {
        // The texts are written under plain keys and also passed through the CustomDialog setters.
        Bundle args = new Bundle();
        args.putString("content", ResUtil.getString(R.string.paysdk_pay_not_complete));
        args.putString("leftTxt", ResUtil.getString(R.string.paysdk_no));
        args.putString("rightTxt", ResUtil.getString(R.string.paysdk_yes));

        CustomDialog.setLeftBtnTxt(args, ResUtil.getString(R.string.paysdk_no));
        CustomDialog.setRightBtnTxt(args, ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Choosing "no" only closes the dialog and keeps the payment page open.
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                // Choosing "yes" ends the SDK with ABORT.
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        CustomDialog.show(getSupportFragmentManager(), args);
    }


    @Override
    public void onBackPressed() {
        // Back never finishes this page directly; it goes through the exit confirmation.
        showExitDialog();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipped when arguments is null, for example when the intent carried no extras.
        if (null != arguments) {
            outState.putParcelable("cashierBean", arguments.getParcelable("cashierBean"));
            outState.putParcelable("loanPaymentResponse", arguments.getParcelable("loanPaymentResponse"));
            outState.putString("payModeKey", arguments.getString("payModeKey"));
        }
    }

}

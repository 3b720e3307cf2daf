/*
 * Hosts the loan-payment sheet and picks its first fragment from the cashier bean, taken from
 * saved state or the intent extras. With simplePass "3" or "4" the loan fragment is shown.
 * Otherwise a fingerprint fragment is shown when fingerprint is enabled, the user is registered
 * and a server response exists, and a simple ("1") or dense ("2") password fragment is shown in
 * every other case. findPwdSuccess sets the bean to "1" and defers a rebuild to onResume. A back
 * press that no fragment consumes exits with ABORT.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newActivity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.paysdk.kernel.utils.IfaaSdkHelper;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.PayBaseSheetActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.CashierLoanResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.loanPay.LoanDenseFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.loanPay.LoanFingerFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.loanPay.LoanPayFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.loanPay.LoanSimpleFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.fragmentBackManager.BackHandlerHelper;

public class LoanPayEnterActivity extends PayBaseSheetActivity {
    public CashierLoanResponseInfoBean cashierBean;
    public boolean pwdSetPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cashierBean = savedInstanceState.getParcelable("cashierBean");
            initLoanFragment();
        } else {
            // Reads from getExtras(), unlike the restore path, which reads from the saved bundle.
            cashierBean = getIntent().getExtras().getParcelable("cashierBean");
            if (cashierBean != null) {
                initLoanFragment();
            } else {
                SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.d("LoanPayEnterActivity", "onSaveInstanceState");
        outState.putParcelable("cashierBean", cashierBean);
    }

    public void initLoanFragment() {
        String simplePass = cashierBean.getSimplePass();
        // Example: "3" or "4" goes straight to LoanPayFragment and skips the fingerprint and
        // password checks.
        if (simplePass.equals("3") || simplePass.equals("4")) {
            Fragment baseFagment = new LoanPayFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("cashierBean", cashierBean);
            baseFagment.setArguments(bundle);
            replaceFragmentWithAnim(baseFagment, LoanPayFragment.class.getSimpleName(), false, R.anim.paysdk_down_up);
        } else {
            if (cashierBean.isFingerprint()) {
                // 指纹类型为1，状态2表示已注册
                int statue = IfaaSdkHelper.checkUserStatus(1,
                        cashierBean.getFingerPrintToken());
                // Both conditions are required. An unregistered status or an empty IFAA server
                // response falls back to the password fragment.
                if (statue == 2
                        && !TextUtils.isEmpty(cashierBean.getIfaaServerResponse())) {
                    Fragment baseFragment = new LoanFingerFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("cashierBean", cashierBean);
                    baseFragment.setArguments(bundle);
                    // The fingerprint fragment is added without the slide-up animation the other
                    // fragments use.
                    this.replaceFragment(baseFragment, LoanFingerFragment.class.getSimpleName(), false);
                } else {
                    showPwdFragment(simplePass);
                }
            } else {
                showPwdFragment(simplePass);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared first, so a single findPwdSuccess triggers only one rebuild.
        if (pwdSetPending) {
            pwdSetPending = false;
            initLoanFragment();
        }
    }

    @Override
    public void onBackPressed() {
        if (!BackHandlerHelper.handleBackPress(this)) {
            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
        }
    }

    public void findPwdSuccess() {
        // After the reset to "1", the next initLoanFragment still checks fingerprint first. A
        // registered user with a server response sees LoanFingerFragment again; otherwise
        // LoanSimpleFragment is shown.
        pwdSetPending = true;
        cashierBean.setSimplePass("1");
    }

    public void showPwdFragment(String simplePass) {
        // Values other than "1" and "2" add no fragment here.
        if (simplePass.equals("1")) {
            Fragment baseFagment = new LoanSimpleFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("cashierBean", cashierBean);
            baseFagment.setArguments(bundle);
            replaceFragmentWithAnim(baseFagment, LoanSimpleFragment.class.getSimpleName(), false, R.anim.paysdk_down_up);
        } else if (simplePass.equals("2")) {
            Fragment baseFagment = new LoanDenseFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("cashierBean", cashierBean);
            baseFagment.setArguments(bundle);
            replaceFragmentWithAnim(baseFagment, LoanDenseFragment.class.getSimpleName(), false, R.anim.paysdk_down_up);
        }
    }
}

/*
 * Hosts the direct-payment sheet, which takes a cashier bean from saved state or the launching
 * intent and shows a password fragment chosen from it. The "isSecSign" extra selects the verify
 * fragments over the direct-pay ones, and simplePass "1" or "2" selects the simple or dense
 * variant. On a fresh start without a bean the SDK exits with ERROR. findPwdSuccess switches the
 * bean to the simple password and defers a rebuild to the next onResume. A back press that no
 * fragment consumes exits with ABORT.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newActivity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.PayBaseSheetActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayBaseFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.directPay.DirectPayDenseFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.directPay.DirectPaySimpleFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.verify.VerifyDensePwdFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.verify.VerifySimplePwdFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.fragmentBackManager.BackHandlerHelper;

public class DirectPayEnteryActivity extends PayBaseSheetActivity {
    public CashierResponseInfoBean cashierBean;
    public boolean pwdSetPending;
    public boolean secSignFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // On restore there is no null check here; initPayFragment skips work when the bean is
            // null.
            cashierBean = savedInstanceState.getParcelable("cashierBean");
            initPayFragment();
        } else {
            cashierBean = getIntent().getParcelableExtra("cashierBean");
            if (cashierBean != null) {
                initPayFragment();
            } else {
                SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.d("DirectPayEnteryActivity", "onSaveInstanceState");
        // Sets the class loader before storing the bean so the bundle can resolve the SDK's
        // Parcelable class.
        outState.setClassLoader(DirectPayEnteryActivity.class.getClassLoader());
        outState.putParcelable("cashierBean", cashierBean);
    }

    public final void initPayFragment() {
        if (getIntent() != null) {
            // Re-read on every rebuild, so the verify-or-direct choice always follows the intent.
            secSignFlag = getIntent().getBooleanExtra("isSecSign", false);
        }
        if (cashierBean != null) {
            String simplePass = cashierBean.getSimplePass();
            // A missing password type is logged with the bean's JSON and treated as "1", the
            // simple password fragment.
            if (TextUtils.isEmpty(simplePass)) {
                SnStatisticUtils.log("initDirectPayFragment", "" + JSON.toJSONString(cashierBean));
                simplePass = "1";
            }
            showPwdFragment(simplePass);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pwdSetPending) {
            // Cleared before rebuilding, so each findPwdSuccess causes exactly one rebuild.
            pwdSetPending = false;
            initPayFragment();
        }
    }

    @Override
    public void onBackPressed() {
        if (!BackHandlerHelper.handleBackPress(this)) {
            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
        }
    }

    public void findPwdSuccess() {
        // Changing fragments here is deferred; onResume rebuilds the fragment with simplePass now
        // "1".
        pwdSetPending = true;
        cashierBean.setSimplePass("1");
    }

    public final void showPwdFragment(String simplePass) {
        Fragment baseFagment = null;
        if (secSignFlag) {
            if (simplePass.equals("1")) {
                baseFagment = new VerifySimplePwdFragment();
            } else if (simplePass.equals("2")) {
                baseFagment = new VerifyDensePwdFragment();
            }
        } else {
            if (simplePass.equals("1")) {
                baseFagment = new DirectPaySimpleFragment();
            } else if (simplePass.equals("2")) {
                baseFagment = new DirectPayDenseFragment();
            }
        }
        Bundle bundle = new Bundle();
        // The fragments read the bean under this key, not under "cashierBean".
        bundle.putParcelable("cashierPrepaResponseInfoBean", cashierBean);
        baseFagment.setArguments(bundle);
        // Each variant is added under the same NewPayBaseFragment tag.
        replaceFragmentWithAnim(baseFagment, NewPayBaseFragment.class.getSimpleName(), false, R.anim.paysdk_down_up);
    }
}

/*
 * Runs the follow-up verification step of a quick payment. It takes the pay extras from the
 * launching intent, or from saved state after recreation, and shows one of three fragments chosen
 * by the "propCheckResult" value. Every fragment gets the same payExtras bundle as its arguments,
 * so keys the activity adds to it reach the fragment. onSaveInstanceState copies a fixed key list
 * back out for recreation. Back presses either pop the fragment back stack or open a confirm
 * dialog whose yes button leaves the SDK with ABORT.
 */
package com.mivaro.mobile.paysdk.pay.qpaysec;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.qpayfirst.QPayBankSMSFragment;
import com.mivaro.mobile.paysdk.pay.qpayfirst.QPayChangePhoneFragment;
import com.mivaro.mobile.paysdk.pay.qpayfirst.QPaySignCardFragment;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CardBinCheck;

public class QPaySecActivity extends BaseActivity{

    /**
     * Bundle shared by the activity and the fragment it shows; showBankSmsFragment writes extra
     * keys into it in place before handing it over.
     */
    public Bundle payExtras;
    public boolean frontCashier;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null state means a fresh launch. After recreation the bundle written by
        // onSaveInstanceState is used, so only the keys listed there survive, while the keys
        // showBankSmsFragment adds are rebuilt on every onCreate.
        if (null == savedInstanceState) {
            payExtras = getIntent().getExtras();
        } else {
            payExtras = savedInstanceState;
        }

        String propCheckResult = payExtras.getString("propCheckResult", "");
        frontCashier = payExtras.getBoolean("isFrontCashier", false);
        // "1" shows the bank SMS step, "2" the change-phone step and "3" the sign-card step; any
        // other value, including the empty default when the key is missing, shows no fragment.
        if ("1".equals(propCheckResult)) {
            showBankSmsFragment();
        } else if ("2".equals(propCheckResult)) {
            showChangePhoneFragment();
        } else if ("3".equals(propCheckResult)) {
            showSignCardFragment();
        }
        setHeadLeftBtn(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each key is copied by name, so a key put into payExtras but not listed here is lost when
        // the activity is recreated. Missing primitives are written as defaults: an absent
        // payMoney becomes 0 and an absent isFrontCashier becomes false.
        if (null != payExtras) {
            outState.putString("maskPhone", payExtras.getString("maskPhone"));
            outState.putParcelable("cashierSms", payExtras.getParcelable("cashierSms"));
            outState.putString("payOrderId", payExtras.getString("payOrderId"));
            outState.putLong("payMoney", payExtras.getLong("payMoney"));
            outState.putParcelable("cardBinCheck", payExtras.getParcelable("cardBinCheck"));
            outState.putString("propCheckResult", payExtras.getString("propCheckResult"));
            outState.putString("signScene", payExtras.getString("signScene"));
            outState.putParcelable("cashierBean", payExtras.getParcelable("cashierBean"));
            outState.putBoolean("isFrontCashier", payExtras.getBoolean("isFrontCashier"));
            outState.putStringArray("merchantOrderIds", payExtras.getStringArray("merchantOrderIds"));
            outState.putString("cardNum", payExtras.getString("cardNum"));
            outState.putString("installment", payExtras.getString("installment"));
            outState.putString("orderType", payExtras.getString("orderType"));
            outState.putString("quickAuthId", payExtras.getString("quickAuthId"));
            outState.putString("quickAuthType", payExtras.getString("quickAuthType"));
            outState.putParcelableArrayList("salesModeStamp", payExtras.getParcelableArrayList("salesModeStamp"));
            outState.putParcelableArrayList("selectedCoupons", payExtras.getParcelableArrayList("selectedCoupons"));
            outState.putParcelableArrayList("otherCombPayInfo", payExtras.getParcelableArrayList("otherCombPayInfo"));
        }
    }

    /**
     * 银行卡短信验证
     */
    public final void showBankSmsFragment() {
        // Requires "cardBinCheck" in payExtras, since its getters are called without a null check.
        // The fragment is registered under the tag "QPayBankSMSFragment", which onBackPressed
        // looks up to decide whether back opens the exit dialog.
        Fragment fragment = new QPayBankSMSFragment();
        final CardBinCheck cardBinCheck = payExtras.getParcelable("cardBinCheck");
        payExtras.putString("smsType", "SVS");
        payExtras.putString("bankName", cardBinCheck.getBankName());
        payExtras.putString("cardType", cardBinCheck.getCardType());
        // cardNo is copied from cardNum, falling back to an empty string when the key is absent.
        payExtras.putString("cardNo", StringUtil.getBundleString(payExtras, "cardNum", ""));
        fragment.setArguments(payExtras);
        replaceFragment(fragment, "QPayBankSMSFragment", false);
    }

    /**
     * 修改手机号
     */
    public final void showChangePhoneFragment() {
        Fragment fragment = new QPayChangePhoneFragment();
        fragment.setArguments(payExtras);
        initFragment(fragment);
    }

    /**
     * 签约银行卡
     */
    public final void showSignCardFragment() {
        final CardBinCheck cardBinCheck = payExtras.getParcelable("cardBinCheck");
        Fragment fragment = new QPaySignCardFragment();
        fragment.setArguments(payExtras);
        initFragment(fragment);
    }

    public final void showExitDialog() {
        // The button texts go into the bundle both as plain "leftTxt"/"rightTxt" keys and through
        // the CustomDialog setters. No only dismisses; yes dismisses and then ends the SDK with
        // ABORT.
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

    @Override
    public void onBackPressed() {
        // Checks run in order. With back stack entries, a "QPayBankSecondSMSFragment" swallows
        // back entirely, then a "QPayBankSMSFragment" asks for confirmation, and otherwise one
        // entry is popped. With an empty stack back always asks before leaving, because the
        // default back handling of the superclass is never called.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            if (getSupportFragmentManager().findFragmentByTag("QPayBankSecondSMSFragment") != null) {
                return;
            }
            if (getSupportFragmentManager().findFragmentByTag("QPayBankSMSFragment") != null) {
                showExitDialog();
                return;
            }
            getSupportFragmentManager().popBackStack();
        } else {
            showExitDialog();
        }
    }
}

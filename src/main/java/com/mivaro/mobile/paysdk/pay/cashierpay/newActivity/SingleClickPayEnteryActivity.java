/*
 * Hosts the single-click payment password sheet. The cashier bean and three flags come from the
 * saved state on recreation, or from the launching intent. The password type in the bean's
 * single-click result chooses between the simple and dense password fragments. A password recovery
 * switches that type to "1" and redraws the sheet on resume. Back presses not consumed by a
 * fragment end the flow in one of three ways, set by payToVerify and isEbuy.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newActivity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.PayBaseSheetActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayResult;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayBaseFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.singleclickpay.SingleClickPayDenseFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.singleclickpay.SingleClickPaySimpleFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.fragmentBackManager.BackHandlerHelper;
import com.mivaro.mobile.paysdk.pay.fastpay.SNFastPayManager;

/**
 * @desc : 新版单击付入口类
 */
public class SingleClickPayEnteryActivity extends PayBaseSheetActivity {

    public CashierResponseInfoBean cashierBean;
    public SingleClickPayResult singleClickResult;
    public boolean isPreEbuy, payToVerify, isEbuy;
    /**
     * Holds whichever bundle supplied the state, the saved state or the intent extras; it is
     * handed to SNFastPayManager.finish when the flow is aborted.
     */
    public Bundle savedState;

    public boolean pendingPwdRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            savedState = savedInstanceState;
            cashierBean = (CashierResponseInfoBean) savedInstanceState.getParcelable("cashierBean");
            isPreEbuy = savedInstanceState.getBoolean("isPreEbuy", false);
            payToVerify = savedInstanceState.getBoolean("payToVerify", false);
            isEbuy = savedInstanceState.getBoolean("isEbuy", false);
            // The single-click result is not saved on its own; it is read again from the restored
            // bean.
            singleClickResult = cashierBean.getSingleClickPayResult();
            showDefaultPwdFragment();
        } else {
            savedState = getIntent().getExtras();
            cashierBean = (CashierResponseInfoBean) getIntent().getParcelableExtra("cashierBean");
            isPreEbuy = getIntent().getBooleanExtra("isPreEbuy", false);
            payToVerify = getIntent().getBooleanExtra("payToVerify", false);
            isEbuy = getIntent().getBooleanExtra("isEbuy", false);
            singleClickResult = cashierBean.getSingleClickPayResult();
            showDefaultPwdFragment();
        }
    }

    /**
     * 找回密码成功，返回页面时重新显示密码页
     */
    public void findPwdSuccess() {
        pendingPwdRefresh = true;
        // Setting the password type to "1" makes the redraw in onResume pick the simple password
        // fragment.
        singleClickResult.getSecurity().getOcpayPwd().setSimplePass("1");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingPwdRefresh) {
            pendingPwdRefresh = false;
            showDefaultPwdFragment();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.d("SingleClickPayEnteryActivity", "onSaveInstanceState");
        // Setting this class's loader lets the bundle unparcel the custom cashier bean on restore.
        outState.setClassLoader(SingleClickPayEnteryActivity.class.getClassLoader());
        outState.putParcelable("cashierBean", cashierBean);
        outState.putBoolean("isPreEbuy", isPreEbuy);
        outState.putBoolean("payToVerify", payToVerify);
        outState.putBoolean("isEbuy", isEbuy);
    }

    public final void showDefaultPwdFragment() {
        showPwdFragment(singleClickResult.getSecurity().getOcpayPwd().getSimplePass());
    }

    public final void showPwdFragment(String pwdType) {
        Fragment fragment = null;
        // Only "1" and "2" map to a fragment; both are added under the NewPayBaseFragment tag and
        // receive the bean under "cashierPrepaResponseInfoBean".
        if (pwdType.equals("1")) {
            fragment = new SingleClickPaySimpleFragment();
        } else if (pwdType.equals("2")) {
            fragment = new SingleClickPayDenseFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("cashierPrepaResponseInfoBean", cashierBean);
        bundle.putBoolean("isPreEbuy", isPreEbuy);
        bundle.putBoolean("payToVerify", payToVerify);
        bundle.putBoolean("isEbuy", isEbuy);
        fragment.setArguments(bundle);
        replaceFragmentWithAnim(fragment, NewPayBaseFragment.class.getSimpleName(), false, R.anim.paysdk_down_up);
    }

    @Override
    public void onBackPressed() {
        if (!BackHandlerHelper.handleBackPress(this)) {
            // With payToVerify set, an isEbuy flow reports a single-click error and other flows
            // finish through SNFastPayManager with ABORT; without payToVerify the SDK exits with
            // ABORT.
            if (payToVerify) {
                if (isEbuy) {
                    SDKUtils.singleClickError(ResUtil.getString(R.string.paysdk_gitup_pay), true);
                } else {
                    SNFastPayManager.getInstance().finish(KernelConfig.SDKResult.ABORT, savedState);
                }
            } else {
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        }
    }

}

/*
 * Runs the electronic card activation flow. onCreate reads the launch extras, works out which
 * mobile number to activate, sets an empty code, and then shows either the bind-phone step or the
 * set-password step. Both steps get the same extras bundle as their arguments, so values written
 * into it here are visible to them. Back presses can open the abandon dialog, whose yes button
 * leaves the SDK through SDKUtils.exitSDK. onDestroy cancels any requests still pending on the
 * QPayNetHelper.
 */
package com.mivaro.mobile.paysdk.pay.activation;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.qpayfirst.net.QPayNetHelper;

/**
 * 电子卡激活步骤
 */
public class EppActivateActivity extends BaseActivity {
    /**
     * Launch extras, changed in onCreate and then handed as the arguments bundle to whichever step
     * fragment is shown.
     */
    public Bundle intentExtras;// 传递所有数据
    public QPayNetHelper payNetHelper;

    public final void showBindPhoneFragment() {
        Fragment mFragment = new EppBindPhoneFragment();
        mFragment.setArguments(intentExtras);
        initFragment(mFragment);
    }

    public final void showSetPasswordFragment() {
        Fragment mFragment = new EppSetPasswordFragment();
        mFragment.setArguments(intentExtras);
        replaceFragment(mFragment, EppSetPasswordFragment.TAG, true);
    }

    /**
     * 弹出放弃dialog
     */
    public final void showAbandonDialog() {
        Bundle localBundle = new Bundle();
        localBundle.putString("content", "尚未设置完成，是否放弃当前操作?");
        localBundle.putString("leftTxt", ResUtil.getString(R.string.paysdk_no));
        localBundle.putString("rightTxt", ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnTxt(localBundle, ResUtil.getString(R.string.paysdk_no));
        CustomDialog.setRightBtnTxt(localBundle, ResUtil.getString(R.string.paysdk_yes));
        // Choosing no only closes the dialog and keeps the current step on screen; choosing yes
        // closes it and exits the SDK with SNPay.SDKResult.SUCCESS.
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
                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
            }
        });
        CustomDialog.show(getSupportFragmentManager(), localBundle);
    }

    @Override
    public void onBackPressed() {
        // 激活界面返回做特别处理
        EppSetPasswordFragment fragment = (EppSetPasswordFragment) mFragmentManager.findFragmentByTag(EppSetPasswordFragment.class.getSimpleName());
        // If the password step is found, it gets the first chance to handle back, and the abandon
        // dialog appears only when it returns false; without it, for example on the bind-phone
        // step, back always asks to abandon.
        if (fragment != null) {
            if (!fragment.onBackPressed()) {
                showAbandonDialog();
            }
        } else {
            showAbandonDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intentExtras = getIntent().getExtras();
        // The extras must contain userName, because contains is called on it below without a null
        // check.
        String userName = intentExtras.getString("userName");
        String mobileNo = intentExtras.getString("mobileNo");
        // userName 不包含@说明是手机号登录
        if (!userName.contains("@")) {
            // For example, a login name without @ becomes activateMobileNo itself, while an email
            // login uses the separate mobileNo extra instead.
            intentExtras.putString("activateMobileNo", userName);
        } else {
            intentExtras.putString("activateMobileNo", mobileNo);
        }
        // 初始化激活码，传空的
        intentExtras.putString("code", "");

        // 判断是否需要绑定手机
        if (userName.contains("@") && !intentExtras.getBoolean("isBindPhone") && !intentExtras.getBoolean("isNeedBankPhone")) {
            // Only an email login with neither isBindPhone nor isNeedBankPhone set goes through
            // phone binding; getBoolean returns false for absent keys, so missing flags count as
            // unset.
            showBindPhoneFragment();
        } else {
            showSetPasswordFragment();
        }

        payNetHelper = new QPayNetHelper();
        dismissHeadLeftBtn();
    }

    @Override
    public void onDestroy() {
        if (payNetHelper != null) {
            // Stops requests still pending on the helper when the activity is torn down.
            payNetHelper.cancelPendingRequests();
        }
        super.onDestroy();
    }
}

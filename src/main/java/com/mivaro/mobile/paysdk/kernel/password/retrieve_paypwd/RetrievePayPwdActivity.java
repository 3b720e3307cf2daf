/*
 * Hosts the pay-password retrieval flow. onCreate reads the launch extras into public fields, then
 * opens the first step. With isQuickCard true that step is QuickCardFragment; otherwise it is
 * RetrievePwdSMSFragment with method "direct". Both receive findType, payOrderId and
 * merchantOrderIds. On back press, a MobilePayPwdSetFragment found by its tag is asked first.
 * flag_backpress is set true only when the activity itself handles the press, and
 * RetrievePwdSMSFragment resets it to false when it builds its view.
 */
package com.mivaro.mobile.paysdk.kernel.password.retrieve_paypwd;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;

import java.io.Serializable;

/**
 * @Action     找回支付密码activity
 */
public class RetrievePayPwdActivity extends BaseActivity {

    public String findType;//找回策略
    public String payOrderId;
    public String[] merchantOrderIds;
    public boolean isQuickCard;
    public boolean isSendSMS;

    /**
     * Read and written by fragments through the accessors below; true only after this activity has
     * passed a back press on to super.
     */
    public boolean flag_backpress = false;

    public boolean isFlag_backpress() {
        return flag_backpress;
    }

    public void setFlag_backpress(boolean flag_backpress) {
        this.flag_backpress = flag_backpress;
    }

    /**
     * 监听返回键事件
     */
    @Override
    public void onBackPressed() {
        MobilePayPwdSetFragment fragment = (MobilePayPwdSetFragment) fragmentManager.findFragmentByTag(MobilePayPwdSetFragment.TAG);
        if (fragment != null) {
            // When the fragment returns true, nothing else happens: the activity neither pops nor
            // finishes, and flag_backpress keeps its value.
            if (fragment.onBackPressed()) {

            } else {
                flag_backpress = true;
                super.onBackPressed();
            }
        } else {
            flag_backpress = true;
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dismissHeadLeftBtn();
        setHeadTitle("找回支付密码");
        Intent data = getIntent();
        Bundle extras = data.getExtras();
        // Bundle.getBoolean yields false for a missing key, so a launch without isQuickCard or
        // isSendSMS takes the SMS path without an auto-started countdown.
        isQuickCard = extras.getBoolean("isQuickCard");
        isSendSMS = extras.getBoolean("isSendSMS");

        findType = extras.getString("findType");
        payOrderId = extras.getString("payOrderId");
        merchantOrderIds = extras.getStringArray("merchantOrderIds");
        if (isQuickCard) {
            Bundle args = new Bundle();
            // cardList is copied only when present, so QuickCardFragment may receive arguments
            // without that key.
            if (data.getExtras().get("cardList") != null) {
                args.putSerializable("cardList",(Serializable) data.getExtras().get("cardList"));
            }
            args.putString("findType",findType);
            args.putString("payOrderId",payOrderId);
            args.putStringArray("merchantOrderIds",merchantOrderIds);
            Fragment fragment = new QuickCardFragment();
            fragment.setArguments(args);
            initFragment(fragment);
        }
        else {
            Bundle args = new Bundle();
            args.putString("method", "direct");
            args.putString("findType", findType);
            args.putBoolean("isSendSMS",isSendSMS);
            args.putString("payOrderId",payOrderId);
            args.putStringArray("merchantOrderIds",merchantOrderIds);
            Fragment fragment = new RetrievePwdSMSFragment();
            fragment.setArguments(args);
            initFragment(fragment);
        }
    }
}

/*
 * Hosts the fingerprint-pay opening guide. Its arguments come from the launch intent, or from the
 * saved state after recreation. It then registers the kernel application with the fingerprint SDK
 * and passes the arguments to a new FingerPrintGuideFragment. Only the "from", "isOpened" and
 * "mToken" entries survive recreation, because onSaveInstanceState copies just those three. Back
 * records a click statistic and exits the SDK with SUCCESS, and resume and pause report page
 * statistics.
 */
package com.mivaro.mobile.paysdk.pay.password.fingerprint;

import android.os.Bundle;

import com.mivaro.mobile.epa.fingerprintsdk.FpApplication;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 指纹支付开通引导Activity.
 *
 */
public class FingerPrintGuideActivity extends BaseActivity {
    /**
     * Bundle handed to the fragment. It is null when the launch intent has no extras, and in that
     * case nothing is saved on recreation.
     */
    public Bundle arguments;

    /**
     * 获取埋点参数
     */
    public final Map<String, String> getStatisticParams() {
        // Fixed tracking ids sent as the click event when the user presses back.
        Map<String, String> params = new HashMap<>();
        params.put("pageid", "JR010101003100090019");
        params.put("modid", "div20200921115609001");
        params.put("eleid", "pit20200921132334797");
        return params;
    }

    @Override
    public void onBackPressed() {
        SnStatisticUtils.setClickEvent(getStatisticParams());
        // Back never pops fragments here; it always leaves the SDK with SUCCESS.
        SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState == null){
            arguments = getIntent().getExtras();
        }else {
            arguments = savedInstanceState;
        }
        // Registered before the fragment is created and attached.
        FpApplication.setFpApplication(PayKernelApplication.getInstance());
        setHeadTitle(R.string.paysdk_fingerprint_pay_text);
        FingerPrintGuideFragment fingerPrintGuideFragment = new FingerPrintGuideFragment();
        fingerPrintGuideFragment.setArguments(arguments);
        initFragment(fingerPrintGuideFragment, FingerPrintGuideFragment.class.getSimpleName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (arguments != null) {
            outState.putString("from", arguments.getString("from"));
            outState.putBoolean("isOpened", arguments.getBoolean("isOpened"));
            outState.putString("mToken", arguments.getString("mToken"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //指纹引导页面静态统计
        StatisticUtil.onResume(this, ResUtil.getString(R.string.paysdk_static_ebuy_standard_finger_lead));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause uses the same page name as onResume plus the activity's name, so the two
        // statistics calls pair up.
        StatisticUtil.onPause(this, ResUtil.getString(R.string.paysdk_static_ebuy_standard_finger_lead), "FingerPrintGuideActivity");
    }
}

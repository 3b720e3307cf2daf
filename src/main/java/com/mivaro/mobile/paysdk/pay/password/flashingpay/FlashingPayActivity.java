/*
 * Hosts the small-amount password-free payment prompt. On creation it sets the header title and
 * installs a FlashingPayFragment. It reports page statistics on pause and resume. A back press
 * pops the fragment back stack, or leaves the SDK with a success result when the stack is empty.
 */
package com.mivaro.mobile.paysdk.pay.password.flashingpay;

import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

import java.util.HashMap;
import java.util.Map;

public class FlashingPayActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle(R.string.paysdk_flashing_pay_text);
        initFragment(new FlashingPayFragment(), FlashingPayFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticUtil.onPause(this, ResUtil.getString(R.string.paysdk_static_ebuy_standard_nopwd_lead), "FlashingPayActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticUtil.onResume(this, ResUtil.getString(R.string.paysdk_static_ebuy_standard_nopwd_lead));
    }

    /**
     * Builds a new map on each call with the page, module and element ids that the back-press
     * click event reports.
     */
    public final Map<String,String> getPageStatistics(){
        Map<String,String> statisticsData = new HashMap<>();
        statisticsData.put("pageid", "JR01010100310009001B");//页面id
        statisticsData.put("modid", "div20200921133059786");//模块id
        statisticsData.put("eleid", "pit20200921133156914");//控件id
        return statisticsData;
    }

    @Override
    public void onBackPressed() {
        // 用户按钮返回
        SnStatisticUtils.setClickEvent(getPageStatistics());
        // With no back-stack entries, the back press ends the SDK flow and reports SUCCESS, the
        // same result the fragment's skip link gives.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        }
    }
}

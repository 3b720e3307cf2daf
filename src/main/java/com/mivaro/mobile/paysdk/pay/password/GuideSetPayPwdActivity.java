/*
 * Shows a guide screen that offers to set a payment password, records tracking events, and exits
 * the SDK with SUCCESS on every path out. On creation it logs an exposure event, sets the page
 * title, and wires three buttons. Back and skip log their click event, exit and finish at once,
 * while set opens the password setter and does the same only when that setter calls back.
 */
package com.mivaro.mobile.paysdk.pay.password;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.PayPwdSdkHelper;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

import java.util.HashMap;
import java.util.Map;

public class GuideSetPayPwdActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paysdk2_activity_guide_set_pwd);
        // Each map holds the page, module and element identifiers for one tracked event. They are
        // final so the click listeners below can capture them.
        final Map setMap = new HashMap();
        setMap.put("pageid", "JR010101003100090012");
        setMap.put("modid", "div20200623141927906");
        setMap.put("eleid", "pit20200623142511424");
        final Map backMap = new HashMap();
        backMap.put("pageid", "JR010101003100090012");
        backMap.put("modid", "div20200623141927906");
        backMap.put("eleid", "pit20200623142541293");
        final Map skipMap = new HashMap();
        skipMap.put("pageid", "JR010101003100090012");
        skipMap.put("modid", "div20200623141927906");
        skipMap.put("eleid", "pit20200623142511424");
        SnStatisticUtils.setExposureEvent(setMap);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("设置支付密码");
        findViewById(R.id.btn_back1).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 埋点 测量的点击事件
                SnStatisticUtils.setClickEvent(backMap);
                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                finish();
            }
        });
        findViewById(R.id.btn_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The set click is logged inside the callback, so it is recorded only after the
                // password setter returns. The sdkResult passed back is not checked, so any
                // outcome exits with SUCCESS.
                PayPwdSdkHelper.setPayPwd(GuideSetPayPwdActivity.this, new PayPwdSdkHelper.SNPayPwdListener() {
                    @Override
                    public void callBack(KernelConfig.SDKResult sdkResult) {
                        SnStatisticUtils.setClickEvent(setMap);
                        SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                        finish();
                    }
                });
            }
        });
        findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SnStatisticUtils.setClickEvent(skipMap);
                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                finish();
            }
        });
    }
}

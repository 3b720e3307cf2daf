/*
 * Hosts the web-based add-card screen: it collects the payment parameters from the launching
 * intent, or from saved state after recreation, and hands that same bundle to the fragment that
 * does the real work. The header back button first lets the fragment step back through web history
 * and closes the screen only when nothing is left. On save, every parameter that has a value is
 * written back under the same keys, so a recreated instance reads it exactly as a first launch
 * would.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst.netsunion;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.NoCardRcsList;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;

public class QPayQuickAddCardWapActivity extends BaseActivity {

    private String url;
    private String backUrl;
    private String htmlData;
    private String delayQueryTime;
    private OrderInfoBean orderInfo;
    private NoCardRcsList selectCardInfo;
    private String cardsignBankName;
    private String userId;
    private boolean isFrontCashier;
    private QPayQuickAddCardWapFragment fragment;

    /**
     * Delegates to the fragment; only usable after onCreate has assigned it.
     */
    private boolean canFinish() {
        return fragment.canFinish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle;
        // On first launch the intent extras supply the values; after recreation the saved bundle
        // does, and it holds the keys written in onSaveInstanceState.
        if (null == savedInstanceState) {
            bundle = getIntent().getExtras();
        } else {
            bundle = savedInstanceState;
        }
        url = bundle.getString("url");
        backUrl = bundle.getString("backUrl");
        htmlData = bundle.getString("htmlData");
        delayQueryTime = bundle.getString("delayQueryTime");
        orderInfo = bundle.getParcelable("payOrderInfo");
        selectCardInfo = bundle.getParcelable("selectCardInfo");
        cardsignBankName = bundle.getString("cardsignBankNameValue");
        userId = bundle.getString("userIdValue");
        isFrontCashier = bundle.getBoolean("isFrontCashier", false);

        fragment = new QPayQuickAddCardWapFragment();
        // The whole bundle goes to the fragment, whose readArguments reads the same keys, so any
        // key renamed here must also change there and in onSaveInstanceState.
        fragment.setArguments(bundle);
        initFragment(fragment, "QPayQuickAddCardWapFragment");

        setHeadLeftBtn(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A false result means the fragment went back one web page instead, so the screen
                // stays open.
                if (canFinish()) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empty or null values are skipped; on restore getString then yields null again, and a
        // skipped isFrontCashier reads back as its default false, so nothing is lost.
        if (!TextUtils.isEmpty(url)) {//支付链接
            outState.putString("url", url);
        }
        if (!TextUtils.isEmpty(backUrl)) {//拦截回调
            outState.putString("backUrl", backUrl);
        }
        if (!TextUtils.isEmpty(htmlData)) {//post访问的html数据
            outState.putString("htmlData", htmlData);
        }
        if (!TextUtils.isEmpty(delayQueryTime)) {
            outState.putString("delayQueryTime", delayQueryTime);
        }
        if (null != orderInfo) {
            outState.putParcelable("payOrderInfo", orderInfo);
        }
        if (null != selectCardInfo) {
            outState.putParcelable("selectCardInfo", selectCardInfo);
        }
        if (!TextUtils.isEmpty(cardsignBankName)) {
            outState.putString("cardsignBankNameValue", cardsignBankName);
        }
        if (!TextUtils.isEmpty(userId)) {
            outState.putString("userIdValue", userId);
        }
        if (isFrontCashier) {
            outState.putBoolean("isFrontCashier", isFrontCashier);
        }
    }
}

/*
 * Shows the prompt that offers password-free payment for small amounts and sends each of four
 * clickable views to its own action. onCreateView inflates the layout, binds the views in
 * initView, then fills in the text in initData from the hosting activity's intent. The skip link
 * exits the SDK. The "don't ask" link also stores a preference flag before exiting. The open
 * button asks PasswordActionManager to switch the setting on at the server. The tip label shows
 * the agreement text in a dialog. Click statistics are built from one shared base map.
 */
package com.mivaro.mobile.paysdk.pay.password.flashingpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;
import com.mivaro.mobile.paysdk.pay.password.manager.PasswordActionManager;

import java.util.HashMap;
import java.util.Map;

public class FlashingPayFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bound in initView, so they are null until onCreateView has run.
     */
    public TextView jotPayLabel, jotPayTipLabel, missLabel, noAskLabel;
    public Button jotPayButton;
    /**
     * Agreement text shown by the tip dialog; initData sets it to "" when the intent has no value.
     */
    public String jotPayAgreement;

    /**
     * Base keys shared by the pause/resume and click events. Each call returns a new HashMap, so
     * the getters below can add their own keys without changing one another's maps.
     */
    private Map<String, String> getFragmentShowStatisticsData() {
        Map<String, String> fragmentShowStatisticsData = new HashMap<>();
        fragmentShowStatisticsData.put("pageid", "JR01010100310009001B");
        fragmentShowStatisticsData.put("pageName", ResUtil.getString(R.string.paysdk_static_pay_guidenopwd));
        return fragmentShowStatisticsData;
    }

    /**
     * Open-button payload. It has the same module id as the cancel and miss payloads and differs
     * from them only in eleid.
     */
    public final Map<String, String> getOpenStatisticsData() {
        Map<String, String> fragmentOpenStatisticsData = getFragmentShowStatisticsData();
        fragmentOpenStatisticsData.put("modid", "div20200921133059786");
        fragmentOpenStatisticsData.put("eleid", "pit20200921133211646");
        return fragmentOpenStatisticsData;
    }

    public final Map<String, String> getCancelStatisticsData() {
        Map<String, String> fragmentCancelStatisticsData = getFragmentShowStatisticsData();
        fragmentCancelStatisticsData.put("modid", "div20200921133059786");
        fragmentCancelStatisticsData.put("eleid", "pit20200921133235786");
        return fragmentCancelStatisticsData;
    }

    public final Map<String, String> getMissStatisticsData() {
        Map<String, String> fragmentMissStatisticsData = getFragmentShowStatisticsData();
        fragmentMissStatisticsData.put("modid", "div20200921133059786");
        fragmentMissStatisticsData.put("eleid", "pit20200921133227856");
        return fragmentMissStatisticsData;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's layout attributes from the XML are not
        // applied against the container.
        View view = inflater.inflate(R.layout.paysdk2_fragment_jotpay, null);
        interceptViewClickListener(view);
        initView(view);
        // Must run after initView because it writes into jotPayLabel.
        initData();
        return view;
    }

    public final void initView(View view) {
        jotPayLabel = (TextView) view.findViewById(R.id.paysdk_jotpay_lab);
        jotPayTipLabel = (TextView) view.findViewById(R.id.paysdk_jotpay_tip_lab);
        missLabel = (TextView) view.findViewById(R.id.paysdk_miss_lab);
        noAskLabel = (TextView) view.findViewById(R.id.paysdk_noask_lab);
        jotPayButton = (Button) view.findViewById(R.id.paysdk_jotpay_btn);
        jotPayTipLabel.setOnClickListener(this);
        missLabel.setOnClickListener(this);
        noAskLabel.setOnClickListener(this);
        jotPayButton.setOnClickListener(this);
    }

    public final void initData() {
        Intent intent = getActivity().getIntent();
        String tipMsg = intent.getStringExtra("tipMsg");
        String casherJotPayAgreement = intent.getStringExtra("jotPayAgreement");
        // TextUtils.isEmpty covers both a null extra and an empty string, so the field is never
        // null after this.
        jotPayAgreement = TextUtils.isEmpty(casherJotPayAgreement) ? "" : casherJotPayAgreement;
        // With no tipMsg extra, or an empty one, the label falls back to the built-in default
        // text.
        if (!TextUtils.isEmpty(tipMsg)) {
            jotPayLabel.setText(tipMsg);
        } else {
            jotPayLabel.setText("开启小额免密,单笔≤500元免输支付密码");
        }
    }


    @Override
    public void onClick(View view) {
        // Branches are picked by view id; a click on any other view does nothing.
        if (view.getId() == R.id.paysdk_miss_lab) {
            SnStatisticUtils.setClickEvent(getMissStatisticsData());
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        } else if (view.getId() == R.id.paysdk_noask_lab) {
            SnStatisticUtils.setCustomEventOnClick("clickno", ResUtil.getString(R.string.paysdk2_ebuy_statistics_nopwd_lead_cancel));
            SnStatisticUtils.setClickEvent(getCancelStatisticsData());
            // Writes flashingPaySwitch = true to the SDK preferences before exiting, so the value
            // is stored before the SDK closes.
            SdkPreferenceUtil.putBoolean(CashierApplication.getInstance(), "flashingPaySwitch", true);
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        } else if (view.getId() == R.id.paysdk_jotpay_btn) {
            // Logs both events, then hands off to the manager. It shows a progress view and sends
            // the request. On success it exits the SDK; on error it only shows a toast, so the
            // user stays on this page.
            SnStatisticUtils.setClickEvent(getOpenStatisticsData());
            SnStatisticUtils.setCustomEventOnClick("clickno", ResUtil.getString(R.string.paysdk2_ebuy_statistics_nopwd_lead_open));
            //开启小额免密
            new PasswordActionManager().jotPaySetting(true, this);
        } else if (view.getId() == R.id.paysdk_jotpay_tip_lab) {
            Bundle parames = new Bundle();
            CustomDialog.setLeftBtnTxt(parames, R.string.paysdk_flashing_pay_tip_confirm_text);
            CustomDialog.setContent(parames, jotPayAgreement);
            // The dialog's single button only dismisses it and leaves the user on this page.
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                }
            });
            // Sets isCancelable to false in the dialog arguments.
            parames.putBoolean("isCancelable", false);
            CustomDialog.show(getFragmentManager(), parames);
        }
    }


    @Override
    public void onPause() {
        // Pause statistics are sent before super.onPause, while resume statistics are sent after
        // super.onResume.
        SnStatisticUtils.onPause(this, getFragmentShowStatisticsData());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        SnStatisticUtils.onResume(this, getFragmentShowStatisticsData());
    }
}

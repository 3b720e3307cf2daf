/*
 * Shows the guide page for turning on fast pay, and decides what opening or cancelling does from
 * the activity's intent extras. initData reads the URLs, the password type and resultPath, then
 * wires the four controls. When resultPath is present, opening ends the flow by finishing the
 * activity and reporting ABORT to SNFastPayManager. When it is absent, opening pushes a password
 * page chosen by pwdType.
 */
package com.mivaro.mobile.paysdk.pay.fastpay.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;
import com.mivaro.mobile.paysdk.pay.fastpay.SNFastPayManager;

public class FastPayFragment extends BaseFragment {

    public Button openButton;

    public TextView cancelLabel;

    public TextView helpLabel;

    public TextView protocalLabel;

    public String helpUrl;

    public String protocalUrl;

    public String pwdType;

    /**
     * A non-null value selects the end-the-flow branches; cancel acts only on "singleClickPay" and
     * "showCashier".
     */
    public String resultPath;

    /**
     * 开通免密
     */
    public final void openNextPage() {
        // With a resultPath set, opening returns control instead of asking for a password: the
        // caller gets ABORT with preSingleClickPay "0", while cancelling on the showCashier path
        // sends "1".
        if (resultPath != null) {
            getActivity().finish();
            PayKernelApplication.setHideFastPayTip(true);
            Bundle bundle = new Bundle();
            bundle.putString("preSingleClickPay", "0");
            SNFastPayManager.getInstance().finish(KernelConfig.SDKResult.ABORT, bundle);
            return;
        }
        FastPayHandlerFragment openFragment = null;
        // "1" opens the simple-password page and "2" the dense one; an empty or other value leaves
        // the tap doing nothing.
        if (!TextUtils.isEmpty(pwdType)) {
            if (pwdType.equals("1")) {
                openFragment = new FastPaySimpleFragment();
            } else if (pwdType.equals("2")) {
                openFragment = new FastPayDenseFragment();
            }
            if (openFragment!= null) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(R.id.layout_fullscreen_fragment, openFragment,null);
                // Added to the back stack so FastPayActivity's back handling can pop it and return
                // to this guide.
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * 读取页面参数并绑定点击事件
     */
    public final void initData() {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            helpUrl = intent.getStringExtra("helpUrl");
            protocalUrl = intent.getStringExtra("protocalUrl");
            pwdType = intent.getStringExtra("pwdType");
            resultPath = intent.getStringExtra("resultPath");
            if (resultPath != null) {
                if ("showCashier".equals(resultPath)) {
                    // The showCashier path records the preFastPaySwitch preference as soon as the
                    // page loads, before any button is tapped.
                    SdkPreferenceUtil.putBoolean(CashierApplication.getInstance(),"preFastPaySwitch", true);
                }
            }
        }
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNextPage();
                SnStatisticUtils.setCommonCustomEventOnClick("clickno", ResUtil.getString(R.string.paysdk2_statistics_open_fastpay));
            }
        });

        protocalLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.RouteToH5(getActivity(),protocalUrl);
            }
        });
        helpLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help link opens only when a URL was passed.
                if (helpUrl != null) {
                    ActivityUtil.RouteToH5(getActivity(),helpUrl);
                }
            }
        });
        cancelLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultPath != null) {
                    // For example, resultPath "singleClickPay" exits the SDK with ABORT,
                    // "showCashier" finishes with preSingleClickPay "1", and any other non-null
                    // value leaves the tap doing nothing.
                    if ("singleClickPay".equals(resultPath)) {
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                    } else if ("showCashier".equals(resultPath)) {
                        getActivity().finish();
                        PayKernelApplication.setHideFastPayTip(true);
                        Bundle bundle = new Bundle();
                        bundle.putString("preSingleClickPay", "1");
                        SNFastPayManager.getInstance().finish(KernelConfig.SDKResult.ABORT, bundle);
                    }
                } else {
                    // With no resultPath the flow ends with ABORT and no extra bundle.
                    getActivity().finish();
                    PayKernelApplication.setHideFastPayTip(true);
                    SNFastPayManager.getInstance().finish(KernelConfig.SDKResult.ABORT, null);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View openView = inflater.inflate(R.layout.paysdk_fragment_fastpayguide, null);
        interceptViewClickListener(openView);
        openButton = (Button) openView.findViewById(R.id.paysdk_fastpay_btn);
        cancelLabel = (TextView) openView.findViewById(R.id.paysdk_fastpay_cancel_lab);
        helpLabel = (TextView) openView.findViewById(R.id.paysdk_fastpay_help_lab);
        protocalLabel = (TextView) openView.findViewById(R.id.paysdk_fastpay_protocal_lab);
        // initData runs after the views are found because it attaches their click listeners.
        initData();
        return openView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume so the statistics tool records the interval this guide is visible.
        StatisticUtil.onPause(this, ResUtil.getString(R.string.sdk_static_pay_fastpay_guide), "FastPayFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticUtil.onResume(this, ResUtil.getString(R.string.sdk_static_pay_fastpay_guide));
    }

}

/*
 * Draws the password-change guide and turns the user's choice into one final result for
 * PayPwdChangeGuideManager. Submit starts the SDK's find-password flow and reports SUCCESS only
 * when that flow succeeds, and ABORT otherwise. Cancel first queues a request that records the
 * abandonment, then reports FAILURE without waiting for that request's answer. Each visible phase
 * is reported to statistics in onResume and onPause under one page name.
 */
package com.mivaro.mobile.paysdk.kernel.password.change_guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.base.BaseFragment;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.password.manager.FindPwdActionManager;
import com.mivaro.mobile.paysdk.kernel.password.manager.PasswordActionCallBackListener;
import com.mivaro.mobile.paysdk.kernel.utils.PayPwdSdkHelper;
import com.mivaro.mobile.paysdk.kernel.utils.ResUtil;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;

public class PayPwdChangeGuideFragment extends BaseFragment {
    public static final String TAG = PayPwdChangeGuideFragment.class.getSimpleName();
    /**
     * Replaced on each cancel tap by a fresh helper that carries its own callback.
     */
    public PayPwdChangeGuideHelper passwordNetHelper;
    // UI
    public View rootView;
    public ImageView iconView;
    public TextView tipsView;
    public Button submitButton;
    public TextView cancelView;

    // 本页面真正所在的Activity
    public static Activity getHostActivity(PayPwdChangeGuideFragment fragment) {
        // Returns the activity captured in onCreateView, so the result is null before the view has
        // been created.
        return fragment.activity;
    }

    /**
     * Set in onCreateView after initViews; the click handlers run later, by which time it is
     * filled.
     */
    public Activity activity = null;

    /**
     * 初始化UI视图控件
     */
    public final void initViews() {
        // rootView must already be inflated, which holds because initViews is called from
        // onCreateView right after inflation.
        iconView = (ImageView) rootView.findViewById(R.id.paysdk_change_pwd_icon);
        tipsView = (TextView) rootView.findViewById(R.id.paysdk_change_pwd_tips);

        submitButton = (Button) rootView.findViewById(R.id.paysdk_change_pwd_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 调用SDK的重置支付密码
                new FindPwdActionManager().findPayPwd(getHostActivity(PayPwdChangeGuideFragment.this), new PayPwdSdkHelper.SNPayPwdListener() {
                    @Override
                    public void callBack(KernelConfig.SDKResult result) {
                        // Any result other than SUCCESS, including FAILURE, collapses to ABORT for
                        // the guide's caller.
                        switch (result) {
                            case SUCCESS:
                                PayPwdChangeGuideManager.getInstance().finish(KernelConfig.SDKResult.SUCCESS);
                                break;
                            default:
                                PayPwdChangeGuideManager.getInstance().finish(KernelConfig.SDKResult.ABORT);
                                break;
                        }
                    }
                });
            }
        });

        cancelView = (TextView) rootView.findViewById(R.id.paysdk_change_pwd_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The abandonment request is only queued here, and finish runs straight after, so
                // the manager reports FAILURE before any network answer arrives.
                abandonChangePwd();
                PayPwdChangeGuideManager.getInstance().finish(KernelConfig.SDKResult.FAILURE);
            }
        });
    }


    public void abandonChangePwd() {
        // Reads the extras of the hosting activity's intent, which the manager filled from the
        // bundle given to routeToPwdChangeGuide; the helper reads operationTokenNo from it.
        Bundle bundle = getActivity().getIntent().getExtras();
        passwordNetHelper = new PayPwdChangeGuideHelper();
        passwordNetHelper.setPasswordCallBack(new PasswordActionCallBackListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String errordesc) {
                // A server or request error is only shown as a toast; success needs no action.
                ToastUtil.showMessage(errordesc);
            }
        });
        passwordNetHelper.sendAbandonChangePwdNetRequest(bundle);
    }


    /**
     * 上报统计信息
     */
    public final void reportStatistic(boolean isResume, int statisticResId) {
        // statisticResId names the page, and resume and pause events carry the same name so they
        // pair up; pause also passes TAG.
        if (isResume) {
            StatisticUtil.onResume(getActivity(), ResUtil.getString(statisticResId));
        } else {
            StatisticUtil.onPause(getActivity(), ResUtil.getString(statisticResId), TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container is not used to attach or lay out the root
        // view here.
        rootView = inflater.inflate(R.layout.paysdk2_fragment_change_pwd, null);
        initViews();
        activity = getActivity();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        reportStatistic(false, R.string.sdk_static_pay_change_pwdguide);
    }

    @Override
    public void onResume() {
        super.onResume();
        reportStatistic(true, R.string.sdk_static_pay_change_pwdguide);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Drives four account actions from a fragment: registering a simple payment password, switching
 * small-amount password-free payment on or off, opening fast pay, and launching the password
 * screen. Each request method shows the global progress view and sends its request. Its callback
 * dismisses the progress view and returns early if the fragment or its activity is already
 * destroyed, so no UI is touched on a dead screen. Outcomes end in a toast, a dialog, a
 * success-page fragment or an SDK exit with SUCCESS. Only toPasswordRequest stores the fragment
 * that showPwdOpenDialog later uses.
 */
package com.mivaro.mobile.paysdk.pay.password.manager;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.password.manager.PasswordActionCallBackListener;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.PayBaseSheetActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.PaySdkLotteryInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayBaseFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.PaySuccessEasyFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.fastpay.net.FastPayNetHelper;
import com.mivaro.mobile.paysdk.pay.password.MobilePayPwdActivity;

/**
 * 设置密码动作管理
 */
public class PasswordActionManager {

    /**
     * A new helper is created for each request, and it carries the callback for that request.
     */
    public PasswordActionNetHelper passwordNetHelper;
    /**
     * Assigned only in toPasswordRequest; showPwdOpenDialog takes its fragment manager from this
     * field.
     */
    public Fragment fragment;

    /**
     * 设置支付密码请求
     */
    public void toPasswordRequest(Bundle bundle, Fragment fragment) {
        // The progress view is shown before the request. Each callback dismisses it before any
        // other step, so it is closed even when the screen is already gone.
        ProgressView.getInstance().showProgressView(fragment.getActivity(), ResUtil.getString(R.string.paysdk_loading));
        this.fragment = fragment;
        passwordNetHelper = new PasswordActionNetHelper();
        passwordNetHelper.setPasswordCallBack(new PasswordActionCallBackListener() {

            @Override
            public void onError(String errorMsg) {
                ProgressView.getInstance().dismissProgress();
                // Toasts and fragment transactions need a live activity, so nothing more happens
                // once the fragment or its activity is destroyed.
                if (ActivityUtil.isFragmentDestory(fragment.getActivity(), fragment)) {
                    return;
                }
                // After the toast, a fragment inside the cashier sheet (a NewPayBaseFragment) gets
                // the success page added to its host, which is cast to PayBaseSheetActivity. Any
                // other fragment exits the SDK. Both branches report success even though
                // registration failed.
                ToastUtil.showMessage(errorMsg);
                // 支付面板内展示支付成功页，否则退出SDK
                if (fragment instanceof NewPayBaseFragment) {
                    ((PayBaseSheetActivity) fragment.getActivity()).addFragment(new PaySuccessEasyFragment(), PaySuccessEasyFragment.class.getSimpleName(), true);
                } else {
                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                }

            }

            @Override
            public void onSuccess() {
                ProgressView.getInstance().dismissProgress();
                if (ActivityUtil.isFragmentDestory(fragment.getActivity(), fragment)) {
                    return;
                }
                // The confirmation dialog's button exits the SDK with SUCCESS.
                showPwdOpenDialog();
            }
        });
        passwordNetHelper.sendPasswordNetRequest(bundle);
    }

    /**
     * 小额免密开关设置
     */
    public void jotPaySetting(boolean openPay, Fragment fragment) {
        // The fragment here is captured by the callbacks only and is not stored in the fragment
        // field.
        ProgressView.getInstance().showProgressView(fragment.getActivity(), ResUtil.getString(R.string.paysdk_loading));
        passwordNetHelper = new PasswordActionNetHelper();
        passwordNetHelper.setPasswordCallBack(new PasswordActionCallBackListener() {

            @Override
            public void onError(String errorMsg) {
                ProgressView.getInstance().dismissProgress();
                if (ActivityUtil.isFragmentDestory(fragment.getActivity(), fragment)) {
                    return;
                }
                // A failure only shows the message, leaving the caller on its current screen.
                ToastUtil.showMessage(errorMsg);
            }

            @Override
            public void onSuccess() {
                ProgressView.getInstance().dismissProgress();
                if (ActivityUtil.isFragmentDestory(fragment.getActivity(), fragment)) {
                    return;
                }
                // The toast text follows openPay, then the SDK exits. For example, openPay true
                // shows the "opened" message and then exits with SUCCESS.
                ToastUtil.showMessage(openPay ? "开启成功" : "关闭成功");
                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
            }
        });
        Bundle bundle = new Bundle();
        // The switch is sent as a string: true becomes "1" and false becomes "0".
        bundle.putString("openJotPay", openPay ? "1" : "0");
        passwordNetHelper.sendJotPayNetRequest(bundle);
    }

    /**
     *  开通快捷支付
     */
    public void openFastPay(Fragment fragment) {
        ProgressView.getInstance().showProgressView(fragment.getActivity(), ResUtil.getString(R.string.paysdk_loading));
        FastPayNetHelper fastPayNetHelper = new FastPayNetHelper<>();
        Bundle bundle = new Bundle();
        // The order id comes from the SNPay singleton, not from the caller.
        bundle.putString("payOrderId", SNPay.getInstance().getPayOrderId());

        // The response is parsed as PaySdkLotteryInfo and arrives in onUpdate.
        fastPayNetHelper.sendNetRequest(bundle, 1036, new NetDataListener<CashierBean>() {

            @Override
            public void onUpdate(CashierBean resultBean) {
                ProgressView.getInstance().dismissProgress();
                if (ActivityUtil.isFragmentDestory(fragment.getActivity(), fragment)) {
                    return;
                }
                // A response carrying an error stops here after the progress view is dismissed,
                // with no message shown.
                if (resultBean.getError() != null) {
                    return;
                }
                PaySdkLotteryInfo data = (PaySdkLotteryInfo) resultBean.getResponseData();
                // Code "0000" shows a toast and exits. Any other code shows the server message in
                // a dialog whose confirm button also exits, so both outcomes leave the SDK with
                // SUCCESS.
                if ("0000".equals(resultBean.getResponseCode())) {
                    ToastUtil.showMessage("开通成功");
                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                } else {
                    Bundle b = new Bundle();
                    CustomDialog.setLeftBtnTxt(b, R.string.paysdk_confrim);
                    CustomDialog.setContent(b, resultBean.getResponseMsg());
                    CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CustomDialog.dismissDialog();
                            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                        }
                    });
                    b.putBoolean("isCancelable", false);
                    CustomDialog.show(fragment.getFragmentManager(), b);
                }
            }
        }, PaySdkLotteryInfo.class);
    }

    public void toPasswordOpenByFragment(Bundle bundle, Fragment fragment) {
        // Opens MobilePayPwdActivity with the given bundle as intent extras, including its
        // payOrderId and uuid entries.
        Intent intent = new Intent(fragment.getActivity(), MobilePayPwdActivity.class);
        bundle.putString("payOrderId", bundle.getString("payOrderId"));
        bundle.putString("uuid", bundle.getString("uuid"));
        intent.putExtras(bundle);
        fragment.startActivity(intent);
    }


    public final void showPwdOpenDialog() {
        Bundle c = new Bundle();
        CustomDialog.setLeftBtnTxt(c, ResUtil.getString(R.string.paysdk_confrim));
        // Builds HTML: the title, two line breaks, then the tip in grey. Html.fromHtml turns this
        // into styled text for the dialog.
        String message = ResUtil.getString(R.string.paysdk_mobile_pwd_open_title) + "<br>" + "<br>" + "<font color=\"#bbbbbb\">" + ResUtil.getString(R.string.paysdk_mobile_pwd_open_tip)
                + "</font>";
        CustomDialog.setContent(c, Html.fromHtml(message));
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
            }
        });
        // The dialog is made non-cancelable, leaving the confirm button as the way out; that
        // button exits the SDK.
        CustomDialog.show(fragment.getFragmentManager(), c).setCancelable(false);
    }

}

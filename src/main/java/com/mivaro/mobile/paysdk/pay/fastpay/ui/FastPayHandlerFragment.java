/*
 * Runs the fast-pay password sheet: it sends the payment request and routes the result to the next
 * screen. Subclasses set payNetHelper and paymentObserver, choosing PaymentObserver or
 * NewPaymentObserver. They then call setPwdInfo and requestPayment. The chosen observer receives
 * the response and opens an SMS check screen, shows a success fragment, starts face verification,
 * exits the SDK, or calls the onPayError hook. Attach and detach register the fragment with
 * SDKBackStackManager, and back presses are passed to the overridable interceptBackPressed.
 */
package com.mivaro.mobile.paysdk.pay.fastpay.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.businessdelegate.model.ValidateFaceElement;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SDKBackStackManager;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.FastPaySmsCheckActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.SingleClickPaySmsCheckActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.FastPaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayFailInfoList;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayResult;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPaySecurity;
import com.mivaro.mobile.paysdk.pay.cashierpay.service.FastPayLoadingManager;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.RootActivity;
import com.mivaro.mobile.paysdk.pay.common.faceverify.PaySdkFaceVerifyManager;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.fragmentBackManager.FragmentBackHandler;
import com.mivaro.mobile.paysdk.pay.fastpay.SNFastPayManager;
import com.mivaro.mobile.paysdk.pay.fastpay.net.FastPayNetHelper;
import com.mivaro.mobile.paysdk.pay.fastpay.newui.FastPayOpenPaySheetActivity;

public class FastPayHandlerFragment extends BaseFragment implements FragmentBackHandler {

    /**
     * Must be set by a subclass before requestPayment, which uses it without a check;
     * FastPaySimpleFragment creates it in onCreate.
     */
    public FastPayNetHelper<FastPaymentResponse> payNetHelper;
    /**
     * Receives the asynchronous result of requestPayment; its onUpdate is what moves the flow
     * forward.
     */
    public NetDataListener<CashierBean> paymentObserver;
    /**
     * Sent with the payment request and forwarded to the SMS check screen; FastPaySimpleFragment
     * reads it from the hosting activity's intent.
     */
    public String singleClickPaySerialNo;
    /**
     * Passed to the SMS screen. In the scene 3 failure path it decides between finishing through
     * SNFastPayManager and exiting the SDK.
     */
    public boolean payToVerify;
    /**
     * Assigned only in the delayed scene 3 task and forwarded to the SMS check screen in scene 4.
     */
    public boolean isEbuy;

    /**
     * getClass() gives the runtime subclass, so the attach and detach logs name the concrete
     * fragment.
     */
    public String className2 = getClass().getSimpleName();
    /**
     * Read by subclasses; FastPaySimpleFragment clears it on the first onResume so the keyboard
     * pops up only once.
     */
    public boolean shouldShowPop = true;
    /**
     * Assigned in onAttach by casting the host activity, so it is null before attach.
     */
    public RootActivity rootActivity;

    public String payPwd;
    public String pwdType;
    private static final String TAG = "FastPayHandlerFragment";

    /**
     * Unchecked cast: T is inferred from the assignment target, so a wrong view type fails with
     * ClassCastException where the result is assigned, not inside this method.
     */
    public final <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    /**
     * Packs the current password fields and serial number into a Bundle and hands it to
     * payNetHelper with request id 1026. The answer arrives later in paymentObserver. Call
     * setPwdInfo first, or the password entries are null.
     */
    public void requestPayment() {
        Bundle requestData = new Bundle();
        requestData.putString("payPwd", payPwd);
        requestData.putString("pwdType", pwdType);
        requestData.putString("singleClickPaySerialNo", singleClickPaySerialNo);
        payNetHelper.sendNetRequest(requestData, 1026,
                paymentObserver, FastPaymentResponse.class);
    }

    public void setPwdInfo(String pwd, String type) {
        payPwd = pwd;
        pwdType = type;
    }

    /**
     * Called by NewPaymentObserver when the result carries a face element. It expects
     * getSecurity() to be non-null, since its SMS info is read unconditionally and put in the
     * dialog bundle.
     */
    public final void startFaceVerify(SingleClickPayResult singleClickPayResult) {
        ValidateFaceElement validateFaceElement = singleClickPayResult.getValidateFaceElement();
        SingleClickPaySecurity safeInfo = singleClickPayResult.getSecurity();
        Bundle bundle = new Bundle();
        bundle.putParcelable("singleClickPaySmsInfo", safeInfo.getOcpaySms());
        bundle.putBoolean("isFrontCashier", true);
        bundle.putBoolean("isFromSinglePay", true);
        new PaySdkFaceVerifyManager().showFaceVerifyDialog(getActivity(), bundle, validateFaceElement);
    }

    /**
     * Handles results by response code: "0000" leads to SMS verification or a success fragment.
     * Any other code, or a transport error, goes to onPayError.
     */
    public class PaymentObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean rawData) {
            // The callback can arrive after the fragment or activity is gone; the fragment manager
            // calls below would then fail, so the result is dropped.
            if (ActivityUtil.isFragmentDestory(rootActivity, FastPayHandlerFragment.this)) {
                return;
            }
            if (rawData.getError() == null) {
                FastPaymentResponse response = (FastPaymentResponse) rawData.getResponseData();
                if ("0000".equals(rawData.getResponseCode())) {
                    if (response.isNeedSms()) {
                        // Pops this sheet's back stack entry before launching the SMS activity.
                        getFragmentManager().popBackStack();
                        Intent intent = new Intent(getActivity(), FastPaySmsCheckActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("singleClickPaySerialNo", singleClickPaySerialNo);
                        bundle.putParcelable("fastPaymentSms", response.getSmsInfo());
                        // The success URL is optional; without single-click info the "url" key is
                        // simply absent from the bundle.
                        if (response.getSingleClickPayInfo() != null) {
                            bundle.putString("url", response.getSingleClickPayInfo().getSinglePaySuccessUrl());
                        }
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Fragment fragment = new FastPaySuccessFragment();
                        Bundle bundle = new Bundle();
                        if (response.getSingleClickPayInfo() != null) {
                            bundle.putString("url", response.getSingleClickPayInfo().getSinglePaySuccessUrl());
                        }
                        fragment.setArguments(bundle);
                        FragmentTransaction tt = getFragmentManager().beginTransaction();
                        tt.add(R.id.layout_fullscreen_fragment, fragment, null);
                        tt.addToBackStack(null);
                        // commitAllowingStateLoss lets the transaction proceed even after the host
                        // has saved its state, where a plain commit would throw
                        // IllegalStateException.
                        tt.commitAllowingStateLoss();
                    }
                } else {
                    String errorCode = rawData.getResponseCode();
                    String errorMsg = rawData.getResponseMsg();
                    onPayError(errorCode, errorMsg);
                }
            } else {
                // An empty error code marks a transport failure; FastPaySimpleFragment relies on
                // this to skip its error dialog.
                onPayError("", ResUtil.getString(R.string.paysdk2_server_wrong));
            }
        }

    }

    /**
     * Handles results by payResultScene. A face element takes priority over every scene. Otherwise
     * scenes 1, 3, 4 and 6 each show a state in FastPayLoadingManager and act after a delay. Any
     * other or empty scene value leads to no action here.
     */
    public class NewPaymentObserver implements NetDataListener<CashierBean> {

        public void onUpdate(final CashierBean rawData) {
            if (ActivityUtil.isFragmentDestory(rootActivity, FastPayHandlerFragment.this)) {
                return;
            }
            if (rawData.getError() == null) {
                final FastPaymentResponse response = (FastPaymentResponse) rawData.getResponseData();
                Handler handler;
                if ("0000".equals(rawData.getResponseCode())) {
                    String payResultScene = response.getPayResultScene();
                    final SingleClickPayResult singleClickPayResult = response.getSingleClickPayResult();
                    // Checked before scene handling, so a result with a face element never reaches
                    // the scene branches.
                    if (singleClickPayResult != null && singleClickPayResult.getValidateFaceElement() != null) {
                        startFaceVerify(singleClickPayResult);
                        return;
                    }
                    if (!TextUtils.isEmpty(payResultScene)) {
                        if ("1".equals(payResultScene)) {
                            //1、 直接成功;
                            if (singleClickPayResult != null) {
                                FastPayLoadingManager.getInstance().showFastPaySuccess(singleClickPayResult.getPaySuccessInfo());
                            }
                            // The success state stays visible for 2000 ms before the SDK exits
                            // with SUCCESS.
                            handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                                }
                            }, 2000);
                        } else if ("3".equals(payResultScene)) {
                            //3、 验密码失败，支付效验失败混合这个回写方式
                            handler = new Handler();
                            final String showCashierSerialNo = response.getShowCashierSerialNo();
                            String text = "";
                            try {
                                // Builds the message from the first fail detail's channel and
                                // description. A null at any step or an empty list leaves text as
                                // "" instead of aborting.
                                SingleClickPayFailInfoList failInfo = singleClickPayResult.getCyclePayFailInfo().getCyclePayFailDetailList().get(0);
                                text = failInfo.getCyclePayFailChannel() + failInfo.getCyclePayFaiDesc();
                            } catch (NullPointerException | IndexOutOfBoundsException e) {
                            }
                            if (!TextUtils.isEmpty(showCashierSerialNo)) {
                                // Written to SNPay only when present, so an earlier value survives
                                // an empty one.
                                SNPay.getInstance().lastShowCashierSerialNo = showCashierSerialNo;
                            }
                            FastPayLoadingManager.getInstance().showFastPayFailed(text);
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    FastPayLoadingManager.getInstance().dissmissLoading();
                                    // Runs 1000 ms after the failure message. Call cashier type
                                    // "1" reports a single-click error with the server's fail
                                    // title, falls back to paysdk_fastpay_failed when the title is
                                    // missing, then finishes the host.
                                    if (singleClickPayResult != null && "1".equals(singleClickPayResult.getCallCashierType())) {
                                        isEbuy = true;
                                        String errorMsg = ResUtil.getString(R.string.paysdk_fastpay_failed);
                                        SDKUtils.singleClickError(singleClickPayResult.getCyclePayFailInfo() == null || TextUtils.isEmpty(singleClickPayResult.getCyclePayFailInfo().getCyclePayFailTiTle()) ? errorMsg : singleClickPayResult.getCyclePayFailInfo().getCyclePayFailTiTle(), true);
                                        rootActivity.finish();
                                    } else {
                                        isEbuy = false;
                                        //1、 其他返回 都返回上一页
                                        if (payToVerify) {
                                            // With payToVerify set, ABORT goes to SNFastPayManager
                                            // and the host finishes; otherwise the whole SDK exits
                                            // with ABORT.
                                            SNFastPayManager.getInstance().finish(KernelConfig.SDKResult.ABORT, null);
                                            rootActivity.finish();
                                        } else {
                                            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                                        }
                                    }
                                }
                            }, 1000);
                        } else if ("6".equals(payResultScene)) {
                            //6、超时未支付
                            FastPayLoadingManager.getInstance().showFastPayTimeOut("");
                            // The timeout state is shown for 1000 ms, then the SDK exits with
                            // CONTINUE_PAY_TIMEOUT.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    FastPayLoadingManager.getInstance().dissmissLoading();
                                    SDKUtils.exitSDK(SNPay.SDKResult.CONTINUE_PAY_TIMEOUT);
                                }
                            }, 1000);
                        } else if ("4".equals(payResultScene)) {
                            //4、短信效验
                            FastPayLoadingManager.getInstance().showVerifyMsg(ResUtil.getString(R.string.paysdk_fastpay_loading_verify));
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    FastPayLoadingManager.getInstance().dissmissLoading();
                                    // Checked again because a second has passed since the response
                                    // and the fragment may have been detached; isAdded also guards
                                    // the getFragmentManager and getActivity calls below.
                                    if (!isAdded() || ActivityUtil.isFragmentDestory(rootActivity, FastPayHandlerFragment.this)) {
                                        return;
                                    }
                                    getFragmentManager().popBackStack();
                                    Intent intent = new Intent(getActivity(), SingleClickPaySmsCheckActivity.class);
                                    Bundle bundle = new Bundle();
                                    if (response.getSingleClickPayInfo() != null) {
                                        bundle.putString("url", response.getSingleClickPayInfo().getSinglePaySuccessUrl());
                                    }
                                    if (singleClickPayResult != null) {
                                        bundle.putParcelable("singleClickPaySmsInfo", singleClickPayResult.getSecurity().getOcpaySms());
                                    }
                                    // Both flags are read when the task runs, so isEbuy reflects
                                    // any earlier scene 3 handling on this fragment.
                                    bundle.putBoolean("payToVerify", payToVerify);
                                    bundle.putBoolean("isEbuy", isEbuy);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    // When hosted in FastPayOpenPaySheetActivity, that activity is
                                    // closed after the SMS screen starts; other hosts stay open.
                                    if (getActivity() instanceof FastPayOpenPaySheetActivity) {
                                        getActivity().finish();
                                    }
                                }
                            }, 1000);
                        }
                    }
                } else {
                    handler = new Handler();
                    String text = "";
                    try {
                        // Codes other than "0000" still try to show the first fail detail, taken
                        // from the response; any missing piece leaves the message empty.
                        SingleClickPayFailInfoList failInfo = response.getSingleClickPayResult().getCyclePayFailInfo().getCyclePayFailDetailList().get(0);
                        text = failInfo.getCyclePayFailChannel() + failInfo.getCyclePayFaiDesc();
                    } catch (NullPointerException | IndexOutOfBoundsException e) {
                    }
                    FastPayLoadingManager.getInstance().showFastPayFailed(text);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FastPayLoadingManager.getInstance().dissmissLoading();
                            // Code and message are read when the delayed task runs, 1000 ms after
                            // the failure message appears.
                            String errorCode = rawData.getResponseCode();
                            String errorMsg = rawData.getResponseMsg();
                            onPayError(errorCode, errorMsg);
                        }
                    }, 1000);

                }
            } else {
                // Transport error: reported with an empty code, then the loading state is
                // dismissed at once, with no delay.
                onPayError("", ResUtil.getString(R.string.paysdk2_server_wrong));
                FastPayLoadingManager.getInstance().dissmissLoading();
            }
        }
    }

    /**
     * Hook for failed payments that does nothing here. errorCode is "" for transport errors and
     * the server code otherwise.
     */
    public void onPayError(String errorCode, String errorMsg) {
    }

    /**
     * Clears the tip text. The layout must contain sheet_pay_iffa_tip, because the lookup result
     * is used without a null check.
     */
    public void initPwdCommonView(View rootView) {
        if (rootView != null) {
            TextView tipsText = (TextView) rootView.findViewById(R.id.sheet_pay_iffa_tip);
            tipsText.setText("");
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a RootActivity, or this cast throws ClassCastException.
        rootActivity = (RootActivity) activity;
        // Registered here and removed in onDetach, so SDKBackStackManager holds only attached
        // fragments.
        SDKBackStackManager.getInstance().pushFragment(this);
        LogUtils.i(TAG, String.format("onAttach %s", className2));
    }

    /**
     * The default lets back presses through; subclasses return true to consume them.
     */
    public boolean interceptBackPressed() {
        return false;
    }

    @Override
    public final boolean onBackPressed() {
        return interceptBackPressed();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        SDKBackStackManager.getInstance().popFragment(this);
        LogUtils.i(TAG, String.format("onDetach %s", className2));
    }
}

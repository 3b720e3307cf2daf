/*
 * Shows a bottom sheet that invites the user to turn on one-click payment and then runs the
 * payment that turns it on. onCreate reads the lead info, security data and flags from the
 * arguments, and initView/initData build the tips, promotion, protocol link, privilege items and
 * background image from them. The confirm button tries IFAA fingerprint verification first and
 * falls back to a simple or dense password fragment. A fingerprint success shows the loading view
 * and sends request 1026, whose result NewPaymentObserver maps by scene to success, failure,
 * timeout or face/SMS verification. Closing goes through an abandon dialog to executeCancelBtn,
 * where isEbuy chooses how the SDK is exited.
 */
package com.mivaro.mobile.paysdk.pay.fastpay.newui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.businessdelegate.model.ValidateFaceElement;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.fingerprint.PaySdkFingerprintPayUtil;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.IfaaSdkHelper;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.FastPaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayFailInfoList;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayNewLeadInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayPrivilegeInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayPwdInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayResult;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPaySecurity;
import com.mivaro.mobile.paysdk.pay.cashierpay.service.FastPayLoadingManager;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.RootActivity;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageNetListener;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageWorker;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;
import com.mivaro.mobile.paysdk.pay.fastpay.CashierFastPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.fastpay.SNFastPayManager;
import com.mivaro.mobile.paysdk.pay.fastpay.net.FastPayNetHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 一键付开通提示界面
 */
public class FastPayOpenPaySheetFragment extends BaseFragment {

    public static final String TAG = "FastPayNewFragment";
    /**
     * Created in onCreateView before initData runs, because loadBackground and addPrivilegeViews
     * both fetch images through it.
     */
    public ImageLoader imageLoader;

    /**
     * Filled from the arguments in onCreate; a null value only hides the optional rows in initView
     * and initData.
     */
    public SingleClickPayNewLeadInfo leadInfo;
    public SingleClickPaySecurity security;
    public boolean preMode;
    /**
     * Starts from the arguments but is overwritten by the failure branch of NewPaymentObserver;
     * executeCancelBtn, showPayError and the verification bundles all read its current value.
     */
    public boolean isEbuy;
    public String payOrderId;

    public ImageView icon;
    public LinearLayout recommendLayout;
    public LinearLayout protocolLayout;
    public TextView protocolText;
    public RelativeLayout confirmButton;
    public TextView confirmText;
    public RelativeLayout promotionLayout;
    public TextView promotionText;
    public TextView tipsText;
    public SheetPayTitleBar titleBar;

    /**
     * @return 埋点数据
     */
    private Map<String, String> getFragmentShowStatisticsData() {
        // The same map is sent from onResume and onPause, so the page enter and leave events carry
        // matching identifiers.
        Map<String, String> params = new HashMap<>();
        params.put("pageid", "JR010101003100090011");
        params.put("pageName", ResUtil.getString(R.string.paysdk_static_fastpay_sheet));
        return params;
    }

    /**
     * Shared by the exposure event in initData and the click event on the confirm button, so both
     * report the same element.
     */
    private Map<String, String> getFastPayCommitMap(){
        Map<String, String> params = new HashMap<>();
        params.put("pageid","JR010101003100090011");
        params.put("modid","div20200623140755007");
        params.put("eleid","pit20200623140847219");
        return params;
    }

    private Map<String, String> getFastPayCloseMap(){
        Map<String, String> params = new HashMap<>();
        params.put("pageid","JR010101003100090011");
        params.put("modid","div20200623140755007");
        params.put("eleid","pit20200623140825453");
        return params;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isEbuy defaults to false when the key is absent; "isPre" also reads as false when
        // missing.
        Bundle bundle = getArguments();
        leadInfo = bundle.getParcelable("singleClickPayLeadInfo");
        security = bundle.getParcelable("singleClickPaySecurity");
        preMode = bundle.getBoolean("isPre");
        isEbuy = bundle.getBoolean("isEbuy", false);
        payOrderId = SNPay.getInstance().getPayOrderId();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before initData, because initData writes to confirmText, protocolText
        // and the other views that initView looks up.
        View rootView = inflater.inflate(R.layout.paysdk_fragment_fastpay_openpaysheet, null);
        interceptViewClickListener(rootView);
        imageLoader = new ImageWorker();
        initView(rootView);
        initData();
        return rootView;
    }

    @Override
    public void onPause() {
        // Statistics are recorded before super.onPause and after super.onResume, so the tracked
        // span sits inside the fragment's resumed state.
        SnStatisticUtils.onPause(this, getFragmentShowStatisticsData());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        SnStatisticUtils.onResume(this, getFragmentShowStatisticsData());
    }

    public final void initView(View view) {
        icon = view.findViewById(R.id.paysdk_fastpay_openpay_icon);
        recommendLayout = view.findViewById(R.id.paysdk_fastpay_openpay_recommend_layout);
        protocolLayout = view.findViewById(R.id.paysdk_fastpay_openpay_protocal_layout);
        protocolText = view.findViewById(R.id.paysdk_fastpay_openpay_protocal);
        confirmButton = view.findViewById(R.id.paysdk_fastpay_openpay_btn);
        promotionLayout = view.findViewById(R.id.paysdk_fastpay_openpay_promotion);
        promotionText = view.findViewById(R.id.paysdk_fastpay_openpay_promotion_txt);
        confirmText = view.findViewById(R.id.paysdk_fastpay_openpay_btn_txt);
        tipsText = view.findViewById(R.id.paysdk_app_openpay_fastpay_tips);
        // The tips row is shown only when the lead info carries non-empty tip text; the promotion
        // banner below follows the same rule.
        if (leadInfo != null && !TextUtils.isEmpty(leadInfo.getScpLeadTips())) {
            tipsText.setText(leadInfo.getScpLeadTips());
            tipsText.setVisibility(View.VISIBLE);
        }
        if (leadInfo != null && !TextUtils.isEmpty(leadInfo.getScpPromotionTips())) {
            promotionLayout.setVisibility(View.VISIBLE);
            promotionText.setText(leadInfo.getScpPromotionTips());
        }

        titleBar = (SheetPayTitleBar) view.findViewById(R.id.sheet_pay_simple_titlebar);
        titleBar.initTitleBar(R.string.paysdk_fastpay_lead_text, R.drawable.paysdk2_close, 1001);  //关闭
        // Only a click reported with id 0 is handled: the close tap is logged and the abandon
        // dialog is shown instead of leaving at once.
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int resId) {
                if(resId == 0){  //点击关闭
                    SnStatisticUtils.setClickEvent(getFastPayCloseMap());
                    showAbandonDialog();
                }
            }
        });
    }

    public final void initData() {

        confirmText.setText(R.string.paysdk_app_fastpay_new_openpay_text);

        // The protocol row gets text and a click handler only when both the name and the URL are
        // non-empty; the name is inserted into the formatted template, and a tap opens the URL as
        // an H5 page.
        if (leadInfo != null && !TextUtils.isEmpty(leadInfo.getScpProtocolName()) && !TextUtils.isEmpty(leadInfo.getScpProtocolUrl())) {
            String showText = String.format(ResUtil.getString(R.string.paysdk_first_protal), leadInfo.getScpProtocolName());
            protocolText.setText(showText);
            protocolLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.RouteToH5(getActivity(), leadInfo.getScpProtocolUrl());
                }
            });
        }

        //曝光
        SnStatisticUtils.setExposureEvent(getFastPayCommitMap());

        // The click is logged with the same map as the exposure event before the verification flow
        // starts.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnStatisticUtils.setClickEvent(getFastPayCommitMap());
                startPayFlow();
            }
        });
        loadBackground();
        addPrivilegeViews();
    }

    public final void addPrivilegeViews() {
        // A null lead info, a null list or an empty list adds nothing, so the recommend layout
        // keeps only what the layout file defines.
        if (leadInfo != null && leadInfo.getScpPrivilegeList() != null && leadInfo.getScpPrivilegeList().size() != 0) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // Only the first item has no left margin. With three privileges the left margins are
            // 0, 19 and 19 dp, so there are gaps between items but none before the first.
            int index = 0;
            for (SingleClickPayPrivilegeInfo info : leadInfo.getScpPrivilegeList()) {
                View view = inflater.inflate(R.layout.paysdk_fragment_fastpayguide_item, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                if (index != 0) {
                    params.setMargins(ResUtil.dip2px(getActivity(), 19), 0, 0, 0);
                }

                ImageView imageView = view.findViewById(R.id.paysdk_fastpay_mark_icon);
                TextView nameText = view.findViewById(R.id.paysdk_fastpay_mark_name);
                TextView tipsText = view.findViewById(R.id.paysdk_fastpay_mark_tips);

                // The listener shows the default logo until the download arrives. If get throws
                // for a bad URL, the error is logged and the item is still added with its name and
                // description.
                ImageLoader.ImageListener listener = ImageNetListener.getImageListener(imageView, R.drawable.paysdk_fastpay_default_logo);
                try {
                    imageLoader.get(info.getScpPrivilegeLogoUrl(), listener);
                }catch (Exception e){
                    LogUtils.e("logoUrl is illegal " + e.getMessage());
                }

                nameText.setText(info.getScpPrivilegeName());
                tipsText.setText(info.getScpPrivilegeDesc());
                recommendLayout.addView(view, params);
                index++;
            }
        }
    }

    /**
     * Receives the result of the payment request sent in startPayFlow and turns it into
     * loading-screen updates, delayed exits or further verification.
     */
    public class NewPaymentObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(final CashierBean cashierBean) {
            // Returns without acting when the fragment or its activity is already gone, so no UI
            // or SDK exit is touched after teardown.
            if (ActivityUtil.isFragmentDestory(getActivity(), FastPayOpenPaySheetFragment.this)) {
                return;
            }
            VolleyError error = cashierBean.getError();
            // A transport error shows the generic server-error message with an empty error code,
            // so no response code or payload is read.
            if (error != null) {
                showPayError("", ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }
            final FastPaymentResponse fastpayResponse = (FastPaymentResponse) cashierBean.getResponseData();
            String payResponseCode = cashierBean.getResponseCode();
            // Only response code "0000" is handled by scene. An empty scene, or one other than 1,
            // 3, 4 or 6, takes no action in this branch.
            if ("0000".equals(payResponseCode)) {
                String payResultScene = fastpayResponse.getPayResultScene();
                final SingleClickPayResult singleClickPayResult = fastpayResponse.getSingleClickPayResult();
                if (!TextUtils.isEmpty(payResultScene)) {
                    if ("1".equals(payResultScene)) { //支付成功
                        // The success screen is shown only when result details exist, but the SDK
                        // exits with SUCCESS after 2000 ms either way.
                        if (singleClickPayResult != null) {
                            FastPayLoadingManager.getInstance().showFastPaySuccess(singleClickPayResult.getPaySuccessInfo());
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                            }
                        }, 2000L);
                    } else if ("3".equals(payResultScene)) { //支付失败
                        // The failure text is the first detail entry's channel joined to its
                        // description. A missing object anywhere in the chain, or an empty list,
                        // is caught and leaves the text empty.
                        String failResultStr;
                        try {
                            SingleClickPayFailInfoList failList
                                    = (SingleClickPayFailInfoList) singleClickPayResult.getCyclePayFailInfo().getCyclePayFailDetailList().get(0);
                            failResultStr = failList.getCyclePayFailChannel() + failList.getCyclePayFaiDesc();
                        } catch (NullPointerException | IndexOutOfBoundsException e) {
                            failResultStr = "";
                        }
                        if (!TextUtils.isEmpty(fastpayResponse.getShowCashierSerialNo())) {
                            // Stores the serial number on the SNPay singleton only when the
                            // response carries a non-empty one, so an earlier value is kept
                            // otherwise.
                            SNPay.getInstance().lastShowCashierSerialNo = fastpayResponse.getShowCashierSerialNo();
                        }
                        FastPayLoadingManager.getInstance().showFastPayFailed(failResultStr);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FastPayLoadingManager.getInstance().dissmissLoading();
                                // Call-cashier type "1" sets isEbuy to true and reports a
                                // single-click error titled with the server's fail title, or the
                                // default failed string when it is missing. Any other case sets
                                // isEbuy to false and cancels, which makes executeCancelBtn finish
                                // with ABORT.
                                if (singleClickPayResult != null && "1".equals(singleClickPayResult.getCallCashierType())) {
                                    isEbuy = true;
                                    String title = singleClickPayResult.getCyclePayFailInfo() != null && !TextUtils.isEmpty(singleClickPayResult.getCyclePayFailInfo().getCyclePayFailTiTle()) ?
                                            singleClickPayResult.getCyclePayFailInfo().getCyclePayFailTiTle() : ResUtil.getString(R.string.paysdk_fastpay_failed);
                                    SDKUtils.singleClickError(title, true);
                                } else {
                                    isEbuy = false;
                                    cancelFastPay();
                                }
                            }
                        }, 1000L);
                    } else if ("6".equals(payResultScene)) {
                        // Scene 6 shows the timeout state and, one second later, closes the
                        // loading view and exits with CONTINUE_PAY_TIMEOUT.
                        FastPayLoadingManager.getInstance().showFastPayTimeOut("");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FastPayLoadingManager.getInstance().dissmissLoading();
                                SDKUtils.exitSDK(SNPay.SDKResult.CONTINUE_PAY_TIMEOUT);
                            }
                        }, 1000L);
                    } else if ("4".equals(payResultScene)) { //单笔小额需要验证(免密验证）
                        // The verify message is shown for one second before the loading view
                        // closes and face or SMS verification starts from this response.
                        FastPayLoadingManager.getInstance().showVerifyMsg(ResUtil.getString(R.string.paysdk_fastpay_loading_verify));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FastPayLoadingManager.getInstance().dissmissLoading();
                                handleSingleClickPayResponse(fastpayResponse);
                            }
                        }, 1000L);
                    }
                }
            } else {
                // Any non-"0000" code builds the same failure text. A null response payload also
                // lands in the catch, since the first getter call throws, and leaves the text
                // empty.
                String failResultStr;
                try {
                    SingleClickPayFailInfoList failList = (SingleClickPayFailInfoList) fastpayResponse.getSingleClickPayResult().getCyclePayFailInfo().
                            getCyclePayFailDetailList().get(0);
                    failResultStr = failList.getCyclePayFailChannel() + failList.getCyclePayFaiDesc();
                } catch (NullPointerException | IndexOutOfBoundsException e) {
                    failResultStr = "";
                }
                FastPayLoadingManager.getInstance().showFastPayFailed(failResultStr);
                // After one second the loading view closes and the server's own code and message
                // go to showPayError.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FastPayLoadingManager.getInstance().dissmissLoading();
                        String errorCode = cashierBean.getResponseCode();
                        String errorMsg = cashierBean.getResponseMsg();
                        showPayError(errorCode, errorMsg);
                    }
                }, 1000L);
            }
        }
    }

    public final void showPayError(String errorCode, String errorMessage) {
        // The host activity is cast to RootActivity, so this sheet must be hosted by one. The
        // left-button callback is intentionally empty, and isEbuy decides how the handler reacts.
        CashierFastPayErrorHandler errorHandler = new CashierFastPayErrorHandler(this, (RootActivity) getActivity());
        errorHandler.setHandlerInterface(new CashierFastPayErrorHandler.PayErrorHandlerInterface() {
            @Override
            public void onLeftListener() {
            }
        });
        errorHandler.handleFastPayAniError(errorCode, errorMessage, isEbuy, true);
    }

    /**
     * 关闭页面并取消支付
     */
    public void executeCancelBtn() {
        LogUtils.e("FastPayOpenPaySheetFragment --- executeCancelBtn---isEbuy:" + isEbuy);
        // The host activity is finished before the SDK result is reported. The fast-pay tip is
        // then hidden once, and isEbuy chooses between the single-click error path and an ABORT
        // result through SNFastPayManager.
        getActivity().finish();
        //隐藏尾注一次
        PayKernelApplication.setHideFastPayTip(true);
        if (isEbuy) {
            SDKUtils.singleClickError(true);
        } else {
            SNFastPayManager.getInstance().finish(KernelConfig.SDKResult.ABORT, null);
        }
    }

    /**
     * onSuccess carries the IFAA message used for the payment request; onFallback sends the user
     * to password entry instead.
     */
    public interface PwdVerifyCallback {
        void onFallback();

        void onSuccess(String ifaaMessage);
    }

    /**
     * Shared cancel entry used by the payment failure branch and by the verification listener for
     * GOBACK and ABORT.
     */
    public final void cancelFastPay() {
        executeCancelBtn();
    }

    public final void startPayFlow() {
        // Uses the security data from the arguments, not the copy inside a later payment result.
        final SingleClickPayPwdInfo pwdInfo = security.getOcpayPwd();
        verifyFingerprint(pwdInfo, new FastPayOpenPaySheetFragment.PwdVerifyCallback() {
            @Override
            public void onFallback() {
                toPwdOpen(pwdInfo);
            }

            @Override
            public void onSuccess(String ifaaMessage) {
                // The loading view is shown before the request so that the observer's success,
                // failure and timeout calls have a screen to update.
                FastPayLoadingManager.getInstance().showFastPayLoading(getFragmentManager());
                Bundle bundle = new Bundle();
                bundle.putString("ifaaMessage", ifaaMessage);
                // The request carries the fingerprint message together with the serial number
                // taken from the lead info.
                bundle.putString("singleClickPaySerialNo", leadInfo.getSingleClickPaySerialNo());
                FastPayNetHelper<FastPaymentResponse> fastPayNetHelper = new FastPayNetHelper<>();
                fastPayNetHelper.sendNetRequest(bundle, 1026, new NewPaymentObserver(), FastPaymentResponse.class);
            }
        });
    }

    public final void verifyFingerprint(SingleClickPayPwdInfo pwdInfo, final FastPayOpenPaySheetFragment.PwdVerifyCallback callback) {
        final FragmentActivity activity = getActivity();
        // Fingerprint is offered only when the password info allows it, IFAA reports support for
        // type 1, the token's user status check returns 2, and the server's IFAA response is
        // non-empty. Otherwise the password page opens directly.
        if (pwdInfo.isFingerprint() && IfaaSdkHelper.isSupported(1)
                && IfaaSdkHelper.checkUserStatus(1, pwdInfo.getFingerPrintToken()) == 2
                && !TextUtils.isEmpty(pwdInfo.getIfaaServerResponse())) {  //判断本地指纹设置和后台返回的是否一致
            PaySdkFingerprintPayUtil.getInstance().showFpPayVerifyDialog(activity, pwdInfo.getIfaaServerResponse(), new PaySdkFingerprintPayUtil.FpPayVerifyListener() {
                @Override
                public void success(String message) {
                    // A success with an empty message counts as a failure. Together with fail,
                    // cancel and gotoPwd, this means only a non-empty message reaches onSuccess
                    // and the payment request.
                    if (TextUtils.isEmpty(message)) {
                        callback.onFallback();
                        return;
                    }
                    callback.onSuccess(message);
                }

                @Override
                public void fail(String message) {
                    callback.onFallback();
                }

                @Override
                public void cancel(int fingerprintPayReason) {
                    callback.onFallback();
                }

                @Override
                public void gotoPwd() {
                    callback.onFallback();
                }
            });
        } else {
            callback.onFallback();
        }
    }

    /**
     * 跳转密码输入页面
     *
     * @param pwdInfo , 密码信息
     */
    public void toPwdOpen(SingleClickPayPwdInfo pwdInfo) {
        if (pwdInfo != null) {
            Fragment fragment = null;
            String simplePass = pwdInfo.getSimplePass();  //1：简单密码  2：复杂密码
            // A simplePass value other than "1" or "2" leaves no page chosen.
            if (simplePass.equals("1")) {
                fragment = new FastPayNewSimpleFragment();
            } else if (simplePass.equals("2")) {
                fragment = new FastPayNewDenseFragment();
            }
            // The fragment's own arguments bundle is reused, so the password page also gets the
            // lead info and security. The three flags are written into this fragment's arguments
            // as well.
            Bundle bundle = getArguments();
            bundle.putBoolean("isFromNewOpenPay", true);
            bundle.putBoolean("payToVerify", true);
            bundle.putBoolean("isEbuy", isEbuy);
            fragment.setArguments(bundle);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The four animations cover enter, exit, pop enter and pop exit, so going back slides
            // this sheet back in from the left.
            fragmentTransaction.setCustomAnimations(R.anim.sheet_pay_horizontal_right_in, R.anim.sheet_pay_horizontal_left_out,
                    R.anim.sheet_pay_horizontal_left_in, R.anim.sheet_pay_horizontal_right_out);
            // The sheet is replaced inside the shared container and the change is put on the back
            // stack, so back returns to this sheet. commitAllowingStateLoss lets the commit go
            // through even after state has been saved.
            fragmentTransaction.replace(R.id.sheet_pay_base_container, fragment, null);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * 人脸验证
     *
     * @param singleClickPayResult , 返回数据
     * @param openListener         , 回调
     */
    public final void startFaceVerify(SingleClickPayResult singleClickPayResult, final SNFastPayManager.OpenListener openListener) {
        LogUtils.e("FastPayOpenPaySheetFragment --- singleClickPayFaceAuth---isEbuy:" + isEbuy);
        // Takes its security data from the payment result, which hides the field of the same name.
        // The SMS info goes to the face flow together with the fromSinglePay, payToVerify and
        // isEbuy flags.
        ValidateFaceElement validateFaceElement = singleClickPayResult.getValidateFaceElement();
        SingleClickPaySecurity security = singleClickPayResult.getSecurity();
        Bundle bundle = new Bundle();
        bundle.putParcelable("singleClickPaySmsInfo", security.getOcpaySms());
        bundle.putBoolean("isFromSinglePay", true);
        bundle.putBoolean("payToVerify", true);
        bundle.putBoolean("isEbuy", isEbuy);
        SNFastPayManager.getInstance().payToVeriftFacePay(getActivity(), bundle, openListener, validateFaceElement);
    }

    /**
     * 人脸验证/短信验证
     *
     * @param singleClickPayResponse
     */
    public final void handleSingleClickPayResponse(FastPaymentResponse singleClickPayResponse) {
        LogUtils.e("FastPayOpenPaySheetFragment --- toSingleClickPayAuth---isEbuy:" + isEbuy);
        // A response without result details starts no verification and leaves the screen as it is.
        final SingleClickPayResult singleClickPayResult = singleClickPayResponse.getSingleClickPayResult();
        if (null != singleClickPayResult) {
            SNFastPayManager.OpenListener openListener = new SNFastPayManager.OpenListener() {
                @Override
                public void onOpenCallBack(KernelConfig.SDKResult sdkResult, Bundle bundle) {
                    // Only GOBACK and ABORT are handled here, by cancelling the fast payment; all
                    // other results from the verification flow are ignored by this sheet.
                    switch (sdkResult) {
                        case GOBACK:  //点击返回按钮
                        case ABORT:   //用户取消操作
                            cancelFastPay();
                            break;
                        default:
                            break;
                    }
                }
            };
            // Face verification is used whenever the result carries a face element; otherwise SMS
            // verification runs, with the success URL added only when pay info is present.
            if (singleClickPayResult.getValidateFaceElement() != null) {
                startFaceVerify(singleClickPayResult, openListener);
            } else {
                Bundle bundle = new Bundle();
                bundle.putParcelable("singleClickPaySmsInfo", singleClickPayResult.getSecurity().getOcpaySms());
                if (null != singleClickPayResponse.getSingleClickPayInfo()) {
                    bundle.putString("url", singleClickPayResponse.getSingleClickPayInfo().getSinglePaySuccessUrl());
                }
                bundle.putBoolean("isEbuy", isEbuy);
                bundle.putBoolean("payToVerify", true);
                SNFastPayManager.getInstance().payToVeriftSMSPay(getActivity(), bundle, openListener);
            }
        }
    }


    public final void showAbandonDialog() {
        Bundle bundle = new Bundle();
        // The dialog cannot be dismissed by tapping outside, so it closes only through the left
        // abandon button or the right continue button.
        bundle.putBoolean("isCancelable", false);
        CustomDialog.setLeftBtnTxt(bundle, "残忍放弃");
        CustomDialog.setRightBtnTxt(bundle, "继续开通");
        // Uses the server's stay label when it is non-empty and otherwise falls back to the
        // built-in message.
        if (leadInfo != null && !TextUtils.isEmpty(leadInfo.getScpStayLabel())) {
            CustomDialog.setContent(bundle, leadInfo.getScpStayLabel());
        } else {
            CustomDialog.setContent(bundle, "只差一步，开通即可享受极速支付体验。");
        }
        CustomDialog.setTitleColor(bundle, R.color.paysdk_color_333333);
        CustomDialog.setTitleBold(bundle, true);
        CustomDialog.setTitle(bundle, "确定要放弃开通一键付？");
        CustomDialog.setLeftBtnColor(bundle, R.color.paysdk_color_333333);
        // Abandon logs its click, closes the dialog and runs the same cancel path as a failed
        // payment.
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SnStatisticUtils.setClickEvent(getAbandonClickParams());
                CustomDialog.dismissDialog();
                executeCancelBtn();
            }
        });
        // Continue only logs its click and closes the dialog, leaving the sheet open with its
        // state unchanged.
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SnStatisticUtils.setClickEvent(getContinueClickParams());
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.show(getFragmentManager(), bundle);
    }

    /**
     * 残忍放弃
     */
    public final Map<String, String> getAbandonClickParams() {
        // Same page and module ids as the other click maps; only the element id tells this button
        // apart.
        Map<String, String> params = new HashMap<>();
        params.put("pageid", "JR010101003100090011");
        params.put("modid", "div20200623140755007");
        params.put("eleid", "pit20200921113954157");
        return params;
    }


    /**
     * 继续开通
     */
    public final Map<String, String> getContinueClickParams() {
        // Event data for the continue button of the abandon dialog, sent before the dialog closes.
        Map<String, String> params = new HashMap<>();
        params.put("pageid", "JR010101003100090011");
        params.put("modid", "div20200623140755007");
        params.put("eleid", "pit20200921114111527");
        return params;
    }

    /**
     * The background goes into the icon view. A null lead info or a bad URL throws inside the try
     * and is only logged, so the image stays as the layout sets it.
     */
    public final void loadBackground() {
        try {
            imageLoader.get(leadInfo.getScpBgPictureUrl(), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley's ImageLoader can call onResponse with no bitmap, for example
                    // immediately when the image is not cached, so such calls are skipped and the
                    // later call with the bitmap sets it.
                    if (response == null || response.getBitmap() == null) {
                        return;
                    }
                    Bitmap bitmap = response.getBitmap();
                    icon.setImageBitmap(bitmap);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        }catch (Exception e){
            LogUtils.e("logoUrl is illegal " + e.getMessage());
        }
    }
}

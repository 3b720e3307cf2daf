/*
 * Shows a guide screen that offers to open single-click payment, open it and pay at once, or
 * upgrade it, then runs the chosen flow. onCreate reads the lead info, security info and mode
 * flags from the arguments. onCreateView binds labels, privilege rows and a background image to
 * them. The confirm button goes to triggerPayFlow, which sends an upgrade request, opens payment
 * through the password manager, or verifies a fingerprint and sends a payment request, falling
 * back to a password fragment. Two observers handle the responses, and the cancel text reports the
 * choice and leaves the SDK or the activity.
 */
package com.mivaro.mobile.paysdk.pay.fastpay.newui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.businessdelegate.model.ValidateFaceElement;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.fingerprint.PaySdkFingerprintPayUtil;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.DeviceInfoUtil;
import com.mivaro.mobile.paysdk.kernel.utils.IfaaSdkHelper;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.SingleClickPaySmsCheckActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.FastPaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayNewLeadInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayPrivilegeInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayPwdInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayResult;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPaySecurity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickUpdateResponse;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.faceverify.PaySdkFaceVerifyManager;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageNetListener;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageWorker;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.SingleClickErrDialogUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.fastpay.CashierFastPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.fastpay.SNFastPayManager;
import com.mivaro.mobile.paysdk.pay.fastpay.net.FastPayNetHelper;
import com.mivaro.mobile.paysdk.pay.fastpay.net.NewFastPayNetHelper;
import com.mivaro.mobile.paysdk.pay.fastpay.ui.FastPaySuccessFragment;
import com.mivaro.mobile.paysdk.pay.password.manager.PasswordActionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads its state from the arguments bundle once. Views and the image loader exist only after
 * onCreateView, so initView and initData must not run before it.
 */
public class FastPayNewFragment extends BaseFragment {

    /**
     * Server-provided lead data: update tips, protocol name and URL, privilege list, background
     * URL and payment serial number; initData and later clicks read it.
     */
    public SingleClickPayNewLeadInfo leadInfo;
    /**
     * Carries the password info that decides between fingerprint and password entry in the
     * open-and-pay flow.
     */
    public SingleClickPaySecurity security;
    public boolean onlyOpen;
    public boolean preMode;
    /**
     * The value "UPDATE_SCP" switches labels, confirm and cancel to the upgrade flow; any other
     * value, including the default empty string, uses onlyOpen to pick open or open-and-pay.
     */
    public String leadType;
    /**
     * Taken once from the SNPay singleton in onCreate and sent with the upgrade and cancel
     * requests, so a later change in SNPay is not seen here.
     */
    public String payOrderId;
    /**
     * One instance per fragment, reused for each upgrade request so its callbacks reach this
     * fragment's activity and fragment manager.
     */
    public SingleClickUpdateObserver updateObserver;
    public static final String TAG = "FastPayNewFragment";
    /**
     * Created in onCreateView before initData, because loadBackgroundImage and addPrivilegeViews
     * call get on it.
     */
    public ImageLoader imageLoader;

    /**
     * View references filled by initView from the inflated layout; they are null before
     * onCreateView runs.
     */
    public ImageView icon;
    public RelativeLayout recommendLayout;
    public TextView recommendTitle;
    public LinearLayout recommendContainer;
    public LinearLayout protocolLayout;
    public TextView protocolText;
    public Button confirmButton;
    public TextView cancelText;

    /**
     * getArguments must return a bundle here, or the first getParcelable call throws; missing
     * flags default to false and a missing leadType to an empty string.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        leadInfo = bundle.getParcelable("singleClickPayLeadInfo");
        security = bundle.getParcelable("singleClickPaySecurity");
        onlyOpen = bundle.getBoolean("isOnlyOpen", false);
        preMode = bundle.getBoolean("isPre", false);
        leadType = bundle.getString("leadType", "");
        payOrderId = SNPay.getInstance().getPayOrderId();
        updateObserver = new SingleClickUpdateObserver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContentView = inflater.inflate(R.layout.paysdk_fragment_fastpayguide_new, null);
        // Runs on the freshly inflated root before any child view is looked up.
        interceptViewClickListener(mContentView);
        imageLoader = new ImageWorker();
        // initView must come before initData, which sets text and listeners on the looked-up
        // views.
        initView(mContentView);
        initData();
        return mContentView;
    }

    @Override
    public void onPause() {
        // Pause and resume report the same page map, so each visible period is logged as one page
        // show.
        SnStatisticUtils.onPause(this, getFragmentShowStatisticsData());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        SnStatisticUtils.onResume(this, getFragmentShowStatisticsData());
    }

    public final void initView(View view){
        icon = view.findViewById(R.id.paysdk_fastpay_icon);
        recommendLayout = view.findViewById(R.id.paysdk_fastpay_recommend);
        recommendTitle = view.findViewById(R.id.paysdk_fastpay_recommend_title);
        recommendContainer = view.findViewById(R.id.paysdk_fastpay_recommend_layout);
        protocolLayout = view.findViewById(R.id.paysdk_fastpay_protocal_layout);
        protocolText = view.findViewById(R.id.paysdk_fastpay_protocal);
        confirmButton = view.findViewById(R.id.paysdk_fastpay_btn);
        cancelText = view.findViewById(R.id.paysdk_fastpay_cancel_lab);
    }

    /**
     * Returns a new map on each call, so the click-parameter methods can add module and element
     * keys without changing each other's maps.
     */
    private Map<String, String> getFragmentShowStatisticsData() {
        Map<String, String> map = new HashMap();
        map.put("pageid", "JR010101003100090018");
        map.put("pageName", ResUtil.getString(R.string.paysdk_static_pay_guidefastpay));
        return map;
    }

    /**
     * Picks labels for the mode, then wires the protocol, confirm and cancel clicks, then loads
     * the images. With leadType "UPDATE_SCP" and empty update tips, the recommend block shows with
     * the fixed default title; otherwise the block is hidden and onlyOpen picks between the open
     * texts and the open-and-pay texts.
     */
    public final void initData() {
        if("UPDATE_SCP".equals(leadType)){
            confirmButton.setText(R.string.paysdk_app_fastpay_new_update_text);
            recommendLayout.setVisibility(View.VISIBLE);
            String scpUpdateTips = leadInfo.getScpUpdateTips();
            if(TextUtils.isEmpty(scpUpdateTips)){
                recommendTitle.setText("升级一键付可享");
            }else{
                recommendTitle.setText(scpUpdateTips);
            }
            cancelText.setText(R.string.paysdk_app_fastpay_cancel_update_text);
        }else{
            recommendLayout.setVisibility(View.GONE);
            if (onlyOpen) {
                confirmButton.setText(R.string.paysdk_app_fastpay_new_open_text);
                cancelText.setText(R.string.paysdk_app_fastpay_new_cancel_text);
            }else {
                confirmButton.setText(R.string.paysdk_app_fastpay_new_openpay_text);
                cancelText.setText(R.string.paysdk_app_fastpay_cancel_text);
            }
        }

        // The protocol row gets text and a click only when the lead info has both a protocol name
        // and a URL; otherwise it keeps the layout's text and does nothing when tapped.
        if(leadInfo != null && !TextUtils.isEmpty(leadInfo.getScpProtocolName()) && !TextUtils.isEmpty(leadInfo.getScpProtocolUrl())) {
            // Puts the protocol name into the resource template's format placeholder.
            String protocal = String.format(ResUtil.getString(R.string.paysdk_first_protal), leadInfo.getScpProtocolName());
            protocolText.setText(protocal);
            protocolLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SnStatisticUtils.setClickEvent(getProtocolClickParams());
                    ActivityUtil.RouteToH5(getActivity(),leadInfo.getScpProtocolUrl());
                }
            });
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnStatisticUtils.setClickEvent(getConfirmClickParams());
                triggerPayFlow();
            }
        });

        // A cancel tap logs two click events: the cancel parameters here and the back parameters
        // inside executeCancelBtn.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnStatisticUtils.setClickEvent(getCancelClickParams());
                executeCancelBtn();
            }
        });
        // Runs after the listeners are set, so a failing image load cannot keep the buttons from
        // working.
        loadBackgroundImage();
        addPrivilegeViews();
    }

    public final Map<String, String> getConfirmClickParams() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid", "div20200921114415859");
        map.put("eleid", "pit20200921114849090");
        return map;
    }

    public final Map<String, String> getProtocolClickParams() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid", "div20200921114415859");
        map.put("eleid", "pit20200921114832751");
        return map;
    }

    /**
     * Builds its own map with the page id but no page name, unlike the other click maps.
     */
    public final Map<String, String> getBackClickParams() {
        Map<String, String> map = new HashMap();
        map.put("pageid", "JR010101003100090018");
        map.put("modid", "div20200921114415859");
        map.put("eleid", "pit20200921114528973");
        return map;
    }

    /**
     * Adds one row per privilege to the container; returns without adding anything when the lead
     * info or its list is null or empty.
     */
    public final void addPrivilegeViews() {
        SingleClickPayNewLeadInfo info = leadInfo;
        if (info == null || info.getScpPrivilegeList() == null || leadInfo.getScpPrivilegeList().size() == 0) {
            return;
        }
        // Needs the fragment to be attached, since getActivity supplies the inflater and the
        // density for the margin.
        LayoutInflater mInflater = getActivity().getLayoutInflater();
        int index = 0;
        for(SingleClickPayPrivilegeInfo item : leadInfo.getScpPrivilegeList()){
            View recommendView = mInflater.inflate(R.layout.paysdk_fragment_fastpayguide_item, null);
            // Each row gets weight 1, so rows share the container's free space along its
            // orientation.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1);
            // Only rows after the first get a 19dp left margin; with three privileges the margins
            // are 0, 19dp and 19dp.
            if(index > 0){
                layoutParams.setMargins(ResUtil.dip2px(getActivity(),19), 0,0,0);
            }
            ImageView iconView = recommendView.findViewById(R.id.paysdk_fastpay_mark_icon);
            TextView title = recommendView.findViewById(R.id.paysdk_fastpay_mark_name);
            TextView desc = recommendView.findViewById(R.id.paysdk_fastpay_mark_tips);
            // The listener gets the default logo resource for the icon view of this row.
            ImageLoader.ImageListener listener = ImageNetListener.getImageListener(iconView, R.drawable.paysdk_fastpay_default_logo);
            // A bad logo URL throws here; the error is logged and the row is still added with its
            // title and description.
            try {
                imageLoader.get(item.getScpPrivilegeLogoUrl(), listener);
            } catch (Exception e) {
                LogUtils.e("logoUrl is illegal " + e.getMessage());
            }
            title.setText(item.getScpPrivilegeName());
            desc.setText(item.getScpPrivilegeDesc());
            recommendContainer.addView(recommendView,layoutParams);
            index++;
        }
    }

    /**
     * In upgrade mode, sends a request with no listener and leaves the SDK with SUCCESS at once,
     * without waiting for the reply. Otherwise it sends the cancel request, then leaves in one of
     * three ways: with onlyOpen it exits the SDK with SUCCESS; in pre mode it finishes the
     * activity, sets the hide-tip flag and ends the fast-pay manager with ABORT and an empty
     * bundle; else it does the same with a null bundle.
     */
    public void executeCancelBtn() {
        SnStatisticUtils.setClickEvent(getBackClickParams());
        if("UPDATE_SCP".equals(leadType)){
            NewFastPayNetHelper singleClickItem = new NewFastPayNetHelper();
            Bundle params = new Bundle();
            params.putString("payOrderId", payOrderId);
            singleClickItem.sendNetRequest(params, 1042, null, null);
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        }else{
            sendCancelRequest();
            if (onlyOpen) {
                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
            } else if (preMode) {
                getActivity().finish();
                PayKernelApplication.setHideFastPayTip(true);
                Bundle bundle = new Bundle();
                SNFastPayManager.getInstance().finish(KernelConfig.SDKResult.ABORT, bundle);
            } else {
                getActivity().finish();
                PayKernelApplication.setHideFastPayTip(true);
                SNFastPayManager.getInstance().finish(KernelConfig.SDKResult.ABORT, null);
            }
        }
    }

    /**
     * Sends the request and ignores the reply, since it passes no listener and no response class.
     */
    public final void sendCancelRequest() {
        NewFastPayNetHelper singleClickItem = new NewFastPayNetHelper();
        Bundle params = new Bundle();
        params.putString("payOrderId", payOrderId);
        singleClickItem.sendNetRequest(params, 1043, null, null);
    }

    public final Map<String, String> getCancelClickParams() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid", "div20200921114415859");
        map.put("eleid", "pit20200921114903437");
        return map;
    }

    /**
     * Three paths. Upgrade shows a progress view and sends the upgrade request, whose reply
     * SingleClickUpdateObserver handles. onlyOpen hands this fragment to PasswordActionManager.
     * Otherwise the open-and-pay flow runs fingerprint verification first and, on success, a
     * payment request.
     */
    public final void triggerPayFlow() {
        if("UPDATE_SCP".equals(leadType)){
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            NewFastPayNetHelper singleClickItem = new NewFastPayNetHelper();
            Bundle params = new Bundle();
            params.putString("payOrderId", payOrderId);
            singleClickItem.sendNetRequest(params, 1038, updateObserver, SingleClickUpdateResponse.class);
        }else{
            if (onlyOpen) {
                new PasswordActionManager().openFastPay(this);
            } else {
                // security comes from the arguments and must be non-null on this path; a null
                // pwdInfo just leads to the password fallback.
                SingleClickPayPwdInfo pwdInfo = security.getOcpayPwd();
                verifyFingerprint(pwdInfo, new FingerprintVerifyCallback() {
                    @Override
                    public void onSuccess(String ifaaMessage) {
                        // The progress view is shown only after fingerprint success and is
                        // dismissed by NewPaymentObserver when the reply arrives.
                        ProgressView.getInstance().showProgressView(getActivity(),ResUtil.getString(R.string.paysdk_loading));
                        Bundle params = new Bundle();
                        params.putString("ifaaMessage", ifaaMessage);
                        // The payment request carries the fingerprint message and the lead's
                        // serial number, so leadInfo must be set on this path.
                        params.putString("singleClickPaySerialNo", leadInfo.getSingleClickPaySerialNo());
                        FastPayNetHelper paymentItem = new FastPayNetHelper();
                        paymentItem.sendNetRequest(params, 1026, new NewPaymentObserver(), FastPaymentResponse.class);
                    }

                    @Override
                    public void onFallbackToPassword() {
                        // Shows a password fragment for the same password info when fingerprint
                        // cannot be used or does not finish.
                        toPwdOpen(pwdInfo);
                    }
                });
            }
        }
    }

    /**
     * Scales the background to the full screen width, keeps the aspect ratio, then cuts the height
     * to 95 percent. For a 1080-pixel-wide screen and a 720 by 480 bitmap, scale is 1.5, height
     * 720 and fixHeight 684, so the icon is sized 1080 by 684.
     */
    public final void loadBackgroundImage() {
        try {
            // Any exception from get, including a null leadInfo, is caught below and logged, and
            // the icon keeps its layout size.
            imageLoader.get(leadInfo.getScpBgPictureUrl(),new ImageLoader.ImageListener() {

                @Override
                public void onResponse(final ImageLoader.ImageContainer response, final boolean isImmediate) {
                    if (response != null && response.getBitmap() != null) {
                        Bitmap bitmap = response.getBitmap();
                        int screenWidth = DeviceInfoUtil.getScreenWidth();
                        float scale = ((float) screenWidth) / bitmap.getWidth();
                        float height = bitmap.getHeight() * scale;
                        float fixHeight = height * 0.95f;
                        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
                        layoutParams.width = screenWidth;
                        // The int cast drops the fraction, so a computed 684.9 becomes 684.
                        layoutParams.height = (int)fixHeight;
                        icon.setLayoutParams(layoutParams);
                        icon.setImageBitmap(bitmap);
                    }
                }

                // A failed load is ignored and the icon stays as the layout defines it.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        } catch (Exception e) {
            LogUtils.e("logoUrl is illegal " + e.getMessage());
        }
    }

    /**
     * Reports through exactly one callback method per result. Fingerprint is tried only when
     * pwdInfo is present, flagged for fingerprint, supported by the device and enrolled, and the
     * server response is non-empty; every other case falls back to password at once.
     */
    public final void verifyFingerprint(SingleClickPayPwdInfo pwdInfo, FingerprintVerifyCallback callback) {
        final Activity activity = getActivity();
        //判断设备是否支持指纹支付
        if(pwdInfo != null && pwdInfo.isFingerprint() && IfaaSdkHelper.isSupported(1)){
            //用户状态  2：已开通
            int fingerPayUserStatus =IfaaSdkHelper.checkUserStatus(1, pwdInfo.getFingerPrintToken());
            if (fingerPayUserStatus == 2 && !TextUtils.isEmpty(pwdInfo.getIfaaServerResponse())) {
                //聚合页统计
                StatisticUtil.onResume(activity, ResUtil.getString(R.string.paysdk_static_singlepay_standard_finger_pay));
                // Inside the dialog, only success with a non-empty message reaches onSuccess; an
                // empty message, the go-to-password choice, a failure and a cancel all reach
                // onFallbackToPassword.
                PaySdkFingerprintPayUtil.getInstance().showFpPayVerifyDialog(activity, pwdInfo.getIfaaServerResponse(), new PaySdkFingerprintPayUtil.FpPayVerifyListener() {
                    @Override
                    public void success(String ifaaMessage) {
                        //聚合页统计
                        StatisticUtil.onPause(activity, ResUtil.getString(R.string.paysdk_static_singlepay_standard_finger_pay), FastPayNewFragment.TAG);
                        if(!TextUtils.isEmpty(ifaaMessage)) {
                            callback.onSuccess(ifaaMessage);
                        } else {
                            callback.onFallbackToPassword();
                        }
                    }
                    @Override
                    public void gotoPwd() {
                        callback.onFallbackToPassword();
                    }
                    @Override
                    public void fail(String failMsg) {
                        callback.onFallbackToPassword();
                    }
                    @Override
                    public void cancel(int scene) {
                        callback.onFallbackToPassword();
                    }
                });
            } else {
                callback.onFallbackToPassword();
            }
        }else{
            callback.onFallbackToPassword();
        }
    }

    /**
     * A simplePass of "1" opens the simple password fragment and "2" the dense one; any other
     * value, or a null pwdInfo, opens nothing and leaves the guide screen as it is.
     */
    public void toPwdOpen(SingleClickPayPwdInfo pwdInfo) {
        if (pwdInfo != null) {
            Fragment pwdFragment = null;
            String simplePass = pwdInfo.getSimplePass();
            if ("1".equals(simplePass)) {
                pwdFragment = new FastPayNewSimpleFragment();
            } else if ("2".equals(simplePass)) {
                pwdFragment = new FastPayNewDenseFragment();
            }
            if (pwdFragment == null) {
                return;
            }
            // Passes on the same arguments bundle, so the password fragment reads the same lead
            // and security data.
            pwdFragment.setArguments(getArguments());

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.layout_fullscreen_fragment, pwdFragment, null);
            fragmentTransaction.addToBackStack(null);
            // commitAllowingStateLoss lets the transaction go through even after the activity has
            // saved its state, instead of throwing.
            fragmentTransaction.commitAllowingStateLoss();
        }

    }

    /**
     * Result of verifyFingerprint: onSuccess carries a non-empty fingerprint message;
     * onFallbackToPassword means password entry must be used instead.
     */
    public interface FingerprintVerifyCallback {

        void onFallbackToPassword();

        void onSuccess(String ifaaMessage);

    }

    /**
     * Handles the payment reply. A transport error shows the generic server error with an empty
     * code; a response code other than "0000" goes to showPayError. On "0000", a face-verification
     * element takes precedence; otherwise the result scene picks the next step: "1" shows the
     * success fragment, "3" shows a failure dialog, "4" opens SMS check. Any other scene, or an
     * empty one, only dismisses the progress.
     */
    public class NewPaymentObserver implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean paymentData) {
            // Returns before touching views when the activity or fragment is gone, so the progress
            // view is not dismissed on that path.
            if (ActivityUtil.isFragmentDestory(getActivity(),FastPayNewFragment.this)) {
                return;
            }

            ProgressView.getInstance().dismissProgress();

            if (paymentData.getError() != null) {
                showPayError("",ResUtil.getString(R.string.paysdk2_server_wrong));
            } else {
                // The cast happens before the code check, but the response data is only read when
                // the code is "0000".
                FastPaymentResponse fastPaymentResponse = (FastPaymentResponse) paymentData.getResponseData();
                if (!"0000".equals(paymentData.getResponseCode())) {
                    String errorCode = paymentData.getResponseCode();
                    String errorMsg = paymentData.getResponseMsg();
                    showPayError(errorCode,errorMsg);
                } else {
                    String payResultScene = fastPaymentResponse.getPayResultScene();
                    SingleClickPayResult singleClickPayResult = fastPaymentResponse.getSingleClickPayResult();
                    if (singleClickPayResult != null && singleClickPayResult.getValidateFaceElement() != null) {
                        startFaceVerify(singleClickPayResult);
                    }else if (!TextUtils.isEmpty(payResultScene)) {
                        if ("1".equals(payResultScene)) {
                            Fragment fragment = new FastPaySuccessFragment();
                            Bundle bundle = new Bundle();
                            if (fastPaymentResponse.getSingleClickPayInfo() != null) {
                                bundle.putString("url", fastPaymentResponse.getSingleClickPayInfo().getSinglePaySuccessUrl());
                            }
                            // The result goes in even when it is null; the success fragment reads
                            // it from its arguments.
                            bundle.putParcelable("singleClickPayResult", singleClickPayResult);
                            fragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                            fragmentTransaction.add(R.id.layout_fullscreen_fragment, fragment, null);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commitAllowingStateLoss();
                        } else if ("3".equals(payResultScene)) {
                            if (!TextUtils.isEmpty(fastPaymentResponse.getShowCashierSerialNo())) {
                                // Keeps the new show-cashier serial number on SNPay only when the
                                // reply has a non-empty one, so an empty value does not overwrite
                                // the previous one.
                                SNPay.getInstance().lastShowCashierSerialNo = fastPaymentResponse.getShowCashierSerialNo();
                            }
                            // A cycle-pay failure detail gets its own dialog; without one, a
                            // generic failure dialog with fixed content is shown.
                            if (singleClickPayResult != null && singleClickPayResult.getCyclePayFailInfo() != null) {
                                SingleClickErrDialogUtils.showSingleClickPayFail(getFragmentManager(), singleClickPayResult.getCyclePayFailInfo());
                            } else {
                                SingleClickErrDialogUtils.showPayFailCustomDialog(getFragmentManager(), ResUtil.getString(R.string.paysdk_singleclick_err_dialog_content));
                            }
                        } else if ("4".equals(payResultScene)) {
                            Intent intent = new Intent(getActivity(), SingleClickPaySmsCheckActivity.class);
                            Bundle bundle = new Bundle();
                            if (fastPaymentResponse.getSingleClickPayInfo() != null) {
                                bundle.putString("url", fastPaymentResponse.getSingleClickPayInfo().getSinglePaySuccessUrl());
                            }
                            if (singleClickPayResult != null) {
                                // When the result is non-null, its security object must be
                                // non-null too, since its SMS info is read directly.
                                bundle.putParcelable("singleClickPaySmsInfo", singleClickPayResult.getSecurity().getOcpaySms());
                            }
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles the upgrade reply. A null reply or a transport error only dismisses the progress and
     * keeps the guide screen. A "0000" code shows a toast and leaves the SDK; any other code shows
     * the server message in a dialog whose button also leaves the SDK, in both cases with SUCCESS.
     */
    public class SingleClickUpdateObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean response) {
            if (ActivityUtil.isFragmentDestory(getActivity(),FastPayNewFragment.this)) {
                return;
            }

            ProgressView.getInstance().dismissProgress();

            if (response == null) {
                return;
            }

            if (response.getError() != null) {
                return;
            } else {
                if ("0000".equals(response.getResponseCode())) {
                    ToastUtil.showMessage("一键付升级成功");
                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                } else {
                    Bundle mBundle = new Bundle();
                    CustomDialog.setLeftBtnTxt(mBundle, R.string.paysdk_confrim);
                    CustomDialog.setContent(mBundle, response.getResponseMsg());
                    CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomDialog.dismissDialog();
                            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                        }
                    });
                    // The dialog cannot be dismissed by back or an outside tap, so its confirm
                    // button is the only way out.
                    mBundle.putBoolean("isCancelable", false);
                    CustomDialog.show(getFragmentManager(), mBundle);
                }
            }
        }
    }

    /**
     * Uses the security object of the payment result, which shadows the field of the same name,
     * and marks the face check as coming from the front cashier and single-click pay.
     */
    public final void startFaceVerify(SingleClickPayResult payResult) {
        ValidateFaceElement validateFaceElement = payResult.getValidateFaceElement();
        SingleClickPaySecurity security = payResult.getSecurity();
        Bundle bundle = new Bundle();
        bundle.putParcelable("singleClickPaySmsInfo", security.getOcpaySms());
        bundle.putBoolean("isFrontCashier", true);
        bundle.putBoolean("isFromSinglePay", true);
        PaySdkFaceVerifyManager paySdkFaceVerifyManager = new PaySdkFaceVerifyManager();
        paySdkFaceVerifyManager.showFaceVerifyDialog(getActivity(),bundle,validateFaceElement);
    }

    /**
     * The host activity must be a BaseActivity, or the cast throws ClassCastException; the
     * left-button callback given to the handler does nothing.
     */
    public final void showPayError(String errorCode,String errorMsg) {
        CashierFastPayErrorHandler payErrorHandler = new CashierFastPayErrorHandler(this, (BaseActivity) getActivity());
        payErrorHandler.setHandlerInterface(new CashierFastPayErrorHandler.PayErrorHandlerInterface() {
            @Override
            public void onLeftListener() {

            }
        });
        payErrorHandler.handlePayError(errorCode, errorMsg);
    }
}

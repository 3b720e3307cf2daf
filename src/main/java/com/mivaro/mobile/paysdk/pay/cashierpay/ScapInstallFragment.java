/*
 * Installs a signing certificate for the user and then submits a payment signed with it. The user
 * types an ID number, and the next button sends a check request. Each listener's "0000" reply
 * starts the next call through the shared netHelper: certificate apply, then activation with a
 * locally generated PKCS#10 request, then payment or loan payment. The fields checkResponse,
 * certSn and certReqId carry values from one step to the next, so the requests only work in that
 * order. The payment listeners then open an unfreeze, face-verification, SMS or channel-switch
 * step, or end the SDK with a result.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cfca.mobile.constant.CFCAPublicConstant;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.SNFundUnfreezeManager;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.scap.service.SnScapController;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.EditTextUtils;
import com.mivaro.mobile.paysdk.kernel.utils.PaySwitchUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.ConfirmInfoDialog;
import com.mivaro.mobile.paysdk.kernel.view.CsiAntiFraudAndFaceDialog;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.AccountInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.UnfreezeInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.CashierLoanResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.LoanPaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.pay.PaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.scap.ScapActivateResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.scap.ScapApplyResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.scap.ScapCheckResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkScapNetHelper;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.faceverify.PaySdkFaceVerifyManager;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads either a regular cashier bean or a loan cashier bean from the arguments, and that choice
 * decides which payment request requestPayment sends at the end of the certificate flow.
 */
public class ScapInstallFragment extends BaseFragment {

    /**
     * Single network helper created in onCreate; every request in the flow goes through it with
     * its own request code and listener.
     */
    public SdkNetDataHelperBuilder netHelper;
    public NetDataListener<CashierBean> checkListener;
    public NetDataListener<CashierBean> applyListener;
    public NetDataListener<CashierBean> activateListener;
    public NetDataListener<CashierBean> paymentListener;
    public NetDataListener<CashierBean> loanPaymentListener;
    public EditText idCardEdit;
    public TextView userNameView;
    public String userNickName;
    public ImageView deleteImage;
    public Button nextButton;
    /**
     * At most one of cashierBean and loanCashierBean is expected to drive the flow; requestPayment
     * checks cashierBean first, so cashierBean wins when both are present.
     */
    public CashierResponseInfoBean cashierBean;
    public CashierLoanResponseInfoBean loanCashierBean;
    /**
     * Set by requestCertApply and read by getCreateScapParamBundle, so it must be assigned before
     * the apply request is built.
     */
    public ScapCheckResponse checkResponse;
    public String certSn;//数字证书序列号
    /**
     * Filled together with certSn from the apply response, then sent with the payment request in
     * getPayParamBundle.
     */
    public String certReqId;
    public NewPaySafeKeyboardPopWindow safeKeyboard;
    public TextView complianceLabel;

    /**
     * 数字证书申请
     */
    public class ApplyObserver implements NetDataListener<CashierBean> {
        /**
         * Handles the apply reply. On success it stores the serial number and request id, because
         * the activation and payment steps both need them. It then sends the activation request,
         * whose PKCS#10 body is generated locally from the returned DN.
         */
        @Override
        public void onUpdate(CashierBean cashierBean) {
            // The progress view is dismissed before the destroyed-fragment check, so it does not
            // stay on screen even when the reply arrives after the fragment is gone.
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), ScapInstallFragment.this)) {
                return;
            }
            if (cashierBean == null) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }
            // The cast happens before the code is checked; the response data is only used in the
            // success branch.
            final ScapApplyResponse applyResponse = (ScapApplyResponse) cashierBean.getResponseData();
            if ("0000".equals(cashierBean.getResponseCode())) {
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
                // certSn and certReqId must be stored before buildCsrBundle and the later payment
                // signing, which both rely on them.
                certSn = applyResponse.getSn();
                certReqId = applyResponse.getCerReqId();
                netHelper.sendNetRequest(buildCsrBundle(applyResponse), 1013, activateListener, ScapActivateResponse.class);
            } else {
                ToastUtil.showMessage(cashierBean.getResponseMsg());
            }
        }
    }

    /**
     * 数字证书激活
     */
    public class ActivateObserver implements NetDataListener<CashierBean> {
        /**
         * Handles the activation reply by importing the returned signing certificate PEM into
         * local storage. Only a successful import continues to requestPayment; a failed import
         * shows a dialog whose confirm button ends the SDK with FAILURE.
         */
        @Override
        public void onUpdate(CashierBean cashierBean) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), ScapInstallFragment.this)) {
                return;
            }
            if (cashierBean == null) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }
            final ScapActivateResponse activateResponse = (ScapActivateResponse) cashierBean.getResponseData();
            if ("0000".equals(cashierBean.getResponseCode())) {
                // The progress view is shown again here because the payment request follows
                // immediately, and its listener dismisses it.
                if (SnScapController.getInstance().importCertificate(getActivity(), activateResponse.getSignCertPem())) {
                    ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
                    requestPayment();
                } else {
                    ConfirmInfoDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                        }
                    });
                    ConfirmInfoDialog.setParams(ResUtil.getString(R.string.paysdk_cancel), "数字证书安装失败");
                    ConfirmInfoDialog.show(getFragmentManager());
                }
            } else {
                ToastUtil.showMessage(cashierBean.getResponseMsg());
            }
        }
    }

    /**
     * 数字证书校验
     */
    public class CheckObserver implements NetDataListener<CashierBean> {
        /**
         * Handles the check reply; a success code hands the parsed response to requestCertApply,
         * which keeps it for the apply request.
         */
        @Override
        public void onUpdate(CashierBean cashierBean) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), ScapInstallFragment.this)) {
                return;
            }
            if (cashierBean == null) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }
            // This local shadows the checkResponse field; the field is only assigned inside
            // requestCertApply.
            final ScapCheckResponse checkResponse = (ScapCheckResponse) cashierBean.getResponseData();
            if ("0000".equals(cashierBean.getResponseCode())) {
                requestCertApply(checkResponse);
            } else {
                ToastUtil.showMessage(cashierBean.getResponseMsg());
            }
        }
    }

    /**
     * Handles the loan payment reply. On success it either opens the loan SMS screen with the loan
     * bean and response, or records the pay order id and exits with SUCCESS. Any other code shows
     * a dialog that exits with FAILURE.
     */
    public class LoanPaymentObserver implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean cashierBean) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), ScapInstallFragment.this)) {
                return;
            }
            if (cashierBean == null) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }
            final LoanPaymentResponse loanPaymentResponse = (LoanPaymentResponse) cashierBean.getResponseData();
            if ("0000".equals(cashierBean.getResponseCode())) {
                if(loanPaymentResponse.isNeedSms()){
                    Intent intent = new Intent(getActivity(), LoanSmsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("cashierBean",loanCashierBean);
                    bundle.putParcelable("loanPaymentResponse",loanPaymentResponse);
                    bundle.putString("payModeKey",loanCashierBean.getPayModeKey());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    // The order id is only overwritten when the server returned a non-empty one,
                    // so an earlier value in SNPay is kept otherwise.
                    if (!TextUtils.isEmpty(loanPaymentResponse.getPayOrderId())) {
                        SNPay.getInstance().setPayOrderId(loanPaymentResponse.getPayOrderId());
                    }
                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                }
            } else {
                ConfirmInfoDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                    }
                });
                ConfirmInfoDialog.setParams(ResUtil.getString(R.string.paysdk_cancel), cashierBean.getResponseMsg());
                ConfirmInfoDialog.show(getFragmentManager());
            }
        }
    }

    /**
     * Handles the regular payment reply. The branches are tried in a fixed order and the first
     * match wins: unfreeze dialog, anti-fraud face prompt, no-password channel switch, SMS, face
     * verification, and finally success.
     */
    public class PaymentObserver implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean bean) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), ScapInstallFragment.this)) {
                return;
            }
            if (bean == null) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }
            final PaymentResponse response = (PaymentResponse) bean.getResponseData();
            if ("0000".equals(bean.getResponseCode())) {
                // When checkRiskUserUnfreeze returns true it has already shown its dialog, so none
                // of the later branches run.
                if (checkRiskUserUnfreeze(response.getUnfreezeInfo())) {
                } else if (response.isNeedCsiAntiFraudAndFace()) {
                    Bundle paramsBundle = new Bundle();
                    paramsBundle.putBoolean("isCancelable", false);
                    paramsBundle.putBoolean("mIsTipsShow", true);
                    paramsBundle.putBoolean("mIsMarkShow", true);
                    paramsBundle.putString("mTitle", "安全提醒");
                    paramsBundle.putString("mContent", response.getCsiAntiFraudAndFaceMsg());
                    paramsBundle.putString("mTips", "继续支付将获取设备相机权限进行人脸识别以核验身份");
                    paramsBundle.putString("mLeftBtnTxt", "继续支付");
                    paramsBundle.putString("mRightBtnTxt", "我再想想");
                    // The first listener starts face verification and the second exits with ABORT.
                    // The dialog is built with isCancelable false, so one of the two buttons has
                    // to be chosen.
                    CsiAntiFraudAndFaceDialog.show(getFragmentManager(), paramsBundle, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CsiAntiFraudAndFaceDialog.dismissDialog();
                            Bundle bundle = new Bundle();
                            // An empty pay mode key selects the bundle layout from
                            // fillPayModeBundle; otherwise fillCashierBundle is used, and
                            // isFrontCashier records which one was chosen.
                            if (TextUtils.isEmpty(cashierBean.getPayModeKey())) {
                                fillPayModeBundle(bundle, response);
                                bundle.putBoolean("isFrontCashier", false);
                                bundle.putBoolean("isFromSinglePay", false);
                            } else {
                                fillCashierBundle(bundle, response);
                                bundle.putBoolean("isFrontCashier", true);
                                bundle.putBoolean("isFromSinglePay", false);
                            }
                            // This call passes an extra false argument, unlike the plain
                            // face-verification branch further down.
                            new PaySdkFaceVerifyManager().showFaceVerifyDialog(getActivity(), bundle, response.getValidateFaceElement(), false);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        }
                    });
                } else if (response.isSwitchPayModeNoPwd()) {
                    // With no pay mode key the user may pick another channel; otherwise only an
                    // exit dialog that returns UPDATE is offered.
                    if (TextUtils.isEmpty(cashierBean.getPayModeKey())) {
                        showSwitchChannelDialog(response.getSwitchPayModePrompt(), response.getPayModeTips());
                    } else {
                        showExitFailureDialog(response.getSwitchPayModePrompt(), response.getPayModeTips());
                    }
                } else if (response.isNeedSms()) {
                    Intent intent = null;
                    // The two SMS screens expect different keys: this one reads "chasierBean" plus
                    // amount, instalment and simplePass from this fragment's arguments, while the
                    // other only gets "cashierBean" and the response.
                    if (TextUtils.isEmpty(cashierBean.getPayModeKey())) {//老版收银台
                        intent = new Intent(getActivity(), SMSCheckActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("chasierBean", cashierBean);
                        bundle.putInt("checkedModel", getArguments().getInt("checkedModel"));
                        bundle.putParcelable("paySms", response);
                        bundle.putLong("payMoney", getArguments().getLong("payMoney"));
                        bundle.putString("installment", getArguments().getString("installment"));
                        bundle.putString("simplePass", getArguments().getString("simplePass"));
                        // payMode is copied only when present, so the SMS screen has to handle a
                        // missing list.
                        if (getArguments().containsKey("payMode")) {
                            bundle.putParcelableArrayList("payMode", getArguments().getParcelableArrayList("payMode"));
                        }
                        intent.putExtras(bundle);
                    } else {//前置收银台
                        intent = new Intent(getActivity(), FrontSmsCheckActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("cashierBean", cashierBean);
                        bundle.putParcelable("paySms", response);
                        intent.putExtras(bundle);
                    }
                    startActivity(intent);
                } else {
                    // A non-null face element means the payment still needs face verification
                    // before it completes, so the SDK is not exited here.
                    if (response.getValidateFaceElement() != null) {
                        Bundle bundle = new Bundle();
                        if (TextUtils.isEmpty(cashierBean.getPayModeKey())) {//老版收银台
                            fillPayModeBundle(bundle, response);
                            bundle.putBoolean("isFrontCashier", false);
                            bundle.putBoolean("isFromSinglePay", false);
                        } else {//前置收银台
                            fillCashierBundle(bundle, response);
                            bundle.putBoolean("isFrontCashier", true);
                            bundle.putBoolean("isFromSinglePay", false);
                        }
                        PaySdkFaceVerifyManager paySdkFaceVerifyManager = new PaySdkFaceVerifyManager();
                        paySdkFaceVerifyManager.showFaceVerifyDialog(getActivity(), bundle, response.getValidateFaceElement());
                    } else {
                        if (!TextUtils.isEmpty(response.getPayOrderId())) {
                            SNPay.getInstance().setPayOrderId(response.getPayOrderId());
                        }
                        SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                    }
                }
            } else {
                // For the payment steps a non-success code is treated as final: confirming the
                // dialog ends the SDK with FAILURE instead of only showing a toast as the earlier
                // steps do.
                ConfirmInfoDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                    }
                });
                ConfirmInfoDialog.setParams(ResUtil.getString(R.string.paysdk_cancel), bean.getResponseMsg());
                ConfirmInfoDialog.show(getFragmentManager());
            }
        }
    }

    /**
     * Reads the beans from the arguments, takes the nickname from the first account entry, and
     * creates the helper and all five listeners. The listeners must exist before any button can
     * send a request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cashierBean = getArguments().getParcelable("cashierBean");
        loanCashierBean = getArguments().getParcelable("loanCashierBean");
        if (cashierBean != null) {
            // Assumes the account list holds at least one entry; the first one supplies the
            // nickname.
            userNickName = ((AccountInfoBean) cashierBean.getEppAccountUserInfoList().get(0)).getNickName();
        } else if (loanCashierBean != null) {
            userNickName = ((AccountInfoBean) loanCashierBean.getEppAccountUserInfoList().get(0)).getNickName();
        }
        netHelper = new SdkScapNetHelper<>();
        checkListener = new CheckObserver();
        applyListener = new ApplyObserver();
        activateListener = new ActivateObserver();
        paymentListener = new PaymentObserver();
        loanPaymentListener = new LoanPaymentObserver();
    }

    /**
     * Inflates the layout and shows the compliance label only when PaySwitchUtil returns a
     * non-empty text; otherwise the label is removed from the layout with GONE.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.paysdk_fragment_scap_layout, container, false);
        setTitle(getString(R.string.paysdk_title_scap_install));
        complianceLabel = (TextView) rootView.findViewById(R.id.compilanceLab);
        if (!TextUtils.isEmpty(PaySwitchUtil.getUsbKeyPag())) {
            complianceLabel.setVisibility(View.VISIBLE);
            complianceLabel.setText(PaySwitchUtil.getUsbKeyPag());
        } else {
            complianceLabel.setVisibility(View.GONE);
        }
        // Click interception is attached before initView wires up the input, button and keyboard.
        interceptViewClickListener(rootView);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the secure keyboard popup when the fragment pauses, so it does not stay attached
        // to a hidden screen.
        safeKeyboard.dismiss();
    }

    /**
     * Masks the nickname, wires the ID input to its delete icon, an ID-number watcher and the
     * secure keyboard, and makes the next button start the check request.
     */
    public final void initView(View rootView) {
        userNameView = (TextView) rootView.findViewById(R.id.user_name);
        if (userNickName != null && userNickName.length() > 0) {
            String showNickname;
            // For names longer than three characters, the first two are replaced by one "*" and
            // another "*" is prepended, so "abcdef" becomes "**cdef". Shorter names lose only the
            // first character, so "abc" becomes "*bc" and "a" becomes "*".
            if (userNickName.length() > 3) {
                showNickname = '*' + new StringBuilder(userNickName).replace(0, 2, "*").toString();
            } else {
                showNickname = new StringBuilder(userNickName).replace(0, 1, "*").toString();
            }
            userNameView.setText(showNickname);
        }

        idCardEdit = (EditText) rootView.findViewById(R.id.idcard_num);
        deleteImage = (ImageView) rootView.findViewById(R.id.id_peoplevalue_delete);
        EditTextUtils.editTextAndDelBtn(idCardEdit, deleteImage);
        EditTextUtils.addIDCardNoWatcher(idCardEdit, 20);
        // This watcher reads nextButton, which is assigned a few lines below; it only runs on
        // later edits, by which time the field is set.
        idCardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled for any non-empty number after spaces are stripped; format
                // checks are left to the ID watcher and the server.
                if (getIdCardNum().length() > 0) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
        nextButton = (Button) rootView.findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed before the progress view is shown and the check request
                // carrying the current ID number is sent.
                safeKeyboard.dismiss();
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
                netHelper.sendNetRequest(getParamBundle(), 1011, checkListener, ScapCheckResponse.class);
            }
        });
        // The keyboard is created after the button's click listener, but that listener only runs
        // on a later click, when safeKeyboard is already set.
        safeKeyboard = new NewPaySafeKeyboardPopWindow(getActivity(), idCardEdit, 1);
        safeKeyboard.setNeedSupportLongPress(true);
        bindEditFocus(idCardEdit, deleteImage, safeKeyboard);
    }


    /**
     * 检查是否风险用户，用户风险控制解封功能
     */
    public boolean checkRiskUserUnfreeze(final UnfreezeInfo unfreezeInfo) {
        // The dialog is shown only when unfreezeInfo exists and both its URL and message are
        // non-empty. The method returns true only in that case, which tells PaymentObserver to
        // stop there.
        if (unfreezeInfo != null && !TextUtils.isEmpty(unfreezeInfo.getUnfreezeUrl()) && !TextUtils.isEmpty(unfreezeInfo.getUnfreezeMsg())) {
            // An exposure statistics event is recorded each time the dialog is about to be shown.
            SnStatisticUtils.setExposureEvent(dialogFreezeExposureStatisticsData());
            final Activity activity = getActivity();
            Bundle paramsBundle = new Bundle();
            paramsBundle.putBoolean("isCancelable", false);
            CustomDialog.setLeftBtnTxt(paramsBundle, R.string.paysdk_card_sign_dialog_exit);
            CustomDialog.setRightBtnTxt(paramsBundle, R.string.paysdk_dialog_user_unfreeze);
            CustomDialog.setDialogBackground(paramsBundle, R.drawable.paysdk_bg_buttongray_normal);
            CustomDialog.setContent(paramsBundle, unfreezeInfo.getUnfreezeMsg());
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The exit button only records a click and closes the dialog; it does not end
                    // the SDK.
                    SnStatisticUtils.setClickEvent(buildPayStatsMap());
                    CustomDialog.dismissDialog();
                }
            });
            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SnStatisticUtils.setClickEvent(buildCheckStatsMap());
                    CustomDialog.dismissDialog();
                    // The unfreeze screen opens with the activity captured before the dialog was
                    // shown. Its result callback has an empty body.
                    SNFundUnfreezeManager.getInstance().unFreezeNew(activity, unfreezeInfo.getUnfreezeUrl(), new SNFundUnfreezeManager.FundUnfreezeListener() {

                        @Override
                        public void onFundFreezeCallBack(KernelConfig.SDKResult arg0) {
                        }
                    });
                }
            });
            CustomDialog.show(getFragmentManager(), paramsBundle);
            return true;
        }
        return false;
    }

    /**
     * Returns a new map on each call, so the two click builders below can set their own eleid
     * without affecting each other.
     */
    public Map<String, String> dialogFreezeExposureStatisticsData() {
        Map<String, String> data = new HashMap<>();
        data.put("pageid", "JR010101003100010001");
        data.put("modid", "div20200220130112235");
        data.put("eleid", "");
        return data;
    }

    /**
     * 解封按钮点击统计
     */
    public final Map<String, String> buildCheckStatsMap() {
        // Starts from the exposure data and overwrites its empty eleid with the unfreeze-button
        // element id.
        Map<String, String> data = dialogFreezeExposureStatisticsData();
        data.put("eleid", "pit20200220130303095");
        return data;
    }

    /**
     * 退出按钮点击统计
     */
    public final Map<String, String> buildPayStatsMap() {
        // Same base map as the unfreeze click, with the exit-button element id.
        Map<String, String> data = dialogFreezeExposureStatisticsData();
        data.put("eleid", "pit20200220140425376");
        return data;
    }

    /**
     * Losing focus closes the keyboard. The delete icon is visible only while the field has focus
     * and non-empty text, and is hidden in every other case.
     */
    public final void bindEditFocus(final EditText editText, final View view, final NewPaySafeKeyboardPopWindow keyboard) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!v.hasFocus()) {
                    keyboard.dismiss();
                }
                if (hasFocus && !TextUtils.isEmpty(editText.getText().toString())) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The PKCS#10 request is built from the DN in the apply response, and is sent together with
     * the request id and serial number from that same response.
     */
    public final Bundle buildCsrBundle(ScapApplyResponse response) {
        Bundle params = new Bundle();
        params.putString("cerReqId", response.getCerReqId());
        params.putString("cerSeirlNumber", response.getSn());
        params.putString("payOrderId", SNPay.getInstance().getPayOrderId());
        String pkcs10 = SnScapController.getInstance().generateP10(getActivity(), "YOUR_CERT_PASSWORD", response.getDn(), CFCAPublicConstant.CERT_TYPE.values()[1], CFCAPublicConstant.CERT_SYS.SINGLE_CERT);
        params.putString("pkcs10", pkcs10);
        return params;
    }

    /**
     * Check request body: the ID number with all spaces removed, plus the current pay order id.
     */
    private Bundle getParamBundle() {
        Bundle params = new Bundle();
        params.putString("idNo", getIdCardNum());
        params.putString("payOrderId", SNPay.getInstance().getPayOrderId());
        return params;
    }

    /**
     * Stores the check response before the apply request is sent, because getCreateScapParamBundle
     * reads certSmsSessionId from that field.
     */
    public void requestCertApply(ScapCheckResponse response) {
        checkResponse = response;
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
        netHelper.sendNetRequest(getCreateScapParamBundle(), 1012, applyListener, ScapApplyResponse.class);
    }

    /**
     * Trims the ends, then removes every remaining space, so " 1101 02 " becomes "110102".
     */
    private String getIdCardNum() {
        return idCardEdit.getText().toString().trim().replace(" ", "");
    }

    /**
     * Apply request body: the session id from the check step, the order id, and the host app's
     * name and package.
     */
    private Bundle getCreateScapParamBundle() {
        Bundle params = new Bundle();
        params.putString("certSmsSessionId", checkResponse.getCertSmsSessionId());
        params.putString("payOrderId", SNPay.getInstance().getPayOrderId());
        params.putString("appName",FunctionUtils.getAppName(getActivity()));
        params.putString("appPackage",getActivity().getPackageName());
        return params;
    }

    /**
     * Falls back to the generic payment-failed text when msg is empty. The only button stores tips
     * as the disable reason before exiting with UPDATE.
     */
    public final void showExitFailureDialog(String msg, final String tips) {
        String dialogMsg;
        if (TextUtils.isEmpty(msg)) {
            dialogMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
        } else {
            dialogMsg = msg;
        }
        Bundle paramsBundle = new Bundle();
        CustomDialog.setLeftBtnTxt(paramsBundle, R.string.paysdk_front_back);
        CustomDialog.setContent(paramsBundle, dialogMsg);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                SNPay.getInstance().setDisableReason(tips);
                SDKUtils.exitSDK(SNPay.SDKResult.UPDATE);
            }
        });
        paramsBundle.putBoolean("isCancelable", false);
        CustomDialog.show(getFragmentManager(), paramsBundle);
    }

    /**
     * The new certificate serial is added to the cashier's security list before the dialog
     * appears, only when cashierBean is set.
     */
    public final void showSwitchChannelDialog(String msg, final String tips) {
        if (cashierBean != null) {
            cashierBean.getSecurity().updateCerSeirlNumberList(certSn);
        }
        String dialogMsg;
        // An empty msg falls back to the generic payment-failed text.
        if (TextUtils.isEmpty(msg)) {
            dialogMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
        } else {
            dialogMsg = msg;
        }
        Bundle paramsBundle = new Bundle();
        CustomDialog.setLeftBtnTxt(paramsBundle, R.string.paysdk_cancel);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        CustomDialog.setContent(paramsBundle, dialogMsg);
        CustomDialog.setRightBtnTxt(paramsBundle, R.string.paysdk_select_other_payment);
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                // Opens a new channel selection that keeps the current checkedModel and tips, then
                // finishes this activity.
                SDKUtils.toNoPwdNewChannel(getActivity(), getArguments().getInt("checkedModel"), tips);
                getActivity().finish();
            }
        });
        CustomDialog.show(getFragmentManager(), paramsBundle);
    }

    /**
     * Sends request code 1014 for a regular cashier or 1033 for a loan cashier. When neither bean
     * is set, no request is sent.
     */
    public void requestPayment() {
        if (cashierBean != null) {
            netHelper.sendNetRequest(getPayParamBundle(), 1014, paymentListener, PaymentResponse.class);
        } else if (loanCashierBean != null) {
           netHelper.sendNetRequest(getPayParamBundle(), 1033, loanPaymentListener, LoanPaymentResponse.class);
        }
    }

    /**
     * Adds the cert serial, request id and signature to this fragment's own arguments bundle and
     * returns that bundle, so the payment request also carries every original argument.
     */
    private Bundle getPayParamBundle() {
        Bundle paymentParams = getArguments();
        paymentParams.putString("sn", certSn);
        paymentParams.putString("cerReqId", certReqId);
        // The data to sign is derived from the current pay order id. Its SHA-1 PKCS#1 signature is
        // made with the certificate identified by certSn, so activation must have succeeded first.
        String data = SnScapController.getInstance().createSignData(SNPay.getInstance().getPayOrderId());
        paymentParams.putString("signData", data);
        String signValue = SnScapController.getInstance().signHash(getActivity(), "YOUR_CERT_PASSWORD", paymentParams.getString("signData", ""), certSn, CFCAPublicConstant.HASH_TYPE.HASH_SHA1, CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS1);
        paymentParams.putString("signValue", signValue);
        return paymentParams;
    }

    /**
     * Front cashier layout: only the bean under "cashierBean" and the payment response.
     */
    public final void fillCashierBundle(Bundle bundle, PaymentResponse response) {
        bundle.putParcelable("cashierBean", cashierBean);
        bundle.putParcelable("paySms", response);
    }

    /**
     * Old cashier layout, under the key "chasierBean" with payMode only when present. isPayPwd is
     * true only when simplePass is exactly "2", so "1", null or an empty string all give false.
     */
    public final void fillPayModeBundle(Bundle bundle, PaymentResponse response) {
        bundle.putParcelable("chasierBean", cashierBean);
        if (getArguments().containsKey("payMode")) {
            bundle.putParcelableArrayList("payMode", getArguments().getParcelableArrayList("payMode"));
        }
        bundle.putInt("checkedModel", getArguments().getInt("checkedModel"));
        bundle.putParcelable("paySms", response);
        bundle.putLong("payMoney", getArguments().getLong("payMoney"));
        String simplePassFlag = getArguments().getString("simplePass");
        if ("2".equals(simplePassFlag)) {
            bundle.putBoolean("isPayPwd", true);
        } else {
            bundle.putBoolean("isPayPwd", false);
        }
        bundle.putString("installment", getArguments().getString("installment"));
        bundle.putString("simplePass", simplePassFlag);
    }

    /**
     * Sets the header title only when the host activity is a BaseActivity; any other host leaves
     * its title unchanged.
     */
    public void setTitle(String title) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setHeadTitle(title);
        }
    }
}

/*
 * Shows a password-entry sheet for one cashier payment and submits the payment once a password is
 * entered. onCreate reads the arguments and creates the secure keyboard controller, so both exist
 * before onCreateView builds the views that use them. The confirm button sends the encoded
 * password and order data through the inherited payment methods; results come back through
 * overrides such as onPayFailed. The idle and payPending flags are shared across these paths: idle
 * decides whether back presses are swallowed, and payPending decides whether onResume resets the
 * input.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.password.manager.FindPwdActionManager;
import com.mivaro.mobile.paysdk.kernel.password.manager.RetrievePayPwdNetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.PayPwdSdkHelper;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.view.DenseSecurityPasswordEditText;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindowController;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkChannelNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.NewPayEntryActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierNewPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

/**
 * 密集数字键盘输入框
 */
public class NewDenseFragment extends NewPayHandlerFragment implements View.OnClickListener {


    public static final String TAG = "NewDenseFragment";
    public View rootView;
    public DenseSecurityPasswordEditText denseSecurityEdit;
    public EditText passwordEdit;
    public Button confirmButton;
    public SheetPayTitleBar titleBar;
    public CashierResponseInfoBean cashierResponseInfo;
    public NewPaySafeKeyboardPopWindowController keyboardController;
    public SheetPayLoadingView loadingView;
    public PayChannelInfoBean selectedChannel;
    /**
     * Set to false by lockInput and back to true by resetInput; interceptBackPressed returns its
     * negation, so back is blocked while a submission is locked in.
     */
    public boolean idle = true;
    public int checkedModel2;
    /**
     * Default only; readArguments replaces it with Bundle.getString, which gives null if the
     * "mInstallments" key is absent.
     */
    public String installments = "1";  //分期数
    public String[] merchantOrderIds2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The submit helper is stored in the inherited directPaymentHelper field, and a
        // PaymentObserver is set as the listener for payment results.
        SdkChannelNetHelper SdkChannelNetHelper = new SdkChannelNetHelper();
        directPaymentHelper = SdkChannelNetHelper;
        this.paymentListener = new PaymentObserver();
        // getArguments() must be non-null, since readArguments dereferences the Bundle directly.
        readArguments(getArguments());
        // payActivity was set in onAttach, which runs before onCreate; the controller must exist
        // before initViews binds it in setupInputListeners.
        keyboardController = new NewPaySafeKeyboardPopWindowController(payActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_pay_dense_fragment, null);
        // Gives the root a no-op click listener, so touches on empty parts of the sheet are
        // consumed here.
        interceptViewClickListener(rootView);
        initPwdCommonView(rootView);
        initViews();
        return rootView;
    }

    public final void initViews() {
        titleBar = findView(rootView, R.id.sheet_pay_dense_titlebar);
        denseSecurityEdit = findView(rootView, R.id.sheet_pay_dense_edit);
        // Listeners, hint styling and the keyboard all attach to this inner EditText, not to the
        // dense wrapper.
        passwordEdit = denseSecurityEdit.getSecurityEdit();
        loadingView = findView(rootView, R.id.sheet_pay_dense_loading);
        confirmButton = findView(rootView, R.id.sheet_pay_dense_btn);
        confirmButton.setOnClickListener(this);
        setupInputListeners();
        initTitleBar();
    }

    /**
     * 初始化参数
     *
     * @param arguments
     */
    public final void readArguments(Bundle arguments) {
        cashierResponseInfo = arguments.getParcelable("cashierPrepaResponseInfoBean");
        this.checkedModel2 = arguments.getInt("checkedModel");
        // checkedModel defaults to 0 when missing; an index outside the pay-mode list throws here.
        selectedChannel = (PayChannelInfoBean) cashierResponseInfo.getPayModeStamp().get(checkedModel2);
        installments = arguments.getString("mInstallments");
        merchantOrderIds2 = arguments.getStringArray("merchantOrderIds");
    }

    /**
     * 筐体设置
     */
    public final void initTitleBar() {
        // The back icon and the forget-password label correspond to click types 0 and 1 handled in
        // setupInputListeners.
        titleBar.initTitleBar(R.string.paysdk2_pay_title_hint,R.drawable.paysdk2_back,R.string.paysdk_forget_pwd);
        // The loader starts visible; resetInput, called from onResume when no payment is pending,
        // hides it.
        loadingView.setVisibility(View.VISIBLE);
    }


    /**
     * 点击输入密码立即支付按钮
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sheet_pay_dense_btn) {
            // Without network the method returns before lockInput, so the field and keyboard stay
            // usable.
            if (!FunctionUtils.isNetConnect()) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
                return;
            }
            lockInput();
            // Set before submitting so that an onResume during the request does not call
            // resetInput and clear the locked UI.
            payPending = true;

            // The encoded data comes from the dense control rather than the plain text of
            // passwordEdit.
            this.setPayPassword(denseSecurityEdit.getEncodeData(), "2");

            this.setCashierInfo(cashierResponseInfo, checkedModel2, installments, merchantOrderIds2);

            // With isEpa the request runs on a new background thread; otherwise it runs on the
            // click (UI) thread.
            if (PayKernelApplication.isEpa()) {
                new Thread() {
                    public void run() {
                        NewDenseFragment.this.sendSubmitPaymentRequest();
                    }
                }.start();
            } else {
                this.sendSubmitPaymentRequest();
            }
        }
    }

    public final void setupInputListeners() {

        //绑定安全键盘
        keyboardController.setBindedEditText(passwordEdit);
        // The keyboard pops up as soon as the views are built.
        keyboardController.showPop();

        //输入框
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence chars, int start, int i1, int count) {
            }

            @Override
            public void onTextChanged(CharSequence cahrs, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button is enabled only for six or more characters: five typed leaves it
                // disabled, the sixth enables it.
                if (editable.toString().length() > 5) {
                    confirmButton.setEnabled(true);
                }else{
                    confirmButton.setEnabled(false);
                }
            }

        });

        //输入框Hint和筐体Title
        String hintText = passwordEdit.getHint().toString();
        SpannableString ss = new SpannableString(hintText);
        // The hint is resized to 14 dip, since the true flag selects dip units.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString changess = new SpannableString(ss);
        passwordEdit.setHint(changess);




        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int type) {
                // Type 0 (back) clears any cached message and pops this fragment; type 1 starts
                // password recovery.
                if (type == 0) {
                    if (!TextUtils.isEmpty(PayKernelApplication.getIffaPayCacheMsg())) {
                        PayKernelApplication.setIffaPayCacheMsg(null);
                    }
                    getFragmentManager().popBackStack();
                } else if (type == 1) {
                    forgetPassword();
                }
            }
        });
    }

    /**
     * Freezes the button, title bar, field and keyboard and shows the loader while a payment
     * request is outstanding.
     */
    public final void lockInput() {
        this.idle = false;
        confirmButton.setClickable(false);
        titleBar.setTitleBarClickStatus(false);
        passwordEdit.setEnabled(false);
        //加载进度
        loadingView.setVisibility(View.VISIBLE);

        if (keyboardController != null) {
            keyboardController.setEnablePopShow(false);
            // Popups are disabled before dismissing, so the keyboard cannot reappear while input
            // is locked.
            keyboardController.dismiss();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume with no payment request in flight unlocks input and clears the typed
        // password, so coming back from another screen starts with an empty field.
        if (!payPending) {
            resetInput();
        }
        StatisticUtil.onResume(this, ResUtil.getString(R.string.sdk_static_pay_input));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (keyboardController != null) {
            // The keyboard is hidden whenever the sheet leaves the foreground.
            keyboardController.dismiss();
        }
        StatisticUtil.onPause(this, ResUtil.getString(R.string.sdk_static_pay_input), TAG);
    }

    /**
     * Reverses lockInput and also clears the typed password, so the user re-enters it from
     * scratch.
     */
    public final void resetInput() {
        idle = true;
        confirmButton.setClickable(true);
        titleBar.setTitleBarClickStatus(true);
        passwordEdit.setEnabled(true);
        keyboardController.clearText(passwordEdit);
        loadingView.setVisibility(View.GONE);
        if (keyboardController != null) {
            keyboardController.setEnablePopShow(true);
        }
    }

    @Override
    public void onPayFailed(String errorCode, String errorMessage) {
        // Input is reset before the error handler runs, so any dialog it shows appears over an
        // unlocked, empty field.
        super.onPayFailed(errorCode, errorMessage);
        resetInput();
        showPayError(errorCode,errorMessage);
    }

    public final void showPayError(String errorCode,String errorMessage) {
        CashierNewPayErrorHandler handler = new CashierNewPayErrorHandler(this, this.payActivity, cashierResponseInfo);
        handler.setCheckedModel(checkedModel2);
        // The handler's left action pops the keyboard up again so the user can retry.
        handler.setHandlerInterface(new CashierNewPayErrorHandler.PayErrorHandlerInterface() {

            @Override
            public void onLeftListener() {
                if (keyboardController != null) {
                    keyboardController.showPop();
                }
            }
        });
        handler.handlePayError(errorCode, errorMessage, this.ifaaMessage);
    }

    @Override
    public boolean interceptBackPressed() {
        return !this.idle;
    }


    /**
     * The field is cleared before recovery starts, so no partial password survives the detour.
     */
    public final void forgetPassword() {
        keyboardController.clearText(passwordEdit);
        FindPwdActionManager net = new FindPwdActionManager();
        // Unbound accounts recover through the order's pay order id and merchant order ids, with a
        // progress dialog dismissed by the callback; other accounts use findPayPwd.
        if (SNPay.getInstance().isUnbindAccount) {
            ProgressView.getInstance().showDilaogProgressView(payActivity, null);
            net.toFindPayPwd(payActivity, cashierResponseInfo.getOrderInfo().getPayOrderId(), cashierResponseInfo.getOrderInfo().getMerchantOrderIds(), new RetrievePayPwdNetDataHelper.LoadingDismissListener() {
                @Override
                public void loadingDismiss() {
                    ProgressView.getInstance().dismissProgress();
                }
            });
        } else {
            net.findPayPwd(payActivity, new PayPwdSdkHelper.SNPayPwdListener() {
                @Override
                public void callBack(KernelConfig.SDKResult sdkResult) {
                    // Only SUCCESS is acted on, and the cast requires the host to be a
                    // NewPayEntryActivity; other results are ignored.
                    switch (sdkResult) {
                        //找回密码成功
                        case SUCCESS:
                            ((NewPayEntryActivity) payActivity).findPwdSuccess();
                            break;
                    }
                }
            });
        }
    }

}

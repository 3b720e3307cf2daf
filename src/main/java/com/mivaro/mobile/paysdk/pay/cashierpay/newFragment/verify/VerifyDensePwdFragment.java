/*
 * Shows a payment-password screen where the user types into a DenseSecurityPasswordEditText
 * through a secure keyboard popup and submits with a confirm button. The button is enabled only
 * once more than five characters are present. A click checks the network, locks the screen, stores
 * the encoded password as credentials of type "2" and starts the inherited SMS signing request.
 * The result comes back through onSignResult, which unlocks and clears the input before the error
 * handler decides what to show. The backPressEnabled flag is false only between disableInput and
 * the next enableInput, so back presses are swallowed while a request is running.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.verify;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.mivaro.mobile.paysdk.kernel.view.DenseSecurityPasswordEditText;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindowController;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkChannelNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.DirectPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.NewPayEntryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.base.PaySecSignHandlerFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierNewPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

/**
 * 描述：输入支付密码－加密方式
 */
public class VerifyDensePwdFragment extends PaySecSignHandlerFragment implements View.OnClickListener {
    /*安全键盘窗口管理类*/
    public NewPaySafeKeyboardPopWindowController keyboardController;
    public View rootView;//布局view
    public SheetPayTitleBar titleBar;//标题栏
    public DenseSecurityPasswordEditText passwordEdit;//密码编辑区
    public EditText securityEdit;//密码输入框
    public SheetPayLoadingView loadingView;//加载动画
    public Button confirmButton;//确认按钮
    /**
     * True lets back presses through; disableInput sets it false and enableInput sets it true
     * again.
     */
    public boolean backPressEnabled = true;//返回键拦截

    @Override
    public boolean interceptBackPressed() {
        // Returns true, which consumes the back press, only while input is locked.
        return !backPressEnabled;
    }

    @Override
    public void onSignResult(final String errorCode, final String errorMsg) {
        super.onSignResult(errorCode, errorMsg);
        // Input is unlocked and cleared before the error is shown, so the user can retry with an
        // empty field.
        enableInput();
        showPayError(errorCode, errorMsg);
    }

    public final void showPayError(final String errorCode, final String errorMsg) {
        // A new handler is built for each result and given the current checkedModel.
        CashierNewPayErrorHandler errorHandler = new CashierNewPayErrorHandler(this, payActivity, cashierBean);
        errorHandler.setCheckedModel(checkedModel);
        // The handler's left action reopens the secure keyboard, which disableInput had dismissed.
        errorHandler.setHandlerInterface(new CashierNewPayErrorHandler.PayErrorHandlerInterface() {
            @Override
            public void onLeftListener() {
                if (keyboardController != null) {
                    keyboardController.showPop();
                }
            }
        });
        errorHandler.handlePayError(errorCode, errorMsg, null);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.sheet_pay_dense_btn) {
            // The network check runs before disableInput, so an offline tap leaves the screen
            // usable and only shows a toast.
            if (!FunctionUtils.isNetConnect()) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
                return;
            }
            //提交密码
            disableInput();
            // The encoded data from the dense edit box is stored with type "2"; the simple screen
            // stores its password with type "1".
            setPassCredentials(passwordEdit.getEncodeData(), "2");
            // The outcome arrives later through onSignResult.
            requestSignSms();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The net helper and SecSignObserver are set before any request, since requestSignSms and
        // onSignResult work through them.
        sdkNetHelper = new SdkChannelNetHelper<>();
        signDataListener = new SecSignObserver();
        // The keyboard controller is created here, before onCreateView, because bindListeners uses
        // it without a null check.
        keyboardController = new NewPaySafeKeyboardPopWindowController(payActivity);
        restoreFromBundle(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_pay_dense_fragment, null);
        interceptViewClickListener(rootView);
        initPwdCommonView(rootView);
        bindViews();
        return rootView;
    }

    /**
     * 初始化内部变量Views
     */
    public final void bindViews() {
        titleBar = (SheetPayTitleBar) findView(rootView, R.id.sheet_pay_dense_titlebar);
        passwordEdit = (DenseSecurityPasswordEditText) findView(rootView, R.id.sheet_pay_dense_edit);
        // The inner EditText comes from passwordEdit, so passwordEdit must be found first.
        securityEdit = passwordEdit.getSecurityEdit();
        loadingView = (SheetPayLoadingView) findView(rootView, R.id.sheet_pay_dense_loading);
        confirmButton = (Button) findView(rootView, R.id.sheet_pay_dense_btn);
        confirmButton.setOnClickListener(this);
        // bindListeners runs after every view is found because it uses securityEdit, confirmButton
        // and titleBar.
        bindListeners();
        setupTitleBar();
    }

    /**
     * 初始化标题栏
     */
    public final void setupTitleBar() {
        // A direct entry gets a close icon and other entries a back icon; this matches case 0 in
        // bindListeners, which exits the SDK or pops the back stack.
        if (isDirectPayEntry()) {
            titleBar.initTitleBar(R.string.paysdk2_pay_title_hint, R.drawable.paysdk2_close, R.string.paysdk_forget_pwd);
        } else {
            titleBar.initTitleBar(R.string.paysdk2_pay_title_hint, R.drawable.paysdk2_back, R.string.paysdk_forget_pwd);
        }
        // The loading view starts visible and is hidden by enableInput when onResume runs.
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 停用输入
     */
    public final void disableInput() {
        backPressEnabled = false;
        confirmButton.setClickable(false);
        titleBar.setTitleBarClickStatus(false);
        securityEdit.setEnabled(false);
        loadingView.setVisibility(View.VISIBLE);
        if (keyboardController != null) {
            // Popups are blocked before the dismiss, so the keyboard cannot reappear while the
            // request runs.
            keyboardController.setEnablePopShow(false);
            keyboardController.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard popup is closed whenever the fragment leaves the foreground.
        if (keyboardController != null) {
            keyboardController.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume unlocks input and clears any typed text.
        enableInput();
    }

    /**
     * 完成输入
     */
    public final void enableInput() {
        backPressEnabled = true;
        confirmButton.setClickable(true);
        titleBar.setTitleBarClickStatus(true);
        securityEdit.setEnabled(true);
        // Clearing the text on every unlock means each attempt starts from an empty field.
        keyboardController.clearText(securityEdit);
        loadingView.setVisibility(View.GONE);
        if (keyboardController != null) {
            keyboardController.setEnablePopShow(true);
        }
    }

    /**
     * 跳转找回密码
     */
    public final void startFindPwd() {
        // Typed text is cleared before leaving for the recovery flow.
        keyboardController.clearText(securityEdit);
        FindPwdActionManager findPwdAction = new FindPwdActionManager();
        // The unbind-account path shows a progress dialog that the recovery helper's
        // loadingDismiss callback closes.
        if (SNPay.getInstance().isUnbindAccount) {// 如果当前为绑卡支付支付，使用绑卡支付找回密码流程
            ProgressView.getInstance().showDilaogProgressView(payActivity, null);
            findPwdAction.toFindPayPwd(payActivity, cashierBean.getOrderInfo().getPayOrderId(), cashierBean.getOrderInfo().getMerchantOrderIds(), new RetrievePayPwdNetDataHelper.LoadingDismissListener() {
                @Override
                public void loadingDismiss() {
                    ProgressView.getInstance().dismissProgress();
                }
            });
        } else {
            // In the other path only SUCCESS triggers anything, and every other result is ignored.
            findPwdAction.findPayPwd(payActivity, new PayPwdSdkHelper.SNPayPwdListener() {
                @Override
                public void callBack(KernelConfig.SDKResult result) {
                    switch (result) {
                        case SUCCESS:
                            // Activities other than NewPayEntryActivity are treated as
                            // DirectPayEnteryActivity here.
                            if (payActivity instanceof NewPayEntryActivity) {
                                ((NewPayEntryActivity) payActivity).findPwdSuccess();
                            } else {
                                ((DirectPayEnteryActivity) payActivity).findPwdSuccess();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * 绑定点击监听
     */
    public final void bindListeners() {
        // The keyboard is bound to the inner edit box and shown as soon as the view is built.
        keyboardController.setBindedEditText(securityEdit);
        keyboardController.showPop();
        //软键盘内容监听
        securityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable etContent) {
                // The length must be greater than five: with 5 characters the button stays
                // disabled, and with 6 it becomes enabled.
                if (etContent.toString().length() > 5) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        //设置输入框内文字大小
        String passStr = securityEdit.getHint().toString();
        SpannableString ss = new SpannableString(passStr);
        // The span sizes the hint at 14dp (dip flag true) and touches only the hint, not the typed
        // text.
        ss.setSpan(new AbsoluteSizeSpan(14, true), 0, ss.length(), Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        securityEdit.setHint(new SpannableString(ss));
        //标题栏按钮
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int viewId) {
                switch (viewId) {
                    // The left title-bar button clears any cached message before leaving.
                    case 0:
                        if (!TextUtils.isEmpty(PayKernelApplication.getIffaPayCacheMsg())) {
                            PayKernelApplication.setIffaPayCacheMsg(null);
                        }
                        if (isDirectPayEntry()) {
                            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        } else {
                            getFragmentManager().popBackStack();
                        }
                        break;
                    // The right title-bar button starts the forgot-password flow.
                    case 1:
                        startFindPwd();
                        break;
                    default:
                        break;
                }
            }
        });
    }
}

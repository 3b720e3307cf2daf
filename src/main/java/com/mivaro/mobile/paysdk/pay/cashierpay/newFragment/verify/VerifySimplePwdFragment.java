/*
 * Shows a quick-pay password screen with no confirm button. The SecurityPasswordEditText reports
 * completion through onNumCompleted, which submits the password directly. On completion the
 * network is checked and the screen is locked. With the old safe keyboard, the password is then
 * hashed or encrypted according to PaySwitchUtil.encryptServerAlgorithm. It is stored as
 * credentials of type "1" and the inherited SMS signing request starts. onSignResult unlocks the
 * screen, clears the box and hands the error to the error handler. The secure keyboard is bound in
 * setupTitleBar, its delete key is routed to the password box, and onResume reopens it only when
 * the inherited smsEnabled flag is set.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.verify;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.config.KeyBoardConfig;
import com.mivaro.mobile.paysdk.kernel.password.manager.FindPwdActionManager;
import com.mivaro.mobile.paysdk.kernel.password.manager.RetrievePayPwdNetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.PayPwdSdkHelper;
import com.mivaro.mobile.paysdk.kernel.utils.PaySwitchUtil;
import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindowController;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;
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
 * 描述：输入支付密码－快捷支付
 */
public class VerifySimplePwdFragment extends PaySecSignHandlerFragment {
    public View rootView;//布局view
    public SecurityPasswordEditText passwordEdit;//密码编辑区
    public EditText securityEdit;//密码输入框
    public NewPaySafeKeyboardPopWindowController keyboardController;//安全键盘窗口管理类
    public SheetPayTitleBar titleBar;//标题栏
    public SheetPayLoadingView loadingView;//加载动画
    /**
     * True lets back presses through; it is false only between disableInput and enableInput.
     */
    public boolean backPressEnabled = true;//返回键拦截

    @Override
    public boolean interceptBackPressed() {
        // Back presses are consumed only while a submission is in progress.
        return !backPressEnabled;
    }

    @Override
    public void onSignResult(final String errorCode, final String errorMsg) {
        super.onSignResult(errorCode, errorMsg);
        // Input is unlocked and the box cleared before the error is shown.
        enableInput();
        showPayError(errorCode, errorMsg);
    }

    public final void showPayError(final String errorCode, final String errorMsg) {
        CashierNewPayErrorHandler errorHandler = new CashierNewPayErrorHandler(this, payActivity, cashierBean);
        errorHandler.setCheckedModel(checkedModel);
        // The error dialog's left action brings the secure keyboard back.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdkNetHelper = new SdkChannelNetHelper<>();
        signDataListener = new SecSignObserver();
        // The controller must exist before onCreateView, because setupTitleBar calls it without a
        // null check.
        keyboardController = new NewPaySafeKeyboardPopWindowController(payActivity);
        restoreFromBundle(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_pay_simple_fragment, null);
        interceptViewClickListener(rootView);
        initPwdCommonView(rootView);
        bindViews();
        // Unlike the dense screen, the initial unlock happens here rather than in onResume; it
        // hides the loading view and clears the box.
        enableInput();
        return rootView;
    }

    /**
     * 初始化内部变量Views
     */
    public final void bindViews() {
        titleBar = (SheetPayTitleBar) findView(rootView, R.id.sheet_pay_simple_titlebar);
        passwordEdit = (SecurityPasswordEditText) findView(rootView, R.id.sheet_pay_simple_edit);
        loadingView = (SheetPayLoadingView) findView(rootView, R.id.sheet_pay_simple_loading);
        securityEdit = passwordEdit.getSecurityEdit();
        // setupTitleBar binds the keyboard to securityEdit, so securityEdit must be set first.
        setupTitleBar();
        bindListeners();
    }

    /**
     * 绑定点击监听
     */
    public final void bindListeners() {
        //标题栏按钮
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int viewId) {
                switch (viewId) {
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
                    case 1:
                        startFindPwd();
                        break;
                    default:
                        break;
                }
            }
        });
        //密码输入完成
        passwordEdit.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(String password) {
                // An offline completion only shows a toast and leaves input enabled.
                if (!FunctionUtils.isNetConnect()) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
                    return;
                }
                //停用输入框，显示支付loading
                disableInput();
                // Transformation happens only for the old keyboard. For example, the switch value
                // "MD5" selects getMD5Str, and any other value, including null, selects
                // getEncryPwdStr. With the new keyboard the password is passed on unchanged.
                if (KeyBoardConfig.getInstance().isSafeKeyboardOld()) {
                    if ("MD5".equals(PaySwitchUtil.encryptServerAlgorithm)) {
                        password = FunctionUtils.getMD5Str(password);
                    } else {
                        password = FunctionUtils.getEncryPwdStr(password);
                    }
                }
                // Type "1" marks this password; the dense screen uses "2".
                setPassCredentials(password, "1");
                requestSignSms();
            }
        });
    }

    /**
     * 停用输入
     */
    public final void disableInput() {
        titleBar.setTitleBarClickStatus(false);
        loadingView.setVisibility(View.VISIBLE);
        backPressEnabled = false;
        // Popups are blocked before dismissing, so the keyboard stays hidden during the request.
        if (keyboardController != null) {
            keyboardController.setEnablePopShow(false);
            keyboardController.dismiss();
        }
    }

    /**
     * 快捷支付完成输入
     */
    public final void enableInput() {
        backPressEnabled = true;
        loadingView.setVisibility(View.GONE);
        titleBar.setTitleBarClickStatus(true);
        if (keyboardController != null) {
            keyboardController.setEnablePopShow(true);
        }
        // The null check lets this run safely even if the views have not been bound.
        if (passwordEdit != null) {
            passwordEdit.clearSecurityEdit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (keyboardController != null) {
            keyboardController.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard reopens on resume only when the inherited smsEnabled flag is set. The flag
        // is reset first, so later resumes do not pop the keyboard again.
        if (keyboardController != null && smsEnabled) {
            smsEnabled = false;
            keyboardController.showPop();
        }
    }

    /**
     * 初始化标题栏
     */
    public final void setupTitleBar() {
        //初始化标题栏
        if (isDirectPayEntry()) {
            titleBar.initTitleBar(R.string.paysdk2_pay_title_hint, R.drawable.paysdk2_close, R.string.paysdk_forget_pwd);
        } else {
            titleBar.initTitleBar(R.string.paysdk2_pay_title_hint, R.drawable.paysdk2_back, R.string.paysdk_forget_pwd);
        }
        //绑定输入框
        keyboardController.setBindedEditText(securityEdit);
        //设置安全键盘类型
        keyboardController.initNewSafeKeyboardType(7);
        // Delete presses are forwarded to passwordEdit, so the password box updates its own value.
        keyboardController.setOnDeleteClickedListener(new PayNewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                passwordEdit.delTextValue();
            }
        });
    }


    /**
     * 跳转找回密码
     */
    public final void startFindPwd() {
        // The entered password is cleared before the recovery flow starts.
        passwordEdit.clearSecurityEdit();
        FindPwdActionManager findPwdAction = new FindPwdActionManager();
        // The unbind-account path uses toFindMobilePayPwd, while the dense screen uses
        // toFindPayPwd; the progress dialog closes through loadingDismiss.
        if (SNPay.getInstance().isUnbindAccount) {// 如果当前为绑卡支付支付，使用绑卡支付找回密码流程
            ProgressView.getInstance().showDilaogProgressView(payActivity, null);
            findPwdAction.toFindMobilePayPwd(payActivity, cashierBean.getOrderInfo().getPayOrderId(), cashierBean.getOrderInfo().getMerchantOrderIds(), new RetrievePayPwdNetDataHelper.LoadingDismissListener() {
                @Override
                public void loadingDismiss() {
                    ProgressView.getInstance().dismissProgress();
                }
            });
        } else {
            // Only a SUCCESS result notifies the hosting activity; other results are ignored.
            findPwdAction.findPayPwd(payActivity, new PayPwdSdkHelper.SNPayPwdListener() {
                @Override
                public void callBack(KernelConfig.SDKResult result) {
                    switch (result) {
                        case SUCCESS:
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
}

/*
 * Shows the password sheet for a direct payment and sends the payment once at least six characters
 * are typed. onCreate reads the cashier response from the fragment arguments and builds the
 * network helper, the payment observer and the secure keyboard controller; onCreateView then
 * inflates the layout and wires the views, keyboard and title bar. Pressing pay locks the screen
 * with lockInput, stores the encoded password in payPwd, sets payPending and calls
 * sendPaymentRequest. onPayFailed reverses this with unlockInput and, for a non-empty code, passes
 * the error to CashierDirectPayErrorHandler. inputEnabled tracks the lock state, so
 * interceptBackPressed returns true only while the screen is locked.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.directPay;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.password.manager.FindPwdActionManager;
import com.mivaro.mobile.paysdk.kernel.utils.PayPwdSdkHelper;
import com.mivaro.mobile.paysdk.kernel.view.DenseSecurityPasswordEditText;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindowController;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkFrontCashierNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.DirectPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayHandlerFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierDirectPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

/**
 * 作用：直接支付的密码界面
 */
public class DirectPayDenseFragment extends NewPayHandlerFragment implements View.OnClickListener {

    public View rootView;
    public SheetPayTitleBar titleBar;
    /**
     * passwordEdit is the inner EditText of securityEdit; the keyboard and text watcher act on it,
     * while the encoded password is read from securityEdit itself.
     */
    public DenseSecurityPasswordEditText securityEdit;
    public EditText passwordEdit;
    public SheetPayLoadingView loadingView;
    public Button payButton;

    public NewPaySafeKeyboardPopWindowController keyboardController;
    public CashierResponseInfoBean responseInfo;
    /**
     * 是否可输入，当前是否处于支付状态
     */
    public boolean inputEnabled = true;
    public boolean autoPopKeyboard = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Helper and observer are built before any view exists, so sendPaymentRequest can run as
        // soon as pay is pressed.
        paymentHelper = new SdkFrontCashierNetHelper<>();
        paymentListener = new PaymentObserver();

        keyboardController = new NewPaySafeKeyboardPopWindowController(payActivity);

        // The arguments must hold the parcelable under this key; responseInfo is later used by the
        // unfreeze dialog, the payment request and the error handler.
        responseInfo = getArguments().getParcelable("cashierPrepaResponseInfoBean");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_pay_dense_fragment, null);
        interceptViewClickListener(rootView); /* 避免点击穿透 */

        initPwdCommonView(rootView);//初始化支付操作中都需要的同样的结构
        initViews(); /* 渲染所有View */
        /* 解冻 */
        showUnfreezeDialog(responseInfo.getUnfreezeInfo());

        return rootView;
    }

    /**
     * 初始化控件
     */
    public final void initViews() {
        titleBar = (SheetPayTitleBar) findView(rootView, R.id.sheet_pay_dense_titlebar);
        securityEdit = (DenseSecurityPasswordEditText) findView(rootView, R.id.sheet_pay_dense_edit);
        passwordEdit = securityEdit.getSecurityEdit();
        loadingView = (SheetPayLoadingView) findView(rootView, R.id.sheet_pay_dense_loading);
        payButton = (Button) findView(rootView, R.id.sheet_pay_dense_btn);
        payButton.setOnClickListener(this);


        // setupViews must run after the views are found, because it binds the keyboard to
        // passwordEdit and listeners to titleBar.
        setupViews();
        initTitleBar();
    }

    public final void setupViews() {
        //绑定键盘操作对象
        keyboardController.setBindedEditText(passwordEdit);
        //密码框获取焦点 并自动弹起键盘
        keyboardController.showPop();

        //密码框输入密码监听事件
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Pay is enabled only at six or more characters: five typed characters keep it
                // disabled, the sixth enables it, and deleting back to five disables it again.
                if (s.toString().length() > 5) {
                    payButton.setEnabled(true);
                } else {
                    payButton.setEnabled(false);
                }
            }
        });

        //设置Hint文本大小
        String hintText = passwordEdit.getHint().toString();
        SpannableString ss = new SpannableString(hintText);
        // With dip set to true, the hint is drawn at 14 dp regardless of the field's own text
        // size.
        AbsoluteSizeSpan spanSize = new AbsoluteSizeSpan(14, true);
        ss.setSpan(spanSize, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString hint = new SpannableString(ss);
        passwordEdit.setHint(hint);

        //title 渲染
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int type) {
                // Type 0 exits the SDK with ABORT, type 1 starts the forgot-password flow, and any
                // other value is ignored.
                switch (type) {
                    case 0:
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        break;
                    case 1:
                        callForgetPwd();
                        break;
                }
            }
        });
    }

    /**
     * 渲染TitleBar
     */
    public final void initTitleBar() {
        titleBar.initTitleBar(R.string.paysdk2_pay_title_hint, R.drawable.paysdk2_close, R.string.paysdk_forget_pwd);
        // The loading view is left visible here; only unlockInput hides it, which onResume calls
        // while no payment is pending.
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 点击忘记密码
     */
    public final void callForgetPwd() {
        //点击忘记密码后清空已输入内容
        keyboardController.clearText(passwordEdit);
        FindPwdActionManager myBottomFindPayPwd = new FindPwdActionManager();
        myBottomFindPayPwd.findPayPwd(payActivity, new PayPwdSdkHelper.SNPayPwdListener() {
            @Override
            public void callBack(KernelConfig.SDKResult sdkResult) {
                // Only SUCCESS is acted on; any other result leaves the screen as it is, with the
                // typed text already cleared.
                switch (sdkResult) {
                    case SUCCESS:
                        ((DirectPayEnteryActivity) payActivity).findPwdSuccess();
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // A resume with no payment request in flight resets the screen: input re-enabled, typed
        // text cleared and loading hidden.
        if (!payPending) {
            unlockInput();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        //界面隐藏时关闭键盘弹窗
        if (keyboardController != null) {
            keyboardController.dismiss();
        }
    }

    /**
     * 释放界面，重新填写信息
     */
    public final void unlockInput() {
        // Undoes each step of lockInput and also clears the typed password, so a retry after a
        // failure or resume starts from an empty field.
        inputEnabled = true;

        payButton.setClickable(true);
        titleBar.setTitleBarClickStatus(true);
        passwordEdit.setEnabled(true);
        keyboardController.clearText(passwordEdit);
        loadingView.setVisibility(View.GONE);

        if (keyboardController != null) {
            keyboardController.setEnablePopShow(true);
        }
    }

    @Override
    public boolean interceptBackPressed() {
        // Returns true while the screen is locked, so back presses are intercepted during a
        // payment and not otherwise.
        return !inputEnabled;
    }

    /**
     * 锁定可输入界面至不可输入状态
     */
    public final void lockInput() {
        inputEnabled = false;

        payButton.setClickable(false);
        titleBar.setTitleBarClickStatus(false);
        passwordEdit.setEnabled(false);
        loadingView.setVisibility(View.VISIBLE);

        if (keyboardController != null) {
            // Disabling the popup before dismissing it keeps the keyboard from reappearing while
            // the password field is disabled.
            keyboardController.setEnablePopShow(false);
            keyboardController.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sheet_pay_dense_btn) {
            // Without a network the click only shows a toast and returns, so the screen is not
            // locked and payPending is unchanged.
            if (!FunctionUtils.isNetConnect()) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
                return;
            }

            //支付过程中不响应返回事件
            lockInput();
            //获取加密后的密码
            payPwd = securityEdit.getEncodeData();
            // payPending is set after lockInput and before the request, so an onResume during the
            // request keeps the locked state.
            payPending = true;
            sendPaymentRequest(responseInfo);
        }
    }

    @Override
    public void onPayFailed(String code, String dataMsg) {
        super.onPayFailed(code, dataMsg);
        unlockInput();
        // An empty code only unlocks the screen; a non-empty code also goes through the error
        // handler.
        if (!code.equals("")) {
                showErrorDialog(code, dataMsg); //对错误进行处理
        }
    }

    /**
     * 展示错误对话框
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    public final void showErrorDialog(String code, String msg) {
        // A new handler is built for each error with the same responseInfo; its left-button
        // callback shows the secure keyboard again so the user can retype.
        CashierDirectPayErrorHandler handler = new CashierDirectPayErrorHandler(payActivity, responseInfo);
        handler.setHandlerInterface(new CashierDirectPayErrorHandler.DirectPayErrorHandlerInterface() {
            @Override
            public void onLeftListener() {
                keyboardController.showPop();
            }
        });
        handler.handleDirectPayError(getFragmentManager(), ifaaMessage, code, msg);
    }
}

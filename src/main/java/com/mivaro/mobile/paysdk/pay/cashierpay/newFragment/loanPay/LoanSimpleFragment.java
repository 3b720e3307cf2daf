/*
 * Collects the pay password on a custom safe keyboard and sends the loan payment once all digits
 * are entered. The keyboard controller is bound to the inner EditText of the secure password
 * field. When the field reports completion, the title bar and input are locked, and a message
 * carrying the digits is posted to the handler with a 200 ms delay. The handler shows the loading
 * view, hides the keyboard, builds payPwd and sends the request. A failure resets the view, and
 * the error dialog's left button reopens the keyboard. Forget password starts the find-password
 * flow and tells the host activity when it succeeds.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.loanPay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.config.KeyBoardConfig;
import com.mivaro.mobile.paysdk.kernel.password.manager.FindPwdActionManager;
import com.mivaro.mobile.paysdk.kernel.utils.PayPwdSdkHelper;
import com.mivaro.mobile.paysdk.kernel.utils.PaySwitchUtil;
import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindowController;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.CashierLoanResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkLoanNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.LoanPayEnterActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayHandlerFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierNewPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

public class LoanSimpleFragment extends NewPayHandlerFragment {
    private View rootView;
    private SheetPayTitleBar titleBar;
    private SecurityPasswordEditText passwordEdit;
    private SheetPayLoadingView loadingView;
    private NewPaySafeKeyboardPopWindowController keyboardController;
    private EditText passwordInput;
    private CashierLoanResponseInfoBean loanInfo;
    /**
     * False from password completion until a failure resets it; interceptBackPressed returns true
     * during that time.
     */
    private boolean inputEnabled = true;//键盘输入是否可用

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, because initKeyboard binds it to the password field.
        keyboardController = new NewPaySafeKeyboardPopWindowController(payActivity);
        Bundle args = getArguments();
        if (args != null) {
            loanInfo = args.getParcelable("cashierBean");
        }
        this.loanPaymentHelper = new SdkLoanNetHelper<>();
        this.loanPaymentListener = new LoanPaymentObserver();
    }

    //是否弹会退框
    public boolean interceptBackPressed() {
        return !inputEnabled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_pay_simple_fragment, null);
        interceptViewClickListener(rootView);
        initPwdCommonView(rootView);
        initViews();
        // Starts with input enabled, the loading view hidden and the field cleared.
        resetViewState();
        return rootView;
    }

    public void onPause() {
        super.onPause();
        // Hides the keyboard popup while the fragment is paused.
        if (keyboardController != null) {
            keyboardController.dismiss();
        }
    }

    public void onResume() {
        super.onResume();
        //键盘显示和密码事件
        if (null != keyboardController && enabledFlag) {
            enabledFlag = false;
            keyboardController.showPop();//显示输入
        }
    }

    private void initViews() {
        titleBar = (SheetPayTitleBar) findView(rootView, R.id.sheet_pay_simple_titlebar);
        passwordEdit = (SecurityPasswordEditText) findView(rootView, R.id.sheet_pay_simple_edit);
        loadingView = (SheetPayLoadingView) findView(rootView, R.id.sheet_pay_simple_loading);
        // The keyboard types into this inner EditText, not into the wrapper view.
        passwordInput = passwordEdit.getSecurityEdit();
        initKeyboard();
        setListeners();
    }

    private void initKeyboard() {
        titleBar.initTitleBar(R.string.paysdk2_pay_title_hint, R.drawable.paysdk2_close, R.string.paysdk_forget_pwd);
        keyboardController.setBindedEditText(passwordInput);
        // The keyboard type constant 7 is passed as it stands.
        keyboardController.initNewSafeKeyboardType(7);
        // Deletion goes through delTextValue so the digit display stays in step with the bound
        // EditText.
        keyboardController.setOnDeleteClickedListener(new PayNewSafeKeyboard.OnDeleteClickedListener() {
            public void OnDeleteClicked() {
                passwordEdit.delTextValue();
            }
        });
    }

    private void setListeners() {
        //点击忘记密码或退出按钮响应事件
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int pos) {
                // Position 0 exits the SDK with ABORT, position 1 starts the forget-password flow,
                // and any other position is ignored.
                switch (pos) {
                    case 0:
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        break;
                    case 1:
                        onForgetPassword();
                        break;
                }
            }
        });

        passwordEdit.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(String psd) {
                // Returns before locking anything, so the user can enter the password again once
                // the network is back.
                if (!FunctionUtils.isNetConnect()) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
                    return;
                }
                //忘记密码、退出SDK按钮不能再点击
                titleBar.setTitleBarClickStatus(false);
                inputEnabled = false;//不能再输入
                // Message 0 carries the entered password; the handler runs about 200 ms later.
                handler.sendMessageDelayed(handler.obtainMessage(0, psd), 200);
            }
        });
    }

    private void showPayError(String responseCode, String responceMsg) {
        CashierNewPayErrorHandler payErrorHandler = new CashierNewPayErrorHandler(this, payActivity, loanInfo);
        CashierNewPayErrorHandler.PayErrorHandlerInterface payErrorHandlerInterface = new CashierNewPayErrorHandler.PayErrorHandlerInterface() {

            @Override
            public void onLeftListener() {
                if (keyboardController != null) {
                    keyboardController.showPop();
                }
            }
        };
        payErrorHandler.setHandlerInterface(payErrorHandlerInterface);
        payErrorHandler.handleWillPayError(responseCode, responceMsg, ifaaMessage);
    }

    @Override
    public void onPayFailed(String responseCode, String responeMsg) {
        super.onPayFailed(responseCode, responeMsg);
        // The reset runs before the error dialog, so the field is cleared, loading is hidden and
        // the keyboard popup is allowed again.
        resetViewState();
        // An empty code skips the error handler, and only the reset above takes effect.
        if (!responseCode.equals("")) {
            showPayError(responseCode, responeMsg);
        }

    }

    private void resetViewState() {
        inputEnabled = true;
        loadingView.setVisibility(View.GONE);
        titleBar.setTitleBarClickStatus(true);
        if (keyboardController != null) {
            // Re-allows the popup that the handler disabled before sending.
            keyboardController.setEnablePopShow(true);
        }
        if (passwordEdit != null) {
            passwordEdit.clearSecurityEdit();
        }
    }

    private void onForgetPassword() {
        // Clears any partial input before the find-password flow starts.
        passwordEdit.clearSecurityEdit();
        new FindPwdActionManager().findPayPwd(payActivity, new PayPwdSdkHelper.SNPayPwdListener() {

            @Override
            public void callBack(KernelConfig.SDKResult result) {
                switch (result) {
                    // Only SUCCESS is acted on; payActivity must be a LoanPayEnterActivity here or
                    // the cast throws.
                    case SUCCESS:
                        ((LoanPayEnterActivity) payActivity).findPwdSuccess();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the fragment; msg.what is not checked.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Shows loading and disables and dismisses the keyboard, so no further input is
            // possible while the request runs.
            loadingView.setVisibility(View.VISIBLE);
            if (keyboardController != null) {
                keyboardController.setEnablePopShow(false);
                keyboardController.dismiss();
            }
            // With the old safe keyboard, the digits are hashed with MD5 when
            // encryptServerAlgorithm is "MD5" and passed through getEncryPwdStr otherwise; with
            // the new keyboard the value is used unchanged.
            if (KeyBoardConfig.getInstance().isSafeKeyboardOld()) {
                if ("MD5".equals(PaySwitchUtil.encryptServerAlgorithm)) {
                    payPwd = FunctionUtils.getMD5Str((String) msg.obj);
                } else {
                    payPwd = FunctionUtils.getEncryPwdStr((String) msg.obj);
                }
            } else {
                payPwd = (String) msg.obj;
            }
            // As in LoanPayFragment, the loan info is set before the request is sent.
            setLoanCashierInfo(loanInfo);
            sendLoanPaymentRequest();
        }
    };
}

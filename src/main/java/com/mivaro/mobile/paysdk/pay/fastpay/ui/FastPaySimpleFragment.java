/*
 * Shows a simple password sheet with a title bar, a secure password field, a loading view and a
 * keyboard pop-up bound to that field. When the field reports completion, the password goes
 * through pwdHandler, where it is hashed or encrypted, and is then sent with requestPayment.
 * PaymentObserver handles the result. inputReady and resetInputState keep the screen consistent:
 * entry locks the title bar and back press, and an error unlocks them, clears the field and may
 * show an error dialog.
 */
package com.mivaro.mobile.paysdk.pay.fastpay.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.password.manager.FindPwdActionManager;
import com.mivaro.mobile.paysdk.kernel.utils.PayPwdSdkHelper;
import com.mivaro.mobile.paysdk.kernel.utils.PaySwitchUtil;
import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;
import com.mivaro.mobile.paysdk.pay.fastpay.CashierFastPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.fastpay.net.FastPayNetHelper;

/**
 * 简单界面
 */

public class FastPaySimpleFragment extends FastPayHandlerFragment {

    public View rootView;
    public SheetPayTitleBar titleBar;
    public SecurityPasswordEditText passwordEdit;

    public SheetPayLoadingView loadingView;

    public NewPaySafeKeyboardPopWindow keyboardPopWindow;

    public EditText keyboardEditText;
    // false while a payment request is in progress
    public boolean inputReady = true;
    /**
     * Returns the sheet to its idle state. It runs once after the views are bound and again from
     * onPayError, so titleBar and loadingView must already be bound.
     */
    public final void resetInputState() {
        inputReady = true;
        loadingView.setVisibility(View.GONE);
        titleBar.setTitleBarClickStatus(true);
        if (keyboardPopWindow != null) {
            keyboardPopWindow.setEnablePopShow(true);
        }
        if (passwordEdit != null) {
            passwordEdit.clearSecurityEdit();
        }
    }


    /**
     * Clears any partial entry before starting password recovery. Only SUCCESS calls back into the
     * host, which must be a FastPayActivity for the cast to hold.
     */
    public final void startFindPwd() {
        passwordEdit.clearSecurityEdit();
        FindPwdActionManager findPwdActionManager = new FindPwdActionManager();
        findPwdActionManager.findPayPwd(rootActivity, new PayPwdSdkHelper.SNPayPwdListener() {
            @Override
            public void callBack(KernelConfig.SDKResult result) {
                switch (result) {
                    case SUCCESS:
                        ((FastPayActivity)rootActivity).findPwdSuccess();
                        break;
                    case ABORT:
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Runs 200 ms after the last digit (see setListeners), on the Looper that was current when the
     * fragment was built. msg.obj holds the raw password. It becomes an MD5 string when the server
     * algorithm is "MD5", or the getEncryPwdStr result otherwise, and is stored with type "1".
     */
    public Handler pwdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingView.setVisibility(View.VISIBLE);
            String pwd = null;
            if (keyboardPopWindow != null) {
                // Disabling pop-up display keeps the keyboard from reopening while the request
                // runs; resetInputState enables it again.
                keyboardPopWindow.setEnablePopShow(false);
                keyboardPopWindow.dismiss();
            }
            if ("MD5".equals(PaySwitchUtil.encryptServerAlgorithm)) {
                pwd = FunctionUtils.getMD5Str((String) msg.obj);
            } else {
                pwd = FunctionUtils.getEncryPwdStr((String) msg.obj);
            }
            setPwdInfo(pwd, "1");
            requestPayment();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payNetHelper = new FastPayNetHelper<>();
        // This screen uses PaymentObserver, so its results follow the response-code and SMS
        // branches, not payResultScene.
        paymentObserver = new PaymentObserver();
        singleClickPaySerialNo  = getActivity().getIntent().getStringExtra("singleClickPaySerialNo");
        // rootActivity is already set here because onAttach runs before onCreate.
        keyboardPopWindow = new NewPaySafeKeyboardPopWindow(rootActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.paysdk_fastpay_simple_fragment, null);
        interceptViewClickListener(rootView);
        initPwdCommonView(rootView);
        bindViews();
        resetInputState();
        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
        if (keyboardPopWindow != null) {
            // The keyboard pop-up is dismissed whenever the fragment pauses.
            keyboardPopWindow.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // shouldShowPop is cleared on the first resume, so later resumes do not reopen the
        // keyboard by themselves.
        if (keyboardPopWindow != null && shouldShowPop) {
            shouldShowPop = false;
            keyboardPopWindow.showPop();
        }
    }

    public final void initKeyboard() {
        titleBar.initTitleBar(R.string.paysdk_fastpay_open_title_text,R.drawable.paysdk2_close,R.string.paysdk_forget_pwd);
        keyboardPopWindow.setBindedEditText(keyboardEditText);
        keyboardPopWindow.initNewSafeKeyboardType(7);
        // The delete key is routed to passwordEdit.delTextValue.
        keyboardPopWindow.setOnDeleteClickedListener(new PayNewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                passwordEdit.delTextValue();
            }
        });
    }

    public final void showPayErrorDialog(String errorCode, String errorMsg) {
        CashierFastPayErrorHandler errorHandler = new CashierFastPayErrorHandler(this, rootActivity);
        // The error dialog's left button reopens the keyboard.
        errorHandler.setHandlerInterface(new CashierFastPayErrorHandler.PayErrorHandlerInterface() {
            @Override
            public void onLeftListener() {
                if (keyboardPopWindow != null) {
                    keyboardPopWindow.showPop();
                }
            }
        });
        errorHandler.handlePayError(errorCode, errorMsg);
    }

    public final void bindViews() {
        titleBar = findView(rootView, R.id.sheet_pay_simple_titlebar);
        passwordEdit = findView(rootView, R.id.sheet_pay_simple_edit);
        loadingView = findView(rootView, R.id.sheet_pay_simple_loading);
        // The keyboard binds to the secure field's inner edit text, so its key presses reach that
        // field.
        keyboardEditText = passwordEdit.getSecurityEdit();

        // Must run after the lookups above, because both methods use those views.
        initKeyboard();
        setListeners();
    }


    public final void setListeners()   {
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int index) {
                // Index 0 pops this fragment, index 1 starts password recovery, and other indices
                // are ignored.
                switch (index) {
                    case 0:
                        getFragmentManager().popBackStack();
                        break;
                    case 1:
                        startFindPwd();
                        break;
                }
            }
        });

        passwordEdit.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {

            @Override
            public void onNumCompleted(String psw) {
                // Without a network the entry is rejected with a toast, and the title bar and back
                // handling stay enabled.
                if (!FunctionUtils.isNetConnect()) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
                    return;
                }
                titleBar.setTitleBarClickStatus(false);
                inputReady = false;
                // The busy state is set first, then the password is posted to pwdHandler with a
                // 200 ms delay.
                pwdHandler.sendMessageDelayed(pwdHandler.obtainMessage(0, psw),
                        200L);
            }
        });
    }

    @Override
    public void onPayError(String errorCode, String errorMsg) {
        super.onPayError(errorCode, errorMsg);
        resetInputState();
        // An empty code (transport failure) only resets the input; any other code goes through
        // CashierFastPayErrorHandler.
        if (!errorCode.equals(""))
            showPayErrorDialog(errorCode, errorMsg);
    }

    @Override
    public boolean interceptBackPressed() {
        // Returns true, so back presses are consumed, while a payment request is pending.
        return !inputReady;
    }
}

/*
 * Shows a password sheet for quick pay, collects the PIN and starts the payment request. When the
 * security edit reports a complete PIN, the fragment checks the network, locks the title bar and
 * clears isIdle, then posts a delayed message. The handler for that message shows loading, hides
 * the keyboard, transforms the PIN, stores it and calls requestPayment. On a pay error,
 * resetInputState restores the idle state before the error handler runs. isIdle is shared with
 * interceptBackPressed, so back presses are consumed while a payment is in flight.
 */
package com.mivaro.mobile.paysdk.pay.fastpay.newui;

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
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayNewLeadInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.service.FastPayLoadingManager;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;
import com.mivaro.mobile.paysdk.pay.fastpay.CashierFastPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.fastpay.net.FastPayNetHelper;
import com.mivaro.mobile.paysdk.pay.fastpay.ui.FastPayHandlerFragment;

public class FastPayNewSimpleFragment extends FastPayHandlerFragment {

    public SheetPayTitleBar titleBar;
    public SecurityPasswordEditText passwordEdit;
    public EditText passwordInput;
    public SheetPayLoadingView loadingView;

    public View rootView;
    public NewPaySafeKeyboardPopWindowController keyboardController;
    /**
     * Read from the "isFromNewOpenPay" argument; it only chooses between the back icon and the
     * close icon in the title bar.
     */
    public boolean fromNewOpenPay = false;
    /**
     * False from PIN completion until resetInputState runs; back presses are intercepted while it
     * is false.
     */
    public boolean isIdle = true;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * handleMessage runs on that thread.
     */
    public Handler paymentHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            loadingView.setVisibility(View.VISIBLE);
            // Disabling pop show keeps the keyboard from reappearing during the request;
            // resetInputState turns it back on.
            if(keyboardController != null){
                keyboardController.setEnablePopShow(false);
                keyboardController.dismiss();
            }
            String pwd;
            // With the old safe keyboard the PIN arrives as plain digits and is hashed or
            // encrypted here, using MD5 only when the server algorithm switch is "MD5". Otherwise
            // msg.obj is used unchanged.
            if (KeyBoardConfig.getInstance().isSafeKeyboardOld()) {
                if ("MD5".equals(PaySwitchUtil.encryptServerAlgorithm)) {
                    pwd = FunctionUtils.getMD5Str((String) msg.obj);
                } else {
                    pwd = FunctionUtils.getEncryPwdStr((String) msg.obj);
                }
            } else {
                pwd = (String) msg.obj;
            }
            // The PIN is stored through setPwdInfo before requestPayment is called.
            setPwdInfo(pwd, "1");
            FastPayLoadingManager.getInstance().showFastPayLoading(getFragmentManager());
            requestPayment();

        }
    };

    @Override
    public void onPayError(String errCode, String errMsg) {
        super.onPayError(errCode,errMsg);
        // Input is reset before the error is shown, so the keyboard can pop again and the old
        // digits are cleared for a retry.
        resetInputState();
        // An empty error code only resets the input and shows no error handling.
        if (!errCode.equals("")) {
            showPayError(errCode, errMsg);
        }
    }

    @Override
    public boolean interceptBackPressed() {
        return !isIdle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Helper and observer are set here, before any payment request can start.
        payNetHelper =  new FastPayNetHelper<>();
        paymentObserver = new NewPaymentObserver();
        Bundle bundle = getArguments();
        // The arguments must carry "singleClickPayLeadInfo", which is one of the keys the host
        // activity saves in onSaveInstanceState.
        SingleClickPayNewLeadInfo leadInfo = (SingleClickPayNewLeadInfo) bundle.getParcelable("singleClickPayLeadInfo");
        fromNewOpenPay = getArguments().getBoolean("isFromNewOpenPay", false);
        isEbuy = getArguments().getBoolean("isEbuy", false);
        payToVerify = getArguments().getBoolean("payToVerify", false);
        singleClickPaySerialNo = leadInfo.getSingleClickPaySerialNo();
        // Built in onCreate, so it already exists when onCreateView reaches initKeyboard.
        keyboardController = new NewPaySafeKeyboardPopWindowController(rootActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.paysdk_fastpay_simple_fragment, null);
        interceptViewClickListener(rootView);
        initPwdCommonView(rootView);
        // initViews must run before resetInputState, because resetInputState dereferences
        // loadingView and titleBar.
        initViews();
        resetInputState();
        return rootView;
    }



    @Override
    public void onPause() {
        super.onPause();
        if(keyboardController != null){
            keyboardController.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // shouldShowPop is cleared before showPop, so the pending pop is shown once per request.
        if(keyboardController != null && shouldShowPop){
            shouldShowPop = false;
            keyboardController.showPop();
        }
    }

    public final void resetInputState(){
        isIdle = true;
        loadingView.setVisibility(View.GONE);
        titleBar.setTitleBarClickStatus(true);
        if(keyboardController != null){
            keyboardController.setEnablePopShow(true);
        }
        if (passwordEdit != null) {
            passwordEdit.clearSecurityEdit();
        }
    }

    /**
     * Clears the typed digits and starts the find-password flow. On SUCCESS the host activity is
     * told, and any host other than FastPayOpenPaySheetActivity is cast to FastPayNewActivity. All
     * other results are ignored.
     */
    public final void findPayPassword() {
        passwordEdit.clearSecurityEdit();
        FindPwdActionManager manager = new FindPwdActionManager();
        manager.findPayPwd(rootActivity, new PayPwdSdkHelper.SNPayPwdListener() {
            @Override
            public void callBack(KernelConfig.SDKResult sdkResult) {
                switch (sdkResult) {
                    case SUCCESS:
                        if(rootActivity instanceof FastPayOpenPaySheetActivity){
                            ((FastPayOpenPaySheetActivity)rootActivity).findPwdSuccess();
                        } else {
                            ((FastPayNewActivity)rootActivity).findPwdSuccess();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public final void initKeyboard() {
        if(fromNewOpenPay){
            titleBar.initTitleBar(R.string.paysdk_fastpay_open_title_text, R.drawable.paysdk2_back, R.string.paysdk_forget_pwd);
        } else {
            titleBar.initTitleBar(R.string.paysdk_fastpay_open_title_text, R.drawable.paysdk2_close, R.string.paysdk_forget_pwd);
        }
        // Keyboard input goes into the inner EditText of passwordEdit. Delete presses are
        // forwarded to delTextValue so the visible field stays in step.
        keyboardController.setBindedEditText(passwordInput);
        keyboardController.initNewSafeKeyboardType(7);
        keyboardController.setOnDeleteClickedListener(new PayNewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                passwordEdit.delTextValue();
            }
        });
    }

    public final void showPayError(String errCode, String errMsg) {
        // Choosing the left button in the error handling re-shows the keyboard, so the user can
        // enter the PIN again.
        CashierFastPayErrorHandler errorHandler = new CashierFastPayErrorHandler(FastPayNewSimpleFragment.this, rootActivity);
        errorHandler.setHandlerInterface(new CashierFastPayErrorHandler.PayErrorHandlerInterface() {
            @Override
            public void onLeftListener() {
                if(keyboardController!=null){
                    keyboardController.showPop();
                }
            }
        });
        errorHandler.handleFastPayAniError(errCode, errMsg, isEbuy, true);
    }

    public final void initViews() {
        titleBar = (SheetPayTitleBar) findView(rootView, R.id.sheet_pay_simple_titlebar);
        passwordEdit = (SecurityPasswordEditText) findView(rootView, R.id.sheet_pay_simple_edit);
        loadingView = (SheetPayLoadingView) findView(rootView, R.id.sheet_pay_simple_loading);
        passwordInput = passwordEdit.getSecurityEdit();
        initKeyboard();
        bindListeners();
    }

    public final void bindListeners() {
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int buttonIndex) {
                // Index 0 pops this fragment and index 1 opens password recovery; other indices do
                // nothing.
                if (buttonIndex == 0) {
                    getFragmentManager().popBackStack();
                } else if (buttonIndex == 1) {
                    findPayPassword();
                }
            }
        });

        passwordEdit.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(String etString) {
                // Without a network the method only shows a toast, so isIdle stays true and the
                // title bar stays clickable.
                if (!FunctionUtils.isNetConnect()) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
                    return;
                }
                // 开始请求支付，设置敏感操作不可点击
                titleBar.setTitleBarClickStatus(false);
                isIdle = false;
                // The raw PIN rides in msg.obj, and the handler runs 200 ms later.
                paymentHandler.sendMessageDelayed(paymentHandler.obtainMessage(0, etString), 200L);
            }
        });
    }
}

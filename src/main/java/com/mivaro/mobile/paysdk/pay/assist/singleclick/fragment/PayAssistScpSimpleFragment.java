/*
 * Collects a simple payment password to turn on single-click payment and sends the open request
 * through the handler base class. onCreate sets up the net helper, the observer and the keyboard
 * pop-window controller; onCreateView binds the views, wires the keyboard to the password field
 * and starts in the unlocked state. When the password is complete the screen checks the network,
 * locks input, converts the password when the old keyboard is in use, stores it and sends the
 * request. onAuthResult unlocks input and hands any non-empty result type to
 * CashierAssistScpErrorHandler. isInputEnabled, switched by lockInput and unlockInput, also
 * decides whether back presses are swallowed.
 */
package com.mivaro.mobile.paysdk.pay.assist.singleclick.fragment;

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
import com.mivaro.mobile.paysdk.kernel.utils.PayPwdSdkHelper;
import com.mivaro.mobile.paysdk.kernel.utils.PaySwitchUtil;
import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindowController;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.assist.singleclick.CashierAssistScpErrorHandler;
import com.mivaro.mobile.paysdk.pay.assist.singleclick.PayAssistScpEnterActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkSingleClickAssistNetHelper;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

/**
 * 免密开通简易密码状态
 */
public class PayAssistScpSimpleFragment extends PayAssistScpHandlerFragment {

    public View rootView;
    public SheetPayTitleBar titleBar;
    public SecurityPasswordEditText pwdEdit;
    public EditText inputEdit;
    public SheetPayLoadingView loadingView;
    /**
     * False from lockInput until unlockInput; interceptBackPressed returns its negation, so back
     * is held while a request is in flight.
     */
    public boolean isInputEnabled = true;
    /**
     * Created in onCreate with the host activity; the null checks cover calls made before that.
     */
    public NewPaySafeKeyboardPopWindowController keyboardController;

    @Override
    public void onAuthResult(String type, String authCode) {
        // An empty type only unlocks input; a non-empty type goes to the error handler, after
        // unlocking has already cleared the field.
        super.onAuthResult(type, authCode);
        unlockInput();
        if (!type.equals("")) {
            handleAuthError(type, authCode);
        }

    }

    /**
     * Besides blocking title-bar clicks and showing the loading view, it stops the keyboard from
     * popping and closes it, so nothing can be typed during the request.
     */
    public final void lockInput() {
        titleBar.setTitleBarClickStatus(false);
        isInputEnabled = false;

        loadingView.setVisibility(View.VISIBLE);
        if (keyboardController != null) {
            keyboardController.setEnablePopShow(false);
            keyboardController.dismiss();
        }

    }

    @Override
    public boolean interceptBackPressed() {
        return !isInputEnabled;
    }

    /**
     * Reverses lockInput and clears the password field, so each retry starts empty; onCreateView
     * also calls it to set the first state.
     */
    public final void unlockInput() {
        isInputEnabled = true;
        loadingView.setVisibility(View.GONE);

        titleBar.setTitleBarClickStatus(true);
        if (keyboardController != null) {
            keyboardController.setEnablePopShow(true);
        }
        if (null != pwdEdit) {
            pwdEdit.clearSecurityEdit();
        }
    }

    public final void forgetPassword() {
        pwdEdit.clearSecurityEdit();
        // The typed digits are cleared before the find-password flow starts; only SUCCESS is acted
        // on, and it casts the host to PayAssistScpEnterActivity, so the host must be that
        // activity.
        new FindPwdActionManager().findPayPwd(hostActivity, new PayPwdSdkHelper.SNPayPwdListener() {
            @Override
            public void callBack(KernelConfig.SDKResult sdkResult) {
                switch (sdkResult) {
                    case SUCCESS:
                        ((PayAssistScpEnterActivity) hostActivity).findPwdSuccess();
                        break;
                }
            }
        });
    }

    public final void initKeyboard() {
        titleBar.initTitleBar(R.string.paysdk2_pay_title_hint,
                R.drawable.paysdk2_back, R.string.paysdk_forget_pwd);
        // The keyboard types into the inner edit from pwdEdit, so bindViews must fetch inputEdit
        // before calling this; delete is routed to pwdEdit.delTextValue.
        keyboardController.setBindedEditText(inputEdit);
        keyboardController.initNewSafeKeyboardType(7);
        keyboardController.setOnDeleteClickedListener(new PayNewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                pwdEdit.delTextValue();
            }
        });
    }

    public final void handleAuthError(String type, String authCode) {
        // The handler's left action re-shows the keyboard pop-window so the user can enter the
        // password again; ifaaMessage comes from the base class.
        CashierAssistScpErrorHandler handler = new CashierAssistScpErrorHandler(PayAssistScpSimpleFragment.this,hostActivity);
        handler.setHandlerInterface(new CashierAssistScpErrorHandler.AuthErrorHandlerInterface() {
            @Override
            public void onLeftListener() {
                if (keyboardController != null) {
                    keyboardController.showPop();
                }
            }
        });
        handler.handleAuthError(type, authCode,ifaaMessage);
    }

    public final void bindViews() {
        // The order matters: inputEdit comes from pwdEdit, and initKeyboard and setListeners both
        // need these views.
        titleBar = (SheetPayTitleBar) findView(rootView, R.id.sheet_pay_simple_titlebar);
        pwdEdit = (SecurityPasswordEditText) findView(rootView, R.id.sheet_pay_simple_edit);
        loadingView = (SheetPayLoadingView) findView(rootView, R.id.sheet_pay_simple_loading);
        inputEdit = pwdEdit.getSecurityEdit();
        initKeyboard();
        setListeners();
    }

    public final void setListeners() {
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int index) {
                // Index 0 is back, which drops any cached message first and pops this fragment;
                // index 1 starts the forget-password flow; other indexes are ignored.
                switch (index) {
                    case 0: // back
                        if (!TextUtils.isEmpty(PayKernelApplication.getIffaPayCacheMsg())) {
                            PayKernelApplication.setIffaPayCacheMsg(null);
                        }
                        getFragmentManager().popBackStack();
                        break;
                    case 1: // forget password
                        forgetPassword();
                        break;
                }
            }
        });

        pwdEdit.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(String pass) {
                // Without a network the toast shows and input is not locked, so the typed password
                // stays in the field.
                if (!FunctionUtils.isNetConnect()) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
                    return;
                }
                lockInput();
                String pwd = pass;
                // Only the old keyboard's plain input is changed here, by MD5 or by encryption
                // depending on PaySwitchUtil's algorithm switch; otherwise the password is used as
                // the keyboard delivered it.
                if (KeyBoardConfig.getInstance().isSafeKeyboardOld()) {
                    if ("MD5".equals(PaySwitchUtil.encryptServerAlgorithm)) {
                        pwd = FunctionUtils.getMD5Str(pass);
                    } else {
                        pwd = FunctionUtils.getEncryPwdStr(pass);
                    }
                }

                // The password and the "1" type are set on the base class before sendOpenRequest
                // is called.
                setPayPwd(pwd, "1");
                sendOpenRequest();
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three must exist before onCreateView, whose initKeyboard uses keyboardController at
        // once.
        netHelper = new SdkSingleClickAssistNetHelper<>();
        netListener = new SingleClickOpenObserver();
        keyboardController = new NewPaySafeKeyboardPopWindowController(hostActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.paysdk_opensc_simple_fragment, null);
        interceptViewClickListener(rootView);
        initPwdCommonView(rootView);
        bindViews();
        unlockInput();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (keyboardController != null) {
            // Closing the pop-window on pause keeps it from staying over another screen.
            keyboardController.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard pops again on resume only when backAllowed is set, and the flag is reset,
        // so each setting shows it once.
        if (keyboardController != null && backAllowed) {
            backAllowed = false;
            keyboardController.showPop();
        }
    }
}

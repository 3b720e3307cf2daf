/*
 * Runs the dense (full-text) payment-password screen used to switch on single-click pay. The
 * keyboard controller is created in onCreate. onCreateView binds the views, attaches the secure
 * keyboard to the inner EditText and shows it. A confirm tap stores the encoded password as type
 * "2" and sends the open request through the inherited netHelper. The reply comes back through
 * SingleClickOpenObserver into onAuthResult. disableInput and resetInputState bracket that
 * request, locking the button, title bar, keyboard and back key while it is in flight.
 */
package com.mivaro.mobile.paysdk.pay.assist.singleclick.fragment;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.password.manager.FindPwdActionManager;
import com.mivaro.mobile.paysdk.kernel.utils.PayPwdSdkHelper;
import com.mivaro.mobile.paysdk.kernel.view.DenseSecurityPasswordEditText;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindowController;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.assist.singleclick.CashierAssistScpErrorHandler;
import com.mivaro.mobile.paysdk.pay.assist.singleclick.PayAssistScpEnterActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkSingleClickAssistNetHelper;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

public class PayAssistScpDenseFragment extends PayAssistScpHandlerFragment implements View.OnClickListener {

    /**
     * True while the user may leave. disableInput clears it during a request so that
     * interceptBackPressed swallows back presses.
     */
    public boolean backAllowed2 = true;

    public View contentView;

    public DenseSecurityPasswordEditText passwordEditText;
    public EditText securityEditText;
    public SheetPayTitleBar titleBar;
    public SheetPayLoadingView loadingView;
    public Button confirmButton;
    public NewPaySafeKeyboardPopWindowController keyboardController;

    /**
     * Returns true, which consumes the back press, only while input is disabled.
     */
    @Override
    public boolean interceptBackPressed() {
        return !backAllowed2;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wires the shared request sender and the base-class observer that routes server replies
        // to onAuthResult.
        netHelper = new SdkSingleClickAssistNetHelper<>();
        netListener = new SingleClickOpenObserver();

        // hostActivity is already set here because the base class assigns it in onAttach, which
        // runs before onCreate.
        keyboardController = new NewPaySafeKeyboardPopWindowController(hostActivity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root.
        contentView = inflater.inflate(R.layout.paysdk_opensc_dense_fragment, null);
        interceptViewClickListener(contentView);
        initPwdCommonView(contentView);
        initViews();
        return contentView;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard popup so it does not stay on screen over whatever replaces this
        // fragment.
        if (keyboardController != null) {
            keyboardController.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground unlocks the controls and wipes any digits typed before.
        resetInputState();
    }


    /**
     * 重置输入框状态
     */
    public final void resetInputState() {
        // Mirrors disableInput. It also clears the entered text and hides the loading view that
        // initTitleBar showed while the view was built.
        backAllowed2 = true;
        confirmButton.setClickable(true);
        titleBar.setTitleBarClickStatus(true);
        securityEditText.setEnabled(true);
        keyboardController.clearText(securityEditText);
        loadingView.setVisibility(View.GONE);
        if (keyboardController != null) {
            keyboardController.setEnablePopShow(true);
        }

    }


    /**
     * Called before sending the request. It blocks back, the title bar, the button and the
     * keyboard popup until onAuthResult resets them.
     */
    public final void disableInput() {
        backAllowed2 = false;
        confirmButton.setClickable(false);
        titleBar.setTitleBarClickStatus(false);
        securityEditText.setEnabled(false);
        loadingView.setVisibility(View.VISIBLE);
        if (keyboardController != null) {
            keyboardController.setEnablePopShow(false);
            keyboardController.dismiss();
        }

    }


    @Override
    public void onAuthResult(String statusCode, String message) {
        super.onAuthResult(statusCode, message);
        resetInputState();
        // An empty code, which the observer passes for a null response, only unlocks the inputs
        // and shows no error.
        if (!statusCode.equals("")) {
            showAuthError(statusCode, message);
        }
    }

    public final void showAuthError(String errorCode, String message) {
        CashierAssistScpErrorHandler errorHandler = new CashierAssistScpErrorHandler(PayAssistScpDenseFragment.this, hostActivity);
        errorHandler.setHandlerInterface(new CashierAssistScpErrorHandler.AuthErrorHandlerInterface() {
            @Override
            public void onLeftListener() {
                // The error dialog's left button brings the keyboard back so the user can retype
                // at once.
                if (null != keyboardController) {
                    keyboardController.showPop();
                }

            }
        });
        errorHandler.handleAuthError(errorCode, message, ifaaMessage);
    }

    public final void initTitleBar() {
        titleBar.initTitleBar(R.string.paysdk_fastpay_open_title_text, R.drawable.paysdk2_close, R.string.paysdk_forget_pwd);
        // Shown during setup; the resetInputState call in onResume hides it again.
        loadingView.setVisibility(View.VISIBLE);
    }

    public final void findPayPwd2() {
        // Clears the typed password before leaving for the recovery flow.
        keyboardController.clearText(securityEditText);
        FindPwdActionManager actionManager = new FindPwdActionManager();
        actionManager.findPayPwd(hostActivity, new PayPwdSdkHelper.SNPayPwdListener() {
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

    public final void initInputView() {
        keyboardController.setBindedEditText(securityEditText);
        // Must follow setBindedEditText so that the popup types into the secure field.
        keyboardController.showPop();
        securityEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables confirm from six characters on. For example, five typed characters keep
                // it disabled and a sixth enables it.
                if (s.toString().length() > 5) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });

        String hint = securityEditText.getHint().toString();
        SpannableString ss = new SpannableString(hint);//定义hint的值
        // Makes only the hint text 14sp, leaving the typed text size unchanged.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);//设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        securityEditText.setHint(new SpannableString(ss));

        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int viewId) {
                switch (viewId) {
                    // Id 0 pops this fragment off the back stack.
                    case 0:
                        getFragmentManager().popBackStack();
                        break;
                    // Id 1 starts the find-password flow.
                    case 1:
                        findPayPwd2();
                        break;
                }

            }
        });
    }

    public final void initViews() {
        passwordEditText = (DenseSecurityPasswordEditText) findView(contentView, R.id.sheet_pay_dense_edit);
        securityEditText = passwordEditText.getSecurityEdit();
        titleBar = (SheetPayTitleBar) findView(contentView, R.id.sheet_pay_dense_titlebar);
        loadingView = (SheetPayLoadingView) findView(contentView, R.id.sheet_pay_dense_loading);
        confirmButton = (Button) findView(contentView, R.id.sheet_pay_dense_btn);
        confirmButton.setText(R.string.paysdk_assist_opensc_tip);
        confirmButton.setOnClickListener(this);
        initInputView();
        initTitleBar();
    }

    @Override
    public void onClick(View v) {
        // Without a connection, only a toast is shown and the inputs stay usable.
        if (!FunctionUtils.isNetConnect()) {
            ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
            return;
        }
        disableInput();
        // The encoded data and type "2" are stored before sendOpenRequest reads them. ifaaMessage
        // stays empty here, so the password branch is sent.
        setPayPwd(passwordEditText.getEncodeData(), "2");
        sendOpenRequest();
    }

}

/*
 * Pays with a six-or-more-character password typed on a secure keyboard popup. The pay button
 * encodes the entry, locks the screen and sends the request through the inherited handler. A
 * failed result unlocks the screen and, for a non-empty code, opens an error dialog that can bring
 * the keyboard back. The title bar closes the flow with an abort result or starts password
 * recovery. The inputEnabled flag set by lockInput and unlockInput decides whether back presses
 * are swallowed and whether onResume resets the screen.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.singleclickpay;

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
import com.mivaro.mobile.paysdk.kernel.utils.PayPwdSdkHelper;
import com.mivaro.mobile.paysdk.kernel.view.DenseSecurityPasswordEditText;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindowController;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.SingleClickPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.singleclickpay.base.SingleClickPayHandlerFragment;
import com.mivaro.mobile.paysdk.pay.common.SdkFastPaySimpleDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierSingleClickPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;
import com.mivaro.mobile.paysdk.pay.fastpay.SNFastPayManager;
import com.mivaro.mobile.paysdk.pay.fastpay.net.NewFastPayNetHelper;

public class SingleClickPayDenseFragment extends SingleClickPayHandlerFragment implements View.OnClickListener {
    public View rootView;
    public SheetPayTitleBar titleBar;
    public DenseSecurityPasswordEditText securityEdit;
    public EditText pwdEditText;
    public SheetPayLoadingView loadingView;
    public Button payButton;
    /**
     * False only between lockInput and unlockInput, that is while a pay request is in flight; it
     * starts true, so the first onResume always resets the screen.
     */
    public boolean inputEnabled = true;
    public NewPaySafeKeyboardPopWindowController keyboardController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payRequestHelper = new NewFastPayNetHelper<>();
        payListener = new SingleClickPayHandlerFragment.PaymentObserver();
        // Built in onCreate rather than with the views because initViews binds it to the password
        // field and shows it straight away.
        keyboardController = new NewPaySafeKeyboardPopWindowController(payActivity);
        readArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.sheet_pay_dense_fragment, null);
        interceptViewClickListener(rootView);

        // Kept as failExtras because the abort path hands this same bundle back to
        // SNFastPayManager; payToVerify and isEbuy default to false when the caller did not put
        // them.
        failExtras = getArguments();
        payToVerify = failExtras.getBoolean("payToVerify", false);
        isEbuy = failExtras.getBoolean("isEbuy", false);

        initPwdCommonView(rootView);
        initViews();
        return rootView;
    }

    /**
     * Needs pwdEditText, payButton and titleBar already found, so it runs only from initViews
     * after the findView calls.
     */
    public final void initEditAndTitleBar() {
        keyboardController.setBindedEditText(pwdEditText);
        keyboardController.showPop();
        pwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Six or more characters enable paying, e.g. "123456" (length 6) enables it and
                // "12345" (length 5) disables it; deleting back below six turns it off again.
                if (s.toString().length() > 5) {
                    payButton.setEnabled(true);
                } else {
                    payButton.setEnabled(false);
                }
            }
        });
        // Only the hint gets the 14 dip size; the span is copied onto a fresh SpannableString, and
        // typed text keeps the field's own size.
        SpannableString ss = new SpannableString(pwdEditText.getHint().toString());
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString hint = new SpannableString(ss);
        pwdEditText.setHint(hint);

        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int pos) {
                // Position 0 aborts the whole flow, 1 starts password recovery, and any other
                // position is ignored.
                switch (pos) {
                    case 0:
                        //消除指纹缓存数据
                        if (!TextUtils.isEmpty(PayKernelApplication.getIffaPayCacheMsg()))
                            PayKernelApplication.setIffaPayCacheMsg(null);
                        // In the verify flow, an e-buy caller gets an error result and any other
                        // caller gets ABORT with the original arguments; either way only this
                        // activity closes. Outside the verify flow the whole SDK exits with ABORT.
                        if (payToVerify) {
                            if (isEbuy) {
                                SDKUtils.singleClickError(ResUtil.getString(R.string.paysdk_gitup_pay), true);
                            } else
                                SNFastPayManager.getInstance().finish(KernelConfig.SDKResult.ABORT, failExtras);
                            getActivity().finish();
                        } else {
                            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        }
                        break;
                    case 1:
                        forgetPasswordAction();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The error handler shows the dialog for the given code; closing it through its left button
     * re-opens the keyboard so the user can type again.
     */
    public final void showError(String finalCode, String finalMsg) {
        CashierSingleClickPayErrorHandler handler = new CashierSingleClickPayErrorHandler(payActivity, cashierInfo);
        handler.setHandlerInterface(new CashierSingleClickPayErrorHandler.SingleClickPayErrorHandlerInterface() {
            @Override
            public void onLeftListener() {
                if (keyboardController != null) {
                    keyboardController.showPop();
                }
            }
        });
        handler.handleFastPayAniError(getFragmentManager(), ifaaMessage, finalCode, finalMsg, isPreEbuy, payToVerify);
    }

    /**
     * pwdEditText comes from inside the dense edit widget, which is why it is read before
     * initEditAndTitleBar binds the keyboard to it.
     */
    public final void initViews() {
        titleBar = (SheetPayTitleBar) findView(rootView, R.id.sheet_pay_dense_titlebar);
        securityEdit = (DenseSecurityPasswordEditText) findView(rootView, R.id.sheet_pay_dense_edit);
        pwdEditText = securityEdit.getSecurityEdit();
        loadingView = (SheetPayLoadingView) findView(rootView, R.id.sheet_pay_dense_loading);
        payButton = (Button) findView(rootView, R.id.sheet_pay_dense_btn);
        payButton.setOnClickListener(this);
        initEditAndTitleBar();
        initTitleBar();
    }

    public final void initTitleBar() {
        titleBar.initTitleBar(R.string.paysdk2_pay_title_hint, R.drawable.paysdk2_close, R.string.paysdk_forget_pwd);
        // The loading view starts visible; with inputEnabled still true, the first onResume calls
        // unlockInput and hides it.
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 支付请求期间锁定输入
     */
    public final void lockInput() {
        // Blocks every way to start a second action while paying: pay button, title bar buttons,
        // typing and the keyboard popup, which also may not reappear until unlockInput.
        inputEnabled = false;
        payButton.setClickable(false);
        titleBar.setTitleBarClickStatus(false);
        pwdEditText.setEnabled(false);
        loadingView.setVisibility(View.VISIBLE);
        if (keyboardController != null) {
            keyboardController.setEnablePopShow(false);
            keyboardController.dismiss();
        }
    }

    @Override
    public boolean interceptBackPressed() {
        // Back presses are swallowed exactly while input is locked, so the user cannot leave
        // mid-request.
        return !inputEnabled;
    }

    @Override
    public void showPayError(String code, String msg) {
        super.showPayError(code, msg);
        unlockInput();
        // An empty code just unlocks the screen without showing any dialog.
        if (!code.equals("")) {
            showError(code, msg);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sheet_pay_dense_btn) {
            // The network check runs before locking, so an offline tap only shows a toast and
            // leaves the screen usable.
            if (!FunctionUtils.isNetConnect()) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
                return;
            }
            // Locking comes before the password is stored and the request sent, so the button
            // cannot fire twice for one payment.
            lockInput();
            setPayPwd(securityEdit.getEncodeData(),"2");
            requestPay();
        }
    }

    /**
     * 释放输入锁定
     */
    public final void unlockInput() {
        inputEnabled = true;
        payButton.setClickable(true);
        titleBar.setTitleBarClickStatus(true);
        pwdEditText.setEnabled(true);
        keyboardController.clearText(pwdEditText);
        loadingView.setVisibility(View.GONE);
        if (keyboardController != null) {
            keyboardController.setEnablePopShow(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A return to the screen with no pay request in flight (its loading dialog gone, e.g. back
        // from SMS check) resets the lock, clears the typed text and hides the loading view.
        if (inputEnabled || null == SdkFastPaySimpleDialog.getInstance()) {
            // A screen already unlocked is reset again here, so returning to it always clears the
            // typed entry.
            unlockInput();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The popup is closed on pause and shown again by unlockInput re-enabling it, or by the
        // error dialog's left button.
        if (keyboardController != null) {
            keyboardController.dismiss();
        }
    }

    /**
     * 找回密码
     */
    public final void forgetPasswordAction() {
        // The typed entry is dropped before recovery starts; only a SUCCESS result is acted on,
        // and that cast means the host activity must be a SingleClickPayEnteryActivity.
        keyboardController.clearText(pwdEditText);
        FindPwdActionManager manager = new FindPwdActionManager();
        manager.findPayPwd(payActivity, new PayPwdSdkHelper.SNPayPwdListener() {
            @Override
            public void callBack(KernelConfig.SDKResult result) {
                switch (result) {
                    case SUCCESS:
                        // 找回密码成功
                        ((SingleClickPayEnteryActivity) payActivity).findPwdSuccess();
                        break;
                }
            }
        });
    }
}

/*
 * Collects a payment password on a sheet with the secure keyboard and submits it through the
 * inherited payment request. The inputIdle flag tracks whether a request is in flight. lockInput
 * clears the flag, disables the button, title bar, field and keyboard, and shows the loading view;
 * resetInputState undoes all of that and empties the field after an error or on resume. The
 * forgot-password action runs password retrieval and, on success, flags the host FastPayActivity,
 * which replaces this page with the simple-password page on its next resume.
 */
package com.mivaro.mobile.paysdk.pay.fastpay.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;
import com.mivaro.mobile.paysdk.pay.fastpay.CashierFastPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.fastpay.net.FastPayNetHelper;

public class FastPayDenseFragment extends FastPayHandlerFragment implements View.OnClickListener {

    public SheetPayTitleBar titleBar;

    public EditText passwordEdit;

    public SheetPayLoadingView loadingView;

    public Button confirmButton;

    public View rootView;

    /**
     * True when no payment request is outstanding; it starts true so the first resume resets the
     * view.
     */
    public boolean inputIdle = true;

    /**
     * Created in onCreate so it exists before onCreateView binds it to the field; the reset and
     * lock paths check it for null.
     */
    public NewPaySafeKeyboardPopWindow keyboardPopWindow;

    @Override
    public void onPayError(String error, String errorMessage) {
        super.onPayError(error, errorMessage);
        // Input is unlocked before any error is shown, and an empty error code only resets without
        // showing an error.
        resetInputState();
        if (!error.equals(""))
            showPayError(error, errorMessage);
    }

    @Override
    public boolean interceptBackPressed() {
        // Returns true while input is locked, asking back handling to consume the press during a
        // request.
        return !inputIdle;
    }

    public final void resetInputState() {
        inputIdle = true;
        confirmButton.setClickable(true);
        titleBar.setTitleBarClickStatus(true);
        passwordEdit.setEnabled(true);
        passwordEdit.setText("");
        loadingView.setVisibility(View.GONE);
        if (keyboardPopWindow != null) {
            keyboardPopWindow.setEnablePopShow(true);
        }
    }

    public final void requestFindPwd() {
        passwordEdit.setText("");
        FindPwdActionManager findPwdActionManager = new FindPwdActionManager();
        // Only a SUCCESS result marks the host; the cast assumes this fragment sits in
        // FastPayActivity.
        findPwdActionManager.findPayPwd(rootActivity, new PayPwdSdkHelper.SNPayPwdListener() {
            @Override
            public void callBack(KernelConfig.SDKResult sdkResult) {
                switch (sdkResult) {
                    case SUCCESS:
                        ((FastPayActivity)rootActivity).findPwdSuccess();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public final void setupListeners() {
        keyboardPopWindow.setBindedEditText(passwordEdit);
        keyboardPopWindow.showPop();
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The confirm button enables from six characters up: with "12345" it stays
                // disabled, and with "123456" it enables.
                if (editable.toString().length() > 5) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });
        // The hint is rebuilt with a 14 dip size span (the true flag) over its whole length, so
        // only the hint text takes that size.
        String hint = passwordEdit.getHint().toString();
        SpannableString spannableString = new SpannableString(hint);
        AbsoluteSizeSpan absSpan = new AbsoluteSizeSpan(14, true);
        spannableString.setSpan(absSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString ss = new SpannableString(spannableString);
        passwordEdit.setHint(ss);
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int i) {
                // Index 0 pops this page off the back stack, and index 1 starts password
                // retrieval, matching the forgot-password label set in initTitleBar.
                switch (i) {
                    case 0:
                        getFragmentManager().popBackStack();
                        break;
                    case 1:
                        requestFindPwd();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public final void showPayError(String error, String errorMessage) {
        CashierFastPayErrorHandler cashierPayErrorHandler = new CashierFastPayErrorHandler(this, rootActivity);
        cashierPayErrorHandler.setHandlerInterface(new CashierFastPayErrorHandler.PayErrorHandlerInterface() {
            @Override
            public void onLeftListener() {
                if (keyboardPopWindow != null) {
                    keyboardPopWindow.showPop();
                }
            }
        });
        cashierPayErrorHandler.handleFastPayAniError(error, errorMessage, isEbuy, true);
    }

    public final void initViews() {
        titleBar = (SheetPayTitleBar) findView(rootView, R.id.sheet_pay_dense_titlebar);
        passwordEdit = (EditText) findView(rootView, R.id.sheet_pay_dense_edit);
        loadingView = (SheetPayLoadingView) findView(rootView, R.id.sheet_pay_dense_loading);
        confirmButton = (Button) findView(rootView, R.id.sheet_pay_dense_btn);
        confirmButton.setOnClickListener(this);
        setupListeners();
        initTitleBar();
    }

    public final void initTitleBar() {
        titleBar.initTitleBar(R.string.paysdk_fastpay_open_title_text, R.drawable.paysdk2_close, R.string.paysdk_forget_pwd);
        // The loading view starts visible; the first resume, with inputIdle still true, hides it
        // through resetInputState.
        loadingView.setVisibility(View.VISIBLE);
    }

    public final void lockInput() {
        inputIdle = false;
        confirmButton.setClickable(false);
        titleBar.setTitleBarClickStatus(false);
        passwordEdit.setEnabled(false);
        loadingView.setVisibility(View.VISIBLE);
        if (keyboardPopWindow != null) {
            keyboardPopWindow.setEnablePopShow(false);
            keyboardPopWindow.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Without a network the tap only shows a toast, and input stays unlocked.
        if (!FunctionUtils.isNetConnect()) {
            ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
            return;
        }
        // Locking comes first, so the unclickable button and the back interception block a second
        // request while this one runs.
        lockInput();
        // The trimmed text is stored with type "2", the same code FastPayFragment uses to open
        // this dense page.
        setPwdInfo(passwordEdit.getText().toString().trim(), "2");
        requestPayment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The net helper and observer used by requestPayment are set up here, before any view
        // exists.
        payNetHelper = new FastPayNetHelper<>();
        paymentObserver = new PaymentObserver();
        // Read from the activity intent, which FastPayActivity refills from saved state after
        // recreation.
        singleClickPaySerialNo = getActivity().getIntent().getStringExtra("singleClickPaySerialNo");
        keyboardPopWindow = new NewPaySafeKeyboardPopWindow(rootActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.paysdk_fastpay_dense_old_fragment, null);
        interceptViewClickListener(rootView);
        initPwdCommonView(rootView);
        initViews();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (keyboardPopWindow != null) {
            // Hides the keyboard popup while the page is not in front; resetInputState re-enables
            // showing it on resume.
            keyboardPopWindow.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume while no request is in flight unlocks input and clears the password, including a
        // return from password retrieval.
        if (inputIdle) {
            resetInputState();
        }
    }

}

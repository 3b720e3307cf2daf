/*
 * Password-entry step of a fast-pay payment: it takes the password through a secure keyboard popup
 * and submits the payment. onCreate sets up the inherited network helper and observer and reads
 * the serial number from the arguments. onCreateView inflates and binds the views. The confirm
 * click checks the network, locks input, passes the encoded password and calls requestPayment;
 * onPayError unlocks input and may show an error dialog. lockInput and resetInputState switch the
 * same controls in opposite directions, and inputEnabled also decides whether back is intercepted.
 * "Forget password" starts recovery; on success the host activity is told so it can change the
 * screen on resume.
 */
package com.mivaro.mobile.paysdk.pay.fastpay.newui;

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
import com.mivaro.mobile.paysdk.kernel.view.DenseSecurityPasswordEditText;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindowController;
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

public class FastPayNewDenseFragment extends FastPayHandlerFragment implements View.OnClickListener {

    public SheetPayTitleBar titleBar;
    public SheetPayLoadingView loadingView;
    public EditText securityEditText;
    public Button confirmButton;

    public View rootView;
    /**
     * False while a payment is in flight; interceptBackPressed returns its inverse, so back is
     * blocked during that time.
     */
    public boolean inputEnabled = true;
    public boolean fromNewOpenPay = false;// 是否来自新户开通
    public DenseSecurityPasswordEditText passwordEdit;

    /**
     * Created in onCreate and bound to securityEditText in setupInputViews. It is dismissed on
     * pause and shown again from the error dialog's left button.
     */
    public NewPaySafeKeyboardPopWindowController keyboardPopWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These FastPayHandlerFragment fields are set in onCreate, before the confirm button can
        // trigger requestPayment.
        payNetHelper = new FastPayNetHelper<>();
        paymentObserver = new NewPaymentObserver();
        // The arguments must carry singleClickPayLeadInfo; if it is missing, this is null and the
        // next-but-one line throws.
        SingleClickPayNewLeadInfo singleClickPayLeadInfo = getArguments().getParcelable("singleClickPayLeadInfo");
        fromNewOpenPay = getArguments().getBoolean("isFromNewOpenPay", false);
        singleClickPaySerialNo = singleClickPayLeadInfo.getSingleClickPaySerialNo();
        keyboardPopWindow = new NewPaySafeKeyboardPopWindowController(rootActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View pRootView = inflater.inflate(R.layout.paysdk_fastpay_dense_fragment, null);
        rootView = pRootView;
        interceptViewClickListener(pRootView);
        initPwdCommonView(pRootView);
        bindViews();
        return pRootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (keyboardPopWindow != null) {
            keyboardPopWindow.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resetInputState();
    }

    public final void bindViews() {
        titleBar = (SheetPayTitleBar) findView(rootView, R.id.sheet_pay_dense_titlebar);
        passwordEdit = (DenseSecurityPasswordEditText) findView(rootView, R.id.sheet_pay_dense_edit);
        // Enabling, hints and the keyboard act on this inner EditText, while the value sent is
        // taken from passwordEdit.getEncodeData.
        securityEditText = passwordEdit.getSecurityEdit();
        loadingView = (SheetPayLoadingView) findView(rootView, R.id.sheet_pay_dense_loading);
        confirmButton = (Button) findView(rootView, R.id.sheet_pay_dense_btn);
        confirmButton.setOnClickListener(this);
        // setupInputViews binds and shows the keyboard. initTitleBar then makes the loading view
        // visible, and the resetInputState call in onResume hides it again.
        setupInputViews();
        initTitleBar();
    }

    public final void initTitleBar() {
        if (fromNewOpenPay) {
            titleBar.initTitleBar(R.string.paysdk_fastpay_open_title_text, R.drawable.paysdk2_back, R.string.paysdk_forget_pwd);
        } else {
            titleBar.initTitleBar(R.string.paysdk_fastpay_open_title_text, R.drawable.paysdk2_close, R.string.paysdk_forget_pwd);
        }

        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes lockInput and also clears any typed password. It runs on every resume and after each
     * payment error.
     */
    public final void resetInputState() {
        inputEnabled = true;
        confirmButton.setClickable(true);
        titleBar.setTitleBarClickStatus(true);
        securityEditText.setEnabled(true);
        keyboardPopWindow.clearText(securityEditText);
        loadingView.setVisibility(View.GONE);
        if (keyboardPopWindow != null) {
            keyboardPopWindow.setEnablePopShow(true);
        }
    }

    public final void setupInputViews() {
        keyboardPopWindow.setBindedEditText(securityEditText);
        keyboardPopWindow.showPop();
        securityEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Six or more characters enable confirm. For example, five typed digits leave it
                // disabled, and the sixth enables it.
                if (s.toString().length() > 5) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });
        CharSequence hint = securityEditText.getHint();
        SpannableString ss = new SpannableString(hint.toString());//定义hint的值
        // The second argument true means the 14 is in dip, not pixels, so the hint size scales
        // with screen density.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString sss = new SpannableString(ss);
        securityEditText.setHint(sss);
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int i) {
                // Index 0 is the left icon and pops this fragment; index 1 is the forget-password
                // text. Any other index is ignored.
                switch (i) {
                    case 0:
                        getFragmentManager().popBackStack();
                        break;
                    case 1:
                        findPayPwd5();
                        break;
                }
            }
        });
    }

    public final void findPayPwd5() {
        // Clears typed digits so they do not remain once recovery starts.
        keyboardPopWindow.clearText(securityEditText);
        FindPwdActionManager findPwdManger = new FindPwdActionManager();
        findPwdManger.findPayPwd(rootActivity, new PayPwdSdkHelper.SNPayPwdListener() {
            @Override
            public void callBack(KernelConfig.SDKResult sdkResult) {
                // Only SUCCESS is acted on; every other result leaves the screen as it is.
                switch (sdkResult) {
                    case SUCCESS:
                        // The host may be the open-pay sheet activity; any other host is cast to
                        // FastPayNewActivity.
                        if (rootActivity instanceof FastPayOpenPaySheetActivity) {
                            ((FastPayOpenPaySheetActivity) rootActivity).findPwdSuccess();
                            break;
                        }
                        ((FastPayNewActivity) rootActivity).findPwdSuccess();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // With no network, only a toast is shown and nothing is locked or sent.
        if (!FunctionUtils.isNetConnect()) {
            ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
            return;
        }
        // Locks before sending so the button, title bar and field cannot start a second request
        // while this one runs.
        lockInput();
        setPwdInfo(passwordEdit.getEncodeData(), "2");
        FastPayLoadingManager.getInstance().showFastPayLoading(getFragmentManager());
        requestPayment();
    }

    @Override
    public void onPayError(String code, String msg) {
        super.onPayError(code, msg);
        resetInputState();
        // An empty code still resets input but shows no dialog.
        if (!code.equals("")) {
            showErrorDialog(code, msg);
        }
    }

    @Override
    public boolean interceptBackPressed() {
        return !inputEnabled;
    }

    public final void lockInput() {
        inputEnabled = false;
        confirmButton.setClickable(false);
        titleBar.setTitleBarClickStatus(false);
        securityEditText.setEnabled(false);
        loadingView.setVisibility(View.VISIBLE);
        if (keyboardPopWindow != null) {
            keyboardPopWindow.setEnablePopShow(false);
            keyboardPopWindow.dismiss();
        }
    }

    public final void showErrorDialog(String errorCode, String message) {
        CashierFastPayErrorHandler errorHandler = new CashierFastPayErrorHandler(this, rootActivity);
        errorHandler.setHandlerInterface(new CashierFastPayErrorHandler.PayErrorHandlerInterface() {
            @Override
            public void onLeftListener() {
                // resetInputState in onPayError has already re-enabled the popup, so this brings
                // the keyboard back for a retry.
                if (keyboardPopWindow != null) {
                    keyboardPopWindow.showPop();
                }
            }
        });
        // isEbuy comes from the base fragment and is passed through unchanged.
        errorHandler.handleFastPayAniError(errorCode, message, isEbuy, true);
    }

}

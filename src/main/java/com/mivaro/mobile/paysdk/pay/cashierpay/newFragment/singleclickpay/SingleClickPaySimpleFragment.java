/*
 * Shows a password sheet for one-click payment and turns the entered digits into a payment request
 * handled by the base class. onCreate creates the network helper, payment observer and secure
 * keyboard controller, then reads the arguments. onCreateView inflates the layout, reads the
 * payToVerify and isEbuy flags, wires the views and ends in the idle state. When the last digit is
 * entered, showLoading locks the page, the password is stored with setPayPwd and requestPay is
 * called. showPayError unlocks the page, and for a non-empty code it opens an error handler whose
 * left action reopens the keyboard.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.singleclickpay;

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
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.SingleClickPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.singleclickpay.base.SingleClickPayHandlerFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierSingleClickPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;
import com.mivaro.mobile.paysdk.pay.fastpay.SNFastPayManager;
import com.mivaro.mobile.paysdk.pay.fastpay.net.NewFastPayNetHelper;

/**
 * @ClassName: SingleClickPaySimpleFragment
 * @Description: 闪电快捷支付密码输入页
 */
public class SingleClickPaySimpleFragment extends SingleClickPayHandlerFragment {

    public View rootView;
    public SheetPayTitleBar titleBar;
    public SecurityPasswordEditText passwordEditText;
    public EditText securityEditText;
    public SheetPayLoadingView loadingView;
    /**
     * Created in onCreate, which runs before onCreateView, so initKeyboard can use it without a
     * null check.
     */
    public NewPaySafeKeyboardPopWindowController keyboardController;
    /**
     * Set false by showLoading and true by hideLoading; interceptBackPressed returns its negation,
     * so back is blocked only while a request is pending.
     */
    public boolean backAllowed = true;

    /**
     * @Description: 隐藏loading
     */
    private void hideLoading() {
        // Undoes each step of showLoading and also clears the entered digits, so a failed attempt
        // restarts from an empty field; onCreateView calls it last to set the initial idle state.
        backAllowed = true;
        loadingView.setVisibility(View.GONE);
        titleBar.setTitleBarClickStatus(true);
        if (keyboardController != null) {
            keyboardController.setEnablePopShow(true);
        }
        if (passwordEditText != null) {
            passwordEditText.clearSecurityEdit();
        }
    }

    private void findPayPwd3() {
        // Clears the digits first so the old entry is not left after recovery; only a SUCCESS
        // result notifies the host, and the cast requires the host to be
        // SingleClickPayEnteryActivity.
        passwordEditText.clearSecurityEdit();
        new FindPwdActionManager().findPayPwd(payActivity, new PayPwdSdkHelper.SNPayPwdListener() {
            @Override
            public void callBack(KernelConfig.SDKResult result) {
                switch (result) {
                    case SUCCESS:
                        ((SingleClickPayEnteryActivity) payActivity).findPwdSuccess();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * @Description: 自定义键盘显示
     */
    private void initKeyboard() {
        // The title bar callback in setListeners treats index 0 as close and index 1 as the
        // forgotten-password action.
        titleBar.initTitleBar(R.string.paysdk2_pay_title_hint, R.drawable.paysdk2_close, R.string.paysdk_forget_pwd);
        // securityEditText must already be set by initViews, since this binds the keyboard to it.
        keyboardController.setBindedEditText(securityEditText);
        keyboardController.initNewSafeKeyboardType(7);
        // Delete presses are forwarded to passwordEditText, so its digit display drops the last
        // digit too.
        keyboardController.setOnDeleteClickedListener(new PayNewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                passwordEditText.delTextValue();
            }
        });
    }

    private void showPayError2(String errorCode, String errorMsg) {
        // Built on each error with the current cashierInfo, and passed ifaaMessage, isPreEbuy and
        // payToVerify from the base class.
        CashierSingleClickPayErrorHandler errorHandler = new CashierSingleClickPayErrorHandler(payActivity, cashierInfo);
        errorHandler.setHandlerInterface(new CashierSingleClickPayErrorHandler.SingleClickPayErrorHandlerInterface() {
            @Override
            public void onLeftListener() {        //键盘弹出
                if (keyboardController != null) {
                    keyboardController.showPop();
                }
            }
        });
        errorHandler.handleFastPayAniError(getFragmentManager(), ifaaMessage, errorCode, errorMsg, isPreEbuy, payToVerify);
    }

    /**
     * @Description: 初始化页面控件
     **/
    private void initViews() {
        titleBar = (SheetPayTitleBar) findView(rootView, R.id.sheet_pay_simple_titlebar);
        passwordEditText = (SecurityPasswordEditText) findView(rootView, R.id.sheet_pay_simple_edit);
        loadingView = (SheetPayLoadingView) findView(rootView, R.id.sheet_pay_simple_loading);

        // Inner field of passwordEditText; it has to be read before initKeyboard runs.
        securityEditText = passwordEditText.getSecurityEdit();

        initKeyboard();

        this.setListeners();
    }

    /**
     * @Description: 资源与监听器绑定
     */
    private void setListeners() {
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int index) {
                switch (index) {
                    case 0:
                        // Closing drops any cached message so it is not reused by a later payment.
                        if (!TextUtils.isEmpty(PayKernelApplication.getIffaPayCacheMsg())) {
                            PayKernelApplication.setIffaPayCacheMsg(null);
                        }
                        // In verify mode the activity is always finished: an ebuy flow reports an
                        // error through SDKUtils, otherwise the fast-pay manager is finished with
                        // ABORT and the argument bundle. Outside verify mode the whole SDK exits
                        // with ABORT.
                        if (payToVerify) {
                            if (isEbuy) {
                                SDKUtils.singleClickError(ResUtil.getString(R.string.paysdk_gitup_pay), true);
                            } else {
                                SNFastPayManager.getInstance().finish(KernelConfig.SDKResult.ABORT, failExtras);
                            }
                            getActivity().finish();
                        } else {
                            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        }
                        break;
                    case 1:
                        findPayPwd3();
                        break;
                    default:
                        break;
                }
            }
        });

        passwordEditText.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(String pwd) {
                // Returns before showLoading, so when offline the title bar and keyboard stay
                // usable and the entered digits are kept.
                if (!FunctionUtils.isNetConnect()) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
                    return;
                }
                showLoading();
                // Only the old keyboard hands over the raw digits, which are turned into an MD5
                // string when encryptServerAlgorithm is "MD5" and into getEncryPwdStr output
                // otherwise; with the new keyboard pwd is passed on unchanged.
                if (KeyBoardConfig.getInstance().isSafeKeyboardOld()) { // 是否是旧键盘
                    if ("MD5".equals(PaySwitchUtil.encryptServerAlgorithm)) {
                        pwd = FunctionUtils.getMD5Str(pwd);
                    } else {
                        pwd = FunctionUtils.getEncryPwdStr(pwd);
                    }
                }
                setPayPwd(pwd, "1");
                requestPay();
            }
        });
    }

    private void showLoading() {
        // Disables the title bar, blocks back and stops the keyboard from popping up, so no new
        // input can arrive while the request runs.
        titleBar.setTitleBarClickStatus(false);
        loadingView.setVisibility(View.VISIBLE);
        backAllowed = false;
        if (keyboardController != null) {
            keyboardController.setEnablePopShow(false);
            keyboardController.dismiss();
        }
    }

    @Override
    public boolean interceptBackPressed() {
        return !backAllowed;
    }

    @Override
    public void showPayError(String errorCode, String errorMsg) {
        // Any errorCode, including an empty one, resets the page; only a non-empty code opens the
        // error handler. errorCode is dereferenced, so it must not be null.
        super.showPayError(errorCode, errorMsg);
        this.hideLoading();

        if (!errorCode.equals("")) {
            showPayError2(errorCode, errorMsg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payRequestHelper = new NewFastPayNetHelper<>();
        payListener = new PaymentObserver();
        keyboardController = new NewPaySafeKeyboardPopWindowController(payActivity);
        // Runs after the helper, observer and keyboard controller are created.
        readArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_pay_simple_fragment, null);
        interceptViewClickListener(rootView);
        // The argument bundle is kept as failExtras and passed back when verification is aborted;
        // it must not be null here.
        failExtras = getArguments();
        payToVerify = failExtras.getBoolean("payToVerify", false);
        isEbuy = failExtras.getBoolean("isEbuy", false);
        // Runs before initViews.
        initPwdCommonView(rootView);
        initViews();
        // Leaves the page idle: back allowed, title bar clickable, keyboard allowed to pop up,
        // field empty.
        hideLoading();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (keyboardController != null) {
            // Dismissed on pause; onResume reopens it only when the base-class enabled flag is
            // set.
            keyboardController.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 仅在标记需要时重新弹出键盘一次
        if (keyboardController != null) {
            if (enabled) {
                enabled = false;
                keyboardController.showPop();
            }
        }
    }
}

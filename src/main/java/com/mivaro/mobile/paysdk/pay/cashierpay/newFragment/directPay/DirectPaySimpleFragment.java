/*
 * Runs the direct-payment password screen. onCreate builds the keyboard controller, the network
 * helper and the observer, and reads the cashier bean from the arguments. onCreateView inflates
 * the layout, wires the views and listeners, and puts the screen into its idle input state. When
 * the password field reports a completed entry, the screen switches to loading, prepares payPwd
 * according to the keyboard config, and sends the payment request with the cashier data. A failure
 * reported through onPayFailed resets the input and, for a non-empty code, opens an error dialog.
 * The idle flag, flipped by showLoadingState and resetInputState, decides whether back presses are
 * consumed.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.directPay;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindowController;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;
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

import java.util.HashMap;
import java.util.Map;

/**
 * 直接支付简单密码界面
 *
 */
public class DirectPaySimpleFragment extends NewPayHandlerFragment {

    /**
     * 当前界面的布局View
     */
    public View rootView;
    /**
     * 密码键盘
     */
    public NewPaySafeKeyboardPopWindowController safeKeyboard;
    /**
     * 上个界面传过来的收银台数据
     */
    public CashierResponseInfoBean cashierResponse;
    /**
     * titlebar   输入密码edittext   loading图片
     */
    public SheetPayTitleBar titleBar;
    /**
     * Assigned by initViews from the inflated layout, so it is null until onCreateView runs;
     * resetInputState checks it for null for that reason.
     */
    public SecurityPasswordEditText passwordEdit;
    public SheetPayLoadingView loadingView;

    /**
     * 输入密码的Edittext
     */
    public EditText editText;
    /**
     * 判断界面的是否处于空闲状态
     */
    public boolean idle = true;
    public boolean enabled = true;

    /**
     * The screen is reset before any dialog is shown, so the keyboard can pop up again and the
     * field is empty. An empty result code only resets the screen and opens no error dialog.
     */
    @Override
    public void onPayFailed(String resultCode, String errorMsg) {
        super.onPayFailed(resultCode, errorMsg);
        resetInputState();
        if (!resultCode.equals("")) {
            showErrorDialog(resultCode, errorMsg);
        }

    }

    @Override
    public boolean interceptBackPressed() {
        // Returns true while a request is in flight (idle is false after showLoadingState), so the
        // back key is swallowed until resetInputState runs.
        return !idle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is created before any view exists; initKeyboard binds it to editText
        // later, once onCreateView has run.
        safeKeyboard = new NewPaySafeKeyboardPopWindowController(payActivity);//初始化键盘
        paymentHelper = new SdkFrontCashierNetHelper();
        paymentListener = new PaymentObserver();

        Bundle bundle = this.getArguments();
        // Read once here and then used by the payment request, the unfreeze dialog, the error
        // handler and the page statistics.
        cashierResponse = bundle.getParcelable("cashierPrepaResponseInfoBean");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //拦截点击穿透
        rootView = inflater.inflate(R.layout.sheet_pay_simple_fragment, null);
        interceptViewClickListener(rootView);
        //初始化界面需要用到的控件和Listener
        initPwdCommonView(rootView);

        // Must run before resetInputState, because the reset touches loadingView and titleBar,
        // which are only assigned in initViews.
        initViews();
        resetInputState();
        showUnfreezeDialog(cashierResponse.getUnfreezeInfo());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (safeKeyboard != null && enabledFlag) {
            //保证切换到前台后只触发一次showPop()
            enabledFlag = false;
            safeKeyboard.showPop();
        }
        // The same statistics map is rebuilt and sent on every resume and pause, whether or not
        // the keyboard was shown.
        SnStatisticUtils.onResume(this, getFragmentShowStatisticsData());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (safeKeyboard != null) {
            // Hides the popup whenever the fragment leaves the foreground; onResume only shows it
            // again while enabledFlag is still set.
            safeKeyboard.dismiss();
        }
        SnStatisticUtils.onPause(this, getFragmentShowStatisticsData());
    }

    /**
     * 初始化页面View
     */
    public final void initViews() {
        titleBar = findView(rootView, R.id.sheet_pay_simple_titlebar);
        passwordEdit = findView(rootView, R.id.sheet_pay_simple_edit);
        loadingView = findView(rootView, R.id.sheet_pay_simple_loading);

        // The keyboard binds to the inner EditText of the composite password view, not to the
        // composite view itself.
        editText = passwordEdit.getSecurityEdit();
        // Depends on titleBar and editText being assigned just above.
        initKeyboard();
        setListeners();
    }

    /**
     * titlebar设置左右按钮点击监听 / 设置passwordEdit输入状态变化  处理显示loadingView/ 重置输入状态/关掉/打开键盘
     */
    public final void setListeners() {
        //titlebar点击监听
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int position) {
                // Position 0 is the left close button and position 1 is the right forget-password
                // text, matching the arguments given to initTitleBar in initKeyboard.
                switch (position) {
                    // 关闭支付界面
                    case 0:
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        break;
                    // 忘记支付密码
                    case 1:
                        forgetPayPwd();
                        break;
                    default:
                        break;
                }
            }
        });
        //passwordEdit输入状态变化的监听,设置处理
        passwordEdit.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(String password) {
                // The offline check comes before showLoadingState, so the screen stays idle and no
                // request is sent.
                if (!FunctionUtils.isNetConnect()) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
                    return;
                }
                //处理显示loadingView
                showLoadingState();
                //旧键盘判断使用何种方式加密
                if (KeyBoardConfig.getInstance().isSafeKeyboardOld()) {
                    if ("MD5".equals(PaySwitchUtil.encryptServerAlgorithm)) {
                        payPwd = FunctionUtils.getMD5Str(password);
                    } else {
                        payPwd = FunctionUtils.getEncryPwdStr(password);
                    }
                } else {//新键盘直接赋值
                    payPwd = password;
                }
                // payPwd is assigned on every branch above before the request goes out with
                // cashierResponse.
                sendPaymentRequest(cashierResponse);//带着数据发送支付请求
            }
        });
    }

    /**
     * 重置输入状态Idle  / 关掉loadingView   / 把titlebar/键盘点击打开 / 清空输入框供重新输入
     */
    public final void resetInputState() {
        // Setting idle back to true lets back presses through again.
        idle = true;
        //关掉loadingView
        loadingView.setVisibility(View.GONE);
        //titlebar/键盘点击打开
        titleBar.setTitleBarClickStatus(true);
        if (safeKeyboard != null) {
            // Undoes the setEnablePopShow(false) from showLoadingState so the keyboard can pop up
            // again.
            safeKeyboard.setEnablePopShow(true);
        }
        if (passwordEdit != null) {
            passwordEdit.clearSecurityEdit();   //清空输入框供重新输入
        }
    }

    /**
     * 进入加载状态：显示loading  / titlebar/键盘点击关闭
     */
    public final void showLoadingState() {
        // 设为界面处于非空闲状态
        idle = false;
        // 禁用标题栏点击事件
        titleBar.setTitleBarClickStatus(false);
        // Pop-up showing is disabled before the dismiss, so the keyboard cannot reappear while
        // loading is visible.
        loadingView.setVisibility(View.VISIBLE);
        if (safeKeyboard != null) {
            safeKeyboard.setEnablePopShow(false);
            // 公共键盘关闭
            safeKeyboard.dismiss();
        }
    }

    public final void forgetPayPwd() {
        // Clears any partly typed password before the find-password flow starts.
        passwordEdit.clearSecurityEdit();
        FindPwdActionManager findPwdActionManager = new FindPwdActionManager();
        // 触发忘记支付密码的逻辑
        findPwdActionManager.findPayPwd(payActivity, new PayPwdSdkHelper.SNPayPwdListener() {
            @Override
            public void callBack(KernelConfig.SDKResult result) {
                // Only SUCCESS is handled; any other result leaves this screen unchanged.
                switch (result) {
                    case SUCCESS:
                        // 找回成功，从设置页面返回到传入密码页面
                        ((DirectPayEnteryActivity) payActivity).findPwdSuccess();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 初始化键盘
     */
    public final void initKeyboard() {
        // 初始化标题栏
        titleBar.initTitleBar(R.string.paysdk2_pay_title_hint, R.drawable.paysdk2_close, R.string.paysdk_forget_pwd);
        // Typed keys go into editText, the field inside passwordEdit whose completion listener
        // starts the payment.
        safeKeyboard.setBindedEditText(editText);
        // 设置数字软键盘
        safeKeyboard.initNewSafeKeyboardType(7);
        // Delete presses are routed to passwordEdit.delTextValue instead of editing editText
        // directly.
        safeKeyboard.setOnDeleteClickedListener(new PayNewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                passwordEdit.delTextValue();
            }
        });
    }

    /**
     * 处理支付错误，弹出对应的错误界面
     */
    public final void showErrorDialog(String code, String msg) {
        // A new handler is built for each error, bound to the current cashier data.
        CashierDirectPayErrorHandler errorHandler = new CashierDirectPayErrorHandler(payActivity, cashierResponse);
        errorHandler.setHandlerInterface(new CashierDirectPayErrorHandler.DirectPayErrorHandlerInterface() {

            @Override
            public void onLeftListener() {
                // The left button only reopens the keyboard; the field was already cleared by
                // resetInputState in onPayFailed.
                safeKeyboard.showPop();
            }
        });

        // ifaaMessage and the fragment manager are passed along so the handler can pick and show
        // the matching error screen.
        errorHandler.handleDirectPayError(getFragmentManager(), ifaaMessage, code, msg);
    }

    /**
     * 页面展示的统计数据
     */
    private Map<String, String> getFragmentShowStatisticsData() {
        // A new map is built on each call, so any change to orderType shows up on the next resume
        // or pause.
        Map<String, String> data = new HashMap();
        data.put("pageid", "JR010101002100050001");
        data.put("pageName", ResUtil.getString(R.string.paysdk_static_ebuy_direct_simple_pay));
        data.put("cashier", "02");
        // orderType is added only when the order info exists and its type is non-empty; otherwise
        // the key is left out.
        if (cashierResponse != null && cashierResponse.getOrderInfo() != null && !TextUtils.isEmpty(cashierResponse.getOrderInfo().getOrderType())) {
            data.put("orderType", cashierResponse.getOrderInfo().getOrderType());
        }
        return data;
    }

}

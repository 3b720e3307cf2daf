/*
 * Collects the payment password for a standard payment and submits it. onCreate reads the cashier
 * response and the chosen pay mode from the arguments, and the view binds a secure keyboard to the
 * password field. When the field reports completion, the fragment marks itself busy and posts a
 * message 200 ms later. A Handler then hides the keyboard, shows loading, encodes the password,
 * hands it and the cashier data to the base fragment, and submits. On failure, resetInputState
 * makes input possible again and an error handler decides the next step. The isIdle flag, shared
 * by these steps, also decides whether the back press is intercepted.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.mivaro.mobile.paysdk.kernel.password.manager.RetrievePayPwdNetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.PayPwdSdkHelper;
import com.mivaro.mobile.paysdk.kernel.utils.PaySwitchUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindowController;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkChannelNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.NewPayEntryActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierNewPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

import java.util.HashMap;
import java.util.Map;

public class NewSimpleFragment extends NewPayHandlerFragment {

    private View rootView; // fragment的根view
    private SheetPayTitleBar titleBar; // 标题栏
    private SecurityPasswordEditText passwordEdit; // 输入密码的edit
    private EditText editText; // 输入的内容
    private SheetPayLoadingView loadingView; // 加载动画
    /**
     * It is false from password completion until resetInputState runs, and during that time
     * interceptBackPressed blocks back.
     */
    private boolean isIdle = true; // 是否处于空闲状态，可修改调起键盘开关和点击退出
    private CashierResponseInfoBean cashierInfo; // 支付请求到的数据mode
    private NewPaySafeKeyboardPopWindowController keyboardController; // 安全键盘管理类
    private PayChannelInfoBean channelInfo; // 支付方式数据
    /**
     * Index into cashierInfo.getPayModeStamp(); Bundle.getInt gives 0 when the key is missing,
     * which selects the first entry.
     */
    private int checkedModel4; // 选择的支付方式
    private String[] merchantOrderIds4;// 商户订单号
    /**
     * readArguments overwrites this default with the bundle value, which is null when
     * "mInstallments" is absent.
     */
    private String installments = "1"; // 分期期数

    /**
     * The statistics map is rebuilt on every onResume/onPause call. "cashier" is "02" for the
     * front cashier and "01" otherwise, and "orderType" is added only when the order info carries
     * a non-empty type.
     */
    private Map<String, String> getFragmentShowStatisticsData() {
        Map<String, String> maps = new HashMap<>();
        // 普通支付密码的pageID与pageName
        maps.put("pageid", "JR010101002100050009");
        maps.put("pageName", ResUtil.getString(R.string.paysdk_static_ebuy_standard_simple_pay));
        if (isFrontCashier()) {
            maps.put("cashier", "02");
        } else {
            maps.put("cashier", "01");
        }

        //可能为空
        if (cashierInfo != null && cashierInfo.getOrderInfo() != null && !TextUtils.isEmpty(cashierInfo.getOrderInfo().getOrderType())) {
            maps.put("orderType", cashierInfo.getOrderInfo().getOrderType());
        }
        return maps;
    }

    /**
     * Receives the completed password in msg.obj; the message's what value is not read. Messages
     * arrive 200 ms after entry completes, see onNumCompleted.
     */
    Handler messageHandler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingView.setVisibility(View.VISIBLE);
            if (null != keyboardController) {
                // Pop-up is disabled before dismissing, so the keyboard cannot reappear during
                // submission; resetInputState turns it back on.
                keyboardController.setEnablePopShow(false);
                keyboardController.dismiss();
            }
            String password = "";
            // With the old keyboard the field holds the raw input, so it is encoded here: MD5 when
            // the server algorithm switch equals "MD5", otherwise getEncryPwdStr. With the new
            // keyboard the text is passed on unchanged.
            if (KeyBoardConfig.getInstance().isSafeKeyboardOld()) {
                if("MD5".equals(PaySwitchUtil.encryptServerAlgorithm)){
                    password = FunctionUtils.getMD5Str((String) msg.obj);
                }else{
                    password = FunctionUtils.getEncryPwdStr((String) msg.obj);
                }
            } else {
                password = (String) msg.obj;
            }
            //设置密码
            setPayPassword(password, "1");
            // The password and cashier data are set on the base fragment before
            // sendSubmitPaymentRequest is called.
            setCashierInfo(cashierInfo, checkedModel4, installments, merchantOrderIds4);

            // Under EPA the request is sent from a new thread; otherwise it runs on the Handler's
            // thread.
            if (PayKernelApplication.isEpa()) {
                new Thread() {
                    @Override
                    public void run() {
                        sendSubmitPaymentRequest();
                    }
                }.start();
            } else {
                sendSubmitPaymentRequest();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化网络支付对象
        directPaymentHelper = new SdkChannelNetHelper<>();
        // 初始化网络回调
        paymentListener = new PaymentObserver();
        // 读取参数的方法
        readArguments(getArguments());
        // 初始化键盘管理类
        keyboardController = new NewPaySafeKeyboardPopWindowController(payActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 设置fragment视图布局
        rootView = inflater.inflate(R.layout.sheet_pay_simple_fragment, null);
        // 拦截事件（处理动画事件）
        interceptViewClickListener(rootView);
        // 初始化时需要的界面
        initPwdCommonView(rootView);
        // 初始化控件及添加监听等操作
        initViews();
        // 重置界面
        resetInputState();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is shown only while enabledFlag is set, and the flag is cleared at once, so
        // later resumes do not pop it again unless the flag is set again.
        if (null != keyboardController && enabledFlag) {
            enabledFlag = false;
            keyboardController.showPop();
        }
        SnStatisticUtils.onResume(this, getFragmentShowStatisticsData());
    }

    @Override
    public void onPause() {
        super.onPause();
        SnStatisticUtils.onPause(this, getFragmentShowStatisticsData());
        // Dismissing on pause keeps the keyboard window from staying on screen over another page.
        if (null != keyboardController) {
            keyboardController.dismiss();
        }
    }

    @Override
    public boolean interceptBackPressed() {
        // Back is intercepted only while a submission is pending (isIdle false).
        return !isIdle;
    }

    // 支付失败时调用
    @Override
    public void onPayFailed(String resultStatus, String ebuyResultCode) {
        super.onPayFailed(resultStatus, ebuyResultCode);
        // The reset runs first, so the field is empty and keyboard pop-up is allowed before the
        // error handler may reopen it.
        resetInputState();
        handlePayFailure(resultStatus, ebuyResultCode);
    }

    // 读取界面需要的参数
    private void readArguments(Bundle arg) {

        // The arguments must be non-null and hold a cashier response. Its pay-mode list must
        // contain index checkedModel4, otherwise the lookup below throws.
        cashierInfo = arg.getParcelable("cashierPrepaResponseInfoBean");
        checkedModel4 = arg.getInt("checkedModel");
        installments = arg.getString("mInstallments");
        merchantOrderIds4 = arg.getStringArray("merchantOrderIds");
        channelInfo = (PayChannelInfoBean) cashierInfo.getPayModeStamp().get(checkedModel4);

    }

    // 初始化控件
    private void initViews() {
        titleBar = (SheetPayTitleBar) findView(rootView, R.id.sheet_pay_simple_titlebar);
        passwordEdit = (SecurityPasswordEditText) findView(rootView, R.id.sheet_pay_simple_edit);
        loadingView = (SheetPayLoadingView) findView(rootView, R.id.sheet_pay_simple_loading);
        // The keyboard is bound to the inner edit of the security field, not to the wrapper view.
        editText = passwordEdit.getSecurityEdit();
        initKeyboard();
        bindListeners();
    }

    // 初始化安全键盘
    private void initKeyboard() {
        // 初始化密码标题栏
        titleBar.initTitleBar(R.string.paysdk2_pay_title_hint, R.drawable.paysdk2_back, R.string.paysdk_forget_pwd);
        // 初始化安全键盘控制器
        keyboardController.setBindedEditText(editText);
        keyboardController.initNewSafeKeyboardType(7);

        keyboardController.setOnDeleteClickedListener(new PayNewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                // The delete key is routed to the wrapper so that it removes the last digit
                // itself.
                passwordEdit.delTextValue();
            }
        });
    }

    // 为标题栏/密码输入框/键盘添加监听事件
    private void bindListeners() {

        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {

            @Override
            public void onTitleBarClickListener(int index) {
                switch (index) {
                    // Index 0 is the back button: any cached message in PayKernelApplication is
                    // cleared before this page is popped.
                    case 0:
                        if (!TextUtils.isEmpty(PayKernelApplication.getIffaPayCacheMsg())) {
                            PayKernelApplication.setIffaPayCacheMsg(null);
                        }
                        getFragmentManager().popBackStack();
                        break;
                    // Index 1 is the right-hand button, which initKeyboard labels with the
                    // forget-password text.
                    case 1:
                        startFindPassword();
                        break;
                }
            }
        });

        // 监听密码全部输完后的操作
        passwordEdit.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(String pwdValue) {
                // Without a network only a toast is shown; the fragment stays idle and no
                // submission is scheduled.
                if (!FunctionUtils.isNetConnect()) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
                    return;
                }
                // Title buttons are disabled and isIdle is cleared before the delayed message, so
                // back and title taps are blocked while the Handler submits.
                titleBar.setTitleBarClickStatus(false);
                isIdle = false;
                messageHandler2.sendMessageDelayed(messageHandler2.obtainMessage(0, pwdValue), 200);
            }
        });
    }

    // 重置界面相关
    private void resetInputState() {
        // This runs when the view is created and again after every failed payment.
        isIdle = true;
        loadingView.setVisibility(View.GONE);
        titleBar.setTitleBarClickStatus(true);
        if (null != keyboardController) {
            keyboardController.setEnablePopShow(true);
        }
        if (null != passwordEdit) {
            passwordEdit.clearSecurityEdit();
        }
    }

    //找回支付密码
    private void startFindPassword() {
        // The entered digits are cleared before the recovery flow starts.
        passwordEdit.clearSecurityEdit();
        FindPwdActionManager changeManager = new FindPwdActionManager();
        // For an unbound account, mobile password recovery uses the order's pay ID and merchant
        // IDs. A progress dialog stays up until the recovery helper calls loadingDismiss.
        if (SNPay.getInstance().isUnbindAccount) {
            ProgressView.getInstance().showDilaogProgressView(payActivity, null);
            changeManager.toFindMobilePayPwd(payActivity, cashierInfo.getOrderInfo().getPayOrderId(), cashierInfo.getOrderInfo().getMerchantOrderIds(), new RetrievePayPwdNetDataHelper.LoadingDismissListener() {
                @Override
                public void loadingDismiss() {
                    ProgressView.getInstance().dismissProgress();
                }
            });
        } else {
            changeManager.findPayPwd(payActivity, new PayPwdSdkHelper.SNPayPwdListener() {

                @Override
                public void callBack(KernelConfig.SDKResult result) {
                    switch (result) {
                        case SUCCESS:
                            ((NewPayEntryActivity) payActivity).findPwdSuccess();//调用找回密码主题业务
                            break;
                        default:
                            break;

                    }

                }
            });
        }
    }

    /**
     * A new error handler is built for each failure from this fragment, the activity, the cashier
     * data and the chosen pay mode. Its left button reopens the keyboard, and the inherited
     * ifaaMessage is passed along with the codes.
     */
    private void handlePayFailure(String resultStatus, String ebuyResultCode) {
        CashierNewPayErrorHandler handler = new CashierNewPayErrorHandler(this, payActivity, cashierInfo);
        handler.setCheckedModel(checkedModel4);
        handler.setHandlerInterface(new CashierNewPayErrorHandler.PayErrorHandlerInterface() {
            @Override
            public void onLeftListener() {
                if (keyboardController != null) {
                    keyboardController.showPop();
                }
            }
        });
        handler.handlePayError(resultStatus, ebuyResultCode, ifaaMessage);
    }
}

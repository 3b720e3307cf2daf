/*
 * Shows the loan payment confirmation screen with the order amount and a password-free tip, and
 * pays without asking for a password. The loan data arrives in the fragment arguments. onCreate
 * sets the inherited loan helper and listener before any request is sent. A pay button click first
 * checks the unfreeze status. UnFreezeObserver then either shows the unfreeze dialog or calls
 * startPayment, which locks the screen and sends the payment with an empty password. Failures go
 * through onPayFailed, which shows the error handler only for non-empty codes and then unlocks the
 * screen.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.loanPay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.UnfreezeResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.CashierLoanResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkLoanNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayHandlerFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierNewPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingButton;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

public class LoanPayFragment extends NewPayHandlerFragment {

    private View rootView;
    private SheetPayLoadingButton payButton;
    private TextView mainMoneyTv;
    private String moneyFormat;
    private SheetPayTitleBar titleBar;
    private CashierLoanResponseInfoBean loanInfo;
    private TextView pwdTipTv;//密码提示
    /**
     * Set to false while a payment is in flight; interceptBackPressed reports true during that
     * time.
     */
    private boolean payable = true;//是否能支付
    /**
     * Held in fen as parsed from the order info; it stays 0 until bindOrderAmount runs.
     */
    private long finalPayAmount = 0L;//支付的金额

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moneyFormat = ResUtil.getString(R.string.paysdk_pay_orignal_money);
        Bundle args = getArguments();
        if (args != null) {
            // Read under the key "cashierBean"; initViews, bindOrderAmount and the error handler
            // all read this object.
            loanInfo = args.getParcelable("cashierBean");
        }
        // Sets the helper and listener fields inherited from NewPayHandlerFragment before
        // startPayment can call sendLoanPaymentRequest.
        this.loanPaymentHelper = new SdkLoanNetHelper<>();
        this.loanPaymentListener = new LoanPaymentObserver();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so mainMoneyTv is already bound here.
        bindOrderAmount();
    }

    public void onResume() {
        super.onResume();
        // Unlocks the button and title bar on each resume, so a lock left by an earlier attempt
        // does not carry over.
        resetPayState();
    }

    //是否弹会退框
    public boolean interceptBackPressed() {
        return !payable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied.
        rootView = inflater.inflate(R.layout.sheet_pay_credit_main_fragment, null);
        interceptViewClickListener(rootView);
        initViews();
        return rootView;
    }

    @Override
    public void onPayFailed(String responseCode, String responceMsg) {
        super.onPayFailed(responseCode, responceMsg);
        // UnFreezeObserver passes an empty code for a missing or failed response, and that skips
        // the error handler; the screen is unlocked either way.
        if (!responseCode.equals("")) {
            showPayError(responseCode, responceMsg);
        }
        resetPayState();
    }

    private void initViews() {
        payButton = (SheetPayLoadingButton) findView(rootView, R.id.sheet_pay_main_btn);
        mainMoneyTv = (TextView) findView(rootView, R.id.sheet_pay_main_money_tv);
        titleBar = (SheetPayTitleBar) findView(rootView, R.id.sheet_pay_main_titlebar);
        pwdTipTv = (TextView) findView(rootView, R.id.sheet_pay_pwdtip_tv);
        // Picks one of two tip texts, depending on whether getSimplePass equals "3".
        if ("3".equals(loanInfo.getSimplePass())) {
            pwdTipTv.setText("您已开通当面付免密功能");
        } else {
            pwdTipTv.setText("您已开通小额免密功能");
        }

        pwdTipTv.setVisibility(View.VISIBLE);
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int pos) {
                // Only position 0 is handled, and it exits the SDK with ABORT; other positions do
                // nothing.
                switch (pos) {
                    case 0:
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        break;
                }
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // UnFreezeObserver.onUpdate dismisses this progress view unless the fragment is
                // already gone.
                ProgressView.getInstance().showProgressView(getActivity(), "");
                checkUnfreezeStatus(getSendLoanPayRequest(), new UnFreezeObserver());

            }
        });
        // Starts in the unlocked state.
        resetPayState();
    }

    private void bindOrderAmount() {
        // The string must be a whole number; a value such as "01050" parses to 1050 and is passed
        // on as "1050".
        finalPayAmount = Long.parseLong(loanInfo.getOrderInfo().getFinalPayAmount());
        mainMoneyTv.setText(String.format(moneyFormat, StringUtil.fenToYuan(finalPayAmount + "")));
    }


    private void startPayment() {
        // With no network it only shows a toast and returns before locking, so the button stays
        // usable for a retry.
        if (!FunctionUtils.isNetConnect()) {
            ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
            return;
        }
        payButton.setSdkLoadingStatus(1);
        lockPayState();
        // Empty because this path never asks for a password.
        this.payPwd = "";
        // The loan info must be set before the request is sent.
        setLoanCashierInfo(loanInfo);
        sendLoanPaymentRequest();
    }


    //恢复支付状态
    private void resetPayState() {
        titleBar.setTitleBarClickStatus(true);
        payButton.setClickable(true);
        payable = true;
    }

    //锁定支付状态
    private void lockPayState() {
        payable = false;
        payButton.setClickable(false);
        titleBar.setTitleBarClickStatus(false);
    }

    private void showPayError(String responseCode, String responceMsg) {
        CashierNewPayErrorHandler payErrorHandler = new CashierNewPayErrorHandler(this, payActivity, loanInfo);
        payErrorHandler.handleWillPayError(responseCode, responceMsg, ifaaMessage);
    }

    public class UnFreezeObserver implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean bean) {
            // Drops the result if the activity or fragment has been torn down.
            if (ActivityUtil.isFragmentDestory(payActivity, LoanPayFragment.this)) {
                return;
            }
            ProgressView.getInstance().dismissProgress();
            if (bean == null) {
                onPayFailed("", ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }
            // A bean that carries an error is handled the same way as a null bean.
            if (null != bean.getError()) {
                onPayFailed("", ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }
            final UnfreezeResponseInfoBean unfreezeResponseInfoBeen = (UnfreezeResponseInfoBean) bean
                    .getResponseData();
            // Only the code "0000" continues; any other code and its server message go to
            // onPayFailed.
            if ("0000".equals(bean.getResponseCode())) {

                // The dialog is shown only when the unfreeze info exists and both its URL and
                // message are non-empty; otherwise payment starts directly.
                if (unfreezeResponseInfoBeen.getUnfreezeInfo() != null
                        && !TextUtils.isEmpty(unfreezeResponseInfoBeen.getUnfreezeInfo()
                        .getUnfreezeUrl())
                        && !TextUtils.isEmpty(unfreezeResponseInfoBeen.getUnfreezeInfo()
                        .getUnfreezeMsg())) {
                    showUnfreezeDialog(unfreezeResponseInfoBeen.getUnfreezeInfo());
                } else {
                    startPayment();
                }

            } else {
                String responseCode = bean.getResponseCode();
                String responceMsg = bean.getResponseMsg();
                onPayFailed(responseCode, responceMsg);
            }
        }
    }
}

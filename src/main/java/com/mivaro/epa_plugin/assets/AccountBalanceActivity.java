/*
 * Shows the account balance, frozen amount and withdrawal fee notice, and sends the user to
 * withdraw, charge or help pages. On creation it first queries the fee switch, which also creates
 * the BalanceModel, then builds the views and loads the balance, frozen amount and authentication
 * status. That load runs at once, or only after a successful login. The withdraw button depends on
 * three shared fields (balanceZero, authStatus, level), each written by a different async
 * callback, so each callback recomputes it. Results from the withdraw, transfer and charge screens
 * trigger a refresh or a confirmation dialog.
 */
package com.mivaro.epa_plugin.assets;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.mivaro.EPAPluginBaseActivity;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.assets.withdraw.BalanceModel;
import com.mivaro.epa_plugin.assets.withdraw.WithdrawCheck;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.login.LoginController;
import com.mivaro.epa_plugin.net.ResponseCallback;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.ActivityUtils;
import com.mivaro.epa_plugin.utils.Logger;
import com.mivaro.epa_plugin.utils.MoneyUtils;
import com.mivaro.epa_plugin.utils.PaymentHelper;
import com.mivaro.epa_plugin.utils.ToastUtils;
import com.mivaro.epa_plugin.utils.UserInfoUtils;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.epa_plugin.utils.custom_view.ConfirmDialog2;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.epa_plugin.verify.PayPwdDialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBalanceActivity extends EPAPluginBaseActivity {

    /**
     * 返回按钮
     */
    private ImageView backIcon;

    /**
     * 余额
     */
    private TextView balanceAmount;

    /**
     * 提现按钮
     */
    private TextView withdrawButton;

    /**
     * 充值按钮
     */
    private TextView chargeButton;

    private View withdrawTipsIcon; //提现手续费说明

    /**
     * 冻结金额容器
     */
    private LinearLayout freezeLayout;

    /**
     * 冻结金额
     */
    private TextView freezeAmountView;

    /**
     * The default "3" is not "0", so until a level reply arrives the level never blocks
     * withdrawing.
     */
    private String level = "3";//级别

    private BalanceModel balanceModel;


    /**
     * Set only by BalanceListener; while true, the withdraw button is disabled whatever the level
     * or authentication status.
     */
    private boolean balanceZero = false;

    /**
     * "0" means not authenticated: withdraw then opens the external wallet instead of the
     * pay-password flow. The default "1" holds until balanceCallback reports.
     */
    private String authStatus = "1";//是否实名认证


    /**
     * Holds the result of the fee switch query. It is passed to WithdrawActivity as
     * "isOpenWithdraw" and decides whether the fee tips icon shows.
     */
    private boolean feeEnabled = false;

    // 转账请求码
    private final int transferRequestCode = 100;
    //提现请求码
    private final int withdrawRequestCode = 0x7B;//123

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epaplugin_activity_account_balance);


        // Must run before loadBalanceData, because balanceModel is created here and
        // loadBalanceData calls methods on it.
        checkLoginAndProceed();
        setPageId(getString(R.string.snpage00010));
        reportStatistics(getString(R.string.statisticsdata0004));
        ensureLogin();
        // 初始化界面组件
        initViews();
        // 绑定点击事件
        bindClickListeners();

        // 登录成功回调处理
        if (!LoginController.loggedIn) {
            // When the user is not logged in, data loading waits for the login result; a failed
            // login leaves the page with its default values.
            registerLoginListener(new LoginController.LoginResultListener() {
                @Override
                public void onLogin(boolean isLoginSuccess) {
                    // Login can finish after the page is gone, so the views are not touched then.
                    if (ActivityUtils.isActivityDestroyed(activity)) {
                        return;
                    }
                    if (isLoginSuccess) {
                        loadBalanceData();
                    }
                }
            });
            // 触发登录
            login();
        } else {
            loadBalanceData();
        }

    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // initViews must run first, since these calls use the views it looks up. The fee tips icon
        // is looked up here instead.
        backIcon.setOnClickListener(clickListener);
        withdrawButton.setOnClickListener(clickListener);
        chargeButton.setOnClickListener(clickListener);
        freezeAmountView.setOnClickListener(clickListener);
        findViewById(R.id.limit_tip).setOnClickListener(clickListener);
        withdrawTipsIcon = findViewById(R.id.iv_withdraw_tips_icon);
        withdrawTipsIcon.setOnClickListener(clickListener);
    }

    /**
     * 初始化界面组件
     */
    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.back_icon);
        balanceAmount = (TextView) findViewById(R.id.balance_amount);
        withdrawButton = (TextView) findViewById(R.id.withdraw);

        chargeButton = (TextView) findViewById(R.id.charge);
        // The charge entry is hidden whenever PaymentHelper.cookieSynced is false.
        if (!PaymentHelper.cookieSynced) {
            chargeButton.setVisibility(View.GONE);
        }
        freezeLayout = (LinearLayout) findViewById(R.id.freeze_layout);
        freezeAmountView = (TextView) findViewById(R.id.freeze_amount);

        showTitleBar("余额");
        setHeadRight("收支明细", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInfoHelper.reportClick(AccountBalanceActivity.this, R.string.sn630003);
                showLoadingPage("更多收支明细请下载示例钱包查询");
            }
        }, Color.parseColor("#666666"));

    }


    /**
     * 点击事件监听器
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One listener dispatches on view id for every view bound in bindClickListeners. The
            // field is initialized at construction, so it is already set when onCreate binds it.
            int id = view.getId();
            if (id == R.id.back_icon) {
                // 返回按钮
                AppInfoHelper.reportClick(AccountBalanceActivity.this, R.string.sn040003);
                finish();
            } else if (id == R.id.withdraw) {
                // 提现
                AppInfoHelper.reportClick(AccountBalanceActivity.this, R.string.sn040001);
                // Unauthenticated users go to the external wallet client with their logon id in
                // the URI. Others must pass the pay-password check first.
                if (authStatus.equals("0")) {

                    openUriWithTitle("请下载示例钱包客户端", true, "com.example.wallet://t.example?key=accountbalance&account=" + UserInfoUtils.getLogonId2());
                } else {
                    // 需要支付密码验证
                    PayPwdDialogHelper.getInstance().requirePayPwd(activity, new PayPwdDialogHelper.PayPwdCallback() {
                        @Override
                        public void onResponse(boolean isSuccess) {
                            if (isSuccess) {
                                goToWithdraw();
                            }
                        }

                        @Override
                        public void onContinue() {
                            // onContinue goes to withdraw without a success flag, the same as a
                            // successful verification.
                            goToWithdraw();
                        }
                    });

                }
            } else if (id == R.id.charge) {
                // 充值
                AppInfoHelper.reportClick(AccountBalanceActivity.this, R.string.sn040004);
                // 跳转到充值页面
                Intent intent = new Intent(activity, AccountBalanceChargeActivity.class);
                // 107 is the charge request code; when it returns RESULT_OK, onActivityResult
                // re-queries the balance on the existing model, whose balance callback is still
                // registered.
                startActivityForResultCompat(intent, 107);
            } else if (id == R.id.freeze_amount) {
                // 冻结余额
                AppInfoHelper.reportClick(AccountBalanceActivity.this, R.string.sn040005);
                showLoadingPage("办理特殊业务时会造成部分资金暂不可用，查询明细请下载示例钱包查询");
            } else if (id == R.id.limit_tip) {
                //限额提示
                AppInfoHelper.reportClick(AccountBalanceActivity.this, R.string.sn630001);
                openWebView(AppConfig.getInstance().getLimitTipUrl());
            } else if (id == R.id.iv_withdraw_tips_icon) {
                openWebView(AppConfig.getInstance().getWithdrawTipsUrl());
            }
        }
    };

    /**
     * 前去提现
     */
    private void goToWithdraw() {

        WithdrawCheck withdrawCheck = new WithdrawCheck();
        // The progress dialog stays up while WithdrawCheck runs. The callback closes it before the
        // destroyed check, so it is closed even if the page is gone.
        ProgressViewDialogHelper.getInstance().show(activity);
        withdrawCheck.check(new ResponseCallback<String>() {

            @Override
            public void onResult(String arg0) {
                ProgressViewDialogHelper.getInstance().dismiss();
                if (ActivityUtils.isActivityDestroyed(activity)) {
                    return;
                }
                // Results "1" and "0" both open WithdrawActivity with the fee flag. Any other
                // result, including null, only closes the dialog.
                if ("1".equals(arg0)) {
                    Intent intent = new Intent(activity, WithdrawActivity.class);
                    intent.putExtra("isOpenWithdraw", feeEnabled);
                    startActivityForResultCompat(intent, withdrawRequestCode);
                } else if ("0".equals(arg0)) {
                    Intent intent = new Intent(activity, WithdrawActivity.class);
                    intent.putExtra("isOpenWithdraw", feeEnabled);
                    startActivityForResultCompat(intent, withdrawRequestCode);
                }
            }
        }, activity);

    }


    // 查询提现手续费开关
    private void checkLoginAndProceed() {
        balanceModel = new BalanceModel();
        balanceModel.queryFeeSwitch(new Response.Listener<ResponseBean2>() {

            @Override
            public void onResponse(ResponseBean2 arg0) {
                ProgressViewDialogHelper.getInstance().dismiss();
                // feeEnabled falls back to false for a destroyed page, a null reply, or any
                // responseCode other than "0000".
                if (ActivityUtils.isActivityDestroyed(activity)) {
                    feeEnabled = false;
                    return;
                }
                if (arg0 == null) {
                    feeEnabled = false;
                    return;
                }
                try {
                    JSONObject json = arg0.getJsonObject();
                    // getString throws if responseCode is missing; the catch below then leaves
                    // feeEnabled as it was.
                    if (!"0000".equals(json.getString("responseCode"))) {
                        feeEnabled = false;
                        return;
                    }
                    if (json.has("responseData")) {
                        JSONObject jsonObject = json.getJSONObject("responseData");
                        if (!TextUtils.isEmpty(jsonObject.toString())) {
                            String isFee = jsonObject.optString("isFee");//手续费开关 1为开启
                            // Only the exact string "1" turns the fee on. A missing isFee gives ""
                            // from optString and turns it off.
                            feeEnabled = isFee.equals("1") ? true : false;
                            Logger.logInfo("手续费开关==" + feeEnabled);
                        }
                        // The icon is shown or hidden only when responseData exists; otherwise it
                        // keeps its layout default.
                        if (feeEnabled) {
                            // 提现手续费说明图标显示
                            withdrawTipsIcon.setVisibility(View.VISIBLE);
                        } else {
                            // 提现手续费说明图标隐藏
                            withdrawTipsIcon.setVisibility(View.GONE);
                        }

                    }
                } catch (Exception e) {
                    Logger.logDebug(e);
                }
            }

        });
    }


    /**
     * 加载余额及可提现字段数据
     */
    private void loadBalanceData() {
        // 获取余额
        balanceModel.setBalanceCallback(new BalanceListener());
        // Each callback is set just before its query is issued, so the reply has a target. Replies
        // can arrive in any order, which is why every callback recomputes the withdraw button.
        balanceModel.queryBalance();
        //获取冻结资金
        balanceModel.setFreezeAmountCallback(new FreezeAmountListener());
        balanceModel.queryFreezeAmount();
        // 获取级别
        balanceModel.setLevelListener(levelListener);
        // 请求网络，获取可提现等信息
        balanceModel.setAuthStatusCallback(balanceCallback);
        balanceModel.queryAuthStatus();
    }

    private ResponseCallback<ResponseBean2> balanceCallback = new ResponseCallback<ResponseBean2>() {
        @Override
        public void onResult(ResponseBean2 arg0) {
            if (arg0 == null) {
                return;
            }
            // "5015" means the login expired: a new login starts and no state changes.
            if ("5015".equals(arg0.getResponseCode())) {//登录信息失效,需要重新登录
                login();
                return;
            }

            // Example: data "1", balanceZero false and level "2" enable the button, while level
            // "0" disables it. Any other data marks the user unauthenticated, and then only a zero
            // balance disables it.
            if (arg0.getData().equals("1")) {
                authStatus = "1";
                // 提现按钮是否可用
                if (!balanceZero && !level.equals("0")) {
                    withdrawButton.setEnabled(true);
                } else {
                    withdrawButton.setEnabled(false);
                }
            } else {
                authStatus = "0";
                if (balanceZero) {
                    withdrawButton.setEnabled(false);
                } else {
                    withdrawButton.setEnabled(true);
                }
            }
        }
    };


    private Response.Listener<ResponseBean2> levelListener = new Response.Listener<ResponseBean2>() {

        @Override
        public void onResponse(ResponseBean2 arg0) {
            ProgressViewDialogHelper.getInstance().dismiss();
            if (ActivityUtils.isActivityDestroyed(activity)) {
                return;
            }
            if (arg0 == null) {
                ToastUtils.show(getResources().getString(R.string.network_not_normal));
                return;
            }

            // A reply other than "0000" shows the server message and leaves level at its previous
            // value.
            if (!"0000".equals(arg0.getResponseCode())) {
                ToastUtils.show(arg0.getResponseMsg());
                return;
            }

            try {
                JSONObject json = arg0.getJsonObject();
                if (json.has("level")) {
                    level = json.getString("level");
                    // 提现按钮是否可用
                    if (balanceZero) {
                        withdrawButton.setEnabled(false);
                    } else if (authStatus.equals("0")) {
                        withdrawButton.setEnabled(true);
                    } else {
                        if (level.equals("0")) {
                            withdrawButton.setEnabled(false);
                        } else {
                            withdrawButton.setEnabled(true);
                        }
                    }
                }
            } catch (JSONException e) {

            }

        }
    };


    /**
     * 获取余额
     */
    private class BalanceListener implements ResponseCallback<ResponseBean2> {

        @Override
        public void onResult(ResponseBean2 arg0) {

            if (ActivityUtils.isActivityDestroyed(activity)) {
                return;
            }

            // "define_error" replies are dropped without any message.
            if ("define_error".equals(arg0.getResponseCode())) {
                return;
            }

            if ("5015".equals(arg0.getResponseCode())) {//登录信息失效,需要重新登录
                login();
                return;
            }

            // A non-empty response message counts as an error: it is shown as a toast and the
            // balance is not updated.
            if (!TextUtils.isEmpty(arg0.getResponseMsg())) {
                // 显示异常错误信息码
                ToastUtils.show(arg0
                        .getResponseMsg());
                return;
            }

            // The text is shown and stored through UserInfoUtils before it is parsed. A value that
            // fails to parse still shows but leaves balanceZero and the button unchanged.
            String accBalance = (String) arg0.getData();
            if (!TextUtils.isEmpty(accBalance)) {
                // 余额
                balanceAmount.setText(accBalance);
                UserInfoUtils.setAccountBalance2(accBalance);
                try {
                    // The compare is numeric, so "0", "0.00" and "-0" all count as zero; "0.01"
                    // does not.
                    if (Double.parseDouble(accBalance) == 0) {
                        balanceZero = true;
                        withdrawButton.setEnabled(false);

                    } else {
                        balanceZero = false;
                        if (authStatus.equals("0")) {
                            withdrawButton.setEnabled(true);
                        } else {
                            if (level.equals("0")) {
                                withdrawButton.setEnabled(false);
                            } else {
                                withdrawButton.setEnabled(true);
                            }
                        }
                    }
                } catch (Exception e) {
                }

            }
        }
    }

    /**
     * 获取冻结资金
     */
    private class FreezeAmountListener implements ResponseCallback<ResponseBean2> {

        @Override
        public void onResult(ResponseBean2 arg0) {
            // The dialog is closed before the destroyed check, so it never stays open after this
            // reply.
            ProgressViewDialogHelper.getInstance().dismiss();
            if (ActivityUtils.isActivityDestroyed(AccountBalanceActivity.this)) {
                return;
            }

            String freezeAmount = (String) arg0.getData();
            // INVISIBLE keeps the freeze row's space in the layout, unlike GONE.
            if (TextUtils.isEmpty(freezeAmount)) {
                // 无冻结，隐藏冻结区
                freezeLayout.setVisibility(View.INVISIBLE);
            } else {
                // Only amounts above "0" are shown; zero or less hides the row. A shown value goes
                // through fenToYuan, then comma formatting, into the freeze_amount format string.
                if (MoneyUtils.compareAmounts(freezeAmount, "0") > 0) {

                    freezeAmount = MoneyUtils.fenToYuan(freezeAmount);
                    freezeLayout.setVisibility(View.VISIBLE);
                    freezeAmountView.setText(String.format(getString(R.string.freeze_amount), MoneyUtils.formatWithCommas(freezeAmount)));
                } else {
                    // 无冻结，隐藏冻结区
                    freezeLayout.setVisibility(View.INVISIBLE);
                }
            }

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After withdraw returns result 1, a fresh BalanceModel re-queries the balance and frozen
        // amount. Authentication status is not re-queried, so authStatus keeps its last value.
        if (requestCode == withdrawRequestCode && resultCode == 1) {
            // 刷新余额
            balanceModel = new BalanceModel();
            balanceModel.setBalanceCallback(new BalanceListener());
            balanceModel.queryBalance();
            balanceModel.setFreezeAmountCallback(new FreezeAmountListener());
            balanceModel.queryFreezeAmount();
            balanceModel.setLevelListener(levelListener);
            return;
        }
        if (transferRequestCode == requestCode && RESULT_OK == resultCode) {
            String isSuccess = data.getStringExtra("isSuccess");
            String amount = data.getStringExtra("amount");
            String bankName = data.getStringExtra("bankName");
            String cardType = data.getStringExtra("cardType");
            // suffixNum must have at least four characters, and its last four are used:
            // "6222001234" gives "1234". A shorter or missing value throws.
            String suffix_num = data.getStringExtra("suffixNum");
            String arrival = data.getStringExtra("arrival");
            /** 银行卡后4位 */
            String suffix = suffix_num.substring(suffix_num.length() - 4, suffix_num
                    .length());
            Logger.logDebug("url", data.getExtras().toString());
            // Only isSuccess "T" shows the confirmation dialog built from the extras; any other
            // value ends without feedback.
            if ("T".equals(isSuccess)) {
                ConfirmDialog2.showMessage(new StringBuffer("您已申请转出")
                        .append(amount).append("元到").append(bankName).append("（尾号")
                        .append(suffix).append("）").append(cardType).append("。\n").append(
                                "到账时间为：").append(arrival).toString());
                ConfirmDialog2.showDialog(activity.getFragmentManager());
                return;
            }
        } else if (requestCode == 107 && RESULT_OK == resultCode) {
            // 充值成功后刷新余额
            balanceModel.queryBalance();
        }


    }
}

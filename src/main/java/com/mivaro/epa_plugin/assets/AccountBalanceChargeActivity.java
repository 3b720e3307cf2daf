/*
 * Runs the balance top-up screen, where the user enters an amount in yuan and submits it for
 * payment. The button handler turns the amount into fen and rejects zero. It then builds a
 * key=value order string with buildOrderInfo and generateRechargeNo and passes it to
 * PaymentHelper.recharge2. A successful payment opens BalanceChargeResultActivity with request
 * code 108, and onActivityResult then returns the entered amount to this screen's caller and
 * closes. balanceEnabled is set from the auth flag at the end of initViews and read only inside
 * the payment success callback.
 */
package com.mivaro.epa_plugin.assets;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mivaro.EPAPluginBaseActivity;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.utils.EditTextHelper;
import com.mivaro.epa_plugin.utils.Logger;
import com.mivaro.epa_plugin.utils.MoneyUtils;
import com.mivaro.epa_plugin.utils.PaymentHelper;
import com.mivaro.epa_plugin.utils.ToastUtils;
import com.mivaro.epa_plugin.utils.UserInfoUtils;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AccountBalanceChargeActivity extends EPAPluginBaseActivity {
    /**
     * Reassigned at the end of initViews: true only when the auth flag is "01". The payment
     * success callback reads it to decide whether to call login() before showing the result.
     */
    public boolean balanceEnabled = true;
    public EditText rechargeEdit;
    public Button rechargeButton;
    public View deleteView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setPageId(getString(R.string.snpage00016));
        reportStatistics(getString(R.string.statisticsdata0005));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_account_recharge);
        showTitleBar(getString(R.string.yfb_charge));
        initViews();
    }

    public void initViews() {
        rechargeEdit = (EditText) findViewById(R.id.recharge_edit);
        deleteView = findViewById(R.id.withdraw_amount_delete);
        // 控制删除金额按钮现实与隐藏
        EditTextHelper.bindClearButton(rechargeEdit, deleteView);

        rechargeButton = (Button) findViewById(R.id.recharge_btn);
        // Starts disabled; the text watcher below enables it once the trimmed input is non-empty.
        rechargeButton.setEnabled(false);

        rechargeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String rechargeString = rechargeEdit.getText().toString();
                int fenI = 0;
                try {
                    // The cast truncates toward zero, so "0.004" gives 0.4 and then 0. Text that
                    // cannot be parsed, such as a lone ".", throws, and fenI stays 0.
                    fenI = (int) (Double.valueOf(rechargeString) * 100);
                } catch (NumberFormatException e) {
                }

                // Zero fen covers both unparsable text and amounts under one fen; either way only
                // the wrong-amount toast shows and no payment starts.
                if (fenI == 0) {
                    ToastUtils.showToast(getString(R.string.my_cash_wrong_amount));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderInfo", buildOrderInfo());
                    PaymentHelper.recharge2(AccountBalanceChargeActivity.this, bundle, new PaymentHelper.PaymentCallback() {
                        @Override
                        public void onSuccess() {
                            if (balanceEnabled) {
                                login();
                            }
                            Intent intent = new Intent(activity, BalanceChargeResultActivity.class);
                            // The result screen gets the amount in fen, re-read from the edit
                            // text, and converts it back to yuan for display.
                            intent.putExtra("amount", MoneyUtils
                                    .yuanToFen(rechargeEdit.getText().toString().trim()));
                            // Request code 108 is the value onActivityResult matches to close this
                            // screen.
                            startActivityForResultCompat(intent, 108);
                        }

                        @Override
                        public void onAbort(String s) {
                            ToastUtils.showToast(s);
                        }

                        @Override
                        public void onLogonRequired() {
                            login();
                        }

                        @Override
                        public void onFailure(String message) {
                            ToastUtils.showToast(message);
                        }
                    });
                }
            }
        });

        // 金额输入框内容监听
        rechargeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String moneyInput = rechargeEdit.getText().toString().trim();
                if (moneyInput.contains(".")) {
                    // Once a dot is present the limit rises to 11 characters, so eight integer
                    // digits, the dot and two more fit, as in "12345678.12".
                    rechargeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                } else {
                    if (moneyInput.length() == 9) {
                        if (moneyInput.endsWith(".")) {
                            rechargeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                        } else {
                            // A ninth digit with no dot is cut back to eight characters.
                            // setTextKeepState fires this watcher again with eight characters,
                            // which resets the limit to 9 so a dot can still be typed.
                            rechargeEdit.setTextKeepState(moneyInput.substring(0, 8));
                        }
                    } else {
                        rechargeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                    }
                }

                // Only emptiness is checked here; the amount itself is validated on click.
                if (!TextUtils.isEmpty(moneyInput)) {
                    rechargeButton.setEnabled(true);
                } else {
                    rechargeButton.setEnabled(false);
                }
            }
        });

        if ("01".equals(UserInfoUtils.getAuthFlagSimple2()))
            balanceEnabled = true;
        else
            balanceEnabled = false;
    }


    // 订单信息字段：orderName、rechargeAmount、rechargeNo
    public final String buildOrderInfo() {
        // Joins the map entries as key=value pairs followed by '&', then drops the last '&'. The
        // map always holds three entries, so the string is never empty when trimmed. Because a
        // HashMap is used, the order of the fields is not fixed.
        StringBuilder buf = new StringBuilder();

        String rechargeYuan = rechargeEdit.getText().toString().trim();
        Logger.logDebug("充值金额：" + rechargeYuan);

        Map<String, String> map = new HashMap<String, String>();
        map.put("orderName", "充值订单");
        // The amount is sent as MoneyUtils.yuanToFen of the trimmed text, not as the typed yuan
        // string.
        map.put("rechargeAmount", MoneyUtils.yuanToFen(rechargeYuan));
        map.put("rechargeNo", generateRechargeNo());

        for (Map.Entry<String, String> entry : map.entrySet()) {
            buf.append(entry.getKey());
            buf.append('=');
            buf.append(entry.getValue());
            buf.append('&');
        }

        String ret = buf.toString();
        ret = ret.substring(0, ret.length() - 1);

        return ret;
    }

    public static String generateRechargeNo() {
        // The "yy-MM-dd" format split on '-' gives three two-digit parts, which are appended
        // without separators as six digits.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd");
        String date = dateFormat.format(new Date());
        StringBuilder buf = new StringBuilder();

        String[] ymd = date.split("-");

        buf.append(ymd[0]).append(ymd[1]).append(ymd[2]);
        String accountNo = ExchangeRmdNumUtil.getUser().getAccountNo();
        if (!TextUtils.isEmpty(accountNo)) {
            // hashCode can be negative, so the decimal string may start with '-'; only its last
            // four characters are appended.
            String acc = String.valueOf(accountNo.hashCode());
            buf.append(acc.substring(acc.length() - 4));
        } else {
            // An empty account number falls back to "0000", so the part stays four characters
            // wide.
            buf.append("0000");
        }

        // Appends eight random digits from 0 to 9, which makes 18 characters in all.
        for (int i = 0; i < 8; i++) {
            buf.append(new Random().nextInt(10));
        }

        Logger.logInfo("rechargeNo==" + buf.toString());

        // 6 + 4 + 8
        return buf.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from request 108 is handled the same way, whatever its resultCode. This
        // screen reports RESULT_OK with the trimmed yuan text, not the fen value, and then
        // finishes.
        if (requestCode == 108) {
            Intent intent = new Intent();
            intent.putExtra("amount", rechargeEdit.getText().toString().trim());
            activity.setResult(RESULT_OK, intent);
            activity.finish();
        }
    }
}

/*
 * Shows the account value passed in by the caller and lets the user go on to an identity check to
 * change it. The value is read once in onCreate and kept in a field for the label. The change
 * button opens the verification screen without finishing this one, so back returns here.
 */
package com.mivaro.snmessenger.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;

public class ChangeFinancialAccountActivity extends BaseActivity {

    private String mFinancialAccount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_accout);
        Intent intent = getIntent();
        // If the caller sent no such extra, the field stays null and is handed to the format
        // string unchanged.
        mFinancialAccount = intent.getStringExtra("BUNDLE_KEY_FINANCIAL_ACCOUNT");
        findViewById(R.id.change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangeFinancialAccountActivity.this, VertifyAccountIdentifyActivity.class);
                intent.putExtra("BUNDLE_KEY_NOT_BIND_ACCOUNT_BEFORE", false);
                ChangeFinancialAccountActivity.this.startActivity(intent);
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.suning_financial_management);
        ((TextView) findViewById(R.id.your_pay_account_text)).setText(
                getString(R.string.your_suning_payment_account_format, mFinancialAccount));
    }

}

package com.mivaro.snmessenger.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;

/**
 * Tells the user that no financial account is bound to this account yet, and how to bind one.
 */
public class NotBindAccountActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_bind_account);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.not_bind_account_title);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}

/*
 * Confirms a verified phone number. Back just closes the screen, while the relogin button logs the
 * session out through SnApp, opens the login screen and finishes this one.
 */
package com.mivaro.snmessenger.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.login.LoginActivity;

public class VerifyPhoneNumberSuccessActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone_success_layout);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView)findViewById(R.id.title)).setText(R.string.verify_phone_number);

        findViewById(R.id.relogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnApp.getApplication();
                // The logout happens before the login screen starts, so that screen opens with the
                // session already ended.
                SnApp.logout();
                Intent intent = new Intent(VerifyPhoneNumberSuccessActivity.this, LoginActivity.class);
                startActivity(intent);
                // Finishing keeps Back from the login screen from returning here.
                finish();
            }
        });
    }
}

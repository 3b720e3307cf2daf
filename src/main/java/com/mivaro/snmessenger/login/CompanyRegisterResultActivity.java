/*
 * Shown once registration succeeds. Pressing use_at_once opens a progress dialog and calls
 * PushUtils.imPushUnbind with mHandler; when mHandler gets code 964 it logs out through SnApp,
 * opens LoginActivity and finishes this screen. Any other code only closes the dialog.
 */
package com.mivaro.snmessenger.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.util.PushUtils;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

/**
 * 公司注册的结果页面
 *
 */
public class CompanyRegisterResultActivity extends BaseActivity {
    private ProgressBarDialogFragment mProgressDialog;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A finishing activity ignores the reply, so the logout and the navigation to login
            // are skipped.
            if (isFinishing())
                return;

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (msg.what) {
                case 964:
                    // Logout happens before LoginActivity starts, so the login screen opens with
                    // no session active.
                    SnApp.getApplication().logout();
                    startActivity(new Intent(CompanyRegisterResultActivity.this, LoginActivity.class));
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_register_result);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.register_successfully);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.use_at_once).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                PushUtils.imPushUnbind(mHandler);
            }
        });
    }

    /**
     * 显示进度对话框
     */
    private void showProgressDialog() {
        // Repeated taps keep a single dialog, though each tap still calls imPushUnbind again.
        if (mProgressDialog != null)
            return;
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(R.string.loading_wait_dialog);
        mProgressDialog.show(getFragmentManager(), null);
    }
}

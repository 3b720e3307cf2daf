/*
 * Lets a user who has entered sign-up details choose between a personal account, creating a
 * company, or joining one. The personal choice registers here on a worker thread through
 * RegisterAccountRunnable with no company name. On success it logs in with the phone number and
 * password. The other two choices forward the same four intent extras to the next screen. mHandler
 * takes the registration result and mLoginHandler the login result; both share the progress dialog
 * field and dismiss it before acting.
 */
package com.mivaro.snmessenger.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.PassportLoginEntity;
import com.mivaro.imengine.entity.http.RegisterAccountEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.RegisterAccountRunnable;
import com.mivaro.snmessenger.daemon.Daemon;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.util.ActivityUtils;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

public class CompanyOrPersonalSelectionActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = CompanyOrPersonalSelectionActivity.class.getSimpleName();
    /**
     * These four values come from the starting intent and are passed on unchanged to registration,
     * login, or the next screen.
     */
    private String mMobile;
    private String mName;
    private String mPassword;
    private String mOperationCode;

    private ProgressBarDialogFragment mProgressDialog;
    private RegisterAccountRunnable mRegisterAccountRunnable;

    /**
     * Handles the login result. clearLoginTask runs on every path, including the early return when
     * the activity is finishing.
     */
    private Handler mLoginHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (isFinishing()) {
                SnApp.getApplication().clearLoginTask(); // [注意]手动清除登录流程
                return;
            }
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            Intent intent = new Intent();
            switch (msg.what) {
                // On success the same post-login steps run as after company creation, but this
                // screen always goes on to the home screen.
                case 202:
                    // 记录登录手机账号
                    LoginUtils.doAfterLoginPhone(CompanyOrPersonalSelectionActivity.this, mMobile);
                    // 保活检测
                    Daemon.start();

                    // 更新当前用户缓存
                    LoginUtils.updateCurrentUser();
                    // 同步首页所需数据
                    LoginUtils.syncLoginData();
                    // 跳转到首页
                    ActivityUtils.startHomeActivityNewTask(CompanyOrPersonalSelectionActivity.this);
                    break;
                case 203:
                case 204:
                    String message = null;
                    // msg.what decides the object type: 204 carries a String and 203 a
                    // PassportLoginEntity.
                    if (msg.what == 204) {
                        message = (String) msg.obj;
                    } else {
                        message = ((PassportLoginEntity) msg.obj).getMessage();
                    }
                    Toast.makeText(CompanyOrPersonalSelectionActivity.this, message, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }

            SnApp.getApplication().clearLoginTask(); // [注意]手动清除登录流程
        }
    };

    /**
     * Handles the registration result and returns without cleanup when the activity is finishing.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (isFinishing()) {
                return;
            }

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (msg.what) {
                // Unlike the company flow, the registration entity is not read; login uses the
                // phone number and password already held.
                case 883:
                    // 登录
                    login();
                    break;
                case 884:
                    // A null object means a network failure. An empty error message uses the
                    // generic server error text; otherwise the server's text is shown.
                    if (msg.obj == null) {
                        Toast.makeText(CompanyOrPersonalSelectionActivity.this, R.string.network_exception_try_later,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        RegisterAccountEntity entity = (RegisterAccountEntity) msg.obj;
                        if (TextUtils.isEmpty(entity.getErrorMsg())) {
                            Toast.makeText(CompanyOrPersonalSelectionActivity.this, R.string.internal_server_error,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CompanyOrPersonalSelectionActivity.this, entity.getErrorMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 885:
                    Toast.makeText(CompanyOrPersonalSelectionActivity.this, R.string.internal_server_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Keeps a dialog that is already showing, or opens one that cannot be cancelled by back or by
     * an outside touch.
     */
    private void login() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.login_status_logging_in);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show(getFragmentManager(), null);
        }

        // The phone number serves as the login account, and the outcome arrives in mLoginHandler.
        SnApp.getApplication().rebindProtocolEngine(new LoginUtils.LoginRunnable(mLoginHandler, mMobile, mPassword,
                null, null));
    }

    private void register() {
        // While the previous runnable reports isExisting(), further taps on the personal option
        // are ignored.
        if (mRegisterAccountRunnable != null && mRegisterAccountRunnable.isExisting()) {
            return;
        }

        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.getting_information);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }

        // A null company name is passed here, while CompanyNameSettingActivity passes the typed
        // name to the same runnable.
        mRegisterAccountRunnable = new RegisterAccountRunnable(mHandler, mMobile, mName, mPassword, mOperationCode,
                null);
        ThreadPoolManager.execute(mRegisterAccountRunnable);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.personal_account:
                register(); // 注册个人账号
                break;
            case R.id.create_company:
                // EXTRA_PERSONAL_USER_CREATE_COMPANY is not set, so CompanyNameSettingActivity
                // takes its default of false. After login it then opens the home screen and the
                // guide page.
                Intent intent = new Intent(this, CompanyNameSettingActivity.class);
                intent.putExtra(EventUtils.EXTRA_PERSONAL_PHONE, mMobile);
                intent.putExtra(EventUtils.EXTRA_PASSWORD, mPassword);
                intent.putExtra(EventUtils.EXTRA_VERIFY_PHONE_NUMBER, mOperationCode);
                intent.putExtra(EventUtils.EXTRA_NAME, mName);
                startActivity(intent);
                break;
            case R.id.join_company:
                // Sends the same four extras as the create-company path, this time to the
                // company-code screen.
                Intent joinIntent = new Intent(this, InputCompanyCodeActivity.class);
                joinIntent.putExtra(EventUtils.EXTRA_PERSONAL_PHONE, mMobile);
                joinIntent.putExtra(EventUtils.EXTRA_PASSWORD, mPassword);
                joinIntent.putExtra(EventUtils.EXTRA_VERIFY_PHONE_NUMBER, mOperationCode);
                joinIntent.putExtra(EventUtils.EXTRA_NAME, mName);
                startActivity(joinIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_or_personal_selection_layout);

        findViewById(R.id.back).setOnClickListener(this);

        Intent intent = getIntent();
        mMobile = intent.getStringExtra(EventUtils.EXTRA_PERSONAL_PHONE);
        mPassword = intent.getStringExtra(EventUtils.EXTRA_PASSWORD);
        mOperationCode = intent.getStringExtra(EventUtils.EXTRA_VERIFY_PHONE_NUMBER);
        mName = intent.getStringExtra(EventUtils.EXTRA_NAME);

        findViewById(R.id.create_company).setOnClickListener(this);
        findViewById(R.id.personal_account).setOnClickListener(this);

        findViewById(R.id.join_company).setOnClickListener(this);
    }

}

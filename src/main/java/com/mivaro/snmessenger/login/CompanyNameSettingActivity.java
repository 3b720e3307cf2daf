/*
 * Collects a company name, registers a new account and company on a worker thread, then logs in
 * with the account the server returns. A click on next step calls register(), and its
 * RegisterAccountRunnable reports to mHandler. On success mHandler calls login(), whose
 * LoginRunnable reports to mLoginHandler. Both handlers are created with the activity, so they run
 * on the main thread. They share the one progress dialog field and dismiss and clear it before
 * acting. The phone, password, code and name are read from the intent in onCreate and reused by
 * both steps.
 */
package com.mivaro.snmessenger.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.PassportLoginEntity;
import com.mivaro.imengine.entity.http.RegisterAccountEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.StartPager;
import com.mivaro.snmessenger.businessunit.RegisterAccountRunnable;
import com.mivaro.snmessenger.daemon.Daemon;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.ActivityUtils;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

public class CompanyNameSettingActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = CompanyNameSettingActivity.class.getSimpleName();
    /**
     * Next step is enabled only at this many characters: a three-character name keeps it disabled,
     * and typing a fourth enables it.
     */
    private static final int MIN_NAME_LENGTH = 4;

    private String mMobile;
    private String mUserName;
    private String mPassword;
    private String mOperationCode;

    private IconText mDelete;
    private Button mNextStep;
    private EditText mCompanyName;

    private ProgressBarDialogFragment mProgressDialog;
    private RegisterAccountRunnable mRegisterAccountRunnable;

    /**
     * Read from the intent in onCreate and false by default. When true, the personal session is
     * logged out before the new account logs in, and a successful login restarts the app at
     * StartPager instead of the home screen.
     */
    private boolean mPersonalUserCreateCompany = false; // 个人用户创建新公司

    /**
     * Handles the login result. clearLoginTask runs on every path, including the early return when
     * the activity is finishing, so the application's login task is cleared even when no UI is
     * updated.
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
                // 202 is the success case: the phone number is recorded, the daemon is started,
                // and the user cache and first-screen data are refreshed, all before any
                // navigation.
                case 202:
                    // 记录登录手机账号
                    LoginUtils.doAfterLoginPhone(CompanyNameSettingActivity.this, mMobile);
                    // 保活检测
                    Daemon.start();

                    // 更新当前用户缓存
                    LoginUtils.updateCurrentUser();
                    // 同步首页所需数据
                    LoginUtils.syncLoginData();

                    // 如果是个人用户创建公司，重新进入启动页；否则跳到首页
                    if (mPersonalUserCreateCompany) {
                        Intent startPager = new Intent(CompanyNameSettingActivity.this, StartPager.class);
                        // NEW_TASK together with CLEAR_TASK discards the existing activity stack,
                        // including this screen, so StartPager starts in a fresh task.
                        startPager.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(startPager);
                    } else {
                        // 跳转到首页
                        ActivityUtils.startHomeActivityNewTask(CompanyNameSettingActivity.this);

                        // 跳到创建完公司并登录的引导页面
                        startActivity(new Intent(CompanyNameSettingActivity.this, AddCompanyMemberGuideActivity.class));
                    }

                    break;
                case 203:
                case 204:
                    String message = null;
                    // 204 carries a plain String while 203 carries a PassportLoginEntity, so the
                    // right cast depends on msg.what.
                    if (msg.what == 204) {
                        message = (String) msg.obj;
                    } else {
                        message = ((PassportLoginEntity) msg.obj).getMessage();
                    }
                    Toast.makeText(CompanyNameSettingActivity.this, message, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }

            SnApp.getApplication().clearLoginTask(); // [注意]手动清除登录流程
        }
    };

    // 注册账号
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
                case 883:
                    // The personal session is logged out before login() rebinds the protocol
                    // engine with the new company account.
                    if (mPersonalUserCreateCompany) {
                        // 如果是个人用户创建公司，注销
                        SnApp.nonUILogout();
                    }

                    // 登录
                    RegisterAccountEntity entity = (RegisterAccountEntity) msg.obj;
                    // The login account is built from the employee code and company code that the
                    // server assigned, not from the phone number.
                    String userAccount = LoginUtils.composeUser(entity.getEmployeeCode(), entity.getCompanyCode());
                    login(userAccount);
                    break;
                case 884:
                    // A null object is treated as a network failure. An entity with an empty error
                    // message falls back to the generic server error text; otherwise the server's
                    // own message is shown.
                    if (msg.obj == null) {
                        Toast.makeText(CompanyNameSettingActivity.this, R.string.network_exception_try_later,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        entity = (RegisterAccountEntity) msg.obj;
                        if (TextUtils.isEmpty(entity.getErrorMsg())) {
                            Toast.makeText(CompanyNameSettingActivity.this, R.string.internal_server_error, Toast
                                    .LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CompanyNameSettingActivity.this, entity.getErrorMsg(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    break;
                case 885:
                    Toast.makeText(CompanyNameSettingActivity.this, R.string.internal_server_error, Toast
                            .LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Keeps a dialog that is already showing; otherwise it opens one that cannot be cancelled by
     * back or by an outside touch. The last two LoginRunnable arguments are null.
     */
    private void login(String account) {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.login_status_logging_in);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show(getFragmentManager(), null);
        }

        SnApp.getApplication().rebindProtocolEngine(new LoginUtils.LoginRunnable(mLoginHandler, account, mPassword,
                null, null));
    }

    private void register() {
        // Repeated taps are ignored while the previous runnable still reports isExisting(), so a
        // second tap does not start another registration.
        if (mRegisterAccountRunnable != null && mRegisterAccountRunnable.isExisting()) {
            return;
        }

        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.getting_information);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }

        // The name field's current text is sent as the company name. Next step is enabled only at
        // MIN_NAME_LENGTH characters or more, so a tap that reaches here carries at least four.
        mRegisterAccountRunnable = new RegisterAccountRunnable(mHandler, mMobile, mUserName, mPassword, mOperationCode,
                mCompanyName.getText().toString());
        ThreadPoolManager.execute(mRegisterAccountRunnable);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.delete:
                // Clearing the text fires the watcher, which disables next step and hides this
                // delete button.
                mCompanyName.setText("");
                break;
            case R.id.next_step:
                register();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_name_setting_layout);

        // 头部返回按钮
        findViewById(R.id.back).setOnClickListener(this);


        Intent intent = getIntent();
        mMobile = intent.getStringExtra(EventUtils.EXTRA_PERSONAL_PHONE);
        mPassword = intent.getStringExtra(EventUtils.EXTRA_PASSWORD);
        mOperationCode = intent.getStringExtra(EventUtils.EXTRA_VERIFY_PHONE_NUMBER);
        mUserName = intent.getStringExtra(EventUtils.EXTRA_NAME);

        // Defaults to false when the extra is absent, as when coming from
        // CompanyOrPersonalSelectionActivity, which does not set it.
        mPersonalUserCreateCompany = getIntent().getBooleanExtra(EventUtils.EXTRA_PERSONAL_USER_CREATE_COMPANY, false);

        // 初始化“下一步”
        mNextStep = (Button) findViewById(R.id.next_step);
        mNextStep.setOnClickListener(this);
        // Starts disabled because the field starts empty, below MIN_NAME_LENGTH.
        mNextStep.setEnabled(false);

        // 初始化公司名称
        mCompanyName = (EditText) findViewById(R.id.name);
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int count = s.toString().length();
                if (count >= MIN_NAME_LENGTH) {
                    mNextStep.setEnabled(true);
                } else {
                    mNextStep.setEnabled(false);
                }
                // The delete button shows for any non-empty text, even below the minimum. With two
                // characters, for example, delete shows while next step stays disabled.
                if (count > 0) {
                    mDelete.setVisibility(View.VISIBLE);
                } else {
                    mDelete.setVisibility(View.GONE);
                }
            }
        };
        mCompanyName.addTextChangedListener(textWatcher);

        // 清除按钮
        mDelete = (IconText) findViewById(R.id.delete);
        mDelete.setOnClickListener(this);

    }

}

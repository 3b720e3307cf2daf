/*
 * Lets a user whose phone number has several accounts pick one and sign in with a password. The
 * accounts come from the launching intent. The entry matching the last saved user id starts out
 * selected, or the first entry if none matches. login checks the input, then either calls
 * loginImpl directly or, once a failed reply has asked for a verify code, fetches a captcha ticket
 * on a pool thread. mHandler shows the captcha for that ticket and calls loginImpl with its
 * result. The login outcome arrives on mLoginHandler, which either finishes login and opens home
 * or reacts to the server's error code.
 */
package com.mivaro.snmessenger.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.snim.xutils.CookieManagerWrapper;
import com.mivaro.captcha.SnCaptchaApp;
import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.entity.http.GetVerifyCodeTicketEntity;
import com.mivaro.imengine.entity.http.PassportLoginEntity;
import com.mivaro.imengine.entity.http.VcardEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.businessunit.GetVerifyCodeTicketRunnable;
import com.mivaro.snmessenger.daemon.Daemon;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.ActivityUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.UUID;

public class SelectAccountActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SelectAccountActivity.class.getSimpleName();

    /**
     * May be null; the adapter then reports no rows and selectDefaultAccount leaves nothing
     * selected.
     */
    private ArrayList<VcardEntity> mEntities;

    /**
     * The adapter compares this by reference with items of mEntities, so it must always be one of
     * those objects.
     */
    private VcardEntity mCurrentVcardEntity;

    private ListView mListView;

    private EditText mPasswordEdit;

    private IconText mClearPassword;

    private View mPasswordLayout;
    
    private Button mLoginButton;

    private IconText mShowPassword;

    private AccountListAdapter mAdapter;
    
    private View mSetPasswordTipView;
    
    /**
     * 密码
     */
    private String mPassword;
    
    /**
     * Phone number from the intent. It is used for post-login setup, phone verification and the
     * set-password screen, and it is compared with the saved number for face login.
     */
    private String mMobile;
    
    private Button mSetPasswordButton;
    
    private ProgressBarDialogFragment mProgressDialog;

    /**
     * Captcha result from the last dialog. It is kept for later attempts until a non-empty result
     * replaces it.
     */
    private String mCode;

    /**
     * Set from every failed login reply. When true, the next login goes through the captcha first.
     */
    private boolean mNeedVerifyCode;

    /**
     * A new value per ticket request; it is sent with both the ticket request and the login.
     */
    private String mUuid;

    /**
     * Phone number and user id of the last saved login, read from the app preferences in onCreate.
     */
    private String mSavedNumber;

    private String mSavedUserId;

    private boolean mFaceEnable = false;
    
    /**
     * Done on the keyboard triggers login. Returning true consumes every action, not only Done.
     */
    private final TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                login();
            }
            return true;
        }
    };


    /**
     * Created on the main thread, so ticket results posted from the pool thread run on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A finishing activity is skipped, so no captcha dialog opens on a screen that is
            // going away.
            if (SelectAccountActivity.this.isFinishing()) {
                return;
            } else {
                // The progress dialog is closed for any message, before the ticket is checked.
                dismissProgressDialog();
                switch (msg.what) {
                    case 438:
                        GetVerifyCodeTicketEntity ticketEntity = (GetVerifyCodeTicketEntity) msg.obj;
                        if (ticketEntity == null) {
                            // A null ticket ends here silently: no captcha is shown and no login
                            // is attempted.
                            return;
                        } else {
                            SnCaptchaApp.getInstance().setDialogTextView(getString(R.string.on_loading),
                                    getString(R.string.image_verifycode));
                            // 初始化sdk，启动验证码应用初始化
                            SnCaptchaApp.getInstance().init(SelectAccountActivity.this, ticketEntity.getVerifyCodeTicket(), 0,
                                    0, String.valueOf(BuildProperties.SERVER_TYPE).toLowerCase());
                            // 获取Dialog显示结果
                            SnCaptchaApp.getInstance()
                                    .setSnListener(new SnCaptchaApp.SnListener() {
                                        @Override
                                        public void snGetDialogResult(String rst) {
                                            if (!TextUtils.isEmpty(rst)) {
                                                mCode = rst;
                                            }

                                            loginImpl();
                                        }

                                        @Override
                                        public void snDialogClose() {
                                        }

                                        @Override
                                        public void snDialogReady() {
                                        }

                                        @Override
                                        public void snDialogOnError() {

                                        }

                                        @Override
                                        public void snCancelDialog() {

                                        }

                                        @Override
                                        public void snDialogSuccess() {

                                        }
                                    });
                        }

                        break;
                    default:
                        break;
                }
            }

        }
    };

    
    /**
     * Receives the LoginRunnable outcome on the main thread. Every path, including the early
     * return while finishing, ends with clearLoginTask on the application.
     */
    private Handler mLoginHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (SelectAccountActivity.this.isFinishing()) {
                SnApp.getApplication().clearLoginTask();
                return;
            }
            dismissProgressDialog();
            Intent intent = new Intent();
            switch (msg.what) {
                // Success path: post-login setup for the phone, daemon start, current-user update
                // and data sync, then home as a new task.
                case 202:
                    LoginUtils.doAfterLoginPhone(SelectAccountActivity.this, mMobile);
                    Daemon.start();
                    LoginUtils.updateCurrentUser();
                    LoginUtils.syncLoginData();
                    ActivityUtils.startHomeActivityNewTask(SelectAccountActivity.this);
                    break;
                case 203:
                    PassportLoginEntity entity = (PassportLoginEntity) msg.obj;
                    // Each failed reply decides whether the next attempt needs a captcha.
                    mNeedVerifyCode = entity.isNeedVerifyCode();
                    String errorCode = entity.getErrorCode();
                    // The error checks run in order. A bad-password message is shown even when a
                    // verify code is also required, and in that case no captcha loads now.
                    if ("badPassword.msg1".equals(errorCode)
                            || "badPassword.msg2".equals(errorCode)) {
                        Toast.makeText(SelectAccountActivity.this,
                                entity.getMessage(),
                                Toast.LENGTH_LONG).show();
                    } else if (mNeedVerifyCode) {
                        // A locked account shows the server message instead of loading a captcha.
                        if ("lockedBySystem".equals(entity.getErrorCode())) {
                            Toast.makeText(SelectAccountActivity.this,
                                    entity.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            loadCodeView();
                        }
                    } else if ("unreliableDeviceNo".equals(errorCode)
                            && "1001".equals(entity.getSmsErrCode())) {
                        // An unreliable device with SMS error 1001 goes to phone verification with
                        // the user id, password and the phone number from the reply, started for
                        // result with request code 1050.
                        intent.setClass(SelectAccountActivity.this, VerifyPhoneActivity.class);
                        intent.putExtra(EventUtils.EXTRA_LOGIN_TYPE, 1);
                        intent.putExtra(EventUtils.EXTRA_LOGIN_PHONE, mMobile);
                        intent.putExtra(EventUtils.EXTRA_USER_ID, mCurrentVcardEntity.getUserId());
                        intent.putExtra(EventUtils.EXTRA_LOGIN_PASSWORD, mPassword);
                        intent.putExtra(EventUtils.EXTRA_VERIFY_PHONE_NUMBER, entity.getMobile());
                        startActivityForResult(intent, 1050);
                    } else if ("needToResetPassword".equals(errorCode)) {
                        // For this error code the reply's message holds the company name used in
                        // the prompt.
                        onNeedResetPassword(entity);
                    } else {
                        Toast.makeText(SelectAccountActivity.this,
                                entity.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                case 204:
                    // This case carries a plain text message in obj.
                    Toast.makeText(SelectAccountActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                default:
            }
            SnApp.getApplication().clearLoginTask();
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_account);

        Intent intent = getIntent();
        mFaceEnable = intent.getBooleanExtra(EventUtils.EXTRA_FACE_ENABLE, false);
        mEntities = intent.getParcelableArrayListExtra(EventUtils.EXTRA_VCARD_ENTITIES);
        mMobile = intent.getStringExtra(EventUtils.EXTRA_PERSONAL_PHONE);
        
        SharedPreferences store = SharedPreferencesManager.getAppSharedPreferences(this);
        mSavedNumber = store.getString("login_phone", null);
        mSavedUserId = store.getString("login_last_user_id", null);
        
        selectDefaultAccount();
        initView();
    }

    /**
     * 默认选择上次登录账户
     */
    private void selectDefaultAccount() {
        // With no accounts, mCurrentVcardEntity stays null and login later asks the user to pick
        // an account.
        if(mEntities == null || mEntities.isEmpty()) {
            return;
        }
        for(VcardEntity entity : mEntities) {
            // TextUtils.equals is null-safe, so a missing saved id matches only an entity whose id
            // is also null.
            if(TextUtils.equals(entity.getUserId(), mSavedUserId)) {
                mCurrentVcardEntity = entity;
                break;
            }
        }
        if(mCurrentVcardEntity != null)
            return;
        else {
            // Falls back to the first account when none matches the saved id.
            mCurrentVcardEntity = mEntities.get(0);
        }
    }

    /**
     * 需要重设密码时提示用户。
     * @param entity
     */
    private void onNeedResetPassword(PassportLoginEntity entity) {
        String companyName = entity.getMessage();
        String message = getString(R.string.format_passport_error_leave_company, companyName);
        // The company name is colored where it first appears in the formatted text. Example: name
        // Acme in "X left Acme." gives start 7, and the span covers characters 7 to 11.
        int start = message.indexOf(companyName);
        SpannableString ss = new SpannableString(message);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(
                R.color.snim_theme_color));
        ss.setSpan(span, start, start + companyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        new CustomDialogFragment.TwoButtonsBuilder(this)
                .setMessage(ss)
                .setNegativeButton(R.string.no_thanks,
                        null)
                .setPositiveButton(R.string.set_password,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 打开浏览器重置密码
                                Intent intent = new Intent(SelectAccountActivity.this, BrowserActivity.class);
                                intent.putExtra(EventUtils.EXTRA_LINK_URL, HttpConstants.URL_RESET_PASSWORD);
                                startActivity(intent);
                            }
                        })
                .create().show(getFragmentManager(), null);
    }
    
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        mPasswordLayout = findViewById(R.id.password_layout);
        mPasswordEdit = (EditText) findViewById(R.id.password_edit);
        mClearPassword = (IconText) findViewById(R.id.clear_password);
        mShowPassword = (IconText) findViewById(R.id.show_password);
        mPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty here and hides the clear icon, while login
                // reads the untrimmed text.
                if (!TextUtils.isEmpty(mPasswordEdit.getText().toString().trim())) {
                    mClearPassword.setVisibility(View.VISIBLE);
                } else {
                    mClearPassword.setVisibility(View.GONE);
                }
            }
        });
        mPasswordEdit.setOnEditorActionListener(onEditorActionListener);
        
        mClearPassword.setOnClickListener(this);
        mShowPassword.setOnClickListener(this);

        mLoginButton = (Button) findViewById(R.id.login_button);
        mLoginButton.setOnClickListener(this);
        
        mSetPasswordButton = (Button) findViewById(R.id.set_password);
        mSetPasswordButton.setOnClickListener(this);
        
        mSetPasswordTipView = findViewById(R.id.set_password_tip);
        
        mListView = (ListView) findViewById(R.id.company_list);
        mAdapter = new AccountListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Active accounts show the password field and login button. Inactive ones show the
                // set-password button and tip instead.
                mCurrentVcardEntity = mEntities.get(position);
                if (mCurrentVcardEntity.isActivated()) {
                    mPasswordLayout.setVisibility(View.VISIBLE);
                    mLoginButton.setVisibility(View.VISIBLE);
                    mSetPasswordButton.setVisibility(View.GONE);
                    mSetPasswordTipView.setVisibility(View.GONE);
                } else {
                    mPasswordLayout.setVisibility(View.GONE);
                    mLoginButton.setVisibility(View.GONE);
                    mSetPasswordButton.setVisibility(View.VISIBLE);
                    mSetPasswordTipView.setVisibility(View.VISIBLE);
                }
                // Redraws rows so the selection marker moves to the new account.
                mAdapter.notifyDataSetChanged();
                
                // 如果已登录， 自动跳转刷脸登录
                if (mFaceEnable  && CookieManagerWrapper.hasLoginCookie()) {
                    if (TextUtils.equals(mMobile, mSavedNumber) && TextUtils.equals(mCurrentVcardEntity.getUserId(), mSavedUserId)) {
                        SelectAccountActivity.this.startActivity(new Intent(SelectAccountActivity.this, FaceLoginActivity.class));
                        SelectAccountActivity.this.finish();
                    }
                }
            }
        });
    }

    private void loadCodeView() {
        // A fresh UUID per request. The ticket reply goes to mHandler, which shows the captcha.
        mUuid = UUID.randomUUID().toString();
        ThreadPoolManager.execute((new GetVerifyCodeTicketRunnable(mHandler, mUuid)));
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.clear_password:
                // Setting null text empties the field, and the watcher then hides the clear icon.
                mPasswordEdit.setText(null);
                break;
            case R.id.login_button:
                login();
                break;
            case R.id.set_password:
                Intent intent = new Intent(this, VerifyPhoneNumberActivity.class);
                intent.putExtra(EventUtils.EXTRA_PERSONAL_PHONE, mMobile);
                intent.putExtra(EventUtils.EXTRA_USER_ID, mCurrentVcardEntity.getUserId());
                intent.putExtra(EventUtils.EXTRA_TO_ACTIVATE_USER, true);
                startActivity(intent);
                break;
            case R.id.show_password:
                // Selected state means the password is currently shown in plain text; each tap
                // flips the input type, the state and the eye icon.
                if (mShowPassword.isSelected()) {
                    mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mShowPassword.setSelected(false);
                    mShowPassword.setText(R.string.ttf_eye_closed_solid);
                } else {
                    mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mShowPassword.setSelected(true);
                    mShowPassword.setText(R.string.ttf_eye_solid);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                mPasswordEdit.setSelection(mPasswordEdit.getText().length());
                break;
        }
    }

    private void login() {
        // The keyboard is hidden first, so it closes even when a check below stops the login.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
        imm.hideSoftInputFromWindow(mPasswordEdit.getWindowToken(), 0);   
        
        mPassword = mPasswordEdit.getText().toString();
        // Checks run in order: selected account, non-empty password, then no other login already
        // running. Any failure returns before a request is made.
        if(mCurrentVcardEntity == null) {
            Toast.makeText(this, R.string.please_select_an_account, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mPassword)) {
            Toast.makeText(this, R.string.password_setting_hint, Toast.LENGTH_SHORT).show();
            return;
        } else if (SnApp.getApplication().isLoginInProcess()) {
            LogX.w(TAG, "login() ---- Another login in process. ABORT");
            return;
        }

        // After a failed reply that required a code, the captcha always runs before loginImpl.
        if (mNeedVerifyCode) {
            loadCodeView();
        } else {
            loginImpl();
        }
    }

    private void loginImpl() {
        // Any earlier dialog is closed first, so mProgressDialog tracks only the one shown now.
        dismissProgressDialog();
        mProgressDialog = ProgressBarDialogFragment.getInstance(SelectAccountActivity.this);
        mProgressDialog.setMessage(R.string.login_status_logging_in);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show(getFragmentManager(), null);
        // 切换内核用户
        SnApp.getApplication().rebindProtocolEngine(new LoginUtils.LoginRunnable(mLoginHandler, mCurrentVcardEntity.getUserId(), mPassword, mCode, mUuid));
    }

    public class AccountListAdapter extends BaseAdapter {

        private AccountListAdapter() {
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the list can be shown before any accounts exist.
            return mEntities == null ? 0 : mEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return mEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, since entities have no stable numeric id here.
            return position;
        }

        /**
         * create view
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the view's tag instead of finding views
            // again.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.account_list_item, parent, false);
                holder = new ViewHolder();
                holder.companyName = (TextView) convertView.findViewById(R.id.company_name);
                holder.companyCode = (TextView) convertView.findViewById(R.id.company_code);
                holder.status = convertView.findViewById(R.id.select_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            VcardEntity entity = mEntities.get(position);
            // An entity without a company code is shown as a personal account with fixed labels.
            if (TextUtils.isEmpty(entity.getCompanyCode())) {
                holder.companyName.setText(R.string.personal_account);
                holder.companyCode.setText(R.string.user);
            } else {
                holder.companyName.setText(entity.getCompanyName());
                holder.companyCode.setText(entity.getCompanyCode());
            }

            // Reference comparison marks the selected row; an equal but different object would not
            // be marked.
            if (mCurrentVcardEntity == entity) {
                holder.companyName.setSelected(true);
                holder.companyCode.setSelected(true);
                holder.status.setVisibility(View.VISIBLE);
            } else {
                holder.companyName.setSelected(false);
                holder.companyCode.setSelected(false);
                holder.status.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    public class ViewHolder {
        private TextView companyName;

        private TextView companyCode;

        private View status;

        private ViewHolder() {
        }
    }

    public void showProgressDialog(int id) {
        // Does nothing while a dialog is tracked. Unlike loginImpl, this method leaves
        // cancel-on-outside-touch unchanged.
        if (mProgressDialog != null)
            return;
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(id);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    /**
     * dismiss progressDialog
     */
    public void dismissProgressDialog() {
        if (null != mProgressDialog) {
            // Clearing the field lets showProgressDialog and loginImpl create a new dialog next
            // time.
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}

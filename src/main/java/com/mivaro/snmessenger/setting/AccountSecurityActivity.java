/*
 * Drives an account-and-security settings screen that shows the user's identifiers and lets them
 * change password, phone and lock pattern, and bind or unbind financial, e-commerce and SOP
 * accounts. Account lookups run as runnables on ThreadPoolManager, and each posts its result as a
 * coded Message to mHandler on the main thread, which updates the matching row. mThreadCount
 * counts outstanding lookups so one shared progress dialog stays up until all have answered. Click
 * flags let a lookup that the user triggered go on to open the next screen when its answer
 * arrives. Login, staff and financial-binding events reach the screen through a separate
 * EventBusHandler object registered in onCreate.
 */
package com.mivaro.snmessenger.setting;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccount;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetPersonalSettingsEntity;
import com.mivaro.imengine.entity.http.QueryIMBindRelationEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.businessunit.GetPersonalSettingsRunnable;
import com.mivaro.snmessenger.businessunit.QueryECommerceBindRelationRunnable;
import com.mivaro.snmessenger.businessunit.QueryIMBindRelationRunnable;
import com.mivaro.snmessenger.businessunit.QuerySopBindRelationRunnable;
import com.mivaro.snmessenger.businessunit.UnbindRelationRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.util.LockPatternUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

    private ToggleButton mLockPatternSwitch;
    private View mLockPatternSettings;
    private View mModifyPasswordLayout;
    private TextView mLoginPhone;
    private StaffBean mStaff;
    private LinearLayout mBindPayAccountLayout;
    private ProgressBarDialogFragment mProgressDialog;
    private LinearLayout mECommerceAccountLayout, mSopAccountLayout;
    private TextView mECommerceAccountView, mSopAccountText;
    private EventBusHandler mEventBusHandler;
    private TextView mFinancialAccountTv;
    /**
     * Number of background tasks whose reply has not yet been handled; incremented by every query
     * and unbind start, decremented once per handled message, and the progress dialog is dismissed
     * when it drops to zero or below.
     */
    private int mThreadCount = 0;
    private LoginAccount mLoginAccount;
    private String mMyJid;
    private String mSopAccount;
    private String mECommerceAccount;
    private String mFinancialAccount;
    /**
     * Cached result of LockPatternUtils.isLockPatternSet(), refreshed in onResume; it decides
     * whether the switch opens LockPatternActivity in mode 0 or mode 1.
     */
    private boolean mLockPatternOpened = false;
    /**
     * These flags are set only when the user taps a row whose account is not yet known, so the
     * reply to that re-query also opens the bind, unbind or change screen instead of only
     * refreshing the label.
     */
    private boolean mQueryECommerceRelationByClick = false;
    private boolean mQuerySopRelationByClick = false;
    private boolean mQueryFinancialAccountByClick = false;
    /**
     * mResumed is true between onResume and onPause; when a login event arrives outside that
     * window, mPendingLoginRefresh records it so onResume runs the deferred SOP and e-commerce
     * queries.
     */
    private boolean mResumed = false;
    private boolean mPendingLoginRefresh = false;
    private View mAcountUnregisterLayout;

    /**
     * Built with the no-argument constructor during field initialisation on the main thread, so
     * messages are handled on that thread, after the code that started the task (including its
     * ++mThreadCount) has returned.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A finishing activity ignores late replies; the counter is then left undecremented,
            // which no longer matters because the screen is closing.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 351: // personal settings loaded
                    final GetPersonalSettingsEntity entity = (GetPersonalSettingsEntity) msg.obj;
                    // A null entity or an empty URL leaves the row's visibility as the layout or
                    // onCreate set it; only a non-empty URL shows it.
                    if (entity != null) {
                        final String passwordUrl = entity.getMobilePasswordUrl();
                        if (!TextUtils.isEmpty(passwordUrl)) {
                            mModifyPasswordLayout.setVisibility(View.VISIBLE);
                            // The listener captures this reply's URL, so a later 351 message
                            // replaces it with the newer one.
                            mModifyPasswordLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(AccountSecurityActivity.this, BrowserActivity.class);
                                    intent.putExtra(EventUtils.EXTRA_LINK_URL, passwordUrl);
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                    break;
                case 352: // personal settings failed
                    mModifyPasswordLayout.setVisibility(View.GONE);
                    break;
                case 741: // financial account found
                    QueryIMBindRelationEntity imBindRelationEntity = (QueryIMBindRelationEntity) msg.obj;
                    // Only the alias is kept; a non-empty mFinancialAccount makes later taps go
                    // straight to the change screen without querying again.
                    mFinancialAccount = imBindRelationEntity.getUserAlias();
                    mFinancialAccountTv.setText(mFinancialAccount);
                    if (mQueryFinancialAccountByClick) {
                        startChangeFinancialAccountActivity();
                    }
                    break;
                case 742: // financial account query failed
                    // An empty label, unlike the "unbound" text, makes the next tap on the row
                    // re-query instead of opening the not-bound screen.
                    mFinancialAccountTv.setText("");
                    if (mQueryFinancialAccountByClick) {
                        Toast.makeText(AccountSecurityActivity.this, R.string.get_message_network_error, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 752: // financial account not bound
                    // Leaving mFinancialAccount empty while the label reads "unbound" is what
                    // bindOrChangePayAccount checks to open the not-bound screen directly.
                    mFinancialAccountTv.setText(R.string.unbound);
                    if (mQueryFinancialAccountByClick) {
                        startNotBindActivity();
                    }
                    break;
                case 870: // e-commerce account found
                    mECommerceAccount = (String) msg.obj;
                    mECommerceAccountView.setText(mECommerceAccount);
                    if (mQueryECommerceRelationByClick) {
                        // Type 2 selects the e-commerce branch of startUnbindActivity and its
                        // request code 1092.
                        startUnbindActivity(2);
                    }
                    break;
                case 871: // e-commerce account query failed
                    mECommerceAccountView.setText("");
                    if (mQueryECommerceRelationByClick) {
                        Toast.makeText(AccountSecurityActivity.this, R.string.get_message_network_error, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 872: // e-commerce account not bound
                    mECommerceAccountView.setText(R.string.unbound);
                    if (mQueryECommerceRelationByClick) {
                        // An unbound e-commerce account is bound by opening its OAuth page in
                        // BrowserActivity with the title bar hidden.
                        startWebLogin(HttpConstants.URL_SUNING_OAUTH);
                    }
                    break;
                case 867: // SOP account found
                    mSopAccount = (String) msg.obj;
                    mSopAccountText.setText(mSopAccount);
                    if (mQuerySopRelationByClick) {
                        startUnbindActivity(1);
                    }
                    break;
                case 868: // SOP account query failed
                    mSopAccountText.setText("");
                    if (mQuerySopRelationByClick) {
                        Toast.makeText(AccountSecurityActivity.this, R.string.get_message_network_error, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 869: // SOP account not bound
                    mSopAccountText.setText(R.string.unbound);
                    if (mQuerySopRelationByClick) {
                        startWebLogin(HttpConstants.URL_SOP_OAUTH);
                    }
                    break;
                case 873: // unbind succeeded
                    // The unbind runnable posts the type it was given, 1 for SOP or 2 for
                    // e-commerce, so the matching row is cleared back to "unbound"; other values
                    // only show the toast.
                    int bindRelationType = (int) msg.obj;
                    if (bindRelationType == 1) {
                        mSopAccount = null;
                        mSopAccountText.setText(R.string.unbound);
                    } else if (bindRelationType == 2) {
                        mECommerceAccount = null;
                        mECommerceAccountView.setText(R.string.unbound);
                    }
                    Toast.makeText(AccountSecurityActivity.this, R.string.unbind_success, Toast.LENGTH_SHORT).show();
                    break;
                case 877: // unbind error with optional message
                    String errorMsg = (String) msg.obj;
                    // An empty or null server message falls back to the generic unbind-failure
                    // string.
                    if(TextUtils.isEmpty(errorMsg)) {
                        errorMsg = getResources().getString(R.string.unbind_fail);
                    }
                    Toast.makeText(AccountSecurityActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    break;
                case 874: // unbind failed
                    Toast.makeText(AccountSecurityActivity.this, R.string.unbind_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 876: // nothing bound
                    Toast.makeText(AccountSecurityActivity.this, R.string.unbound, Toast.LENGTH_SHORT).show();
                    break;
                case 875: // wrong password
                    Toast.makeText(AccountSecurityActivity.this, R.string.password_error, Toast.LENGTH_SHORT).show();
                    break;
                case 936:
                    Toast.makeText(AccountSecurityActivity.this, R.string.click_forgot_password_to_set_password_and_login, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            // Reached for every code, the unknown ones included, so each task started must produce
            // exactly one message for the dialog to close.
            --mThreadCount;
            if (mThreadCount <= 0) {
                dismissProgressDialog();
            }
        }


    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_security_layout);
        mLoginAccount = LoginAccountManager.getAccount();
        // The account uid is the JID used to load the local staff record and later to filter
        // staff-update events.
        mMyJid = mLoginAccount.getUid();
        mStaff = ContactStorage.getStaff(mMyJid);
        if (mStaff == null) {
            Toast.makeText(getApplicationContext(), R.string.info_not_present, Toast.LENGTH_SHORT).show();
            // Returning here skips EventBus registration, which is why onDestroy checks
            // mEventBusHandler for null.
            finish();
            return;
        }
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.account_and_security);

        String employeeCode = mStaff.getEmployeeCode();
        String companyCode = mStaff.getCompanyCode();
        TextView douyaAccount = (TextView) findViewById(R.id.douya_account);
        // The combined user name is shown only when both codes are present; otherwise the view
        // keeps its layout text.
        if (!TextUtils.isEmpty(employeeCode) && !TextUtils.isEmpty(companyCode)) {
            douyaAccount.setText(LoginUtils.composeUser(employeeCode, companyCode));
        }


        //登录手机号，PDE环境下隐藏
        View loginPhoneLayout = findViewById(R.id.login_phone_layout);
        loginPhoneLayout.setOnClickListener(this);
        mLoginPhone = (TextView) findViewById(R.id.login_phone);
        mLoginPhone.setText(mStaff.getBusinessTelephone());
        if (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PDE) {
            loginPhoneLayout.setVisibility(View.GONE);
        }

        // 账号注销
        mAcountUnregisterLayout = findViewById(R.id.account_unregister_layout);
        final String cc = mStaff.getCompanyCode();
        // Account unregistering is offered only to staff without a company code.
        if (TextUtils.isEmpty(cc)) {
            mAcountUnregisterLayout.setVisibility(View.VISIBLE);
        } else {
            mAcountUnregisterLayout.setVisibility(View.GONE);
        }
        mAcountUnregisterLayout.setOnClickListener(this);

        //修改密码
        mModifyPasswordLayout = findViewById(R.id.modify_psw_layout);
        // When getAcSystem() is "1" the row opens the fixed change-password URL; for any other
        // value the URL must come from the personal-settings query, whose reply shows or hides the
        // row.
        if ("1".equals(mLoginAccount.getAcSystem())) {
            mModifyPasswordLayout.setVisibility(View.VISIBLE);
            mModifyPasswordLayout.setOnClickListener(this);
        } else {
            getPersonalSettings();
        }

        //绑定支付账号
        mFinancialAccountTv = (TextView) findViewById(R.id.financial_account);
        mBindPayAccountLayout = (LinearLayout) findViewById(R.id.bind_pay_account);
        mBindPayAccountLayout.setOnClickListener(this);
        // With the WALLET function off, the row is hidden and no financial query is started, so it
        // adds nothing to mThreadCount.
        if (FunctionManager.isFunctionEnabled("WALLET")) {
            getFinancialAccount();
        } else {
            mBindPayAccountLayout.setVisibility(View.GONE);
        }

        // 绑定电商账号
        mECommerceAccountLayout = (LinearLayout) findViewById(R.id.e_commerce_account_layout);
        mECommerceAccountLayout.setOnClickListener(this);
        mECommerceAccountView = (TextView) findViewById(R.id.e_commerce_account);

        // 绑定SOP账号
        mSopAccountLayout = (LinearLayout) findViewById(R.id.sop_account_layout);
        mSopAccountLayout.setOnClickListener(this);
        mSopAccountText = (TextView) findViewById(R.id.sop_account);

        // On PDE neither bind query runs; otherwise both start here, and together with the
        // optional settings and financial queries up to four replies are awaited before the dialog
        // closes.
        if (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PDE) { // PDE线上不开放
            mECommerceAccountLayout.setVisibility(View.GONE);
            mSopAccountLayout.setVisibility(View.GONE);
        } else {
            queryECommerceBindRelation();
            querySopBindRelation();
        }

        // 安全设备管理
        findViewById(R.id.security_device_layout).setOnClickListener(this);

        // 登录日志
        findViewById(R.id.user_login_log_layout).setOnClickListener(this);

        // 人脸检测
        View faceDetectLayout = findViewById(R.id.face_detect_layout);
        // Face detection is offered only for company codes that
        // LoginAccountManager.isSNCompanyCode accepts.
        if (LoginAccountManager.isSNCompanyCode(mLoginAccount.getCompanyCode())) {
            faceDetectLayout.setVisibility(View.VISIBLE);
            faceDetectLayout.setOnClickListener(this);
        }

        // 云端密钥
        View cloudKeyLayout = findViewById(R.id.cloud_key_layout);
        if (FunctionManager.isFunctionEnabled("CLOUDTOKEN")) {
            cloudKeyLayout.setVisibility(View.VISIBLE);
            cloudKeyLayout.setOnClickListener(this);
        }

        // 锁屏密码
        mLockPatternSwitch = (ToggleButton) findViewById(R.id.lock_pattern_switch);
        mLockPatternSwitch.setOnClickListener(this);
        mLockPatternSettings = findViewById(R.id.lock_pattern_settings);

        mEventBusHandler = new EventBusHandler();
        // Registering a separate handler object keeps the @Subscribe methods off the activity
        // itself; it is unregistered in onDestroy.
        EventBus.getDefault().register(mEventBusHandler);
    }


    /**
     * The increment follows execute safely in order because the reply is handled on this same main
     * thread only after this method returns.
     */
    private void getPersonalSettings() {
        showProgressDialog();
        ThreadPoolManager.execute(new GetPersonalSettingsRunnable(mHandler));
        ++mThreadCount;
    }

    private void getFinancialAccount() {
        showProgressDialog();
        ThreadPoolManager.execute(new QueryIMBindRelationRunnable(mHandler));
        ++mThreadCount;
    }

    private void showProgressDialog() {
        // Only one dialog exists at a time, so overlapping queries share it rather than stacking
        // dialogs.
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(AccountSecurityActivity.this);
        mProgressDialog.setMessage(R.string.please_wait);
        // Not cancelable, so the dialog leaves only when mThreadCount reaches zero or below.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    private void dismissProgressDialog() {
        // Nulling the field lets the next query create a fresh dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void queryECommerceBindRelation() {
        showProgressDialog();
        ThreadPoolManager.execute(new QueryECommerceBindRelationRunnable(mHandler));
        ++mThreadCount;
    }

    private void querySopBindRelation() {
        showProgressDialog();
        ThreadPoolManager.execute(new QuerySopBindRelationRunnable(mHandler));
        ++mThreadCount;
    }

    public class EventBusHandler {

        /**
         * Private, so only the enclosing activity creates the instance it registers.
         */
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onLoginSuccessEvent(UiEvents.LoginSuccessEvent event) {
            // Clearing the click flags first keeps the automatic post-login re-query from opening
            // bind or unbind screens on its own.
            mQueryECommerceRelationByClick = false;
            mQuerySopRelationByClick = false;
            // While this screen is not in front, the re-query waits for onResume.
            if (!mResumed) {
                mPendingLoginRefresh = true;
                return;
            }
            querySopBindRelation();
            queryECommerceBindRelation();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateStaffEvent(ContactEvents.UpdateStaffEvent event) {
            // Only update type 1001 is handled, and only for the logged-in user's own JID, so the
            // phone row follows edits made on other screens.
            switch (event.getUpdateType()) {
                case 1001:
                    StaffBean staff = event.getStaff();
                    if (staff != null && TextUtils.equals(mMyJid, staff.getJid())) {
                        mStaff = staff;
                        mLoginPhone.setText(mStaff.getBusinessTelephone());
                    }
                    break;
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onBindFinancialSuccessEvent(UiEvents.BindFinancialSuccessEvent event) {
            // Only the label changes; mFinancialAccount stays as it was, so a tap with it still
            // empty goes through the label check in bindOrChangePayAccount.
            mFinancialAccountTv.setText(event.getAccount());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.modify_psw_layout:
                Intent intent = new Intent(AccountSecurityActivity.this, BrowserActivity.class);
                intent.putExtra(EventUtils.EXTRA_LINK_URL, HttpConstants.URL_CHANGE_PASSWORD);
                startActivity(intent);
                break;
            case R.id.login_phone_layout:
                Intent intent1 = new Intent(AccountSecurityActivity.this, VerifyPasswordActivity.class);
                intent1.putExtra(EventUtils.EXTRA_VERIFY_PHONE_NUMBER,mStaff.getBusinessTelephone());
                intent1.putExtra(EventUtils.EXTRA_LOGIN_USER,mStaff.getJid());
                startActivity(intent1);
                break;
            case R.id.lock_pattern_switch:
                Intent it = new Intent(this, LockPatternActivity.class);
                // The extra tells LockPatternActivity its mode: 0 when a pattern is already set, 1
                // when none is, and 2 from the settings row below.
                if (mLockPatternOpened) {
                    it.putExtra(EventUtils.EXTRA_INFO, 0);
                } else {
                    it.putExtra(EventUtils.EXTRA_INFO, 1);
                }
                startActivity(it);
                break;
            case R.id.lock_pattern_settings:
                Intent intent2 = new Intent(this, LockPatternActivity.class);
                intent2.putExtra(EventUtils.EXTRA_INFO, 2);
                startActivity(intent2);
                break;
            case R.id.bind_pay_account:
                bindOrChangePayAccount();
                break;
            case R.id.e_commerce_account_layout:
                bindOrUnbindECommerceAccount();
                break;
            case R.id.sop_account_layout:
                bindOrUnbindSopAccount();
                break;
            case R.id.cloud_key_layout:
                startActivity(new Intent(this, CloudKeyActivity.class));
                break;
            case R.id.security_device_layout:
                startActivity(new Intent(this, SecurityDeviceManagerActivity.class));
                break;
            case R.id.user_login_log_layout:
                startActivity(new Intent(this, UserLoginLogActivity.class));
                break;
            case R.id.face_detect_layout:
                // The face settings screen opens only after the camera permission is granted; a
                // denial does nothing.
                requestPermissionsIfNecessary(new String[]{Manifest.permission.CAMERA}, new PermissionResultAction() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(AccountSecurityActivity.this, FaceSettingActivity.class);
                        AccountSecurityActivity.this.startActivity(intent);
                    }

                    @Override
                    public void onDenied() {

                    }
                });
                break;
            case R.id.account_unregister_layout:
                // The unregister screen opens only after the user agrees in this non-cancelable
                // notice dialog.
                CustomDialogFragment tipsDialog = new CustomDialogFragment.TwoButtonsBuilder(AccountSecurityActivity.this)
                        .setTitle(R.string.Instructions_for_account_cancellation).setMessage(R.string.account_unregister_text)
                        .setMessageColor(R.color.snim_two_level_text_color)
                        .setNegativeButton(R.string.disagreed, null).setNegativeButtonTextColor(R.color.snim_one_level_text_color)
                        .setPositiveButton(R.string.agree, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(AccountSecurityActivity.this, PersonalAccountUnregisterActivity.class));
                            }
                        }).create();
                tipsDialog.setCancelable(false);
                tipsDialog.show(getFragmentManager(), null);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unbind screens that return anything but RESULT_OK, such as a back press, cancel the
        // unbind.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request codes map back to the types used in startUnbindActivity: 1046 to SOP (1) and
            // 1092 to e-commerce (2).
            case 1046: // SOP unbind confirmed
                unbind(1);
                break;
            case 1092: // e-commerce unbind confirmed
                unbind(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early because the staff record was missing.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        // Consumes a login event that arrived while the screen was in the background, running the
        // re-queries once.
        if (mPendingLoginRefresh) {
            mPendingLoginRefresh = false;
            querySopBindRelation();
            queryECommerceBindRelation();
        }
        // Rechecked on every resume so the switch reflects whatever LockPatternActivity just
        // changed.
        refreshLockPatternUI();
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause so login events arriving from here on are deferred.
        mResumed = false;
        super.onPause();
    }

    private void refreshLockPatternUI() {
        mLockPatternOpened = LockPatternUtils.isLockPatternSet();
        if (mLockPatternOpened) {
            mLockPatternSwitch.setChecked(true);
            mLockPatternSettings.setVisibility(View.VISIBLE);
            // The settings row gets its listener only while a pattern is set; when hidden it
            // cannot be tapped anyway.
            mLockPatternSettings.setOnClickListener(this);
        } else {
            mLockPatternSwitch.setChecked(false);
            mLockPatternSettings.setVisibility(View.GONE);
        }
    }

    private void bindOrChangePayAccount() {
        // Three cases: a known account opens the change screen; an "unbound" label opens the
        // not-bound screen; anything else, such as an empty label after a failed query, re-queries
        // with the click flag set.
        if (TextUtils.isEmpty(mFinancialAccount)) {
            if (TextUtils.equals(mFinancialAccountTv.getText().toString(), getString(R.string.unbound))) {
                startNotBindActivity();
            } else {
                mQueryFinancialAccountByClick = true;
                getFinancialAccount();
            }

        } else {
            startChangeFinancialAccountActivity();
        }
    }

    private void startChangeFinancialAccountActivity() {
        Intent intent = new Intent(this, ChangeFinancialAccountActivity.class);
        // Passes the alias cached from the 741 reply, which the branch in bindOrChangePayAccount
        // guarantees is non-empty.
        intent.putExtra("BUNDLE_KEY_FINANCIAL_ACCOUNT", mFinancialAccount);
        startActivity(intent);
    }

    private void startNotBindActivity() {
        Intent intent = new Intent(this, NotBindAccountActivity.class);
        startActivity(intent);
    }

    private void bindOrUnbindSopAccount() {
        if (TextUtils.isEmpty(mSopAccount)) {
            // Mirrors bindOrChangePayAccount: "unbound" starts SOP OAuth login, an unknown state
            // re-queries, a known account goes to unbind.
            if (TextUtils.equals(mSopAccountText.getText().toString(), getString(R.string.unbound))) {
                startWebLogin(HttpConstants.URL_SOP_OAUTH);
            } else {
                mQuerySopRelationByClick = true;
                querySopBindRelation();
            }

        } else {
            startUnbindActivity(1);
        }
    }

    private void bindOrUnbindECommerceAccount() {
        if (TextUtils.isEmpty(mECommerceAccount)) {
            if (TextUtils.equals(mECommerceAccountView.getText().toString(), getString(R.string.unbound))) {
                startWebLogin(HttpConstants.URL_SUNING_OAUTH);
            } else {
                mQueryECommerceRelationByClick = true;
                queryECommerceBindRelation();
            }

        } else {
            startUnbindActivity(2);
        }
    }

    // bindRelationType: 1 = SOP account, 2 = e-commerce account
    private void startUnbindActivity(int bindRelationType) {
        if (bindRelationType == 1) {
            Intent intent = new Intent(this, UnbindRelationActivity.class);
            intent.putExtra(EventUtils.EXTRA_BIND_RELATION_TYPE, bindRelationType);
            intent.putExtra(EventUtils.EXTRA_ACCOUNT, mSopAccount);
            startActivityForResult(intent, 1046);
        } else if (bindRelationType == 2) {
            Intent intent = new Intent(this, UnbindRelationActivity.class);
            intent.putExtra(EventUtils.EXTRA_BIND_RELATION_TYPE, bindRelationType);
            intent.putExtra(EventUtils.EXTRA_ACCOUNT, mECommerceAccount);
            startActivityForResult(intent, 1092);
        }
    }

    private void startWebLogin(String url) {
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra(EventUtils.EXTRA_LINK_URL, url);
        // The web login page is shown without the browser's title bar.
        intent.putExtra(EventUtils.EXTRA_HIDE_TITLE_LAYOUT, true);
        startActivity(intent);
    }

    /**
     * Asks for the password before unbinding; the runnable receives the raw password and the type,
     * and its reply is handled as 873, 874, 875, 876 or 877.
     */
    private void unbind(final int type) {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.password_validate_input_layout, null);
        CustomDialogFragment dialogFragment = new CustomDialogFragment.TwoButtonsBuilder(this)
                .setTitle(R.string.you_need_validate_password_first).setCustomContentView(contentView)
                .setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        EditText inputView = (EditText) contentView.findViewById(R.id.input);
                        String pass = inputView.getText().toString();
                        // An empty password shows a hint and starts no task, so mThreadCount is
                        // not raised.
                        if (TextUtils.isEmpty(pass)) {
                            Toast.makeText(AccountSecurityActivity.this, R.string.enter_password, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Dialog and counter follow the same pattern as the queries, so the unbind
                        // reply dismisses the progress dialog.
                        showProgressDialog();
                        ThreadPoolManager.execute(new UnbindRelationRunnable(mHandler, pass, type));
                        ++mThreadCount;
                    }
                }).create();
        dialogFragment.show(getFragmentManager(), null);
    }

}

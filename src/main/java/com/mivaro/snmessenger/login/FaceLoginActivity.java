/*
 * Runs a login screen for a remembered account that tries face comparison first and falls back to
 * password entry. Pressing login either compares the camera face for the account uid directly or
 * first runs a face lookup; a successful comparison starts a silent login, while failures open a
 * password popup whose check runs on a background runnable and replies to InnerHandler by message
 * code. InnerHandler then starts a password login, a face collection or an error dialog, and each
 * login attempt reports to LoginHandler, which opens the home screen or handles passport errors.
 * Shared state includes the comparison-ended flag, the typed password, a tap counter and two
 * progress dialogs, each tracked by one field so only one of each is shown at a time.
 */
package com.mivaro.snmessenger.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.facedetectmanager.FaceDetectManager;
import com.mivaro.facedetectmanager.business.SubmitLogAnonymousRunnable;
import com.mivaro.facedetectmanager.callback.CollectionCallback;
import com.mivaro.facedetectmanager.callback.CompareInGroupCallback;
import com.mivaro.facedetectmanager.callback.FindPersonCallback;
import com.mivaro.facedetectmanager.http.entity.CompareInGroupEntity;
import com.mivaro.facedetectmanager.http.entity.FindPersonEntity;
import com.mivaro.facedetectmanager.threadpool.ThreadPoolManager;
import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.LoginAccount;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.ClientVersionCheckEntity;
import com.mivaro.imengine.entity.http.PassportLoginEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.DeviceInfo;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.imengine.util.VersionUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.autoupdate.AppVersionManager;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.businessunit.UpdateRecognitionRunnable;
import com.mivaro.snmessenger.businessunit.VerifyPasswordRunnable;
import com.mivaro.snmessenger.daemon.Daemon;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.receiver.NetworkStateReceiver;
import com.mivaro.snmessenger.setting.ChangePhoneNumberActivity;
import com.mivaro.snmessenger.setting.FaceProtocolActivity;
import com.mivaro.snmessenger.setting.NetworkCheckActivity;
import com.mivaro.snmessenger.setting.VerifyPhoneNumberForLoginActivity;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.util.ActivityUtils;
import com.mivaro.snmessenger.util.ImFaceConstants;
import com.mivaro.snmessenger.util.KickOffTools;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.CustomPopupWindow;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 人脸登录
 */
public class FaceLoginActivity extends BaseActivity implements OnClickListener {

    /** 标记是否比对完毕 */
    private boolean mIsCompareEnd = false;

    /** 版本查询事件处理 */
    private EventBusHandler mEventBusHandler;

    /** 连续点击计数 */
    private int mTapCount = 0;

    /** 连续点击超时 */
    private final static int TRIPPLE_TAP_TIMEOUT = 500;

    /**
     * Account taken from LoginAccountManager in onCreate; its uid keys the cached portrait, the
     * face lookup, the comparison, face registration and the password check.
     */
    private LoginAccount mLoginAccount;

    /**
     * Shows the remembered user name; five quick taps on it change the server type.
     */
    private TextView mAccountText;
    private TextView mFaceProtocol;// 人脸使用协议
    private Button mLoginButton;
    private TextView mChangeAccount;
    private TextView mMore;
    /**
     * mPreferences is the app-wide store holding the remembered user name, company code,
     * first-login flag and version-reminder keys, while mSharedPreferences is the per-account
     * store holding the has_been_registered_face flag.
     */
    private SharedPreferences mPreferences;
    private SharedPreferences mSharedPreferences;

    /**
     * mAccount and mCompanyCode are read in initView from the app preferences and stay null when
     * nothing was saved; composeUser joins them for password login and the phone screens.
     */
    private String mAccount;// 登录用户名
    private String mCompanyCode;// 登录帐号对应的公司编码
    /**
     * Stays null until the password popup's OK button stores the typed text; login(1), face
     * registration and the phone-verification screens all send whatever it holds at that moment.
     */
    private String mPassword;// 登录密码

    /** 头像 */
    private CircleView mPortraitView;
    /**
     * mHandler is handed to the password-check and face-registration runnables for their replies
     * and also runs the tap-reset timer; mLoginHandler is handed only to the login runnable.
     */
    private Handler mHandler = new InnerHandler();
    private Handler mLoginHandler = new LoginHandler();

    /** 登录方式 */
    private int mLoginWay = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_face_login);
        // Must be set before initView, which reads its uid for the portrait lookup.
        mLoginAccount = LoginAccountManager.getAccount();

        initView();

        mSharedPreferences = SharedPreferencesManager.getAccountSharedPreferences(this);
        mEventBusHandler = new EventBusHandler();
        // Registered here and unregistered in onDestroy, so version-check results reach this
        // screen for its whole life, not only while it is visible.
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The same instance registered in onCreate is unregistered here.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When a kick-off reason is pending, the kick-off dialog is shown instead and the version
        // check is skipped for this resume.
        String kickoffReason = KickOffTools.getKickOffReason();
        if (kickoffReason == null) {
            checkVersion();
        } else {
            UiUtils.startKickoffDialogActivity(this, kickoffReason);
        }
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes the activity, then the application is asked to exit.
        super.onBackPressed();

        SnApp.getApplication().exit();
    }

    /**
     * Handles result codes posted by the password-check and face-registration runnables, which
     * hold mHandler.
     */
    public class InnerHandler extends Handler {

        private InnerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the activity began finishing are dropped so no dialog or
            // toast is raised on a closing window.
            if (isFinishing()) { // 注意
                return;
            }

            // Whatever the code, the blocking progress dialog from showProgressDialog is closed
            // first.
            dismissProgressDialog();

            switch (msg.what) {
            case 100:
                Toast.makeText(FaceLoginActivity.this, R.string.network_error, Toast.LENGTH_SHORT)
                        .show();
                break;
            case 115: {
                Toast.makeText(FaceLoginActivity.this, R.string.internal_server_error,
                        Toast.LENGTH_SHORT).show();
                break;
            }
            // Code 716 opens an error dialog whose OK reopens the password popup, so the user can
            // retry.
            case 716: {
                showPasswordErrDialog(R.string.password_error_input_again);
                break;
            }
            case 624: {
                Toast.makeText(FaceLoginActivity.this,
                        R.string.passport_error_account_is_locked, Toast.LENGTH_SHORT)
                        .show();
                break;
            }
            // Code 609 carries its own text in msg.obj, which is shown as-is.
            case 609:
                Toast.makeText(FaceLoginActivity.this, (String) msg.obj,
                        Toast.LENGTH_SHORT).show();
                break;
            // Code 715 goes straight to password login once mIsCompareEnd is true (after compare
            // success, camera failure, or failure codes 1, 3 or 5); while it is still false, as
            // after failure code 2 or lookup status 28, it starts face collection first.
            case 715: {
                if (mIsCompareEnd) {
                    login(1);
                } else {
                    faceCollection();
                }
                break;
            }
            // Code 607 logs in with the typed password directly.
            case 607:
                login(1);
                break;
            // Codes 608 and 611 show the registration-failure dialog, whose only button still logs
            // in with the password.
            case 608:
            case 611:
                showRegisterFailDialog();
                break;
            // This toast uses the application context rather than the activity.
            case 674:
                Toast.makeText(SnApp.getAppContext(), R.string.service_busy_temporarily_closed,
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Handles the results of the login runnable started by login(). If the activity is finishing,
     * the application's login task is cleared and nothing else happens; otherwise the login
     * progress dialog is closed, the code is handled, and the login task is cleared again at the
     * end on every path.
     */
    public class LoginHandler extends Handler {

        private LoginHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) { // 注意
                SnApp.getApplication().clearLoginTask();
                return;
            }

            dismissLoginProgressDialog();

            switch (msg.what) {
            // Code 202 starts the daemon, refreshes the current user and syncs login data before
            // opening the home screen as a new task and finishing this one.
            case 202:  // 登录成功
                Daemon.start();

                LoginUtils.updateCurrentUser();
                LoginUtils.syncLoginData();

                ActivityUtils.startHomeActivityNewTask(FaceLoginActivity.this);
                finish();
                break;
            // Code 203 carries a PassportLoginEntity in msg.obj; buttons are re-enabled first,
            // then its error code picks the follow-up. unreliableDeviceNo with SMS error 1001
            // opens phone verification for result with request code 1050 and all login fields;
            // needToResetPassword and conflictMobile open dialogs; anything else toasts the
            // entity's message.
            case 203: // 登录失败
                setButtonClickable(true);
                PassportLoginEntity entity = (PassportLoginEntity) msg.obj;
                String errCode = entity.getErrorCode();
                if ("unreliableDeviceNo".equals(errCode)
                        && "1001".equals(entity.getSmsErrCode())) {
                    Intent intent = new Intent(FaceLoginActivity.this, VerifyPhoneActivity.class);
                    intent.putExtra(EventUtils.EXTRA_LOGIN_TYPE, 2);
                    intent.putExtra(EventUtils.EXTRA_LOGIN_COMPANY, mCompanyCode);
                    intent.putExtra(EventUtils.EXTRA_LOGIN_USER, mAccount);
                    intent.putExtra(EventUtils.EXTRA_LOGIN_PASSWORD, mPassword);
                    intent.putExtra(EventUtils.EXTRA_VERIFY_PHONE_NUMBER, entity.getMobile());
                    startActivityForResult(intent, 1050);
                } else if ("needToResetPassword".equals(errCode)) {
                    onNeedResetPassword(entity);
                } else if ("conflictMobile".equals(errCode)) {
                    onMobileConflict(entity);
                } else {
                    Toast.makeText(FaceLoginActivity.this, entity.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
            // Code 204 carries a plain message string in msg.obj.
            case 204:
                setButtonClickable(true);
                String ssoErrMsg = (String) msg.obj;
                Toast.makeText(FaceLoginActivity.this, ssoErrMsg, Toast.LENGTH_LONG).show();
                break;
            // Code 201 only re-enables the buttons.
            case 201:
                setButtonClickable(true);
                break;
            default:
                break;
            }
            SnApp.getApplication().clearLoginTask();
        }
    }

    /**
     * Wires the views and loads the remembered account. The portrait comes from SmallStaffCache
     * for the account uid and falls back to the default drawable when nothing is cached; the same
     * default also serves as placeholder and error image for PictureDisplayer.
     */
    private void initView() {
        mPortraitView = (CircleView) findViewById(R.id.portrait_view);
        mPortraitView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 连续点击 3 次打开网络诊断
                mHandler.removeCallbacks(mTrippleTapUnsetRunnable);
                // mTapCount and the reset runnable are shared with the account-name listener.
                // Example: taps at 0, 300 and 600 ms reach 3 and open network check, because each
                // tap cancels the pending reset; if 600 ms pass between the first two taps the
                // reset runs at 500 ms, so the second tap counts as 1.
                mTapCount++;
                if (mTapCount < 3) {
                    mHandler.postDelayed(mTrippleTapUnsetRunnable, TRIPPLE_TAP_TIMEOUT);
                } else {
                    // The counter is zeroed before opening, so returning to the screen starts a
                    // fresh count.
                    mTapCount = 0;
                    Intent intent = new Intent(FaceLoginActivity.this, NetworkCheckActivity.class);
                    startActivity(intent);
                }
            }
        });

        mAccountText = (TextView) findViewById(R.id.account);
        mAccountText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 连续点击 5 次切换到预上线
                mHandler.removeCallbacks(mTrippleTapUnsetRunnable);
                // Same counter and timeout as the portrait, but five taps are needed; taps on the
                // portrait add to this count too, so two portrait taps followed by three quick
                // taps here also reach 5.
                mTapCount++;
                if (mTapCount < 5) {
                    mHandler.postDelayed(mTrippleTapUnsetRunnable, TRIPPLE_TAP_TIMEOUT);
                } else {
                    mTapCount = 0;
                    // The label is rewritten through a format string that embeds its current text,
                    // marking the switch on screen, and the server type becomes ServerType.PRE.
                    mAccountText.setText(FaceLoginActivity.this.getString(R.string.change_to_other_server_format, mAccountText.getText()));
                    UiUtils.changeServerType(BuildProperties.ServerType.PRE);
                }
            }
        });

        mLoginButton = (Button) findViewById(R.id.login_button);
        mFaceProtocol = (TextView) findViewById(R.id.face_protocol);
        mChangeAccount = (TextView) findViewById(R.id.change_account);
        mMore = (TextView) findViewById(R.id.more);

        mPreferences = SharedPreferencesManager.getAppSharedPreferences(FaceLoginActivity.this);
        // A null cache entry means no portrait id is known, so the static default image is used.
        SmallStaffBean smallStaffBean = SmallStaffCache.get(mLoginAccount.getUid());
        if (null == smallStaffBean) {
            mPortraitView.setImageResource(R.drawable.portrait_default_180);
        } else {
            Drawable defaultDrawable =
                    FaceLoginActivity.this.getResources().getDrawable(R.drawable.portrait_default_180);
            Drawable errorDrawable =
                    FaceLoginActivity.this.getResources().getDrawable(R.drawable.portrait_default_180);
            PictureDisplayer.displayPortrait(mPortraitView, smallStaffBean.getPortraitId(), "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, defaultDrawable, errorDrawable, null);
        }
        // When either key is missing the value is null and the label is set to null text.
        mAccount =
                mPreferences.getString("login_user_name", null);
        mCompanyCode =
                mPreferences.getString("login_company", null);
        mAccountText.setText(mAccount);

        // The face-protocol link is not covered by setButtonClickable, so it stays usable while
        // the other three are disabled.
        mLoginButton.setOnClickListener(this);
        mFaceProtocol.setOnClickListener(this);
        mChangeAccount.setOnClickListener(this);
        mMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.login_button:// 比对登录
            // Checked here so an offline tap neither requests camera permission nor calls the face
            // service.
            if (!NetworkUtil.isDataConnectionAvailable(FaceLoginActivity.this)) {
                Toast.makeText(FaceLoginActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // 本地已注册人脸则直接比对，否则先查大库
            if (mSharedPreferences.getBoolean("has_been_registered_face", false)) {
                compareInGroup();
            } else {
                findPerson();
            }
            break;
        case R.id.face_protocol:
            startActivity(new Intent(this, FaceProtocolActivity.class));
            break;
        case R.id.change_account: // 账号登录
            startActivity(new Intent(this, LoginActivity.class));
            break;
        // Builds a two-item menu: the reset-password item opens the reset page in the in-app
        // browser, and the cancel item is given no listener of its own.
        case R.id.more: // 重置密码
            IMMenu menu = new IMMenu(this);
            ArrayList<IMMenu.ChildMenu> children = new ArrayList<IMMenu.ChildMenu>();
            // 忘记密码按钮
            IMMenu.ChildMenu resetPwdmenu = new IMMenu.ChildMenu();
            resetPwdmenu.setTextColor(getResources().getColor(R.color.snim_reminder_color));
            resetPwdmenu.setText(getString(R.string.forget_password));
            resetPwdmenu.setEnableClick(true);
            resetPwdmenu.setClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FaceLoginActivity.this, BrowserActivity.class);
                    intent.putExtra(EventUtils.EXTRA_LINK_URL, HttpConstants.URL_RESET_PASSWORD);
                    startActivity(intent);
                }
            });
            children.add(resetPwdmenu);

            // 取消按钮
            IMMenu.ChildMenu cancel = new IMMenu.ChildMenu();
            cancel.setTextColor(getResources().getColor(R.color.snim_reminder_color));
            cancel.setText(getString(R.string.cancel));
            cancel.setEnableClick(true);
            children.add(cancel);
            menu.addChildren(children);
            menu.show();

            break;
        }
    }

    /**
     * Posted after each counted tap and removed by the next one, so it only runs once taps stop
     * for TRIPPLE_TAP_TIMEOUT milliseconds, zeroing the shared count.
     */
    private final Runnable mTrippleTapUnsetRunnable = new Runnable() {

        @Override
        public void run() {
            mTapCount = 0;
        }
    };

    @Override
    public int getStatusBarType() {
        // Fixed status bar type reported to BaseActivity for this screen.
        return 1003;
    }

    /**
     * 检查版本查询并显示更新提示
     */
    private void checkVersion() {
        // The flag defaults to true and is written false on the first resume that reaches this
        // method.
        boolean isFirstLogin =
                mPreferences.getBoolean("is_first_login", true);
        if (isFirstLogin) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putBoolean("is_first_login", false);
            editor.apply();
        }

        // Called on each resume without a kick-off reason; VersionCheckEvent results are handled
        // by EventBusHandler.
        AppVersionManager.versionCheck();
    }

    /**
     * 登录
     *
     * @param loginWay 登录方式: 账号+密码、静默登录
     */
    private void login(int loginWay) {
        // loginWay 1 is the password login using mAccount, mCompanyCode and mPassword; any other
        // value, such as 3 after a successful comparison, builds a LoginRunnable from the way code
        // alone.
        mLoginWay = loginWay;
        if (loginWay == 1) {
            // Password login stops when there is no network or a login is already running, so a
            // repeated trigger cannot start a second login in parallel.
            if (!NetworkStateReceiver.checkNetStatus(getApplicationContext(), true)) {
                return;
            }
            if (SnApp.getApplication().isLoginInProcess()) { // 登录过程中防止重复登录
                return;
            }
        } else {
            // Silent login clears the passport-expired flag first, then stops when
            // Daemon.shouldLogin returns false.
            ProtocolEngine.getInstance().setPassportExpired(false);
            if (!Daemon.shouldLogin()) {
                return;
            }
        }

        // 弹出登录进度
        showLoginProgressDialog();
        // Buttons stay disabled until LoginHandler re-enables them on codes 201, 203 or 204; on
        // 202 the activity finishes instead.
        setButtonClickable(false);

        if (loginWay == 1) {
            // Each password login is given a fresh random UUID string, and the runnable reports
            // back through mLoginHandler.
            SnApp.getApplication().rebindProtocolEngine(new LoginUtils.LoginRunnable(mLoginHandler,
                    LoginUtils.composeUser(mAccount, mCompanyCode), mPassword, null,
                    UUID.randomUUID().toString()));
        } else {
            SnApp.getApplication().rebindProtocolEngine(new LoginUtils.LoginRunnable(mLoginHandler, loginWay));
        }
    }

    /**
     * Receives version-check results on the main thread. Result 1 shows the update dialog when the
     * server version differs from the stored one, or when it matches but the reminder flag is
     * unset; the flag is written true only when showUpdateDialog returns true. Result 2 always
     * shows the dialog.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onVersionCheckEvent(UiEvents.VersionCheckEvent event) {
            switch (event.getResultCode()) {
            case 1: {
                String versionCode =
                        mPreferences.getString("version_check_newest_version_code", null);
                ClientVersionCheckEntity entity = event.getEntity();
                // Example: stored 5.0, server 5.0 and flag unset shows the dialog and sets the
                // flag, so later resumes show nothing; server 5.1 stores 5.1 and shows the dialog
                // again.
                if (TextUtils.equals(versionCode, entity.getOfficialVersionEntity()
                        .getVersionNo())) {
                    boolean isVersionShowed =
                            mPreferences.getBoolean("version_check_newest_version_code_remind", false);
                    if (!isVersionShowed) { // 还没有弹出则弹出
                        if (AppVersionManager.showUpdateDialog(FaceLoginActivity.this, entity)) {
                            mPreferences.edit()
                                    .putBoolean("version_check_newest_version_code_remind",
                                            true)
                                    .apply();
                        }
                    }
                } else { // 说明有新版本，保存版本号
                    // One editor collects the new version code and, when the dialog was shown, the
                    // reminder flag, and apply writes both together.
                    SharedPreferences.Editor editor = mPreferences.edit();
                    editor.putString("version_check_newest_version_code", entity.getOfficialVersionEntity()
                            .getVersionNo());
                    // 标记弹出成功
                    if (AppVersionManager.showUpdateDialog(FaceLoginActivity.this, entity)) {
                        editor.putBoolean("version_check_newest_version_code_remind",
                                true);
                    }
                    editor.apply();
                }
                break;
            }
            // Result 2 stores the version, removes the reminder flag and shows the dialog on every
            // check, regardless of earlier reminders.
            case 2: {
                ClientVersionCheckEntity entity = event.getEntity();
                mPreferences.edit()
                        .putString("version_check_newest_version_code", entity.getOfficialVersionEntity()
                                .getVersionNo())
                        .remove("version_check_newest_version_code_remind")
                        .apply();
                AppVersionManager.showUpdateDialog(FaceLoginActivity.this, entity);
                break;
            }
            default:
                break;
            }
        }
    }

    /**
     * Shows the server message inside a formatted sentence, with the message itself coloured in
     * the theme colour. Example: a formatted text "Note: ABC." with message "ABC" gives startIndex
     * 6, so the span covers characters 6 to 9, exclusive of 9.
     */
    private void onNeedResetPassword(PassportLoginEntity entity) {
        String message = entity.getMessage();
        String format = getString(R.string.format_passport_error_leave_company, message);

        int startIndex = format.indexOf(message);
        SpannableString spString = new SpannableString(format);
        ForegroundColorSpan foreSpan = new ForegroundColorSpan(getResources().getColor(R.color.snim_theme_color));
        spString.setSpan(foreSpan, startIndex, startIndex + message.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // The negative button just closes; the positive one opens the reset-password page in the
        // in-app browser.
        new CustomDialogFragment.TwoButtonsBuilder(FaceLoginActivity.this)
                .setMessage(spString).setNegativeButton(R.string.no_thanks, null)
                .setPositiveButton(R.string.set_password, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FaceLoginActivity.this, BrowserActivity.class);
                        intent.putExtra(EventUtils.EXTRA_LINK_URL, HttpConstants.URL_RESET_PASSWORD);
                        startActivity(intent);
                    }
                }).create().show(getFragmentManager(), null);
    }

    /**
     * 冲突手机号
     */
    private void onMobileConflict(PassportLoginEntity entity) {
        // The conflicting number is captured as final for the listener. Both buttons send the
        // composed user and mPassword; only the verify option also passes the conflicting number.
        final String mobile = entity.getConflictMobile();
        new CustomDialogFragment.TwoButtonsBuilder(FaceLoginActivity.this).setMessage(entity.getMessage())
                .setNegativeButton(R.string.verify_phone_number, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FaceLoginActivity.this, VerifyPhoneNumberForLoginActivity.class);
                        String user = LoginUtils.composeUser(mAccount, mCompanyCode);
                        intent.putExtra(EventUtils.EXTRA_LOGIN_USER, user);
                        intent.putExtra(EventUtils.EXTRA_PASSWORD, mPassword);
                        intent.putExtra(EventUtils.EXTRA_VERIFY_PHONE_NUMBER, mobile);
                        startActivity(intent);
                    }
                }).setPositiveButton(R.string.modify_phone_number, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FaceLoginActivity.this, ChangePhoneNumberActivity.class);
                        String user = LoginUtils.composeUser(mAccount, mCompanyCode);
                        intent.putExtra(EventUtils.EXTRA_LOGIN_USER, user);
                        intent.putExtra(EventUtils.EXTRA_PASSWORD, mPassword);
                        startActivity(intent);
                    }
                }).create().show(getFragmentManager(), null);
    }

    private ProgressBarDialogFragment mLoginDialog;

    /** 显示登录进度 */
    public void showLoginProgressDialog() {
        // A non-null mLoginDialog means one is already up, so repeated calls do nothing.
        if (mLoginDialog == null) {
            mLoginDialog = ProgressBarDialogFragment.getInstance(this);
            mLoginDialog.setMessage(R.string.login_status_logging_in);
            mLoginDialog.setCancelable(true);
            mLoginDialog.setCanceledOnTouchOutside(false);
            // Outside touches are ignored, so cancelling means the back key; it cancels the login
            // task, finishes this screen and asks the application to exit.
            mLoginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // 取消登录动作
                    SnApp.getApplication().cancelLoginTask();

                    FaceLoginActivity.this.finish();
                    SnApp.getApplication().exit();
                }
            });
            mLoginDialog.show(getFragmentManager(), null);
        }
    }

    /** 关闭登录进度 */
    public void dismissLoginProgressDialog() {
        // Nulling the field lets the next login attempt show a fresh dialog.
        if (mLoginDialog != null) {
            mLoginDialog.dismiss();
            mLoginDialog = null;
        }
    }

    private ProgressBarDialogFragment mProgressDialog;

    /** 显示进度 */
    public void showProgressDialog(int message) {
        // A call while one is shown is ignored, so a second message never replaces the first.
        if (mProgressDialog != null) {
            return;
        }

        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(message);
        // The user cannot cancel it; InnerHandler or the lookup callbacks close it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    /** 关闭进度 */
    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /** 设置按钮可点击 */
    private void setButtonClickable(boolean clickable) {
        // Disabled during comparison and login so the same flow is not started twice; re-enabled
        // by LoginHandler, the comparison's exit callback, or dismissal of the password popup.
        mLoginButton.setClickable(clickable);
        mChangeAccount.setClickable(clickable);
        mMore.setClickable(clickable);
    }

    /** 人脸采集 */
    private void faceCollection() {
        // Collects a face for mAccount and, on success, registers it through
        // UpdateRecognitionRunnable with the account uid and the password typed earlier; that
        // runnable is given mHandler for its reply.
        FaceDetectManager.getInstance()
                .faceCollection(FaceLoginActivity.this, mAccount, 1,
                        new CollectionCallback() {
                            @Override
                            public void submitLog(String data) {
                                LogX.customData4FaceDetect(data);
                            }

                            @Override
                            public void cameraOpenFail() {
                                Toast.makeText(FaceLoginActivity.this, R.string.camera_open_fail, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCollectionSuccess(Bitmap faceBitmap) {
                                // A null bitmap is reported the same way as a collection failure
                                // and nothing is registered.
                                if (faceBitmap == null) {
                                    Toast.makeText(FaceLoginActivity.this, R.string.face_info_get_fail, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                showProgressDialog(R.string.face_registering);
                                UpdateRecognitionRunnable updateRecognitionRunnable = new UpdateRecognitionRunnable(mHandler, mLoginAccount.getUid(), mPassword, faceBitmap, 0);
                                com.mivaro.logic.threadpool.ThreadPoolManager.execute(updateRecognitionRunnable);
                            }

                            @Override
                            public void onCollectionFail() {
                                Toast.makeText(FaceLoginActivity.this, R.string.face_info_get_fail, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void exit() {

                            }
                        });
    }

    /** Input password to confirm identity */
    private void verifyPassword(final String password) {
        // Blocks with a progress dialog while VerifyPasswordRunnable checks the password for the
        // account uid on the logic thread pool; it is given mHandler for its reply.
        showProgressDialog(R.string.loading_wait_dialog);
        VerifyPasswordRunnable verifyPasswordRunnable =
                new VerifyPasswordRunnable(mHandler, mLoginAccount.getUid(), password);
        com.mivaro.logic.threadpool.ThreadPoolManager.execute(verifyPasswordRunnable);
    }

    /**
     * Popup with a password field; message may be null. OK stores the text into mPassword before
     * checking it, so an empty entry still overwrites the field and only shows a prompt, while a
     * non-empty one starts verifyPassword.
     */
    private void showVerifyPasswordDialog(String title, String message) {
        final View contentView =
                LayoutInflater.from(this).inflate(R.layout.verify_password_view, null);
        CustomPopupWindow popup =
                new CustomPopupWindow.TwoButtonsBuilder(this).setTitle(title)
                        .setMessage(message).setCustomContentView(contentView)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.ok, new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                EditText inputView = (EditText) contentView.findViewById(R.id.input);
                                mPassword = inputView.getText().toString();
                                if (TextUtils.isEmpty(mPassword)) {
                                    Toast.makeText(FaceLoginActivity.this, R.string.enter_password,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    verifyPassword(mPassword);
                                }
                            }
                        }).create();

        // Dismissing the popup re-enables the buttons that the comparison disabled.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setButtonClickable(true);
            }
        });

        popup.setCancelable(false);
        popup.show(FaceLoginActivity.this);
    }

    /** 比对 */
    private void compareInGroup() {
        // Needs the camera permission; when denied nothing happens and the buttons are left as
        // they were.
        requestPermissionsIfNecessary(new String[]{"android.permission.CAMERA"}, new PermissionResultAction() {
            @Override
            public void onGranted() {
                setButtonClickable(false);
                FaceDetectManager.getInstance()
                        .startCompareInGroup(FaceLoginActivity.this, mLoginAccount.getUid(), 0, new CompareInGroupCallback() {
                            @Override
                            public void submitLog(String data) {
                                LogX.customData4FaceDetect(data);
                            }

                            @Override
                            public void cameraOpenFail() {
                                // Failures submit an anonymous log with the uid, group id, app
                                // version, IMEI and a reason string on the face library's own
                                // thread pool, separate from the logic pool used for password
                                // checks.
                                ThreadPoolManager.execute(new SubmitLogAnonymousRunnable(7,
                                        mLoginAccount.getUid(),
                                        3,
                                        ImFaceConstants.GROUP_ID,
                                        VersionUtils.getCurrentVersion(),
                                        ImFaceConstants.ITP_NAME,
                                        DeviceInfo.getInstance().getImei(),
                                        "camera fail"));
                                // Marking the comparison as ended makes a confirmed password lead
                                // to password login rather than face collection.
                                mIsCompareEnd = true;
                                showVerifyPasswordDialog(FaceLoginActivity.this.getString(R.string.camera_open_fail),
                                        FaceLoginActivity.this.getString(R.string.input_password_to_login));
                            }

                            @Override
                            public void compareFail(int result, String data) {
                                ThreadPoolManager.execute(new SubmitLogAnonymousRunnable(7,
                                        mLoginAccount.getUid(),
                                        3,
                                        ImFaceConstants.GROUP_ID,
                                        VersionUtils.getCurrentVersion(),
                                        ImFaceConstants.ITP_NAME,
                                        DeviceInfo.getInstance().getImei(),
                                        data));

                                // Codes 1, 3 and 5 mark the comparison as ended, so a confirmed
                                // password leads to password login; code 2 leaves the flag
                                // unchanged, so unless an earlier comparison ended, a confirmed
                                // password leads to face collection first. Other codes only log.
                                switch (result) {
                                    case 1:
                                    case 3:
                                        mIsCompareEnd = true;
                                        showVerifyPasswordDialog(FaceLoginActivity.this.getString(R.string.face_compare_fail),
                                                FaceLoginActivity.this.getString(R.string.input_password_to_login));
                                        break;
                                    case 5:
                                        mIsCompareEnd = true;
                                        showVerifyPasswordDialog(FaceLoginActivity.this.getString(R.string.compare_fail_time_out),
                                                FaceLoginActivity.this.getString(R.string.input_password_to_login));
                                        break;
                                    case 2:
                                        showVerifyPasswordDialog(FaceLoginActivity.this.getString(R.string.not_found_face_need_verify_password),
                                                null);
                                        break;
                                    default:
                                        break;
                                }

                            }

                            @Override
                            public void compareSuccess(CompareInGroupEntity result) {
                                // Success skips the password and runs the silent login with way 3.
                                mIsCompareEnd = true;
                                login(3);
                            }

                            @Override
                            public void exit() {
                                // Re-enables the buttons disabled in onGranted.
                                setButtonClickable(true);
                            }
                        });
            }

            @Override
            public void onDenied() {

            }
        });

    }

    private void showPasswordErrDialog(int message) {
        // Cannot be dismissed without pressing OK; OK reopens the password popup with the
        // confirm-identity title.
        CustomDialogFragment registerFailDialog = new CustomDialogFragment.SingleButtonBuilder(FaceLoginActivity.this)
                .setTitle(message)
                .setNegativeButton(R.string.ok, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showVerifyPasswordDialog(FaceLoginActivity.this.getString(R.string.enter_password_to_confirm_identity),
                                null);
                    }
                }).create();
        // 点击外部不能取消
        registerFailDialog.setCancelable(false);
        registerFailDialog.show(getFragmentManager(), null);
    }

    private void showRegisterFailDialog() {
        // After a failed face registration the only way forward is its login button, which runs
        // password login with the password typed earlier.
        CustomDialogFragment registerFailDialog = new CustomDialogFragment.SingleButtonBuilder(FaceLoginActivity.this)
                .setTitle(R.string.face_register_fail)
                .setMessage(R.string.face_can_be_set_up_again_after_login)
                .setNegativeButton(R.string.login, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        login(1);
                    }
                }).create();
        // 点击外部不能取消
        registerFailDialog.setCancelable(false);
        registerFailDialog.show(getFragmentManager(), null);
    }

    /** 本地未注册人脸时查询大库 */
    private void findPerson() {
        // Runs a face lookup for the account uid before comparing. Status 28 skips comparison and
        // asks for the password, leaving mIsCompareEnd unchanged; status 0 with a non-empty face
        // id stores the registered flag so later taps go straight to compareInGroup; any other
        // status, or a failed lookup, still compares.
        showProgressDialog(R.string.please_wait);
        FindPersonCallback findPersonCallback = new FindPersonCallback() {
            @Override
            public void onFind(FindPersonEntity entity) {
                dismissProgressDialog();
                if (entity.getStatus() == 28) {
                    showVerifyPasswordDialog(getString(R.string.not_found_face_need_verify_password), null);
                } else {
                    if (entity.getStatus() == 0 && !TextUtils.isEmpty(entity.getFaceId())) {
                        mSharedPreferences.edit().putBoolean("has_been_registered_face", true).apply();
                    }
                    compareInGroup();
                }
            }

            @Override
            public void onFail() {
                dismissProgressDialog();
                compareInGroup();
            }
        };
        // The progress dialog shown above is closed in both callbacks before they continue.
        FaceDetectManager.getInstance().findPerson(mLoginAccount.getUid(), findPersonCallback);
    }

}

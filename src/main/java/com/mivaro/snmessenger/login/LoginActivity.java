/*
 * Drives the sign-in screen in two modes: phone number (mode 1, layout login_phone) and company
 * code plus account (mode 2), switching between them by rebuilding the whole content view. In
 * phone mode the typed number is first resolved to vCards by a pool-thread task that reports to
 * mHandler, which then chooses activation, account selection, face login, a separate password
 * screen or an in-place login. A password login hands a LoginUtils.LoginRunnable to the
 * application's protocol engine, and mLoginHandler receives the outcome: it either opens the home
 * screen or sends errors to a captcha, phone verification or dialogs. mHandler also serves captcha
 * tickets, password re-checks and face enrolment. An EventBus subscriber reacts to version-check
 * results and to login-success events, the latter by logging in without a password.
 */
package com.mivaro.snmessenger.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lidroid.snim.xutils.CookieManagerWrapper;
import com.mivaro.captcha.SnCaptchaApp;
import com.mivaro.facedetectmanager.FaceDetectManager;
import com.mivaro.facedetectmanager.callback.CollectionCallback;
import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccount;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.ClientVersionCheckEntity;
import com.mivaro.imengine.entity.http.GetVCardsByMobileEntity;
import com.mivaro.imengine.entity.http.GetVerifyCodeTicketEntity;
import com.mivaro.imengine.entity.http.PassportLoginEntity;
import com.mivaro.imengine.entity.http.VcardEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.autoupdate.AppVersionManager;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.businessunit.GetVcardsByMobileRunnable;
import com.mivaro.snmessenger.businessunit.GetVerifyCodeTicketRunnable;
import com.mivaro.snmessenger.businessunit.UpdateRecognitionRunnable;
import com.mivaro.snmessenger.businessunit.VerifyPasswordRunnable;
import com.mivaro.snmessenger.daemon.Daemon;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.receiver.NetworkStateReceiver;
import com.mivaro.snmessenger.setting.ChangePhoneNumberActivity;
import com.mivaro.snmessenger.setting.NetworkCheckActivity;
import com.mivaro.snmessenger.setting.VerifyPhoneNumberForLoginActivity;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.ActivityUtils;
import com.mivaro.snmessenger.util.KickOffTools;
import com.mivaro.snmessenger.util.PatternUtils;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Field state is shared by the UI callbacks, both handlers and the EventBus subscriber. Both
 * handlers are built with no looper argument while the activity is constructed, and the subscriber
 * uses ThreadMode.MAIN, so they all run on the main thread and need no locking.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Delay in milliseconds that showInputMethod waits before it asks for the soft keyboard on
     * whichever view holds focus.
     */
    private static final int SHOW_INPUT_METHOD_DELAY = 250;
    /**
     * Longest gap in milliseconds between counted taps. Each tap on the welcome text or the
     * other-way label reposts mTrippleTapUnsetRunnable with this delay, so a longer pause resets
     * mTapCount to zero.
     */
    private static final int TRIPPLE_TAP_TIMEOUT = 500;

    private TextView mAgreementTv;
    private Button mNextStep;

    private IconText mClearPassword;
    private IconText mShowPassword;

    private View mPrivacyPolicyLayout;
    private ImageButton mSuningOauthWebLogin;

    private CircleView mUserIcon;

    private Button mLoginButton;
    private ImageButton mSopOauthWebLogin;

    /**
     * Account snapshot read once in onCreate. Its company code decides mFaceEnable, and its uid is
     * used for password verification and face enrolment.
     */
    private LoginAccount mLoginAccount;
    /**
     * The single vCard resolved for the typed phone number. The account/company watcher resets it
     * to null on every edit, so a phone login must resolve it again before loginImpl runs. When it
     * is present, getUserName sends its userId instead of the raw number.
     */
    private VcardEntity mVcardEntity;

    /**
     * Most recent vCard lookup task. It is kept so getVcardsByMobile can ignore new requests while
     * isExisting() reports this one as still running.
     */
    private GetVcardsByMobileRunnable mGetVcardsByMobileRunnable;

    /**
     * Covers lookups, captcha tickets, password checks and face enrolment. ActivityHandler
     * dismisses it on every message it handles while the activity is not finishing.
     */
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * Covers the actual login started by loginImpl. Only mLoginHandler dismisses it and nulls it.
     */
    private ProgressBarDialogFragment mDialog;

    private EventBusHandler mEventBusHandler;

    /**
     * Receives results from the pool runnables started here (vCard lookup, captcha ticket,
     * password check, face enrolment). It also schedules the tap-count reset.
     */
    private final Handler mHandler = new ActivityHandler();

    /**
     * Pressing Done on the password keyboard starts login(). Returning true consumes every editor
     * action, including actions other than Done.
     */
    private final TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                login();
            }
            return true;
        }
    };

    private EditText mAccountEdit;

    private EditText mCompanyEdit;
    private View mCompanyInputLayout;
    private View mCompanyNameLayout;
    private View mPasswordLayout;
    private EditText mPasswordEdit;
    /**
     * Attached to the account field and, in mode 2, also to the company field. Any edit discards
     * the resolved vCard, may hand over to face login, refreshes the avatar and empties a
     * non-empty password.
     */
    private TextWatcher mCompanyOrAccountChangedWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                      final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            mVcardEntity = null; // 清除之前保存的VcardEntity
            final String account = mAccountEdit.getText().toString();
            // In mode 2 both texts are compared exactly with the values saved at the last login. A
            // match (with face login enabled and a login cookie present) leaves this screen;
            // otherwise only the avatar follows the typed pair.
            if (mLoginType == 2) {
                final String companyCode = mCompanyEdit.getText().toString();//获取企业编码
                // 与上次登录的账号相同且已有登录cookie时，转入人脸登录
                if (mFaceEnable && CookieManagerWrapper.hasLoginCookie() &&
                        TextUtils.equals(account, mSavedAccount) &&
                        TextUtils.equals(companyCode, mSavedCompanyCode)) {
                    // The return below skips the password clearing, because this activity is about
                    // to finish.
                    Intent intent = new Intent(LoginActivity.this, FaceLoginActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }
                setUserIcon(account, companyCode);
            } else {
                // Phone mode always falls back to the default logo here: the vCard that
                // setUserIcon(phone) would need to match the saved userId has just been cleared.
                setUserIcon("");
            }
            // 账号变化时清空密码
            if (!TextUtils.isEmpty(mPasswordEdit.getText().toString())) {
                mPasswordEdit.setText("");
            }
        }
    };
    /**
     * Receives the outcome of the LoginRunnable that loginImpl starts. Every path, including the
     * early exit when the activity is finishing, ends by calling clearLoginTask on the
     * application.
     */
    private Handler mLoginHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {

            if (isFinishing()) {
                SnApp.getApplication().clearLoginTask();
                return;
            }

            // The logging-in dialog is dismissed and nulled before the switch, so a retry from any
            // case makes loginImpl create a fresh one instead of reusing a dismissed instance.
            if (LoginActivity.this.mDialog != null) {
                LoginActivity.this.mDialog.dismiss();
                LoginActivity.this.mDialog = null;
            }
            switch (msg.what) {
                // Only re-enables the inputs and the focus-triggered vCard lookup that loginImpl
                // disabled, with no message to the user.
                case 201:
                    LoginActivity.this.mOnFocusGetVcardEnabled = true;

                    LoginActivity.this.setViewsOperable(true);
                    break;
                case 202:
                    final Object obj = msg.obj;
                    // msg.obj is read as an Integer login way, and null counts as 1. Only way 1
                    // stores the typed credentials through doAfterLoginPhone or
                    // doAfterLoginCompany; any other value goes straight to the steps below.
                    final int loginType = obj != null ? (Integer) obj : 1;
                    if (loginType == 1) {
                        if (LoginActivity.this.mLoginType == 1) {
                            LoginUtils.doAfterLoginPhone(LoginActivity.this, LoginActivity.this.mAccount);
                        } else if (LoginActivity.this.mLoginType == 2) {
                            LoginUtils.doAfterLoginCompany(LoginActivity.this, LoginActivity.this.mCompany,
                                    LoginActivity.this.mAccount);
                        }
                    }
                    // The daemon start, current-user update and data sync all run before the home
                    // activity is launched as a new task and this screen finishes.
                    Daemon.start();

                    LoginUtils.updateCurrentUser();

                    LoginUtils.syncLoginData();

                    ActivityUtils.startHomeActivityNewTask(LoginActivity.this);
                    finish();
                    break;
                case 203:
                    LoginActivity.this.mOnFocusGetVcardEnabled = true;
                    final String fixVerifyPwd = "badPassword.msg1";
                    final String fixVerifyPwd2 = "badPassword.msg2";
                    LoginActivity.this.setViewsOperable(true);
                    // In this case msg.obj must be a PassportLoginEntity, or the cast throws
                    // ClassCastException.
                    final PassportLoginEntity loginEntity = (PassportLoginEntity) msg.obj;
                    final String errorCode = loginEntity.getErrorCode();
                    // Stored so that the next login() requests a captcha ticket first, and so that
                    // an auto-login in handleVcardEntity does the same.
                    LoginActivity.this.mNeedVerifyCode = loginEntity.isNeedVerifyCode();
                    // The order of the branches matters. The two bad-password codes only show a
                    // toast even when a verify code is required, and lockedBySystem is recognised
                    // only inside the verify-code branch; elsewhere it would reach the generic
                    // toast.
                    if (fixVerifyPwd.equals(errorCode) || fixVerifyPwd2.equals(errorCode)) {
                        Toast.makeText(LoginActivity.this, loginEntity.getMessage(), Toast.LENGTH_LONG).show();
                    } else if (LoginActivity.this.mNeedVerifyCode) {
                        if ("lockedBySystem".equals(loginEntity.getErrorCode())) {
                            Toast.makeText(LoginActivity.this, loginEntity.getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            LoginActivity.this.loadCodeView();
                        }
                    } else if ("unreliableDeviceNo".equals(errorCode) && "1001".equals(loginEntity.getSmsErrCode())) {
                        final Intent intent =
                                new Intent(LoginActivity.this, VerifyPhoneActivity.class);
                        intent.putExtra(EventUtils.EXTRA_LOGIN_TYPE, LoginActivity.this.mLoginType);
                        if (LoginActivity.this.mLoginType == 2) {
                            intent.putExtra(EventUtils.EXTRA_LOGIN_COMPANY, LoginActivity.this.mCompany);
                            intent.putExtra(EventUtils.EXTRA_LOGIN_USER, LoginActivity.this.mAccount);
                        } else {
                            // Phone mode needs the resolved userId. Without a vCard it shows only
                            // the server message, and the break leaves the switch, so
                            // clearLoginTask still runs.
                            if (LoginActivity.this.mVcardEntity == null) {
                                Toast.makeText(LoginActivity.this, loginEntity.getMessage(), Toast.LENGTH_LONG).show();
                                break;
                            }
                            intent.putExtra(EventUtils.EXTRA_LOGIN_PHONE, LoginActivity.this.mAccount);
                            intent.putExtra(EventUtils.EXTRA_USER_ID, LoginActivity.this.mVcardEntity.getUserId());
                        }
                        intent.putExtra(EventUtils.EXTRA_LOGIN_PASSWORD, LoginActivity.this.mPassword);
                        intent.putExtra(EventUtils.EXTRA_VERIFY_PHONE_NUMBER, loginEntity.getMobile());
                        startActivityForResult(intent, 1050);
                    } else if ("conflictMobile".equals(errorCode)) {
                        // 手机号冲突
                        onMobileConflict(loginEntity);
                    } else if ("needToResetPassword".equals(errorCode)) {
                        // 账号已离职
                        onNeedResetPassword(loginEntity);
                    } else {
                        Toast.makeText(LoginActivity.this, loginEntity.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    break;
                case 204:// 登陆失败了
                    LoginActivity.this.mOnFocusGetVcardEnabled = true;
                    LoginActivity.this.setViewsOperable(true);
                    // For this case msg.obj must be the error text as a String.
                    Toast.makeText(LoginActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            SnApp.getApplication().clearLoginTask();
        }
    };
    /**
     * -1 means unset; init then fills it in from LoginUtils.getLoginType. After that it holds 1
     * (phone layout) or 2 (company layout), and changeLoginType flips between the two: any value
     * other than 1 becomes 1.
     */
    private int mLoginType = -1;
    /**
     * True only when the account's company code passes isSNCompanyCode and the FACE_ID function is
     * enabled. It gates every automatic hand-over to FaceLoginActivity and the skipping of
     * saved-account prefill in init.
     */
    private boolean mFaceEnable = false;
    private int mLoginWay = 1;
    /**
     * Stops the password-field focus listener from starting a vCard lookup while a lookup or a
     * login is under way. getVcardsByMobile and loginImpl clear it, and the lookup and login
     * result cases set it again.
     */
    private boolean mOnFocusGetVcardEnabled = true;
    /**
     * A single counter shared by the welcome text (3 taps) and the other-way label (5 taps), so
     * quick taps on both views add up together.
     */
    private int mTapCount = 0;
    private final Runnable mTrippleTapUnsetRunnable = new Runnable() {
        @Override
        public void run() {
            mTapCount = 0;
        }
    };
    /**
     * Shows the clear button only while the password is non-empty after trimming. A password of
     * only spaces keeps the button hidden.
     */
    private TextWatcher mPasswordTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                      final int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // 密码不为空时显示清除按钮
            if (!TextUtils.isEmpty(mPasswordEdit.getText().toString().trim())) {
                mClearPassword.setVisibility(View.VISIBLE);
            } else {
                mClearPassword.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Captcha answer from SnCaptchaApp, sent together with mUuid on the next way-1 login. Only a
     * non-empty result overwrites it, so an earlier answer stays in place otherwise.
     */
    private String mCode;
    /**
     * Random id created by loadCodeView for each ticket request. The same value goes to
     * GetVerifyCodeTicketRunnable and to the way-1 LoginRunnable.
     */
    private String mUuid;
    private TextView mWelcomText;
    private AdjustPanLayout mAjustPanLayout;

    private TextView mCompanyNameText;

    /**
     * App preferences holding the last login's phone, userId, account and company code. They are
     * read in onCreate before init, and the version-check flags are also kept here.
     */
    private SharedPreferences mPreferences;
    private String mSavedAccount;
    private String mSavedCompanyCode;
    private String mSavedNumber; // 上次手机号登陆的手机号
    private String mSavedUserId; // 上次手机号登陆用户的userId
    private boolean mNeedVerifyCode;
    /**
     * Set by getVcardsByMobile. It is true only for a lookup started by the password field gaining
     * focus, and then handleVcardEntity brings the keyboard back after the progress dialog closes.
     */
    private boolean mShowInputMethod;
    /**
     * Values captured by login() for the attempt in progress. The handlers and dialogs read these
     * instead of the live fields. mPassword is also replaced by the password-confirmation dialog
     * before face enrolment uses it.
     */
    private String mCompany;
    private String mAccount;
    private String mPassword;

    // 按返回时退出应用
    @Override
    public void onBackPressed() {
        // super runs first so this activity finishes, then the whole application exits.
        super.onBackPressed();
        SnApp.getApplication().exit();
    }

    /**
     * Single listener for the login, web-login, company, forgot-password, register, menu,
     * next-step and password-icon views wired in findView and init.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            case R.id.suning_oauth_web_login:
                // 进入苏宁OAuth登录授权页
                startWebLogin(HttpConstants.URL_SUNING_OAUTH);
                break;
            case R.id.sop_oauth_web_login:
                // 进入SOP OAuth登录授权页
                startWebLogin(HttpConstants.URL_SOP_OAUTH);
                break;
            case R.id.login_button:
                login();
                break;
            case R.id.company_name_layout:
                // 切换为企业简称输入框
                mCompanyInputLayout.setVisibility(View.VISIBLE);
                mCompanyNameLayout.setVisibility(View.GONE);
                break;
            case R.id.forget_psw: {
                // 忘记密码
                final Intent intent = new Intent(this, BrowserActivity.class);
                intent.putExtra(EventUtils.EXTRA_LINK_URL, HttpConstants.URL_RESET_PASSWORD);
                startActivity(intent);
                break;
            }
            case R.id.register_btn:
                // 通过手机号注册账号
                startActivity(new Intent(this, PhoneNumberRegisterActivity.class));
                break;
            // The menu holds one entry that switches to the other mode, labelled by the current
            // mode, plus a cancel entry. Cancel has no listener, so it presumably only closes the
            // menu.
            case R.id.more: {
                final IMMenu menu = new IMMenu(this);
                final ArrayList<IMMenu.ChildMenu> childMenus = new ArrayList<>();
                if (mLoginType == 2) {
                    final IMMenu.ChildMenu syncMenu = new IMMenu.ChildMenu();
                    syncMenu.setTextColor(getResources().getColor(R.color.snim_one_level_text_color));
                    syncMenu.setText(getString(R.string.login_phone));
                    syncMenu.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v1) {
                            changeLoginType();
                        }
                    });
                    childMenus.add(syncMenu);
                } else if (mLoginType == 1) {
                    final IMMenu.ChildMenu syncMenu = new IMMenu.ChildMenu();
                    syncMenu.setTextColor(getResources().getColor(R.color.snim_one_level_text_color));
                    syncMenu.setText(getString(R.string.work_number_login));
                    syncMenu.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v1) {
                            changeLoginType();
                        }
                    });
                    childMenus.add(syncMenu);
                }
                final IMMenu.ChildMenu cancelMenu = new IMMenu.ChildMenu();
                cancelMenu.setTextColor(getResources().getColor(R.color.snim_one_level_text_color));
                cancelMenu.setText(getString(R.string.cancel));
                childMenus.add(cancelMenu);
                menu.addChildren(childMenus);
                menu.show();
                break;
            }
            // Starts a lookup with no auto-login and no keyboard. The next-step button is visible
            // only while the password row is hidden, so an active single vCard leads to
            // InputPasswordLoginActivity.
            case R.id.next_step:
                // 校验手机号是否符合规则
                getVcardsByMobile(mAccountEdit.getText().toString(), false, false);
                break;
            case R.id.clear_password:
                // 清除密码
                mPasswordEdit.setText(null);
                break;
            // Selected state tracks visibility: selected means the plain-text variation with the
            // open-eye glyph. Changing the input type resets the cursor, so the cursor is moved
            // back to the end afterwards.
            case R.id.show_password:
                if (mShowPassword.isSelected()) {
                    mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mShowPassword.setSelected(false);
                    mShowPassword.setText(R.string.ttf_eye_closed_solid);
                } else {
                    mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mShowPassword.setSelected(true);
                    mShowPassword.setText(R.string.ttf_eye_solid);
                }
                // 切换状态之后，保持光标的位置
                mPasswordEdit.setSelection(mPasswordEdit.getText().length());
                break;
            default:
                break;
        }
    }

    /**
     * The mode, account, saved-login fields and mFaceEnable must be read before init, because
     * findView and init use them to prefill the fields and pick the avatar. A missing mode extra
     * leaves mLoginType at -1, and init then resolves it.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        LogX.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        mLoginAccount = LoginAccountManager.getAccount();
        mLoginType = getIntent().getIntExtra(EventUtils.EXTRA_LOGIN_TYPE, -1);
        mAccount = getIntent().getStringExtra(EventUtils.EXTRA_ACCOUNT);
        mPreferences = SharedPreferencesManager.getAppSharedPreferences(this);
        mSavedAccount = mPreferences.getString("login_user_name", null);
        mSavedCompanyCode = mPreferences.getString("login_company", null);
        mSavedNumber = mPreferences.getString("login_phone", null);
        mSavedUserId = mPreferences.getString("login_last_user_id", null);
        mFaceEnable = LoginAccountManager.isSNCompanyCode(mLoginAccount.getCompanyCode()) && FunctionManager.isFunctionEnabled("FACE_ID");

        init();

        mEventBusHandler = new EventBusHandler();
        // The subscriber is a separate object registered after init and unregistered in onDestroy,
        // and its methods run on the main thread.
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    /**
     * Only stores the new intent. The mode and account extras are read in onCreate alone, so a new
     * intent does not reapply them.
     */
    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping focus means that, back on this screen, tapping the password field fires its
        // focus listener again; in phone mode that starts a new vCard lookup.
        mPasswordEdit.clearFocus();
    }

    /**
     * A pending kick-off reason takes priority: the kick-off dialog screen opens and the version
     * check is skipped for this resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        final String kickoffReason = KickOffTools.getKickOffReason();
        if (kickoffReason == null) {
            checkVersion();
        } else {
            UiUtils.startKickoffDialogActivity(this, kickoffReason);
        }
    }
    @Override
    public int getStatusBarType() {
        return 1003;
    }

    /**
     * Nulling the field lets the next showProgressDialog call build a new dialog.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Only one progress dialog exists at a time. A request made while one is showing is ignored
     * and keeps the first message.
     */
    public void showProgressDialog(final int msgId) {
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(msgId);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    /**
     * With face login enabled the current account is dropped. If a login cookie also exists, init
     * does not load the saved account, so the field of the new mode starts empty instead of
     * carrying the other mode's value.
     */
    private void changeLoginType() {
        mLoginType =
                mLoginType == 1 ? 2 : 1;
        if (mFaceEnable) {
            mAccount = null;
        }
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden while the old password field still has a window token, before
        // init replaces the content view.
        imm.hideSoftInputFromWindow(mPasswordEdit.getWindowToken(), 0);
        init();
    }
    /**
     * Clears the first-login flag the first time, then requests a version check. The check's
     * results are handled in EventBusHandler.onVersionCheckEvent.
     */
    private void checkVersion() {
        if (mPreferences.getBoolean("is_first_login", true)) {
            // 首次登录
            final SharedPreferences.Editor editor = mPreferences.edit();
            editor.putBoolean("is_first_login", false);
            editor.apply();
        }
        AppVersionManager.versionCheck();
    }

    /**
     * Binds the views of the layout that init just set. mAccountEdit comes from phone_edit or
     * username_edit depending on the mode. The company views are assigned only in mode 2, and the
     * next-step, privacy and agreement views only in mode 1.
     */
    private void findView() {
        findViewById(R.id.suning_login_layout).setVisibility(View.GONE);
        mUserIcon = (CircleView) findViewById(R.id.user_header);

        mWelcomText = (TextView) findViewById(R.id.welcome_text);
        // 三连点进入网络诊断界面
        mWelcomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Each tap cancels the pending reset and posts it again. For example, taps at 0,
                // 300 and 600 ms reach a count of 3 and open NetworkCheckActivity, while a gap of
                // more than 500 ms resets the count to 0.
                mHandler.removeCallbacks(mTrippleTapUnsetRunnable);
                mTapCount++;
                if (mTapCount < 3) {
                    mHandler.postDelayed(mTrippleTapUnsetRunnable, TRIPPLE_TAP_TIMEOUT);
                } else {
                    mTapCount = 0;
                    final Intent i = new Intent(LoginActivity.this,
                            NetworkCheckActivity.class);
                    startActivity(i);
                }
            }
        });

        mAccountEdit = (EditText) findViewById(mLoginType == 1 ? R.id.phone_edit
                : R.id.username_edit);

        mPasswordLayout = findViewById(R.id.password_layout);
        mPasswordEdit = (EditText) findViewById(R.id.password_edit);
        mClearPassword = (IconText) findViewById(R.id.clear_password);
        mShowPassword = (IconText) findViewById(R.id.show_password);
        mLoginButton = (Button) findViewById(R.id.login_button);

        final TextView otherWay = (TextView) findViewById(R.id.other_way);
        // PRE builds always show the change-server label. Other builds show it only after the
        // five-tap switch below.
        otherWay.setText(BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRE ? R.string.change_to_other_server
                : R.string.other_login_modes);
        // The five-tap server switch is wired on every server type except PDE. Reaching five taps
        // calls UiUtils.changeServerType with PRE.
        if (BuildProperties.SERVER_TYPE != BuildProperties.ServerType.PDE) {
            otherWay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // 连击“其他登陆方式”，切换服务器
                    mHandler.removeCallbacks(mTrippleTapUnsetRunnable);
                    mTapCount++;
                    if (mTapCount < 5) {
                        mHandler.postDelayed(mTrippleTapUnsetRunnable, TRIPPLE_TAP_TIMEOUT);
                    } else {
                        mTapCount = 0;
                        otherWay.setText(R.string.change_to_other_server);
                        UiUtils.changeServerType(BuildProperties.ServerType.PRE);
                    }
                }
            });
        }
        // On PDE builds both web-login rows are hidden. The first row is already hidden
        // unconditionally at the top of this method.
        if (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PDE) {
            findViewById(R.id.suning_login_layout).setVisibility(View.GONE);
            findViewById(R.id.sop_login_layout).setVisibility(View.GONE);
        }
        mSuningOauthWebLogin = (ImageButton) findViewById(R.id.suning_oauth_web_login);
        mSopOauthWebLogin = (ImageButton) findViewById(R.id.sop_oauth_web_login);

        mAjustPanLayout = (AdjustPanLayout) findViewById(R.id.root_layout);
        mAjustPanLayout.setBenchmarkView(mLoginButton);
        findViewById(R.id.forget_psw).setOnClickListener(this);
        // 注册相关的界面不显示
        findViewById(R.id.register_remind).setVisibility(View.GONE);
        final View registerBtn = findViewById(R.id.register_btn);
        registerBtn.setOnClickListener(this);
        registerBtn.setVisibility(View.GONE);

        findViewById(R.id.more).setOnClickListener(this);
        if (mLoginType == 2) {
            mCompanyNameLayout = findViewById(R.id.company_name_layout);
            mCompanyNameLayout.setOnClickListener(this);
            mCompanyNameText = (TextView) findViewById(R.id.company_name);
            mCompanyNameText.setText(mSavedCompanyCode);
            mCompanyInputLayout = findViewById(R.id.company_input_layout);
            mCompanyEdit = (EditText) findViewById(R.id.company_edit);
            // The saved code is set before the watcher is attached, so prefilling does not clear
            // the password or trigger the face hand-over.
            mCompanyEdit.setText(mSavedCompanyCode);
            // Removing before adding keeps the watcher attached at most once, even if findView
            // runs again on the same view.
            mCompanyEdit.removeTextChangedListener(mCompanyOrAccountChangedWatcher);
            mCompanyEdit.addTextChangedListener(mCompanyOrAccountChangedWatcher);

            if (!TextUtils.isEmpty(mSavedCompanyCode)) {
                // 有保存的企业编码时，显示企业名称
                mCompanyInputLayout.setVisibility(View.GONE);
                mCompanyNameLayout.setVisibility(View.VISIBLE);
            } else {
                // 没有保存的企业编码时，显示企业简称输入框
                mCompanyInputLayout.setVisibility(View.VISIBLE);
                mCompanyNameLayout.setVisibility(View.GONE);
            }
        } else {
            mNextStep = (Button) findViewById(R.id.next_step);
            mPrivacyPolicyLayout = findViewById(R.id.privacy_policy_layout);
            mNextStep.setOnClickListener(this);
            mPrivacyPolicyLayout.setOnClickListener(this);

            if (TextUtils.isEmpty(mSavedNumber)) {
                // 没有保存的手机号时，隐藏密码框和登录按钮，显示下一步和隐私政策
                mPasswordLayout.setVisibility(View.GONE);
                mLoginButton.setVisibility(View.GONE);
                mNextStep.setVisibility(View.VISIBLE);
                mPrivacyPolicyLayout.setVisibility(View.VISIBLE);
            } else {
                // 有保存的手机号时，显示密码框和登录按钮，隐藏下一步和隐私政策
                mPasswordLayout.setVisibility(View.VISIBLE);
                mLoginButton.setVisibility(View.VISIBLE);
                mNextStep.setVisibility(View.GONE);
                mPrivacyPolicyLayout.setVisibility(View.GONE);
            }

            mAgreementTv = (TextView) findViewById(R.id.agreement_text);
            initAgreementTv();
        }
    }
    /**
     * Builds the login name used for a way-1 login. Mode 2 joins account and company with
     * LoginUtils.composeUser, mode 1 prefers the resolved vCard's userId over the typed number,
     * and any other mode sends the raw account.
     */
    private String getUserName() {
        if (mLoginType == 2) {
            return LoginUtils.composeUser(mAccount, mCompany);
        } else if (mLoginType == 1) {
            return mVcardEntity == null ? mAccount : mVcardEntity.getUserId();
        } else {
            return mAccount;
        }
    }
    /**
     * 校验手机号，若为符合规则，则进行下一步，去获取手机号对应的vCard
     */
    private void getVcardsByMobile(final String mobile, final boolean autoLogin, final boolean showKeyboard) {
        // An invalid number is rejected before any flag changes, so the focus-triggered lookup
        // stays enabled.
        if (!PatternUtils.isLegalRegisterMobile(mobile)) {
            Toast.makeText(LoginActivity.this, R.string.the_mobile_number_is_wrong_please_reinput,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // While a lookup is still running, a new call does nothing: its autoLogin and keyboard
        // flags are dropped, and the running lookup's flags apply.
        if (mGetVcardsByMobileRunnable != null && mGetVcardsByMobileRunnable.isExisting()) {
            return;
        }

        mOnFocusGetVcardEnabled = false;
        mShowInputMethod = showKeyboard;
        showProgressDialog(R.string.loading_ellipsis);
        // Results return to mHandler cases 1028, 1029 and 1030, and each of them re-enables the
        // focus lookup. Case 1030 reads arg1 == 1 as autoLogin.
        mGetVcardsByMobileRunnable = new GetVcardsByMobileRunnable(mHandler, mobile, autoLogin);
        ThreadPoolManager.execute(mGetVcardsByMobileRunnable);
    }
    /**
     * 跳转至注册页面
     */
    private void gotoRegister() {
        Intent intent = new Intent(LoginActivity.this, PhoneNumberRegisterActivity.class);
        intent.putExtra(EventUtils.EXTRA_PERSONAL_PHONE, mAccountEdit.getText().toString());
        startActivity(intent);
    }
    /**
     * Several vCards for one number: the choice goes to SelectAccountActivity with the number, the
     * face flag and the full list, and this screen stays open.
     */
    private void handleVcardEntities(final ArrayList<VcardEntity> vcardEntities) {
        final Intent intent = new Intent(LoginActivity.this, SelectAccountActivity.class);
        intent.putExtra(EventUtils.EXTRA_PERSONAL_PHONE, mAccountEdit.getText().toString());
        intent.putExtra(EventUtils.EXTRA_FACE_ENABLE, mFaceEnable);
        intent.putExtra(EventUtils.EXTRA_VCARD_ENTITIES, vcardEntities);
        startActivity(intent);
    }

    /**
     * Routes one vCard. Inactive ones go to activation. Active ones go to face login when the
     * saved context matches. Otherwise they go to InputPasswordLoginActivity if the password row
     * is hidden, or continue in place.
     */
    private void handleVcardEntity(final VcardEntity vcardEntity, final boolean autoLogin) {
        mVcardEntity = vcardEntity;// 用于登录
        final String mobile = mAccountEdit.getText().toString();
        if (vcardEntity.isActivated()) {
            // The face hand-over needs face login enabled, a login cookie, and both the typed
            // number and the vCard's userId equal to the last saved phone login.
            if(mFaceEnable && CookieManagerWrapper.hasLoginCookie() &&  TextUtils.equals(mobile, mSavedNumber) && TextUtils.equals(vcardEntity.getUserId(), mSavedUserId)) {
                final Intent intent = new Intent(this, FaceLoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                // mVcardEntity is already set above, so setUserIcon(phone) can compare its userId
                // with the saved one and show the saved portrait.
                setUserIcon(mobile);//显示新账号头像
                if (mPasswordLayout.getVisibility() != View.VISIBLE) {
                    Intent intent = new Intent(LoginActivity.this, InputPasswordLoginActivity.class);
                    intent.putExtra(EventUtils.EXTRA_PERSONAL_PHONE, mobile);
                    intent.putExtra(EventUtils.EXTRA_USER_ID, vcardEntity.getUserId());
                    startActivity(intent);
                } else {
                    // autoLogin is true only when login() started the lookup. The login then
                    // continues under the same captcha rule login() applies; otherwise only the
                    // keyboard may be shown.
                    if (autoLogin) {
                        if (mNeedVerifyCode) {
                            loadCodeView();
                        } else {
                            loginImpl(1);
                        }
                    } else if (mShowInputMethod) {
                        showInputMethod();
                    }
                }
            }
        } else {
            // For an inactive vCard, activation is started through VerifyPhoneNumberActivity with
            // the number, the userId and the activate flag.
            Intent intent = new Intent(this, VerifyPhoneNumberActivity.class);
            intent.putExtra(EventUtils.EXTRA_PERSONAL_PHONE, mobile);
            intent.putExtra(EventUtils.EXTRA_USER_ID, vcardEntity.getUserId());
            intent.putExtra(EventUtils.EXTRA_TO_ACTIVATE_USER, true);
            startActivity(intent);
        }
    }

    /**
     * Rebuilds the screen for the current mode. It is called from onCreate and changeLoginType,
     * and every listener is attached again because setContentView replaces all views.
     */
    private void init() {
        mHandler.removeMessages(0);

        // -1 here means the intent carried no mode, so LoginUtils chooses the default.
        if (mLoginType == -1) {
            mLoginType = LoginUtils.getLoginType(this);
        }
        setContentView(mLoginType == 1 ? R.layout.login_phone : R.layout.login);

        findView();
        // When face login is enabled and a cookie exists, the saved account is not loaded, and
        // mAccount keeps the intent value, or null after a mode switch.
        if(!mFaceEnable || !CookieManagerWrapper.hasLoginCookie()) {
            // 显示上次登录的账号及头像
            if (mLoginType == 1) {
                mAccount = mSavedNumber;
                setUserIcon(mAccount);
            } else {
                mAccount = mSavedAccount;
                setUserIcon(mAccount, mSavedCompanyCode);
            }
        }
        // The account text is set before the watcher is attached below, so prefilling does not
        // clear mVcardEntity or the password. The cursor is then placed at the end.
        mAccountEdit.setText(mAccount);
        mAccountEdit.setSelection(mAccountEdit.getText().length());
        mLoginButton.setOnClickListener(this);
        mSuningOauthWebLogin.setOnClickListener(this);
        mSopOauthWebLogin.setOnClickListener(this);

        // Removing before adding keeps one watcher on each field however often init runs.
        mAccountEdit.removeTextChangedListener(mCompanyOrAccountChangedWatcher);
        mAccountEdit.addTextChangedListener(mCompanyOrAccountChangedWatcher);
        mAccountEdit.setOnClickListener(this);
        mPasswordEdit.removeTextChangedListener(mPasswordTextWatcher);
        mPasswordEdit.addTextChangedListener(mPasswordTextWatcher);
        mPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if (hasFocus) {
                    // 手机号登录时，密码框获得焦点后获取手机号对应的vCard
                    if (mLoginType == 1 && mOnFocusGetVcardEnabled) {
                        // Passing true for showKeyboard brings the keyboard back once the lookup's
                        // progress dialog has closed.
                        getVcardsByMobile(mAccountEdit.getText().toString(), false, true);
                    }
                }
            }
        });
        mPasswordEdit.setOnEditorActionListener(onEditorActionListener);
        mClearPassword.setOnClickListener(this);
        mShowPassword.setOnClickListener(this);
    }

    /**
     * 初始化《服务协议》和《隐私条款》
     */
    private void initAgreementTv() {
        // Formats the agreement sentence around the two link titles, then finds each title with
        // indexOf to place a ClickableSpan that opens BrowserActivity at the matching URL. Each
        // title must appear verbatim in the formatted text.
        final SpannableStringBuilder style = new SpannableStringBuilder();
        //设置文字
        final String the_service_agreement = getString(R.string.service_agreement);
        final String the_privacy_policy = getString(R.string.the_privacy_policy);
        final String clicking_on_the_next_step_means_you_have_read_and_agreed_in_format = getString(R.string.clicking_on_the_next_step_means_you_have_read_and_agreed_format, the_service_agreement, the_privacy_policy);
        style.append(clicking_on_the_next_step_means_you_have_read_and_agreed_in_format);
        //设置部分文字点击事件 1.服务协议
        final ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(final View widget) {
                final Intent intent = new Intent();
                intent.setClass(LoginActivity.this, BrowserActivity.class);
                intent.putExtra(EventUtils.EXTRA_LINK_URL, HttpConstants.SERVICE_PROTOCOL_URL);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull final TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.snim_linkable_text_color));//设置文字颜色
                ds.setUnderlineText(false);//去掉下划线
            }
        };
        //设置部分文字点击事件 2.隐私政策
        final ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(final View widget) {
                final Intent intent = new Intent();
                intent.setClass(LoginActivity.this, BrowserActivity.class);
                intent.putExtra(EventUtils.EXTRA_LINK_URL, HttpConstants.PRIVACY_POLICY_URL);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull final TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.snim_linkable_text_color));//设置文字颜色
                ds.setUnderlineText(false);//去掉下划线
            }
        };
        final int startSpan1 = clicking_on_the_next_step_means_you_have_read_and_agreed_in_format.indexOf(the_service_agreement);
        // For example, a title found at index 10 with length 6 gives a span from 10 to 16, with
        // the end exclusive.
        final int endSpan1 = startSpan1 + the_service_agreement.length();
        final int startSpan2 = clicking_on_the_next_step_means_you_have_read_and_agreed_in_format.indexOf(the_privacy_policy);
        final int endSpan2 = startSpan2 + the_privacy_policy.length();
        //给文字设置点击跳转
        style.setSpan(clickableSpan1, startSpan1, endSpan1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(clickableSpan2, startSpan2, endSpan2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAgreementTv.setText(style);
        // LinkMovementMethod is what makes the spans receive taps, and the transparent highlight
        // hides the pressed-state background.
        mAgreementTv.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
        mAgreementTv.setText(style);
        mAgreementTv.setHighlightColor(getResources().getColor(R.color.snim_transparent));
    }
    private void loadCodeView() {
        // Each call makes a fresh id and requests a ticket for it. The ticket arrives in mHandler
        // case 438, whose captcha result triggers loginImpl(1).
        mUuid = UUID.randomUUID().toString();
        ThreadPoolManager.execute(new GetVerifyCodeTicketRunnable(mHandler,
                mUuid));
    }

    /**
     * Hides the keyboard and captures the inputs, then validates in this order: company (mode 2),
     * account, phone format (mode 1), password, network, and no other login in progress. The first
     * failure stops with a toast or a warning log.
     */
    private void login() {
        final InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPasswordEdit.getWindowToken(), 0);

        mAccount = mAccountEdit.getText().toString();
        if (mAccount != null) {
            mAccount = mAccount.trim();
        }
        mPassword = mPasswordEdit.getText().toString();
        // 尝试登陆
        if (mLoginType == 2) {
            // Only the company and account are trimmed; the password is sent exactly as typed.
            mCompany = mCompanyEdit.getText().toString().trim();// 公司简称
            if (TextUtils.isEmpty(mCompany)) {
                Toast.makeText(this, R.string.enter_company_abbreviation, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (TextUtils.isEmpty(mAccount)) {
            Toast.makeText(this,
                    mLoginType == 1 ? R.string.login_username_hint
                            : R.string.enter_work_number, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mLoginType == 1 && !PatternUtils.isLegalRegisterMobile(mAccount)) {
            Toast.makeText(this, R.string.the_mobile_number_is_wrong_please_reinput,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mPassword)) {
            Toast.makeText(this, R.string.enter_password, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetworkStateReceiver.checkNetStatus(getApplicationContext(), true)) {
            LogX.w(TAG, "login() ---- Network is not OK. ABORT");
            return;
        }
        if (SnApp.getApplication().isLoginInProcess()) {
            LogX.w(TAG, "login() ---- Another login in process. ABORT");
            return;
        }
        if (mLoginType == 1) {
            // 尝试获取VCard
            if (mVcardEntity == null) {
                // Without a resolved vCard, phone mode hands over to a lookup with autoLogin set.
                // handleVcardEntity then continues the login once the vCard arrives.
                getVcardsByMobile(mAccount, true, false);
                return;
            }
        }
        // If the last failure asked for a verify code, a captcha ticket is fetched first, and its
        // result starts loginImpl(1).
        if (mNeedVerifyCode) {
            loadCodeView();
        } else {
            loginImpl(1);
        }
    }
    /**
     * Locks the inputs and the focus lookup, shows the logging-in dialog, and rebinds the protocol
     * engine with a LoginRunnable that reports to mLoginHandler.
     */
    private void loginImpl(final int loginWay) {
        mLoginWay = loginWay;
        setViewsOperable(false);
        mOnFocusGetVcardEnabled = false;

        // An existing dialog is reused, so a retry from the captcha callback does not stack
        // dialogs.
        if (mDialog == null) {
            mDialog = ProgressBarDialogFragment.getInstance(this);
            mDialog.setMessage(R.string.login_status_logging_in);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            // Cancelling the dialog, which only the back key can do because outside touches are
            // ignored, cancels the login task and exits the whole application rather than just
            // this screen.
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(final DialogInterface dialog) {
                    SnApp.getApplication().cancelLoginTask();
                    finish();
                    SnApp.getApplication().exit();
                }
            });
            mDialog.show(getFragmentManager(), null);
        }
        // Ways other than 1 carry no credentials. Way 1 sends getUserName(), the password, and the
        // current captcha code with its id.
        if (loginWay != 1) {// 以其他方式登录
            SnApp.getApplication().rebindProtocolEngine(
                    new LoginUtils.LoginRunnable(mLoginHandler, loginWay));
        } else {
            SnApp.getApplication().rebindProtocolEngine(
                    new LoginUtils.LoginRunnable(mLoginHandler, getUserName(), mPassword, mCode, mUuid));
        }
    }

    /**
     * Resets the passport-expired flag, then logs in without a password only when
     * Daemon.shouldLogin agrees. It is reached from the login-success event with way 5 and from
     * mHandler case 607 with way 3.
     */
    private void noPasswordLogin(final int loginWay) {
        ProtocolEngine.getInstance().setPassportExpired(false);
        if (!Daemon.shouldLogin()) {
            return;
        }
        loginImpl(loginWay);
    }

    /**
     * 手机号冲突
     */
    private void onMobileConflict(final PassportLoginEntity loginEntity) {
        // Offers to verify the conflicting number or to change the phone number. Both pass the
        // composed login user and the current password, and only verification also passes the
        // conflicting number.
        final String mobile = loginEntity.getConflictMobile();// 冲突的手机号

        new CustomDialogFragment.TwoButtonsBuilder(this).setMessage(loginEntity.getMessage())
                .setNegativeButton(R.string.verify_phone_number, new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) { // 手机号码验证
                        final Intent intent =
                                new Intent(LoginActivity.this, VerifyPhoneNumberForLoginActivity.class);
                        final String loginAccount = LoginUtils.composeUser(
                                LoginActivity.this.mAccount, LoginActivity.this.mCompany);
                        intent.putExtra(EventUtils.EXTRA_LOGIN_USER, loginAccount);
                        intent.putExtra(EventUtils.EXTRA_PASSWORD,
                                LoginActivity.this.mPassword);
                        intent.putExtra(EventUtils.EXTRA_VERIFY_PHONE_NUMBER, mobile);
                        startActivity(intent);
                    }
                }).setPositiveButton(R.string.modify_phone_number, new View.OnClickListener() {
            @Override
            public void onClick(final View view) { // 修改手机号码
                final Intent intent =
                        new Intent(LoginActivity.this, ChangePhoneNumberActivity.class);
                final String loginAccount = LoginUtils.composeUser(
                        LoginActivity.this.mAccount, LoginActivity.this.mCompany);
                intent.putExtra(EventUtils.EXTRA_LOGIN_USER, loginAccount);
                intent.putExtra(EventUtils.EXTRA_PASSWORD, LoginActivity.this.mPassword);
                startActivity(intent);
            }
        }).create().show(getFragmentManager(), null);
    }

    /**
     * 账号已离职
     */
    private void onNeedResetPassword(final PassportLoginEntity loginEntity) {
        final String msg = loginEntity.getMessage();
        final String content = getString(R.string.format_passport_error_leave_company, msg);
        // The server message is located inside the formatted text and coloured. For example, a
        // message of length 8 found at index 5 gets a span from 5 to 13.
        final int idx = content.indexOf(msg);
        final SpannableString ss = new SpannableString(content);
        final ForegroundColorSpan span =
                new ForegroundColorSpan(getResources().getColor(R.color.snim_theme_color));
        ss.setSpan(span, idx, idx + msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        new CustomDialogFragment.TwoButtonsBuilder(this).setMessage(ss).setNegativeButton(R.string.no_thanks, null)
                .setPositiveButton(R.string.set_password, new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        final Intent intent =
                                new Intent(LoginActivity.this, BrowserActivity.class);
                        intent.putExtra(EventUtils.EXTRA_LINK_URL, HttpConstants.URL_RESET_PASSWORD);
                        startActivity(intent);
                    }
                }).create().show(getFragmentManager(), null);
    }
    /**
     * Shows the default logo when no portrait id is found for the uid. Otherwise it loads the
     * 120x120 permanent portrait, with the logo passed as both the success and the default
     * drawable.
     */
    private void setIcon(final String uid) {
        final String staffPortraitId = SessionTool.getStaffPortraitId(uid);
        if (TextUtils.isEmpty(staffPortraitId)) {
            mUserIcon.setImageResource(R.drawable.douya_logo);
        } else {
            final Drawable success = getResources().getDrawable(R.drawable.douya_logo);
            final Drawable defaultDrawable = getResources().getDrawable(R.drawable.douya_logo);
            PictureDisplayer.displayPortrait(mUserIcon, staffPortraitId, "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, success, defaultDrawable, null);
        }
    }
    private void setUserIcon(final String account, final String company) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(company)) {
            mUserIcon.setImageResource(R.drawable.douya_logo);
            return;
        }
        // Only an exact match with both the saved account and the saved company uses the current
        // account's uid; any other pair passes null.
        setIcon(TextUtils.equals(account, mSavedAccount) && TextUtils.equals(company, mSavedCompanyCode) ? LoginAccountManager.getAccount().getUid() : null);
    }
    private void setUserIcon(final String phone) {
        if (TextUtils.isEmpty(phone)) {
            mUserIcon.setImageResource(R.drawable.douya_logo);
            return;
        }
        // A phone match also needs the resolved vCard's userId to equal the saved one, so before a
        // lookup completes even the saved number passes null.
        setIcon(TextUtils.equals(phone, mSavedNumber) && mVcardEntity != null && TextUtils.equals(mVcardEntity.getUserId(), mSavedUserId) ? LoginAccountManager.getAccount().getUid() : null);
    }

    /**
     * 设置账号、密码输入框是否可编辑以及登录按钮是否可点击
     *
     * @param isOperable 为false时不可操作
     */
    private void setViewsOperable(final boolean isOperable) {
        // Called with false by loginImpl, and with true by mLoginHandler cases 201, 203 and 204.
        mAccountEdit.setEnabled(isOperable);
        mPasswordEdit.setEnabled(isOperable);
        mLoginButton.setClickable(isOperable);
    }

    private void showInputMethod() {
        // Posted on a new Handler created on the calling thread. When it runs it gives up if the
        // activity is finishing, the service is missing or no view has focus.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                final InputMethodManager inputMethodManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager == null) {
                    return;
                }
                final View focus = getCurrentFocus();
                if (focus == null) {
                    return;
                }
                inputMethodManager.showSoftInput(focus, 0);
            }
        }, SHOW_INPUT_METHOD_DELAY);
    }

    /**
     * Shown for mHandler case 716. It cannot be dismissed except through its only button, which
     * reopens the password prompt.
     */
    private void showPasswordErrDialog(final int msgId) {
        final CustomDialogFragment dialogFragment =
                new CustomDialogFragment.SingleButtonBuilder(this).setTitle(msgId)
                        .setNegativeButton(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                verifyPassword(R.string.enter_password_to_confirm_identity);
                            }
                        }).create();
        dialogFragment.setCancelable(false);
        dialogFragment.show(getFragmentManager(), null);
    }

    /**
     * 打开网页登录
     */
    private void startWebLogin(final String url) {
        // All stored cookies are removed before the web login page opens in BrowserActivity with
        // its title bar hidden.
        CookieManagerWrapper.removeAllCookies();
        final Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra(EventUtils.EXTRA_LINK_URL, url);
        intent.putExtra(EventUtils.EXTRA_HIDE_TITLE_LAYOUT, true);
        startActivity(intent);
    }

    private void verifyPassword(final String password) {
        showProgressDialog(R.string.loading_wait_dialog);
        // Checks the given password against the current account's uid on a pool thread. The
        // outcome reaches mHandler, where case 716 reopens the prompt.
        ThreadPoolManager.execute(new VerifyPasswordRunnable(mHandler, mLoginAccount.getUid(),
                password));
    }

    /**
     * The prompt cannot be cancelled by back or outside touch. A non-empty entry is stored in
     * mPassword, which face enrolment in case 715 later sends along with the captured face.
     */
    private void verifyPassword(final int titleId) {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.verify_password_view, null);
        final CustomDialogFragment dialogFragment =
                new CustomDialogFragment.TwoButtonsBuilder(this).setTitle(titleId)
                        .setCustomContentView(contentView)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                final EditText setPasswordEdit = (EditText) contentView.findViewById(R.id.input);
                                mPassword = setPasswordEdit.getText().toString();
                                if (TextUtils.isEmpty(mPassword)) {
                                    Toast.makeText(LoginActivity.this, R.string.enter_password,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    verifyPassword(mPassword);
                                }
                            }
                        }).create();
        dialogFragment.setCancelable(false);
        dialogFragment.show(getFragmentManager(), null);
    }

    /**
     * 登录页面各事件的eventbus
     */
    public class EventBusHandler {

        /**
         * Created only inside this activity. It is registered in onCreate and unregistered in
         * onDestroy.
         */
        private EventBusHandler() {
        }

        /**
         * 登陆成功后处理，触发不带输入密码的登陆
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onLoginSuccessEvent(final UiEvents.LoginSuccessEvent successEvent) {
            // A null event only shows an error toast; any other event starts the password-less
            // login with way 5.
            if (successEvent == null) {
                Toast.makeText(LoginActivity.this, R.string.login_state_error, Toast.LENGTH_LONG).show();
            } else {
                noPasswordLogin(5);
            }
        }

        /**
         * 版本检测
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onVersionCheckEvent(final UiEvents.VersionCheckEvent event) {
            // Result 1 prompts at most once per newest version. For example, if version A is
            // stored and the entity reports B, B is stored and the dialog is shown; a later result
            // 1 for B shows nothing once the remind flag is set.
            final int resultCode = event.getResultCode();
            if (resultCode == 1) {
                final String versionCode =
                        mPreferences.getString("version_check_newest_version_code", null);
                final ClientVersionCheckEntity entity = event.getEntity();
                if (TextUtils.equals(versionCode, entity.getOfficialVersionEntity()
                        .getVersionNo())) {
                    // 该版本尚未提示过时，则提示一次
                    if (!mPreferences.getBoolean("version_check_newest_version_code_remind", false)) {
                        // The remind flag is written only when showUpdateDialog returns true.
                        if (AppVersionManager.showUpdateDialog(LoginActivity.this, entity)) {
                            // 如果进入提示环节，则标记为已提示过
                            mPreferences.edit()
                                    .putBoolean("version_check_newest_version_code_remind", true)
                                    .apply();
                        }
                    }
                } else {
                    // 之前未提示过该最新版本
                    final SharedPreferences.Editor editor = mPreferences.edit();
                    // The new version number and the optional remind flag are written in a single
                    // apply.
                    editor.putString("version_check_newest_version_code", entity
                            .getOfficialVersionEntity().getVersionNo());
                    if (AppVersionManager.showUpdateDialog(LoginActivity.this, entity)) {
                        // 如果进入提示环节，则标记为已提示过
                        editor.putBoolean("version_check_newest_version_code_remind", true);
                    }
                    editor.apply();
                }
            } else if (resultCode == 2) {
                final ClientVersionCheckEntity entity = event.getEntity();
                // Removing the remind flag means a later result 1 for the same version shows the
                // dialog again. Result 2 always shows it.
                mPreferences.edit()
                        .putString("version_check_newest_version_code",
                                entity.getOfficialVersionEntity().getVersionNo())
                        .remove("version_check_newest_version_code_remind").apply();
                AppVersionManager.showUpdateDialog(LoginActivity.this, entity);
            }
        }
    }
    /**
     * 登录页面各回调消息的handler
     */
    public class ActivityHandler extends Handler {

        /**
         * Created only inside this activity, as mHandler.
         */
        private ActivityHandler() {
        }

        @Override
        public void handleMessage(final Message msg) {
            // A finishing activity ignores every message, and the progress dialog is then not
            // dismissed.
            if (isFinishing()) {
                return;
            }

            dismissProgressDialog();

            switch (msg.what) {
                case 100:
                    Toast.makeText(LoginActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case 115:
                    Toast.makeText(LoginActivity.this, R.string.internal_server_error, Toast.LENGTH_SHORT).show();
                    break;
                case 608:
                case 609:
                case 611:
                    // Shows the text carried in msg.obj, or a generic face-registration failure
                    // message when it is null.
                    Toast.makeText(LoginActivity.this, msg.obj == null ? getString(R.string.face_register_fail) : (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 674:
                    Toast.makeText(SnApp.getAppContext(), R.string.service_busy_temporarily_closed,
                            Toast.LENGTH_SHORT).show();
                    break;
                // Requests a new captcha ticket with a fresh id through loadCodeView.
                case 439:
                    LoginActivity.this.loadCodeView();
                    break;
                case 624: // 账户已被锁定
                    Toast.makeText(LoginActivity.this, R.string.passport_error_account_is_locked,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 607:
                    // Starts the password-less login with way 3, subject to Daemon.shouldLogin.
                    noPasswordLogin(3);
                    break;
                case 438: {
                    // 获取到验证码ticket后，弹出图形验证码
                    final GetVerifyCodeTicketEntity verifyCodeTicketEntity = (GetVerifyCodeTicketEntity) msg.obj;
                    // A missing ticket entity ends handling with no message.
                    if (verifyCodeTicketEntity == null) {
                        return;
                    }
                    SnCaptchaApp.getInstance()
                            .setDialogTextView(getString(R.string.on_loading),
                                    getString(R.string.image_verifycode));
                    // The captcha is initialised with the ticket, two zero arguments and the
                    // lower-cased server type name.
                    SnCaptchaApp
                            .getInstance()
                            .init(LoginActivity.this,
                                    verifyCodeTicketEntity.getVerifyCodeTicket(),
                                    0, 0,
                                    String.valueOf(BuildProperties.SERVER_TYPE).toLowerCase());
                    SnCaptchaApp.getInstance().setSnListener(new SnCaptchaApp.SnListener() {
                        @Override
                        public void snGetDialogResult(final String value) {
                            // Only a non-empty value replaces mCode. loginImpl(1) runs in every
                            // case, and with an empty value it reuses any earlier code.
                            if (!TextUtils.isEmpty(value)) {
                                mCode = value;
                            }
                            loginImpl(1);// 登陆
                        }
                        @Override
                        public void snDialogSuccess() {
                        }

                        @Override
                        public void snDialogReady() {
                        }

                        @Override
                        public void snDialogOnError() {
                        }

                        @Override
                        public void snDialogClose() {

                        }

                        @Override
                        public void snCancelDialog() {
                        }
                    });
                    break;
                }
                case 716://密码有误
                    showPasswordErrDialog(R.string.password_error_input_again);
                    break;
                case 715: //人脸信息采集
                    // Face collection uses the saved account. A captured bitmap is sent with the
                    // current uid and mPassword to UpdateRecognitionRunnable, which reports back
                    // to this handler.
                    FaceDetectManager.getInstance().faceCollection(LoginActivity.this, mSavedAccount, 1, new CollectionCallback() {
                        @Override
                        public void submitLog(final String s) {
                            LogX.customData4FaceDetect(s);
                        }

                        @Override
                        public void onCollectionSuccess(final Bitmap bitmap) {
                            if (null == bitmap) {
                                Toast.makeText(LoginActivity.this, R.string.face_info_get_fail, Toast.LENGTH_SHORT).show();
                            } else {
                                showProgressDialog(R.string.face_registering);
                                ThreadPoolManager.execute(new UpdateRecognitionRunnable(mHandler, mLoginAccount.getUid(), mPassword, bitmap, 0));
                            }
                        }

                        @Override
                        public void onCollectionFail() {
                            Toast.makeText(LoginActivity.this, R.string.face_info_get_fail, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void exit() {
                            Toast.makeText(LoginActivity.this, R.string.face_info_get_fail, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void cameraOpenFail() {
                            Toast.makeText(LoginActivity.this, R.string.camera_open_fail, Toast.LENGTH_SHORT).show();
                        }

                    });
                    break;
                case 1028:
                    Toast.makeText(LoginActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    // After a lookup error, re-enabling lets the next focus on the password field
                    // retry the lookup.
                    mOnFocusGetVcardEnabled = true;
                    break;
                case 1030:
                    mOnFocusGetVcardEnabled = true;
                    final GetVCardsByMobileEntity result = (GetVCardsByMobileEntity) msg.obj;
                    // arg1 of 1 marks a lookup started by login(), and any other value means no
                    // auto-login.
                    final boolean autoLogin = msg.arg1 == 1 ? true : false;

                    final ArrayList<VcardEntity> vcardEntities = result.getVcardEntities();
                    // An empty or missing list gives the same not-registered toast as case 1029.
                    // One vCard is routed in place, and several go to account selection.
                    if (vcardEntities == null || vcardEntities.isEmpty()) {
                        Toast.makeText(LoginActivity.this, R.string.phone_number_not_registered_please_contact_douya_team, Toast.LENGTH_SHORT).show();
                        return;
                    } else if (vcardEntities.size() == 1) {
                        handleVcardEntity(vcardEntities.get(0), autoLogin);
                    } else {
                        handleVcardEntities(vcardEntities);
                    }
                    break;
                case 1029:
                    Toast.makeText(LoginActivity.this, R.string.phone_number_not_registered_please_contact_douya_team, Toast.LENGTH_SHORT).show();
                    mOnFocusGetVcardEnabled = true;
                    break;
                default:
                    break;
            }
        }
    }

}

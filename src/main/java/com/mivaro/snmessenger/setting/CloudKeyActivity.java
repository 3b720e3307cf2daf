/*
 * Runs a cloud token screen that binds this device to a token, shows the current six-digit code,
 * and unbinds it. In normal mode, init calls setState, which starts a bind check on the thread
 * pool. Each business runnable reports back through mHandler (207 check, 208 bind, 206 SMS code,
 * 209 unbind), and changeUiState then shows one content layout. mCloudKeyEntity holds the seed,
 * token and clock difference; the code generator and the clock read it, and the save methods
 * update and persist it. The close item in the menu opens a second instance of this screen in
 * close mode with request 1077, and a successful unbind returns result 1212 to it.
 */
package com.mivaro.snmessenger.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.CloudKeyInfoEntity;
import com.mivaro.imengine.entity.http.CloudTokenBindCheckEntity;
import com.mivaro.imengine.entity.http.CloudTokenSendSmsCodeEntity;
import com.mivaro.imengine.entity.http.CloudTokenUnbindEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.http.util.CloudKeyUtils;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.CloudTokenBindCheckRunnable;
import com.mivaro.snmessenger.businessunit.CloudTokenBindRunnable;
import com.mivaro.snmessenger.businessunit.CloudTokenSendSmsCodeRunnable;
import com.mivaro.snmessenger.businessunit.CloudTokenUnbindRunnable;
import com.mivaro.snmessenger.widget.CommonMenuPopupWindow;
import com.mivaro.snmessenger.widget.PopMenuItem;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 云密令绑定、解绑界面
 * 在云密令生成界面更多中选择关闭云密令时，传递参数mode=MODE_CLOSE
 */
public class CloudKeyActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Intent extra that init reads to choose the mode; the popup's close item sets it to
     * MODE_CLOSE.
     */
    private static final String EXTRA_MODE = "mode";

    /**
     * In normal mode the bind state is checked on start; in close mode init goes straight to the
     * unbind form and skips that check.
     */
    private static final int MODE_NORMAL = 0;
    private static final int MODE_CLOSE = 1;


    private TextView mTitle;
    private LinearLayout mNoValidTelephone;
    private LinearLayout mBindLayout;
    private LinearLayout mShowCloudkeyLayout;
    private LinearLayout mLoadFailLayout;
    /**
     * Title-bar action view; showBindLayout, showUnbindLayout and showCloudkeyLayout each replace
     * its text, visibility and click listener.
     */
    private TextView mMore;
    /**
     * Button whose click runs syncClock again on demand.
     */
    private Button mTimeAdjust;

    /**
     * Not looked up in init; showBindLayout and showUnbindLayout assign it and attach a watcher,
     * and openCloudkey and closeCloudkey read the typed code from it.
     */
    private EditText mCodeEdit;
    private Button mFetchVeryifyCode;
    private Button mOpenCloudkey;
    private Button mCloseCloudkey;

    private ProgressBar mProgressBar;
    private TextView mProgressHint;


    /**
     * Two-item menu built in initPopupWindow; only the title-bar action set by showCloudkeyLayout
     * opens it.
     */
    private CommonMenuPopupWindow mPopupWindow;

    private static final String TAG = CloudKeyActivity.class.getSimpleName();
    /**
     * Instance used only for genGxtCode in updateCode.
     */
    private CloudKeyUtils mCloudKeyUtils;
    /**
     * Loaded once in init and shared by every code, clock and save method; the save methods change
     * it in place and then persist it.
     */
    private CloudKeyInfoEntity mCloudKeyEntity;

    /**
     * 更新进度条的计时器
     * 倒计时起点为30s
     * 步长为1s
     */
    private final static long UPDATE_CODE_MILLIS_IN_FUTURE = TimeUnit.SECONDS.toSeconds(30) * 1000;
    /**
     * Tick length of 1000 ms, shared by both timers; onTick divides by it to get whole seconds,
     * e.g. 14500 / 1000 = 14.
     */
    private final static long COUNT_DOWN_INTERVAL = TimeUnit.SECONDS.toSeconds(1) * 1000;

    /**
     * Drives the 30-second code cycle: each tick refreshes the progress hint, and finishing calls
     * scheduleUpdateCode, which makes a new code and restarts this timer, so it repeats until
     * cancelled.
     */
    private CountDownTimer mUpdateCodeTimer = new CountDownTimer(UPDATE_CODE_MILLIS_IN_FUTURE,
            COUNT_DOWN_INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {
            updateProgress(millisUntilFinished / COUNT_DOWN_INTERVAL);
        }

        @Override
        public void onFinish() {
            scheduleUpdateCode();
        }
    };

    /**
     * 获取验证码倒计时
     * 倒计时起点为60s
     * 步长为1s
     */
    private final static long FECTCH_VERIFY_CODE_MILLIS_IN_FUTURE = TimeUnit.MINUTES.toSeconds(1) * 1000;
    /**
     * 60-second lockout on the fetch button, 60 * 1000 = 60000 ms; started only when message 206
     * reports success.
     */
    private CountDownTimer mFetchVerifyCodeTimer = new CountDownTimer(FECTCH_VERIFY_CODE_MILLIS_IN_FUTURE,
            COUNT_DOWN_INTERVAL) {

        // Produces the label followed by the seconds left in parentheses.
        private static final String FETCH_VERIFY_CODE_FORMAT = "%s(%s)";

        @Override
        public void onTick(long millisUntilFinished) {

            // Set on every tick so the button stays off for the whole countdown.
            mFetchVeryifyCode.setEnabled(false);
            Resources resources = getResources();
            String reobtainString = resources.getString(R.string.re_obtain);
            // For example, 45000 ms left gives the re-obtain label followed by (45).
            mFetchVeryifyCode.setText(String.format(FETCH_VERIFY_CODE_FORMAT,
                    reobtainString, millisUntilFinished / COUNT_DOWN_INTERVAL));

        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores its plain label when the minute is over.
            initVerifyCodeButton();
        }
    };

    /**
     * The date and time fields are refreshed once per second.
     */
    private static final long TOKEN_UPDATE_INTERVAL = TimeUnit.SECONDS.toSeconds(1) * 1000;
    private static final int POPUPWINDOW_X_OFFSET = 250;
    /**
     * Reposts itself on mHandler after each refresh, so the clock keeps ticking until
     * cancelTokenUpdate removes it.
     */
    private final Runnable mTokenUpdateRunnable = new Runnable() {

        @Override
        public void run() {
            updateTokenTime();
            mHandler.postDelayed(mTokenUpdateRunnable, TOKEN_UPDATE_INTERVAL);
        }
    };

    /**
     * 当前状态
     */
    private static final int STATE_UNKNOWN = -1;
    /**
     * 表示绑定状态, 0-未绑定
     */
    private static final int STATE_UNBIND = 0;
    /**
     * 表示绑定状态, 1-被其他设备绑定
     */
    private static final int STATE_BIND_ON_OTHER_DEVICE = 1;
    /**
     * 表示绑定状态, 2-被当前设备绑定
     */
    private static final int STATE_BIND_ON_CURRENT_DEVICE = 2;


    /**
     * Set in init from the intent; message 209 reads it to choose between finishing with a result
     * and staying on the bind form.
     */
    private int mMode = MODE_NORMAL;

    /**
     * Handles the results posted by the business runnables, keyed by msg.what, with msg.obj cast
     * to the matching entity. A null obj is treated as a failed request.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Results that arrive after finish() are dropped, so no toast or view update happens
            // on a closing screen.
            boolean isFinishing = isFinishing();
            if (isFinishing) {
                return;
            }

            switch (msg.what) {
                // 绑定状态查询结果
                case 207:

                    CloudTokenBindCheckEntity cloudTokenBindCheck = (CloudTokenBindCheckEntity) msg.obj;

                    // Dismisses the dialog that setState opened and clears the field, so the next
                    // setState call shows a fresh one.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }

                    int state;

                    // A missing response maps to STATE_UNKNOWN; changeUiState then decides from
                    // the locally stored seed and token.
                    if (cloudTokenBindCheck == null) {
                        state = STATE_UNKNOWN;
                    } else {
                        state = cloudTokenBindCheck.getState();
                    }

                    changeUiState(state);
                    break;

                // 绑定结果
                case 208:

                    CloudKeyInfoEntity cloudKeyInfo = (CloudKeyInfoEntity) msg.obj;
                    // On no response, the open button is re-enabled so the user can retry with the
                    // same code.
                    if (cloudKeyInfo == null) {
                        mOpenCloudkey.setEnabled(true);
                        return;
                    }

                    //保存服务器返回的seed
                    saveCloudKeyInfo(cloudKeyInfo.getSeed(), cloudKeyInfo.getToken());

                    // Seed and token have already been saved before success is checked, so a
                    // failed response also replaces the stored values with whatever it carries.
                    String prompt;
                    if (cloudKeyInfo.isSuccess()) {
                        prompt = getResources().getString(R.string.bind_success);
                        changeUiState(STATE_BIND_ON_CURRENT_DEVICE);
                    } else {
                        prompt = cloudKeyInfo.getMessage();
                        // The flag is updated only on failure. The text watcher on the code field
                        // also checks it, so the button stays off on later edits.
                        mCodeErrorTimesExhausted = cloudKeyInfo.isCodeErrorTimesExhausted();
                    }

                    if (!TextUtils.isEmpty(prompt)) {
                        Toast.makeText(getApplicationContext(), prompt, Toast.LENGTH_SHORT).show();
                    }

                    // On failure, the button is re-enabled unless the server reported that no
                    // attempts remain.
                    mOpenCloudkey.setEnabled(!mCodeErrorTimesExhausted);

                    break;

                // 发送短信验证码结果
                case 206:

                    CloudTokenSendSmsCodeEntity cloudSendSmsCodeEntity = (CloudTokenSendSmsCodeEntity) msg.obj;

                    if (cloudSendSmsCodeEntity == null) {
                        return;
                    }

                    String resultCode = cloudSendSmsCodeEntity.getCode();

                    // Code "0" means the SMS was sent; the flag is cleared and the 60-second
                    // lockout starts.
                    if ("0".equals(resultCode)) {

                        //成功
                        mCodeErrorTimesExhausted = false;
                        mFetchVerifyCodeTimer.start();
                    } else {

                        // With code "01001" the button is disabled without a countdown. It stays
                        // off until initVerifyCodeButton runs again from changeUiState,
                        // showBindLayout or showUnbindLayout.
                        if ("01001".equals(resultCode)) {
                            //错误次数已耗尽
                            disableVerifyCodeButton();
                        }

                        // Any non-zero code shows the server's message.
                        String smsPrompt = cloudSendSmsCodeEntity.getMessage();
                        Toast.makeText(getApplicationContext(), smsPrompt, Toast.LENGTH_SHORT).show();
                    }


                    break;

                // 解绑结果
                case 209:

                    CloudTokenUnbindEntity cloudUnbindEntity = (CloudTokenUnbindEntity) msg.obj;
                    // On no response, the close button is re-enabled so the user can retry.
                    if (cloudUnbindEntity == null) {

                        mCloseCloudkey.setEnabled(true);
                        return;
                    }

                    String code = cloudUnbindEntity.getCode();

                    String tmpPrompt;

                    if ("0".equals(code)) {
                        //成功
                        tmpPrompt = getResources().getString(R.string.unbind_success);

                        // 1212 must match the check in onActivityResult for request 1077; the
                        // launching screen then switches to its unbind state. In both modes the
                        // local seed and token are emptied; in normal mode the screen stays here
                        // and shows the bind form.
                        clearCloudKeyInfo();
                        if (mMode == MODE_CLOSE) {
                            //返回解绑结果
                            setResult(1212);
                            finish();
                        } else {
                            changeUiState(STATE_UNBIND);
                        }
                    } else {
                        tmpPrompt = cloudUnbindEntity.getMessage();
                        //重试已耗尽
                        mCodeErrorTimesExhausted = "1103".equals(code);
                    }

                    if (!TextUtils.isEmpty(tmpPrompt)) {
                        Toast.makeText(getApplicationContext(), tmpPrompt, Toast.LENGTH_SHORT).show();
                    }

                    // The button stays disabled after success as well as after an exhausted
                    // failure.
                    mCloseCloudkey.setEnabled(!mCodeErrorTimesExhausted);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Non-null only between setState showing the loading dialog and message 207 dismissing it.
     */
    private ProgressBarDialogFragment mProgressDialog = null;
    /**
     * Shared by the bind, unbind and SMS results and by both text watchers. It is reset by
     * showBindLayout, showUnbindLayout and a successful SMS send.
     */
    private boolean mCodeErrorTimesExhausted = false;
    /**
     * Set in onDestroy and checked by syncClock's onPostExecute, which can run after the screen is
     * gone.
     */
    private boolean mDestroyed = false;

    /**
     * Persists an empty seed and token. On a later check, changeUiState treats empty values as
     * needing a retry or an unbind.
     */
    private void clearCloudKeyInfo() {
        saveCloudKeyInfo("", "");
    }

    /**
     * Unlike initVerifyCodeButton, this leaves the button disabled while restoring its plain
     * label.
     */
    private void disableVerifyCodeButton() {
        mFetchVeryifyCode.setEnabled(false);
        Resources resources = getResources();
        String label = resources.getString(R.string.get_verification_code);
        mFetchVeryifyCode.setText(label);
    }

    /**
     * The outcome arrives on mHandler as message 206.
     */
    private void fetchVerifyCode() {

        ThreadPoolManager.execute(new CloudTokenSendSmsCodeRunnable(mHandler));
    }

    /**
     * The button stays disabled until message 209 re-enables it or the screen changes.
     */
    private void closeCloudkey() {

        mCloseCloudkey.setEnabled(false);
        String verifyCode = mCodeEdit.getText().toString();
        ThreadPoolManager.execute(new CloudTokenUnbindRunnable(mHandler, verifyCode));
    }

    private void scheduleTokenUpdate() {

        LogX.d(TAG, "scheduleTokenUpdate()");
        // Removing first keeps at most one pending clock refresh when this runs again.
        mHandler.removeCallbacks(mTokenUpdateRunnable);
        mHandler.postDelayed(mTokenUpdateRunnable, TOKEN_UPDATE_INTERVAL);
    }

    private void cancelTokenUpdate() {

        LogX.d(TAG, "cancelTokenUpdate()");
        mHandler.removeCallbacks(mTokenUpdateRunnable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cloudkey_layout);

        // init creates the views and may start the async bind check. The popup built next exists
        // before any handler message is processed, because those messages run only after onCreate
        // returns.
        init();

        initPopupWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops both timers and the clock runnable so none of their callbacks touch the views
        // after destruction.
        mDestroyed = true;
        mUpdateCodeTimer.cancel();
        mFetchVerifyCodeTimer.cancel();

        cancelTokenUpdate();
    }

    private void init() {

        //back
        findViewById(R.id.back).setOnClickListener(this);
        //title
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(R.string.cloud_key);
        mMore = (TextView) findViewById(R.id.operation);

        //load cloud key info
        mCloudKeyEntity = CloudKeyUtils.loadCloudKeyInfoEntity();
        mCloudKeyUtils = new CloudKeyUtils();

        mBindLayout = (LinearLayout) findViewById(R.id.bind_layout);
        mNoValidTelephone = (LinearLayout) findViewById(R.id.no_valid_telephone_layout);
        mLoadFailLayout = (LinearLayout) findViewById(R.id.load_fail_layout);
        mShowCloudkeyLayout = (LinearLayout) findViewById(R.id.show_cloud_key_layout);

        //progress bar
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mProgressHint = (TextView) findViewById(R.id.progress_hint);

        mOpenCloudkey = (Button) findViewById(R.id.open_cloud_key);
        mCloseCloudkey = (Button) findViewById(R.id.close_cloud_key);

        mOpenCloudkey.setOnClickListener(this);
        mCloseCloudkey.setOnClickListener(this);

        mFetchVeryifyCode = (Button) findViewById(R.id.fetch_verify_code);
        mFetchVeryifyCode.setOnClickListener(this);

        mTimeAdjust = (Button) findViewById(R.id.adjust_time);
        mTimeAdjust.setOnClickListener(this);

        // A missing extra falls back to MODE_NORMAL.
        int mode = getIntent().getIntExtra(EXTRA_MODE, MODE_NORMAL);
        mMode = mode;

        switch (mode) {
            case MODE_NORMAL:

                //设置页面状态
                setState();
                break;

            case MODE_CLOSE:
                //关闭云密令
                hideAllContentLayout();

                TextView hint = (TextView) findViewById(R.id.hint_change_device);
                TextView bindHint = (TextView) findViewById(R.id.bind_hint);

                hint.setVisibility(View.GONE);
                bindHint.setText(getResources().getString(R.string.verify_code_send_to_company_telephone));
                bindHint.setVisibility(View.VISIBLE);
                showUnbindLayout();

                break;
        }
    }

    /**
     * Shows the non-cancellable loading dialog once, unless one is already up, and starts the bind
     * check. The retry link in the load-fail layout also calls this. The result comes back as
     * message 207.
     */
    private void setState() {

        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.loading_wait_dialog);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }

        ThreadPoolManager.execute(new CloudTokenBindCheckRunnable(mHandler));
    }

    /**
     * 初始化PopupWindow
     */
    private void initPopupWindow() {

        // These three arrays run in parallel: index i of each describes the same menu item.
        int[] popResIcons = {R.string.ttf_delete_solid, R.string.ttf_help_solid};
        int[] titleColors = {R.color.snim_indicate_icon_azure_color, R.color.snim_indicate_icon_sky_blue_color};
        int[] popStringTitleIds = {R.string.close_cloud_key, R.string.help};

        List<PopMenuItem> listData = new ArrayList<PopMenuItem>();

        // Must match the length of the three arrays above.
        final int POP_ITEM_COUNT = 2;
        for (int i = 0; i < POP_ITEM_COUNT; i++) {
            PopMenuItem menuItem = new PopMenuItem(popResIcons[i], popStringTitleIds[i]);
            menuItem.setIconColor(titleColors[i]);
            listData.add(menuItem);
        }

        mPopupWindow = new CommonMenuPopupWindow(this, listData);
        mPopupWindow.setBackground(R.drawable.pop_menu_right_bg);
        mPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item id is compared with the title string resources given to the menu items.
                switch ((int) id) {
                    case R.string.help:
                        Intent intent = new Intent(CloudKeyActivity.this, CloudKeyHelpActivity.class);
                        startActivity(intent);
                        break;

                    // Opens another instance of this screen in close mode; onActivityResult reacts
                    // when it returns 1212 for request 1077.
                    case R.string.close_cloud_key:
                        Intent i = new Intent(CloudKeyActivity.this, CloudKeyActivity.class);
                        i.putExtra(EXTRA_MODE, MODE_CLOSE);
                        startActivityForResult(i, 1077);
                        break;
                }
            }
        });
    }

    private SpannableString getLoadFailClickableSpan(TextView textView) {

        // The link colour is taken from the text view's link colours for its current drawable
        // state, with 0 as the fallback.
        final int color = textView.getLinkTextColors().getColorForState(textView.getDrawableState(), 0);

        SpannableString spanString;
        ClickableSpan span;

        // When logged in, the link reruns setState; otherwise it opens the wireless settings, and
        // a toast is shown if no activity can handle that intent.
        final boolean isLoginOK = SnApp.getApplication().isLoginOK();
        if (isLoginOK) {
            String loadFailLabel = getString(R.string.load_fail_and_retry);
            spanString = new SpannableString(loadFailLabel);
            span = new ClickableSpan() {

                @Override
                public void onClick(View view) {

                    setState();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(color);
                }
            };

        } else {
            final String loadFailLabel = getString(R.string.load_fail_and_check_network);
            spanString = new SpannableString(loadFailLabel);
            span = new ClickableSpan() {

                @Override
                public void onClick(View v) {

                    Intent settingsIntent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);

                    try {
                        startActivity(settingsIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(CloudKeyActivity.this, R.string.no_activity_matched, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(color);
                }
            };
        }

        // Only characters from index 5 to the end are clickable. For a 12-character label that is
        // indexes 5 to 11, and the first five characters stay plain.
        int spanStartIndex = 5;
        spanString.setSpan(span, spanStartIndex, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * Shows device time minus the stored difference. For example, a difference of 2000 ms puts the
     * displayed clock 2 s behind the device clock.
     */
    private void updateTokenTime() {

        Date timestamp = Calendar.getInstance().getTime();
        timestamp.setTime(timestamp.getTime() - mCloudKeyEntity.getTimeDifference());
        setTokenTime(timestamp);
    }

    /**
     * Enabled button with the plain get-code label; used whenever a countdown should no longer
     * apply.
     */
    private void initVerifyCodeButton() {

        mFetchVeryifyCode.setEnabled(true);
        Resources resources = getResources();
        String label = resources.getString(R.string.get_verification_code);
        mFetchVeryifyCode.setText(label);
    }

    /**
     * Prepares the bind form. With no staff record for the logged-in uid, it shows a toast and
     * closes the screen. With no business telephone, it shows only the no-telephone layout and
     * returns before the buttons are set up.
     */
    private void showBindLayout() {

        //获取联系人
        String uid = LoginAccountManager.getAccount().getUid();
        StaffBean staff = ContactStorage.getStaff(uid);
        if (staff == null) {
            Toast.makeText(getApplicationContext(), R.string.info_not_present, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        //获取电话号码
        String businessTelephone = staff.getBusinessTelephone();
        if (TextUtils.isEmpty(businessTelephone)) {

            mTitle.setText(getResources().getString(R.string.cloud_key));
            mMore.setVisibility(View.GONE);

            mNoValidTelephone.setVisibility(View.VISIBLE);
            return;
        } else {
            mBindLayout.setVisibility(View.VISIBLE);

        }

        //title
        mTitle.setText(getResources().getString(R.string.open_cloud_key));

        //more
        mMore.setText(getResources().getString(R.string.ttf_help));
        mMore.setVisibility(View.VISIBLE);
        mMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CloudKeyActivity.this, CloudKeyHelpActivity.class);
                startActivity(intent);
            }
        });


        //电话号码
        TextView telephone = (TextView) findViewById(R.id.telephone_number);
        telephone.setText(businessTelephone);

        //验证码
        mCodeEdit = (EditText) findViewById(R.id.code_edit);
        // The open button is enabled only while the field has text and the attempts are not
        // exhausted.
        mCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String verifyCode = mCodeEdit.getText().toString();
                mOpenCloudkey.setEnabled(!TextUtils.isEmpty(verifyCode) && !mCodeErrorTimesExhausted);
            }
        });

        // Clearing the text fires the watcher, which turns the open button off.
        mCodeEdit.setText("");

        // Stops a running lockout so the fetch button starts fresh on this form.
        mFetchVerifyCodeTimer.cancel();
        initVerifyCodeButton();

        //开启云密令按钮
        mOpenCloudkey.setVisibility(View.VISIBLE);
        mCloseCloudkey.setVisibility(View.GONE);

        mOpenCloudkey.setEnabled(false);
        // The flag is reset after the button is disabled, so the next edit in the code field can
        // enable the button again.
        mCodeErrorTimesExhausted = false;
    }

    /**
     * Prepares the unbind form with the same staff and telephone checks as showBindLayout, but
     * titles it for closing and wires the close button instead of the open button.
     */
    private void showUnbindLayout() {

        //获取联系人
        String uid = LoginAccountManager.getAccount().getUid();
        StaffBean staff = ContactStorage.getStaff(uid);
        if (staff == null) {
            Toast.makeText(getApplicationContext(), R.string.info_not_present, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        //获取电话号码
        String businessTelephone = staff.getBusinessTelephone();
        if (TextUtils.isEmpty(businessTelephone)) {


            mTitle.setText(getResources().getString(R.string.cloud_key));
            mMore.setVisibility(View.GONE);

            mNoValidTelephone.setVisibility(View.VISIBLE);
            return;
        } else {
            mBindLayout.setVisibility(View.VISIBLE);

        }

        //title
        mTitle.setText(getResources().getString(R.string.close_cloud_key));

        //more
        mMore.setText(getResources().getString(R.string.ttf_help));
        mMore.setVisibility(View.VISIBLE);
        mMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CloudKeyActivity.this, CloudKeyHelpActivity.class);
                startActivity(intent);
            }
        });


        //电话号码
        TextView telephone = (TextView) findViewById(R.id.telephone_number);
        telephone.setText(businessTelephone);

        //验证码
        mCodeEdit = (EditText) findViewById(R.id.code_edit);
        mCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String verifyCode = mCodeEdit.getText().toString();
                // The close button is enabled only while the field has text and the attempts are
                // not exhausted.
                mCloseCloudkey.setEnabled(!TextUtils.isEmpty(verifyCode) && !mCodeErrorTimesExhausted);
            }
        });

        mCodeEdit.setText("");

        mFetchVerifyCodeTimer.cancel();
        initVerifyCodeButton();

        //关闭云密令按钮
        mOpenCloudkey.setVisibility(View.GONE);
        mCloseCloudkey.setVisibility(View.VISIBLE);

        mCloseCloudkey.setEnabled(false);
        mCodeErrorTimesExhausted = false;
    }

    /**
     * The bar fills as the seconds fall, because progress is max minus seconds left. For example,
     * with a max of 30 and 12 seconds left, the progress is 18.
     */
    private void updateProgress(long seconds) {

        mProgressHint.setText(getResources()
                .getString(R.string.passport_will_update, seconds));
        int max = mProgressBar.getMax();
        mProgressBar.setProgress(max - (int) seconds);
    }

    /**
     * Shows the code panel, whose title-bar action toggles the popup, and fills in the serial
     * number. When isTimeDiffValid() returns false, the current code is shown and syncClock is
     * started, and the 30-second cycle begins only when the sync completes. Otherwise the cycle
     * starts at once. The clock refresh starts in both cases.
     */
    private void showCloudkeyLayout() {

        Resources resources = getResources();

        mShowCloudkeyLayout.setVisibility(View.VISIBLE);

        mMore.setText(R.string.ttf_more_solid);
        mMore.setVisibility(View.VISIBLE);
        mMore.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    mPopupWindow.show(view, CommonMenuPopupWindow.Location.RIGHT);
                }
            }
        });
        setSerialNumber();

        boolean isTimeAdjustNecessary = mCloudKeyEntity.isTimeDiffValid();
        if (!isTimeAdjustNecessary) {
            //update token
            updateCode();
            syncClock();

        } else {

            scheduleUpdateCode();
        }

        scheduleTokenUpdate();
    }

    private void hideAllContentLayout() {

        mNoValidTelephone.setVisibility(View.GONE);
        mBindLayout.setVisibility(View.GONE);
        mShowCloudkeyLayout.setVisibility(View.GONE);
        mLoadFailLayout.setVisibility(View.GONE);
    }

    /**
     * Shows a new code now and restarts the 30-second timer from full. Cancelling first keeps a
     * single timer running.
     */
    private void scheduleUpdateCode() {

        updateCode();

        mUpdateCodeTimer.cancel();
        mUpdateCodeTimer.start();
    }

    private void updateCode() {
        // The code time is device time minus the stored difference, in milliseconds, so a
        // corrected difference shifts which code is generated.
        Long timestamp = Calendar.getInstance().getTime().getTime() - mCloudKeyEntity.getTimeDifference();
        String gxtCode = mCloudKeyUtils.genGxtCode(mCloudKeyEntity.getSeed(), timestamp);
        // setCode ignores any generated value that is not exactly six characters long.
        setCode(gxtCode);
    }

    /**
     * Stops both timers, resets the fetch button and hides every layout before showing the one
     * that fits the state.
     */
    private void changeUiState(int state) {

        mUpdateCodeTimer.cancel();
        mFetchVerifyCodeTimer.cancel();
        initVerifyCodeButton();

        hideAllContentLayout();

        TextView hint = (TextView) findViewById(R.id.hint_change_device);
        TextView bindHint = (TextView) findViewById(R.id.bind_hint);

        Resources resources = getResources();
        switch (state) {
            case STATE_UNKNOWN:

                // When the state is unknown and the seed or token is empty, the retry layout is
                // shown. Otherwise there is no break, so execution falls through into the
                // current-device branch and shows the code from the stored seed.
                if (TextUtils.isEmpty(mCloudKeyEntity.getSeed())
                        || TextUtils.isEmpty(mCloudKeyEntity.getToken())) {
                    //显示重试界面
                    TextView loadFail = (TextView) mLoadFailLayout.findViewById(R.id.text_load_fail);
                    loadFail.setClickable(true);
                    SpannableString clickLoadFail = getLoadFailClickableSpan(loadFail);
                    loadFail.setText(clickLoadFail);
                    loadFail.setMovementMethod(LinkMovementMethod.getInstance());

                    mLoadFailLayout.setVisibility(View.VISIBLE);
                    break;
                }

            case STATE_BIND_ON_CURRENT_DEVICE:

                //本地没有seed或token时需要重新绑定
                if (TextUtils.isEmpty(mCloudKeyEntity.getSeed())
                        || TextUtils.isEmpty(mCloudKeyEntity.getToken())) {
                    String string = resources
                            .getString(R.string.cloud_key_need_be_rebind);
                    Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
                    // Bound here but missing local data: the unbind form is shown, and the toast
                    // asks the user to bind again.
                    showUnbindLayout();
                    break;
                }

                //绑定
                showCloudkeyLayout();
                break;

            case STATE_BIND_ON_OTHER_DEVICE:
                // Bound on another device: a warning is shown above the bind form.
                hint.setVisibility(View.VISIBLE);
                bindHint.setText(getResources().getString(R.string.only_one_device_is_allowed));
                bindHint.setVisibility(View.VISIBLE);

                showBindLayout();
                break;

            case STATE_UNBIND:
                //设置界面的显示
                hint.setVisibility(View.GONE);
                bindHint.setText(getResources().getString(R.string.verify_code_send_to_company_telephone));
                bindHint.setVisibility(View.VISIBLE);

                //手机验证、绑定
                showBindLayout();
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        //MODE_CLOSE模式下，页面关闭并返回解绑结果
        if (requestCode == 1077 && resultCode == 1212) {
            // The close-mode instance finished after a successful unbind, so this screen switches
            // to the bind form.
            changeUiState(STATE_UNBIND);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void openCloudkey() {

        // The button stays disabled until message 208 re-enables it or the state changes.
        mOpenCloudkey.setEnabled(false);
        String verifyCode = mCodeEdit.getText().toString();
        ThreadPoolManager.execute(new CloudTokenBindRunnable(mHandler, verifyCode));
    }

    /**
     * Called from syncClock's onPostExecute on the UI thread.
     */
    public void saveSeed(String seed) {
        // Changes only the seed, then persists the whole entity, including the current token and
        // difference.
        mCloudKeyEntity.setSeed(seed);
        CloudKeyUtils.saveCloudKeyInfo(mCloudKeyEntity);
    }

    /**
     * Used for the bind result and, with empty strings, by clearCloudKeyInfo.
     */
    public void saveCloudKeyInfo(String seed, String token) {
        mCloudKeyEntity.setSeed(seed);
        mCloudKeyEntity.setToken(token);
        CloudKeyUtils.saveCloudKeyInfo(mCloudKeyEntity);
    }

    public void saveTimeDifference(long timeDiff) {
        mCloudKeyEntity.setTimeDifference(timeDiff);
        CloudKeyUtils.saveCloudKeyInfo(mCloudKeyEntity);
    }

    /**
     * Sends the current seed and token off the UI thread. When the server responds, onPostExecute
     * stores the returned seed and time difference. In every case it restarts the code cycle
     * unless the screen is destroyed, then shows a toast. Called from showCloudkeyLayout and the
     * adjust-time button.
     */
    private void syncClock() {

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            public Boolean doInBackground(Void... params) {

                CloudKeyInfoEntity cloudKeyInfoEntity = HttpExecutorManager.
                        cloudTokenSyncCheck(mCloudKeyEntity.getSeed(), mCloudKeyEntity.getToken());

                // A null response leaves result unset and errorMsg at its default failure text.
                if (cloudKeyInfoEntity == null) {
                    return false;
                } else {

                    // Saved on the UI thread in onPostExecute.
                    result = cloudKeyInfoEntity;

                    errorMsg = cloudKeyInfoEntity.getMessage();
                    return true;
                }
            }

            // Initialised when the task object is built on the UI thread. It holds the failure
            // text until a response replaces it with the server's message.
            public String errorMsg = getString(R.string.cloud_key_time_adjust_fail);

            // Set only when doInBackground returns true, and read only in that case.
            private CloudKeyInfoEntity result;

            @Override
            public void onPostExecute(Boolean success) {

                if (success) {
                    //修改seed并保存
                    saveSeed(result.getSeed());
                    //修改time offset 并保存
                    saveTimeDifference(result.getTimeDifference());
                }

                // Runs whether or not the sync succeeded, so the code cycle resumes with
                // whatever difference is stored, unless the screen is already destroyed.
                if (!mDestroyed) {
                    scheduleUpdateCode();
                }
                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }

    private void setSerialNumber() {

        // The serial number shown is the stored token.
        TextView sn = (TextView) findViewById(R.id.sn);
        sn.setText(mCloudKeyEntity.getToken());
    }

    private void setTokenTime(Date time) {

        TextView year = (TextView) findViewById(R.id.year);
        TextView month = (TextView) findViewById(R.id.month);
        TextView day = (TextView) findViewById(R.id.day);
        TextView hour = (TextView) findViewById(R.id.hour);
        TextView minute = (TextView) findViewById(R.id.minute);
        TextView second = (TextView) findViewById(R.id.second);

        // The pattern uses only dashes as separators, so splitting gives exactly six parts: year,
        // month, day, hour, minute and second, in that order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String timestamp = sdf.format(time);
        String[] parts = timestamp.split("-");

        year.setText(parts[0]);
        month.setText(parts[1]);
        day.setText(parts[2]);
        hour.setText(parts[3]);
        minute.setText(parts[4]);
        second.setText(parts[5]);
    }

    private boolean setCode(String code) {

        // A value of any other length leaves the six digit views unchanged.
        if (code.length() != 6) {
            return false;
        }

        // Position i of the code goes into the view at index i.
        int codeIds[] = {
                R.id.code_1,
                R.id.code_2,
                R.id.code_3,
                R.id.code_4,
                R.id.code_5,
                R.id.code_6,
        };


        char[] digitals = code.toCharArray();
        for (int i = 0; i < digitals.length; i++) {
            char digital = digitals[i];
            TextView textView = (TextView) findViewById(codeIds[i]);
            String digitalString = "" + digital;
            textView.setText(digitalString);
        }

        return true;
    }

    @Override
    public void onClick(View view) {

        // Routes each button click. The open and close clicks use the code field that
        // showBindLayout or showUnbindLayout set up.
        switch (view.getId()) {

            case R.id.back:
                finish();
                break;

            case R.id.adjust_time:
                syncClock();
                break;

            case R.id.fetch_verify_code:
                fetchVerifyCode();
                break;

            case R.id.close_cloud_key:

                closeCloudkey();
                break;

            case R.id.open_cloud_key:

                openCloudkey();
                break;

            default:
                break;
        }
    }

}

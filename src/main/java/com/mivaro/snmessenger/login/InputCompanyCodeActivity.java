/*
 * Lets the user type an invite code, looks up the company for that code on a thread pool, asks for
 * confirmation, then sends a join request. The request is either a registered-user join (code plus
 * password) or a new-user join (code, phone, name, password, operation code), depending on an
 * intent flag. Each background runnable is given mHandler, whose handleMessage closes the shared
 * progress dialog and then shows an error dialog or toast, or starts the next screen. The activity
 * finishes itself when a JoinCompanyCompletedEvent arrives on the default EventBus; it registers
 * for that in onCreate and unregisters in onDestroy.
 */
package com.mivaro.snmessenger.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.GetCompanyInfoByInviteCodeEntity;
import com.mivaro.imengine.entity.http.JoinCompanyAnonymousEntity;
import com.mivaro.imengine.entity.http.NewJoinCompanyEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetCompanyInfoByInviteCodeRunnable;
import com.mivaro.snmessenger.businessunit.JoinCompanyAnonymousRunnable;
import com.mivaro.snmessenger.businessunit.NewJoinCompanyRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description：EnterpriseCodeJoinEnterprise
 */
public class InputCompanyCodeActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = InputCompanyCodeActivity.class.getSimpleName();
    /**
     * Codes shorter than this keep the next-step button disabled; the check counts every character
     * typed, spaces included.
     */
    private static final int MIN_COMPANY_CODE_LENGTH = 4;
    private IconText mDelete;
    private EditText mCompanyCode;
    /**
     * These four values come from the launching intent and are only passed on to join requests and
     * next screens; getStringExtra yields null for any extra that was not supplied.
     */
    private String mMobile;
    private String mPassword;
    private String mOperationCode;
    private String mUserName;
    private Button mNextStep;
    /**
     * Each runnable field keeps the last request of its kind so the guards below can ignore
     * repeated taps while it is still running.
     */
    private GetCompanyInfoByInviteCodeRunnable mGetCompanyInfoRunnable;
    private NewJoinCompanyRunnable mJoinCompanyRunnable;
    /**
     * One progress dialog is shared by all three requests; it is non-null while shown, and
     * handleMessage dismisses it and sets it back to null.
     */
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * Set only from the lookup result, then shown in the confirm dialog and forwarded to the
     * success screen.
     */
    private String mCompanyName;
    private EventBusHandler mEventBusHandler;
    private JoinCompanyAnonymousRunnable mJoinCompanyAnonymousRunnable;
    /**
     * Picks which join request the confirm dialog's OK button sends.
     */
    private boolean mPersonalUserJoinCompany = false; //是否是已注册用户加入公司

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next_step:
                getCompanyInfo();
                break;
            case R.id.delete:
                // Clearing the text fires afterTextChanged with length 0, which disables next-step
                // and hides this delete icon.
                mCompanyCode.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_company_code_layout);
        findViewById(R.id.back).setOnClickListener(this);
        //获取intent传值
        Intent intent = getIntent();
        mMobile = intent.getStringExtra(EventUtils.EXTRA_PERSONAL_PHONE);
        mPassword = intent.getStringExtra(EventUtils.EXTRA_PASSWORD);
        mOperationCode = intent.getStringExtra(EventUtils.EXTRA_VERIFY_PHONE_NUMBER);
        mUserName = intent.getStringExtra(EventUtils.EXTRA_NAME);
        //是否是已登录用户加入公司
        mPersonalUserJoinCompany = intent.getBooleanExtra(EventUtils.EXTRA_PERSONAL_USER_JOIN_COMPANY, false);

        mNextStep = (Button) findViewById(R.id.next_step);
        mNextStep.setOnClickListener(this);
        // Starts disabled because the code field is empty.
        mNextStep.setEnabled(false);
        mCompanyCode = (EditText) findViewById(R.id.company_code);
        mCompanyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int textLength = s.toString().length();
                // For example "123" leaves the button disabled, while "1234" reaches the minimum
                // of 4 and enables it.
                if (textLength >= MIN_COMPANY_CODE_LENGTH) {
                    mNextStep.setEnabled(true);
                } else {
                    mNextStep.setEnabled(false);
                }
                // The delete icon is shown for any non-empty text, so "1" shows it and "" hides
                // it.
                if (textLength > 0) {
                    mDelete.setVisibility(View.VISIBLE);
                } else {
                    mDelete.setVisibility(View.GONE);
                }
            }
        });

        mDelete = (IconText) findViewById(R.id.delete);
        mDelete.setOnClickListener(this);

        mEventBusHandler = new EventBusHandler();
        // This registration is paired with the unregister call in onDestroy.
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
     * 获取企业信息
     */
    private void getCompanyInfo() {
        // A new lookup is skipped while the previous runnable still reports isExisting() as true.
        if (mGetCompanyInfoRunnable != null && mGetCompanyInfoRunnable.isExisting()) {
            return;
        }

        // A dialog is only created when none is showing, so one already on screen keeps its
        // earlier message.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.getting_information);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }

        // The code is read from the field at tap time, not from the value seen when the button was
        // enabled.
        mGetCompanyInfoRunnable = new GetCompanyInfoByInviteCodeRunnable(mHandler, mCompanyCode.getText().toString());
        ThreadPoolManager.execute(mGetCompanyInfoRunnable);
    }

    /**
     * 加入企业，带有password，给已是register用户加入公司时调用此接口
     */
    private void joinCompany() {
        if (mJoinCompanyRunnable != null && mJoinCompanyRunnable.isExisting()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.handling);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
        // The registered-user join sends just the code and the password taken from the intent.
        mJoinCompanyRunnable = new NewJoinCompanyRunnable(mHandler, mCompanyCode.getText().toString(), mPassword);
        ThreadPoolManager.execute(mJoinCompanyRunnable);
    }

    /**
     * 第一次用户加入公司
     */
    private void joinCompanyAnonymous() {
        if (mJoinCompanyAnonymousRunnable != null && mJoinCompanyAnonymousRunnable.isExisting()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.handling);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
        // The new-user join sends the code with all four intent values; any of them may be null.
        mJoinCompanyAnonymousRunnable =
                new JoinCompanyAnonymousRunnable(mHandler, mCompanyCode.getText().toString(), mMobile, mUserName, mPassword, mOperationCode);
        ThreadPoolManager.execute(mJoinCompanyAnonymousRunnable);
    }

    /**
     * Built during field initialization on the main thread, so handleMessage runs on the UI thread
     * and may touch views and dialogs.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the activity is finishing, results are dropped so no dialog or screen is opened
            // over it; the progress dialog is left as it is.
            if (isFinishing()) {
                return;
            }
            // The dialog is closed before the switch, so every result, even an unknown code that
            // falls to default, ends the waiting state.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // msg.what holds the result code; for the success cases msg.obj holds the matching
            // entity.
            switch (msg.what) {
                //获取企业信息成功
                case 909: {
                    // The cast relies on a 909 message carrying this entity; the stored name feeds
                    // the confirm dialog.
                    GetCompanyInfoByInviteCodeEntity getCompanyInfoByInviteCodeEntity =
                            (GetCompanyInfoByInviteCodeEntity) msg.obj;
                    mCompanyName = getCompanyInfoByInviteCodeEntity.getCompanyName();
                    showConfirmDialog();
                    break;
                }
                case 911:
                case 915:
                // Three codes share one message, and the dialog has only an OK button.
                case 920: {
                    showCompanyCodeErrorDialog(getString(R.string.enterprise_wrong_contact_administer));
                    break;
                }
                case 916:
                case 919:
                case 921: {
                    showCompanyCodeErrorDialog(getString(R.string.enterprise_expired_contact_adviser));
                    break;
                }
                //企业人数已满
                case 1321: {
                    showCompanyCodeErrorDialog(getString(R.string.company_user_reached_max));
                    break;
                }
                //操作码失效
                case 918: {
                    showCompanyCodeErrorDialog(getString(R.string.operation_code_expired));
                    break;
                }
                //用户已经加入此企业
                case 922: {
                    showCompanyCodeErrorDialog(getString(R.string.you_have_joined_the_enterprise));
                    break;
                }
                //已经向管理员提交了加入申请
                case 917: {
                    showCompanyCodeErrorDialog(getString(R.string.have_submitted_joined_application));
                    break;
                }
                // Goes to the apply-process screen and marks the user as a registered user
                // joining.
                case 914: {
                    Intent intent = new Intent(InputCompanyCodeActivity.this, JoinCompanyApplyProcessActivity.class);
                    intent.putExtra(EventUtils.EXTRA_PERSONAL_USER_JOIN_COMPANY, true);
                    intent.putExtra(EventUtils.EXTRA_PERSONAL_PHONE, mMobile);
                    intent.putExtra(EventUtils.EXTRA_PASSWORD, mPassword);
                    startActivity(intent);
                    break;
                }
                // Same target as 914 but without the personal-user flag.
                case 904: {
                    Intent intent = new Intent(InputCompanyCodeActivity.this, JoinCompanyApplyProcessActivity.class);
                    intent.putExtra(EventUtils.EXTRA_PERSONAL_PHONE, mMobile);
                    intent.putExtra(EventUtils.EXTRA_PASSWORD, mPassword);
                    startActivity(intent);
                    break;
                }
                case 912: {
                    // The user id comes from this entity; the flag is set to true, unlike the 902
                    // branch.
                    final NewJoinCompanyEntity joinCompanyEntity = (NewJoinCompanyEntity) msg.obj;

                    Intent intent = new Intent(InputCompanyCodeActivity.this, JoinCompanySuccessActivity.class);
                    intent.putExtra(EventUtils.EXTRA_PERSONAL_PHONE, mMobile);
                    intent.putExtra(EventUtils.EXTRA_USER_ID, joinCompanyEntity.getUserId());
                    intent.putExtra(EventUtils.EXTRA_COMPANY_NAME, mCompanyName);
                    intent.putExtra(EventUtils.EXTRA_PASSWORD, mPassword);
                    intent.putExtra(EventUtils.EXTRA_PERSONAL_USER_JOIN_COMPANY, true);
                    // This activity stays open after starting the success screen; it closes only
                    // on JoinCompanyCompletedEvent.
                    startActivity(intent);

                    break;
                }
                case 902: {
                    // Cast relies on the 902 message carrying this entity; the company name is the
                    // one saved by the earlier lookup.
                    final JoinCompanyAnonymousEntity joinCompanyAnonymousEntity = (JoinCompanyAnonymousEntity) msg.obj;

                    Intent intent = new Intent(InputCompanyCodeActivity.this, JoinCompanySuccessActivity.class);
                    intent.putExtra(EventUtils.EXTRA_COMPANY_NAME, mCompanyName);
                    intent.putExtra(EventUtils.EXTRA_PERSONAL_PHONE, mMobile);

                    intent.putExtra(EventUtils.EXTRA_USER_ID, joinCompanyAnonymousEntity.getUserId());
                    intent.putExtra(EventUtils.EXTRA_PASSWORD, mPassword);
                    startActivity(intent);
                    break;
                }
                //操作失败
                case 903:
                case 910:
                case 913: {
                    // With no object attached the failure is shown as a network problem; with any
                    // object it is shown as a server error.
                    if (null == msg.obj) {
                        Toast.makeText(InputCompanyCodeActivity.this, R.string.network_exception_try_later, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(InputCompanyCodeActivity.this, R.string.internal_server_error, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * 邀请码出错提示
     *
     * @param message
     */
    private void showCompanyCodeErrorDialog(String message) {
        // Shows one button with no click listener and a title taken from R.string.tips.
        CustomDialogFragment.BaseBuilder<CustomDialogFragment.SingleButtonBuilder> builder =
                new CustomDialogFragment.SingleButtonBuilder(this);
        builder.setTitle(R.string.tips).setMessage(message).setNegativeButton(R.string.ok, null);

        final CustomDialogFragment dialog = builder.create();
        dialog.show(getFragmentManager(), null);
        // Made non-cancelable so back or outside taps do not close it.
        dialog.setCancelable(false);
    }

    /**
     * 提交加入企业，给予弹窗提醒
     */
    private void showConfirmDialog() {
        CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder =
                new CustomDialogFragment.TwoButtonsBuilder(this);

        // The company name is placed into the format string, so it appears inside message.
        String message = getString(R.string.you_are_applying_sure_to_submit, mCompanyName);
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(message);
        // Colors the first place the name appears, for example a 4-letter name at index 12 colors
        // indexes 12 to 15; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncolored.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.snim_worm_blue)), message.indexOf(mCompanyName),
                message.indexOf(mCompanyName) + mCompanyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setTitle(R.string.tips)
                .setMessage(spannable)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The choice uses the flag read once in onCreate.
                        if (mPersonalUserJoinCompany) { //已注册用户加入企业
                            joinCompany();
                        } else {//新用户加入企业
                            joinCompanyAnonymous();
                        }
                    }
                });

        final CustomDialogFragment dialog = builder.create();
        dialog.show(getFragmentManager(), null);
        dialog.setCancelable(false);
    }

    /**
     * Declared as an inner class so its subscriber can call the activity's finish(); its private
     * constructor means only this activity creates it.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        /**
         * MAIN thread mode delivers the event on the main thread, where finish() is called.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onJoinCompanyCompletedEvent(UiEvents.JoinCompanyCompletedEvent event) {
            //加入企业完成后关闭此页面
            finish();
        }
    }
}

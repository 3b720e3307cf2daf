/*
 * Collects a reason for cancelling the account, submits it, and clears the local session once the
 * cancellation succeeds. Choosing a radio option sets a numeric reason code and reveals the submit
 * button. Submitting shows a progress dialog, looks up the user's business phone in local contact
 * storage, and runs PersonalAccountUnregisterRunnable on the thread pool with mHandler. mHandler
 * dismisses the progress dialog and acts on the reply code; one code starts a push unbind, which
 * reports back through the same handler and ends on the login screen.
 */
package com.mivaro.snmessenger.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.PersonalAccountUnregisterRunnable;
import com.mivaro.snmessenger.login.LoginActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.PushUtils;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

public class PersonalAccountUnregisterActivity extends BaseActivity {

    private PersonalAccountUnregisterRunnable mPersonalAccountUnregisterRunnable;
    /**
     * Reason code sent with the request. It stays 0 until a listed option is checked, and a
     * checked id not in the switch leaves the previous value.
     */
    private int mCheckedReason;
    private RadioGroup mRadioGroup;
    private EditText mInputReasonText;
    private Button mBtnSubmit;
    /**
     * Non-null only while a progress dialog is showing. showProgressDialog uses it to avoid a
     * second copy, and the handler clears it.
     */
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * Created on the thread that builds the activity, so replies from the runnable and from the
     * push unbind run there.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the screen has started finishing are dropped.
            if (isFinishing()) {
                return;
            }
            // Every reply dismisses the progress dialog first, so a code that starts more work
            // must show it again; logout does this.
            if (mProgressDialog != null) {
                mProgressDialog.dismissAllowingStateLoss();
                mProgressDialog = null;
            }
            switch (msg.what) {
                case 899:
                    logout();
                    Toast.makeText(PersonalAccountUnregisterActivity.this, R.string.account_cancelled_success, Toast.LENGTH_SHORT).show();
                    break;
                case 964:
                // The account is already cancelled on the server, so the session is cleared even
                // when the push unbind fails.
                case 965:
                    // push unbound after the account was cancelled: clear the session and go back to login
                    SnApp.logout();
                    // The stored uid, company name and account info are cleared before the login
                    // screen opens.
                    LoginAccountManager.saveAccountUid(null);
                    LoginAccountManager.saveCompanyName(null);
                    LoginAccountManager.removeAccountInfo();
                    Intent intent = new Intent(PersonalAccountUnregisterActivity.this, LoginActivity.class);
                    startActivity(intent);
                    break;
                case 900:
                    Toast.makeText(PersonalAccountUnregisterActivity.this, R.string.account_cancelled_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 901:
                    Toast.makeText(PersonalAccountUnregisterActivity.this, R.string.network_connect_failed_check_to_retry, Toast.LENGTH_SHORT).show();
                    break;
                // Any code not listed is reported the same way as 900.
                default:
                    Toast.makeText(PersonalAccountUnregisterActivity.this, R.string.account_cancelled_fail, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void init() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.account_and_security);
        ((IconText) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRadioGroup = (RadioGroup) findViewById(R.id.reason_group);
        mInputReasonText = (EditText) findViewById(R.id.reason_edittext);
        mBtnSubmit = (Button) findViewById(R.id.account_unregister_submit_button);

        // The phone stays null when the signed-in user has no entry in contact storage, and it is
        // passed on as is. For the other option the typed text is sent, even when empty; otherwise
        // the checked button's label is sent.
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                String phone = null;
                StaffBean bean = ContactStorage.getStaff(LoginAccountManager.getAccount().getUid());
                if (bean != null) {
                    phone = bean.getBusinessTelephone();
                }
                RadioButton btn = (RadioButton) findViewById(mRadioGroup.getCheckedRadioButtonId());
                String text = mRadioGroup.getCheckedRadioButtonId() == R.id.reason_other ? mInputReasonText.getText().toString() : btn.getText().toString();
                mPersonalAccountUnregisterRunnable = new PersonalAccountUnregisterRunnable(mHandler, phone, mCheckedReason, text);
                ThreadPoolManager.execute(mPersonalAccountUnregisterRunnable);
            }
        });

        // The submit button appears only after the first choice, and the text box only for the
        // other option.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton btn = (RadioButton) findViewById(group.getCheckedRadioButtonId());
                btn.getText();
                mBtnSubmit.setVisibility(View.VISIBLE);

                switch (checkedId) {
                    case R.id.reason_has_multi_account:
                        mCheckedReason = 1;
                        mInputReasonText.setVisibility(View.GONE);
                        break;
                    case R.id.reason_account_unsecurity:
                        mCheckedReason = 2;
                        mInputReasonText.setVisibility(View.GONE);
                        break;
                    case R.id.reason_user_other_similar_product:
                        mCheckedReason = 3;
                        mInputReasonText.setVisibility(View.GONE);
                        break;
                    case R.id.reason_do_not_want_to_use:
                        mCheckedReason = 4;
                        mInputReasonText.setVisibility(View.GONE);
                        break;
                    case R.id.reason_other:
                        mCheckedReason = 5;
                        mInputReasonText.setVisibility(View.VISIBLE);
                        break;
                    default:
                        mInputReasonText.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    /**
     * Shows the progress dialog again, because the handler dismissed it just before calling here.
     * It then starts the push unbind, which replies through mHandler.
     */
    private void logout() {
        showProgressDialog();

        PushUtils.imPushUnbind(mHandler);
    }

    /**
     * The early return keeps a single dialog at a time. Dismissal happens only in the handler.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(R.string.loading_wait_dialog);
        mProgressDialog.show(getFragmentManager(), null);
    }

    /**
     * init looks up views in this layout, so it must follow setContentView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_account_unregister_layout);
        init();
    }
}

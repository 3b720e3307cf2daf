/*
 * Lets the user type a verification message and sends a friend request for the JID passed in the
 * starting intent. Send runs AddFriendRequestRunnable on the shared thread pool with an
 * InnerHandler. That handler dismisses the progress dialog and turns the reply code into an
 * activity result and, on failure, a toast. mProgressDialog is the shared state: while it is
 * non-null, a request is in flight.
 */
package com.mivaro.snmessenger.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AddFriendRequestRunnable;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

public class AddFriendReasonActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Maximum length of the message. The LengthFilter set in onCreate drops typing past 32
     * characters, so the runnable never receives a longer reason.
     */
    private static final int VERIFICATION_LIMIT_LENGTH = 32;

    private String mFriendJid;
    private EditText mInfoEdit;
    private ProgressBarDialogFragment mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend_reason);

        Intent intent = getIntent();
        // Read once here and passed unchanged to every request; a missing extra leaves it null.
        mFriendJid = intent.getStringExtra(EventUtils.EXTRA_FRIEND_JID);

        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.friend_verification);

        mInfoEdit = findViewById(R.id.info_edit);
        mInfoEdit.setHint(R.string.verification_limit_hint);
        mInfoEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(VERIFICATION_LIMIT_LENGTH) });

        Button confirm = findViewById(R.id.confirm_modify);
        confirm.setText(R.string.send);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.confirm_modify:
                // A non-null dialog means a request is still pending, so repeated taps do not send
                // duplicates. It is reset only in InnerHandler.
                if (mProgressDialog != null) {
                    break;
                }
                String reason = mInfoEdit.getText().toString();
                showProgressDialog();
                // The handler is built here on the main thread, so its no-argument constructor
                // binds it to the main looper and handleMessage can touch views.
                ThreadPoolManager.execute(new AddFriendRequestRunnable(new InnerHandler(), mFriendJid, reason));
                break;
        }
    }

    private void showProgressDialog() {
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(R.string.loading_ellipsis);
        mProgressDialog.show(getFragmentManager(), null);
    }

    public class InnerHandler extends Handler {

        private InnerHandler() {}

        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            // Dismissed before the switch so that every reply re-enables Send, even a code not
            // listed below.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (msg.what) {
                case 390:
                    setResult(RESULT_CANCELED);
                    Toast.makeText(AddFriendReasonActivity.this, R.string.other_number_reach_limit, Toast.LENGTH_LONG).show();
                    break;

                case 389:
                    setResult(RESULT_CANCELED);
                    Toast.makeText(AddFriendReasonActivity.this, R.string.my_number_reach_limit, Toast.LENGTH_LONG).show();
                    break;

                // Only this code closes the screen with RESULT_OK. The other listed codes keep it
                // open with RESULT_CANCELED so the user can edit the message and send again.
                case 371:
                    setResult(RESULT_OK);
                    finish();
                    break;

                case 372:
                    setResult(RESULT_CANCELED);
                    Toast.makeText(AddFriendReasonActivity.this, R.string.add_request_send_fail, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}

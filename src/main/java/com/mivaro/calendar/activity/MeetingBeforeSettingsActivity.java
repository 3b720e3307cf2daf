/*
 * Lets the user set a meeting password, a lock flag and a co-host list before a meeting, prefilled
 * from intent extras, and returns all three as an OK result. Picking co-hosts starts a member
 * screen loaded by class name with request 1014, and its result replaces the co-host list in
 * onActivityResult. Both exits, the back key and the back button, refuse to leave while the
 * password switch is on and the field holds fewer than six characters. In query-only mode the lock
 * switch cannot be toggled, and for create types 23 and 24 the password section is hidden.
 */
package com.mivaro.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mivaro.calendar.CalendarBaseActivity;
import com.mivaro.calendar.library.R;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;

import java.security.SecureRandom;
import java.util.ArrayList;

public class MeetingBeforeSettingsActivity extends CalendarBaseActivity implements View.OnClickListener {

    private ToggleButton mMeetingPwdSwitch;
    private ToggleButton mLockMeetingSwitch;
    private View mPassWordView;
    private EditText mPasswordEdit;
    /**
     * Participants passed on to the member screen as the pool that co-hosts are chosen from.
     */
    private ArrayList<SmallStaffBean> mParticipantStaffList = new ArrayList<>();
    /**
     * Co-host JIDs edited through the member screen and returned on exit.
     */
    private ArrayList<String> mCoHostJids = new ArrayList<>();
    private TextView mHostNumbers;
    private TextView mLockDetails;
    /**
     * Set from the intent extra and forwarded to the member screen.
     */
    private boolean mQueryOnly = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_before_meeting_settings);
        findViewById(R.id.back).setOnClickListener(this);
        mLockMeetingSwitch = (ToggleButton) findViewById(R.id.meeting_lock_switch);
        mLockMeetingSwitch.setOnClickListener(this);
        mPassWordView = findViewById(R.id.password_view);
        mPasswordEdit = (EditText) findViewById(R.id.password_edit);
        mHostNumbers = (TextView) findViewById(R.id.host_members);
        mLockDetails = (TextView) findViewById(R.id.lock_details);
        mMeetingPwdSwitch = (ToggleButton) findViewById(R.id.meeting_password_switch);
        mMeetingPwdSwitch.setOnClickListener(this);
        View passwordView = findViewById(R.id.meeting_password_view);
        View setHostView = findViewById(R.id.set_host_view);
        setHostView.setOnClickListener(this);
        TextView lockTitle = (TextView) findViewById(R.id.meeting_lock_title);
        int createType;
        Intent intent = getIntent();
        // With no intent the method returns after wiring the views, so the switches stay unchecked
        // and the lists stay empty.
        if (intent == null) {
            return;
        }
        mQueryOnly = intent.getBooleanExtra("com.mivaro.calendar.intent.extra.QUERY_ONLY", false);
        createType = intent.getIntExtra("com.mivaro.calendar.intent.extra.CREATE_TYPE", -1);
        // Types 23 and 24 show the host row and use meeting-lock wording, and type 25 hides the
        // password and host rows and uses live-lock wording. Any other value keeps the layout
        // defaults.
        switch (createType) {
            case 23:
            case 24:
                passwordView.setVisibility(mQueryOnly ? View.GONE : View.VISIBLE);
                setHostView.setVisibility(View.VISIBLE);
                lockTitle.setText(R.string.meeting_lock);
                mLockDetails.setText(R.string.meeting_lock_description);
                break;
            case 25:
                passwordView.setVisibility(View.GONE);
                setHostView.setVisibility(View.GONE);
                lockTitle.setText(R.string.live_lock);
                mLockDetails.setText(R.string.live_lock_description);
            default:
                break;
        }
        boolean locked = intent.getBooleanExtra("com.mivaro.calendar.intent.extra.MEETING_SETTINGS_LOCK_MEETING", false);
        mLockMeetingSwitch.setChecked(locked);
        // The switch still shows the passed lock state in query mode but cannot be flipped there.
        mLockMeetingSwitch.setClickable(!mQueryOnly);

        ArrayList<SmallStaffBean> staffBeans = getIntent().getParcelableArrayListExtra("com.mivaro.calendar.intent.extra.SCHEDULE_PARTICIPANT_STAFF_LIST");
        if (staffBeans != null) {
            mParticipantStaffList.addAll(staffBeans);
        }
        ArrayList<String> cohostJids = getIntent().getStringArrayListExtra("com.mivaro.calendar.intent.extra.SCHEDULE_CO_HOST_LIST");
        if (cohostJids != null) {
            mCoHostJids.addAll(cohostJids);
        }
        String password = intent.getStringExtra("com.mivaro.calendar.intent.extra.MEETING_SETTINGS_PASSWORD");
        // A non-empty incoming password turns the switch on and reveals the field. An empty or
        // missing one leaves the switch off.
        if (!TextUtils.isEmpty(password)) {
            mPasswordEdit.setText(password);
            mPassWordView.setVisibility(View.VISIBLE);
            mMeetingPwdSwitch.setChecked(true);
        }
        // The count label is set only when there is at least one co-host. For example, three JIDs
        // give people_format with 3.
        if (mCoHostJids.size() > 0) {
            mHostNumbers.setText(getString(R.string.people_format, mCoHostJids.size()));
        }
    }

    @Override
    public void onBackPressed() {
        // With the switch on, a password such as "12345" shows a toast and keeps the screen open.
        // With the switch off there is no check, and the cleared field goes back as an empty
        // password.
        if (mMeetingPwdSwitch.isChecked() && (mPasswordEdit.getText().length() < 6)) {
            Toast.makeText(this, R.string.input_6_digit_password, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        // The password extra is always present in the result, and it is empty when the switch is
        // off.
        intent.putExtra("com.mivaro.calendar.intent.extra.MEETING_SETTINGS_PASSWORD", mPasswordEdit.getText().toString());
        intent.putExtra("com.mivaro.calendar.intent.extra.MEETING_SETTINGS_LOCK_MEETING", mLockMeetingSwitch.isChecked());
        intent.putExtra("com.mivaro.calendar.intent.extra.SCHEDULE_CO_HOST_LIST", mCoHostJids);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result or one without data leaves the co-hosts unchanged. requestCode is not
        // checked, so any OK result carrying the co-host extra is applied.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        ArrayList<String> selCohostJids = data.getStringArrayListExtra("com.mivaro.calendar.intent.extra.SCHEDULE_CO_HOST_LIST");
        if (selCohostJids != null) {
            // The list is replaced as a whole, so an empty returned list clears every co-host and
            // blanks the count label.
            mCoHostJids.clear();
            mCoHostJids.addAll(selCohostJids);

            if (mCoHostJids.size() > 0) {
                mHostNumbers.setText(getString(R.string.people_format, mCoHostJids.size()));
            } else {
                mHostNumbers.setText(null);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.meeting_password_switch) {
            // A ToggleButton flips its checked state before onClick runs, so this reads the state
            // the user just chose.
            boolean isChecked = ((ToggleButton) view).isChecked();
            if (isChecked) {
                // Each time the switch is turned on, a fresh random password overwrites whatever
                // the field held.
                mPassWordView.setVisibility(View.VISIBLE);
                // six-digit password, 100000..999999
                int password = new SecureRandom().nextInt(900000) + 100000;
                mPasswordEdit.setText(String.valueOf(password));
            } else {
                mPassWordView.setVisibility(View.GONE);
                // Clearing the field here is what makes an off switch return an empty password.
                mPasswordEdit.setText("");
            }
            return;
        }
        if (id == R.id.set_host_view) {
            try {
                // The member screen is looked up by name at run time, and if the class is not
                // found, the exception is printed and nothing opens.
                Class<?> clz = Class.forName("com.mivaro.snmessenger.meetingInfo.CalendarMemberShowActivity");
                Intent intent = new Intent(this, clz);
                intent.putExtra(EventUtils.EXTRA_MODE, 3);
                intent.putExtra("com.mivaro.calendar.intent.extra.QUERY_ONLY", mQueryOnly);
                intent.putExtra("com.mivaro.calendar.intent.extra.FROM_MEETING_SETTINGS", true);
                intent.putExtra("com.mivaro.calendar.intent.extra.SCHEDULE_PARTICIPANT_STAFF_LIST", mParticipantStaffList);

                // Builds the current co-hosts as staff beans in co-host order by adding every
                // participant whose JID matches. JIDs with no matching participant are left out.
                ArrayList<SmallStaffBean> staffBeans = new ArrayList<>();
                for (String cohostJid : mCoHostJids) {
                    for (SmallStaffBean staffBean : mParticipantStaffList) {
                        if (TextUtils.equals(staffBean.getJid(), cohostJid)) {
                            staffBeans.add(staffBean);
                        }
                    }
                }
                intent.putExtra("com.mivaro.calendar.intent.extra.SCHEDULE_CO_HOST_STAFF_LIST", staffBeans);
                // The result of request 1014 is read back in onActivityResult.
                startActivityForResult(intent, 1014);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            return;
        }
        if (id == R.id.back) {
            // Repeats the check and the result building of onBackPressed, so both exits return the
            // same extras.
            if (mMeetingPwdSwitch.isChecked() && (mPasswordEdit.getText().length() < 6)) {
                Toast.makeText(this, R.string.input_6_digit_password, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("com.mivaro.calendar.intent.extra.MEETING_SETTINGS_PASSWORD", mPasswordEdit.getText().toString());
            intent.putExtra("com.mivaro.calendar.intent.extra.MEETING_SETTINGS_LOCK_MEETING", mLockMeetingSwitch.isChecked());
            intent.putExtra("com.mivaro.calendar.intent.extra.SCHEDULE_CO_HOST_LIST", mCoHostJids);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}

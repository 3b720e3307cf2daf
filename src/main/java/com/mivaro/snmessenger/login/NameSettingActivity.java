/*
 * Collects a display name as one step of a sign-up flow. It takes the phone, password and
 * verification values passed in by the previous screen, lets the user type a name, and forwards
 * all four values to CompanyOrPersonalSelectionActivity. The next-step button starts disabled, and
 * a text watcher enables it only once the name has at least two characters. The clear icon shows
 * whenever any text is present.
 */
package com.mivaro.snmessenger.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;

public class NameSettingActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = NameSettingActivity.class.getSimpleName();

    private EditText mName;

    private IconText mDelete;

    private Button mNextStep;

    /**
     * These three values are read unchanged from the launching intent and passed on to the next
     * screen. None of them is checked here, so a missing extra is forwarded as null.
     */
    private String mMobile;

    private String mPassword;

    private String mOperationCode;

    @Override
    public void onClick(View v) {
        // Handlers are keyed by view id. The back button, the clear icon and the next-step button
        // all register this activity as their listener in onCreate.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.delete:
                // Clearing the text fires the watcher, which hides the clear icon and disables the
                // next-step button again.
                mName.setText("");
                break;

            case R.id.next_step:
                // The name is read at click time. This activity stays on the back stack, so
                // returning from the next screen shows the name still typed.
                Intent intent = new Intent(this, CompanyOrPersonalSelectionActivity.class);
                intent.putExtra(EventUtils.EXTRA_PERSONAL_PHONE, mMobile);
                intent.putExtra(EventUtils.EXTRA_PASSWORD, mPassword);
                intent.putExtra(EventUtils.EXTRA_VERIFY_PHONE_NUMBER, mOperationCode);
                intent.putExtra(EventUtils.EXTRA_NAME, mName.getText().toString());
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_setting_layout);

        findViewById(R.id.back).setOnClickListener(this);

        Intent intent = getIntent();
        mMobile = intent.getStringExtra(EventUtils.EXTRA_PERSONAL_PHONE);
        mPassword = intent.getStringExtra(EventUtils.EXTRA_PASSWORD);
        mOperationCode = intent.getStringExtra(EventUtils.EXTRA_VERIFY_PHONE_NUMBER);

        mNextStep = (Button) this.findViewById(R.id.next_step);
        mNextStep.setOnClickListener(this);
        // The button stays disabled until the watcher sees a long enough name; nothing else
        // enables it.
        mNextStep.setEnabled(false);
        mName = (EditText) findViewById(R.id.name);
        TextWatcher mSMSVerifyCodeTextWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.toString().length();
                // One character is not enough: length 1 keeps the button disabled and length 2
                // enables it. The clear icon below already appears at length 1.
                if (length > 1) {
                    mNextStep.setEnabled(true);
                } else {
                    mNextStep.setEnabled(false);
                }
                if (length > 0) {
                    mDelete.setVisibility(View.VISIBLE);
                } else {
                    mDelete.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        mName.addTextChangedListener(mSMSVerifyCodeTextWatcher);
        mDelete = (IconText) findViewById(R.id.delete);
        mDelete.setOnClickListener(this);
    }
}

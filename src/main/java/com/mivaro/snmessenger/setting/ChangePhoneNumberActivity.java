/*
 * Collects a new mobile number, validates it, confirms it in a dialog, then hands it on to the
 * verification screen. onCreate shows the current number if the caller passed one, and wires the
 * Next button to validation. It keeps that button enabled only while the field has text. A valid
 * number goes to verifyPhoneNumber, whose OK button copies the login user and password from this
 * screen's own intent, together with the new number, into the next intent and finishes this
 * screen. Invalid input only shows a toast and stays here.
 */
package com.mivaro.snmessenger.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.util.PatternUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;

/**
 * 变更手机号码
 */

public class ChangePhoneNumberActivity extends BaseActivity {
    /**
     * Input for the new number; it is read and trimmed on each Next click.
     */
    private EditText mNewPhoneView;
    private TextView mCurrentPhoneNumber;

    /**
     * Builds a custom TextView for the dialog body so markup in the format string is rendered
     * around the number, then a two-button dialog whose cancel button takes no action of its own.
     */
    private void verifyPhoneNumber(final String phoneNumber) {
        TextView content = new TextView(this);
        content.setText(Html.fromHtml(getString(R.string.format_sms_code_will_sent_to_the_phone, phoneNumber)));
        // getDimensionPixelSize already yields pixels, so the size is set in PX units; passing it
        // as SP would scale it a second time.
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.snim_two_level_sp));
        content.setTextColor(getResources().getColor(R.color.snim_title_sub_text_color));
        content.setGravity(Gravity.CENTER);
        new CustomDialogFragment.TwoButtonsBuilder(this)
                .setTitle(R.string.confirm_phone_number)
                .setCustomContentView(content)
                .setNegativeButton(R.string.cancel, null)
                .setNegativeButtonTextColor(R.color.snim_one_level_text_color)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ChangePhoneNumberActivity.this, VerifyPhoneNumberForChangeActivity.class);
                        // getIntent() here is this activity's launch intent, not the one being
                        // built, so the credentials from the previous step are carried forward as
                        // they arrived.
                        Intent i = getIntent();
                        String user = i.getStringExtra(EventUtils.EXTRA_LOGIN_USER);
                        String password = i.getStringExtra(EventUtils.EXTRA_PASSWORD);
                        intent.putExtra(EventUtils.EXTRA_LOGIN_USER, user);
                        intent.putExtra(EventUtils.EXTRA_PASSWORD, password);
                        intent.putExtra(EventUtils.EXTRA_VERIFY_PHONE_NUMBER, phoneNumber);
                        startActivity(intent);
                        // Finishing removes this screen, so back from the verification screen
                        // skips the entry form.
                        finish();
                    }
                })
                .create()
                .show(getFragmentManager(), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_number_layout);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.change_phone_number);
        String verifyPhoneNumber = getIntent().getStringExtra(EventUtils.EXTRA_VERIFY_PHONE_NUMBER);
        mCurrentPhoneNumber = (TextView) findViewById(R.id.tv_current_mobile_number);
        // Without the extra, the label keeps the visibility set in the layout; it is made visible
        // only when a number is shown.
        if(!TextUtils.isEmpty(verifyPhoneNumber)) {
            mCurrentPhoneNumber.setText(String.format(getString(R.string.current_mobile_number_format), verifyPhoneNumber));
            mCurrentPhoneNumber.setVisibility(View.VISIBLE);
        }
        mNewPhoneView = (EditText) findViewById(R.id.new_phone);
        final Button next = (Button) findViewById(R.id.next_step);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before validation, so surrounding spaces don't fail the pattern check.
                String phone = mNewPhoneView.getText().toString().trim();
                if (PatternUtils.isLegalRegisterMobile(phone)) {
                    verifyPhoneNumber(phone);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.enter_phone_number_in_mainland_china, Toast.LENGTH_SHORT).show();
                }
            }
        });
        mNewPhoneView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the untrimmed text, so a field holding only spaces still enables Next;
                // the click handler trims before validating. The button's state before the first
                // edit comes from the layout.
                if (TextUtils.isEmpty(s.toString())) {
                    next.setEnabled(false);
                } else {
                    next.setEnabled(true);
                }
            }
        });
    }
}

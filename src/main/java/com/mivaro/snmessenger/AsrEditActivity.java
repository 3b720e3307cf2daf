/*
 * Shows recognized speech text for editing, with the session name as the title, both taken from
 * the launching intent. The back button, the done text and the system back action all store the
 * current text as a RESULT_OK result and then end the screen. Clear only empties the field.
 */
package com.mivaro.snmessenger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.imengine.util.EventUtils;

public class AsrEditActivity extends BaseActivity implements View.OnClickListener {
    private EditText mAsrResultEdt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asr_edit);
        init();

    }

    private void init() {
        String asrResult = getIntent().getStringExtra(EventUtils.EXTRA_ASR_RESULT);
        mAsrResultEdt = (EditText) findViewById(R.id.asr_result);
        mAsrResultEdt.setText(asrResult);
        // Placing the selection at the text length puts the cursor after the last character. The
        // launching intent is expected to supply the result extra, because its length is read here
        // directly.
        mAsrResultEdt.setSelection(asrResult.length());
        String sessionName = getIntent().getStringExtra(EventUtils.EXTRA_SESSION_NAME);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(sessionName);
        findViewById(R.id.back).setOnClickListener(this);
        TextView doneText = (TextView) findViewById(R.id.title_operate_text);
        doneText.setOnClickListener(this);
        doneText.setText(R.string.done);
        findViewById(R.id.clear).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back and done behave alike: both store the current text as the result before finishing.
        // Clear keeps the screen open.
        int id = v.getId();
        if (id == R.id.back) {
            setAsrEditResult();
            finish();
        } else if (id == R.id.title_operate_text) {
            setAsrEditResult();
            finish();
        } else if (id == R.id.clear) {
            mAsrResultEdt.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity. A result set after
        // finishing would not reach the caller.
        setAsrEditResult();
        super.onBackPressed();
    }

    /**
     * Always reports RESULT_OK, even after the text was cleared, so the caller then receives an
     * empty string rather than a cancel.
     */
    private void setAsrEditResult() {
        Intent intent = new Intent();
        intent.putExtra(EventUtils.EXTRA_ASR_RESULT, mAsrResultEdt.getText().toString());
        setResult(RESULT_OK, intent);
    }
}

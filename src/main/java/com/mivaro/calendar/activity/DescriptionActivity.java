/*
 * Shows a schedule description from the intent in one text field, editable or read-only according
 * to a boolean extra, and returns the current text as an OK result when the user leaves. The back
 * button, the back key and the finish button all go through finishForResult, so the caller gets
 * the text even when the field was disabled.
 */
package com.mivaro.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.calendar.CalendarBaseActivity;
import com.mivaro.calendar.library.R;

public class DescriptionActivity extends CalendarBaseActivity implements View.OnClickListener {

    private EditText mEditText;
    /**
     * Typed input is capped at 500 characters by the length filter set in onCreate.
     */
    private static int MAX_EDIT_LENGTH = 500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String description = getIntent().getStringExtra("com.mivaro.calendar.intent.extra.SCHEDULE_DESCRIPTION");
        // A missing extra means the field is editable.
        boolean editable = getIntent().getBooleanExtra("com.mivaro.calendar.intent.extra.SCHEDULE_DESCRIPTION_EDITABLE", true);
        setContentView(R.layout.activity_description);
        findViewById(R.id.back).setOnClickListener(this);
        TextView finish = (TextView) findViewById(R.id.finish);
        finish.setOnClickListener(this);
        // Hiding the finish button leaves back as the only way out of read-only mode.
        finish.setVisibility(editable? View.VISIBLE : View.GONE);
        mEditText = (EditText) findViewById(R.id.description_edit);
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_EDIT_LENGTH)});
        if (editable) {
            mEditText.setText(description);
            return;
        }
        // In read-only mode the field is disabled, and the hint appears when the description is
        // null or empty.
        mEditText.setEnabled(false);
        mEditText.setText(description);
        mEditText.setHint(R.string.no_description);
    }

    @Override
    public void onBackPressed() {
        finishForResult();
    }

    /**
     * The result uses the same extra key as the input, and it is RESULT_OK whether or not the text
     * changed.
     */
    private void finishForResult() {
        Intent intent = new Intent();
        String description = mEditText.getText().toString();
        intent.putExtra("com.mivaro.calendar.intent.extra.SCHEDULE_DESCRIPTION", description);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            finishForResult();
        }
        if (id == R.id.finish) {
            finishForResult();
        }
    }
}

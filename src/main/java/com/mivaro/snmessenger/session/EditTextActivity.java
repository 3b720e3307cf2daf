/*
 * A single-field text editor that is opened for a result. The caller supplies the title, hint,
 * initial text, character limit and flags through intent extras, and receives the edited text
 * under EXTRA_EDIT_CONTENT with RESULT_OK. The save button hides the keyboard and can refuse empty
 * text. The back key and the back arrow both go through onBackPressed, which asks for confirmation
 * only in room-topic mode with non-empty text.
 */
package com.mivaro.snmessenger.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.selfInfor.CountedEditText;
import com.mivaro.snmessenger.widget.CustomDialogFragment;

public class EditTextActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = EditTextActivity.class.getSimpleName();

    private CountedEditText mCountedEditText;
    // Whether content should not be empty.(allows empty if set false)
    private boolean mContentShouldNotEmpty;
    private InputMethodManager mInputMethodManger;

    private boolean mEditRoomTopic = false; // Edit room topic

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sample);
        mInputMethodManger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        mContentShouldNotEmpty = intent.getBooleanExtra(EventUtils.EXTRA_EDIT_INFO_SHOULD_NOT_EMPTY,
                false);
        mCountedEditText = (CountedEditText) findViewById(R.id.counted_edit_sample);
        // When the limit extra is missing, 0 is passed to setMaxCount.
        mCountedEditText.setMaxCount(intent.getIntExtra(EventUtils.EXTRA_EDIT_INFO_ACTIVITY_MAX_COUNT, 0));
        mCountedEditText.setHint(intent.getStringExtra(EventUtils.EXTRA_EDIT_INFO_ACTIVITY_HINT));
        mCountedEditText.setText(intent.getStringExtra(EventUtils.EXTRA_INFO));

        mEditRoomTopic = intent.getBooleanExtra(EventUtils.EXTRA_EDIT_ROOM_TOPIC, false);

        Editable textStr = mCountedEditText.getText();
        // Places the cursor after the prefilled text.
        Selection.setSelection(textStr, textStr.length());
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.title_operate_text).setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(intent.getStringExtra(EventUtils.EXTRA_EDIT_INFO_ACTIVITY_TITLE));
    }

    private void showConfirmDialog() {
        // Confirming finishes without calling setResult, so the caller receives the default
        // cancelled result and the text is discarded.
        CustomDialogFragment customDialog = new CustomDialogFragment.TwoButtonsBuilder(this)
                .setMessage(R.string.sure_to_cancel_create)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).create();
        customDialog.setCancelable(false);
        customDialog.show(getFragmentManager(), null);
    }

    @Override
    public void onBackPressed() {
        String roomTopicValue = mCountedEditText.getText().toString();

        // Outside room-topic mode, or with an empty field, back closes at once without returning
        // any text.
        if (mEditRoomTopic && !TextUtils.isEmpty(roomTopicValue)) {
            showConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.title_operate_text:
                // The keyboard is hidden before either outcome, so it also closes when the
                // empty-text toast is shown.
                mInputMethodManger.hideSoftInputFromWindow(mCountedEditText.getWindowToken(), 0);
                String text = mCountedEditText.getText().toString();
                // When the flag is false, which is the default, empty text is returned as a valid
                // result.
                if (mContentShouldNotEmpty && TextUtils.isEmpty(text)) {
                    Toast.makeText(this, getString(R.string.content_be_empty), Toast.LENGTH_SHORT).show();
                } else {
                    Intent result = new Intent();
                    result.putExtra(EventUtils.EXTRA_EDIT_CONTENT, text);
                    setResult(Activity.RESULT_OK, result);
                    finish();
                }
                break;
            default:
                break;
        }
    }

}

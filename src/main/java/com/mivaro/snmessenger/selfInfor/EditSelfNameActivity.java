package com.mivaro.snmessenger.selfInfor;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;

/**
 * Edits the user's own name (offered only to users without a company, whose name is their own):
 * the current name comes in {@link EventUtils#EXTRA_STAFF_NAME}; "save" hands the trimmed new name
 * back in {@link EventUtils#EXTRA_SELF_NEW_NICK}, and the caller updates the card. An empty name is
 * refused.
 */
public class EditSelfNameActivity extends BaseActivity {

    public static final int MAX_NAME_LENGTH = 20;

    private EditText mNameEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_self_name);
        ((TextView) findViewById(R.id.edit_self_name_title)).setText(R.string.edit_self_name_title);
        findViewById(R.id.edit_self_name_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNameEdit = (EditText) findViewById(R.id.edit_self_name_edit);
        String name = getIntent().getStringExtra(EventUtils.EXTRA_STAFF_NAME);
        mNameEdit.setText(name);
        Editable editable = mNameEdit.getText();
        Selection.setSelection(editable, editable.length());
        findViewById(R.id.edit_self_name_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    void save() {
        String name = mNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.edit_self_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (name.length() > MAX_NAME_LENGTH) {
            Toast.makeText(this, getString(R.string.edit_self_name_too_long, String.valueOf(MAX_NAME_LENGTH)),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra(EventUtils.EXTRA_SELF_NEW_NICK, name);
        setResult(RESULT_OK, data);
        finish();
    }
}

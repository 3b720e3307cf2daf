/*
 * Shows scanned content as plain, editable text. The back button finishes the screen. The content
 * comes from the launching intent's extra, the caret goes to its end, the description is fixed to
 * the character-string label and the open-link button is hidden.
 */
package com.mivaro.snmessenger.quickresponsecode.sn;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;

/**
 * 扫描结果的显示界面
 */
public class ScanResultActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textViewTitle = findViewById(R.id.title);
        textViewTitle.setText(R.string.sacn_result);

        // getExtras() must be non-null, so the screen has to be launched with extras; SnQRCodeUtil
        // passes the raw QR text under this key.
        String content = getIntent().getExtras().getString(EventUtils.EXTRA_SCAN_RESULT_CONTENT);
        TextView descTextView = findViewById(R.id.describe);

        EditText contentEditText = findViewById(R.id.content);
        contentEditText.setText(content);
        // The guard skips setSelection when content is null or empty, where content.length() could
        // not be used.
        if (!TextUtils.isEmpty(content)) {
            contentEditText.setSelection(content.length());
        }

        Button openLinkButton = findViewById(R.id.open_link);
        descTextView.setText(R.string.character_string);
        openLinkButton.setVisibility(View.GONE);

    }
}

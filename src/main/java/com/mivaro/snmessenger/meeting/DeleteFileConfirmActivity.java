/*
 * Dialog-style screen that asks the user to confirm deleting a stored file whose ID comes in the
 * launching intent's extras. Confirming returns result code 1213 with the same ID in the result
 * intent, so the caller knows which file to delete. Cancelling returns RESULT_CANCELED.
 */
package com.mivaro.snmessenger.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;

/**
 * 删除存储文件确认界面
 */
public class DeleteFileConfirmActivity extends BaseActivity {
    
    private String mFileID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the send-failure dialog layout, so its message text and button labels are
        // overwritten below.
        setContentView(R.layout.send_fail_dialog);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        mFileID = bundle.getString(EventUtils.EXTRA_SELECTED_FILE_ID);

        TextView textView = (TextView) findViewById(R.id.link_address);
        textView.setText(R.string.delete_file_verify);

        Button cancel = (Button) findViewById(R.id.cancle_send);
        cancel.setText(R.string.cancel);
        Button ok = (Button) findViewById(R.id.confirm_send);
        ok.setText(R.string.ok);
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra(EventUtils.EXTRA_SELECTED_FILE_ID, mFileID);
                // The ID is echoed back so the caller does not need to remember which file it
                // asked about.
                setResult(1213, result);
                finish();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });


    }
    
    /**
     * Any touch that no view consumes closes the screen without calling setResult, so the caller
     * gets the default RESULT_CANCELED and no file ID.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 处理touch outside屏蔽功能
        finish();
        return true;
    }
}

/*
 * Lets the user write a new meeting announcement or change an existing one, with the mode chosen
 * by whether the NID extra is present. Both modes end at the complete button. It requires a
 * non-empty title and content, shows a progress dialog, and runs EditPbSRunnable on the thread
 * pool with the id (null when creating), room id, content and title. mHandler receives a Boolean
 * in msg.obj and either closes the screen or shows a failure toast. MyWatcher keeps the title
 * within 50 and the content within 500 by the measure that Utils.calculateLength returns.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.businessunit.EditPbSRunnable;
import com.mivaro.snmessenger.selfInfor.Utils;
import com.mivaro.snmessenger.threadpool.ThreadPoolManager;

public class MeetingPublishEdit extends SNBaseActivity implements View.OnClickListener {
    private Button pbDetail;
    private Button complete;
    private EditText pbTitle;
    private EditText pbContent;
    private TextView titleTV;

    private Intent intent;
    /**
     * Compared in MyWatcher against Utils.calculateLength rather than String.length.
     */
    private static final int TITLE_MAX_COUNT = 50;
    private static final int CONTENT_MAX_COUNT = 500;
    // 消息的编号
    private String nid = null;
    private String content = null;
    private String title = null;
    private String roomId = null;
    /**
     * Shared between onClick, which creates or re-shows it, and mHandler, which dismisses it.
     */
    ProgressDialog mDialog;

    /**
     * Bound to the main looper, so the result posted from the pool thread is handled on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (!isFinishing()) {
                // 取消进度框
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // The runnable's result: true closes the editor, while false keeps the typed text
                // in place for another try.
                boolean success = (Boolean) msg.obj;
                mDialog.dismiss();

                if (success) {
                    MeetingPublishEdit.this.finish();
                } else {
                    Toast.makeText(
                            MeetingPublishEdit.this,
                            MeetingPublishEdit.this.getResources().getString(
                                    R.string.edit_post_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_publish);
        init();
    }

    private void init() {
        pbDetail = (Button) findViewById(R.id.publish_detail);
        complete = (Button) findViewById(R.id.complete);

        pbDetail.setOnClickListener(this);
        complete.setOnClickListener(this);

        titleTV = (TextView) findViewById(R.id.title);
        pbTitle = (EditText) findViewById(R.id.pb_title_edit);
        pbContent = (EditText) findViewById(R.id.publish_content_edit);

        intent = getIntent();
        if (intent != null) {
            // 编辑公告 可以获取消息的id
            nid = intent.getStringExtra("com.mivaro.snmessenger.intent.extra.NID");
            // A non-null id means edit mode: the stored title and content prefill the fields, and
            // the header shows the edit label.
            if (nid != null) {
                title = intent.getStringExtra("com.mivaro.snmessenger.intent.extra.PB_TITLE");
                content = intent.getStringExtra("com.mivaro.snmessenger.intent.extra.CONTENT");
                roomId = intent.getStringExtra("com.mivaro.IM.extra.ROOM_ID");
                titleTV.setText(R.string.edit_publish);
                pbTitle.setText(title);
                pbContent.setText(content);

            } else {
                // 创建公告
                roomId = intent.getStringExtra("com.mivaro.IM.extra.ROOM_ID");
                // In create mode only the room id is read, so nid stays null when it is passed to
                // EditPbSRunnable.
                titleTV.setText(R.string.post_publish);

            }
        }

        pbDetail.setOnClickListener(this);
        complete.setOnClickListener(this);

        // Each watcher carries the id of its field, so one class can apply the right limit.
        pbTitle.addTextChangedListener(new MyWatcher(R.id.pb_title_edit));
        pbContent.addTextChangedListener(new MyWatcher(R.id.publish_content_edit));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_detail:
                onBackPressed();
                break;
            case R.id.complete:
                // Reads the current field text, so edits made here replace the values taken from
                // the intent.
                title = pbTitle.getText().toString();
                content = pbContent.getText().toString();
                // isEmpty rejects only zero-length strings; text made only of spaces passes.
                if (title.isEmpty() || content.isEmpty()) {
                    Toast.makeText(this,
                            getResources().getString(R.string.edit_post_content_can_not_null),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Uses the same dialog settings as the detail screen (indeterminate, centered, 0.8
                // alpha, 0.2 dim); later taps reuse it.
                if (mDialog == null) {
                    mDialog = ProgressDialog.show(this, null, "正在发布", true);
                    WindowManager.LayoutParams lparams = mDialog.getWindow().getAttributes();
                    mDialog.getWindow().setGravity(Gravity.CENTER);
                    lparams.alpha = 0.8f;
                    lparams.dimAmount = 0.2f;
                    mDialog.getWindow().setAttributes(lparams);
                } else {
                    mDialog.show();
                }

                // 编辑页面的对应操作和网络操作
                EditPbSRunnable editPbSRunnable = new EditPbSRunnable(mHandler, nid, roomId,
                        content, title);
                ThreadPoolManager.execute(editPbSRunnable);
                break;

            default:
                break;
        }
    }

    class MyWatcher implements TextWatcher {
        private int id;

        public MyWatcher(int id) {
            this.id = id;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every change, including the deletions made below, because changing the
            // Editable inside afterTextChanged calls the watchers again.
            int length = Utils.calculateLength(s.toString());

            switch (id) {
                case R.id.pb_title_edit:
                    if (length > TITLE_MAX_COUNT) {
                        int selectionStart = pbTitle.getSelectionStart();
                        int selectionEnd = pbTitle.getSelectionEnd();
                        // Removes the overflow just before the cursor. With limit 50, a measured
                        // length of 53 and the cursor at 53, the excess is 3, so the range 50 to
                        // 53 is deleted, dropping the last characters typed.
                        if (selectionStart - (length - TITLE_MAX_COUNT) > 0) {
                            s.delete(selectionStart - (length - TITLE_MAX_COUNT), selectionEnd);
                        } else {
                            // When the excess reaches back past the start of the text, everything
                            // up to the selection end is removed instead.
                            s.delete(0, selectionEnd);
                        }
                    } else if (length == TITLE_MAX_COUNT) {
                        // Reaching the limit exactly only warns; nothing is deleted.
                        Toast.makeText(MeetingPublishEdit.this, "标题最多输入50字", Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                case R.id.publish_content_edit:
                    if (length > CONTENT_MAX_COUNT) {
                        int selectionStart = pbContent.getSelectionStart();
                        int selectionEnd = pbContent.getSelectionEnd();
                        if (selectionStart - (length - CONTENT_MAX_COUNT) > 0) {
                            // Trims the same way as the title, against the 500 limit; a length of
                            // 505 with the cursor at 505 deletes the range 500 to 505.
                            s.delete(selectionStart - (length - CONTENT_MAX_COUNT), selectionEnd);
                        } else {
                            s.delete(0, selectionEnd);
                        }
                    } else if (length == CONTENT_MAX_COUNT) {
                        Toast.makeText(MeetingPublishEdit.this, "内容最多输入500字", Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

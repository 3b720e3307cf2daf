/*
 * Edits the user's personal phone number. It prefills an EditText from the intent, checks the
 * entry when the title action is tapped and sends it to the VCard update on a pool thread. Replies
 * arrive on mHanlder, which closes the screen on one code and shows a toast on two others. A Timer
 * opens the soft keyboard half a second after setup and is cancelled in onDestroy.
 */
package com.mivaro.snmessenger.selfInfor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.UpdateVCardRunnable;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.PatternUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <pre>
 * Description: 编辑手机号码。
 * </pre>
 *
 */
public class EditMobileActivity extends BaseActivity {

    private EditText mPersonalPhoneEdit;

    /**
     * Created in init. onDestroy cancels it so a pending keyboard task does not run after the
     * activity is gone.
     */
    private Timer mKeyboardTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_mobile);
        init();
    }

    @Override
    protected void onDestroy() {
        if (mKeyboardTimer != null) {
            mKeyboardTimer.cancel();
        }
        super.onDestroy();
    }

    private void init() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.title_operate_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mPersonalPhoneEdit.getText().toString();
                boolean valid = true;
                // Empty input is allowed and is sent as an empty string. Any other input must pass
                // PatternUtils.isPhoneNumber; if it fails, err_phone_invalid is shown and no
                // update starts.
                if (!TextUtils.isEmpty(text)) {
                    if (!PatternUtils.isPhoneNumber(text)) {
                        valid = false;
                        Toast.makeText(EditMobileActivity.this, R.string.err_phone_invalid, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    text = "";
                }
                if (valid) {
                    // Runs off the main thread, and the screen stays open until mHanlder gets a
                    // reply.
                    ThreadPoolManager.execute(new UpdateVCardRunnable(mHanlder, 4, text));
                }
            }
        });
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.edit_personal_phone);
        String personalPhone = getIntent().getStringExtra(EventUtils.EXTRA_PERSONAL_PHONE);
        mPersonalPhoneEdit = findViewById(R.id.personal_phone_edit);
        mPersonalPhoneEdit.setText(personalPhone);
        ((IconText) findViewById(R.id.delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the field; nothing is sent until the title action is tapped.
                mPersonalPhoneEdit.setText("");
            }
        });
        // 光标移到文本末尾
        Editable editable = mPersonalPhoneEdit.getText();
        // Needs the text set first, since it uses the current length to place the cursor at the
        // end.
        Selection.setSelection(editable, editable.length());
        mKeyboardTimer = new Timer();
        mKeyboardTimer.schedule(new TimerTask() {// 延迟500ms再打开软键盘
                    @Override
                    public void run() {
                        // Runs on the Timer's own thread and skips the keyboard if the user
                        // already left within the 500 ms.
                        if (isFinishing()) {
                            return;
                        }
                        // Lowers the priority of the Timer thread running this task, not of the
                        // main thread.
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        InputMethodManager inputMethodManager = (InputMethodManager) SnApp.getAppContext()
                                .getSystemService(INPUT_METHOD_SERVICE);
                        // toggleSoftInput flips the current keyboard state, so it opens the
                        // keyboard only if the keyboard is hidden at that moment.
                        inputMethodManager.toggleSoftInput(0,
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 500);
    }

    private Handler mHanlder =  new  Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ignores replies that arrive after the screen has begun finishing.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 174:
                    // Closes without setting a result, unlike CityActivity.
                    finish();
                    break;

                case 175:
                    Toast.makeText(SnApp.getAppContext(), R.string.fail_to_modify, Toast.LENGTH_SHORT).show();
                    break;

                // Both toast codes keep the screen open so the number can be edited and saved
                // again; any other what value is ignored.
                case 674:
                    Toast.makeText(SnApp.getAppContext(), 
                            R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}

/*
 * Lets the user edit one profile text field, picked by the int MODE extra and prefilled from the
 * INFO extra. Tapping the confirm icon disables it and hands the text to an UpdateVCardRunnable on
 * the thread pool, with mHanlder as the reply target. When the reply arrives, mHanlder either
 * stores the returned string for the current account and closes the screen, or shows a toast and
 * re-enables the icon. mMode is set once in init and read by both the click listener and the
 * handler.
 */
package com.mivaro.snmessenger.selfInfor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.logic.db.manager.utils.ContactUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.UpdateVCardRunnable;
import com.mivaro.snmessenger.tools.IconText;

import java.util.Timer;
import java.util.TimerTask;

import junit.framework.Assert;

public class EditInfoActivity extends SNBaseActivity
{
    /**
     * Values expected in the MODE extra. They pick the hint, the title, the field code given to
     * the runnable and the ContactUtils update that runs afterwards.
     */
    public static final int MODE_EDIT_SIGN = 0;
    public static final int MODE_EDIT_WORKPLACE = 1;

    /**
     * Default used when the MODE extra is absent; init asserts that the mode differs from it.
     */
    private static final int MODE_ERROR = -1;

    /**
     * Read after init by the confirm listener and by mHanlder, so both act on the same field.
     */
    private int mMode;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sample);
        init();

    }

    private void init()
    {
        mMode = getIntent().getIntExtra("com.mivaro.snmessenger.intent.extra.MODE", MODE_ERROR);
        // Assert.assertTrue throws AssertionFailedError when the extra was missing, so the screen
        // cannot run without a mode.
        Assert.assertTrue(mMode != MODE_ERROR);

        final CountedEditText editInfo = (CountedEditText)findViewById(R.id.counted_edit_sample);
        editInfo.setText(getIntent().getStringExtra("com.mivaro.snmessenger.intent.extra.INFO"));

        View layout = findViewById(R.id.edit_signature_layout);
        IconText signature_back = (IconText)layout.findViewById(R.id.title_icon1);
        signature_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        final IconText signatureYes = (IconText)layout.findViewById(R.id.title_icon3);
        IconText signatureTwice = (IconText)layout.findViewById(R.id.title_icon2);
        TextView textViewTitle = (TextView)findViewById(R.id.title_text);

        signatureYes.setText(R.string.ttf_yes);
        // Only the back icon and the confirm icon stay in the title bar.
        signatureTwice.setVisibility(View.GONE);

        if (mMode == MODE_EDIT_SIGN) {
            editInfo.setHint(R.string.input_signature);
            textViewTitle.setText(R.string.title_signature);
        } else if (mMode == MODE_EDIT_WORKPLACE) {
            editInfo.setHint(R.string.input_work_position);
            textViewTitle.setText(R.string.change_work_position);
        }

        signatureYes.setClickable(true);
        signatureYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Disabled so repeated taps cannot queue several updates. It is re-enabled only by
                // the failure case in mHanlder; on success the activity finishes instead.
                signatureYes.setClickable(false);
                String info = editInfo.getText().toString();
                if (mMode == MODE_EDIT_SIGN) {
                    // 1: update the signature field
                    UpdateVCardRunnable runnable = new UpdateVCardRunnable(mHanlder, 1, info);
                    ThreadPoolManager.execute(runnable);//更新个性签名字段
                    return;
                } else  if (mMode == MODE_EDIT_WORKPLACE) {
                    // 3: update the work position field
                    UpdateVCardRunnable runnable = new UpdateVCardRunnable(mHanlder, 3, info);
                    ThreadPoolManager.execute(runnable);
                }
            }
        });

        Editable etext = editInfo.getText();
        // Puts the cursor after the prefilled text so typing appends to it.
        Selection.setSelection(etext, etext.length());

        // Opens the soft keyboard about 500 ms after init. toggleSoftInput flips the current
        // keyboard state, so it shows the keyboard only if it is hidden at that moment.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Lowers the priority of the Timer's own thread, not the UI thread.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                InputMethodManager imm = (InputMethodManager) SnApp.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // The Timer has this single task, so cancelling it here ends its background thread
                // after the one run.
                timer.cancel();
            }
        }, 500);
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may call finish and touch views.
     */
    private Handler mHanlder = new Handler(){
        public void handleMessage(Message message) {
            switch(message.what) {
                // vCard update succeeded
                case 10092:
                // The stored value is the string carried back in the message, not the text read
                // from the field.
                String json = (String)message.obj;

                String uid = XmppAccountManager.getAccount().getUid();
                // Any mode other than MODE_EDIT_SIGN writes the office field.
                if (mMode == MODE_EDIT_SIGN) {
                    ContactUtils.updateSignature(uid, json);
                } else{
                    ContactUtils.updateOffice(uid, json);
                }
                finish();//关闭
                break;

                // vCard update failed
                case 175:
                Toast.makeText(SnApp.getAppContext(), R.string.changefai, Toast.LENGTH_SHORT).show();
                // Re-enables the confirm icon that the click listener disabled, so the user can
                // retry.
                findViewById(R.id.edit_signature_layout).findViewById(R.id.title_icon3).setClickable(true);
                break;
            default:
                break;
            }
        }
    };

}

/*
 * A dialog-style activity that shows the "modelName" extra under the dup_login_kickoff_title text.
 * It treats each way of leaving as a call to KickOffTools.kickOffForeground: its button, back, or
 * losing the foreground. sShowDialog is true only while the activity is resumed, and isActivate
 * reports it.
 */
package com.mivaro.snmessenger;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.receiver.KickOffBroadcastReceiver;
import com.mivaro.snmessenger.util.KickOffTools;

public class MultiLoginDialogActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = MultiLoginDialogActivity.class.getName();
    /**
     * Static, so it reflects whichever instance was last resumed or paused.
     */
    private static boolean sShowDialog = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogX.d(TAG, "onCreate----begin ");
        setContentView(R.layout.activity_multilogin);
        SnApp.getApplication().addActivity(this);

        String content = getIntent().getStringExtra("modelName");
        TextView title = (TextView) findViewById(R.id.multi_dialog_title);
        TextView state = (TextView) findViewById(R.id.state);
        title.setText(R.string.dup_login_kickoff_title);
        state.setText(content);

        Button cancle = (Button) findViewById(R.id.cancle_delete);
        cancle.setOnClickListener(this);

        LogX.d(TAG, "onCreate----end ");
    }

    /**
     * 拦截所有触摸事件，点击对话框外部不会关闭对话框
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle_delete:
                KickOffTools.kickOffForeground(MultiLoginDialogActivity.this);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        /*
         * Removes 'this' activity from the application's activity list
		 */
        SnApp.getApplication().removeActivity(this);
        // The receiver is released on every destroy, whichever path finished the activity.
        KickOffBroadcastReceiver.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        KickOffTools.kickOffForeground(MultiLoginDialogActivity.this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        sShowDialog = true;
        // The kick-off flag is cleared once the dialog has been resumed.
        KickOffTools.clearKickOffFlag();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sShowDialog = false;
        // Leaving the foreground ends the dialog: it kicks off and finishes, so it never returns
        // on a later resume.
        KickOffTools.kickOffForeground(MultiLoginDialogActivity.this);
        finish();
    }

    public static boolean isActivate(){
        return sShowDialog;
    }
}

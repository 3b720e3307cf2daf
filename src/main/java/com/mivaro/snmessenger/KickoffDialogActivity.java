/*
 * Shows the kick-off message from the intent's content extra with a single cancel button, and
 * clears the kick-off flag once created. Closing by button or by destruction resets the
 * application's global-dialog flag, which BaseActivityGroup checks before starting activities.
 */
package com.mivaro.snmessenger;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.util.KickOffTools;

/**
 * Class Name : KickoffDialogActivity
 *
 * @Concrete description: 踢下线自定义对话框
 */
public class KickoffDialogActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = KickoffDialogActivity.class.getName();

    @Override
    public int getStatusBarType() {
        return 1002;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            finish();
            // Also reset in onDestroy; setting false twice has no further effect.
            SnApp.getApplication().setGlobalDialogDisplayed(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogX.d(TAG, "onCreate()");
        setContentView(R.layout.activity_kickoff_dialog);

        // 设置文本
        String content = getIntent().getStringExtra(EventUtils.EXTRA_CONTENT);
        TextView msgtv = (TextView) this.findViewById(R.id.content);
        msgtv.setText(content);
        Button btn = (Button) this.findViewById(R.id.btn_cancel);
        btn.setOnClickListener(this);

        // 清除踢下线标志
        KickOffTools.clearKickOffFlag();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every unhandled touch without calling super skips Activity's
        // close-on-touch-outside handling, so only the cancel button closes it.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SnApp.getApplication().setGlobalDialogDisplayed(false);
    }

}

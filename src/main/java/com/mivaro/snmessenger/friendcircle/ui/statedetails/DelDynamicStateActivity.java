/*
 * Shows a confirmation screen for deleting one posted state, identified by the user jid and status
 * id passed as intent extras. The delete button calls DeleteDynamicStateItem from the click
 * handler and, only on success, removes the state locally through DynamicStateUtils. Tapping the
 * layout returns RESULT_CANCELED, and any touch that no child view handles just finishes the
 * screen.
 */
package com.mivaro.snmessenger.friendcircle.ui.statedetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mivaro.logic.db.manager.utils.DynamicStateUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.http.DeleteDynamicStateItem;

/**
 * 删除动态的类
 * 
 * 
 */
public class DelDynamicStateActivity extends SNBaseActivity {
    /**
     * 用户信息的静态字段extra
     */
    public static final String EXTRA_USER_JID = "extra.UserJid";
    /**
     * 动态的唯一标识的静态字段extra
     */
    public static final String EXTRA_STATUS_ID = "extra.StatusId";

    private Button delete;
    private LinearLayout layout;
    private long statusId;
    private String userJid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_dynamic_state);
        Intent intent = getIntent();
        userJid = intent.getStringExtra(EXTRA_USER_JID);
        // A missing status id defaults to 0 and is sent unchecked.
        statusId = intent.getLongExtra(EXTRA_STATUS_ID, 0);

        delete = (Button) findViewById(R.id.delete_dynamicstate);
        layout = (LinearLayout) findViewById(R.id.layout);

        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DeleteDynamicStateItem delete = new DeleteDynamicStateItem(userJid, statusId);
                boolean isSuccess = delete.deleteDynamicState();
                if (isSuccess) {
                    // The local copy is removed only after the server reports success, so a failed
                    // request leaves it in place.
                    DynamicStateUtils.removeDynamicState(statusId);
                }
                // Set whether or not deleteDynamicState succeeded; only the local removal depends
                // on the result.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_CANCELED);
                DelDynamicStateActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view consumed close the screen without setting a result, so the caller
        // sees RESULT_CANCELED.
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

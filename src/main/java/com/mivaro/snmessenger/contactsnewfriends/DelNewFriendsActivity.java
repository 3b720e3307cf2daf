/*
 * Shows a confirmation screen for deleting one pending new-friend entry, identified by the name,
 * JID and UID passed as intent extras. Pressing the delete button removes the stored entry, flags
 * the app that contacts were deleted and closes the screen. A touch that no view consumes closes
 * the screen without deleting anything.
 */
package com.mivaro.snmessenger.contactsnewfriends;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.database.operation.NewFriendOperation;

public class DelNewFriendsActivity extends SNBaseActivity {
    private String deljid;
    private int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_contactlist_item);
        Button delete = (Button) findViewById(R.id.delete_from_list);
        TextView name = (TextView) findViewById(R.id.fird_name);
        View layout = findViewById(R.id.layout);
        delete.setText(R.string.deleterequest);
        Intent mIntent = getIntent();
        String delname = mIntent.getStringExtra("extra.DelNameC");
        deljid = mIntent.getStringExtra("extra.DelJidN");
        // A missing UID extra falls back to 0, which is passed to the delete unchanged.
        uid = mIntent.getIntExtra("extra.DelUid", 0);
        name.setText(delname);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewFriendOperation.deleteUnAddedFriendInfoByJID(SnApp.getAppContext(), uid, deljid);
                SnApp.setHasContactsDelete(true);
                DelNewFriendsActivity.this.finish();
            }
        });
        // Consume clicks on the dialog body so they don't close the activity
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Activity.onTouchEvent receives only touches that no view handled. Because the body consumes
     * its own clicks, this fires for touches outside it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

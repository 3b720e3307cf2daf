/*
 * Lets the user name a new subgroup under a parent group of a virtual team and submits it in the
 * background. onCreate reads the team id, parent group id and parent name from the launching
 * intent and registers an inner EventBus subscriber. The confirm click checks the name, shows a
 * blocking progress dialog and queues AddVirtualTeamGroupRunnable. The result comes back as an
 * AddVirtualTeamGroupEvent on the main thread, where the subscriber closes the dialog and either
 * finishes the screen on success or shows a failure toast. The subscriber is unregistered in
 * onDestroy.
 */
package com.mivaro.snmessenger.virtualteam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.AddVirtualTeamGroupEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AddVirtualTeamGroupRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddVirtualTeamGroupActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Maximum name length in characters, enforced by the LengthFilter set in onCreate, so the edit
     * text can never hold more than 12 characters.
     */
    public static final int VIRTUAL_TEAM_GROUP_NAME_LIMIT_LENGTH = 12;

    private EditText mNameEdit;

    private String mVtId;

    /**
     * Parent group id from the intent, which is 0 when the extra is absent.
     */
    private int mGroupId;

    private String mParentGroupName;

    private ProgressBarDialogFragment mProgressDialog;

    private EventBusHandler mEventBusHandler;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.confirm_add:
                String name = mNameEdit.getText().toString();
                // TextUtils.isEmpty only rejects a zero-length string, so a name made only of
                // spaces passes and is submitted.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, R.string.pls_enter_group_name, Toast.LENGTH_LONG).show();
                } else {
                    // A non-null dialog means a request is still pending, so returning here stops
                    // a second tap from queuing a duplicate request. The subscriber clears the
                    // field when the result arrives.
                    if (mProgressDialog != null) {
                        return;
                    }
                    mProgressDialog = ProgressBarDialogFragment.getInstance(this);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show(getFragmentManager(), null);
                    ThreadPoolManager.execute(new AddVirtualTeamGroupRunnable(mVtId, mGroupId, name));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_virtual_team_group);
        mEventBusHandler = new EventBusHandler();
        // Registered here, before any click can queue a request, so a result posted while the
        // screen is alive reaches the subscriber.
        EventBus.getDefault().register(mEventBusHandler);
        Intent i = getIntent();
        mVtId = i.getStringExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ID);
        mGroupId = i.getIntExtra(EventUtils.EXTRA_VIRTUAL_TEAM_PARENT_GROUP_ID, 0);
        mParentGroupName = i.getStringExtra(EventUtils.EXTRA_VIRTUAL_TEAM_PARENT_GROUP_NAME);
        findViewById(R.id.back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.adding_subgroups);
        mNameEdit = (EditText) findViewById(R.id.virtual_team_group_name_edit);
        mNameEdit.setHint(R.string.within_12_words);
        InputFilter[] filters = {new InputFilter.LengthFilter(VIRTUAL_TEAM_GROUP_NAME_LIMIT_LENGTH)};
        mNameEdit.setFilters(filters);
        TextView parentName = (TextView) findViewById(R.id.parent_group_name);
        parentName.setText(mParentGroupName);
        findViewById(R.id.confirm_add).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    public class EventBusHandler {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddVirtualTeamGroupEvent(UiEvents.AddVirtualTeamGroupEvent event) {
            String vtId = event.getVirtualTeamId();
            // Events are broadcast on the default bus, so results for another team's request are
            // ignored and leave this screen's dialog open.
            if (!TextUtils.equals(mVtId, vtId)) {
                return;
            }
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            AddVirtualTeamGroupEntity entity = event.getEntity();
            if (entity == null) {
                Toast.makeText(AddVirtualTeamGroupActivity.this, R.string.add_vt_group_fail,
                        Toast.LENGTH_LONG).show();
            } else {
                // Only a code of 0 counts as success and closes the screen. Any other code, or a
                // null entity above, keeps the screen open so the user can retry.
                if (entity.getCode() == 0) {
                    Toast.makeText(AddVirtualTeamGroupActivity.this, R.string.add_vt_group_success,
                            Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(AddVirtualTeamGroupActivity.this, R.string.add_vt_group_fail,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}

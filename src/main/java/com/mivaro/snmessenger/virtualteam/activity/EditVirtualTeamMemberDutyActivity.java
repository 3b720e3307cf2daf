/*
 * Edits one member's duty text in a virtual team. onCreate requires the team and member ID extras,
 * registers an EventBusHandler and limits input to DUTY_LIMIT_LENGTH characters. Confirming shows
 * a blocking progress dialog and runs ModifyVirtualTeamMemberInfoRunnable on the thread pool. The
 * outcome arrives on the main thread as a ModifyVirtualTeamMemberInfoEvent: matching events clear
 * the dialog, then either close the page on code 0 or show a failure toast.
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

import com.mivaro.imengine.entity.http.ModifyVirtualTeamMemberInfoEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.ModifyVirtualTeamMemberInfoRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 编辑虚拟团队成员职责页面
 */
public class EditVirtualTeamMemberDutyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Enforced by an InputFilter.LengthFilter, so any characters typed or pasted beyond 20 are cut
     * off before they reach the field.
     */
    public static final int DUTY_LIMIT_LENGTH = 20;

    private String mVtId;
    private String mMemberId;
    private EditText mDutyEdit;
    private ProgressBarDialogFragment mProgressDialog;

    private EventBusHandler mEventBusHandler;

    /**
     * A separate subscriber object, registered in onCreate and unregistered in onDestroy.
     */
    public class EventBusHandler {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onModifyVirtualTeamMemberInfoEvent(UiEvents.ModifyVirtualTeamMemberInfoEvent event) {
            // Events for another team or member are ignored and leave the progress dialog up.
            if (!TextUtils.equals(event.getVirtualTeamId(), mVtId) || !TextUtils.equals(mMemberId, event.getMember())) {
                return;
            }
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            ModifyVirtualTeamMemberInfoEntity entity = event.getEntity();
            // A missing entity and a non-zero code both count as failure. The dialog has already
            // been cleared, so the user can confirm again.
            if (entity == null) {
                Toast.makeText(EditVirtualTeamMemberDutyActivity.this, R.string.fail_to_modify, Toast.LENGTH_LONG).show();
            } else {
                if (entity.getCode() == 0) { // 修改成功
                    finish();
                } else {
                    Toast.makeText(EditVirtualTeamMemberDutyActivity.this, R.string.fail_to_modify, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_vt_member_duty);

        Intent intent = getIntent();
        // Without both extras the page finishes before registering, which leaves mEventBusHandler
        // null; onDestroy checks for that.
        if (!intent.hasExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ID) || !intent.hasExtra(EventUtils.EXTRA_VIRTUAL_TEAM_MEMBER_ID)) {
            finish();
            return;
        }

        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);

        mVtId = intent.getStringExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ID);
        mMemberId = intent.getStringExtra(EventUtils.EXTRA_VIRTUAL_TEAM_MEMBER_ID);

        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.edit_team_position);

        mDutyEdit = (EditText) findViewById(R.id.info_edit);
        mDutyEdit.setHint(R.string.virtual_team_member_duty_limit_hint);
        mDutyEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(DUTY_LIMIT_LENGTH)});
        findViewById(R.id.confirm_modify).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.confirm_modify) {
            // The text is sent exactly as typed, without trimming, and may be empty.
            String newTitle = mDutyEdit.getText().toString();
            // While a dialog is showing, a request is in flight, so repeated taps start nothing.
            if (mProgressDialog != null) {
                return;
            }
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
            ThreadPoolManager.execute(new ModifyVirtualTeamMemberInfoRunnable(mVtId, mMemberId, newTitle));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is null when onCreate finished early because extras were missing.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }
}

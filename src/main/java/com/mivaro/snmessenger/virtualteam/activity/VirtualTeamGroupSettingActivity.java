/*
 * Lets the user rename a virtual team group or delete it. onCreate reads the team id, group id,
 * names and a flag from the launching intent and wires the buttons. onClick shows a non-cancelable
 * progress dialog and then hands a modify or delete runnable to ThreadPoolManager. Results come
 * back as UiEvents on the main thread through EventBusHandler, which is registered in onCreate and
 * unregistered in onDestroy. The handler closes the dialog, shows a toast and finishes the
 * activity on code 0.
 */
package com.mivaro.snmessenger.virtualteam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.DeleteVirtualTeamGroupEntity;
import com.mivaro.imengine.entity.http.ModifyVirtualTeamGroupEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.DeleteVirtualTeamGroupRunnable;
import com.mivaro.snmessenger.businessunit.ModifyVirtualTeamGroupRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群设置界面
 */

public class VirtualTeamGroupSettingActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Passed to an InputFilter.LengthFilter, so the edit box accepts at most 12 chars and longer
     * pasted text is cut to fit.
     */
    public static final int VIRTUAL_TEAM_GROUP_NAME_LIMIT_LENGTH = 12;
    /**
     * Together with mGroupId, this identifies the group the screen edits. Both are sent with each
     * request and compared with every incoming event, so results for other groups are ignored.
     */
    private String mVtId;
    /**
     * Falls back to 0 when the launching intent has no group id extra.
     */
    private int mGroupId;
    private String mGroupName;
    private String mParentGroupName;
    private EditText mNameEdit;
    /**
     * Non-null exactly while a modify or delete request is in flight and serves as the shared busy
     * flag. Both click paths return early when it is set, and the event handlers dismiss it and
     * reset it to null.
     */
    private ProgressBarDialogFragment mProgressDialog;
    private EventBusHandler mEventBusHandler;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_team_group_setting);
        //注册事件总线
        mEventBusHandler = new EventBusHandler();
        // Registered before any request can be sent, so no result event is missed; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(mEventBusHandler);
        Intent it = getIntent();
        mVtId = it.getStringExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ID);
        mGroupId = it.getIntExtra(EventUtils.EXTRA_VIRTUAL_TEAM_GROUP_ID,0);
        mGroupName = it.getStringExtra(EventUtils.EXTRA_VIRTUAL_TEAM_GROUP_NAME);
        mParentGroupName = it.getStringExtra(EventUtils.EXTRA_VIRTUAL_TEAM_PARENT_GROUP_NAME);
        // When this extra is true, the delete button is hidden and never gets a click listener, so
        // deletion cannot start from this screen.
        boolean isCurrentGroupAdministrator = it.getBooleanExtra(EventUtils.EXTRA_VIRTUAL_TEAM_GROUP_CONTAIN_SELF,false);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView)findViewById(R.id.title)).setText(R.string.group_settings);
        mNameEdit = (EditText)findViewById(R.id.virtual_team_group_name_edit);
        mNameEdit.setText(mGroupName);
        mNameEdit.setHint(R.string.within_12_words);
        mNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(VIRTUAL_TEAM_GROUP_NAME_LIMIT_LENGTH)});
        ((TextView)findViewById(R.id.parent_group_name)).setText(mParentGroupName);
        findViewById(R.id.confirm_modify).setOnClickListener(this);
        Button deleteGroupBtn = (Button) findViewById(R.id.delete_group);
        if(isCurrentGroupAdministrator){
            deleteGroupBtn.setVisibility(View.GONE);
        } else {
            deleteGroupBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.back:
                finish();
                break;
            case R.id.confirm_modify:
                String newName = mNameEdit.getText().toString();
                // Only an empty string is rejected; a name made only of spaces passes and is sent
                // as typed.
                if(TextUtils.isEmpty(newName)){
                    Toast.makeText(this,R.string.virtual_group_name_cannot_be_null,Toast.LENGTH_LONG).show();
                    return;
                }
                //正在修改
                if(mProgressDialog != null){
                    return;
                }
                // The dialog is non-cancelable, so the user cannot close it and start a second
                // request. It stays until a matching ModifyVirtualTeamGroupEvent reaches
                // EventBusHandler.
                mProgressDialog = ProgressBarDialogFragment.getInstance(this);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show(getFragmentManager(),null);
                Runnable modifyVtGroupRunnable = new ModifyVirtualTeamGroupRunnable(mVtId,mGroupId,newName);
                ThreadPoolManager.execute(modifyVtGroupRunnable);
                break;
            case R.id.delete_group:
                // Two-button confirmation: cancel has no listener and just closes it, while OK
                // repeats the busy check before starting the delete runnable.
                CustomDialogFragment.BaseBuilder<?> builder = new CustomDialogFragment.TwoButtonsBuilder(this);
                ((CustomDialogFragment.TwoButtonsBuilder)builder.setTitle(R.string.confirm_delete_group).setMessage(R.string.delete_group_tip))
                        .setNegativeButton(R.string.cancel,null)
                        .setPositiveButton(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //正在修改
                                if(mProgressDialog != null){
                                    return;
                                }
                                mProgressDialog = ProgressBarDialogFragment.getInstance(VirtualTeamGroupSettingActivity.this);
                                mProgressDialog.setCancelable(false);
                                mProgressDialog.show(getFragmentManager(),null);
                                Runnable deleteVtGroupRunnable = new DeleteVirtualTeamGroupRunnable(mVtId,mGroupId);
                                ThreadPoolManager.execute(deleteVtGroupRunnable);
                            }
                        });
                CustomDialogFragment fragment = (CustomDialogFragment)builder.create();
                fragment.show(getFragmentManager(),null);
                // Unlike the progress dialog, this confirmation can be dismissed without choosing
                // either button.
                fragment.setCancelable(true);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mEventBusHandler != null){
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    public class EventBusHandler{
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onModifyVirtualTeamGroupEvent(UiEvents.ModifyVirtualTeamGroupEvent modifyVTGroupUIEvent){
            String vtId = modifyVTGroupUIEvent.getVirtualTeamId();
            int groupId = modifyVTGroupUIEvent.getGroupId();
            // TextUtils.equals treats two nulls as equal, so if the team id extra was missing, an
            // event with a null team id and the same group id still matches.
            if(TextUtils.equals(mVtId,vtId) && groupId == mGroupId){
                if(mProgressDialog != null){
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                ModifyVirtualTeamGroupEntity response = modifyVTGroupUIEvent.getEntity();
                if(response == null){
                    Toast.makeText(VirtualTeamGroupSettingActivity.this,R.string.modify_vt_group_name_fail,Toast.LENGTH_SHORT).show();
                    return;
                }
                if(response.getCode() == 0){
                    Toast.makeText(VirtualTeamGroupSettingActivity.this,R.string.modify_vt_group_name_success,Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(VirtualTeamGroupSettingActivity.this,R.string.modify_vt_group_name_fail,Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDeleteVirtualTeamGroupEvent(UiEvents.DeleteVirtualTeamGroupEvent modifyVTGroupUIEvent){
            String vtId = modifyVTGroupUIEvent.getVirtualTeamId();
            int groupId = modifyVTGroupUIEvent.getGroupId();
            if(TextUtils.equals(mVtId,vtId) && groupId == mGroupId){
                if(mProgressDialog != null){
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                DeleteVirtualTeamGroupEntity response = modifyVTGroupUIEvent.getEntity();
                if(response == null){
                    Toast.makeText(VirtualTeamGroupSettingActivity.this,R.string.delete_group_fail,Toast.LENGTH_LONG).show();
                    return;
                }
                switch (response.getCode()){
                    case 0:
                        Toast.makeText(VirtualTeamGroupSettingActivity.this,R.string.delete_group_success,Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    // the group still contains an administrator
                    case 10003:
                        Toast.makeText(VirtualTeamGroupSettingActivity.this,R.string.cannot_delete_group_contain_admin,Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(VirtualTeamGroupSettingActivity.this,R.string.delete_group_fail,Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }
    }
}

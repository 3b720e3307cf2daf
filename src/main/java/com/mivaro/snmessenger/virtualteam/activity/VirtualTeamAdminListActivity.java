/*
 * Shows the administrators of the virtual team passed in the launch intent and lets the user
 * remove one or go add one. getAdmins runs GetVirtualTeamMembersRunnable on the thread pool. The
 * reply reaches mHandler, which keeps only members whose role is not 0 and sorts them into
 * mAdmins, the list the adapter displays. A delete goes through a confirmation dialog and
 * DeleteVirtualTeamAdminRunnable; a reply of 419 triggers a reload, and the other reply codes show
 * a toast. An admin added elsewhere comes back as an EventBus event, which reloads the list when
 * the team id matches and the entity's code is 0.
 */
package com.mivaro.snmessenger.virtualteam.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.AddVirtualTeamAdminEntity;
import com.mivaro.imengine.entity.http.VirtualTeamEntity;
import com.mivaro.imengine.entity.http.VirtualTeamMember;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.DeleteVirtualTeamAdminRunnable;
import com.mivaro.snmessenger.businessunit.GetVirtualTeamMembersRunnable;
import com.mivaro.snmessenger.contactslettersearch.SideBar;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.virtualteam.adapter.VirtualTeamAdminListAdapter;
import com.mivaro.snmessenger.virtualteam.util.VirtualTeamMemberComparator;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
* 虚拟群管理员列表页
*/

@SuppressLint("ClickableViewAccessibility")
public class VirtualTeamAdminListActivity extends BaseActivity implements View.OnClickListener,
        VirtualTeamAdminListAdapter.DeleteAdminCallBack {
    private static final String TAG = VirtualTeamAdminListActivity.class.getSimpleName();
    private TextView mDialogText;
    private SideBar mSideBar;
    private ListView mAdminListView;
    private TextView mAddAdmin;
    private VirtualTeamEntity mVtEntity;
    private VirtualTeamAdminListAdapter mAdminsAdapter;
    /**
     * Shared with the adapter, so it is changed in place with clear and add, never reassigned.
     */
    private List<VirtualTeamMember> mAdmins = new ArrayList<>();
    private ProgressBarDialogFragment mProgressDialog;

    /**
     * Kept so getAdmins can skip a new fetch while one is still running, and so onDestroy can
     * cancel it.
     */
    private GetVirtualTeamMembersRunnable mGetVirtualTeamMembersRunnable;
    /**
     * Kept so deleteAdmin ignores taps while a delete is still running, and so onDestroy can
     * cancel it.
     */
    private DeleteVirtualTeamAdminRunnable mDeleteVirtualTeamAdminRunnable;
    private EventBusHandler mEventBusHandler;

    /**
     * Created on the main thread during construction, so every reply runs on the UI thread. Each
     * handled message first closes the progress dialog.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            if (null != mProgressDialog) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (msg.what) {
                case 417:
                    // The member list reply; a null list leaves mAdmins empty and the adapter is
                    // still refreshed.
                    List<VirtualTeamMember> members = (List<VirtualTeamMember>) msg.obj;
                    mAdmins.clear();
                    if (members != null) {
                        // 只保留非普通成员
                        for (VirtualTeamMember member : members) {
                            if (member.getRole() != 0) {
                                mAdmins.add(member);
                            }
                        }
                        Collections.sort(mAdmins, new VirtualTeamMemberComparator());
                    }
                    mAdminsAdapter.notifyDataSetChanged();
                    break;
                case 419:
                    // Reply 419 reloads the admin list from the server instead of removing the row
                    // locally.
                    getAdmins(mVtEntity.getVtId());
                    break;
                case 421:
                    Toast.makeText(VirtualTeamAdminListActivity.this,
                            R.string.delete_virtual_team_admin_no_permission, Toast.LENGTH_SHORT).show();
                    break;
                case 422:
                    Toast.makeText(VirtualTeamAdminListActivity.this,
                            R.string.delete_virtual_team_admin_illegal_user, Toast.LENGTH_SHORT).show();
                    break;
                case 423:
                    Toast.makeText(VirtualTeamAdminListActivity.this,
                            R.string.delete_virtual_team_admin_user_not_in_virtual_team, Toast.LENGTH_SHORT).show();
                    break;
                case 424:
                    Toast.makeText(VirtualTeamAdminListActivity.this,
                            R.string.delete_virtual_team_admin_virtual_team_not_exist, Toast.LENGTH_SHORT).show();
                    break;
                case 420:
                    Toast.makeText(VirtualTeamAdminListActivity.this,
                            R.string.delete_company_admin_fail, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * 事件总线订阅者.
     */
    public class EventBusHandler {
        /**
         * Runs on the main thread. It ignores events for other teams and reloads the admin list
         * only when the add reply's code is 0.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddVirtualTeamAdminEvent(UiEvents.AddVirtualTeamAdminEvent event) {
            String vtId = event.getVirtualTeamId();
            if (!TextUtils.equals(mVtEntity.getVtId(), vtId)) {
                return;
            }

            AddVirtualTeamAdminEntity entity = event.getEntity();
            if (entity == null) {
                return;
            }
            if (entity.getCode() == 0) {
                getAdmins(mVtEntity.getVtId());
            }
        }
    }

    @Override
    public void deleteAdmin(String userId) {
        if (userId == null) {
            return;
        }
        if (null == mDeleteVirtualTeamAdminRunnable
                || !mDeleteVirtualTeamAdminRunnable.isExisting()) {
            showConfirmDialog(userId);
        }
    }

    /**
     * Does nothing for an empty id or while a fetch is still running, so a refresh asked for
     * during a fetch is dropped rather than queued.
     */
    private void getAdmins(String vtId) {
        if (TextUtils.isEmpty(vtId)) {
            return;
        }
        if (mGetVirtualTeamMembersRunnable != null && mGetVirtualTeamMembersRunnable.isExisting()) {
            return;
        }
        showProgressDialog();
        mGetVirtualTeamMembersRunnable = new GetVirtualTeamMembersRunnable(mHandler, vtId);
        ThreadPoolManager.execute(mGetVirtualTeamMembersRunnable);
    }

    /**
     * Cancel only closes the dialog; OK sends a one-item user list for the current team. The
     * dialog cannot be dismissed by tapping outside it.
     */
    private void showConfirmDialog(final String member) {
        CustomDialogFragment dialog = new CustomDialogFragment.TwoButtonsBuilder(this)
                .setMessage(R.string.sure_delete_admin)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The progress dialog shown here is closed by whichever reply mHandler
                        // receives next.
                        showProgressDialog();
                        ArrayList<String> list = new ArrayList<>();
                        list.add(member);
                        mDeleteVirtualTeamAdminRunnable = new DeleteVirtualTeamAdminRunnable(mHandler, mVtEntity.getVtId(), list);
                        ThreadPoolManager.execute(mDeleteVirtualTeamAdminRunnable);
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), null);
    }

    private void showProgressDialog() {
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(R.string.loading_ellipsis);
        mProgressDialog.show(getFragmentManager(), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_list_activity);
        init();
    }

    @Override
    public void onDestroy() {
        // Unregisters the subscriber and cancels any fetch or delete still running, so no later
        // event or reply is delivered for this activity.
        super.onDestroy();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
        if (mGetVirtualTeamMembersRunnable != null && mGetVirtualTeamMembersRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGetVirtualTeamMembersRunnable);
        }
        mGetVirtualTeamMembersRunnable = null;
        if (mDeleteVirtualTeamAdminRunnable != null && mDeleteVirtualTeamAdminRunnable.isExisting()) {
            ThreadPoolManager.cancel(mDeleteVirtualTeamAdminRunnable);
        }
        mDeleteVirtualTeamAdminRunnable = null;
    }

    /**
     * Registers the EventBus subscriber and reads the team from the intent extra before the first
     * fetch. It starts the fetch before the adapter is created; the reply is handled on the main
     * thread only after onCreate returns, so the adapter exists by then.
     */
    public void init() {
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.admin);

        mSideBar = (SideBar) findViewById(R.id.sideBar);
        mAdminListView = (ListView) findViewById(R.id.admin_list);
        mAddAdmin = (TextView) findViewById(R.id.add_admin);
        mAddAdmin.setOnClickListener(this);

        mVtEntity = (VirtualTeamEntity) getIntent().getParcelableExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ENTITY);
        getAdmins(mVtEntity.getVtId());
        mAdminsAdapter = new VirtualTeamAdminListAdapter(this, mAdmins, this);
        mAdminListView.setAdapter(mAdminsAdapter);
        mSideBar.setListView(mAdminListView);
        mDialogText = (TextView) findViewById(R.id.list_position_text);
        // Starts hidden; it is handed to the SideBar, which shows it as the position letter.
        mDialogText.setVisibility(View.INVISIBLE);
        mSideBar.setTextView(mDialogText);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.add_admin:
                // Only the team id is passed; a new admin added there comes back through
                // onAddVirtualTeamAdminEvent, not through an activity result.
                Intent intent = new Intent(VirtualTeamAdminListActivity.this, VirtualTeamAllMemberListActivity.class);
                intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ID, mVtEntity.getVtId());
                startActivity(intent);
                break;
        }
    }
}

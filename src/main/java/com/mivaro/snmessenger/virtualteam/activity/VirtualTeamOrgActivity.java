/*
 * Shows one virtual team's hierarchy of groups and members as a drill-down list, with a breadcrumb
 * bar of the groups opened so far. Depending on the manage mode from the intent, it lets the user
 * view member profiles, add or delete members and groups, or pick a member to receive the team
 * authority. Requests run as ThreadPoolManager runnables; those given mHandler are answered in
 * InnerHandler, which updates the list, the breadcrumb and toasts on the main thread.
 * EventBusHandler reacts to team events by filtering on the team id and usually reloading the
 * current group. mCurrentGroupId, the breadcrumb list and the two row lists are state that most
 * paths read and rewrite. Search swaps the displayed rows for results without touching the full
 * row list, so closing or clearing search restores it.
 */
package com.mivaro.snmessenger.virtualteam.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.AddVirtualTeamAdminEntity;
import com.mivaro.imengine.entity.http.AddVirtualTeamGroupEntity;
import com.mivaro.imengine.entity.http.BatchAddVirtualTeamMemberEntity;
import com.mivaro.imengine.entity.http.DeleteVirtualTeamMemberEntity;
import com.mivaro.imengine.entity.http.DissolveVirtualTeamEntity;
import com.mivaro.imengine.entity.http.FuzzySearchVirtualTeamMemberEntity;
import com.mivaro.imengine.entity.http.GetVirtualTeamByIdEntity;
import com.mivaro.imengine.entity.http.GetVirtualTeamGroupEntity;
import com.mivaro.imengine.entity.http.GetVtMobileLocationEntity;
import com.mivaro.imengine.entity.http.GrantVirtualTeamAuthorityEntity;
import com.mivaro.imengine.entity.http.InviteVirtualTeamEntity;
import com.mivaro.imengine.entity.http.ModifyVirtualTeamInfoEntity;
import com.mivaro.imengine.entity.http.ModifyVirtualTeamMemberInfoEntity;
import com.mivaro.imengine.entity.http.QuitVirtualTeamEntity;
import com.mivaro.imengine.entity.http.VirtualTeamEntity;
import com.mivaro.imengine.entity.http.VirtualTeamGroup;
import com.mivaro.imengine.entity.http.VirtualTeamMember;
import com.mivaro.imengine.entity.tcp.VtQrEnableNotifyEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.imengine.util.SortKey;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.BatchAddVirtualTeamMemberRunnable;
import com.mivaro.snmessenger.businessunit.DeleteVirtualTeamMemberRunnable;
import com.mivaro.snmessenger.businessunit.FuzzySearchVirtualTeamMemberRunnable;
import com.mivaro.snmessenger.businessunit.GetVirtualTeamByIdRunnable;
import com.mivaro.snmessenger.businessunit.GetVirtualTeamGroupRunnable;
import com.mivaro.snmessenger.businessunit.GetVtMobileLocationRunnable;
import com.mivaro.snmessenger.businessunit.GrantVirtualTeamAuthorityRunnable;
import com.mivaro.snmessenger.businessunit.QuitVirtualTeamRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.memberinfor.CooperativeCompanyMemberInfoActivity;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.virtualteam.adapter.VirtualTeamOrgAdapter;
import com.mivaro.snmessenger.virtualteam.entity.NavigationItemEntity;
import com.mivaro.snmessenger.virtualteam.entity.VirtualTeamOrgEntity;
import com.mivaro.snmessenger.virtualteam.view.VirtualTeamGroupNavigationItem;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 虚拟团队组织架构列表
 */
public class VirtualTeamOrgActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, VirtualTeamOrgAdapter.CallBack, TextView.OnEditorActionListener {
    /**
     * Built when the activity object is constructed on the main thread, so with no Looper argument
     * it binds to the main looper and handleMessage may touch views. Messages are handled only
     * after onCreate returns, by which time init() has built the views.
     */
    private Handler mHandler = new InnerHandler();
    /**
     * At most one progress dialog exists. showProgressDialog returns early while this is non-null,
     * and InnerHandler and the quit event dismiss it and reset it to null.
     */
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * The team being shown. It comes first from the intent and is later replaced by the 440 branch
     * of InnerHandler or by the settings screen's result. Its role, id, name and QR flag are read
     * throughout.
     */
    private VirtualTeamEntity mVirtualTeamEntity;
    private HorizontalScrollView mNavigationBarScrollView;
    /**
     * Holds the breadcrumb items as children. Child 0 is the root item, which is relabelled when
     * the team is renamed.
     */
    private LinearLayout mNavigationBar;
    private ListView mVtGroupListView;
    /**
     * Raw groups and members of the group last loaded. The group_setting click scans
     * mVirtualTeamMembers for the user's own jid.
     */
    private ArrayList<VirtualTeamGroup> mVirtualTeamGroups = new ArrayList<>();
    private ArrayList<VirtualTeamMember> mVirtualTeamMembers = new ArrayList<>();
    /**
     * Every row of the current group, groups first and then members. It is the source that search
     * closing and clearing copy back from.
     */
    private ArrayList<VirtualTeamOrgEntity> mVtOrgEntityList = new ArrayList<>();
    /**
     * The rows the adapter displays, handed to it in init(). It holds either a copy of
     * mVtOrgEntityList or search results, and is only cleared and refilled, never reassigned,
     * since the adapter was given this instance.
     */
    private ArrayList<VirtualTeamOrgEntity> mSearchVtOrgEntityList = new ArrayList<>();
    /**
     * Breadcrumb items in bar order, with index 0 the team root at group id 0. addNavigationItem
     * and removeNavigationItem keep it matched to mNavigationBar's children, and
     * refreshNavigationBarAndOptionMenu clears both together.
     */
    private List<VirtualTeamGroupNavigationItem> mNavigationItemList = new ArrayList<>();
    private VirtualTeamOrgAdapter mAdapter;
    private TextView mAddMember;
    private TextView mAddGroup;
    private TextView mGroupSetting;
    /**
     * Bar with add member, add group and group setting. It shows only in EDIT_MODE and is hidden
     * again on a load failure.
     */
    private View mVtMemberManagerLayout;
    private View mNoResultView;
    private TextView mNoResultViewDescribe;
    /**
     * More-menu icon; init() hides it in every mode but ONLY_SHOW.
     */
    private IconText mOperation;
    private View mTitleLayout;
    private View mSearchLayout;
    private EditText mSearchEdit;
    /**
     * True whenever the team role is not 0. It decides whether the more menu offers membership
     * management and team settings, or quitting instead.
     */
    private boolean mIsAdminOfTeam = false;
    private EventBusHandler mEventBusHandler;
    private InputMethodManager mInputMethodManager;
    /**
     * Group whose contents were last requested. loadVtGroup sets it before the answer arrives, and
     * a location result resets it. Add member, add group and group setting all target it.
     */
    private int mCurrentGroupId = 0;

    /**
     * Stays ONLY_SHOW unless the intent carries a mode. EDIT_MODE shows the member management bar,
     * and SELECT_MODE hides the user's own row and makes a member tap transfer authority.
     */
    private VirtualTeamOrgAdapter.ManageMode mManageMode = VirtualTeamOrgAdapter.ManageMode.ONLY_SHOW;

    /**
     * Subscriber registered on the default EventBus from onCreate to onDestroy. Every handler runs
     * on the main thread, and all but onMemberSelectEvent first check the event's team id against
     * the shown team; onMemberSelectEvent filters on where the selection started.
     */
    public class EventBusHandler {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onVtQrEnableEvent(LogicEvents.VtQrEnableEvent event) {
            VtQrEnableNotifyEntity entity = event.getEntity();
            // The QR flag is only stored here. The more menu reads it each time it is built, so
            // the invitation QR entry changes on the next opening.
            if (entity != null && mVirtualTeamEntity.getVtId().equals(entity.getVtId())) {
                mVirtualTeamEntity.setQrEnable(entity.getQrEnable());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onInviteVirtualTeamEvent(UiEvents.InviteVirtualTeamEvent event) {
            if (!TextUtils.equals(event.getVirtualTeamId(), mVirtualTeamEntity.getVtId())) {
                return;
            }
            InviteVirtualTeamEntity entity = event.getEntity();
            if (entity != null && entity.getCode() == 0) {
                // A successful invitation reloads the group currently shown.
                loadVtGroup(mVirtualTeamEntity.getVtId(), mCurrentGroupId);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onModifyVirtualTeamInfoEvent(UiEvents.ModifyVirtualTeamInfoEvent event) {
            if (!TextUtils.equals(event.getVirtualTeamId(), mVirtualTeamEntity.getVtId())) {
                return;
            }
            ModifyVirtualTeamInfoEntity entity = event.getEntity();
            if (entity == null) {
                return;
            }
            if (entity.getCode() == 0) {
                // The new name is taken from the event, not the response entity. Sort key and
                // group key are recomputed from it so the cached entity matches the name, and the
                // root breadcrumb (child 0 of the bar) is relabelled.
                String virtualTeamName = event.getName();
                mVirtualTeamEntity.setVtName(virtualTeamName);
                String sortKey = SortKey.getSortKeyByName(virtualTeamName);
                String groupKey = SortKey.getCompareGroupKey(sortKey);
                mVirtualTeamEntity.setSortKey(sortKey);
                mVirtualTeamEntity.setGroupKey(groupKey);
                ((VirtualTeamGroupNavigationItem) mNavigationBar.getChildAt(0)).setText(virtualTeamName);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onQuitVirtualTeamEvent(UiEvents.QuitVirtualTeamEvent event) {
            if (!TextUtils.equals(event.getVirtualTeamId(), mVirtualTeamEntity.getVtId())) {
                return;
            }
            // Dismisses the dialog that quitVirtualTeam showed, whatever the outcome.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            QuitVirtualTeamEntity entity = event.getEntity();
            if (entity == null) {
                Toast.makeText(VirtualTeamOrgActivity.this, R.string.quit_virtual_team_fail, Toast.LENGTH_LONG)
                        .show();
                return;
            }
            // Code 0 toasts success and closes the screen, and 10002 shows the admin-cannot-quit
            // message. Any other code, like a null entity, shows the generic failure.
            switch (entity.getCode()) {
                case 0:
                    Toast.makeText(VirtualTeamOrgActivity.this, R.string.quit_virtual_team_success, Toast.LENGTH_LONG)
                            .show();
                    finish();
                    break;
                case 10002:
                    Toast.makeText(VirtualTeamOrgActivity.this, R.string.admin_cannot_quit_virtual_team,
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    Toast.makeText(VirtualTeamOrgActivity.this, R.string.quit_virtual_team_fail, Toast.LENGTH_LONG)
                            .show();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDissolveVirtualTeamEvent(UiEvents.DissolveVirtualTeamEvent event) {
            if (!TextUtils.equals(event.getVirtualTeamId(), mVirtualTeamEntity.getVtId())) {
                return;
            }
            DissolveVirtualTeamEntity entity = event.getEntity();
            // Only a successful dissolve closes the screen; any other result is ignored.
            if (entity != null && entity.getCode() == 0) {
                finish();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddVirtualTeamAdminEvent(UiEvents.AddVirtualTeamAdminEvent event) {
            String virtualTeamId = event.getVirtualTeamId();
            if (!TextUtils.equals(mVirtualTeamEntity.getVtId(), virtualTeamId)) {
                return;
            }
            AddVirtualTeamAdminEntity entity = event.getEntity();
            if (entity != null && entity.getCode() == 0) {
                // A successful admin change reloads the current group.
                loadVtGroup(mVirtualTeamEntity.getVtId(), mCurrentGroupId);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onModifyVirtualTeamGroupEvent(UiEvents.ModifyVirtualTeamGroupEvent event) {
            if (!TextUtils.equals(event.getVirtualTeamId(), mVirtualTeamEntity.getVtId())) {
                return;
            }
            // Steps back one level: the second-to-last crumb is kept, everything after it is
            // trimmed, and its group is reloaded. Example: with bar root, A, B, the bar becomes
            // root, A and group A loads. With only the root, the current group reloads.
            if (mNavigationItemList != null && mNavigationItemList.size() > 1) {
                VirtualTeamGroupNavigationItem item = mNavigationItemList.get(mNavigationItemList.size() - 2);
                removeNavigationItem(item);
                loadVtGroup(item.getNavigationItemEntity().getVtId(), item.getNavigationItemEntity().getGroupId());
            } else {
                loadVtGroup(mVirtualTeamEntity.getVtId(), mCurrentGroupId);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onModifyVirtualTeamMemberInfoEvent(UiEvents.ModifyVirtualTeamMemberInfoEvent event) {
            if (!TextUtils.equals(event.getVirtualTeamId(), mVirtualTeamEntity.getVtId())) {
                return;
            }
            ModifyVirtualTeamMemberInfoEntity entity = event.getEntity();
            if (entity != null && entity.getCode() == 0) {
                loadVtGroup(mVirtualTeamEntity.getVtId(), mCurrentGroupId);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddVirtualTeamGroupEvent(UiEvents.AddVirtualTeamGroupEvent event) {
            if (!TextUtils.equals(event.getVirtualTeamId(), mVirtualTeamEntity.getVtId())) {
                return;
            }
            AddVirtualTeamGroupEntity entity = event.getEntity();
            if (entity != null && entity.getCode() == 0) {
                loadVtGroup(mVirtualTeamEntity.getVtId(), mCurrentGroupId);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDeleteVirtualTeamGroupEvent(UiEvents.DeleteVirtualTeamGroupEvent event) {
            if (!TextUtils.equals(event.getVirtualTeamId(), mVirtualTeamEntity.getVtId())) {
                return;
            }
            // Same step back as the modify handler. Example: root, A, B becomes root, A with A
            // reloaded, or just a reload of the current group at the root.
            if (mNavigationItemList != null && mNavigationItemList.size() > 1) {
                VirtualTeamGroupNavigationItem item = mNavigationItemList.get(mNavigationItemList.size() - 2);
                removeNavigationItem(item);
                loadVtGroup(item.getNavigationItemEntity().getVtId(), item.getNavigationItemEntity().getGroupId());
            } else {
                loadVtGroup(mVirtualTeamEntity.getVtId(), mCurrentGroupId);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onBatchAddVirtualTeamMemberEvent(UiEvents.BatchAddVirtualTeamMemberEvent event) {
            if (!TextUtils.equals(event.getVirtualTeamId(), mVirtualTeamEntity.getVtId())) {
                return;
            }
            BatchAddVirtualTeamMemberEntity entity = event.getEntity();
            // Only an edit-mode instance, which is where onMemberSelectEvent starts batch adds,
            // gives feedback. Other instances of this screen for the same team only reload on
            // success.
            if (mManageMode == VirtualTeamOrgAdapter.ManageMode.EDIT_MODE) {
                if (entity == null) {
                    Toast.makeText(VirtualTeamOrgActivity.this, R.string.add_member_fail, Toast.LENGTH_LONG).show();
                    return;
                }
                switch (entity.getCode()) {
                    case 0: {
                        // Code 0 can still carry failures. With none, success is shown and the
                        // group reloaded. Otherwise there is no reload, and the message depends on
                        // how many members in the event belong to a company other than the user's.
                        // Example: five members with two from other companies and failNumber 2
                        // gives the not-invited message with 2. If all five share the user's
                        // company, the batch format shows failNumber.
                        int failNumber = entity.getFailNumber();
                        if (failNumber <= 0) {
                            Toast.makeText(VirtualTeamOrgActivity.this, R.string.add_member_success, Toast.LENGTH_LONG)
                                    .show();
                            loadVtGroup(mVirtualTeamEntity.getVtId(), mCurrentGroupId);
                        } else {
                            // A null member list counts as 0, which falls through to the
                            // failNumber message.
                            int pushNumber = getOuterCompanyMemberCount(event.getMembers());
                            if (pushNumber <= 0) {
                                Toast.makeText(VirtualTeamOrgActivity.this,
                                        getString(R.string.batch_add_vt_member_format, failNumber), Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                Toast.makeText(VirtualTeamOrgActivity.this,
                                        getString(R.string.external_members_not_invited_successfully, pushNumber),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    }
                    // Code 10003 reports failNumber without reloading.
                    case 10003: {
                        int failNumber = entity.getFailNumber();
                        Toast.makeText(VirtualTeamOrgActivity.this,
                                getString(R.string.batch_add_vt_member_format, failNumber), Toast.LENGTH_LONG).show();
                        break;
                    }
                    default:
                        Toast.makeText(VirtualTeamOrgActivity.this, R.string.add_member_fail, Toast.LENGTH_LONG).show();
                }
            } else {
                if (entity != null && entity.getCode() == 0) {
                    loadVtGroup(mVirtualTeamEntity.getVtId(), mCurrentGroupId);
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onGrantVirtualTeamAuthorityEvent(UiEvents.GrantVirtualTeamAuthorityEvent event) {
            if (!TextUtils.equals(event.getVirtualTeamId(), mVirtualTeamEntity.getVtId())) {
                return;
            }
            GrantVirtualTeamAuthorityEntity entity = event.getEntity();
            // In SELECT_MODE, a successful grant toasts and closes the screen, and a failure or
            // null entity toasts the failure. In other modes a successful grant only reloads the
            // current group.
            if (mManageMode == VirtualTeamOrgAdapter.ManageMode.SELECT_MODE) {
                if (entity == null) {
                    Toast.makeText(VirtualTeamOrgActivity.this, R.string.transfer_authority_fail, Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                if (entity.getCode() == 0) {
                    Toast.makeText(VirtualTeamOrgActivity.this, R.string.transfer_authority_success, Toast.LENGTH_LONG)
                            .show();
                    finish();
                } else {
                    Toast.makeText(VirtualTeamOrgActivity.this, R.string.transfer_authority_fail, Toast.LENGTH_LONG)
                            .show();
                }
            } else {
                if (entity != null && entity.getCode() == 0) {
                    loadVtGroup(mVirtualTeamEntity.getVtId(), mCurrentGroupId);
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDeleteVirtualTeamMemberEventEvent(UiEvents.DeleteVirtualTeamMemberEvent event) {
            if (!TextUtils.equals(event.getVirtualTeamId(), mVirtualTeamEntity.getVtId())) {
                return;
            }
            DeleteVirtualTeamMemberEntity entity = event.getEntity();
            // Only edit mode toasts the outcome. A successful delete reloads the current group in
            // every mode.
            if (mManageMode == VirtualTeamOrgAdapter.ManageMode.EDIT_MODE) {
                if (entity == null) {
                    Toast.makeText(VirtualTeamOrgActivity.this, R.string.fail_to_delete, Toast.LENGTH_LONG).show();
                } else if (entity.getCode() == 0) {
                    Toast.makeText(VirtualTeamOrgActivity.this, R.string.delete_successfully, Toast.LENGTH_LONG).show();
                    loadVtGroup(mVirtualTeamEntity.getVtId(), mCurrentGroupId);
                } else {
                    Toast.makeText(VirtualTeamOrgActivity.this, R.string.fail_to_delete, Toast.LENGTH_LONG).show();
                }
            } else {
                if (entity != null && entity.getCode() == 0) {
                    loadVtGroup(mVirtualTeamEntity.getVtId(), mCurrentGroupId);
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            // Select results can come from any screen that started a selection. The tag set by the
            // add_member click lets only selections started from this class through. An ONLY_SHOW
            // and an EDIT_MODE instance share that tag, so the mode check limits the batch add to
            // the edit instance.
            if (!TextUtils.equals(event.getSelectFrom(), VirtualTeamOrgActivity.class.getSimpleName())) {
                return;
            }
            if (mManageMode != VirtualTeamOrgAdapter.ManageMode.EDIT_MODE) {
                return;
            }
            ArrayList<SmallStaffBean> members = event.getList();
            if (members == null || members.isEmpty()) {
                return;
            }
            // Members are added to mCurrentGroupId, the group shown when the selection returns. An
            // empty or null selection was already dropped above.
            ThreadPoolManager.execute(new BatchAddVirtualTeamMemberRunnable(mVirtualTeamEntity.getVtId(),
                    members, mCurrentGroupId));
        }
    }

    /**
     * Counts members whose company code differs from the logged-in account's, including members
     * with no code when the account has one. Example: codes X, Y, X with own code X gives 1. A
     * null list gives 0.
     */
    private int getOuterCompanyMemberCount(ArrayList<SmallStaffBean> members) {
        if (members == null) {
            return 0;
        }
        String myCompanyCode = LoginAccountManager.getAccount().getCompanyCode();
        int pushNumber = 0;
        for (SmallStaffBean staffBean : members) {
            if (!TextUtils.equals(staffBean.getCompanyCode(), myCompanyCode)) {
                pushNumber++;
            }
        }
        return pushNumber;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_team_group);
        Intent intent = getIntent();
        // Without the team entity extra there is nothing to show. Finishing here, before
        // registering, leaves mEventBusHandler null, which onDestroy checks before unregistering.
        if (!intent.hasExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ENTITY)) {
            finish();
            return;
        }
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
        mVirtualTeamEntity = intent.getParcelableExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ENTITY);
        if (intent.hasExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ORG_MANAGE_MODE)) {
            // The mode arrives as a Serializable enum. The membership-management menu entry
            // launches this same class with EDIT_MODE this way.
            mManageMode = (VirtualTeamOrgAdapter.ManageMode) intent
                    .getSerializableExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ORG_MANAGE_MODE);
        }
        // Any role other than 0 counts as admin for the more menu.
        mIsAdminOfTeam = mVirtualTeamEntity.getRole() != 0;
        // Both loads start before init() builds the views. Group 0, the team root, is requested,
        // which sets mCurrentGroupId to 0 and shows the progress dialog.
        loadVirtualTeam(mVirtualTeamEntity.getVtId());
        loadVtGroup(mVirtualTeamEntity.getVtId(), 0);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    private void loadVirtualTeam(String mVirtualTeamId) {
        // An empty id requests nothing. InnerHandler's 440 branch casts its object to
        // GetVirtualTeamByIdEntity and replaces mVirtualTeamEntity with the team inside.
        if (TextUtils.isEmpty(mVirtualTeamId)) {
            return;
        }
        ThreadPoolManager.execute(new GetVirtualTeamByIdRunnable(mHandler, mVirtualTeamId));
    }

    private void loadVtGroup(String virtualTeamId, int groupId) {
        // Empty team ids and negative group ids are ignored without touching state or showing the
        // dialog. Group 0 is the team root, matching the root breadcrumb.
        if (TextUtils.isEmpty(virtualTeamId) || groupId < 0) {
            return;
        }
        // Set before the request, so add, delete and select handlers target the group being loaded
        // while its answer is still pending.
        mCurrentGroupId = groupId;
        // InnerHandler dismisses the dialog on its next message, whichever branch that message
        // takes.
        showProgressDialog();
        ThreadPoolManager.execute(new GetVirtualTeamGroupRunnable(mHandler, virtualTeamId, groupId));
    }

    private void init() {
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mTitleLayout = findViewById(R.id.title_layout);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.virtual_team);
        // The three title icons open search, start the location lookup in locateMyself, and open
        // the more menu, all through onClick.
        IconText search = (IconText) findViewById(R.id.operation_icon1);
        search.setText(R.string.ttf_search);
        search.setOnClickListener(this);
        IconText location = (IconText) findViewById(R.id.operation_icon2);
        location.setText(R.string.ttf_locate_org);
        location.setOnClickListener(this);
        mOperation = (IconText) findViewById(R.id.operation_icon3);
        mOperation.setText(R.string.ttf_more_solid);
        mOperation.setOnClickListener(this);

        mSearchLayout = findViewById(R.id.title_search);
        mSearchLayout.findViewById(R.id.title_back).setOnClickListener(this);
        IconText delete = (IconText) mSearchLayout.findViewById(R.id.title_delete);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(this);
        mSearchEdit = (EditText) mSearchLayout.findViewById(R.id.title_text);
        // The keyboard shows a search action, which onEditorAction turns into a fuzzy member
        // search.
        mSearchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchEdit.setOnEditorActionListener(this);

        mNavigationBarScrollView = (HorizontalScrollView) findViewById(R.id.navigation_bar_scroll_view);
        findViewById(R.id.root_icon).setOnClickListener(this);
        mNavigationBar = (LinearLayout) findViewById(R.id.group_navigation_bar);
        // root item
        NavigationItemEntity itemEntity = new NavigationItemEntity(mVirtualTeamEntity.getVtId(), 0,
                mVirtualTeamEntity.getVtName());
        // The root breadcrumb uses group id 0 and the team name, the same group onCreate
        // requested.
        VirtualTeamGroupNavigationItem rootItem = new VirtualTeamGroupNavigationItem(this, itemEntity);
        addNavigationItem(rootItem);
        mVtGroupListView = (ListView) findViewById(R.id.virtual_team_group_list_view);
        // The adapter is given mSearchVtOrgEntityList, so the rows on screen are always that
        // list's contents.
        mAdapter = new VirtualTeamOrgAdapter(this, mSearchVtOrgEntityList, this);
        mAdapter.setManageMode(mManageMode);
        mVtGroupListView.setAdapter(mAdapter);
        mVtGroupListView.setOnItemClickListener(this);
        mVtMemberManagerLayout = findViewById(R.id.member_manager_layout);
        mAddMember = (TextView) findViewById(R.id.add_member);
        mAddGroup = (TextView) findViewById(R.id.add_group);
        mGroupSetting = (TextView) findViewById(R.id.group_setting);
        mAddMember.setOnClickListener(this);
        mAddGroup.setOnClickListener(this);
        mGroupSetting.setOnClickListener(this);
        mNoResultView = findViewById(R.id.no_result_view);
        // The empty view shows when the adapter has no rows. mNoResultViewDescribe is its text,
        // replaced on load and search failures.
        mVtGroupListView.setEmptyView(mNoResultView);
        mNoResultViewDescribe = (TextView) findViewById(R.id.describe_content);

        // ONLY_SHOW keeps the more menu and hides management. EDIT_MODE shows management and hides
        // the more menu, and for role 1 also hides add group and group setting. Any other mode
        // hides both. refreshListData and refreshNavigationBarAndOptionMenu later adjust the
        // buttons for role 2.
        if (mManageMode == VirtualTeamOrgAdapter.ManageMode.ONLY_SHOW) {
            mOperation.setVisibility(View.VISIBLE);
            mVtMemberManagerLayout.setVisibility(View.GONE);
        } else if (mManageMode == VirtualTeamOrgAdapter.ManageMode.EDIT_MODE) {
            mVtMemberManagerLayout.setVisibility(View.VISIBLE);
            if (mVirtualTeamEntity.getRole() == 1) {
                mAddGroup.setVisibility(View.GONE);
                mGroupSetting.setVisibility(View.GONE);
            }
            mOperation.setVisibility(View.GONE);
        } else {
            mVtMemberManagerLayout.setVisibility(View.GONE);
            mOperation.setVisibility(View.GONE);
        }
    }

    /**
     * Appends to the list and the bar together, so index i in mNavigationItemList is the bar's
     * child i. Tapping an item loads its group first and then trims everything after it. Tapping
     * the last item only reloads it, since removeNavigationItem ignores the last position.
     * Scrolling right keeps the newest crumb in view.
     */
    private void addNavigationItem(final VirtualTeamGroupNavigationItem item) {
        mNavigationItemList.add(item);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadVtGroup(item.getNavigationItemEntity().getVtId(), item.getNavigationItemEntity().getGroupId());
                removeNavigationItem(item);
            }
        });
        mNavigationBar.addView(item);
        mNavigationBarScrollView.fullScroll(View.FOCUS_RIGHT);
    }

    private void removeNavigationItem(VirtualTeamGroupNavigationItem item) {
        // Trims every item after the given one from both the list and the bar. It works from the
        // end backwards so the indices still to be removed stay valid. Example: items root, A, B,
        // C with item A removes C and then B, leaving root, A. An item that is missing (index -1)
        // or last changes nothing.
        int position = mNavigationItemList.indexOf(item);
        if (position >= 0 && position != mNavigationItemList.size() - 1) {
            for (int i = mNavigationItemList.size() - 1; i > position; i--) {
                mNavigationBar.removeView(mNavigationItemList.get(i));
                mNavigationItemList.remove(i);
                mNavigationBarScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        }
    }

    /**
     * Rebuilds the breadcrumb from a parent chain. A root entry (id 0, team name) is appended to
     * the given list, which is modified in place. The list is then walked backwards so the root
     * comes first. Example: parents [C(7), B(4)] become [C, B, root], the bar reads root, B, C,
     * and mCurrentGroupId becomes 7.
     */
    private void refreshNavigationBarAndOptionMenu(ArrayList<VirtualTeamGroup> navigationList) {
        mNavigationItemList.clear();
        mNavigationBar.removeAllViews();
        VirtualTeamGroup rootGroup = new VirtualTeamGroup();
        rootGroup.setGroupId(0);
        rootGroup.setGroupName(mVirtualTeamEntity.getVtName());
        navigationList.add(rootGroup);
        for (int i = navigationList.size() - 1; i >= 0; i--) {
            VirtualTeamGroup group = navigationList.get(i);
            NavigationItemEntity itemEntity = new NavigationItemEntity(mVirtualTeamEntity.getVtId(),
                    group.getGroupId(), group.getGroupName());
            addNavigationItem(new VirtualTeamGroupNavigationItem(this, itemEntity));
        }
        // Index 0 of the list was added last, so the current group is the deepest crumb. An empty
        // chain leaves only the root entry, which gives group 0.
        mCurrentGroupId = navigationList.get(0).getGroupId();
        // Role 2 always gets add group, and gets group setting only inside a group above id 0.
        // Every other role gets neither. In the 504 branch this runs after refreshListData, so its
        // visibility choice wins.
        if (mVirtualTeamEntity.getRole() == 2) {
            if (mCurrentGroupId > 0) {
                mGroupSetting.setVisibility(View.VISIBLE);
            } else {
                mGroupSetting.setVisibility(View.GONE);
            }
            mAddGroup.setVisibility(View.VISIBLE);
        } else {
            mGroupSetting.setVisibility(View.GONE);
            mAddGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Handles messages sent to mHandler, switching on msg.what. It runs on the main looper, so it
     * may update views and adapter lists directly.
     */
    public class InnerHandler extends Handler {
        private InnerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after finish() are dropped, and any progress dialog is left as it
            // is.
            if (isFinishing()) {
                return;
            }
            // Every message ends the wait, so one dialog covers the requests in flight and the
            // first answer closes it.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (msg.what) {
                case 301:
                    // The rows become the group's subgroups and members. In EDIT_MODE the
                    // management bar is shown again, since a 302 failure may have hidden it.
                    GetVirtualTeamGroupEntity response = (GetVirtualTeamGroupEntity) msg.obj;
                    refreshListData(response.getVirtualTeamGroupList(), response.getVirtualTeamMemberList());
                    if (mManageMode == VirtualTeamOrgAdapter.ManageMode.EDIT_MODE) {
                        mVtMemberManagerLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 302:
                    // A load failure replaces the empty view's text and hides the list and the
                    // management bar in any mode. Only a later 301 in EDIT_MODE brings the bar
                    // back.
                    mNoResultViewDescribe.setText(R.string.load_fail);
                    mVtGroupListView.setVisibility(View.GONE);
                    mVtMemberManagerLayout.setVisibility(View.GONE);
                    break;
                case 440:
                    if (msg.obj != null) {
                        // A null object keeps the current entity. Otherwise, later reads of role,
                        // name and QR flag use the refreshed entity.
                        mVirtualTeamEntity = ((GetVirtualTeamByIdEntity) msg.obj).getVirtualTeamEntity();
                    }
                    break;
                case 295:
                    Toast.makeText(VirtualTeamOrgActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 304:
                    Toast.makeText(VirtualTeamOrgActivity.this, R.string.search_failure, Toast.LENGTH_LONG).show();
                    break;
                case 303:
                    FuzzySearchVirtualTeamMemberEntity entity = (FuzzySearchVirtualTeamMemberEntity) msg.obj;
                    // Code 10002 shows the not-exist text and hides the list. Otherwise only the
                    // displayed list is rebuilt as member rows, with presence pushed into
                    // ContactStatus as in refreshListData. mVtOrgEntityList is left alone so
                    // title_back and title_delete can restore it.
                    if (entity.getCode() == 10002) {
                        mNoResultViewDescribe.setText(R.string.searched_member_not_exist);
                        mVtGroupListView.setVisibility(View.GONE);
                    } else {
                        mVtGroupListView.setVisibility(View.VISIBLE);
                        mSearchVtOrgEntityList.clear();
                        if (entity.getVirtualTeamMembers() != null) {
                            for (VirtualTeamMember member : entity.getVirtualTeamMembers()) {
                                VirtualTeamOrgEntity orgEntity = new VirtualTeamOrgEntity();
                                orgEntity.setVtId(mVirtualTeamEntity.getVtId());
                                orgEntity.setType(VirtualTeamOrgEntity.VtOrgType.MEMBER);
                                orgEntity.setVirtualTeamMember(member);
                                if (member.getPresenceList() != null) {
                                    ContactStatus.updatePresence(member.getPresenceList());
                                }
                                mSearchVtOrgEntityList.add(orgEntity);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case 504:
                    Object obj = msg.obj;
                    // Returns before touching anything; the progress dialog was already dismissed
                    // above.
                    if (obj == null) {
                        return;
                    }
                    GetVtMobileLocationEntity entity1 = (GetVtMobileLocationEntity) obj;
                    // Shows the located group's contents, then rebuilds the breadcrumb and current
                    // group from its parent chain. This order lets the breadcrumb's button
                    // visibility override refreshListData's.
                    refreshListData(entity1.getVirtualTeamGroupList(), entity1.getVirtualTeamMemberList());
                    refreshNavigationBarAndOptionMenu(entity1.getParentList());
                    break;
                case 505:
                    Toast.makeText(VirtualTeamOrgActivity.this, getString(R.string.virtual_team_location_fail),
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Group rows drill down by appending a crumb and loading that group. Member rows first
        // make sure ContactStorage has the member, then act by mode. In EDIT_MODE a member tap
        // does nothing further.
        VirtualTeamOrgEntity.VtOrgType type = mAdapter.getItemType(position);
        VirtualTeamOrgEntity item = (VirtualTeamOrgEntity) mAdapter.getItem(position);
        if (type == VirtualTeamOrgEntity.VtOrgType.GROUP) {
            NavigationItemEntity itemEntity = new NavigationItemEntity(mVirtualTeamEntity.getVtId(),
                    item.getVirtualTeamGroup().getGroupId(), item.getVirtualTeamGroup().getGroupName());
            addNavigationItem(new VirtualTeamGroupNavigationItem(this, itemEntity));
            loadVtGroup(itemEntity.getVtId(), itemEntity.getGroupId());
        } else {
            VirtualTeamMember member = item.getVirtualTeamMember();
            if (ContactStorage.getStaff(member.getJid()) == null) {
                // A clone is stored with its nick cleared, so the row's own object keeps its nick
                // while the stored staff record has none.
                VirtualTeamMember vtStaff = member.clone();
                vtStaff.setNick(null);
                ContactStorage.addOrUpdateStaff(vtStaff);
            }
            if (mManageMode == VirtualTeamOrgAdapter.ManageMode.ONLY_SHOW) {
                String memberCompanyCode = item.getVirtualTeamMember().getCompanyCode();
                // A member with no company code or another company's code opens the
                // cooperative-company profile by jid. Same-company members open the regular user
                // profile.
                if (TextUtils.isEmpty(memberCompanyCode)
                        || !TextUtils.equals(memberCompanyCode, LoginAccountManager.getAccount().getCompanyCode())) {
                    Intent intent = new Intent();
                    intent.setClass(VirtualTeamOrgActivity.this, CooperativeCompanyMemberInfoActivity.class);
                    intent.putExtra(EventUtils.EXTRA_FRIEND_JID, member.getJid());
                    startActivity(intent);
                } else {
                    Jumper.jump2UserInfoActivity(VirtualTeamOrgActivity.this, member.getJid());
                }
            } else if (mManageMode == VirtualTeamOrgAdapter.ManageMode.SELECT_MODE) {
                String myCompanyCode = LoginAccountManager.getAccount().getCompanyCode();
                // Authority goes only to a member of the user's own company. The runnable gets the
                // team id, the current role and the chosen jid.
                if (TextUtils.equals(member.getCompanyCode(), myCompanyCode)) {
                    ThreadPoolManager.execute(new GrantVirtualTeamAuthorityRunnable(mVirtualTeamEntity.getVtId(),
                            mVirtualTeamEntity.getRole(), member.getJid()));
                } else {
                    Toast.makeText(VirtualTeamOrgActivity.this, R.string.transfer_authority_only_same_company,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks up one crumb instead of leaving. Example: root, A, B trims to root, A and
        // loads A. It only finishes at the root.
        if (mNavigationItemList.size() >= 2) {
            VirtualTeamGroupNavigationItem item = mNavigationItemList.get(mNavigationItemList.size() - 2);
            removeNavigationItem(item);
            loadVtGroup(item.getNavigationItemEntity().getVtId(), item.getNavigationItemEntity().getGroupId());
        } else {
            finish();
        }
    }

    /**
     * Rebuilds the full row list, groups before members, then copies it into the displayed list,
     * which also discards any search results on screen. The incoming lists are copied into the
     * fields rather than kept.
     */
    private void refreshListData(ArrayList<VirtualTeamGroup> subGroups, ArrayList<VirtualTeamMember> members) {
        mVirtualTeamGroups.clear();
        mVirtualTeamMembers.clear();
        mVtOrgEntityList.clear();
        if (subGroups != null) {
            // For role 2, group setting is hidden when the response has a subgroup list and shown
            // when it has none. A null subgroup list yields no group rows.
            if (mVirtualTeamEntity.getRole() == 2) {
                mGroupSetting.setVisibility(View.GONE);
            }
            mVirtualTeamGroups.addAll(subGroups);
            for (VirtualTeamGroup group : mVirtualTeamGroups) {
                VirtualTeamOrgEntity orgEntity = new VirtualTeamOrgEntity();
                orgEntity.setVtId(mVirtualTeamEntity.getVtId());
                orgEntity.setType(VirtualTeamOrgEntity.VtOrgType.GROUP);
                orgEntity.setVirtualTeamGroup(group);
                mVtOrgEntityList.add(orgEntity);
            }
        } else {
            if (mVirtualTeamEntity.getRole() == 2) {
                mGroupSetting.setVisibility(View.VISIBLE);
            }
        }
        if (members != null) {
            mVirtualTeamMembers.addAll(members);
            for (VirtualTeamMember member : mVirtualTeamMembers) {
                // Skipping the user's own row here means a SELECT_MODE tap can never start a grant
                // to the user's own jid.
                if (mManageMode == VirtualTeamOrgAdapter.ManageMode.SELECT_MODE) {
                    // 选择模式下不显示自己
                    if (ProtocolUtils.isMyJid(member.getJid())) {
                        continue;
                    }
                }
                VirtualTeamOrgEntity orgEntity = new VirtualTeamOrgEntity();
                orgEntity.setVtId(mVirtualTeamEntity.getVtId());
                orgEntity.setType(VirtualTeamOrgEntity.VtOrgType.MEMBER);
                orgEntity.setVirtualTeamMember(member);
                // Presence from the response is pushed into the shared ContactStatus cache before
                // the row is shown.
                if (member.getPresenceList() != null) {
                    ContactStatus.updatePresence(member.getPresenceList());
                }
                mVtOrgEntityList.add(orgEntity);
            }
        }
        mSearchVtOrgEntityList.clear();
        mSearchVtOrgEntityList.addAll(mVtOrgEntityList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // One Intent is shared by the branches below and by the more-menu callbacks, which
        // reconfigure it on each tap. The QR entry builds its own.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.root_icon:
                // The root icon loads group 0 and trims every crumb after the root.
                loadVtGroup(mVirtualTeamEntity.getVtId(), 0);
                removeNavigationItem(mNavigationItemList.get(0));
                break;
            case R.id.back:
                finish();
                break;
            case R.id.operation_icon1:
                // toggleSoftInput shows the keyboard, and the title bar is swapped for the search
                // bar, which takes focus.
                mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mTitleLayout.setVisibility(View.GONE);
                mSearchLayout.setVisibility(View.VISIBLE);
                mSearchEdit.requestFocus();
                break;
            case R.id.operation_icon2:
                locateMyself();
                break;
            case R.id.operation_icon3:
                // The menu is rebuilt on every tap, so it reflects the current QR flag and admin
                // state. It offers nickname editing, the invitation QR when enabled, membership
                // management and settings for admins or quitting for others, and cancel.
                IMMenu menu = new IMMenu(this);
                menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_one_level_text_color),
                        R.string.edit_team_nickname, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                intent.setClass(VirtualTeamOrgActivity.this, ModifyVirtualTeamMemberInfoActivity.class);
                                intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ENTITY, mVirtualTeamEntity);
                                startActivity(intent);
                            }
                        });
                // 邀入团队二维码开关
                if (mVirtualTeamEntity.getQrEnable()) {
                    menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), R.string.team_invitation_qrcode,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    intent.setClass(VirtualTeamOrgActivity.this, VirtualTeamQrCodeActivity.class);
                                    intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
                                    intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ENTITY, mVirtualTeamEntity);
                                    startActivity(intent);
                                }
                            });
                }
                if (mIsAdminOfTeam) {
                    menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color),
                            R.string.membership_management, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    intent.setClass(VirtualTeamOrgActivity.this, VirtualTeamOrgActivity.class);
                                    // Opens a second instance of this activity in EDIT_MODE for
                                    // the same team. Both instances stay subscribed to EventBus
                                    // while it is open.
                                    intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ORG_MANAGE_MODE,
                                            VirtualTeamOrgAdapter.ManageMode.EDIT_MODE);
                                    intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ENTITY, mVirtualTeamEntity);
                                    startActivity(intent);
                                }
                            });
                }
                menu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_one_level_text_color),
                        mIsAdminOfTeam ? R.string.team_settings : R.string.quit_the_team,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mIsAdminOfTeam) {
                                    intent.setClass(VirtualTeamOrgActivity.this, VirtualTeamSettingActivity.class);
                                    intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ENTITY, mVirtualTeamEntity);
                                    // Request code 1043 is matched in onActivityResult, which
                                    // takes the returned team entity.
                                    startActivityForResult(intent, 1043);
                                } else {
                                    quitVirtualTeam();
                                }
                            }
                        });

                menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_red_warning_color),
                        R.string.cancel, null);
                menu.show();
                break;
            case R.id.title_back:
                // Leaving search hides the keyboard and restores the full row list.
                mTitleLayout.setVisibility(View.VISIBLE);
                mSearchLayout.setVisibility(View.GONE);
                mInputMethodManager.hideSoftInputFromWindow(mSearchLayout.getWindowToken(), 0);
                mSearchVtOrgEntityList.clear();
                mSearchVtOrgEntityList.addAll(mVtOrgEntityList);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.title_delete:
                // Clearing the text also restores the full list while keeping the search bar open.
                mSearchEdit.setText("");
                mSearchVtOrgEntityList.clear();
                mSearchVtOrgEntityList.addAll(mVtOrgEntityList);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.add_member:
                Intent memberSelectIntent = MemberSelectIntentFactory.create(VirtualTeamOrgActivity.this,
                        new SelectParamsEntity.Builder().setTitle(getString(R.string.select_members)).create());
                // Tags the selection with this class's simple name, so onMemberSelectEvent accepts
                // only selections started from here.
                MemberSelectEventManager.getInstance().setSelectFrom(VirtualTeamOrgActivity.class.getSimpleName());
                startActivity(memberSelectIntent);
                break;
            case R.id.group_setting:
                // Needs a group below the root, because it reads the last crumb as the group name
                // and the one before it as the parent name.
                if (mNavigationItemList == null || mNavigationItemList.size() <= 1) {
                    return;
                }
                intent.setClass(this, VirtualTeamGroupSettingActivity.class);
                // The contains-self extra is set only when the user's own jid is among the loaded
                // members; otherwise it is absent.
                for (VirtualTeamMember member : mVirtualTeamMembers) {
                    if (ProtocolUtils.isMyJid(member.getJid())) {
                        intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_GROUP_CONTAIN_SELF, true);
                        break;
                    }
                }
                intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ID, mVirtualTeamEntity.getVtId());
                intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_GROUP_ID, mCurrentGroupId);
                intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_GROUP_NAME,
                        mNavigationItemList.get(mNavigationItemList.size() - 1).getNavigationItemEntity().getItemName());
                intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_PARENT_GROUP_NAME,
                        mNavigationItemList.get(mNavigationItemList.size() - 2).getNavigationItemEntity().getItemName());
                startActivity(intent);
                break;
            case R.id.add_group:
                intent.setClass(this, AddVirtualTeamGroupActivity.class);
                intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ID, mVirtualTeamEntity.getVtId());
                // At the root, the parent is id 0 named after the team. Inside a group, the parent
                // is mCurrentGroupId named after the last crumb.
                if (mCurrentGroupId == 0) {
                    intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_PARENT_GROUP_ID, 0);
                    intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_PARENT_GROUP_NAME, mVirtualTeamEntity.getVtName());
                } else {
                    intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_PARENT_GROUP_ID, mCurrentGroupId);
                    if (mNavigationItemList != null)
                        intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_PARENT_GROUP_NAME,
                                mNavigationItemList.get(mNavigationItemList.size() - 1).getNavigationItemEntity().getItemName());
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Reuses an existing dialog rather than stacking another, so callers may call it freely. The
     * dialog cannot be cancelled by the user.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null) {
            return;
        }
        this.mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        this.mProgressDialog.setCancelable(false);
        this.mProgressDialog.setMessage(R.string.loading_ellipsis);
        this.mProgressDialog.show(getFragmentManager(), null);
    }

    @Override
    public void deleteMember(String vtId, ArrayList<String> jids) {
        ThreadPoolManager.execute(new DeleteVirtualTeamMemberRunnable(mHandler, vtId, jids));
    }

    @Override
    public void editDuty(String vtId, String jid) {
        Intent intent = new Intent();
        intent.setClass(this, EditVirtualTeamMemberDutyActivity.class);
        intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_MEMBER_ID, jid);
        intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ID, vtId);
        startActivity(intent);
    }

    private void quitVirtualTeam() {
        // Only the positive button does work: it shows the progress dialog, which
        // onQuitVirtualTeamEvent dismisses, and starts the quit on the pool.
        new CustomDialogFragment.TwoButtonsBuilder(this).setTitle(R.string.confirm_to_quit_virtual_team)
                .setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                ThreadPoolManager.execute(new QuitVirtualTeamRunnable(mVirtualTeamEntity.getVtId()));
            }
        }).create().show(getFragmentManager(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or empty results keep the current entity, and only request 1043 is handled.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1043:
                    mVirtualTeamEntity = data.getParcelableExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ENTITY);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent event) {
        // An empty key returns false, so the editor action is not consumed and no search starts.
        // Any non-empty key consumes the action, but only IME_ACTION_SEARCH starts a search.
        String key = textView.getText().toString();
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            showProgressDialog();
            // The runnable is given only the team id and key, not mCurrentGroupId. InnerHandler's
            // 303 branch expects a FuzzySearchVirtualTeamMemberEntity.
            ThreadPoolManager.execute(
                    new FuzzySearchVirtualTeamMemberRunnable(mHandler, mVirtualTeamEntity.getVtId(), key));
        }
        return true;
    }

    private void locateMyself() {
        // InnerHandler's 504 branch expects a GetVtMobileLocationEntity and replaces the rows, the
        // breadcrumb and mCurrentGroupId at once, while 505 only toasts.
        showProgressDialog();
        ThreadPoolManager.execute(new GetVtMobileLocationRunnable(mHandler, mVirtualTeamEntity.getVtId()));
    }
}

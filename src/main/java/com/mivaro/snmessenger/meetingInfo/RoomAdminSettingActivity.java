/*
 * Shows a room's owner and sub-admins in a list and lets the user remove a sub-admin or pick new
 * ones. onCreate reads the room jid, builds the views, then getAdminList reads the cached room and
 * hands its sub-admin jids to updateAdmins, which fills the shared collections from the staff
 * caches and starts a background fetch for cards it lacks. The fetch, add and remove requests run
 * on ThreadPoolManager and report back through InnerHandler by message code. EventBusHandler keeps
 * the held RoomBean current and rebuilds the list when the room's sub-admins change.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.LargeRoomSmallStaffCache;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.events.RoomEvents;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;
import com.mivaro.snmessenger.businessunit.RoomModifyOwnerRunnable;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomAdminSettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = RoomAdminSettingActivity.class.getSimpleName();
    /**
     * mRoomJid comes from the launching intent; mRoomAdminJid is the owner jid read from the
     * cached room and is what ComparatorAdmin uses to keep the owner on top.
     */
    private String mRoomJid;
    private String mRoomAdminJid;
    private RoomBean mRoomBean;

    private IconText mBack;
    private TextView mTitleText;
    private TextView mEdit;
    private ListView mRoomAdminListView;
    private RoomAdminListAdapter mAdapter;
    private Button mAddAdmin;
    private ProgressBarDialogFragment mProgressDialog;

    /**
     * The three collections are kept in step by updateAdmins. mAdminList is passed to the adapter
     * once and is only cleared and refilled, never replaced. mAdminJidList holds the owner at
     * index 0 followed by the sub-admins. mAdminMap maps each jid to the same bean object held in
     * mAdminList, so updating a map entry updates the shown row.
     */
    private ArrayList<SmallStaffBean> mAdminList = new ArrayList<>();
    private ArrayList<String> mAdminJidList = new ArrayList<>();
    private HashMap<String, SmallStaffBean> mAdminMap = new HashMap<>();

    /**
     * Built with the activity, so it receives the replies of every background runnable started
     * here.
     */
    private InnerHandler mHandler = new InnerHandler();
    private EventBusHandler mEventBusHandler;

    /**
     * The sub-admin cap used to work out how many members may still be picked, excluding the
     * owner.
     */
    public static final int MAX_SUB_ADMIN_COUNT = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_admin_setting);

        mRoomJid = getIntent().getStringExtra(EventUtils.EXTRA_ROOM_JID);
        // With no room jid the activity closes and returns before registering with EventBus, which
        // is why onDestroy checks for a null handler.
        if (TextUtils.isEmpty(mRoomJid)) {
            finish();
            return;
        }

        // initView has to come first because updateAdmins calls notifyDataSetChanged on mAdapter.
        initView();
        getAdminList();

        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    /**
     * 获取群管理员列表
     */
    private void getAdminList() {
        // The owner jid and the sub-admin list are both taken from the cached room bean.
        mRoomBean = RoomCache.get(mRoomJid);
        mRoomAdminJid = mRoomBean.getAdminJid();
        updateAdmins(mRoomBean.getSubAdminJidList());
    }

    /**
     * Rebuilds all three collections from a sub-admin list, the owner first. An admin whose card
     * is not held is shown with only the jid, and the missing cards are fetched.
     */
    private void updateAdmins(ArrayList<String> adminJids) {
        mAdminJidList.clear();
        mAdminList.clear();
        mAdminMap.clear();
        // The owner goes first; the add-admin quota relies on this position.
        mAdminJidList.add(0, mRoomAdminJid);
        if (adminJids != null) {
            mAdminJidList.addAll(adminJids);
        }
        // Maps each jid to send for fetching to a version: -1 when no card is held, or the local
        // version for a small-room card not yet synced this session. Large-room cards that are
        // already held are never refetched here.
        HashMap<String, Long> vcardsInfo = new HashMap<>();
        UserDataSyncFlags syncFlags = UserDataSyncFlags.getInstance();
        for (String adminJid : mAdminJidList) {
            SmallStaffBean smallStaffBean;
            // The cache is chosen per room level, so a level change alters which cache later
            // rebuilds read.
            if (ProtocolUtils.isLargeRoomLevel(mRoomBean)) {
                smallStaffBean = LargeRoomSmallStaffCache.get(adminJid);
            } else {
                smallStaffBean = SmallStaffCache.get(adminJid);
            }
            //本地没有相应内容
            if (smallStaffBean == null) {
                // A placeholder carrying only the jid keeps the row in the list until the fetched
                // card fills it in.
                smallStaffBean = new SmallStaffBean();
                smallStaffBean.setJid(adminJid);
                vcardsInfo.put(adminJid, -1L);
            } else if (!ProtocolUtils.isLargeRoomLevel(mRoomBean) && !syncFlags.hasSyncedSmallVcard(adminJid)) {
                //本地有相应内容，没有发生过拉取vcard的动作，再filter一次版本号，而大群的vcard不去此处理。
                vcardsInfo.put(adminJid, smallStaffBean.getVersion());
            }
            mAdminList.add(smallStaffBean);
            mAdminMap.put(adminJid, smallStaffBean);
        }
        // When a fetch is pending, sorting waits for message 709 so that it uses the fetched
        // cards; otherwise the list is sorted at once.
        if (!vcardsInfo.isEmpty()) {
            showProgressDialog(R.string.please_wait);
            //小群拉取的是与本地version不同的vcard
            ThreadPoolManager.execute(new GetVcardsRunnable(mHandler, vcardsInfo, ProtocolUtils.isLargeRoomLevel(mRoomBean)));
        } else {
            Collections.sort(mAdminList, new ComparatorAdmin());
        }
        // Notified in both branches, so placeholders are shown while the fetch runs.
        mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        mBack = (IconText) findViewById(R.id.back);
        mBack.setOnClickListener(this);

        mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setText(R.string.group_administrator);

        mEdit = (TextView) findViewById(R.id.title_operate_text);
        mEdit.setText(R.string.edit);
        mEdit.setOnClickListener(this);

        mRoomAdminListView = (ListView) findViewById(R.id.room_admin_list_view);
        mAdapter = new RoomAdminListAdapter(this, mAdminList);
        mRoomAdminListView.setAdapter(mAdapter);
        // Deleting asks for confirmation first, then sends the single chosen jid as a removal
        // request.
        mAdapter.setOnDeleteListener(new RoomAdminListAdapter.OnDeleteListener() {
            @Override
            public void delete(final SmallStaffBean bean) {
                new CustomDialogFragment.TwoButtonsBuilder(RoomAdminSettingActivity.this)
                        .setTitle(getString(R.string.delete_admin_tip_format, bean.getName()))
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showProgressDialog(R.string.please_wait);
                                ArrayList<String> deleteJids = new ArrayList<>();
                                deleteJids.add(bean.getJid());
                                // 1：删除管理员
                                ThreadPoolManager.execute(new RoomModifyOwnerRunnable(mHandler, mRoomJid, deleteJids, 1));
                            }
                        }).create().show(getFragmentManager(), null);
            }
        });

        mAddAdmin = (Button) findViewById(R.id.add_admin);
        mAddAdmin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.title_operate_text:
                // Toggles the adapter between mode 2, where the title button reads cancel, and
                // mode 1, where it reads edit.
                if (mAdapter.getMode() == 2) {
                    mEdit.setText(R.string.edit);
                    mAdapter.setMode(1);
                } else {
                    mEdit.setText(R.string.cancel);
                    mAdapter.setMode(2);
                }
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.add_admin:
                // Picking new admins always leaves mode 2 first, so the list returns to mode 1.
                if (mAdapter.getMode() == 2) {
                    mEdit.setText(R.string.edit);
                    mAdapter.setMode(1);
                }
                Intent intent;
                if (ProtocolUtils.isLargeRoomLevel(mRoomBean)) {
                    intent = new Intent(this, LargeRoomMemberSelectActivity.class);
                } else {
                    intent = new Intent(this, RoomMemberSelectActivity.class);
                }
                intent.putExtra(EventUtils.EXTRA_MODE, 3);
                intent.putExtra(EventUtils.EXTRA_ROOM_ID, mRoomJid);
                // Quota is the cap minus the sub-admins already held. With the owner and 3
                // sub-admins, size is 4, so 10 - 4 + 1 = 7 more may be picked.
                intent.putExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, MAX_SUB_ADMIN_COUNT - mAdminJidList.size() + 1);
                intent.putExtra(EventUtils.EXTRA_ACTIVITY_TITLE, R.string.set_admin);
                intent.putExtra(EventUtils.EXTRA_FILTER_ADMIN_JIDS, true);
                // Every current jid, the owner included, is passed to the selector as an
                // exception.
                ArrayList<String> exceptionJids = new ArrayList<>(mAdminJidList);
                intent.putExtra(EventUtils.EXTRA_CONTACT_EXCEPTION_JIDS, exceptionJids);
                // The same request code is matched in onActivityResult.
                startActivityForResult(intent, 1049);
                break;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A cancelled selection or a reply without data is ignored.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 1049) {
            ArrayList<SmallStaffBean> sortedSelectedMembers = data.getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_MEMBERS);
            if (sortedSelectedMembers == null || sortedSelectedMembers.isEmpty()) {
                return;
            }
            // Only the jids of the chosen members are sent, with operation code 0 for adding.
            ArrayList<String> selectedJids = new ArrayList<>();
            for (SmallStaffBean selectedMember : sortedSelectedMembers) {
                selectedJids.add(selectedMember.getJid());
            }
            showProgressDialog(R.string.please_wait);
            // 0：添加管理员
            ThreadPoolManager.execute(new RoomModifyOwnerRunnable(mHandler, mRoomJid, selectedJids, 0));
        }
    }

    private void showProgressDialog(int messageId) {
        // Only one dialog is kept. While it is showing, a further call neither shows another nor
        // changes its message.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(messageId);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    public class InnerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the activity has begun finishing are dropped, dialog
            // included.
            if (isFinishing()) return;
            // Any reply dismisses the shared dialog and clears the field, so the next request can
            // show a new one.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (msg.what) {
                case 709://获取群成员vcard成功
                    List<SmallStaffBean> beanList = (List<SmallStaffBean>) msg.obj;
                    // Fetched cards are copied into the matching beans found through mAdminMap.
                    // Jids not in the map are skipped, and the list is re-sorted and redrawn only
                    // if at least one card matched.
                    if (beanList != null && !beanList.isEmpty()) {
                        boolean isNeedToUpdate = false;
                        for (SmallStaffBean tempBean : beanList) {
                            String jid = tempBean.getJid();
                            SmallStaffBean innerBean = mAdminMap.get(jid);
                            if (innerBean == null) continue;
                            // Copying into the existing object, rather than swapping it, keeps the
                            // entries in mAdminList and mAdminMap as the same instance.
                            innerBean.clone(tempBean);
                            isNeedToUpdate = true;
                        }
                        if (isNeedToUpdate) {
                            Collections.sort(mAdminList, new ComparatorAdmin());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 578: //添加群管理员，提示添加失败的成员
                    ArrayList<SmallStaffBean> notFoundArray = (ArrayList<SmallStaffBean>) msg.obj;
                    if (notFoundArray != null) {
                        StringBuilder builder = new StringBuilder();
                        // Display names are appended one after another and placed into the failure
                        // format string.
                        for (SmallStaffBean temp : notFoundArray) {
                            builder.append(temp.getDisplayName());
                        }
                        Toast.makeText(RoomAdminSettingActivity.this, getString(R.string.add_admin_fail_format, builder.toString()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 579: //添加群管理员失败
                    Toast.makeText(RoomAdminSettingActivity.this, R.string.add_admin_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 580: //删除群管理员，提示删除失败的成员
                    ArrayList<SmallStaffBean> failDeletedMemBeanList = (ArrayList<SmallStaffBean>) msg.obj;
                    if (failDeletedMemBeanList != null) {
                        StringBuilder showContent = new StringBuilder();
                        for (SmallStaffBean bean : failDeletedMemBeanList) {
                            showContent.append(bean.getDisplayName());
                        }
                        Toast.makeText(RoomAdminSettingActivity.this, getString(R.string.delete_admin_fail_format, showContent.toString()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 581: //删除群管理员失败
                    Toast.makeText(RoomAdminSettingActivity.this, R.string.delete_admin_fail, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Orders the owner before every other admin, then falls back to the bean's own compareTo. For
     * example, comparing the owner with any sub-admin gives -1, and comparing them the other way
     * round gives 1.
     */
    public class ComparatorAdmin implements Comparator<SmallStaffBean> {
        private ComparatorAdmin() {}

        @Override
        public int compare(SmallStaffBean first, SmallStaffBean second) {
            // Comparing a bean with itself returns 0 before the owner checks, so the owner does
            // not compare as less than itself.
            if (first == second) return 0;
            if (TextUtils.equals(mRoomAdminJid, first.getJid())) return -1;
            if (TextUtils.equals(mRoomAdminJid, second.getJid())) return 1;
            return first.compareTo(second);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is null when onCreate closed early, and then there is nothing to unregister.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    public class EventBusHandler {
        private EventBusHandler() {}

        /**
         * Every subscriber runs on the main thread, so mRoomBean and the lists are changed on the
         * same thread that draws them.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomGroupTypeEvent(final RoomEvents.UpdateRoomGroupTypeEvent event) {
            LogX.i(TAG, "onUpdateRoomGroupTypeEvent()");
            String roomId = event.getRoomId();
            if (!TextUtils.equals(mRoomJid, roomId)) {
                return;
            }
            // Only the held bean is changed; the list is not rebuilt for this event.
            mRoomBean.setInnerGroup(event.isInnerGroup());
            mRoomBean.setCompanyCode(event.getCompanyCode());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomLevelEvent(final RoomEvents.UpdateRoomLevelEvent event) {
            LogX.i(TAG, "onUpdateRoomLevelEvent()");
            String roomJid = event.getRoomJid();
            if (!TextUtils.equals(mRoomJid, roomJid)) return;
            // The new level decides which staff cache and which member selector are used from now
            // on, but the list already shown is kept.
            mRoomBean.setRoomLevel(event.getRoomLevel());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomSubAdminEvent(final RoomEvents.UpdateRoomSubAdminEvent event) {
            if (event == null) return;
            String roomJid = event.getRoomJid();
            if (!TextUtils.equals(mRoomJid, roomJid)) return;
            ArrayList<String> subAdmins = event.getSubAdmins();
            // Rebuilds the whole list from the new sub-admin jids, keeping the owner jid read
            // earlier in first place.
            updateAdmins(subAdmins);
        }
    }
}

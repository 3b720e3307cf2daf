/*
 * Lists the members of a room found in RoomCache by the EXTRA_ROOM_ID extra and filters them as
 * the user types. onCreate starts a private HandlerThread and finishes at once if the room is not
 * cached. It then loads members through SyncRoomMemberRunnable on the thread pool and registers an
 * EventBus subscriber that closes the screen when that room's level changes. Loaded members and
 * search results both come back to InnerHandler on the main thread. mAllMembers keeps the full
 * sorted list, while mDisplayMembers, shared with the adapter, holds what is shown. Searches run
 * one at a time on the worker thread, and keys typed during a running search collapse into one
 * follow-up search.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.RoomMemberBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.events.RoomEvents;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.SyncRoomMemberRunnable;
import com.mivaro.snmessenger.contactslettersearch.SideBar;
import com.mivaro.snmessenger.entity.RoomMemberEntity;
import com.mivaro.snmessenger.util.StaffRoleUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchByMemberActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SearchByMemberActivity.class.getSimpleName();
    private String mRoomJid;
    private RoomBean mRoomBean = null;
    private ListView mListView;
    private SearchByMemberAdapter mAdapter;
    private SideBar mIndexBar;
    private TextView mDialogText;
    private EditText mInputView;
    /**
     * The adapter's backing list; refreshUI and the load branch change its contents in place so
     * the adapter sees them after notify.
     */
    private ArrayList<RoomMemberEntity> mDisplayMembers = new ArrayList<>();
    /**
     * The complete sorted member list; it is the search source when a key does not extend the
     * previous one and is restored when the input is cleared.
     */
    private ArrayList<RoomMemberEntity> mAllMembers = new ArrayList<>();
    /**
     * Read once in onCreate; ComparatorUser sorts this member to the top.
     */
    private String mRoomAdminJid = null;


    private static final int SEARCH_MEMBER_NAME_FAIL = 101;
    private static final int SEARCH_MEMBER_NAME_SUCCESS = 102;
    /**
     * Non-null while a search is in flight; it is cleared only when that search's success message
     * is handled.
     */
    private SearchRunnable mSearchRunnable = null;
    /**
     * The latest key typed while a search was running, replayed once the search finishes.
     */
    private String mCurrentKey = "";
    /**
     * The key of the last search started or the last clear, used to skip repeats and to decide
     * whether the current results can be narrowed.
     */
    private String mLastKey = "";
    private boolean mHasPendingSearch;
    private Handler mHandler = new InnerHandler();
    private HandlerThread mWorkerThread = new HandlerThread(TAG);
    /**
     * Posts onto the worker thread's looper; it stays null until startWorkerThread runs.
     */
    private Handler mWorker;

    private EventBusHandler mEventBusHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_member);

        // Started before the room check so the thread exists on every path out of onCreate, and
        // onDestroy quits its looper.
        startWorkerThread();

        mRoomJid = getIntent().getStringExtra(EventUtils.EXTRA_ROOM_ID);
        if (!TextUtils.isEmpty(mRoomJid)) {
            mRoomBean = RoomCache.get(mRoomJid);
            if (mRoomBean != null) {
                mRoomAdminJid = mRoomBean.getAdminJid();
            }
        }

        // Without a cached room the adapter has no room bean or card setting, so the screen
        // closes.
        if (mRoomBean == null) {
            finish();
            return;
        }

        mAdapter = new SearchByMemberAdapter(this, mDisplayMembers, mRoomBean,
                mRoomBean.isGroupCardEnable());
        mListView = (ListView) findViewById(R.id.group_member_listview);
        mListView.setAdapter(mAdapter);

        mIndexBar = (SideBar) findViewById(R.id.sideBar);
        mIndexBar.setListView(mListView);
        mDialogText = (TextView) findViewById(R.id.list_position_text);
        mIndexBar.setTextView(mDialogText);
        findViewById(R.id.title_back).setOnClickListener(this);
        mInputView = (EditText) findViewById(R.id.title_text);
        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit schedules a search with the full current text, not just the changed
                // part.
                scheduleSearch(mInputView.getText().toString());
            }
        });
        // The reply arrives in InnerHandler's member-list case.
        getRoomMembers();

        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Quitting the looper stops the worker, and any searches still queued on it are dropped.
        stopWorkerThread();

        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    private void getRoomMembers() {
        SyncRoomMemberRunnable syncRoomMemberRunnable = new SyncRoomMemberRunnable(mHandler, mRoomJid);
        ThreadPoolManager.execute(syncRoomMemberRunnable);
    }

    /**
     * Wraps each member with its current online status, lets StaffRoleUtils set the roles, then
     * sorts with ComparatorUser. Null or empty input returns an empty list.
     */
    private ArrayList<RoomMemberEntity> makeUIData(List<RoomMemberBx> members) {
        ArrayList<RoomMemberEntity> ret = new ArrayList<>();
        if (members != null && !members.isEmpty()) {
            for (RoomMemberBx member : members) {
                String jid = member.getStaff().getJid();
                RoomMemberEntity entity = new RoomMemberEntity();
                entity.setRoomMember(member);
                entity.setOnlineStatus(ContactStatus.getOnlineStatus(jid));
                ret.add(entity);
            }

            StaffRoleUtils.updateRoomMemberRoles(ret);
            Collections.sort(ret, new ComparatorUser());
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Puts the admin first, then sub-admins ordered by display compare key, then everyone else by
     * display compare key. For example, admin A, sub-admin S and members B and C sort as A, S, B,
     * C.
     */
    public class ComparatorUser implements Comparator<RoomMemberEntity> {
        private ComparatorUser() {
        }

        @Override
        public int compare(RoomMemberEntity lhs, RoomMemberEntity rhs) {
            if (lhs == rhs) {
                return 0;
            }

            SmallStaffBean staff1 = lhs.getRoomMember().getStaff();
            SmallStaffBean staff2 = rhs.getRoomMember().getStaff();

            if (TextUtils.equals(mRoomAdminJid, staff1.getJid())) {
                return -1;
            }

            if (TextUtils.equals(mRoomAdminJid, staff2.getJid())) {
                return 1;
            }

            // The sub-admin list is read from the room bean on each comparison; a null list means
            // nobody is a sub-admin.
            ArrayList<String> subAdminJidList = mRoomBean.getSubAdminJidList();
            boolean b1 = (subAdminJidList == null) ? false : subAdminJidList.contains(staff1.getJid());
            boolean b2 = (subAdminJidList == null) ? false : subAdminJidList.contains(staff2.getJid());

            if (b1 && b2) {
                return lhs.getRoomMember().getDisplayCompareKey().
                        compareTo(rhs.getRoomMember().getDisplayCompareKey());
            } else if (b1) {
                return -1;
            } else if (b2) {
                return 1;
            } else {
                return lhs.getRoomMember().getDisplayCompareKey().
                        compareTo(rhs.getRoomMember().getDisplayCompareKey());
            }
        }
    }


    /**
     * Runs on the worker thread over a snapshot list. A member is kept if the name, display name
     * or employee code contains the key as typed, or if the compare key or first chars contain the
     * upper-cased key. The else-if chain adds each member at most once and keeps the source order.
     * Only the success code is sent, even when the result is empty.
     */
    public class SearchRunnable extends BusinessRunnable {
        private Handler mHandler;
        private String mKey;
        private ArrayList<RoomMemberEntity> mSourceList;

        public SearchRunnable(Handler handler, String key, ArrayList<RoomMemberEntity> sourceList) {
            mHandler = handler;
            mKey = key;
            mSourceList = sourceList;
        }

        @Override
        public void run() {
            ArrayList<RoomMemberEntity> ret = new ArrayList<RoomMemberEntity>();
            for (RoomMemberEntity member : mSourceList) {
                SmallStaffBean staff = member.getRoomMember().getStaff();
                if (staff.getName().contains(mKey)) {   // 按　name
                    ret.add(member);
                } else if (staff.getCompareKey().contains(mKey.toUpperCase())) { // 按　compare key
                    ret.add(member);
                } else if (staff.getFirstChars().contains(mKey.toUpperCase())) {
                    ret.add(member);
                } else if (staff.getDisplayName().contains(mKey)) {
                    ret.add(member);
                } else if (staff.getEmployeeCode().contains(mKey)) {
                    ret.add(member);
                }
            }

            Message msg = mHandler.obtainMessage();
            msg.obj = ret;
            msg.what = SearchByMemberActivity.SEARCH_MEMBER_NAME_SUCCESS;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Runs on the main thread. While a search is running it only records the newest key. A
     * repeated key does nothing, and an empty key restores all members without a search. A key
     * that contains the previous non-empty key searches only the current results, because any
     * field containing the longer key also contains the shorter one. For example, "li" then "lin"
     * narrows the "li" results, while "an" after "lin" searches everyone.
     */
    private void scheduleSearch(String key) {
        if (mSearchRunnable != null) {
            mHasPendingSearch = true;
            mCurrentKey = key;
            return;
        }

        if (!TextUtils.equals(key, mLastKey)) {
            if (TextUtils.isEmpty(key)) {
                refreshUI(mAllMembers);
            } else {
                if (!TextUtils.isEmpty(mLastKey) && key.contains(mLastKey)) {
                    mSearchRunnable =
                            new SearchRunnable(mHandler, key, new ArrayList<RoomMemberEntity>(mDisplayMembers));
                } else {
                    mSearchRunnable =
                            new SearchRunnable(mHandler, key, new ArrayList<RoomMemberEntity>(mAllMembers));
                }
                mWorker.post(mSearchRunnable);
            }
            // Updated when the search is scheduled, not when its results arrive.
            mLastKey = key;
        }
    }

    /**
     * Replaces the contents in place so the adapter keeps the same list; null or empty input
     * clears the display.
     */
    private void refreshUI(ArrayList<RoomMemberEntity> list) {
        mDisplayMembers.clear();
        if (list != null && !list.isEmpty()) {
            mDisplayMembers.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
    }

    public class InnerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after finish() starts are ignored.
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                // room member list loaded
                case 113:
                    mDisplayMembers.clear();
                    @SuppressWarnings("unchecked")
                    ArrayList<RoomMemberBx> members = (ArrayList<RoomMemberBx>) msg.obj;
                    if (members == null) {
                        return;
                    }
                    ArrayList<RoomMemberEntity> makeUIData = makeUIData(members);
                    if (makeUIData != null && !makeUIData.isEmpty()) {
                        // The full list becomes the search source, and the display starts as a
                        // copy of it.
                        mAllMembers.addAll(makeUIData(members));
                        mDisplayMembers.addAll(mAllMembers);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case SearchByMemberActivity.SEARCH_MEMBER_NAME_FAIL:
                    //TODO 查找失败
                    break;
                case SearchByMemberActivity.SEARCH_MEMBER_NAME_SUCCESS:
                    Object obj = msg.obj;
                    if (obj == null) {
                        return;
                    }

                    refreshUI((ArrayList<RoomMemberEntity>)obj);

                    // Cleared after the display is refreshed, so a pending key that extends the
                    // last one narrows these new results.
                    mSearchRunnable = null;
                    if (mHasPendingSearch) {
                        mHasPendingSearch = false;
                        // Only the newest pending key is searched; keys typed in between are
                        // skipped.
                        scheduleSearch(mCurrentKey);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    private void startWorkerThread() {
        mWorkerThread.start();
        // HandlerThread.getLooper waits until the thread's looper exists, so mWorker can be used
        // right away.
        mWorker = new Handler(mWorkerThread.getLooper());
    }

    private void stopWorkerThread() {
        Looper looper = mWorkerThread.getLooper();
        // getLooper returns null if the thread is no longer alive, so quit is skipped in that
        // case.
        if (looper != null) {
            looper.quit();
        }
    }

    /**
     * A separate subscriber object, registered in onCreate and unregistered in onDestroy;
     * ThreadMode.MAIN delivers its events on the main thread.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomLevelEvent(RoomEvents.UpdateRoomLevelEvent event) {
            LogX.i(TAG, "onUpdateRoomLevelEvent()");

            String roomJid = event.getRoomJid();
            // Level changes for other rooms are ignored; a change for this room closes the member
            // search.
            if (!TextUtils.equals(mRoomJid, roomJid)) {
                return;
            }
            finish();
        }
    }
}

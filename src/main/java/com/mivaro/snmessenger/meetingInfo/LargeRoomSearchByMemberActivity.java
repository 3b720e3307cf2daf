/*
 * Shows the members of a large group room and lets the user search them by keyword, loading both
 * lists page by page in the background. onCreate checks that the room exists in the cache. It then
 * asks for the admin, sub-admins and current user, and for the first page of all members.
 * Background runnables post their replies to InnerHandler, which merges them into mDatas, keyed by
 * jid, and refreshes the adapter. Scrolling to the bottom loads the next page of whichever list is
 * shown. Presence updates from EventBus refresh the online state of listed members.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.GetLargeRoomMembersEntity;
import com.mivaro.imengine.entity.http.GetLargeRoomUsersEntity;
import com.mivaro.imengine.entity.http.LargeRoomSearchMemberEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.ext.LargeRoomMemberBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.events.PresenceEvents;
import com.mivaro.logic.events.RoomEvents;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.BaseRunnable;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.GetLargeRoomMembersRunnable;
import com.mivaro.snmessenger.businessunit.GetLargeRoomUsersRunnable;
import com.mivaro.snmessenger.businessunit.LargeRoomSearchMemberRunnable;
import com.mivaro.snmessenger.entity.LargeRoomMemberEntity;
import com.mivaro.snmessenger.search.SearchTools;
import com.mivaro.snmessenger.util.RoomTools;
import com.mivaro.snmessenger.util.StaffRoleUtils;
import com.mivaro.snmessenger.util.UiUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LargeRoomSearchByMemberActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LargeRoomSearchByMemberActivity.class.getSimpleName();

    /**
     * Number of members asked for per request, both when browsing all members and when searching.
     */
    private static final int PAGE_SIZE_OF_GET_ROOM_MEMBER = 50;
    private static final int PAGE_SIZE_OF_SEARCH_MEMBER = 50;

    private ListView mListView;
    private EditText mInputView;
    private View mProgressBarLayout;

    // 数据
    private HashList<String, LargeRoomMemberEntity> mDatas;
    /**
     * The adapter reads mDatas directly, so every change to mDatas must be followed by
     * notifyDataSetChanged.
     */
    private LargeRoomSearchByMemberAdapter mAdapter;
    private RoomBean mRoomBean;
    private String mRoomJid;
    private String mMyJid;

    // 排序
    private ComparatorUser mComparatorUser;
    /**
     * Captured once in onCreate and read by ComparatorUser, which ranks the admin, sub-admins and
     * the current user.
     */
    private String mRoomAdminJid;
    private HashSet<String> mSubAdminSet;

    // 请求
    private GetLargeRoomUsersRunnable mGetLargeRoomUsersRunnable;
    /**
     * Each runnable is kept so a second request of the same kind is skipped while one is still
     * running, and so onDestroy can cancel it.
     */
    private GetLargeRoomMembersRunnable mGetLargeRoomMembersRunnable;
    private LargeRoomSearchMemberRunnable mLargeRoomSearchMemberRunnable;

    // 分页
    private int mSearchMemberPageNo = 0;
    /**
     * Totals stay 0 until a reply sets them, and 0 counts as unknown, so paging keeps requesting
     * until a positive total is reached.
     */
    private int mSearchResultTotalNumber = 0;
    private int mAllTotalNumber = 0;
    /**
     * Seq of the last member in the latest member page, passed with the next member request; it is
     * 0 for the first page.
     */
    private int mMaxSeq;

    /**
     * True while browsing all members and false after the search action. It chooses which loader a
     * bottom scroll calls, and it makes member-page and important-user replies be dropped during a
     * search.
     */
    private boolean mIsShowAll;
    /**
     * Last submitted keyword, reused when a bottom scroll asks for the next page of search
     * results.
     */
    private String mKey;

    /**
     * Created with the activity, so replies posted by the runnables are handled on this activity's
     * looper.
     */
    private Handler mHandler = new InnerHandler();
    private EventBusHandler mEventBusHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_room_search_by_member);
        // 初始化变量
        mSearchMemberPageNo = 0;
        mSearchResultTotalNumber = 0;
        mAllTotalNumber = 0;
        mRoomBean = null;
        mRoomAdminJid = null;
        mDatas = new HashList<>();
        mIsShowAll = true;
        mKey = "";
        mSubAdminSet = new HashSet<>();
        mMaxSeq = 0;
        // 获取传递过来的数据
        mRoomJid = getIntent().getStringExtra(EventUtils.EXTRA_ROOM_ID);
        // The screen cannot work without a room id or a cached room, so it closes before any view
        // or request is set up.
        if (TextUtils.isEmpty(mRoomJid)) {
            finish();
            return;
        }
        mRoomBean = RoomCache.get(mRoomJid);
        if (mRoomBean == null) {
            finish();
            return;
        }
        mRoomAdminJid = mRoomBean.getAdminJid();
        // Sub-admins go into a set so the comparator can check membership with a lookup instead of
        // a list scan.
        ArrayList<String> list = mRoomBean.getSubAdminJidList();
        if (list != null && !list.isEmpty()) {
            mSubAdminSet.addAll(list);
        }
        mMyJid = LoginAccountManager.getAccount().getUid();
        mComparatorUser = new ComparatorUser();
        // 初始化 Adapter
        mAdapter = new LargeRoomSearchByMemberAdapter(this, mDatas, mRoomBean, mRoomBean.isGroupCardEnable());
        // 初始化 ListView
        mListView = (ListView) findViewById(R.id.group_member_listview);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only an idle list scrolled to its bottom asks for more. The guards inside the
                // two loaders stop repeated or finished paging, so repeated triggers cost nothing.
                if (scrollState == SCROLL_STATE_IDLE && UiUtils.isViewBottomReached(view)) {
                    if (mIsShowAll) {
                        getLargeRoomMembers();
                    } else {
                        searchRoomMembers(mKey);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        findViewById(R.id.title_back).setOnClickListener(this);
        mProgressBarLayout = findViewById(R.id.progress_bar_layout);

        mInputView = (EditText) findViewById(R.id.title_text);
        mInputView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKey = mInputView.getText().toString();
                    // A key that fails the length check consumes the keyboard action without
                    // searching, and the current mode is left as it is.
                    if (!SearchTools.acceptLargeRoomSearchLength(mKey)) {
                        return true;
                    }
                    // 新的搜索从第一页开始
                    mSearchMemberPageNo = 0;
                    mSearchResultTotalNumber = 0;
                    mDatas.clear();
                    mAdapter.notifyDataSetChanged();
                    // The running search is cancelled and its reference cleared so the busy check
                    // in searchRoomMembers does not block the new request.
                    if (mLargeRoomSearchMemberRunnable != null && mLargeRoomSearchMemberRunnable.isExisting()) {
                        ThreadPoolManager.cancel(mLargeRoomSearchMemberRunnable);
                    }
                    mLargeRoomSearchMemberRunnable = null;
                    searchRoomMembers(mKey);
                }
                mIsShowAll = false;
                return true;
            }
        });

        // Both requests start together and may answer in either order. Important users are
        // inserted through the comparator, so their place does not depend on arrival order.
        getImportantUsers();
        getLargeRoomMembers();

        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    /**
     * 获取管理员、子管理员以及自己的信息
     */
    private void getImportantUsers() {
        if (mGetLargeRoomUsersRunnable != null && mGetLargeRoomUsersRunnable.isExisting()) {
            return;
        }
        // Builds a comma-joined jid list in the order admin, sub-admins, current user; for
        // example, admin a with sub-admin b gives "a,b,me".
        String adminJid = mRoomBean.getAdminJid();
        List<String> jids = new ArrayList<>();
        jids.add(adminJid);
        ArrayList<String> list = mRoomBean.getSubAdminJidList();
        if (list != null) {
            jids.addAll(list);
        }
        jids.add(mMyJid);
        String jidsString = TextUtils.join(",", jids);
        mGetLargeRoomUsersRunnable = new GetLargeRoomUsersRunnable(mHandler, mRoomJid, jidsString);
        ThreadPoolManager.execute(mGetLargeRoomUsersRunnable);
        // The spinner is hidden by InnerHandler on the next reply of any kind.
        mProgressBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 获取群成员
     */
    private void getLargeRoomMembers() {
        if (mGetLargeRoomMembersRunnable != null && mGetLargeRoomMembersRunnable.isExisting()) {
            return;
        }
        // Once the total is known and reached, paging stops. With a total of 120 and 120 entries
        // held, nothing is sent; with a total of 0, not yet known, a request goes out.
        if (mAllTotalNumber > 0 && mAllTotalNumber <= mDatas.size()) {
            return;
        }
        // mMaxSeq is updated from each page, so successive calls walk forward through the member
        // list.
        mGetLargeRoomMembersRunnable = new GetLargeRoomMembersRunnable(mHandler, mRoomJid, PAGE_SIZE_OF_GET_ROOM_MEMBER, mMaxSeq);
        ThreadPoolManager.execute(mGetLargeRoomMembersRunnable);
        mProgressBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 搜索成员
     */
    private void searchRoomMembers(String key) {
        if (mLargeRoomSearchMemberRunnable != null && mLargeRoomSearchMemberRunnable.isExisting()) {
            return;
        }
        // With a total of 73 and 73 results listed, a further bottom scroll sends nothing.
        if (mSearchResultTotalNumber > 0 && mSearchResultTotalNumber <= mDatas.size()) {
            return;
        }
        // The page number advances only when a page arrives non-empty, so an empty reply makes the
        // next scroll ask for the same page again.
        mLargeRoomSearchMemberRunnable = new LargeRoomSearchMemberRunnable(mHandler, mRoomJid, PAGE_SIZE_OF_SEARCH_MEMBER, mSearchMemberPageNo, key);
        ThreadPoolManager.execute(mLargeRoomSearchMemberRunnable);
        mProgressBarLayout.setVisibility(View.VISIBLE);
    }

    public class InnerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Replies arriving while the activity is finishing are ignored, so no views of a
            // closing screen are touched.
            if (isFinishing()) {
                return;
            }
            // The spinner is hidden on any reply, even if another request of a different kind is
            // still running.
            mProgressBarLayout.setVisibility(View.GONE);
            switch (msg.what) {
                // 获取群成员
                case 856: {
                    // The result is set before the null and mode checks, so any reply of this kind
                    // marks the result OK.
                    setResult(RESULT_OK);
                    Object obj = msg.obj;
                    // A member page arriving after a search has started is dropped so it does not
                    // mix into the search results.
                    if (obj == null || !mIsShowAll) {
                        return;
                    }
                    GetLargeRoomMembersEntity entity = (GetLargeRoomMembersEntity) obj;
                    // The total is stored before the empty check, so even an empty page updates
                    // the paging limit.
                    mAllTotalNumber = entity.getTotalNumber();
                    ArrayList<LargeRoomMemberBx> beans = entity.getRoomMembers();
                    if (beans == null || beans.isEmpty()) {
                        return;
                    }
                    int size = beans.size();
                    // The seq of the last member of this page becomes the starting point of the
                    // next request.
                    mMaxSeq = beans.get(size - 1).getSeq();
                    ArrayList<LargeRoomMemberEntity> list = changeRoomMemberBxToEntities(beans);
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    // Entries are keyed by jid, so a member already added as an important user is
                    // keyed the same way in mDatas.
                    for (int i = 0; i < list.size(); i++) {
                        String jid = list.get(i).getRoomMemberBx().getStaffBean().getJid();
                        mDatas.add(jid, list.get(i));
                    }
                    mAdapter.notifyDataSetChanged();
                    // Presence is only requested while logged in; otherwise the cached status from
                    // the conversion stays in place.
                    if (SnApp.getApplication().isLoginOK()) {
                        checkAndSendPresenceAsync(beans);
                    }
                } break;
                // 搜索群成员
                case 854: {
                    Object obj = msg.obj;
                    if (obj == null) {
                        return;
                    }
                    LargeRoomSearchMemberEntity entity = (LargeRoomSearchMemberEntity) obj;
                    mSearchResultTotalNumber = entity.getTotalNumber();
                    ArrayList<LargeRoomMemberBx> beans = entity.getMembers();
                    // An empty page leaves the page number as it is, so the same page is asked for
                    // again later.
                    if (beans != null && !beans.isEmpty()) {
                        mSearchMemberPageNo++;
                    }
                    refreshSearchResultUI(beans);
                } break;
                // 获取管理员、子管理员、自己的信息
                case 860: {
                    Object obj = msg.obj;
                    if (obj == null || !mIsShowAll) {
                        return;
                    }
                    GetLargeRoomUsersEntity entity = (GetLargeRoomUsersEntity) obj;
                    ArrayList<LargeRoomMemberBx> members = entity.getRoomMembers();
                    ArrayList<LargeRoomMemberEntity> entities = changeRoomMemberBxToEntities(members);
                    // Admin, sub-admins and the current user are placed into mDatas in comparator
                    // order rather than simply appended.
                    RoomTools.addVipUsersByOrder(mDatas, entities, mComparatorUser, mAdapter);
                    if (SnApp.getApplication().isLoginOK()) {
                        checkAndSendPresenceAsync(members);
                    }
                } break;
                default:
                    break;
            }
        }
    }

    /**
     * 将群成员列表转换为 LargeRoomMemberEntity 列表
     */
    private ArrayList<LargeRoomMemberEntity> changeRoomMemberBxToEntities(List<LargeRoomMemberBx> objs) {
        ArrayList<LargeRoomMemberEntity> list = new ArrayList<>();
        // Returns null, not an empty list, for null or empty input, so every caller checks for
        // null.
        if (objs == null || objs.isEmpty()) {
            return null;
        }
        for (LargeRoomMemberBx obj : objs) {
            String jid = obj.getStaffBean().getJid();
            LargeRoomMemberEntity entity = new LargeRoomMemberEntity();
            entity.setRoomMemberBx(obj);
            // The online status is read from the local presence cache at conversion time and later
            // refreshed by onUpdatePresenceEvent.
            entity.setOnlineStatus(ContactStatus.getOnlineStatus(jid));
            list.add(entity);
        }
        // Roles are updated once for the whole batch after all entities are built.
        StaffRoleUtils.updateLargeRoomMemberRoles(list);
        return list;
    }

    /**
     * 检查群成员的在线状态，必要的话，发送请求
     * @return 是否发送请求
     */
    private boolean checkAndSendPresenceAsync(List<LargeRoomMemberBx> objs) {
        if (objs == null || objs.isEmpty()) {
            return false;
        }
        List<String> jids = new ArrayList<>();
        for (LargeRoomMemberBx obj : objs) {
            String jid = obj.getStaffBean().getJid();
            // Only jids whose presence has not yet been synced are requested. For example, if 48
            // of 50 members are already synced, just 2 jids are sent.
            if (!UserDataSyncFlags.getInstance().hasSyncedPresence(jid)) {
                jids.add(jid);
            }
        }
        if (jids.isEmpty()) {
            return false;
        } else {
            sendPresenceAsync(jids);
            return true;
        }
    }

    /**
     * 刷新搜索结果列表 UI
     */
    private void refreshSearchResultUI(List<LargeRoomMemberBx> objs) {
        if (objs == null || objs.isEmpty()) {
            return;
        }
        int size = objs.size();
        ArrayList<LargeRoomMemberEntity> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            LargeRoomMemberBx obj = objs.get(i);
            String jid = obj.getStaffBean().getJid();
            // An existing entry for the jid is removed before the new one is added, so a search
            // hit replaces rather than keeps the older entity.
            if (mDatas.containsKey(jid)) {
                mDatas.remove(jid);
            }
            LargeRoomMemberEntity entity = new LargeRoomMemberEntity();
            entity.setRoomMemberBx(obj);
            entity.setOnlineStatus(ContactStatus.getOnlineStatus(jid));
            list.add(entity);
            mDatas.add(jid, entity);
        }
        // Roles are set on the new entities, which are the same objects just stored in mDatas.
        StaffRoleUtils.updateLargeRoomMemberRoles(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 请求获取群成员的在线信息
     */
    private void sendPresenceAsync(List<String> jids) {
        // The connection is fetched on the calling thread, and the jid list is copied so later
        // changes to the caller's list do not reach the background subscription.
        final ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
        final List<String> tmp = new ArrayList<>(jids);
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                connection.subscribePresence(tmp, false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back) {
            finish();
        }
    }

    /**
     * Delegates to RoomTools.compare with the admin jid, sub-admin set and current user jid kept
     * by the activity.
     */
    public class ComparatorUser implements Comparator<LargeRoomMemberEntity> {
        private ComparatorUser() {
        }

        @Override
        public int compare(LargeRoomMemberEntity lhs, LargeRoomMemberEntity rhs) {
            return RoomTools.compare(lhs, rhs, mRoomAdminJid, mSubAdminSet, mMyJid);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each running request is cancelled and its reference cleared, so finished work is not
        // left tied to this activity.
        if (mGetLargeRoomUsersRunnable != null && mGetLargeRoomUsersRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGetLargeRoomUsersRunnable);
        }
        mGetLargeRoomUsersRunnable = null;

        if (mGetLargeRoomMembersRunnable != null && mGetLargeRoomMembersRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGetLargeRoomMembersRunnable);
        }
        mGetLargeRoomMembersRunnable = null;

        if (mLargeRoomSearchMemberRunnable != null && mLargeRoomSearchMemberRunnable.isExisting()) {
            ThreadPoolManager.cancel(mLargeRoomSearchMemberRunnable);
        }
        mLargeRoomSearchMemberRunnable = null;

        // The subscriber may be null when onCreate finished early because the room id or cached
        // room was missing.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    /**
     * A separate subscriber object is registered in onCreate and unregistered in onDestroy; its
     * handlers run on the main thread.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdatePresenceEvent(PresenceEvents.UpdatePresenceEvent event) {
            // mDatas is null if onCreate never ran far enough to create it.
            if (mDatas == null) {
                return;
            }
            boolean hasUpdateUI = false;
            ArrayList<String> ids = event.getUserIds();
            if (ids != null && !ids.isEmpty()) {
                for (String id : ids) {
                    // Only jids currently listed are updated, and a single notify covers the whole
                    // batch.
                    if (mDatas.containsKey(id)) {
                        LargeRoomMemberEntity entity = (LargeRoomMemberEntity) mDatas.get(id);
                        entity.setOnlineStatus(ContactStatus.getOnlineStatus(id));
                        hasUpdateUI = true;
                    }
                }
            }
            if (hasUpdateUI) {
                mAdapter.notifyDataSetChanged();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomLevelEvent(RoomEvents.UpdateRoomLevelEvent event) {
            LogX.i(TAG, "onUpdateRoomLevelEvent()");
            String roomJid = event.getRoomJid();
            // Events for other rooms are ignored; a level change for this room closes the screen.
            if (!TextUtils.equals(mRoomJid, roomJid)) {
                return;
            }
            finish();
        }
    }
}

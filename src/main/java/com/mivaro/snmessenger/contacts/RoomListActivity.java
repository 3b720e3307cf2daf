/*
 * Shows the user's roster rooms from RoomStorage, sorted so pinned rooms (type 2) come first and
 * the rest follow by compare key, and keeps that list current. A background
 * GetRosterRoomListRunnable reports to mHandler, which ends the wait dialog or the pull-to-refresh
 * header and reloads from storage. A new fetch starts only while mRefreshGroupListRunnable is
 * null, and the handler clears it. Long-press actions run ChangeRoomTypeRunnable, and EventBus
 * events update the one mRoomList that the adapter reads directly. The popup menu starts member
 * selection; its result opens a chat or CreateRoomActivity, whose OK result closes this screen.
 */
package com.mivaro.snmessenger.contacts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.events.RoomEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.ChangeRoomTypeRunnable;
import com.mivaro.snmessenger.businessunit.GetRosterRoomListRunnable;
import com.mivaro.snmessenger.contactslettersearch.SideBar;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.search.SearchBar;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.CommonMenuPopupWindow;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群组列表列表.
 */
@SuppressLint("ClickableViewAccessibility")
public class RoomListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    /** TAG. **/
    private static final String TAG = RoomListActivity.class.getSimpleName();

    /**
     * 更新"我的群组"列表请求标识.
     */
    private static final int SET_ROSTER_GROUP = 1;

    /**
     * 置顶群聊列表.
     */
    private static final int SET_TOP_GROUP = 2;

    /**
     * 取消置顶的群组.
     */
    private static final int CANCEL_TOP_GROUP = 3;

    /**
     * 从我的群组中删除群组标识.
     */
    private static final int CANCEL_ROSTER_GROUP = 4;

    /**
     * 群组列表刷新失败.
     */
    private static final int COMPLETE_GROUP_REFRESH_FAIL = 2;

    /**
     * 下拉刷新监听器.
     */
    private GroupListRefreshListener refreshListener;

    /**
     * 下拉刷新循环运行线程.
     */
    private GetRosterRoomListRunnable mRefreshGroupListRunnable = null;

    /**
     * 群聊列表ListView.
     */
    private RoomListView mGroupListView;

    /**
     * 适配器.
     */
    private RoomListAdapter mGroupAdapter;

    /**
     * IndexBar.
     */
    private SideBar sideBar;

    /**
     * IndexBar显示提示文本.
     */
    private TextView mDialogText;

    /**
     * 空数据显示.
     */
    private LinearLayout mEmptyView;

    /**
     * 等待框.
     */
    private ProgressBarDialogFragment mDialog;

    /**
     * "新建群组"弹出列表.
     */
    private CommonMenuPopupWindow mPopupWindow;

    /**
     * 群组数据列表.
     */
    private List<RoomBean> mRoomList = new ArrayList<RoomBean>();

    /**
     * 长按条目弹出菜单.
     */
    private LongClickPopUpMenu mLongClickMenu;

    /**
     * 标题布局.
     */
    private View titleLayout;

    // 搜索框.
    private SearchBar searchBar;

    /**
     * Separate subscriber registered in init and unregistered in onDestroy; as a non-static inner
     * class it holds a reference to this activity.
     */
    private EventBusHandler mEventBusHandler;

    /**
     * 群组列表比较器，置顶群组排在前面.
     */
    public class RoomComparator implements Comparator<RoomBean> {
        private RoomComparator() {}

        /**
         * Identical references return 0. A type-2 room sorts before any other room. Two rooms on
         * the same side compare by getCompareKey. Example: a pinned room keyed "z" against an
         * unpinned room keyed "a" gives -1, so the pinned room comes first.
         */
        @Override
        public int compare(RoomBean lhs, RoomBean rhs) {
            if (lhs == rhs) {
                return 0;
            }

            // Type 2 is the value GroupItemClickListener sends for SET_TOP_GROUP.
            boolean isStarLeft = lhs.getRoomType() == 2;
            boolean isRight = rhs.getRoomType() == 2;

            // Both pinned or both unpinned, so string order decides; compareTo needs a non-null
            // key on the left room.
            if (isStarLeft == isRight) {
                return lhs.getCompareKey().compareTo(rhs.getCompareKey());
            }

            if (isStarLeft) {
                return -1;
            }

            return 1;
        }
    }

    /**
     * Built with no Looper argument, so it binds to the thread that creates the activity and
     * receives the refresh runnable's messages there; each handled case resets
     * mRefreshGroupListRunnable so a later refresh can start.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after finish() are dropped so no views are touched on a closing
            // screen.
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                // Failure ends both progress indicators but does not reload, so the list keeps its
                // previous rows.
                case COMPLETE_GROUP_REFRESH_FAIL :
                    // 取消"等待框"显示
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    mGroupListView.onRefreshComplete();
                    mRefreshGroupListRunnable = null;

                    break;

                // Dismisses the wait dialog and reloads from storage; the pull-to-refresh header
                // is not reset in this case.
                case 101 :
                    // 取消"等待框"显示
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    loadRosterRooms();

                    // 重新获取新的刷新进程
                    mRefreshGroupListRunnable = null;
                    break;

                // Reloads and resets the pull header; the wait dialog is left as it is.
                case 102 :
                    loadRosterRooms();
                    mGroupListView.onRefreshComplete();
                    mRefreshGroupListRunnable = null;
                    break;

                default :
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results matter; 1030 is the request code used to start CreateRoomActivity in
        // onMemberSelectEvent, so a successful creation also closes this list.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1030 :
                finish();
                break;

            default :
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_list_activity);

        init();

        // 用户登录成功并且没有同步过我的群组时同步我的群组
        if (SnApp.getApplication().isLoginOK() && !UserDataSyncFlags.getInstance().hasSyncedRosterRoom()) {
            startRefreshGroupListThread(false);
            UserDataSyncFlags.getInstance().setSyncedRosterRoom(true);
        }

        // Must exist before the add-room icon set up in init is tapped, since its click reads
        // mPopupWindow.
        initPopupWindow();
    }

    private void initPopupWindow() {
        // Three parallel arrays indexed by the same i; they must stay the same length, since the
        // loop runs over icons.length.
        int[] icons = { R.string.ttf_add_chat, R.string.ttf_refresh_solid };
        int[] iconsColor = { R.color.snim_theme_color, R.color.snim_theme_color };
        int[] texts = { R.string.initiate_chat, R.string.refresh_group_list };

        List<PopMenuItem> list = new ArrayList<PopMenuItem>();
        for (int i = 0; i < icons.length; i++) {
            PopMenuItem item = new PopMenuItem(icons[i], texts[i]);
            item.setIconColor(iconsColor[i]);
            list.add(item);
        }
        mPopupWindow = new CommonMenuPopupWindow(this, list);
        mPopupWindow.setBackground(R.drawable.pop_menu_right_bg);
        mPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Expects the item id to equal the text resource id of the tapped entry, so the
                // cases match the values in texts.
                switch ((int) id) {
                    case R.string.initiate_chat : // 群聊
                        // The user's own uid is excluded from the picker, and the selection is
                        // capped at 1499 entries.
                        ArrayList<String> exAccounts = new ArrayList<String>();
                        exAccounts.add(LoginAccountManager.getAccount().getUid());

                        SelectParamsEntity param = new SelectParamsEntity.Builder()
                                .setTitle(getString(R.string.initiate_chat)).setMaxCount(1499).setShowSelectRoom(true)
                                .setExceptJids(exAccounts).create();
                        Intent intent = MemberSelectIntentFactory.create(RoomListActivity.this, param);

                        // Tags the selection with this class name so onMemberSelectEvent ignores
                        // selections started from other screens.
                        MemberSelectEventManager.getInstance().setSelectFrom(RoomListActivity.class.getSimpleName());
                        startActivity(intent);
                        break;

                    case R.string.refresh_group_list : // 刷新
                        // Creates a dialog only when none is showing; if a fetch is already
                        // running, startRefreshGroupListThread dismisses it again at once.
                        if (mDialog == null) {
                            mDialog = ProgressBarDialogFragment.getInstance(RoomListActivity.this);
                            mDialog.setMessage(R.string.loading_wait_dialog);
                            mDialog.show(getFragmentManager(), null);
                        }

                        startRefreshGroupListThread(false);
                        break;

                    default :
                        break;
                }
            }
        });
    }

    /**
     * Refills the existing list in place rather than assigning a new one, because RoomListAdapter
     * holds this same List reference; a storage result of null leaves the list empty.
     */
    private void loadRosterRooms() {
        mRoomList.clear();

        List<RoomBean> rosterRooms = getRosterRooms();
        if (rosterRooms != null) {
            mRoomList.addAll(rosterRooms);
        }

        mGroupAdapter.notifyDataSetChanged();
    }

    /**
     * Sorts the list returned by storage in place and may return null, which both callers check.
     */
    private List<RoomBean> getRosterRooms() {
        List<RoomBean> rooms = RoomStorage.getRosterRooms();
        if (rooms != null && rooms.isEmpty() == false) {
            Collections.sort(rooms, new RoomComparator());
        }
        return rooms;
    }

    /**
     * 初始化.
     */
    public void init() {
        // Registered before the views are built; onDestroy unregisters the same instance.
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);

        titleLayout = findViewById(R.id.title_layout);

        searchBar = (SearchBar) findViewById(R.id.search_local_grouplist);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.my_group_chat);

        // Looked up as IconText but held as a TextView; only setText and the click listener are
        // used.
        TextView addRoom = (IconText) findViewById(R.id.operation_icon1);
        addRoom.setText(R.string.ttf_two_members_add);
        // 新建群聊
        addRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same icon toggles the popup: a second tap closes it.
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    mPopupWindow.show(v, CommonMenuPopupWindow.Location.RIGHT);
                }
            }
        });

        // 搜索栏，点击后切换到搜索布局.
        TextView btnSearch = (IconText) findViewById(R.id.operation_icon2);
        btnSearch.setText(R.string.ttf_search);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search mode hides the title bar and shows the search bar; the search bar's back
                // icon below reverses this.
                titleLayout.setVisibility(View.GONE);
                searchBar.setVisibility(View.VISIBLE);
            }
        });

        mEmptyView = (LinearLayout) findViewById(R.id.no_group);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleLayout.setVisibility(View.GONE);
                searchBar.setVisibility(View.VISIBLE);
            }
        });

        ((IconText) searchBar.findViewById(R.id.searchLayout).findViewById(R.id.title_back))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the query before swapping the title bar back.
                        searchBar.clear();
                        titleLayout.setVisibility(View.VISIBLE);
                        searchBar.setVisibility(View.GONE);
                    }
                });

        searchBar.setHint(R.string.group_search_hint);

        // 搜索结果监听
        searchBar.setSearchListener(new SearchBar.OnSearchTextChangedListener() {
            @Override
            public void onSearchTextChanged(String text) {
                // Non-empty text replaces the list with storage search results, sorted with the
                // same comparator. Empty text restores the sorted roster.
                if (!TextUtils.isEmpty(text)) {
                    mRoomList.clear();
                    ArrayList<RoomBean> arrayList = RoomStorage.searchRooms(text);
                    if (arrayList != null) {
                        Collections.sort(arrayList, new RoomComparator());
                        mRoomList.addAll(arrayList);
                    }
                    mGroupAdapter.notifyDataSetChanged();
                } else {
                    loadRosterRooms();
                }
            }
        });

        // The list is filled before the adapter is built, so the first layout already has rows.
        mGroupListView = (RoomListView) findViewById(R.id.group_list);
        // 获取数据列表
        List<RoomBean> rooms = getRosterRooms();
        if (rooms != null) {
            mRoomList.addAll(rooms);
        }
        mGroupAdapter = new RoomListAdapter(mRoomList, this);
        mGroupListView.setAdapter(mGroupAdapter);
        // AdapterView shows mEmptyView instead of the list whenever the adapter count is 0.
        mGroupListView.setEmptyView(mEmptyView);
        refreshListener = new GroupListRefreshListener();
        mGroupListView.setOnRefreshListener(refreshListener);
        mGroupListView.setOnItemClickListener(this);
        mGroupListView.setOnItemLongClickListener(this);

        // The side bar gets the list view and a letter display; mDialogText starts INVISIBLE.
        sideBar.setListView(mGroupListView);
        mDialogText = (TextView) findViewById(R.id.list_position_text);
        mDialogText.setVisibility(View.INVISIBLE);
        // 设置要用来显示字母的TextView控件
        sideBar.setTextView(mDialogText);
    }

    /**
     * 启动"群列表刷新"线程.
     *
     * @param isImmediate 是否立刻刷新
     */
    private void startRefreshGroupListThread(boolean isImmediate) {
        // A null field means no fetch is in flight. Otherwise the new request is dropped, and the
        // indicator the caller just started is ended at once: the pull header when isImmediate is
        // true, which only the pull-to-refresh listener passes, else the wait dialog.
        if (mRefreshGroupListRunnable == null) {
            // The runnable gets isImmediate and mHandler, and its results come back as the
            // messages handled above.
            mRefreshGroupListRunnable = new GetRosterRoomListRunnable(isImmediate, mHandler);
            ThreadPoolManager.execute(mRefreshGroupListRunnable);
        } else {
            LogX.d(TAG, "startRefreshGroupListThread() ---- Thread is running.");
            // 线程正在运行, 正常结束运行.
            if (isImmediate) {
                mGroupListView.onRefreshComplete();
            } else {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        }
    }

    /**
     * 列表下拉刷新监听.
     */
    public class GroupListRefreshListener implements RoomListView.OnRefreshListener {
        /**
         * Pull-to-refresh passes true, so a duplicate pull only resets the header.
         */
        @Override
        public void onRefresh() {
            // 群组列表更新
            startRefreshGroupListThread(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering stops EventBus from holding the handler and, through it, this activity
        // after destruction.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
        // Positions include ListView header rows. Taps on a header or past the data range are
        // ignored, and the rest are shifted to mRoomList indexes. Example: with 1 header,
        // rawPosition 3 opens mRoomList.get(2).
        int adjustPosition = rawPosition;

        int headersCount = mGroupListView.getHeaderViewsCount();
        if (adjustPosition < headersCount) {
            return;
        }

        int dataCount = mGroupListView.getCount();
        if (rawPosition >= dataCount + headersCount) {
            return;
        }

        int position = rawPosition - headersCount;
        RoomBean room = mRoomList.get(position);

        String jid = room.getRoomJid();
        Intent intent = new Intent();
        intent.setClass(RoomListActivity.this, SessionActivity.class);
        // The session id is derived from the room jid; the chat screen gets it together with the
        // display name and the jid.
        String sid = ProtocolUtils.getSessionIdByJid(jid);
        intent.putExtra(EventUtils.EXTRA_SESSION_NAME, room.getDisplayName());
        intent.putExtra(EventUtils.EXTRA_ROOM_ID, jid);
        intent.putExtra("sid", sid);
        startActivity(intent);
    }

    /**
     * Returns true on every path, which consumes the long press so no item click follows, even on
     * header rows.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int rawPosition, long id) {
        // 判断如果是点击在AddItem上面,或者点击在footerView上面，则不处理
        int headersCount = mGroupListView.getHeaderViewsCount();
        if (rawPosition < headersCount) {
            return true;
        }

        int dataCount = mGroupListView.getCount();
        if (rawPosition >= dataCount + headersCount) {
            return true;
        }

        int position = rawPosition - headersCount;
        RoomBean group = mRoomList.get(position);
        String jid = group.getRoomJid();
        List<PopMenuItem> list = new ArrayList<>();
        // A pinned room is offered unpinning, any other room pinning; removal from the list is
        // always the second entry.
        if (group.getRoomType() == 2) {
            list.add(new PopMenuItem(R.string.ttf_cancel_set_top_solid, R.string.cancel_topping,
                    new GroupItemClickListener(jid, CANCEL_TOP_GROUP)));
        } else {
            list.add(new PopMenuItem(R.string.ttf_set_top_solid, R.string.set_star_group,
                    new GroupItemClickListener(jid, SET_TOP_GROUP)));
        }
        list.add(new PopMenuItem(R.string.ttf_group_transfer_solid, R.string.remove_from_list,
                new GroupItemClickListener(jid, CANCEL_ROSTER_GROUP)));

        // A new menu is built on each long press; the field keeps only the latest one.
        mLongClickMenu = new LongClickPopUpMenu(this, list);
        mLongClickMenu.show(view);

        return true;
    }

    /**
     * 长按列表条目单击操作.
     */
    public class GroupItemClickListener implements View.OnClickListener {
        private int groupType;
        private final String roomJid;

        /**
         * Maps the menu action to the room type sent to ChangeRoomTypeRunnable: CANCEL_TOP_GROUP
         * and SET_ROSTER_GROUP give 1, SET_TOP_GROUP gives 2, CANCEL_ROSTER_GROUP gives 0, and any
         * other value leaves the default 0. Example: pinning sends 2, which RoomComparator then
         * sorts first.
         */
        public GroupItemClickListener(String jid, int type) {
            roomJid = jid;

            switch (type) {
                case CANCEL_TOP_GROUP :
                    groupType = 1;
                    break;

                case SET_ROSTER_GROUP :
                    groupType = 1;
                    break;

                case SET_TOP_GROUP :
                    groupType = 2;
                    break;

                case CANCEL_ROSTER_GROUP :
                    groupType = 0;
                    break;

                default :
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // Runs on the thread pool and does not touch mRoomList; the list changes only when the
            // EventBus handlers below run.
            ThreadPoolManager.execute(new ChangeRoomTypeRunnable(roomJid, groupType));
        }
    }

    /**
     * 事件处理类.
     */
    public class EventBusHandler {
        private EventBusHandler() {}

        /**
         * MAIN thread mode keeps every list and adapter change on the UI thread.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomTypeEvent(RoomEvents.UpdateRoomTypeEvent event) {
            LogX.i(TAG, "onUpdateRoomTypeEvent()");
            // A full reload re-sorts, so a room that was just pinned or unpinned moves to its new
            // place.
            loadRosterRooms();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveRoomEvent(RoomEvents.RemoveRoomEvent event) {
            if (mRoomList.isEmpty()) {
                return;
            }

            String roomJid = event.getRoomJid();
            // Removes only the first room with a matching jid, notifies the adapter once, and
            // stops.
            for (int i = 0; i < mRoomList.size(); i++) {
                if (TextUtils.equals(mRoomList.get(i).getRoomJid(), roomJid)) {
                    mRoomList.remove(i);
                    mGroupAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            // Only selections tagged by this screen's popup menu are handled.
            if (!TextUtils.equals(event.getSelectFrom(), RoomListActivity.class.getSimpleName())) {
                return;
            }
            ArrayList<SmallStaffBean> list = event.getList();
            if (list == null || list.isEmpty()) {
                return;
            }
            // A single selected person opens a one-to-one session directly, and this list closes.
            if (list.size() == 1) {
                Jumper.jump2SessionActivity(RoomListActivity.this, list.get(0));
                finish();
                return;
            }

            // With more than one person selected, room creation starts with the selected jids;
            // request code 1030 lets onActivityResult close this list when creation returns OK.
            ArrayList<String> selectedJids = event.getSelectedJids();
            if (selectedJids != null && !selectedJids.isEmpty()) {
                Intent intent = new Intent(RoomListActivity.this, CreateRoomActivity.class);
                intent.putStringArrayListExtra(EventUtils.EXTRA_ROOM_MEMBER, selectedJids);
                startActivityForResult(intent, 1030);

            }
        }
    }
}

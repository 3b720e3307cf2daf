/*
 * Shows the roster group chats as a sorted list with pull-to-refresh, name search, an alphabet
 * side bar and long-press menus. Room data comes from RoomUtils.getRosterRooms and is sorted by
 * RoomComparator, starred rooms (type 2) first. refreshGroupListView is the one path that replaces
 * mRoomList and hands it to GroupListAdapter. Server refreshes run GetRosterRoomListRunnable on
 * the thread pool, guarded by mLock so this screen starts only one at a time, and report back
 * through mHandler. Long-press actions change the room type on the server first and update the row
 * and local store only if that call succeeds; room-type events from EventBus reload the list.
 */
package com.mivaro.snmessenger.contacts;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.utils.RoomUtils;
import com.mivaro.logic.events.RoomEvents;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.GetRosterRoomListRunnable;
import com.mivaro.snmessenger.contactslettersearch.SideBar;
import com.mivaro.snmessenger.search.SearchBar;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.IMProgressDialog;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.VerticalPopupWindowBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ClickableViewAccessibility")
public class GroupListActivity extends SNBaseActivity implements AdapterView.OnItemClickListener,
                                                                    AdapterView.OnItemLongClickListener
{
    private static final String TAG = GroupListActivity.class.getSimpleName();

    /**
     * Operation codes for GroupItemClickListener; its constructor maps them to the room type sent
     * to the server: 1, 2, 1 and 0 respectively.
     */
    private static final int SET_ROSTER_GROUP = 1;

    private static final int SET_TOP_GROUP = 2;

    private static final int CANCEL_TOP_GROUP = 3;

    private static final int CANCEL_ROSTER_GROUP = 4;

    /**
     * Handler message code for a failed refresh; the two success codes, 101 and 102, appear as
     * literals in mHandler.
     */
    private static final int COMPLETE_GROUP_REFRESH_FAIL = 2;

    private ProgressDialog mDialog;

    private View titleLayout;

    /**
     * Guards mRefreshGroupListRunnable, whose non-null value means a refresh is in progress.
     */
    private Object mLock = new Object();

    private GroupListView mGroupListView;

    private GroupListAdapter mGroupAdapter;

    private GetRosterRoomListRunnable mRefreshGroupListRunnable = null;

    /**
     * Rows currently shown, replaced as a whole by refreshGroupListView. List position p maps to
     * index p - 1 here.
     */
    private List<RoomBean> mRoomList = new ArrayList<RoomBean>();

    private LongClickPopUpMenu longClick;

    private LinearLayout noListData;

    private IconText plusIcon;

    private IconText backIcon;

    private IconText searchIcon;

    private TextView noDataText;

    private SideBar sideBar;

    private SearchBar searchBar;

    private GroupMoreWidgetListener moreWidgetListener;

    private GroupListRefreshListener refreshListener;
    private TextView mDialogText;

    /***EventBus handler**/
    private EventBusHandler mEventBusHandler;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_list_activity_meeting);
        init();
        // Only the first open after a successful login starts a background sync; the flag stops
        // later opens from fetching again, so they show the local store.
        if (SnApp.getApplication().isLoginOK() && !UserDataSyncFlags.getInstance().hasSyncedRosterRoom())
        {
            startRefreshGroupListThread(false);
            UserDataSyncFlags.getInstance().setSyncedRosterRoom(true);
        }

    }

    /**
     * Receives refresh results from GetRosterRoomListRunnable. 101 reloads the list and closes the
     * progress dialog, 102 reloads and ends the pull state, and 2 ends both without reloading.
     * Nothing happens once the activity is finishing.
     */
    private final android.os.Handler mHandler = new android.os.Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (!isFinishing())
            {
                switch (msg.what)
                {
                    case 101:
                        refreshGroupListView(null);
                        if (mDialog!=null){
                            mDialog.dismiss();
                        }

                        // Clearing under mLock lets startRefreshGroupListThread accept the next
                        // request; left set, every later refresh would be rejected as still
                        // running.
                        synchronized (mLock)
                        {
                            mRefreshGroupListRunnable = null;
                        }
                        break;

                    case 102:
                        refreshGroupListView(null);
                        mGroupListView.onRefreshComplete();
                        synchronized (mLock)
                        {
                            mRefreshGroupListRunnable = null;
                        }
                        break;

                    case COMPLETE_GROUP_REFRESH_FAIL:
                        if (mDialog!=null){
                            mDialog.dismiss();
                        }
                        mGroupListView.onRefreshComplete();
                        synchronized (mLock)
                        {
                            mRefreshGroupListRunnable = null;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Registers the EventBus handler, which onDestroy unregisters. Wires the title icons, search
     * bar and list, and fills the list from the local store before attaching the adapter.
     */
    public void init()
    {
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
        titleLayout = findViewById(R.id.group_list_title);
        plusIcon = (IconText) titleLayout.findViewById(R.id.title_icon2);
        backIcon = (IconText) titleLayout.findViewById(R.id.title_icon1);
        searchIcon = (IconText) titleLayout.findViewById(R.id.title_icon3);
        moreWidgetListener = new GroupMoreWidgetListener();
        plusIcon.setOnClickListener(moreWidgetListener);
        backIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        noListData = (LinearLayout) findViewById(R.id.no_group);
        noDataText = (TextView) findViewById(R.id.no_data_text);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        searchBar = (SearchBar) findViewById(R.id.search_local_grouplist);
        searchIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Search mode swaps the title bar for the search bar; the search bar's back icon
                // clears the text and swaps them back.
                titleLayout.setVisibility(View.GONE);
                searchBar.setVisibility(View.VISIBLE);
            }
        });
        View searchLayout_close = searchBar.findViewById(R.id.searchLayout);
        IconText backSearch = (IconText) searchLayout_close.findViewById(R.id.title_back);
        backSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                searchBar.clear();
                titleLayout.setVisibility(View.VISIBLE);
                searchBar.setVisibility(View.GONE);
            }
        });
        searchBar.setHint(R.string.group_search_hint);
        searchBar.setSearchListener(new SearchBar.OnSearchTextChangedListener()
        {

            @Override
            public void onSearchTextChanged(String text)
            {
                // Each keystroke reloads rooms from the store and keeps those whose name contains
                // the text, case-sensitively: "Team" matches "Dev Team" but not "team". Empty text
                // restores the full list.
                if (!TextUtils.isEmpty(text))
                {
                    List<RoomBean> searchResult = new ArrayList<RoomBean>();
                    List<RoomBean> allRooms = getRosterRooms();
                    // The null check in the loop condition turns a null store result into an empty
                    // search result, which shows the empty-state view.
                    for (int i = 0; allRooms != null && i < allRooms.size(); i++)
                    {
                        RoomBean room = allRooms.get(i);
                        String roomName = room.getRoomName();
                        if (roomName.contains(text))
                        {
                            searchResult.add(room);
                        }
                    }
                    refreshGroupListView(searchResult);

                }
                else
                {
                    refreshGroupListView(null);
                }
            }
        });
        mGroupListView = (GroupListView) findViewById(R.id.group_list);
        mGroupAdapter = new GroupListAdapter(mRoomList, this);
        // Runs before setAdapter, so the adapter already holds the sorted list when the list is
        // first drawn.
        refreshGroupListView(null);

        mGroupListView.setAdapter(mGroupAdapter);
        refreshListener = new GroupListRefreshListener();
        mGroupListView.setOnRefreshListener(refreshListener);
        mGroupListView.setOnItemClickListener(this);
        mGroupListView.setOnItemLongClickListener(this);

        sideBar.setListView(mGroupListView);
        mDialogText = (TextView) findViewById(R.id.list_position_text);
        // The position letter view starts invisible; the side bar gets it together with the list.
        mDialogText.setVisibility(View.INVISIBLE);
        sideBar.setTextView(mDialogText);
    }

    /**
     * Sorts the stored rooms in place with RoomComparator. The result may be null or empty, and
     * callers treat both as no data.
     */
    private List<RoomBean> getRosterRooms()
    {
        List<RoomBean> rooms =  RoomUtils.getRosterRooms();
        if (rooms != null && !rooms.isEmpty())
        {
            Collections.sort(rooms,new RoomComparator());
        }
        return rooms;
    }

    /**
     * Builds the plus-icon menu on the first click and reuses it; every click toggles it. One
     * entry opens ContactsListActivity in mode 2, and the other shows a progress dialog and starts
     * a non-pull refresh, which mHandler later closes.
     */
    private class GroupMoreWidgetListener implements View.OnClickListener
    {

        private PopupWindow mPopupWindow;

        private int X_OFF = -250;

        private VerticalPopupWindowBuilder builder = null;

        @Override
        public void onClick(View v)
        {
            if (mPopupWindow == null)
            {
                builder = new VerticalPopupWindowBuilder(v.getContext());

                mPopupWindow = builder.addMenu(R.string.ttf_chat_add, R.string.init_chat, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View vv)
                    {
                        Intent intent = new Intent(vv.getContext(), ContactsListActivity.class);
                        intent.putExtra("com.mivaro.snmessenger.intent.extra.MODE", 2);
                        intent.putExtra("com.mivaro.snmessenger.intent.extra.FROM", TAG);
                        vv.getContext().startActivity(intent);
                        mPopupWindow.dismiss();
                    }
                }).addMenu(R.string.ttf_refresh, R.string.refresh_group_list, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mPopupWindow.dismiss();
                        String str = SnApp.getAppContext().getString(R.string.loading_wait_dialog);
                        mDialog = IMProgressDialog.show(GroupListActivity.this, null, str, Gravity.CENTER);
                        // If a refresh is already running, startRefreshGroupListThread dismisses
                        // this dialog at once instead of starting another.
                        mDialog.setCancelable(true);
                        startRefreshGroupListThread(false);

                    }
                }).create();

            }

            if (mPopupWindow.isShowing())
            {
                mPopupWindow.dismiss();
            }
            else
            {
                if (builder != null)
                {
                    builder.show(v, X_OFF, 0);
                }
            }

        }

    }

    /**
     * Pull-to-refresh passes true, so the result or a rejection ends the pull state instead of
     * closing a dialog.
     */
    public class GroupListRefreshListener implements GroupListView.OnRefreshListener
    {
        @Override
        public void onRefresh()
        {
            startRefreshGroupListThread(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Rooms start at list position 1, so with 3 rooms only positions 1 to 3 open a chat;
        // position 0 and anything past the last room are ignored.
        if (position >= 1 && position <= mRoomList.size())
        {
            RoomBean room = mRoomList.get(position - 1);
            String roomJid = room.getRoomJid();
            Intent intent = new Intent();
            intent.setClass(this, SessionActivity.class);
            // 群聊的id就是群的jid，因此将群Jid传给session界面，作为比对唯一标识
            String sessionId = ProtocolUtils.getSessionIdByJid(roomJid);
            intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_NAME", room.getRoomName());
            intent.putExtra("com.mivaro.IM.extra.ROOM_ID", roomJid);
            intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID", sessionId);
            intent.putExtra("com.mivaro.snmessenger.intent.extra.S_FROM_CONTACTLISTACTIVITY ", true);
            intent.putExtra("com.mivaro.snmessenger.intent.extra.FROM_CONTACTS", true);
            startActivity(intent);
            // finish() removes this screen, so leaving the chat does not return here.
            finish();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the register call in init; otherwise the bus keeps the handler and delivers
        // events to a destroyed activity.
        EventBus.getDefault().unregister(mEventBusHandler);
    }

    /**
     * Starts a refresh only if none is running. A second request while one runs is dropped and its
     * UI state ends at once: a pull gets onRefreshComplete, a menu request has its dialog
     * dismissed. The running refresh still reports through mHandler.
     */
    private void startRefreshGroupListThread(boolean isPullRefresh)
    {
        synchronized (mLock)
        {
            if (mRefreshGroupListRunnable == null)
            {
                mRefreshGroupListRunnable = new GetRosterRoomListRunnable(isPullRefresh, mHandler);
                ThreadPoolManager.execute(mRefreshGroupListRunnable);
            }
            else
            {
                LogX.d(TAG, "startRefreshGroupListThread() ---- Thread is running.");
                if (isPullRefresh)
                {
                    mGroupListView.onRefreshComplete();
                }
                else
                {
                    if (mDialog!=null){
                        mDialog.dismiss();
                    }
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id)
    {
        String userJid = XmppAccountManager.getAccount().getUid();
        String uid = ProtocolUtils.parseName(userJid);
        // Uses the same position bounds as onItemClick; returning false leaves the long press
        // unconsumed.
        if (position < 1 || position > mRoomList.size())
        {
            return false;
        }
        RoomBean room = mRoomList.get(position-1);
        String roomJid = room.getRoomJid();
        longClick = new LongClickPopUpMenu(GroupListActivity.this,view, LongClickPopUpMenu.Source.Contacts);
        // Type 2 marks a starred room, so the first entry toggles: starred rooms offer unstar
        // (back to type 1), others offer star. Remove-from-list, which sets type 0, is always
        // offered.
        if (room.getRoomType() == 2){
            longClick.addMenuItem(R.string.ttf_cancel_set_top, R.string.cancle_star_group, new GroupItemClickListener(roomJid,uid,longClick,CANCEL_TOP_GROUP,position));
        } else {
            longClick.addMenuItem(R.string.ttf_set_top, R.string.set_star_group, new GroupItemClickListener(roomJid,uid,longClick,SET_TOP_GROUP,position));
        }
		longClick.addMenuItem(R.string.ttf_group_transfer, R.string.remove_from_list, new GroupItemClickListener(roomJid,uid,longClick,CANCEL_ROSTER_GROUP,position));
        longClick.showPopMenu();
        return true;
    }

    /**
     * Handles one menu entry for one room; the constructor maps the operation code to the room
     * type sent to the server.
     */
    private class GroupItemClickListener implements android.view.View.OnClickListener
    {
        private final String roomJid;
        private final RoomBean mClickedRoom;
        
        LongClickPopUpMenu longClick;


        private int groupType;

        public GroupItemClickListener(final String roomJid, String uid, LongClickPopUpMenu longClick,int opreFourType, final int position)
        {
            this.roomJid = roomJid;
            this.longClick = longClick;
            this.opreFourType = opreFourType;
            switch (opreFourType)
            {
                case SET_ROSTER_GROUP:
                    this.groupType = 1;
                    break;

                case SET_TOP_GROUP:
                    this.groupType = 2;
                    break;

                case CANCEL_TOP_GROUP:
                    this.groupType = 1;
                    break;

                case CANCEL_ROSTER_GROUP:
                    this.groupType = 0;
                    break;
            }
            this.position = position;
            // Captures the room object when the menu is built, because refreshGroupListView can
            // replace mRoomList before the entry is tapped; the local type change goes to this
            // object.
            mClickedRoom = mRoomList.get(position-1);
        }

        private final int opreFourType;
        private final int position;

        @Override
        public void onClick(View v)
        {
            longClick.dismissMenu();
            // The server call runs only while logged in. An exception or a false return leaves
            // isSuccess false, and then nothing local changes.
            boolean isSuccess = false;
            if (SnApp.getApplication().isLoginOK())
            {

                try
                {
                    ConnectionWrapper connection = SnApp.getConnection();
                    isSuccess = connection.changeRoomType(roomJid, groupType);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            if (isSuccess)
            {
                // On success the local store and the held RoomBean take the new type; removal
                // instead drops the row at its original index.
                switch (opreFourType)
                {
                    case SET_ROSTER_GROUP:
                        mClickedRoom.setRoomType(1);
                        RoomUtils.updateRoomType(roomJid, 1);
                        break;

                    case SET_TOP_GROUP:
                        mClickedRoom.setRoomType(2);
                        RoomUtils.updateRoomType(roomJid, 2);
                        break;

                    case CANCEL_TOP_GROUP:
                        mClickedRoom.setRoomType(1);
                        RoomUtils.updateRoomType(roomJid, 1);
                        break;

                    case CANCEL_ROSTER_GROUP:
                        RoomUtils.updateRoomType(roomJid, 0);
                        mRoomList.remove(position - 1);
                        break;

                    default:
                        break;
                }

                // Removing the last room shows the empty state directly; otherwise the list is
                // sorted again so a starred or unstarred room moves to its new place.
                if (mRoomList.isEmpty())
                {
                    noDataText.setText(R.string.save_group_text);
                    noListData.setVisibility(View.VISIBLE);
                    mGroupListView.setVisibility(View.GONE);
                    return;
                }
                refreshGroupListView(mRoomList);
            }
        }
    }

    /**
     * A given list is shown as is, sorted in place; null reloads everything from the store. The
     * result becomes both mRoomList and the adapter's list, and a null or empty result hides the
     * list and shows the no-groups text.
     */
    private void refreshGroupListView(List<RoomBean> newGroupList)
    {
        if (newGroupList != null)
        {
            mRoomList = newGroupList;
            Collections.sort(mRoomList,new RoomComparator());
        }
        else
        {
            mRoomList = getRosterRooms();
        }
        if (mRoomList != null && !mRoomList.isEmpty()) 
        {
            noListData.setVisibility(View.GONE);
            mGroupListView.setVisibility(View.VISIBLE);
            mGroupAdapter.setGroupList(mRoomList);
            mGroupAdapter.notifyDataSetChanged();
        }
        else
        {
            noDataText.setText(R.string.save_group_text);
            noListData.setVisibility(View.VISIBLE);
            mGroupListView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Room-type events reload the full list on the main thread, which replaces any filtered search
     * result.
     */
    private class EventBusHandler
    {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomTypeEvent(final RoomEvents.UpdateRoomTypeEvent event)
        {
            LogX.i(TAG, "onUpdateRoomTypeEvent()");
            refreshGroupListView(null);
        }
    }
    
    /**
     * Orders starred rooms (type 2) before all others, then by getCompareKey within each group. A
     * starred "Zeta" sorts before an unstarred "Alpha"; unstarred rooms keyed "b" and "a" sort "a"
     * first.
     */
    private class RoomComparator implements Comparator<RoomBean>
    {
        @Override
        public int compare(final RoomBean a, final RoomBean b)
        {
            int returnVal = 0;
            // The identity check skips getCompareKey when a room is compared with itself.
            if (a == b)
            {
                return 0;
            }
            boolean isATop = a.getRoomType() == 2;
            boolean isBTop = b.getRoomType() == 2;
            if (isATop == isBTop)
            {
                returnVal = a.getCompareKey().compareTo(b.getCompareKey());
            }
            else
            {
                returnVal = isATop ? -1 : 1;
            }
            return returnVal;
        }
    }
}

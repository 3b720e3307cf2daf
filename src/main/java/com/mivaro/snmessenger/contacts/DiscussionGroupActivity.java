/*
 * Shows the user's available group rooms in a list and opens a chat session for the tapped room,
 * optionally forwarding a message bundle that came with the launching intent. onCreate wires the
 * views through init, builds the adapter over mDatas, fills it with refreshList, and registers an
 * inner EventBus handler that reloads the list on room changes until onDestroy unregisters it.
 * mDatas is the one list that every refresh and search clears and refills, and the empty-state
 * text and the list view are toggled so that only one of them is visible. When a forward bundle is
 * present, a tap first asks for confirmation through a PopUpMenu, and the create-new-group entry
 * is shown.
 */
package com.mivaro.snmessenger.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.utils.RoomUtils;
import com.mivaro.logic.events.RoomEvents;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.search.SearchBar;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.PopUpMenu;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscussionGroupActivity extends SNBaseActivity implements
        OnClickListener {
    private static final String TAG = DiscussionGroupActivity.class.getSimpleName();

    /**
     * Backing list handed to the adapter; refreshes clear and refill this same instance, and the
     * field is never reassigned.
     */
    private List<RoomBean> mDatas = new ArrayList<>();

    private GroupsAdapter adapter;

    private ListView disListView;

    private TextView noGroups;

    private View titleLayout;

    private SearchBar searchBar;

    private PopUpMenu popUpMenu;

    private InputMethodManager imm;

    // message to forward, null when not opened for forwarding
    private Bundle bundle;

    /**
     * Kept in a field so that onDestroy unregisters the same object that onCreate registered.
     */
    private EventBusHandler mEventBusHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discussion_group_list);
        // init must run first: it assigns disListView, noGroups, popUpMenu and bundle, which the
        // following lines and the item click listener all use.
        init();
        imm = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
        adapter = new GroupsAdapter(DiscussionGroupActivity.this, mDatas);
        disListView.setAdapter(adapter);
        // Runs only after the adapter is set, because refreshList calls
        // adapter.notifyDataSetChanged when rooms exist.
        refreshList();
        disListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside mDatas are ignored, so the get below cannot throw.
                if (position < 0 || position >= mDatas.size()) {
                    return;
                }
                final RoomBean room = mDatas.get(position);
                final Intent intent = new Intent();
                intent.setClass(DiscussionGroupActivity.this, SessionActivity.class);
                String roomJid = room.getRoomJid();
                final String roomName = room.getRoomName();
                // The session id is derived from the room JID, and the name, JID and id all travel
                // to SessionActivity as extras.
                String sessionId = ProtocolUtils.getSessionIdByJid(roomJid);
                intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_NAME", roomName);
                intent.putExtra("com.mivaro.IM.extra.ROOM_ID", room.getRoomJid());
                intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID", sessionId);
                intent.putExtra("com.mivaro.snmessenger.intent.extra.S_FROM_CONTACTLISTACTIVITY ", true);
                intent.putExtra("com.mivaro.IM.extra.ROOM_ID", roomJid);
                // With a forward bundle the session does not open yet; the intent built above is
                // captured by the confirm listener and is started only if the user confirms, and
                // dropped on cancel.
                if (bundle != null) {
                    popUpMenu.initPopMenu();
                    popUpMenu.showMenu();
                    Button ok = popUpMenu.getOkButton();
                    Button cancle = popUpMenu.getCancleButton();
                    TextView content = popUpMenu.getContent();
                    String text = getString(R.string.confirm_forward_to_S);
                    text = String.format(text, roomName);
                    content.setText(text);
                    // setOnClickListener replaces the listener from any earlier tap, so confirming
                    // always uses the intent of the most recently tapped room.
                    ok.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // forward msg
                            popUpMenu.dismissMenu();
                            intent.putExtra("com.mivaro.snmessenger.intent.extra.FWD_MSG", bundle);
                            intent.putExtra("com.mivaro.snmessenger.intent.extra.FROM_CONTACTS", true);
                            startActivity(intent);
                            // Closing the picker keeps it off the back stack behind the opened
                            // session.
                            finish();
                        }
                    });
                    cancle.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popUpMenu.dismissMenu();
                        }
                    });
                } else {
                    intent.putExtra("com.mivaro.snmessenger.intent.extra.FROM_CONTACTS", true);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // Registered last, once the views and adapter exist, since every handler calls
        // refreshList, which touches them.
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    /**
     * Reloads every available room from RoomUtils and so discards any search filter. On null or
     * empty it clears mDatas, hides the list and shows the no-groups text; otherwise it copies the
     * rooms in, notifies the adapter and shows the list.
     */
    private void refreshList() {
        List<RoomBean> rooms = RoomUtils.getAllAvailableRooms();
        mDatas.clear();
        if (rooms == null || rooms.isEmpty()) {
            noGroups.setVisibility(View.VISIBLE);
            disListView.setVisibility(View.GONE);
        } else {
            mDatas.addAll(rooms);
            adapter.notifyDataSetChanged();
            noGroups.setVisibility(View.GONE);
            disListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Follows the same visibility rules as refreshList but uses a caller-supplied list; search
     * uses it, so a query with no matches shows the no-groups text.
     */
    private void refreshGroupListView(List<RoomBean> newGroupList) {
        mDatas.clear();
        if (newGroupList == null || newGroupList.isEmpty()) {
            noGroups.setVisibility(View.VISIBLE);
            disListView.setVisibility(View.GONE);
        } else {
            mDatas.addAll(newGroupList);
            adapter.notifyDataSetChanged();
            noGroups.setVisibility(View.GONE);
            disListView.setVisibility(View.VISIBLE);
        }
    }

    private void init() {
        titleLayout = findViewById(R.id.groupstitle);
        // title_icon1 acts as the back button, and onClick switches on this id.
        IconText back = (IconText) titleLayout.findViewById(R.id.title_icon1);
        back.setOnClickListener(this);
        IconText add = (IconText) titleLayout.findViewById(R.id.title_icon2);
        IconText search = (IconText) titleLayout.findViewById(R.id.title_icon3);
        // The add icon is always hidden on this screen.
        add.setVisibility(View.GONE);
        searchBar = (SearchBar) findViewById(R.id.search_local_grouplist);
        search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searching swaps the title bar for the search bar; the search bar's back arrow
                // reverses the swap.
                titleLayout.setVisibility(View.GONE);
                searchBar.setVisibility(View.VISIBLE);
            }
        });
        IconText backSearch = (IconText) searchBar.findViewById(R.id.searchLayout)
                .findViewById(R.id.title_back);
        backSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the typed query before the title bar comes back.
                searchBar.clear();
                titleLayout.setVisibility(View.VISIBLE);
                searchBar.setVisibility(View.GONE);
            }
        });
        searchBar.setHint(R.string.group_search_hint);
        searchBar.setSearchListener(new SearchBar.OnSearchTextChangedListener() {
            @Override
            public void onSearchTextChanged(String text) {
                // Non-empty text filters a fresh load of all rooms by case-sensitive substring on
                // the name, e.g. "ab" matches "Lab" but not "AB Team"; empty text restores the
                // full list through refreshList.
                if (!TextUtils.isEmpty(text)) {
                    List<RoomBean> searchResult = new ArrayList<>();
                    List<RoomBean> allRooms = RoomUtils.getAllAvailableRooms();
                    if (allRooms != null) {
                        for (RoomBean room : allRooms) {
                            String currentGroupName = room.getRoomName();
                            if (currentGroupName.contains(text)) {
                                searchResult.add(room);
                            }
                        }
                    }
                    refreshGroupListView(searchResult);
                } else {
                    refreshList();
                }
            }
        });
        noGroups = (TextView) findViewById(R.id.nogroups);
        disListView = (ListView) findViewById(R.id.disGroups);
        LinearLayout creatNewGroup = (LinearLayout) findViewById(R.id.create_new_group);
        // Read during init so bundle is set before any click can happen; the create-new-group
        // entry is visible only when forwarding.
        bundle = getIntent().getBundleExtra("com.mivaro.snmessenger.intent.extra.FWD_MSG");
        if (bundle != null) {
            creatNewGroup.setVisibility(View.VISIBLE);
        } else {
            creatNewGroup.setVisibility(View.GONE);
        }
        creatNewGroup.setOnClickListener(this);
        back.setOnClickListener(this);
        // init popupwindow
        popUpMenu = new PopUpMenu(this, 0, back);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; only the back icon and the create-new-group entry have actions
        // here.
        switch (v.getId()) {
            case R.id.title_icon1:
                // Hides the soft keyboard, which may still be open from searching, before closing.
                imm.hideSoftInputFromWindow(titleLayout.getWindowToken(), 0);
                finish();
                break;
            // Opens ContactsListActivity to build a new group, passing the forward bundle when
            // present; this activity is not finished, so it stays beneath.
            case R.id.create_new_group:
                Intent intent = new Intent();
                intent.putExtra("com.mivaro.snmessenger.intent.extra.MODE", 0);
                intent.putExtra("com.mivaro.snmessenger.intent.extra.FROM", true);
                if (bundle != null) {
                    intent.putExtra("com.mivaro.snmessenger.intent.extra.FWD_MSG", bundle);
                }
                intent.putExtra("create_new_group_fwd", true);
                intent.setClass(DiscussionGroupActivity.this, ContactsListActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call at the end of onCreate; without it the bus would keep the
        // handler, and through it this activity, after destruction.
        EventBus.getDefault().unregister(mEventBusHandler);
    }

    /**
     * Each subscriber covers one kind of room change (single add or update, bulk add or update,
     * removal, portrait or subject update, type update) and reloads the whole list.
     * ThreadMode.MAIN delivers on the main thread, which the view updates require.
     */
    private class EventBusHandler {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateRoomEvent(RoomEvents.AddOrUpdateRoomEvent evt) {
            // A reload here also drops an active search filter, even while the search bar remains
            // open.
            refreshList();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateRoomsEvent(RoomEvents.AddOrUpdateRoomsEvent evt) {
            refreshList();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveRoomEvent(RoomEvents.RemoveRoomEvent evt) {
            refreshList();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomPortraitOrSubjectEvent(RoomEvents.UpdateRoomPortraitOrSubjectEvent evt) {
            refreshList();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomTypeEvent(RoomEvents.UpdateRoomTypeEvent evt) {
            refreshList();
        }
    }
}

/*
 * Lets the user search contacts and rooms by a typed key, tick results, and return the ticked
 * JIDs. Each text change cancels pending work. It then either clears the results for empty text or
 * starts a SearchRunnable stamped with the current time, which queries both storages off the main
 * thread and posts both lists back in a bundle. The handler drops results older than the latest
 * stamp, rebuilds mResultData as up to two groups (contacts, then rooms) and expands the first.
 * mResultData and mSelectedJids are shared by reference with SearchSelectAdapter, so child clicks
 * toggle JIDs in place, and the confirm button returns the set.
 */
package com.mivaro.snmessenger.session.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;

import java.util.ArrayList;
import java.util.HashSet;

public class SearchSelectActivity extends BaseActivity implements View.OnClickListener,
        ExpandableListView.OnChildClickListener {
    /**
     * The what code that marks a message as a finished search.
     */
    private static final int SEARCH_RESULT = 10000;
    /**
     * These are the bundle keys shared by SearchRunnable, which writes them, and the handler,
     * which reads them.
     */
    private static final String SEARCH_TIME = "searchTime";
    private static final String STAFF_RESULT = "staffResult";
    private static final String ROOM_RESULT = "roomResult";

    private EditText mInputEdit;
    private ExpandableListView mListView;
    private Button mEnsureButton;

    private SearchSelectAdapter mSearchSelectAdapter;

    private HashSet<String> mSelectedJids = new HashSet<>();

    /**
     * Holds at most two groups, contacts first and rooms second, each added only when its list is
     * non-empty.
     */
    private ArrayList<SearchResult> mResultData = new ArrayList<>();

    private SearchRunnable mSearchRunnable;
    /**
     * This is the timestamp of the most recent search started, and results carrying an older stamp
     * are ignored.
     */
    private long mSearchTime;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
            case SEARCH_RESULT:
                long searchTime = msg.getData().getLong(SEARCH_TIME);
                // Drops stale results. Suppose search "a" is stamped 1000 and "ab" is stamped
                // 1005. If the results for "a" arrive late, 1005 > 1000 and they are discarded.
                // Equal stamps pass.
                if (mSearchTime > searchTime) {
                    return;
                }
                Bundle bundle = msg.getData();
                ArrayList<StaffBean> staffResult = bundle.getParcelableArrayList(STAFF_RESULT);
                ArrayList<RoomBean> roomResult = bundle.getParcelableArrayList(ROOM_RESULT);
                // Each result replaces the previous groups instead of merging with them.
                mResultData.clear();
                if (staffResult != null && !staffResult.isEmpty()) {
                    SearchResult staffSearchResult = new SearchResult();
                    staffSearchResult.type = SearchResult.TYPE_STAFF;
                    staffSearchResult.data = staffResult;
                    staffSearchResult.name = getString(R.string.contact);
                    mResultData.add(staffSearchResult);
                }
                if (roomResult != null && !roomResult.isEmpty()) {
                    SearchResult roomSearchResult = new SearchResult();
                    roomSearchResult.type = SearchResult.TYPE_ROOM;
                    roomSearchResult.data = roomResult;
                    roomSearchResult.name = getString(R.string.group);
                    mResultData.add(roomSearchResult);
                }
                mSearchSelectAdapter.notifyDataSetChanged();
                // Only index 0 is expanded, which is the contacts group when present and otherwise
                // rooms.
                if (mResultData.size() > 0) {
                    mListView.expandGroup(0);
                }
                break;

            default:
                break;
            }
        }
    };

    private void init() {
        // Data comes before views so the confirm label and enabled state count the preselected
        // JIDs.
        initData();
        setupViews();
    }

    private void initData() {
        ArrayList<String> selectedStaffAndRoomlist = getIntent().getStringArrayListExtra(
                EventUtils.EXTRA_SESSION_GROUP_SELECTED_STAFF_AND_ROOM_LIST);
        if (selectedStaffAndRoomlist != null && !selectedStaffAndRoomlist.isEmpty()) {
            mSelectedJids.addAll(selectedStaffAndRoomlist);
        }
    }

    private void setupViews() {
        View backView = findViewById(R.id.back);
        backView.setOnClickListener(this);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.select_contact);

        View addView = findViewById(R.id.title_add);
        addView.setVisibility(View.GONE);

        View searchView = findViewById(R.id.title_search);
        searchView.setVisibility(View.GONE);

        mInputEdit = (EditText) findViewById(R.id.search_input);
        mInputEdit.clearFocus();
        mInputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears queued result messages from earlier searches so they cannot repaint the
                // list after the text has changed.
                mHandler.removeCallbacksAndMessages(null);
                if (mSearchRunnable != null) {
                    ThreadPoolManager.cancel(mSearchRunnable);
                }
                String searchKey = mInputEdit.getText().toString();
                // Empty text clears the list at once and starts no search, leaving mSearchTime as
                // it was.
                if (TextUtils.isEmpty(searchKey)) {
                    mResultData.clear();
                    mSearchSelectAdapter.notifyDataSetChanged();
                } else {
                    // The millisecond clock is the stamp, so two edits in the same millisecond
                    // share a stamp and both pass the handler's check.
                    mSearchTime = System.currentTimeMillis();
                    mSearchRunnable = new SearchRunnable(mSearchTime, searchKey);
                    ThreadPoolManager.execute(mSearchRunnable);
                }
            }
        });

        mListView = (ExpandableListView) findViewById(R.id.result_list);
        mSearchSelectAdapter = new SearchSelectAdapter(this, mResultData, mSelectedJids);
        mListView.setAdapter(mSearchSelectAdapter);
        mListView.setOnChildClickListener(this);

        mEnsureButton = (Button) findViewById(R.id.ensure_btn);
        mEnsureButton.setOnClickListener(this);

        int selectedCount = mSelectedJids.size();
        mEnsureButton.setText(getString(R.string.confirm_format, selectedCount));
        // The button stays disabled while nothing is selected, so an empty result cannot be
        // confirmed.
        mEnsureButton.setEnabled(selectedCount > 0);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // groupPosition indexes mResultData, and the group's type decides how the child item is
        // cast to read its JID.
        SearchResult searchResult = mResultData.get(groupPosition);
        String selectedJid;
        switch (searchResult.type) {
        case SearchResult.TYPE_STAFF:
            SmallStaffBean staffBean = (SmallStaffBean) searchResult.data.get(childPosition);
            selectedJid = staffBean.getJid();
            break;
        case SearchResult.TYPE_ROOM:
            RoomBean roomBean = (RoomBean) searchResult.data.get(childPosition);
            selectedJid = roomBean.getRoomJid();
            break;
        default:
            // An unknown group type consumes the click and leaves the selection unchanged.
            return true;
        }
        // Toggles the JID in the shared set, which the adapter reads to tick the checkbox on the
        // next redraw.
        if (mSelectedJids.contains(selectedJid)) {
            mSelectedJids.remove(selectedJid);
        } else {
            mSelectedJids.add(selectedJid);
        }
        int selectedCount = mSelectedJids.size();
        mEnsureButton.setText(getString(R.string.confirm_format, selectedCount));
        mEnsureButton.setEnabled(selectedCount > 0);
        mSearchSelectAdapter.notifyDataSetChanged();
        // Returning true tells the list the click was handled.
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.back:
            finish();
            break;
        case R.id.ensure_btn:
            Intent intent = new Intent();
            // The set goes into the result as one Serializable extra under the same key the intent
            // was read from.
            intent.putExtra(EventUtils.EXTRA_SESSION_GROUP_SELECTED_STAFF_AND_ROOM_LIST, mSelectedJids);
            setResult(RESULT_OK, intent);
            finish();
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_select_layout);
        init();
    }

    /**
     * Describes one result group. type decides how the items in data are cast, and name is the
     * header label.
     */
    public static class SearchResult {
        public static final int TYPE_STAFF = 1;
        public static final int TYPE_ROOM = 2;

        public int type;
        public ArrayList data;
        public String name;
    }

    /**
     * This is an inner (non-static) class so run() can post through the activity's mHandler. The
     * stamp lets the handler discard it if a newer search started.
     */
    public class SearchRunnable extends BusinessRunnable {
        private long searchTime;
        private String searchKey;

        public SearchRunnable(long searchTime, String searchKey) {
            super();
            this.searchTime = searchTime;
            this.searchKey = searchKey;
        }

        @Override
        public void run() {
            // Both queries run one after the other on the pool thread, and both lists go back in a
            // single message.
            ArrayList<StaffBean> staffResult = ContactStorage.searchContacts(searchKey);
            ArrayList<RoomBean> roomResult = RoomStorage.searchRooms(searchKey);
            Message msg = mHandler.obtainMessage();
            msg.what = SEARCH_RESULT;
            Bundle bundle = new Bundle();
            bundle.putLong(SEARCH_TIME, searchTime);
            bundle.putParcelableArrayList(STAFF_RESULT, staffResult);
            bundle.putParcelableArrayList(ROOM_RESULT, roomResult);
            msg.setData(bundle);
            // The message was obtained from mHandler, so this queues it to the handler's thread.
            msg.sendToTarget();
        }
    }
}

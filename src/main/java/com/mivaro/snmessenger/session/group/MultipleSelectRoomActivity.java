/*
 * Shows every stored room as a checkable list and returns the room JIDs the user ticked. onCreate
 * seeds the selected set from the incoming intent extra. setupViews then binds the adapter to the
 * shared mRooms list and mSelectedIds set, and initData loads the rooms on a pool thread. The
 * handler appends those rooms on the main thread and refreshes the list. Each row tap toggles one
 * JID in the set and updates the confirm count, and confirm returns the set with RESULT_OK.
 */
package com.mivaro.snmessenger.session.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;

import java.util.ArrayList;
import java.util.HashSet;

public class MultipleSelectRoomActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private Button mEnsureButton;

    private SelectRoomAdapter mSelectRoomAdapter;

    /**
     * The adapter holds this same list and the set below by reference, so they must be changed in
     * place and never reassigned, or the list stops reflecting them.
     */
    private ArrayList<RoomBean> mRooms = new ArrayList<>();
    private HashSet<String> mSelectedIds = new HashSet<>();

    /**
     * Created with no looper argument, so it runs on the thread that builds the activity, which
     * lets it touch mRooms and the adapter without extra locking.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A result that arrives after finish() has begun is dropped rather than pushed into a
            // list that is going away.
            if (isFinishing()) {
                return;
            }
            if (msg.obj == null) {
                return;
            }
            // Appends to whatever mRooms already holds rather than replacing it.
            mRooms.addAll((ArrayList<RoomBean>) msg.obj);
            mSelectRoomAdapter.notifyDataSetChanged();
        }
    };

    private void init() {
        // Views must come first because the handler fed by initData calls mSelectRoomAdapter,
        // which setupViews creates.
        setupViews();
        initData();
    }

    private void initData() {
        ThreadPoolManager.execute(new BusinessRunnable() {

            @Override
            public void run() {
                // Runs on a pool thread and hands the list back through a message instead of
                // touching mRooms, since the adapter reads that list on the main thread.
                ArrayList<RoomBean> rooms = RoomStorage.getAllRooms();
                Message msg = mHandler.obtainMessage();
                msg.obj = rooms;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void setupViews() {
        View backView = findViewById(R.id.back);
        backView.setOnClickListener(this);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.select_group);

        View addView = findViewById(R.id.title_add);
        addView.setVisibility(View.GONE);

        View searchView = findViewById(R.id.title_search);
        searchView.setVisibility(View.GONE);

        ListView roomListView = (ListView) findViewById(R.id.room_list);
        mSelectRoomAdapter = new SelectRoomAdapter(this, mRooms, mSelectedIds);
        roomListView.setAdapter(mSelectRoomAdapter);
        roomListView.setOnItemClickListener(this);

        mEnsureButton = (Button) findViewById(R.id.ensure_btn);
        mEnsureButton.setOnClickListener(this);
        // The label starts from the preselected count, for example 2 if the intent carried two
        // room JIDs.
        mEnsureButton.setText(getString(R.string.confirm_format, mSelectedIds.size()));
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
            // HashSet is Serializable, so the whole set travels as one extra.
            intent.putExtra(EventUtils.EXTRA_SESSION_GROUP_SELECTED_ROOM_LIST, mSelectedIds);
            setResult(RESULT_OK, intent);
            finish();
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_select_room);

        // A null or empty extra leaves the set empty, so every row starts unticked.
        ArrayList<String> selectedRoomlist = getIntent().getStringArrayListExtra(
                EventUtils.EXTRA_SESSION_GROUP_SELECTED_ROOM_LIST);
        if (selectedRoomlist != null && !selectedRoomlist.isEmpty()) {
            mSelectedIds.addAll(selectedRoomlist);
        }

        init();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an index into mRooms, which matches because no header
        // rows are added here.
        RoomBean roomBean = mRooms.get(position);
        String roomJid = roomBean.getRoomJid();
        // This toggles the JID, so tapping a ticked room unticks it. For example, with {a, b}
        // selected, tapping b leaves {a} and the label shows 1.
        if (mSelectedIds.contains(roomJid)) {
            mSelectedIds.remove(roomJid);
        } else {
            mSelectedIds.add(roomJid);
        }
        mEnsureButton.setText(getString(R.string.confirm_format, mSelectedIds.size()));
        mSelectRoomAdapter.notifyDataSetChanged();
    }
}

/*
 * Shows the user's emoji packets in a RecyclerView, lets the user remove packets, and lets them
 * reorder packets by dragging. The list is filled from local storage first, and a background sync
 * is started after that. One list, mEmojiPacketBeans, is shared by reference with the adapter;
 * EventBus handlers and the drag callback change it in place and then notify the adapter. Remove
 * and sort requests run on a thread pool and report back through mHandler, which closes the
 * progress dialog and can switch the list back out of sort mode.
 */
package com.mivaro.snmessenger.emoji.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.model.EmojiPacketBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.EmojiPacketStorage;
import com.mivaro.logic.events.EmojiPacketEvents;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.GetMyEmojiPacketListRunnable;
import com.mivaro.snmessenger.businessunit.RemoveEmojiPacketRunnable;
import com.mivaro.snmessenger.businessunit.SortEmojiPacketListRunnable;
import com.mivaro.snmessenger.emoji.MyEmojiPacketRecyclerAdapter;
import com.mivaro.snmessenger.session.RoamingEmojiActivity;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyEmojiPacketListActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MyEmojiPacketListActivity.class.getSimpleName();

    /**
     * Non-null only while a dialog is showing; showProgressDialog uses this to keep a single
     * dialog, and dismissProgressDialog resets it to null.
     */
    private ProgressBarDialogFragment mProgressDialog;

    /**
     * The adapter holds this same instance, so it is cleared and refilled in place and never
     * reassigned; otherwise the adapter would keep drawing the old list.
     */
    private ArrayList<EmojiPacketBean> mEmojiPacketBeans = new ArrayList<>();
    private RecyclerView mMyEmojiPacketRecyclerView;
    private MyEmojiPacketRecyclerAdapter mAdapter;
    private View mMyRoamingEmoji;
    private View mHeadView;
    private EventBusHandler mEventBusHandler;

    private TextView mOperate;
    /**
     * Read by the drag callback to allow moves only in EMOJI_SORT; changed by onClick and by
     * mHandler.
     */
    private MyEmojiPacketRecyclerAdapter.MODE mMode = MyEmojiPacketRecyclerAdapter.MODE.EMOJI_DEFAULT;
    /**
     * Kept so a new remove or sort request is ignored while the previous runnable's isExisting()
     * still reports true.
     */
    private RemoveEmojiPacketRunnable mRemoveEmojiPacketRunnable;
    private SortEmojiPacketListRunnable mSortEmojiPacketListRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_emoji_activity_layout);
        // init runs before registration so mAdapter exists when any handler fires, and
        // registration comes before the sync starts so any event posted in response already has a
        // subscriber.
        init();
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
        syncMyEmojiPackets();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    private void init() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.my_expression);
        mOperate = (TextView) findViewById(R.id.title_operate_text);
        mOperate.setText(R.string.sort);
        mOperate.setOnClickListener(this);
        // Inflated without a parent and given to the adapter as its header; its roaming-emoji
        // entry opens RoamingEmojiActivity through onClick.
        mHeadView = LayoutInflater.from(this).inflate(R.layout.my_emoji_headview, null);
        mMyRoamingEmoji = mHeadView.findViewById(R.id.my_roaming_emoji);
        mMyRoamingEmoji.setOnClickListener(this);
        mMyEmojiPacketRecyclerView = (RecyclerView) findViewById(R.id.emoji_recycler_view);
        // Local data is shown at once; a null result leaves the list empty until an event refills
        // it.
        ArrayList<EmojiPacketBean> emojiPacketList = EmojiPacketStorage.getAllEmojiPackets();
        if (emojiPacketList != null) {
            mEmojiPacketBeans.addAll(emojiPacketList);
        }
        mAdapter = new MyEmojiPacketRecyclerAdapter(this, mEmojiPacketBeans,
                new MyEmojiPacketRecyclerAdapter.OnEmojiPacketOperationListener() {
                    @Override
                    public void removeEmojiPacket(String emojiPacketId) {
                        removePacket(emojiPacketId);
                    }
                }, mMode);
        mAdapter.setHeaderView(mHeadView);
        mMyEmojiPacketRecyclerView.setAdapter(mAdapter);
        // Dragging is always attached, but getMovementFlags turns it off outside sort mode.
        mHelper.attachToRecyclerView(mMyEmojiPacketRecyclerView);
    }

    private void syncMyEmojiPackets() {
        // The result is not handled here; this method returns as soon as the runnable is queued.
        ThreadPoolManager.execute(new GetMyEmojiPacketListRunnable());
    }

    private void refreshMyEmojiPacketRecyclerView(ArrayList<EmojiPacketBean> emojiPacketList) {
        mEmojiPacketBeans.clear();
        mEmojiPacketBeans.addAll(emojiPacketList);
        mAdapter.notifyDataSetChanged();
    }

    private void showProgressDialog() {
        if (mProgressDialog != null) {
            return;
        }

        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        // Not cancellable by the user, so it closes only when mHandler receives a message or
        // dismissProgressDialog runs.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(R.string.loading_ellipsis);
        mProgressDialog.show(getFragmentManager(), null);
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_roaming_emoji:
                Intent intent = new Intent(this, RoamingEmojiActivity.class);
                startActivity(intent);
                break;
            case R.id.title_operate_text:
                // The same title button toggles: in default mode it switches the label to save and
                // enters sort mode; in sort mode it sends the current order, and the mode goes
                // back to default only when mHandler receives 829.
                if (mMode == MyEmojiPacketRecyclerAdapter.MODE.EMOJI_SORT) {
                    String sortedIds = getSortedIds();
                    // An empty list joins to "", so nothing is sent and sort mode stays on.
                    if (!TextUtils.isEmpty(sortedIds)) {
                        sortEmojiPacketList(sortedIds);
                    }
                } else {
                    mOperate.setText(R.string.save);
                    mMode = MyEmojiPacketRecyclerAdapter.MODE.EMOJI_SORT;
                    mAdapter.switchMode(mMode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Separate subscriber object registered in onCreate; ThreadMode.MAIN runs every handler on the
     * UI thread, so the shared list is only changed there.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddEmojiPacketEvent(EmojiPacketEvents.AddEmojiPacketEvent event) {
            LogX.i(TAG, "onAddEmojiPacketEvent()");
            // After finish() the events are ignored, so the adapter is not updated for a closing
            // screen.
            if (isFinishing()) {
                return;
            }
            EmojiPacketBean emojiPacketBean = event.getEmojiPacket();
            // Packets without an id are skipped because removal matches rows by id.
            if (emojiPacketBean == null || TextUtils.isEmpty(emojiPacketBean.getEmojiPacketId())) {
                return;
            }
            mEmojiPacketBeans.add(emojiPacketBean);
            mAdapter.notifyDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateAllEmojiPacketsEvent(EmojiPacketEvents.UpdateAllEmojiPacketsEvent event) {
            LogX.i(TAG, "onUpdateAllEmojiPacketsEvent()");
            if (isFinishing()) {
                return;
            }
            refreshMyEmojiPacketRecyclerView(event.getEmojiPackets());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveEmojiPacketEvent(EmojiPacketEvents.RemoveEmojiPacketEvent event) {
            LogX.i(TAG, "onRemoveEmojiPacketEvent()");
            if (isFinishing()) {
                return;
            }
            String emojiPacketId = event.getEmojiPacketId();
            if (TextUtils.isEmpty(emojiPacketId)) {
                return;
            }
            // Only the first row with a matching id is removed; the loop stops after it.
            Iterator<EmojiPacketBean> iterator = mEmojiPacketBeans.iterator();
            while (iterator.hasNext()) {
                if (TextUtils.equals(iterator.next().getEmojiPacketId(), emojiPacketId)) {
                    iterator.remove();
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Built with no Looper argument, so it uses the looper of the thread creating the activity,
     * the main thread, and runnable results are handled on the UI thread. Every message closes the
     * dialog first, whatever its code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            switch (msg.what) {
                case 829:
                    // Returns the button label, the mode and the adapter to their default state.
                    mOperate.setText(R.string.sort);
                    mMode = MyEmojiPacketRecyclerAdapter.MODE.EMOJI_DEFAULT;
                    mAdapter.switchMode(mMode);
                    break;

                case 830:
                    Toast.makeText(MyEmojiPacketListActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;

                case 837:
                    Toast.makeText(MyEmojiPacketListActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    private void removePacket(String emojiPacketId) {
        // An empty id or a removal still in progress is ignored, so no dialog is shown for it.
        if (TextUtils.isEmpty(emojiPacketId)) {
            return;
        }
        if (null != mRemoveEmojiPacketRunnable && mRemoveEmojiPacketRunnable.isExisting()) {
            return;
        }
        showProgressDialog();
        // The list is not changed here; a row is removed only in onRemoveEmojiPacketEvent.
        mRemoveEmojiPacketRunnable = new RemoveEmojiPacketRunnable(mHandler, emojiPacketId);
        ThreadPoolManager.execute(mRemoveEmojiPacketRunnable);
    }

    private void sortEmojiPacketList(String sortedIds) {
        showProgressDialog();
        if (null != mSortEmojiPacketListRunnable && mSortEmojiPacketListRunnable.isExisting()) {
            return;
        }
        mSortEmojiPacketListRunnable = new SortEmojiPacketListRunnable(mHandler, sortedIds);
        ThreadPoolManager.execute(mSortEmojiPacketListRunnable);
    }

    /**
     * Builds the id string in the current on-screen order, for example ids a, b and c give
     * "a,b,c".
     */
    private String getSortedIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (EmojiPacketBean bean : mEmojiPacketBeans) {
            ids.add(bean.getEmojiPacketId());
        }
        return TextUtils.join(",", ids);
    }

    public ItemTouchHelper mHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Returning 0 disables drag and swipe for every row until sort mode is on.
            if (mMode != MyEmojiPacketRecyclerAdapter.MODE.EMOJI_SORT) {
                return 0;
            }
            int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            // No swipe direction is set, so onSwiped is never triggered and the empty body is
            // fine.
            int deleteFlag = 0;
            return makeMovementFlags(dragFlag, deleteFlag);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // A mismatched view type stops a row from being dropped onto the header, and a mode
            // check rejects moves if the mode changed during a drag.
            if (viewHolder.getItemViewType() != target.getItemViewType() || mMode != MyEmojiPacketRecyclerAdapter.MODE.EMOJI_SORT) {
                return false;
            }
            // These are adapter positions, and the swaps below treat adapter position p as list
            // index p-1.
            int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
            int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
            // Moving down from 1 to 3 swaps indices (0,1) then (1,2), so the item at index 0 ends
            // at index 2. Moving up from 3 to 1 swaps (2,1) then (1,0), so index 2 ends at index
            // 0.
            if (fromPosition < toPosition) {
                for(int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mEmojiPacketBeans, i - 1, i);
                }
            } else {
                for(int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mEmojiPacketBeans, i - 1, i - 2);
                }
            }
            // Notifies with adapter positions, not list indices, so the header offset is kept.
            recyclerView.getAdapter().notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // Only when a drag starts: the row is highlighted and the device vibrates for 70 ms as
            // feedback.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(SnApp.getAppContext().getResources().getColor(R.color.snim_list_item_pressed_color));
                Vibrator vibrator = (Vibrator) MyEmojiPacketListActivity.this.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(70);
            }

        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Colour 0 is fully transparent, which clears the highlight set in onSelectedChanged
            // when the drag ends.
            viewHolder.itemView.setBackgroundColor(0);
        }
    });
}

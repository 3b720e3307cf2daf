/*
 * Shows the catalogue of all emoji packets as a list and lets the user add a packet, retry a
 * stalled download, or open a packet's detail screen. The catalogue is fetched once in the
 * background by a runnable given mHandler, whose handleMessage applies the result on the main
 * thread. The user's own packets are seeded from the launching intent into mMyEmojiPacketEntityMap
 * and later rebuilt or patched by the EventBus subscribers in EventBusHandler. Each row derives
 * its button or progress bar from that map plus the download manager's state, so every change to
 * either ends with notifyDataSetChanged.
 */
package com.mivaro.snmessenger.emoji.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.AddEmojiPacketEntity;
import com.mivaro.imengine.entity.http.EmojiPacketEmojiItem;
import com.mivaro.imengine.entity.http.GetEmojiPacketListEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.EmojiPacketBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.events.EmojiPacketEvents;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.manager.EmojiPacketDownloadManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AddEmojiPacketRunnable;
import com.mivaro.snmessenger.businessunit.GetAllEmojiPacketListRunnable;
import com.mivaro.snmessenger.businessunit.GetMyEmojiPacketListRunnable;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.entity.EmojiPacketEntity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.EmojiPacketEntityUtil;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the back button and the operation icon, which opens
 * MyEmojiPacketListActivity.
 */
public class AllEmojiPacketListActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = AllEmojiPacketListActivity.class
            .getSimpleName();

    private ListView mEmojiListView;

    /**
     * Replaced wholesale when the catalogue arrives and may then be null, which is why getCount
     * guards against null; row positions index straight into it.
     */
    private ArrayList<EmojiPacketBean> mAllEmojiPackets = new ArrayList<EmojiPacketBean>();
    /**
     * Keyed by emoji packet id; a key being present is what marks a catalogue packet as added, and
     * the value's items and pending ids decide that row's status.
     */
    private HashMap<String, EmojiPacketEntity> mMyEmojiPacketEntityMap = new HashMap<String, EmojiPacketEntity>();

    private EmojiListAdapter mListAdapter;

    /**
     * Used as both the loading and the failure placeholder for cover images.
     */
    private Drawable mFailedDrawable;

    private IconText mOperate;

    /**
     * Kept so a new catalogue request is skipped while the previous one still reports isExisting.
     */
    private GetAllEmojiPacketListRunnable mGetAllEmojiPacketListRunnable;

    private AddEmojiPacketRunnable mAddEmojiPacketRunnable;

    /**
     * Subscriber object registered in onCreate and unregistered in onDestroy; its handlers all
     * touch mListAdapter, so it must not be registered before the adapter exists.
     */
    private EventBusHandler mEventBusHandler;

    private View mEmptyView;

    /**
     * Created without an explicit Looper, so it binds to the thread that builds the activity, the
     * main thread, and its UI work is done there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results arriving after finish() are dropped so no views of a closing screen are
            // touched.
            if (isFinishing()) {
                return;
            }
            // Every message, success or failure, ends the one outstanding request, so the shared
            // dialog is dismissed before branching.
            dismissProgressDialog();
            switch (msg.what) {
            // all emoji packets loaded
            case 831:
                GetEmojiPacketListEntity event = (GetEmojiPacketListEntity) msg.obj;
                // The field is reassigned rather than filled, and the adapter reads the field on
                // every call, so notifying is enough to show the new list.
                mAllEmojiPackets = event.getEmojiPackets();
                if (mAllEmojiPackets == null || mAllEmojiPackets.isEmpty()) {
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                }
                mListAdapter.notifyDataSetChanged();
                break;
            // loading all emoji packets failed
            case 832:
                mEmptyView.setVisibility(View.VISIBLE);
                Toast.makeText(AllEmojiPacketListActivity.this,
                        R.string.network_error, Toast.LENGTH_SHORT).show();
                break;
            // emoji packet added
            case 833: {
                AddEmojiPacketEntity event2 = (AddEmojiPacketEntity) msg.obj;
                // The row is refreshed only when the download manager accepts the download; a
                // false return leaves the list as it is.
                if (EmojiPacketDownloadManager.getInstance().download(
                        event2.getEmojiPacket())) {
                    mListAdapter.notifyDataSetChanged();
                }
            }
                break;
            // adding emoji packet failed
            case 834:
                Toast.makeText(AllEmojiPacketListActivity.this,
                        R.string.network_error, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
    };
	/**
	 * At most one dialog exists at a time; null means none is showing.
	 */
	private ProgressBarDialogFragment mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji_list_layout);
        mEmojiListView = (ListView) findViewById(R.id.emoji_list);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title))
                .setText(R.string.expression);
        mOperate = (IconText) findViewById(R.id.operation);
        mOperate.setText(R.string.ttf_setting);
        mOperate.setOnClickListener(this);
		mEmptyView = findViewById(R.id.empty_view);

        // Packets the caller already knows the user owns, passed as a parcelable list under
        // EXTRA_INFO.
        ArrayList<EmojiPacketEntity> info = getIntent()
                .getParcelableArrayListExtra(EventUtils.EXTRA_INFO);

        if (info != null) {
            ArrayList<String> needDownloadEmojiIds;
            EmojiPacketBean packetBean;
            for (EmojiPacketEntity packetEntity : info) {
                packetBean = packetEntity.getEmojiPacketBean();
                needDownloadEmojiIds = packetBean.getNeedDownloadEmojiIds();
                // Packets that still have pending emoji ids resume downloading right away, before
                // the screen is shown.
                if (needDownloadEmojiIds != null
                        && !needDownloadEmojiIds.isEmpty()) {
                    EmojiPacketDownloadManager.getInstance().download(
                            packetBean);
                }
                mMyEmojiPacketEntityMap.put(packetBean.getEmojiPacketId(),
                        packetEntity);
            }
        }

        // Safe to start before the adapter is created: the Handler runs on the main thread and
        // cannot process the reply until onCreate has returned and mListAdapter is set.
        getAllEmojiPacketList();

        mListAdapter = new EmojiListAdapter();
        mEmojiListView.setAdapter(mListAdapter);
        mEmojiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The position indexes mAllEmojiPackets, the same list getCount sizes the ListView
                // from.
                String emojiPacketId = mAllEmojiPackets.get(position)
                        .getEmojiPacketId();
                Intent intent = new Intent(AllEmojiPacketListActivity.this, EmojiPacketInfoActivity.class);
                boolean isAdded = mMyEmojiPacketEntityMap
                        .containsKey(emojiPacketId);
                // The same EXTRA_INFO key carries a boolean here, whereas this activity reads it
                // as a list of packets; the detail screen gets whether the packet is already in
                // the user's map.
                intent.putExtra(EventUtils.EXTRA_INFO, isAdded);
                intent.putExtra(EventUtils.EXTRA_EMOJI_PACKET_ID, emojiPacketId);
                startActivity(intent);
            }
        });
        mFailedDrawable = getResources().getDrawable(
                R.drawable.emoji_load_default);
        mEventBusHandler = new EventBusHandler();
        // Registered only after mListAdapter is assigned, because every subscriber calls
        // notifyDataSetChanged on it.
        EventBus.getDefault().register(mEventBusHandler);

        // No handler is passed, so nothing on this screen waits on this request.
        syncMyEmojiPackets();
    }

    public void onDestroy() {
        super.onDestroy();
        // Guards against unregistering when onCreate never got as far as creating the subscriber.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    private void syncMyEmojiPackets() {
        // Runs on the shared thread pool, off the main thread.
        ThreadPoolManager.execute(new GetMyEmojiPacketListRunnable());
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.operation:
            startActivity(new Intent(this, MyEmojiPacketListActivity.class));
            break;
        default:
            break;
        }
    }

    /**
     * Skips a new fetch while the previous runnable is still alive; otherwise it shows the dialog
     * and stores the runnable before executing it, so the next call can see it.
     */
    private void getAllEmojiPacketList() {
        if (mGetAllEmojiPacketListRunnable != null
                && mGetAllEmojiPacketListRunnable.isExisting()) {
            return;
        }
        showProgressDialog();
        ThreadPoolManager.execute(mGetAllEmojiPacketListRunnable = new GetAllEmojiPacketListRunnable(
                mHandler));
    }

    /**
     * Idempotent: if an add request starts while the catalogue fetch is running, both share one
     * dialog, and the first reply to arrive dismisses it.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(AllEmojiPacketListActivity.this);
        // Not cancelable, so the user cannot dismiss it while a request is running.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
        	mProgressDialog.dismiss();
            // Cleared so the next showProgressDialog builds a fresh dialog instead of returning
            // early.
            mProgressDialog = null;
        }
    }

    public class EmojiListAdapter extends BaseAdapter {
        private EmojiListAdapter() {
        }

        public int getCount() {
            // mAllEmojiPackets can be null after a catalogue reply with no packets, so a null list
            // counts as zero rows.
            return mAllEmojiPackets == null ? 0 : mAllEmojiPackets.size();
        }

        public Object getItem(int position) {
            return mAllEmojiPackets.get(position);
        }

        public long getItemId(int position) {
            // Row ids are just positions; there are no stable ids.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final EmojiPacketBean packetBean;
            final String emojiPacketId;
            // Rows are recycled: a new row gets its views looked up once and cached in a
            // ViewHolder tag, and a reused row takes them from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.emoji_packet_list_item, parent, false);
                holder.coverImage = (ImageView) convertView
                        .findViewById(R.id.cover_image);
                holder.name = (TextView) convertView
                        .findViewById(R.id.emoji_packet_name);
                holder.instruction = (TextView) convertView
                        .findViewById(R.id.emoji_packet_instruction);
                holder.addOrRetry = (TextView) convertView
                        .findViewById(R.id.add_or_retry);
                holder.progress = (ProgressBar) convertView
                        .findViewById(R.id.progress);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            packetBean = mAllEmojiPackets.get(position);
            emojiPacketId = packetBean.getEmojiPacketId();

            // Both the placeholder and the error image are mFailedDrawable, so a cover that fails
            // to load looks the same as one still loading.
            PictureDisplayer.displayBitmap(holder.coverImage,
                    packetBean.getCoverId(), "temporary",
                    DownloaderConstant.PictureSize.ORGINAL,
                    mFailedDrawable, mFailedDrawable, null, null);

            holder.name.setText(packetBean.getName());
            holder.instruction.setText(packetBean.getInstruction());

            // A recycled row keeps the previous packet's visibility and click listener, so both
            // are reset before this packet's status is applied.
            holder.addOrRetry.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
            holder.addOrRetry.setOnClickListener(null);

            EmojiPacketEntity packetEntity;
            ArrayList<String> needDownloadEmojiIds = null;
            ItemStatus itemStatus;

            // The status comes from the map and the download manager; for example, a packet in the
            // map with 10 items and 3 pending ids becomes DOWNLOADING if the manager reports it
            // downloading, otherwise RETRY.
            if (!mMyEmojiPacketEntityMap
                    .containsKey(emojiPacketId)) {
                itemStatus = ItemStatus.NOT_ADD;
            } else {
                packetEntity = mMyEmojiPacketEntityMap
                        .get(emojiPacketId);
                needDownloadEmojiIds = packetEntity.getEmojiPacketBean()
                        .getNeedDownloadEmojiIds();
                boolean isDownloading = EmojiPacketDownloadManager
                        .getInstance().isPacketDownloading(emojiPacketId);

                // An owned packet with a null or empty item list is NEED_SYNC_DETAIL and is
                // checked before pending ids, so it never shows progress or retry.
                if (isListEmpty(packetEntity.getEmojiItems())) {
                    itemStatus = ItemStatus.NEED_SYNC_DETAIL;
                } else if (needDownloadEmojiIds != null
                        && !needDownloadEmojiIds.isEmpty()) {
                    // Pending ids with an active download mean DOWNLOADING; pending ids with no
                    // active download mean the download stopped, so the user is offered RETRY.
                    if (isDownloading) {
                        itemStatus = ItemStatus.DOWNLOADING;
                    } else {
                        itemStatus = ItemStatus.RETRY;
                    }
                } else {
                    itemStatus = ItemStatus.ADDED_DOWNLOADED;
                }
            }

            if (itemStatus == ItemStatus.NOT_ADD) {
                holder.addOrRetry.setVisibility(View.VISIBLE);
                holder.addOrRetry.setText(R.string.snim_add);
                int color = getResources().getColor(
                        R.color.snim_emoji_packet_operation_button_enabled_color);
                holder.addOrRetry.setTextColor(color);
                holder.addOrRetry
                        .setBackgroundResource(R.drawable.rectangle_greenish_blue);
                // The click starts an add request with this row's packet id; addEmojiPacket
                // ignores it while another add is still running.
                holder.addOrRetry.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        addEmojiPacket(packetBean.getEmojiPacketId());
                    }
                });
            } else if (itemStatus == ItemStatus.NEED_SYNC_DETAIL
                    || itemStatus == ItemStatus.ADDED_DOWNLOADED) {
                holder.addOrRetry.setVisibility(View.VISIBLE);
                holder.addOrRetry.setText(R.string.added);
                int color = getResources()
                        .getColor(
                                R.color.snim_emoji_packet_list_item_button_disabled_color);
                holder.addOrRetry.setTextColor(color);
                holder.addOrRetry
                        .setBackgroundResource(R.drawable.rectangle_pool_greenish_blue);
            } else if (itemStatus == ItemStatus.DOWNLOADING) {
                holder.progress.setVisibility(View.VISIBLE);
                packetEntity = mMyEmojiPacketEntityMap
                        .get(emojiPacketId);
                ArrayList<EmojiPacketEmojiItem> emojiItems = packetEntity
                        .getEmojiItems();

                needDownloadEmojiIds = packetEntity.getEmojiPacketBean()
                        .getNeedDownloadEmojiIds();

                // Progress is counted in units of twice the item count: with 10 items and 4
                // pending ids, max is 20 and progress is 20 - 4 = 16.
                int totalCount = emojiItems.size() * 2;
                int needDownloaded;
                // A null pending list counts as nothing left to download, so the bar shows full.
                if (needDownloadEmojiIds != null) {
                    needDownloaded = needDownloadEmojiIds.size();
                } else {
                    needDownloaded = 0;
                }
                holder.progress.setMax(totalCount);
                holder.progress.setProgress(totalCount - needDownloaded);
            } else {
                holder.addOrRetry.setVisibility(View.VISIBLE);
                holder.addOrRetry.setText(R.string.retry);
                int color = getResources().getColor(
                        R.color.snim_emoji_packet_operation_button_enabled_color);
                holder.addOrRetry.setTextColor(color);
                holder.addOrRetry
                        .setBackgroundResource(R.drawable.rectangle_greenish_blue);
                // Looked up again and made final so the click listener can use it; the RETRY
                // branch is only reached for packets present in the map.
                final EmojiPacketEntity packetEntity2 = mMyEmojiPacketEntityMap
                        .get(emojiPacketId);
                holder.addOrRetry.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The list is refreshed only when the manager accepts the download, which
                        // moves the row from RETRY to DOWNLOADING on the next getView.
                        if (EmojiPacketDownloadManager.getInstance().download(
                                packetEntity2.getEmojiPacketBean())) {
                            mListAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            return convertView;
        }
    }

    public class ViewHolder {
        private ImageView coverImage;
        private TextView name;
        private TextView instruction;
        private TextView addOrRetry;
        private ProgressBar progress;

        private ViewHolder() {
        }
    }

    /**
     * Rebuilds the map from scratch: packets missing from the new list fall back to NOT_ADD, and a
     * null list clears ownership for every row.
     */
    private void updateMyEmojiPackets(ArrayList<EmojiPacketBean> emojiPackets) {
        mMyEmojiPacketEntityMap.clear();
        if (emojiPackets != null) {
            for (EmojiPacketBean bean : emojiPackets) {
                mMyEmojiPacketEntityMap.put(bean.getEmojiPacketId(),
                        EmojiPacketEntityUtil.getEntityByPacketBean(bean));
            }
        }
        mListAdapter.notifyDataSetChanged();
    }

    public class EventBusHandler {
        private EventBusHandler() {
        }

        /**
         * ThreadMode.MAIN delivers on the main thread, so the map and adapter are only touched
         * from that thread.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateAllEmojiPacketsEvent(
                EmojiPacketEvents.UpdateAllEmojiPacketsEvent event) {
            LogX.i(TAG, "onUpdateAllEmojiPacketsEvent()");
            if (isFinishing()) {
                return;
            }
            // A full replacement of the user's packets, converted through EmojiPacketEntityUtil.
            updateMyEmojiPackets(event.getEmojiPackets());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateEmojiPacketEvent(EmojiPacketEvents.UpdateEmojiPacketEvent event) {
            LogX.i(TAG, "onUpdateEmojiPacketEvent()");
            if (isFinishing()) {
                return;
            }

            final EmojiPacketBean emojiPacket = event.getEmojiPacket();
            // Only packets already in the map are refreshed; an update for an unowned packet is
            // ignored so it cannot turn a NOT_ADD row into an added one.
            if (!mMyEmojiPacketEntityMap.containsKey(emojiPacket
                    .getEmojiPacketId())) {
                return;
            }
            mMyEmojiPacketEntityMap.put(emojiPacket.getEmojiPacketId(),
                    EmojiPacketEntityUtil.getEntityByPacketBean(emojiPacket));
            mListAdapter.notifyDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddEmojiPacketEvent(EmojiPacketEvents.AddEmojiPacketEvent event) {
            LogX.i(TAG, "onAddEmojiPacketEvent()");
            if (isFinishing()) {
                return;
            }

            final EmojiPacketBean packetBean = event.getEmojiPacket();
            // A null packet or empty id is dropped rather than stored under a bad key.
            if (packetBean == null
                    || TextUtils.isEmpty(packetBean.getEmojiPacketId())) {
                return;
            }
            // Adding the entry is what flips this packet's row from NOT_ADD to an added status.
            mMyEmojiPacketEntityMap.put(packetBean.getEmojiPacketId(),
                    EmojiPacketEntityUtil.getEntityByPacketBean(packetBean));
            mListAdapter.notifyDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEmojiPacketDownloadProgressEvent(
                LogicEvents.EmojiPacketDownloadProgressEvent event) {
            LogX.i(TAG, "onEmojiPacketDownloadProgressEvent()");
            if (isFinishing()) {
                return;
            }

            // Progress for a packet not in the map is ignored.
            EmojiPacketEntity packetEntity = mMyEmojiPacketEntityMap.get(event
                    .getPacketId());
            if (packetEntity == null) {
                return;
            }
            // The bean is changed in place; the next getView recomputes DOWNLOADING progress, or
            // ADDED_DOWNLOADED once the list is empty.
            packetEntity.getEmojiPacketBean().setNeedDownloadEmojiIds(
                    event.getNeedDownloadEmojiIds());
            mListAdapter.notifyDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEmojiPacketDownloadFailureEvent(
                LogicEvents.EmojiPacketDownloadFailureEvent event) {
            LogX.i(TAG, "onEmojiPacketDownloadFailureEvent()");
            if (isFinishing()) {
                return;
            }

            String packetId = event.getPacketId();
            // The list is redrawn when the event has no packet id or names a packet in the map; in
            // both cases getView re-reads the manager's download state, which can turn a
            // DOWNLOADING row into RETRY.
            if (TextUtils.isEmpty(packetId)
                    || mMyEmojiPacketEntityMap.containsKey(packetId)) {
                mListAdapter.notifyDataSetChanged();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveEmojiPacketEvent(EmojiPacketEvents.RemoveEmojiPacketEvent event) {
            LogX.i(TAG, "onRemoveEmojiPacketEvent()");
            if (isFinishing()) {
                return;
            }

            if (!mMyEmojiPacketEntityMap
                    .containsKey(event.getEmojiPacketId())) {
                return;
            }
            // Dropping the key turns that packet's row back to NOT_ADD with an active "add"
            // button.
            mMyEmojiPacketEntityMap.remove(event.getEmojiPacketId());
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * getView sets exactly one of these per row; NEED_SYNC_DETAIL and ADDED_DOWNLOADED are drawn
     * the same way.
     */
    public enum ItemStatus {
        NOT_ADD, NEED_SYNC_DETAIL, ADDED_DOWNLOADED, DOWNLOADING, RETRY;
    }

    /**
     * Ignores an empty id and any click while a previous add runnable still reports isExisting;
     * otherwise it shows the shared dialog and runs the add with mHandler, which gets the result.
     */
    private void addEmojiPacket(String emojiPacketId) {
        if (TextUtils.isEmpty(emojiPacketId)) {
            return;
        }

        if (mAddEmojiPacketRunnable != null
                && mAddEmojiPacketRunnable.isExisting()) {
            return;
        }
        showProgressDialog();
        ThreadPoolManager.execute(mAddEmojiPacketRunnable = new AddEmojiPacketRunnable(
                mHandler, emojiPacketId));
    }

    /**
     * Treats null the same as an empty list, so a missing item list counts as unsynced detail.
     */
    private boolean isListEmpty(ArrayList<EmojiPacketEmojiItem> list) {
        return list == null || list.isEmpty();
    }
}

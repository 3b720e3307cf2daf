/*
 * Shows the details of one emoji packet: its name, description, background picture and a
 * four-column grid of its emojis under a header view, plus one button that reads as add, retry,
 * added or off shelf. The packet id and an owned flag come from the launching intent; owned
 * packets are looked up in local storage first, others are requested from the network, and each
 * result is delivered to mHandler, which rebuilds the entity and emoji list and calls updateUI.
 * Download progress and failure events from the event bus only refresh the button and progress
 * bar. The subscriber is registered in onCreate once loading has started and unregistered in
 * onDestroy.
 */
package com.mivaro.snmessenger.emoji.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.entity.http.AddEmojiPacketEntity;
import com.mivaro.imengine.entity.http.EmojiPacketEmojiItem;
import com.mivaro.imengine.entity.http.GetEmojiPacketInfoEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.EmojiPacketBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.EmojiPacketStorage;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.manager.EmojiPacketDownloadManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.AddEmojiPacketRunnable;
import com.mivaro.snmessenger.businessunit.GetEmojiPacketInfoRunnable;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.emoji.EmojiRecyclerAdapter;
import com.mivaro.snmessenger.entity.EmojiPacketEntity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.EmojiPacketEntityUtil;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Emoji package detail page.
 *
 */
public class EmojiPacketInfoActivity extends BaseActivity {

    private static final String TAG = EmojiPacketInfoActivity.class.getSimpleName();

    /**
     * Column count handed to the GridLayoutManager in init.
     */
    private static final int GRID_NUM_COLUMNS = 4;

    /**
     * Read from the intent; also used to match download events and as the id for stop, retry and
     * add actions.
     */
    private String mCurrentEmojiPacketId;
    /**
     * Stays null until a handler case builds it from a packet bean; the event handlers return
     * early while it is null.
     */
    private EmojiPacketEntity mCurrentEmojiPacketEntity;
    /**
     * The same list instance backs every adapter, so handler cases clear and refill it rather than
     * replacing it.
     */
    private ArrayList<EmojiPacketEmojiItem> mEmojis = new ArrayList<EmojiPacketEmojiItem>();
    /**
     * True when the intent marks the packet as owned, or after an add succeeds; it chooses the
     * local lookup in onCreate and the download-state branch of the button logic.
     */
    private boolean mIsMyEmojiPacket = false;
    /**
     * Set only by the off-shelf case and never cleared, so once set the not-owned button keeps
     * showing off shelf.
     */
    private boolean mIsOffShelf = false;
    private EmojiRecyclerAdapter mAdapter;

    /**
     * Inflated once in init and attached as the header of each new adapter built by updateUI.
     */
    private View mHeadView;
    // Page title
    private TextView mTitle;
    // Background picture of expression package
    private ImageView mEmojiPacketBackgroundImage;
    // Expression package name
    private TextView mEmojiName;
    private TextView mEmojiDescription;
    /**
     * Made visible by updateUI once packet data has been shown.
     */
    private View mOperationLayout;
    /**
     * After updateAddOrRetryButtonStatus runs, exactly one of mDownloadingView and mAddOrRetry is
     * visible.
     */
    private View mDownloadingView;
    private TextView mAddOrRetry;
    private ProgressBar mProgress;
    private IconText mStopIcon;
    private RecyclerView mEmojiRecyclerView;

    /**
     * Non-null while a loading dialog is on screen; showProgressDialog checks it to avoid stacking
     * dialogs, and every handler message dismisses and clears it.
     */
    private ProgressBarDialogFragment mProgressDialog;
    private EventBusHandler mEventBusHandler;
    /**
     * Kept so onDestroy can cancel a request that is still pending.
     */
    private GetEmojiPacketInfoRunnable mGetEmojiPacketInfoRunnable;
    /**
     * Kept so addEmojiPacket can ignore taps while an earlier add request still exists.
     */
    private AddEmojiPacketRunnable mAddEmojiPacketRunnable;

     /**
      * The no-argument Handler binds to the looper of the thread that creates it, here the main
      * thread during field initialisation, so results posted by worker runnables are handled on
      * the UI thread.
      */
     private Handler mHandler = new Handler() {
         public void handleMessage(android.os.Message msg) {
             // Results that arrive after the page has started finishing are dropped so no view is
             // touched.
             if (isFinishing()) {
                 return;
             }
             // Any result ends the wait, so the dialog is closed before the message is inspected.
             if (mProgressDialog != null) {
                 mProgressDialog.dismiss();
                 mProgressDialog = null;
             }
             switch (msg.what) {
                 // Packet info loaded
                 case 851:
                     GetEmojiPacketInfoEntity emojiEntity = (GetEmojiPacketInfoEntity) msg.obj;
                     EmojiPacketBean emojiPacketBean = emojiEntity.getEmojiPacketBean();
                     // A loaded response without a bean is reported as a deleted packet and leaves
                     // the screen unchanged.
                     if (emojiPacketBean == null) {
                         Toast.makeText(EmojiPacketInfoActivity.this, R.string.emoji_packet_deleted,
                             Toast.LENGTH_SHORT).show();
                         return;
                     }
                     // For an owned packet the download manager is asked to fetch any emojis not
                     // yet on the device.
                     if (mIsMyEmojiPacket) {
                         EmojiPacketDownloadManager.getInstance().download(emojiPacketBean);
                     }
                     mCurrentEmojiPacketEntity = EmojiPacketEntityUtil.getEntityByPacketBean(emojiPacketBean);
                     // Clearing and refilling keeps the list the adapter holds in sync with the
                     // new entity.
                     mEmojis.clear();
                     if (mCurrentEmojiPacketEntity.getEmojiItems() != null) {
                         mEmojis.addAll(mCurrentEmojiPacketEntity.getEmojiItems());
                     }
                     updateUI();
                     break;
                 // Loading packet info failed
                 case 850:
                     Toast.makeText(EmojiPacketInfoActivity.this, R.string.network_error,
                         Toast.LENGTH_SHORT).show();
                     break;
                 // Packet added
                 case 833:
                     AddEmojiPacketEntity entityAdd = (AddEmojiPacketEntity) msg.obj;
                     EmojiPacketBean packetBean = entityAdd.getEmojiPacket();
                     // Start downloading the added packet
                     EmojiPacketDownloadManager.getInstance().download(packetBean);
                     // Flipping to owned makes the button show download progress or added instead
                     // of add.
                     mIsMyEmojiPacket = true;
                     mCurrentEmojiPacketEntity = EmojiPacketEntityUtil.getEntityByPacketBean(packetBean);
                     mEmojis.clear();
                     if (mCurrentEmojiPacketEntity.getEmojiItems() != null) {
                         mEmojis.addAll(mCurrentEmojiPacketEntity.getEmojiItems());
                     }
                     updateUI();
                     break;
                 // Packet is off shelf
                 case 852:
                     // Set before the null check, so the flag stays true even when this case
                     // returns early without a bean.
                     mIsOffShelf = true;
                     emojiEntity = (GetEmojiPacketInfoEntity) msg.obj;
                     emojiPacketBean = emojiEntity.getEmojiPacketBean();
                     if (emojiPacketBean == null) {
                         Toast.makeText(EmojiPacketInfoActivity.this, R.string.emoji_off_shelf,
                             Toast.LENGTH_SHORT).show();
                         return;
                     }
                     if (mIsMyEmojiPacket) {
                         EmojiPacketDownloadManager.getInstance().download(emojiPacketBean);
                     }
                     mCurrentEmojiPacketEntity = EmojiPacketEntityUtil.getEntityByPacketBean(emojiPacketBean);
                     mEmojis.clear();
                     if (mCurrentEmojiPacketEntity.getEmojiItems() != null) {
                         mEmojis.addAll(mCurrentEmojiPacketEntity.getEmojiItems());
                     }
                     updateUI();
                     break;
                 // Packet was deleted
                 case 853:
                     showPacketDeletedDialog();
                     break;
                 // Adding the packet failed
                 case 834:
                     Toast.makeText(EmojiPacketInfoActivity.this, R.string.network_error,
                         Toast.LENGTH_SHORT).show();
                     break;
                 // Local packet lookup finished
                 case 835:
                     // The bean may be null when the local row no longer exists.
                     EmojiPacketBean bean = (EmojiPacketBean) msg.obj;
                     if (bean == null) {
                         // The local expression package has been deleted from the database,
                         // Just get it from the network
                         getEmojiPacketInfo(mCurrentEmojiPacketId, false);
                         break;
                     }
                     // A stored packet with an empty emojis field has no usable details, so it is
                     // fetched again instead of being shown.
                     if (TextUtils.isEmpty(bean.getEmojis())) {
                         // There is no expression package details in the database,
                         // Just get it from the network
                         getEmojiPacketInfo(mCurrentEmojiPacketId, true);
                         break;
                     }
                     mCurrentEmojiPacketEntity = EmojiPacketEntityUtil.getEntityByPacketBean(bean);
                     mEmojis.clear();
                     if (mCurrentEmojiPacketEntity.getEmojiItems() != null) {
                         mEmojis.addAll(mCurrentEmojiPacketEntity.getEmojiItems());
                     }
                     updateUI();
                     break;
             }
         };
     };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs before any load starts, so every view field is set by the time the handler
        // calls updateUI.
        setContentView(R.layout.emoji_packet_info_activity_layout);
        init();
        Intent intent = getIntent();
        if (intent != null) {
            mCurrentEmojiPacketId =
                intent.getStringExtra(EventUtils.EXTRA_EMOJI_PACKET_ID);
            // A true EXTRA_INFO value marks a packet the user already owns.
            mIsMyEmojiPacket = intent.getBooleanExtra(EventUtils.EXTRA_INFO, false);
        }
        // With no id the page closes before the subscriber is created, so onDestroy finds
        // mEventBusHandler null and skips unregistering.
        if (TextUtils.isEmpty(mCurrentEmojiPacketId)) {
            finish();
            return;
        }
        if (mIsMyEmojiPacket) {
            getLocalEmojiPacket(mCurrentEmojiPacketId);
        } else {
            getEmojiPacketInfo(mCurrentEmojiPacketId, false);
        }
        // Both the subscriber methods (ThreadMode.MAIN) and mHandler run on the main thread, so
        // they share activity state without locking.
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the packet info request is cancelled here, and only while isExisting reports it as
        // present.
        if (mGetEmojiPacketInfoRunnable != null && mGetEmojiPacketInfoRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGetEmojiPacketInfoRunnable);
        }
        mGetEmojiPacketInfoRunnable = null;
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
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(R.string.details);

        // Inflated without a parent, so it stays detached until an adapter attaches it as the
        // header.
        mHeadView = LayoutInflater.from(this).inflate(R.layout.emoji_packet_info_headview, null);
        mEmojiPacketBackgroundImage = (ImageView) mHeadView
            .findViewById(R.id.emoji_packet_background_image);
        mEmojiName = (TextView) mHeadView.findViewById(R.id.emoji_name);
        mEmojiDescription = (TextView) mHeadView.findViewById(R.id.emoji_description);
        mOperationLayout = mHeadView.findViewById(R.id.operation_layout);
        mDownloadingView = mHeadView.findViewById(R.id.downloading);
        mAddOrRetry = (TextView) mHeadView.findViewById(R.id.add_or_retry);
        mProgress = (ProgressBar) mHeadView.findViewById(R.id.progress);
        mStopIcon = (IconText) mHeadView.findViewById(R.id.stop);
        mStopIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is refreshed only when stopDownload returns true; the download
                // manager then decides which state the button shows.
                if (EmojiPacketDownloadManager.getInstance().stopDownload(mCurrentEmojiPacketId)) {
                    updateAddOrRetryButtonStatus();
                }
            }
        });
        mEmojiRecyclerView = (RecyclerView) findViewById(R.id.emoji_recycler_view);
        mEmojiRecyclerView.setLayoutManager(new GridLayoutManager(this, GRID_NUM_COLUMNS));
    }

    /**
     * Receives emoji packet download events.
     *
     */
    public class EventBusHandler {

        /**
         * The private constructor means only the enclosing activity creates instances.
         */
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEmojiPacketDownloadFailureEvent(LogicEvents.EmojiPacketDownloadFailureEvent event) {
            LogX.i(TAG, "onEmojiPacketDownloadFailureEvent()");
            if (isFinishing()) {
                return;
            }
            String packetId = event.getPacketId();
            if (mCurrentEmojiPacketEntity == null) {
                return;
            }
            // Refresh when the failure has no packet ID or matches the current packet
            if (TextUtils.isEmpty(packetId)
                || TextUtils.equals(mCurrentEmojiPacketId, packetId)) {
                updateAddOrRetryButtonStatus();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEmojiPacketDownloadProgressEvent(LogicEvents.EmojiPacketDownloadProgressEvent event) {
            LogX.i(TAG, "onEmojiPacketDownloadProgressEvent()");
            if (isFinishing()) {
                return;
            }
            // Events for other packets are ignored; for this one the event's remaining-id list is
            // copied into the current bean so the progress bar below reads fresh data.
            if (TextUtils.equals(mCurrentEmojiPacketId, event.getPacketId())) {
                if (mCurrentEmojiPacketEntity == null) {
                    return;
                }
                mCurrentEmojiPacketEntity.getEmojiPacketBean()
                    .setNeedDownloadEmojiIds(event.getNeedDownloadEmojiIds());
                updateAddOrRetryButtonStatus();
            }
        }
    }

    /**
     * Calling this again while a dialog is already showing does nothing.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(R.string.loading_ellipsis);
        mProgressDialog.show(getFragmentManager(), null);
    }

    /**
     * A dialog is shown whatever the isShowWaiting value; that flag is only passed on to the
     * runnable.
     */
    private void getEmojiPacketInfo(String emojiPacketId, boolean isShowWaiting) {
        showProgressDialog();
        // Get expression package details
        mGetEmojiPacketInfoRunnable =
            new GetEmojiPacketInfoRunnable(mHandler, emojiPacketId, isShowWaiting);
        ThreadPoolManager.execute(mGetEmojiPacketInfoRunnable);
    }

    /**
     * The storage read runs on the thread pool; its result, possibly null, is posted back to
     * mHandler as a message handled by the local lookup case.
     */
    private void getLocalEmojiPacket(final String id) {
        ThreadPoolManager.execute(new BusinessRunnable() {
            public void run() {
                Message message = new Message();
                message.obj = EmojiPacketStorage.getEmojiPacket(id);
                message.what = 835;
                mHandler.sendMessage(message);
            };
        });
    }

    /**
     * Requires mCurrentEmojiPacketEntity and its bean to be non-null; each call builds a fresh
     * adapter and moves the header onto it.
     */
    private void updateUI() {
        mOperationLayout.setVisibility(View.VISIBLE);
        EmojiPacketBean bean = mCurrentEmojiPacketEntity.getEmojiPacketBean();
        mTitle.setText(bean.getName());
        mEmojiName.setText(bean.getName());
        mEmojiDescription.setText(bean.getDescription());
        Drawable defaultDrawable = SnApp.getAppContext().getResources()
            .getDrawable(R.drawable.pic_loading_bg);
        // The same loading drawable is passed for both placeholder slots.
        PictureDisplayer.displayBitmap(mEmojiPacketBackgroundImage, bean.getBackgroundId(),
            "temporary", DownloaderConstant.PictureSize.ORGINAL, defaultDrawable,
            defaultDrawable, null, null);
        // State of the update button
        updateAddOrRetryButtonStatus();

        mAdapter = new EmojiRecyclerAdapter(mEmojis);
        mAdapter.setHeaderView(mHeadView);
        mEmojiRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The state of the update button depends on whether to add the emoticon package,
     * whether it is downloading, whether it is downloaded,
     * and whether the emoticon package is on the shelves.
     *
     */
    private void updateAddOrRetryButtonStatus() {
        // Owned packets show added, a progress bar or retry depending on how many emojis still
        // need downloading; others show add or off shelf.
        if (mIsMyEmojiPacket) {
            ArrayList<String> ids = mCurrentEmojiPacketEntity.getEmojiPacketBean()
                .getNeedDownloadEmojiIds();
            // Load completed
            if (ids == null || ids.isEmpty()) {
                mDownloadingView.setVisibility(View.GONE);
                mAddOrRetry.setVisibility(View.VISIBLE);
                mAddOrRetry.setText(R.string.added);
                int color = getResources().getColor(R.color.snim_emoji_packet_list_item_button_disabled_color);
                mAddOrRetry.setTextColor(color);
                mAddOrRetry.setBackgroundResource(
                    R.drawable.rectangle_pool_greenish_blue);
                mAddOrRetry.setOnClickListener(null);
                return;
            }
            // Ids remain but no download is running, so the else branch offers a retry.
            if (EmojiPacketDownloadManager.getInstance().isPacketDownloading(mCurrentEmojiPacketId)) {
                // Emoji download in progress
                mDownloadingView.setVisibility(View.VISIBLE);
                mAddOrRetry.setVisibility(View.GONE);
                ArrayList<EmojiPacketEmojiItem> items = mCurrentEmojiPacketEntity.getEmojiItems();
                // Example: 10 items give max 20; with 5 ids left the progress is 15. With no items
                // the bar is max 1 and progress 1 whatever the ids say.
                int totalNum = 1;
                int undownloadNum = 0;
                if (!isListEmpty(items)) {
                    totalNum = items.size() * 2; // Two downloads are counted per emoji
                    undownloadNum = ids.size();
                }
                mProgress.setMax(totalNum);
                mProgress.setProgress(totalNum - undownloadNum);
            } else {
                // Download failed, click to retry
                int color = getResources().getColor(R.color.snim_emoji_packet_operation_button_enabled_color);
                mAddOrRetry.setTextColor(color);
                mAddOrRetry
                    .setBackgroundResource(R.drawable.rectangle_greenish_blue);
                mDownloadingView.setVisibility(View.GONE);
                mAddOrRetry.setVisibility(View.VISIBLE);
                mAddOrRetry.setText(R.string.retry);
                mAddOrRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button is refreshed only when download returns true, which switches
                        // it to the progress view if the manager then reports this packet as
                        // downloading.
                        if (EmojiPacketDownloadManager.getInstance().download(
                            mCurrentEmojiPacketEntity.getEmojiPacketBean())) {
                            updateAddOrRetryButtonStatus();
                        }
                    }
                });
            }
        } else {
            // Not-owned packets never show the progress bar.
            mDownloadingView.setVisibility(View.GONE);
            mAddOrRetry.setVisibility(View.VISIBLE);
            // An off-shelf packet gets a disabled-looking button with no click action.
            if (mIsOffShelf) {
                int color = getResources().getColor(R.color.snim_emoji_packet_list_item_button_disabled_color);
                mAddOrRetry.setTextColor(color);
                mAddOrRetry.setText(R.string.off_shelf);
                mAddOrRetry.setBackgroundResource(
                    R.drawable.rectangle_pool_greenish_blue);
                mAddOrRetry.setOnClickListener(null);
            } else {
                int color = getResources().getColor(R.color.snim_emoji_packet_operation_button_enabled_color);
                mAddOrRetry.setText(R.string.snim_add);
                mAddOrRetry.setTextColor(color);
                mAddOrRetry
                    .setBackgroundResource(R.drawable.rectangle_greenish_blue);
                // Tapping add sends the request; its result arrives at mHandler through the added
                // or add-failed cases.
                mAddOrRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addEmojiPacket(mCurrentEmojiPacketId);
                    }
                });
            }
        }
    }

    /**
     * Treats null the same as an empty list.
     */
    private boolean isListEmpty(ArrayList<EmojiPacketEmojiItem> arrayList) {
        return arrayList == null || arrayList.isEmpty();
    }

    private void addEmojiPacket(String emojiPacketId) {
        if (TextUtils.isEmpty(emojiPacketId)) {
            return;
        }
        // A second add is ignored while the previous runnable still reports itself as existing.
        if (mAddEmojiPacketRunnable != null && mAddEmojiPacketRunnable.isExisting()) {
            return;
        }
        showProgressDialog();
        // Add the expression package
        mAddEmojiPacketRunnable = new AddEmojiPacketRunnable(mHandler, emojiPacketId);
        ThreadPoolManager.execute(mAddEmojiPacketRunnable);
    }

    /**
     * The dialog cannot be cancelled, so its only button, which closes the page, is the only way
     * to leave it.
     */
    private void showPacketDeletedDialog() {
        CustomDialogFragment dialog = new CustomDialogFragment.SingleButtonBuilder(
            this).setMessage(R.string.emoji_packet_deleted).setNegativeButton(
            R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }).create();
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), null);   
    }
}

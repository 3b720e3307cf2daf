/*
 * Shows one emoji at full size together with the packet it belongs to, and lets the user add that
 * packet, retry its download, forward the message that carried the emoji, or add the single emoji
 * to their own list. onCreate reads the packet id, emoji name, file id and message from the intent
 * and displays the emoji as a GIF or a bitmap. It then looks the packet up in local storage on a
 * pool thread, and a miss falls back to a server query. Pool runnables report back through
 * mHandler by message code, while an EventBus subscriber reacts to add, update, progress and
 * failure events for the same packet id. Both paths store the packet in mCurrentEmojiPacketEntity,
 * set the ownership and off-shelf flags, and end in updateAddOrRetryButtonStatus.
 */
package com.mivaro.snmessenger.emoji.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.AddEmojiEntity;
import com.mivaro.imengine.entity.http.AddEmojiPacketEntity;
import com.mivaro.imengine.entity.http.EmojiEntity;
import com.mivaro.imengine.entity.http.EmojiPacketEmojiItem;
import com.mivaro.imengine.entity.http.GetEmojiPacketInfoEntity;
import com.mivaro.imengine.http.task.BaseHttpTask;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.EmojiPacketBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.EmojiPacketStorage;
import com.mivaro.logic.events.EmojiPacketEvents;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.manager.EmojiPacketDownloadManager;
import com.mivaro.logic.manager.RoamingEmojiManager;
import com.mivaro.logic.manager.transfer.uploader.UploadKey;
import com.mivaro.logic.manager.transfer.uploader.UploadManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.AddEmojiPacketRunnable;
import com.mivaro.snmessenger.businessunit.AddEmojiRunnable;
import com.mivaro.snmessenger.businessunit.GetEmojiPacketInfoRunnable;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.entity.EmojiPacketEntity;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.EmojiPacketEntityUtil;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

/**
 * 表情详情页，显示表情及其所属表情包的信息
 */
public class EmojiDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = EmojiDetailActivity.class.getSimpleName();

    private TextView mName;
    private TextView mInstruction;
    /**
     * Packet id from the launching intent; handler results and bus events are matched against it,
     * and it is passed to the add request and the info screen.
     */
    private String mEmojiPacketId;
    private Drawable mEmojiLoading;
    private Drawable mEmotionLoadFailed;
    private GifImageView mEmoji;
    private View mPacketInfo;
    private ImageView mCoverImage;
    /**
     * Emoji file name from the intent; FileUtil.isGIF on it picks GIF or bitmap display and cache
     * lookup, and the upload copy is saved under this name.
     */
    private String mEmojiName;
    /**
     * Cache key of the emoji picture; when it is empty the add-emoji menu item returns without
     * doing anything.
     */
    private String mFileId;
    private TextView mAddOrRetry;
    private ProgressBar mProgress;
    /**
     * Packet shown in the info panel; it stays null until a local lookup or server query returns a
     * packet, and matching add and update events replace it.
     */
    private EmojiPacketEntity mCurrentEmojiPacketEntity;
    /**
     * True when the packet came from local storage or an add event; it splits the button into
     * added, downloading or retry states versus add or off-shelf states.
     */
    private boolean mIsMyEmojiPacket = false;
    /**
     * Set only in the 852 handler branch and never cleared, so once set, the non-owned button
     * shows off shelf for the rest of this screen.
     */
    private boolean mIsOffShelf = false;
    private View mDetailLayout;
    /**
     * Non-null exactly while a dialog is showing, which is how showProgressDialog avoids stacking
     * a second dialog.
     */
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * Kept so that a new request is refused while the previous one still reports isExisting.
     */
    private AddEmojiPacketRunnable mAddEmojiPacketRunnable;
    private AddEmojiRunnable mAddEmojiRunnable;
    private EventBusHandler mEventBusHandler;
    private GetEmojiPacketInfoRunnable mGetEmojiPacketInfoRunnable;
    /**
     * Message that carried the emoji, used by the forward menu item; if the intent has none it
     * stays null and forwarding does nothing.
     */
    private MessageBean mMessageBean;
    /**
     * Uid of the logged-in account, sent as the owner with uploads and single-emoji adds.
     */
    private String mMyJid;

    /**
     * Receives replies from the pool runnables. Every message, whatever its code, first closes the
     * progress dialog, so a dialog opened by a query, a packet add or an upload closes when its
     * reply arrives.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after finish() are dropped, so no toast or view update runs
            // while the screen is closing.
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            switch (msg.what) {
                // Server query reply: a null packet only shows a toast; otherwise the packet is
                // shown as one the user does not own.
                case 851:
                    GetEmojiPacketInfoEntity getEmojiPacketInfoEntity = (GetEmojiPacketInfoEntity) msg.obj;
                    if (getEmojiPacketInfoEntity.getEmojiPacketBean() == null) {
                        Toast.makeText(EmojiDetailActivity.this, R.string.emoji_packet_deleted, Toast.LENGTH_SHORT).show();
                    } else {
                        mCurrentEmojiPacketEntity = EmojiPacketEntityUtil
                                .getEntityByPacketBean(getEmojiPacketInfoEntity.getEmojiPacketBean());
                        mIsMyEmojiPacket = false;
                        showEmojiPacketDetail();
                    }
                    break;
                // Same handling as 851, except that the off-shelf flag is set first, so even the
                // toast-only outcome leaves it set.
                case 852:
                    mIsOffShelf = true;
                    getEmojiPacketInfoEntity = (GetEmojiPacketInfoEntity) msg.obj;
                    if (getEmojiPacketInfoEntity.getEmojiPacketBean() == null) {
                        Toast.makeText(EmojiDetailActivity.this, R.string.emoji_off_shelf, Toast.LENGTH_SHORT).show();
                    } else {
                        mCurrentEmojiPacketEntity = EmojiPacketEntityUtil
                                .getEntityByPacketBean(getEmojiPacketInfoEntity.getEmojiPacketBean());
                        mIsMyEmojiPacket = false;
                        showEmojiPacketDetail();
                    }
                    break;

                case 853:
                    Toast.makeText(EmojiDetailActivity.this, R.string.emoji_packet_deleted, Toast.LENGTH_SHORT).show();
                    break;

                case 850:
                    Toast.makeText(EmojiDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;

                // Local lookup reply from getLocalEmojiPacket: a null packet starts the server
                // query, and a stored packet is shown as owned.
                case 835:
                    EmojiPacketBean bean = (EmojiPacketBean) msg.obj;
                    if (bean == null) {
                        getEmojiPacketInfo(mEmojiPacketId);
                    } else {
                        mCurrentEmojiPacketEntity = EmojiPacketEntityUtil.getEntityByPacketBean(bean);
                        mIsMyEmojiPacket = true;
                        showEmojiPacketDetail();
                    }
                    break;
                // The server returned the added packet; it goes to the download manager, and the
                // button refreshes only if the manager accepts it. The owned flag itself is set
                // when the AddEmojiPacketEvent for this packet arrives.
                case 833:
                    AddEmojiPacketEntity addEmojiPacketEntity = (AddEmojiPacketEntity) msg.obj;
                    EmojiPacketBean emojiPacket = addEmojiPacketEntity.getEmojiPacket();
                    if (EmojiPacketDownloadManager.getInstance().download(emojiPacket)) {
                        updateAddOrRetryButtonStatus();
                    }
                    break;
                case 834:
                    Toast.makeText(EmojiDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                // The returned emojis go into the roaming list; only if that succeeds are they
                // downloaded and the added toast shown.
                case 735:
                    AddEmojiEntity addEmojiEntity = (AddEmojiEntity) msg.obj;
                    if (RoamingEmojiManager.getInstance().addEmoji(addEmojiEntity.getEmojis())) {
                        RoamingEmojiManager.getInstance().downloadWithEntities(addEmojiEntity.getEmojis());
                        Toast.makeText(EmojiDetailActivity.this, R.string.added, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 736:
                    Toast.makeText(EmojiDetailActivity.this, R.string.add_failed_for_retry, Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    /**
     * Runs the add request on the pool; the reply is handled in mHandler, where the AddEmojiEntity
     * case stores and downloads the emojis.
     */
    private void addEmoji(ArrayList<EmojiEntity> emojis) {
        // A request that is still running blocks a new one, so repeated taps send no duplicates.
        if (mAddEmojiRunnable != null && mAddEmojiRunnable.isExisting()) {
            return;
        }
        mAddEmojiRunnable = new AddEmojiRunnable(mHandler, mMyJid, emojis);
        ThreadPoolManager.execute(mAddEmojiRunnable);
    }

    /**
     * Empty ids are ignored; the dialog opened here stays up until mHandler gets the reply.
     */
    private void addEmojiPacket(String emojiPacketId) {
        if (TextUtils.isEmpty(emojiPacketId)) {
            return;
        }
        if (mAddEmojiPacketRunnable != null && mAddEmojiPacketRunnable.isExisting()) {
            return;
        }
        showProgressDialog();
        mAddEmojiPacketRunnable = new AddEmojiPacketRunnable(mHandler, emojiPacketId);
        ThreadPoolManager.execute(mAddEmojiPacketRunnable);
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Clearing the field lets the next showProgressDialog build a fresh dialog.
            mProgressDialog = null;
        }
    }

    /**
     * Turns the bean into a forward message and starts the activity built by
     * ForwardMessageIntentFactory.
     */
    private void forward(MessageBean messageBean) {
        if (messageBean == null) {
            return;
        }
        startActivity(ForwardMessageIntentFactory.createForwardMessage(this,
                SessionTools.createForwardMessage(messageBean)));
    }

    /**
     * Shows the dialog and runs the packet query on the pool; its result lands in mHandler's
     * GetEmojiPacketInfoEntity cases.
     */
    private void getEmojiPacketInfo(String emojiPacketId) {
        showProgressDialog();
        mGetEmojiPacketInfoRunnable = new GetEmojiPacketInfoRunnable(mHandler, emojiPacketId);
        ThreadPoolManager.execute(mGetEmojiPacketInfoRunnable);
    }

    /**
     * Reads storage off the main thread and always posts a 835 message, even when the result is
     * null, so the handler decides between showing the packet and asking the server.
     */
    private void getLocalEmojiPacket(final String emojiPacketId) {
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.obj = EmojiPacketStorage.getEmojiPacket(emojiPacketId);
                message.what = 835;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Binds the views and click targets; it must run after setContentView and before onCreate
     * displays the emoji, since that uses mEmoji and the placeholder drawables.
     */
    private void init() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.GONE);

        IconText operation = (IconText) findViewById(R.id.operation);
        operation.setText(R.string.ttf_more_solid);
        operation.setVisibility(View.VISIBLE);
        operation.setOnClickListener(this);

        mEmoji = (GifImageView) findViewById(R.id.emoji_gif);
        mPacketInfo = findViewById(R.id.packet_info);
        mCoverImage = (ImageView) findViewById(R.id.cover_image);
        mDetailLayout = findViewById(R.id.detail_layout);
        mDetailLayout.setOnClickListener(this);
        mName = (TextView) findViewById(R.id.emoji_packet_name);
        mInstruction = (TextView) findViewById(R.id.emoji_packet_instruction);
        mAddOrRetry = (TextView) findViewById(R.id.add_or_retry);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        // The loading and failure drawables are shared by the emoji view and the packet cover.
        mEmojiLoading = getResources().getDrawable(R.drawable.emoji_load_default);
        mEmotionLoadFailed = getResources().getDrawable(R.drawable.image_load_failed);
    }

    private boolean isListEmpty(ArrayList<EmojiPacketEmojiItem> arrayList) {
        return arrayList == null || arrayList.isEmpty();
    }

    /**
     * Fills the packet panel and then sets the button; with no entity the panel is left untouched.
     */
    private void showEmojiPacketDetail() {
        if (mCurrentEmojiPacketEntity == null) {
            return;
        }
        mPacketInfo.setVisibility(View.VISIBLE);
        EmojiPacketBean emojiPacketBean = mCurrentEmojiPacketEntity.getEmojiPacketBean();
        mName.setText(emojiPacketBean.getName());
        mInstruction.setText(emojiPacketBean.getInstruction());
        PictureDisplayer.displayBitmap(mCoverImage, emojiPacketBean.getCoverId(), "temporary",
                DownloaderConstant.PictureSize.ORGINAL, mEmojiLoading, mEmotionLoadFailed, null, null);
        updateAddOrRetryButtonStatus();
    }

    /**
     * Does nothing when a dialog is already up. The dialog cannot be cancelled, so only
     * dismissProgressDialog closes it.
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
     * Picks one of five button states: owned with nothing left to download shows added with no
     * click; owned and downloading shows the progress bar; owned but idle shows retry; not owned
     * shows off shelf or add. When owned it reads mCurrentEmojiPacketEntity, so callers must set
     * that first.
     */
    private void updateAddOrRetryButtonStatus() {
        if (mIsMyEmojiPacket) {
            EmojiPacketBean emojiPacketBean = mCurrentEmojiPacketEntity.getEmojiPacketBean();
            ArrayList<String> idsNeedDownload = emojiPacketBean.getNeedDownloadEmojiIds();
            // A null or empty pending list means every emoji of the packet is already local.
            if (idsNeedDownload == null || idsNeedDownload.isEmpty()) {
                mProgress.setVisibility(View.GONE);
                mAddOrRetry.setVisibility(View.VISIBLE);
                mAddOrRetry.setText(R.string.added);

                int color = getResources().getColor(R.color.snim_emoji_packet_list_item_button_disabled_color);
                mAddOrRetry.setTextColor(color);
                mAddOrRetry.setBackgroundResource(R.drawable.rectangle_pool_greenish_blue);
                mAddOrRetry.setOnClickListener(null);
            } else {
                if (EmojiPacketDownloadManager.getInstance().isPacketDownloading(emojiPacketBean.getEmojiPacketId())) {
                    mProgress.setVisibility(View.VISIBLE);
                    mAddOrRetry.setVisibility(View.GONE);

                    ArrayList<EmojiPacketEmojiItem> emojiItems = mCurrentEmojiPacketEntity.getEmojiItems();
                    // With no item list there is nothing to measure against, so the bar is drawn
                    // full.
                    if (isListEmpty(emojiItems)) {
                        mProgress.setMax(1);
                        mProgress.setProgress(1);
                    } else {
                        // Example: 10 items give a max of 20; with 6 ids still pending the bar
                        // shows 14 of 20.
                        int max = emojiItems.size() * 2;
                        int progress = idsNeedDownload.size();
                        mProgress.setMax(max);
                        mProgress.setProgress(max - progress);
                    }
                } else {
                    int color = getResources().getColor(R.color.snim_emoji_packet_operation_button_enabled_color);
                    mAddOrRetry.setTextColor(color);
                    mAddOrRetry.setBackgroundResource(R.drawable.rectangle_greenish_blue);

                    mProgress.setVisibility(View.GONE);
                    mAddOrRetry.setVisibility(View.VISIBLE);
                    mAddOrRetry.setText(R.string.retry);
                    // Retry restarts the download. The button refreshes here only if the manager
                    // accepts it, and later progress or failure events refresh it again.
                    mAddOrRetry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (EmojiPacketDownloadManager.getInstance().download(
                                    mCurrentEmojiPacketEntity.getEmojiPacketBean())) {
                                updateAddOrRetryButtonStatus();
                            }
                        }
                    });
                }
            }
        } else {
            mProgress.setVisibility(View.GONE);
            mAddOrRetry.setVisibility(View.VISIBLE);
            // Off shelf shows a disabled-coloured label with no click handler, so the packet
            // cannot be added.
            if (mIsOffShelf) {
                int color = getResources().getColor(R.color.snim_emoji_packet_list_item_button_disabled_color);
                mAddOrRetry.setTextColor(color);
                mAddOrRetry.setText(R.string.off_shelf);
                mAddOrRetry.setBackgroundResource(R.drawable.rectangle_pool_greenish_blue);
                mAddOrRetry.setOnClickListener(null);
            } else {
                int color = getResources().getColor(R.color.snim_emoji_packet_operation_button_enabled_color);
                mAddOrRetry.setTextColor(color);
                mAddOrRetry.setText(R.string.snim_add);
                mAddOrRetry.setBackgroundResource(R.drawable.rectangle_greenish_blue);
                // Add goes through addEmojiPacket, which ignores taps while an add request is
                // still running.
                mAddOrRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addEmojiPacket(mEmojiPacketId);
                    }
                });
            }
        }
    }

    /**
     * 在缓存目录中查找到图片，复制一份到图片保存目录，作为上传工具类所需的文件。
     */
    private void uploadEmojiFile() {
        // A bounds-only decode reads width and height without loading pixels; both are sent with
        // the emoji after a successful upload.
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;

        File cachedFile = PictureDisplayer.getCachedBitmapFile(mFileId, "temporary",
                DownloaderConstant.PictureSize.ORGINAL, FileUtil.isGIF(mEmojiName));

        // A missing cache file returns before any dialog is shown, so the tap has no visible
        // effect.
        if (cachedFile == null || !cachedFile.exists()) {
            return;
        }
        BitmapFactory.decodeFile(cachedFile.getAbsolutePath(), bitmapOptions);
        final int finalWidth = bitmapOptions.outWidth;
        final int finalHeight = bitmapOptions.outHeight;

        // The copy is the file given to the uploader; after a successful upload it is deleted.
        File file = new File(FileUtil.IMAGE_SAVE_PATH, mEmojiName);
        FileUtil.copyFile(cachedFile, file);

        // The dialog stays open through the upload and the add request that follows; onFailure
        // closes it, and on success it is closed by mHandler's reply to addEmoji.
        showProgressDialog();
        final String path = file.getAbsolutePath();

        UploadKey uploadKey = UploadKey.generate(path);
        UploadManager.startEmojiUpload(uploadKey, path, "temporary", mMyJid, null, new BaseHttpTask.UploadCallBack() {
            @Override
            public void onFailure(String errorMessage) {
                dismissProgressDialog();
                Toast.makeText(EmojiDetailActivity.this, R.string.upload_failed_attribute, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String requestId, Object obj) {
                File uploadFile = new File(path);
                String fileName = uploadFile.getName();
                // The name is read before the delete because the add request needs it.
                uploadFile.delete();

                ArrayList<EmojiEntity> emojiEntities = new ArrayList<>();
                EmojiEntity emojiEntity = new EmojiEntity();
                // Width and height are sent as strings, exactly as the bounds decode measured
                // them.
                emojiEntity.setWidth(String.valueOf(finalWidth));
                emojiEntity.setHeight(String.valueOf(finalHeight));
                emojiEntity.setRequestId(requestId);
                emojiEntity.setFileName(fileName);
                emojiEntities.add(emojiEntity);
                addEmoji(emojiEntities);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_layout:
                Intent intent = new Intent(this, EmojiPacketInfoActivity.class);
                // Passes the owned flag as EXTRA_INFO together with the packet id.
                intent.putExtra(EventUtils.EXTRA_INFO, mIsMyEmojiPacket);
                intent.putExtra(EventUtils.EXTRA_EMOJI_PACKET_ID, mEmojiPacketId);
                startActivity(intent);
                break;
            case R.id.operation:
                // The menu offers forward, add emoji and a cancel entry.
                final IMMenu menu = new IMMenu(this);
                menu.addChild(IMMenu.ChildStyle.UP, R.string.forward, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        forward(mMessageBean);
                    }
                });
                menu.addChild(IMMenu.ChildStyle.DOWN, R.string.add_emoji, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adding needs a logged-in session, a server list of fewer than 500
                        // entries and a file id; each failing check stops before any upload, and
                        // the first two show a toast.
                        if (!SnApp.getApplication().isLoginOK()) {
                            Toast.makeText(EmojiDetailActivity.this, R.string.add_failed_try_later, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        int listSize = RoamingEmojiManager.getInstance().getServerEmojiListSize();
                        if (listSize >= 500) {
                            Toast.makeText(EmojiDetailActivity.this, R.string.expression_reached_maximum_number_cannot_add, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (TextUtils.isEmpty(mFileId)) {
                            return;
                        }

                        uploadEmojiFile();
                    }
                });
                // Cancel has no listener, so it only closes the menu.
                menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_red_warning_color), R.string.cancel, null);
                menu.show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emoji_detail_activity_layout);
        // The uid is read first because later uploads and adds send it.
        mMyJid = LoginAccountManager.getAccount().getUid();
        init();
        Intent intent = getIntent();
        // With no intent every id stays null, and the local lookup still runs with a null id.
        if (intent != null) {
            mEmojiPacketId = intent.getStringExtra(EventUtils.EXTRA_EMOJI_PACKET_ID);
            mEmojiName = intent.getStringExtra(EventUtils.EXTRA_EMOJI_NAME);
            mFileId = intent.getStringExtra(EventUtils.EXTRA_EMOJI_FILE_ID);
            mMessageBean = intent.getParcelableExtra(EventUtils.EXTRA_MESSAGE_BEAN);
        }

        getLocalEmojiPacket(mEmojiPacketId);
        // The same name check decides the cache lookup when uploading, so display and upload agree
        // on GIF versus bitmap.
        if (FileUtil.isGIF(mEmojiName)) {
            PictureDisplayer.displayGif(mEmoji, mFileId, "temporary",
                    DownloaderConstant.PictureSize.ORGINAL, mEmojiLoading, mEmotionLoadFailed, null);
        } else {
            PictureDisplayer.displayBitmap(mEmoji, mFileId, "temporary",
                    DownloaderConstant.PictureSize.ORGINAL, mEmojiLoading, mEmotionLoadFailed, null, null);
        }

        // Registered once the views exist, because every subscriber may update them; onDestroy
        // unregisters it.
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    /**
     * A separate subscriber object registered on EventBus. Each method runs on the main thread,
     * returns once the activity is finishing, and acts only on events for mEmojiPacketId.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddEmojiPacketEvent(EmojiPacketEvents.AddEmojiPacketEvent event) {
            LogX.i(TAG, "onAddEmojiPacketEvent()");
            if (isFinishing()) {
                return;
            }

            EmojiPacketBean emojiPacketBean = event.getEmojiPacket();
            if (emojiPacketBean != null) {
                // Only the packet shown here is taken over; it becomes owned, so the button moves
                // to the added, downloading or retry states.
                if (TextUtils.equals(mEmojiPacketId, emojiPacketBean.getEmojiPacketId())) {
                    mCurrentEmojiPacketEntity = EmojiPacketEntityUtil.getEntityByPacketBean(emojiPacketBean);
                    mIsMyEmojiPacket = true;
                    updateAddOrRetryButtonStatus();
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEmojiPacketDownloadFailureEvent(LogicEvents.EmojiPacketDownloadFailureEvent event) {
            LogX.i(TAG, "onEmojiPacketDownloadFailureEvent()");
            if (isFinishing()) {
                return;
            }
            String emojiPacketId = event.getPacketId();
            if (mCurrentEmojiPacketEntity != null) {
                // A failure event with an empty packet id also refreshes the button. Nothing
                // happens before a packet has been loaded.
                if (TextUtils.isEmpty(emojiPacketId)
                        || TextUtils.equals(mEmojiPacketId, event.getPacketId())) {
                    updateAddOrRetryButtonStatus();
                }

            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEmojiPacketDownloadProgressEvent(LogicEvents.EmojiPacketDownloadProgressEvent event) {
            LogX.i(TAG, "onEmojiPacketDownloadProgressEvent()");
            if (isFinishing()) {
                return;
            }
            if (TextUtils.equals(mEmojiPacketId, event.getPacketId())) {
                if (mCurrentEmojiPacketEntity != null) {
                    // The pending ids from the event replace the bean's list, which is the list
                    // the progress calculation reads.
                    mCurrentEmojiPacketEntity.getEmojiPacketBean().setNeedDownloadEmojiIds(event.getNeedDownloadEmojiIds());
                    updateAddOrRetryButtonStatus();
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateEmojiPacketEvent(EmojiPacketEvents.UpdateEmojiPacketEvent event) {
            LogX.i(TAG, "onUpdateEmojiPacketEvent()");
            if (isFinishing()) {
                return;
            }
            EmojiPacketBean emojiPacketBean = event.getEmojiPacket();
            // The packet is replaced but the owned flag keeps its current value.
            if (TextUtils.equals(mEmojiPacketId, emojiPacketBean.getEmojiPacketId())) {
                mCurrentEmojiPacketEntity = EmojiPacketEntityUtil.getEntityByPacketBean(emojiPacketBean);
                updateAddOrRetryButtonStatus();
            }
        }

    }
}

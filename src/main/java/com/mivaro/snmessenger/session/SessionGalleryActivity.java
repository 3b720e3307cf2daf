/*
 * Shows a full-screen, swipeable gallery of the images found in the chat messages around one
 * chosen message. The user can load the original file, cancel or retry a download, save, forward
 * or edit an image, and act on a QR code detected in it. onCreate reads the ids from the intent,
 * loads up to MESSAGE_RANGE messages on each side of the chosen one, and getImageMessages flattens
 * them into mImageMessages while finding the start page. The pager adapter builds one view per
 * page, records it in mPageViews and calls displayPicture, which picks the source and size and
 * starts the load. The loader reports back through the UiLoadEventCallback methods, which change
 * the overlay buttons only when the event's path matches the current page's view. A finished
 * bitmap load may start QR detection on a pool thread, whose result comes back through mHandler
 * into mHpsResponseMap.
 */
package com.mivaro.snmessenger.session;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.mivaro.hps.params.HPSResponseBean;
import com.mivaro.imengine.entity.tcp.ext.ImageMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.MixedMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.NewMixedServiceMessageSubJex;
import com.mivaro.imengine.http.util.DownloaderConstant.PictureSize;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.HandleQrCodeFromDrawableRunnable;
import com.mivaro.snmessenger.downloader.LoadBitmapCallback;
import com.mivaro.snmessenger.downloader.LoadGifCallback;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.downloader.UiLoadEventCallback;
import com.mivaro.snmessenger.entity.SessionGalleryEntity;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.FixedSpeedScroller;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.HackyViewPager;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.PhotoView;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.PhotoViewAttacher;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.ViewPagerCompat;
import com.mivaro.snmessenger.quickresponsecode.QRCodeCheckHandler;
import com.mivaro.snmessenger.quickresponsecode.sn.SnQRCodeUtil;
import com.mivaro.snmessenger.session.listener.ListenerFactory.EditPictureListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.ForwardListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.SaveOfflineToCloudListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.SavePicListener;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * 图片浏览
 */
public class SessionGalleryActivity extends BaseActivity implements UiLoadEventCallback {
    private static final String TAG = SessionGalleryActivity.class.getSimpleName();
    /**
     * Passed as the count to both the "before" and the "since" queries, so the scanned window can
     * hold up to twice this many messages.
     */
    private static int MESSAGE_RANGE = 500;

    /**
     * Read from the "sid" extra; used for the storage queries, for each SessionItemEntity and for
     * the display calls of non-service messages.
     */
    private String mSessionId;

    /**
     * One entry per image. A mixed or service message adds one entry for each image inside it, and
     * all of those entries share the same MessageBean. A pager position indexes this list
     * directly.
     */
    private ArrayList<SessionGalleryEntity> mImageMessages = new ArrayList<>();
    /**
     * Snapshot taken in onCreate only to finish when no image was found; the adapter reads
     * mImageMessages.size() instead.
     */
    private int mImagesSize = 0;
    /**
     * Id of the message the user opened. The value 0 counts as absent: the lookup is skipped, the
     * list stays empty and the activity finishes.
     */
    private int mCurrentImageMessageID;
    /**
     * Index in mImageMessages of the opened image, used as the pager's first page; it stays 0 when
     * no entry matches.
     */
    private int mCurrentPosition = 0;

    // 引用所有的ViewPager页面内的子View
    private final SparseArray<ImageView> mPageViews = new SparseArray<>();

    private ViewPagerCompat mViewPager;
    private FixedSpeedScroller viewPagerScroller;
    private TextView mLoadPercent;
    private TextView mOverdueHint;
    private Button mLoadOrginal;
    private Button mLoadCancel;
    private Button mLoadAgain;
    private IconText mSaveToPhone;
    private IconText mDecodeQr;

    /**
     * The same callback instances are handed to every display call and to cancelLoadPicture, so a
     * cancel matches the load that was started.
     */
    private LoadGifCallback<View> mLoadGifCallback = new LoadGifCallback<>(this);
    private LoadBitmapCallback<View> mLoadBitmapCallback = new LoadBitmapCallback<>(this);

    /**
     * Remembers whether the load-original button belongs on the current page. The button is hidden
     * while loading, and the completion and failure callbacks use this flag to restore it.
     */
    private boolean mShowLoadOriginal = false;
    /**
     * Positions where the user asked for the original file. get returns false for unset positions,
     * so pages load at the reduced size by default.
     */
    private SparseBooleanArray mIsOriginalMap = new SparseBooleanArray();

    private Dialog mPopDialog;
    private Resources mResources;
    /**
     * Starts from the intent extra and is overwritten from the selected message on each page
     * change.
     */
    private boolean isBurnOfMsg = false;
    /**
     * Selecting the page of a burn-after-reading message whose id is in this list closes the
     * gallery.
     */
    private List<Integer> mBurnMsgIdList = new ArrayList<>();
    /**
     * Index of the opened image inside a mixed or service message's inner list; -1 matches no
     * index. It is also handed to ForwardListener.
     */
    private int mMixMessagePosition = -1;
    /**
     * Rebuilt on every long press; mHandler appends the QR item to the latest list and refreshes
     * this popup.
     */
    private LongClickPopUpMenu mLongClickPopUpMenu;
    private List<PopMenuItem> mMenuList;

    /**
     * The QR detection task in flight. It is cleared when mHandler gets a result or when a new
     * load starts on the current page, and while it is held and reports isExisting, no second task
     * is started.
     */
    private HandleQrCodeFromDrawableRunnable mHandleQrCodeFromDrawableRunnable = null;
    /**
     * QR detection results by image file id, so returning to a page reuses a result without
     * scanning again.
     */
    private Map<String, HPSResponseBean<String>> mHpsResponseMap = new HashMap<>();


    /**
     * Handler built without a looper argument, so it binds to the thread creating the activity and
     * receives the detection task's messages there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A result can arrive after the gallery is closing; it is dropped then.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 625: // 二维码识别完成
                    mHandleQrCodeFromDrawableRunnable = null;
                    Bundle bundle = msg.getData();
                    // The file id sent with the result says which image was scanned, which may no
                    // longer be the one on screen.
                    String fileId = bundle.getString("BUNDLE_KEY_OBJECT_ID");
                    if (msg.obj != null && !TextUtils.isEmpty(fileId)) {
                        final HPSResponseBean hpsResponse = (HPSResponseBean<String>) msg.obj;
                        // Stored even when the user has moved to another page, so that page's long
                        // press and decode button find it later.
                        mHpsResponseMap.put(fileId, hpsResponse);
                        // UI changes only happen when the scanned file is still the image on the
                        // current page.
                        String filedId = mImageMessages.get(mViewPager.getCurrentItem()).getImageMessageJex().getFileId();
                        final String qrCode = (String) hpsResponse.getData();
                        if (!TextUtils.isEmpty(qrCode) && TextUtils.equals(filedId, fileId)) {
                            // mMenuList is null until the first long press; when a menu exists,
                            // the QR item is added to it live.
                            if (mMenuList != null) {
                                PopMenuItem decodeFromImageMenuItem = new PopMenuItem(R.string.ttf_scan_qrcode_solid, R.string.decode_qr_from_picture, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SnQRCodeUtil.handleResult(hpsResponse, SessionGalleryActivity.this, new QRCodeCheckHandler(SessionGalleryActivity.this));
                                    }
                                });
                                mMenuList.add(decodeFromImageMenuItem);
                                mLongClickPopUpMenu.notifyDataSetChanged();
                            }
                            mDecodeQr.setVisibility(View.VISIBLE);
                        }
                    }


                    break;
                // Clearing the task lets the next finished bitmap load start a new scan.
                case 626: // 二维码识别失败
                    mHandleQrCodeFromDrawableRunnable = null;
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photoplay);

        Intent intent = getIntent();
        // Without an intent there is nothing to show.
        if (intent == null) {
            finish();
            return;
        }
        mCurrentImageMessageID = intent.getIntExtra(EventUtils.EXTRA_MSG_ID, 0);
        mSessionId = intent.getStringExtra("sid");
        isBurnOfMsg = intent.getBooleanExtra(EventUtils.EXTRA_IS_BURN_MSG, false);
        mMixMessagePosition = intent.getIntExtra(EventUtils.EXTRA_MIXED_MESSAGE_POSITION, -1);

        // If the session id or message id is missing, no messages are read, the image list stays
        // empty and the code below finishes.
        if (!TextUtils.isEmpty(mSessionId) && mCurrentImageMessageID != 0) {
            MessageBean currentMessage = MessageStorage.getMessageById(mSessionId, mCurrentImageMessageID);
            // An unknown message id closes the gallery at once.
            if (currentMessage == null) {
                finish();
                return;
            }
            List<MessageBean> messages = new ArrayList<>();
            // 取当前消息前后的消息判断是否有图片消息
            long baseTimestamp = currentMessage.getTimestamp();
            // The "before" results are appended first, then the "since" results, and page order
            // follows this combined list.
            List<MessageBean> messageBeens = MessageStorage.getMessagesBeforeTimestamp(mSessionId, baseTimestamp, true, MESSAGE_RANGE);
            List<MessageBean> messageBeens1 = MessageStorage.getMessagesSinceTimestamp(mSessionId, baseTimestamp, true, MESSAGE_RANGE);
            if (messageBeens != null && !messageBeens.isEmpty()) {
                messages.addAll(messageBeens);
            }
            if (messageBeens1 != null && !messageBeens1.isEmpty()) {
                messages.addAll(messageBeens1);
            }
            // Fills mImageMessages and sets mCurrentPosition.
            getImageMessages(messages);
        }

        mImagesSize = mImageMessages.size();
        // Nothing to page through, so the activity closes before any view is set up.
        if (mImagesSize == 0) {
            finish();
            return;
        }

        initViews();

        mResources = getResources();
    }

    /**
     * 获取图片消息列表
     */
    private void getImageMessages(List<MessageBean> messages) {
        // Holds the activity's monitor while the list is cleared and rebuilt.
        synchronized (this) {
            // Cleared so a rebuild never keeps entries from an earlier call.
            mImageMessages.clear();
            for (MessageBean messageBean : messages) {
                int msgType = messageBean.getMsgType();
                MessageJex content = MessageResolver.parseMessageJexFromMessageBean(messageBean);
                switch (msgType) {
                    // Both values are cast to ImageMessageJex, and each adds exactly one page;
                    // displayPicture treats an image whose own type is 4 as a GIF.
                    case 3:
                    case 4:
                        ImageMessageJex imageMessageJex = (ImageMessageJex) content;
                        SessionGalleryEntity sessionGalleryEntity = new SessionGalleryEntity();
                        sessionGalleryEntity.setImageMessageJex(imageMessageJex);
                        sessionGalleryEntity.setMessageBean(messageBean);
                        mImageMessages.add(sessionGalleryEntity);
                        // A single-image message matches by id alone.
                        if (messageBean.getId() == mCurrentImageMessageID) {
                            mCurrentPosition = mImageMessages.size() - 1;
                        }
                        break;
                    // Each image inside the mixed message becomes its own page. i counts every
                    // inner item, not only images, so mMixMessagePosition is matched against the
                    // full inner list. For example, with inner items [text, image, image] and
                    // mMixMessagePosition 2, the third item becomes the start page, which is the
                    // second page added for that message.
                    case 1: {
                        // 图文混合消息，取出其中的图片
                        MixedMessageJex mixedMessageJex = (MixedMessageJex) content;
                        List<MessageJex> messagesJex = mixedMessageJex.getMessages();
                        int size = messagesJex.size();
                        for (int i = 0; i < size; i++) {
                            MessageJex messageJex = messagesJex.get(i);
                            if (messageJex instanceof ImageMessageJex) {
                                ImageMessageJex image = (ImageMessageJex) messageJex;
                                SessionGalleryEntity sessionGalleryEntity2 = new SessionGalleryEntity();
                                sessionGalleryEntity2.setImageMessageJex(image);
                                sessionGalleryEntity2.setMessageBean(messageBean);
                                mImageMessages.add(sessionGalleryEntity2);
                                if (messageBean.getId() == mCurrentImageMessageID) {
                                    if (mMixMessagePosition == i) {
                                        mCurrentPosition = mImageMessages.size() - 1;
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // Same flattening as the mixed case, but the inner list comes from the service
                    // sub-jex; a null sub-jex or null list adds no page.
                    case 89: {
                        ServiceMessageJex serviceMessageJex = (ServiceMessageJex) content;
                        if (serviceMessageJex.getSubJex() == null) {
                            break;
                        }
                        NewMixedServiceMessageSubJex subServiceMessageJex = (NewMixedServiceMessageSubJex) serviceMessageJex.getSubJex();
                        ArrayList<MessageJex> innerMessageJexs = subServiceMessageJex.getMessages();
                        if (innerMessageJexs == null) {
                            break;
                        }
                        int size = innerMessageJexs.size();
                        for (int i = 0; i < size; i++) {
                            MessageJex messageJex = innerMessageJexs.get(i);
                            if (messageJex instanceof ImageMessageJex) {
                                ImageMessageJex image = (ImageMessageJex) messageJex;
                                SessionGalleryEntity sessionGalleryEntity2 = new SessionGalleryEntity();
                                sessionGalleryEntity2.setImageMessageJex(image);
                                sessionGalleryEntity2.setMessageBean(messageBean);
                                mImageMessages.add(sessionGalleryEntity2);
                                if (messageBean.getId() == mCurrentImageMessageID) {
                                    if (mMixMessagePosition == i) {
                                        mCurrentPosition = mImageMessages.size() - 1;
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        mViewPager = (HackyViewPager) findViewById(R.id.hackyview);
        // Puts a FixedSpeedScroller on the pager so page changes scroll at the speed it sets.
        viewPagerScroller = new FixedSpeedScroller(this);
        viewPagerScroller.initViewPagerScroll(mViewPager);
        mLoadPercent = (TextView) findViewById(R.id.download_percent);
        mOverdueHint = (TextView) findViewById(R.id.overdue_hint);
        mLoadOrginal = (Button) findViewById(R.id.download_orginal);
        mLoadOrginal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int currIndex = mViewPager.getCurrentItem();
                ImageMessageJex imageJex = mImageMessages.get(currIndex).getImageMessageJex();
                // 209715200 bytes is 200 × 1024 × 1024; larger originals are refused with a toast
                // and the button stays visible.
                if (imageJex.getFileSize() > 209715200L) { //超过200兆不下载
                    Toast.makeText(SessionGalleryActivity.this,
                            getString(R.string.file_exceeds_not_supported_format, 200), Toast.LENGTH_LONG).show();
                    return;
                }
                // The button is hidden before the view check, so it disappears even when the
                // current page has no view.
                mLoadOrginal.setVisibility(View.GONE);
                mShowLoadOriginal = false;
                ImageView picture = mPageViews.get(currIndex);
                if (picture == null) {
                    return;
                }
                // Originals under 5 × 1024 × 1024 bytes, or any size on Wi-Fi, load at once;
                // otherwise the user must confirm the download in a dialog first.
                if (imageJex.getFileSize() < 5242880L || NetworkUtil.isWifiConnected(SnApp.getAppContext())) {
                    // The flag is set before displayPicture because displayPicture reads it to
                    // skip the thumbnail downgrade.
                    mIsOriginalMap.put(currIndex, true);
                    displayPicture(currIndex, picture);
                } else {
                    showDialog(currIndex, picture);
                }
            }
        });
        mSaveToPhone = (IconText) findViewById(R.id.save_to_phone);
        // Builds the same entity as the long-press save item and runs SavePicListener directly
        // with this button as the clicked view.
        mSaveToPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currIndex = mViewPager.getCurrentItem();
                SessionGalleryEntity sessionGalleryEntity = mImageMessages.get(currIndex);
                ImageMessageJex imageMessageJex = sessionGalleryEntity.getImageMessageJex();
                MessageBean messageBean = sessionGalleryEntity.getMessageBean();
                SessionItemEntity itemEntity = new SessionItemEntity(mSessionId, messageBean, imageMessageJex);
                SavePicListener listener = new SavePicListener(itemEntity);
                listener.onClick(v);
            }
        });
        mLoadCancel = (Button) findViewById(R.id.cancel_download);
        mLoadCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogX.w(TAG, "LoadCancel start.");

                mLoadCancel.setVisibility(View.GONE);
                ImageView picture = mPageViews.get(mViewPager.getCurrentItem());
                if (picture == null) {
                    LogX.w(TAG, "LoadCancel failed, current view is null.");
                    return;
                }
                // Passes the original flag and the callback that matches the view type, the same
                // pair displayPicture used to start the load.
                boolean hasCancel = PictureDisplayer.cancelLoadPicture(picture,
                        mIsOriginalMap.get(mViewPager.getCurrentItem()), picture instanceof GifImageView ? mLoadGifCallback : mLoadBitmapCallback);

                LogX.d(TAG, "cancelLoadPicture:" + picture.getTag(picture.getId()) + " cencel:" + hasCancel);
                // Retry is offered only when a load was really cancelled.
                if (hasCancel) {
                    mLoadAgain.setVisibility(View.VISIBLE);
                }
                mLoadPercent.setVisibility(View.GONE);
                mLoadOrginal.setVisibility(View.GONE);

                LogX.w(TAG, "LoadCancel end.");
            }
        });

        mLoadAgain = (Button) findViewById(R.id.download_again);
        // Reruns displayPicture for the current page with its stored original flag, so a retry
        // fetches the same size as before.
        mLoadAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogX.w(TAG, "LoadAgain start.");

                mLoadAgain.setVisibility(View.GONE);
                int selectedIndex = mViewPager.getCurrentItem();
                ImageView picture = mPageViews.get(selectedIndex);
                if (picture == null) {
                    LogX.w(TAG, "LoadAgain failed, current view is null.");
                    return;
                }
                displayPicture(selectedIndex, picture);

                LogX.w(TAG, "LoadAgain end.");
            }
        });

        SamplePagerAdapter mSamplePagerAdapter = new SamplePagerAdapter();
        mViewPager.setAdapter(mSamplePagerAdapter);
        // Opens on the image the user tapped in the chat.
        mViewPager.setCurrentItem(mCurrentPosition);
        mViewPager.setOnPageChangeListener(new ViewPagerCompat.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Hides the progress, retry and cancel controls left from the previous page before
            // loading the new one.
            @Override
            public void onPageSelected(int position) {
                mLoadPercent.setVisibility(View.GONE);
                mLoadAgain.setVisibility(View.GONE);
                mLoadCancel.setVisibility(View.GONE);
                MessageBean messageBean = mImageMessages.get(position).getMessageBean();
                // The burn check uses the selected message's own flag, not the intent extra.
                isBurnOfMsg = messageBean.isBurnMsg();
                if (isBurnOfMsg && mBurnMsgIdList.contains(messageBean.getId())) {
                    Toast.makeText(SessionGalleryActivity.this, R.string.has_been_burned, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // A page whose view the pager has not built yet is loaded later by
                // instantiateItem.
                ImageView picture = mPageViews.get(position);
                if (picture != null) {
                    displayPicture(position, picture);
                }
            }

        });

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mDecodeQr = (IconText) findViewById(R.id.decode_qr);
        // Acts only when a non-empty detection result is cached for the current image's file id.
        mDecodeQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String filedId = mImageMessages.get(mViewPager.getCurrentItem()).getImageMessageJex().getFileId();
                HPSResponseBean<String> hpsResponse = mHpsResponseMap.get(filedId);
                if (hpsResponse != null && !TextUtils.isEmpty(hpsResponse.getData())) {
                    SnQRCodeUtil.handleResult(hpsResponse, SessionGalleryActivity.this, new QRCodeCheckHandler(SessionGalleryActivity.this));
                }
            }
        });
    }

    /**
     * 显示提示弹出框
     */
    private void showDialog(final int selectedPostion, final ImageView picture) {
        // Asks before downloading a large original off Wi-Fi. Confirming marks the position as
        // original and loads it, "later" just dismisses, and the dialog cannot be cancelled, so
        // the user must pick one button.
        CustomDialogFragment dialog = new CustomDialogFragment.TwoButtonsBuilder(this)
                .setMessage(R.string.confirm_file_download_3G)
                .setNegativeButton(R.string.do_it_later, null)
                .setPositiveButton(R.string.ok, v -> {
                    mIsOriginalMap.put(selectedPostion, true);
                    displayPicture(selectedPostion, picture);
                })
                .create();
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), null);

    }


    /**
     * 显示图片
     */
    private void displayPicture(int postion, ImageView picture) {
        // Unset positions read as false, meaning the reduced size may be used.
        boolean isOrginal = mIsOriginalMap.get(postion);
        String fileId = null;
        PictureSize minLoadSize = null;
        boolean isGifMessage = false;
        long fileSize = 0;
        SessionGalleryEntity sessionGalleryEntity = mImageMessages.get(postion);
        MessageBean msgBean = sessionGalleryEntity.getMessageBean();
        ImageMessageJex imageJex = sessionGalleryEntity.getImageMessageJex();
        fileId = imageJex.getFileId();
        isGifMessage = (imageJex.getMessageType() == 4);
        fileSize = imageJex.getFileSize();

        // The load starts by aiming at the original; cacheSize is the size assumed to be available
        // when no local file is found.
        minLoadSize = PictureSize.ORGINAL;
        PictureSize cacheSize = PictureSize.THUM500X500;
        // 发出的消息优先使用本地上传文件的路径
        String localPath = null;
        // When direction equals 1 and a local upload path list is stored, the first entry of that
        // list is used as the source.
        if (1 == msgBean.getDirection()) {
            String localUploadPath = msgBean.getLocalUploadPath();
            if (!TextUtils.isEmpty(localUploadPath)) {
                ArrayList<String> locals = CommonUtils.getStringArrayListByListString(localUploadPath);
                if (locals != null && !locals.isEmpty()) {
                    localPath = locals.get(0);
                }
            }
        }

        File cacheFile;
        if (!TextUtils.isEmpty(localPath)) {
            if (localPath.startsWith("file://")) {
                localPath = localPath.substring("file://".length());
            }
            cacheFile = new File(localPath);
        } else {
            // With no local path, the cached original is looked up and the file id becomes the
            // load key.
            cacheFile = PictureDisplayer.getCachedBitmapFile(fileId, "temporary", minLoadSize, isGifMessage);
            localPath = fileId;
        }

        // Downgrade to the 500x500 thumbnail only when no file object came back, the image is not
        // a GIF, it is over 204800 bytes (200 × 1024) and the original was not requested. For
        // example, a 1 MB received JPEG with no cached original and the flag false loads as a
        // thumbnail; after the user taps "load original" the flag is true and it loads at full
        // size.
        if (cacheFile == null && !isGifMessage && fileSize > 204800L && !isOrginal) {//gif不处理。
            minLoadSize = PictureSize.THUM500X500;
        }

        // No usable local file, so the file id is used as the load key even when a local upload
        // path was set.
        if (cacheFile == null || !cacheFile.exists()) {
            PictureDisplayer.getCachedBitmapFile(fileId, "temporary", cacheSize, isGifMessage);
            localPath = fileId;
        } else {//文件已存在
            // A file already on disk counts as the original, so no load-original button is
            // offered.
            cacheSize = PictureSize.ORGINAL;
        }
        // instantiateItem also calls this for neighbouring pages, so only the page on screen may
        // change the shared button. The button shows, with the formatted file size, only when a
        // thumbnail is being loaded.
        if (postion == mViewPager.getCurrentItem()) {
            if (cacheSize != PictureSize.ORGINAL) {
                if (minLoadSize != PictureSize.ORGINAL) {
                    mLoadOrginal.setVisibility(View.VISIBLE);
                    mShowLoadOriginal = true;
                    mLoadOrginal.setText(getString(R.string.load_original_format, CommonUtils.formatFileSize(fileSize)));
                } else {
                    mLoadOrginal.setVisibility(View.GONE);
                    mShowLoadOriginal = false;
                }
            } else {
                mLoadOrginal.setVisibility(View.GONE);
                mShowLoadOriginal = false;

            }
        }

        // Reusing the current drawable as both placeholder and error image keeps a loaded
        // thumbnail visible while the original loads, instead of flashing the loading background.
        Drawable defaultDrawable = picture.getDrawable();
        Drawable errorDrawable;
        if (defaultDrawable == null) {
            defaultDrawable = mResources.getDrawable(R.drawable.pic_loading_bg);
            errorDrawable = mResources.getDrawable(R.drawable.pic_overdue);
        } else {
            errorDrawable = defaultDrawable;
        }
        // Messages of type 89 load through the service display calls with the "permanent" cache
        // category and no session or seq; all others use "temporary" and pass the session id and
        // seq.
        if (msgBean.getMsgType() == 89) {
            if (isGifMessage) {
                PictureDisplayer.displaySrvGif(picture, localPath,
                        "permanent",
                        minLoadSize, defaultDrawable, errorDrawable, mLoadGifCallback);
            } else {
                PictureDisplayer.displaySrvBitmap(picture, localPath,
                        "permanent",
                        minLoadSize, defaultDrawable, errorDrawable, mLoadBitmapCallback, null);
            }
        } else {
            if (isGifMessage) {
                PictureDisplayer.displayGif(picture, localPath,
                        "temporary",
                        minLoadSize, defaultDrawable, errorDrawable, mLoadGifCallback, mSessionId, msgBean.getSeq());
            } else {
                PictureDisplayer.displayBitmap(picture, localPath,
                        "temporary",
                        minLoadSize, defaultDrawable, errorDrawable, mLoadBitmapCallback, null, mSessionId, msgBean.getSeq());
            }
        }


        // 长按弹出保存、转发、编辑等菜单
        boolean finalIsGifMessage = isGifMessage;
        // The listener is replaced on every displayPicture call and builds a fresh menu on each
        // press. It returns false when the view has no drawable, so nothing shows until an image
        // is loaded.
        picture.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Drawable drawable = ((ImageView) v).getDrawable();
                if (drawable == null) {
                    return false;
                }
                mMenuList = new ArrayList<>();
                SessionItemEntity entity = new SessionItemEntity(mSessionId, msgBean, imageJex);
                // Menu order is save, cloud, forward, then edit, which is added only for non-GIF
                // images.
                PopMenuItem savePicItem = new PopMenuItem(R.string.ttf_picture_solid, R.string.save_to_album, new SavePicListener(entity));
                mMenuList.add(savePicItem);
                PopMenuItem saveCloudItem = new PopMenuItem(R.string.ttf_cloud_solid, R.string.transfer_to_cloud, new SaveOfflineToCloudListener(entity));
                mMenuList.add(saveCloudItem);
                PopMenuItem forwardItem = new PopMenuItem(R.string.ttf_transmit_solid, R.string.forward, new ForwardListener(SessionGalleryActivity.this, entity, mMixMessagePosition));
                PopMenuItem editItem = new PopMenuItem(R.string.ttf_picture_solid, R.string.edit, new EditPictureListener(SessionGalleryActivity.this, entity));
                mMenuList.add(forwardItem);

                if (!finalIsGifMessage) {
                    mMenuList.add(editItem);
                }

                // Uses the position captured when this listener was set, so the QR item reflects
                // the pressed page even if the pager moved.
                String filedId = mImageMessages.get(postion).getImageMessageJex().getFileId();
                HPSResponseBean<String> hpsResponse = mHpsResponseMap.get(filedId);
                if (hpsResponse != null && !TextUtils.isEmpty(hpsResponse.getData())) {
                    PopMenuItem decodeFromImageMenuItem = new PopMenuItem(R.string.ttf_scan_qrcode_solid, R.string.decode_qr_from_picture, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SnQRCodeUtil.handleResult(hpsResponse, SessionGalleryActivity.this, new QRCodeCheckHandler(SessionGalleryActivity.this));
                        }
                    });
                    mMenuList.add(decodeFromImageMenuItem);
                }

                // Kept in a field so mHandler can refresh this popup when a detection result
                // arrives while it is open.
                mLongClickPopUpMenu = new LongClickPopUpMenu(SessionGalleryActivity.this, mMenuList);
                mLongClickPopUpMenu.show(v);
                return true;
            }
        });
    }

    /**
     * 状态栏样式
     */
    @Override
    public int getStatusBarType() {
        return 1004;
    }

    /**
     * 调整图片大小在范围内
     */
    private void resizeImageView(ImageView imageView) {
        // 只适用于缩放的View
        if (!(imageView instanceof PhotoView)) {
            return;
        }
        Drawable d = imageView.getDrawable();
        if (null == d) {
            return;
        }
        PhotoView iv = (PhotoView) imageView;
        // The display rect is the image as currently drawn on screen, so the scales below are
        // relative to the present zoom.
        RectF rectF = iv.getAttacher().getDisplayRect();
        int rotation = getWindow().getWindowManager().getDefaultDisplay().getRotation();
        float w1 = d.getIntrinsicWidth();
        float h1 = d.getIntrinsicHeight();
        float displayWidth = DisplayUtils.getDisplayWidth();
        float displayHeight = DisplayUtils.getDisplayHeight();
        // 铺满屏幕宽度、高度所需的缩放比例
        float widthScale = displayWidth / (rectF.right - rectF.left);
        float heightScale = displayHeight / (rectF.bottom - rectF.top);
        Math.min(widthScale, heightScale);
        // Raises the maximum zoom so the user can always zoom until the image fills both screen
        // dimensions.
        float fMaxScale = Math.max(widthScale, heightScale);
        if (fMaxScale > iv.getMaxScale()) {
            iv.setMaxScale(fMaxScale);
        }
        // Width over height of the drawable. For example, a 300 × 1500 image gives 0.2, a tall
        // strip.
        float whratio = w1 / h1;
        // 横屏
        if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180) {
            if (!(whratio >= 0.5f) && widthScale > 1.0f) {
                iv.zoomTo(widthScale, 0, 0);
            }
        } else {
            if (!(whratio >= 0.25f) && widthScale > 1.0f) {
                iv.zoomTo(widthScale, 0, 0);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 切换屏幕时，图片缩放的放大倍数也不同，重新计算并且缩放
        final ImageView iv = mPageViews.get(mViewPager.getCurrentItem());
        // Waits for the layout after the rotation so the display rect uses the new size; the
        // listener removes itself so it runs once.
        iv.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        iv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        resizeImageView(iv);
                    }
                });
    }


    /**
     * 图片浏览的ViewPager适配器
     */
    public class SamplePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view and its mPageViews entry together, so later lookups for this
            // position return null.
            View view = (View) object;
            if (view != null) {
                container.removeView(view);
                mPageViews.remove(position);
            }
        }

        @Override
        public int getCount() {
            return mImageMessages.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Adds nothing to the base behaviour.
            super.setPrimaryItem(container, position, object);
        }


        @Override
        public View instantiateItem(ViewGroup container, int position) {
            boolean isGifMessage = false;
            SessionGalleryEntity sessionGalleryEntity = mImageMessages.get(position);
            ImageMessageJex imageJex = sessionGalleryEntity.getImageMessageJex();
            // The image's own type 4 selects a GIF view.
            isGifMessage = (imageJex.getMessageType() == 4);

            Context ctx = container.getContext();
            ImageView imageView;
            // GIF pages close on a plain click. Other pages use a PhotoView, which supports pinch
            // zoom and closes on a single tap.
            if (isGifMessage) {
                imageView = new GifImageView(ctx);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else {
                // 初始化view
                imageView = new PhotoView(ctx);
                ((PhotoView) imageView).setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                    @Override
                    public void onViewTap(View view, float x, float y) {
                        finish();
                    }
                });

            }
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Registered before the load starts so the load callbacks, cancel, retry and page
            // selection can find this view by position.
            mPageViews.put(position, imageView);
            // 添加到ViewPager中
            container.addView(imageView);

            displayPicture(position, imageView);

            return imageView;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager rebuild every page on a data set change.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the view itself, since instantiateItem returns the view.
            return view == object;
        }

    }

    @Override
    public void onLoadStarted(String filePath) {
        // Each load callback fetches the current page's view and acts only if the event's path
        // equals the tag stored under that view's id, so events for neighbouring pages leave the
        // overlay alone.
        ImageView picture = mPageViews.get(mViewPager.getCurrentItem());
        if (!filePath.equals((String) picture.getTag(picture.getId()))) {
            return;
        }

        mOverdueHint.setVisibility(View.GONE);

        mLoadOrginal.setVisibility(View.GONE);
    }

    @Override
    public void onLoading(String filePath, long total, long current) {
        ImageView picture = mPageViews.get(mViewPager.getCurrentItem());
        if (filePath.equals((String) picture.getTag(picture.getId()))) {
            mLoadOrginal.setVisibility(View.GONE);
            mLoadPercent.setVisibility(View.VISIBLE);
            // Long arithmetic keeps current × 100 from overflowing. For example, 512000 of 2048000
            // bytes gives 25, shown as "25%".
            int percent = (int) (current * 100l / total);
            mLoadPercent.setText(String.format("%1$d%%", percent));
        }

        // The expiry hint is hidden for every progress event, whichever page it belongs to.
        mOverdueHint.setVisibility(View.GONE);
    }

    @Override
    public void onPreLoad(String filePath) {
        // When the current page starts a load, the cancel button is shown and save and decode are
        // hidden until it finishes. Dropping the task reference lets the finished load start a new
        // QR scan.
        ImageView picture = mPageViews.get(mViewPager.getCurrentItem());
        if (filePath.equals((String) picture.getTag(picture.getId()))) {
            mLoadPercent.setText("");
            mLoadCancel.setVisibility(View.VISIBLE);
            mSaveToPhone.setVisibility(View.GONE);
            mDecodeQr.setVisibility(View.GONE);
            mHandleQrCodeFromDrawableRunnable = null;
        }

        mOverdueHint.setVisibility(View.GONE);
    }

    @Override
    public void onLoadGifCompleted(String filePath) {
        // Restores the controls after a GIF loads. No QR scan runs for GIFs.
        final ImageView picture = mPageViews.get(mViewPager.getCurrentItem());
        if (!filePath.equals((String) picture.getTag(picture.getId()))) {
            return;
        }
        mLoadPercent.setVisibility(View.GONE);
        mLoadCancel.setVisibility(View.GONE);
        mLoadAgain.setVisibility(View.GONE);
        mSaveToPhone.setVisibility(View.VISIBLE);
        mOverdueHint.setVisibility(View.GONE);
        if (mShowLoadOriginal) {
            mLoadOrginal.setVisibility(View.VISIBLE);
        } else {
            mLoadOrginal.setVisibility(View.GONE);
        }
        Drawable drawable = picture.getDrawable();
        // Drawables larger than the hardware-accelerated size limit are drawn in a software layer.
        if (drawable != null &&
                UiUtils.exceedHardwareAccelerationSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight())) {
            picture.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onLoadBitmapCompleted(String filePath) {
        // Restores the controls, refits the zoom after layout, and then shows the decode button
        // from a cached result or starts a QR scan.
        final ImageView picture = mPageViews.get(mViewPager.getCurrentItem());
        if (!filePath.equals((String) picture.getTag(picture.getId()))) {
            return;
        }

        mLoadPercent.setVisibility(View.GONE);
        mLoadCancel.setVisibility(View.GONE);
        mLoadAgain.setVisibility(View.GONE);
        mSaveToPhone.setVisibility(View.VISIBLE);
        mOverdueHint.setVisibility(View.GONE);
        if (mShowLoadOriginal) {
            mLoadOrginal.setVisibility(View.VISIBLE);
        } else {
            mLoadOrginal.setVisibility(View.GONE);
        }

        Drawable drawable = picture.getDrawable();
        if (drawable == null) {
            return;
        }
        // The drawable size is only reflected in the display rect after the next layout, so
        // resizing waits for it.
        picture.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        picture.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        resizeImageView(picture);
                    }
                });

        if (UiUtils.exceedHardwareAccelerationSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight())) {
            picture.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        String fileId = mImageMessages.get(mViewPager.getCurrentItem()).getImageMessageJex().getFileId();
        HPSResponseBean<String> hpsResponse = mHpsResponseMap.get(fileId);
        if (hpsResponse != null && !TextUtils.isEmpty(hpsResponse.getData())) {
            mDecodeQr.setVisibility(View.VISIBLE);
        } else {
            // A new scan starts only when no task is held or the held one reports isExisting as
            // false; its result reaches mHandler with this file id.
            if (mHandleQrCodeFromDrawableRunnable == null || !mHandleQrCodeFromDrawableRunnable.isExisting()) {
                mHandleQrCodeFromDrawableRunnable = new HandleQrCodeFromDrawableRunnable(mHandler, picture.getDrawable(), fileId);
                ThreadPoolManager.execute(mHandleQrCodeFromDrawableRunnable);
            }
        }
    }

    @Override
    public void onLoadFailed(String filePath) {
        // On failure the retry button and the expiry hint are shown, and the load-original button
        // goes back to its remembered state.
        final ImageView picture = mPageViews.get(mViewPager.getCurrentItem());
        if (!filePath.equals((String) picture.getTag(picture.getId()))) {
            return;
        }
        mLoadPercent.setVisibility(View.GONE);
        mLoadAgain.setVisibility(View.VISIBLE);
        mLoadCancel.setVisibility(View.GONE);
        mOverdueHint.setVisibility(View.VISIBLE);

        if (mShowLoadOriginal) {
            mLoadOrginal.setVisibility(View.VISIBLE);
        } else {
            mLoadOrginal.setVisibility(View.GONE);
        }
    }

}

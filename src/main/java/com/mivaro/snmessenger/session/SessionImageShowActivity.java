/*
 * Shows the pictures of one chat session in a full-screen pager that opens on a given message.
 * onCreate loads up to MESSENGE_RANGE messages on each side of that message's timestamp, and
 * getImageMessages turns them into one page entry per picture. initViews binds the pager, whose
 * adapter makes one image view per page and passes it to displayPicture. displayPicture picks a
 * local or cached file and starts a load through DownloadManager. The UiLoadEventCallback methods
 * then update the progress, cancel and retry controls only when the reported uri equals the tag on
 * the current page's view.
 */
package com.mivaro.snmessenger.session;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.ext.json.ImageMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.MixedMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.utils.MessageUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.downloader.LoadBitmapCallback;
import com.mivaro.snmessenger.downloader.LoadGifCallback;
import com.mivaro.snmessenger.downloader.UiLoadEventCallback;
import com.mivaro.snmessenger.entity.SessionImageShowEntity;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.FixedSpeedScroller;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.HackyViewPager;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.PhotoView;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.ViewPagerCompat;
import com.mivaro.snmessenger.tools.CustomDialog;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class SessionImageShowActivity extends SNBaseActivity implements UiLoadEventCallback {

    /**
     * Title text "position/total", filled with the 1-based page index and the list size.
     */
    private static final String  sCurrentItemTextFormat = "%s/%s";
    /**
     * Size limit in bytes (400 KiB = 409600). Larger still pictures get an 800x600 version first
     * and show the load-original button; at or below it the original is fetched directly.
     */
    private static final long    sMinOrginalSize        = 400 * 1024L;
    private static final String  TAG                    = SessionImageShowActivity.class
                                                                .getSimpleName();
    /**
     * Holds the resumed instance without keeping it alive; replaced by setActivateActivity and
     * read by getActivateActivity.
     */
    private static WeakReference<SessionImageShowActivity> mActivity             = new WeakReference<SessionImageShowActivity>(null);
    /**
     * Download text "current/total", with both sizes formatted by Formatter.formatFileSize.
     */
    private static final String  sDownloadTextFormat    = "%s/%s";
    /**
     * One entry per picture, in the order getImageMessages meets them; the page index equals the
     * list index. A mixed message adds one entry per image part, so several entries can share one
     * MessageBean.
     */
    private ArrayList<SessionImageShowEntity>                                     mImageMessages = new ArrayList<SessionImageShowEntity>();
    private String               mSessionId;
    /**
     * Set once in onCreate; a value of zero makes the activity finish before any view is set up.
     */
    private int                  mImagesSize            = 0;
    private int                  mCurrentPosition       = 0;                                                                 // 当前图片处于图片列表中的位置
    /**
     * Maps a page index to the view made for it in instantiateItem. destroyItem only detaches the
     * view, so the entry stays until that page is instantiated again and overwrites it.
     */
    private final SparseArray<ImageView> mPageViews = new SparseArray<ImageView>();

    /**
     * Number of messages asked for on each side of the opening message's timestamp.
     */
    private static int MESSENGE_RANGE = 500;
    /**
     * Handed to DownloadManager for GIF pages and to cancelLoadPicture for them; built with this
     * activity as the UiLoadEventCallback that receives the load events.
     */
    private LoadGifCallback<View> mLoadGifCallback = new LoadGifCallback<View>(this);
    // 加载静态图片回调
    private LoadBitmapCallback<View> mLoadBitmapCallback = new LoadBitmapCallback<View>(this);
    /**
     * Page index to "user asked for the original". Unset keys read as false, so by default
     * displayPicture applies the size rule.
     */
    private SparseBooleanArray    isOrginalMap            = new SparseBooleanArray();

    private ViewPagerCompat               mViewPager;
    private TextView loadSize;
    private Button loadOrginal;
    private Button loadCancel;
    private Button loadAgain;
    private IconText extendsiveButton;
    private TextView             mTitle;
    private ProgressBar          mDownloadProgress;
    private FixedSpeedScroller viewPagerScroller;
    private Dialog               mPopDialog;
    private Resources            mResources;

    private final SparseArray<WeakReference<ImageView>> mMapPosition2PhotoView = new SparseArray<WeakReference<ImageView>>();
    /**
     * Message to open on, from the intent; 0 means none, and then nothing is loaded.
     */
    private int                                         mCurrentImageMessageID;
    /**
     * Burn-after-reading flag of the message on the current page; refreshed on each page change.
     */
    private boolean isBurnOfMsg = false;
    /**
     * Ids checked in onPageSelected: selecting a page whose burn message id is listed shows a
     * toast and finishes the activity.
     */
    private List<Integer>                               mBurnMsgIdList         = new ArrayList<Integer>();
    /**
     * Index of the part inside a mixed message to open on; -1 when the intent gives none.
     */
    private int mMixMessagePosition = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoplay);
        Intent intent = getIntent();
        mCurrentImageMessageID = intent.getIntExtra("com.mivaro.snmessenger.intent.extra.MSG_ID", 0);
        mSessionId = intent.getStringExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID");
        isBurnOfMsg = intent.getBooleanExtra("com.mivaro.snmessenger.intent.extra.IS_BURN_MSG", false);
        mMixMessagePosition = intent.getIntExtra("com.mivaro.snmessenger.intent.extra.MIXED_MESSAGE_POSITION", -1);
        // Both a session id and a message id are needed; otherwise the list stays empty and the
        // activity finishes below.
        if (!TextUtils.isEmpty(mSessionId) && mCurrentImageMessageID !=0)  {
            // 图片消息列表
            MessageBean currentBean = MessageUtils.getMessageById(mSessionId, mCurrentImageMessageID);
            List<MessageBean> allMessages = new ArrayList<MessageBean>();
            // The opening message's timestamp is the pivot for both range queries.
            long ts = currentBean.getTimestamp();
            List<MessageBean> beforeBeans = MessageUtils.getMessagesBeforeTimestamp(mSessionId,
                    ts, true, MESSENGE_RANGE);
            List<MessageBean> afterBeans = MessageUtils.getMessagesSinceTimestamp(mSessionId, ts,
                    true, MESSENGE_RANGE);

            // The before-list is appended first and the since-list after it, and page order
            // follows this concatenation.
            if (beforeBeans != null && !beforeBeans.isEmpty()) {
                allMessages.addAll(beforeBeans);
            }

            if (afterBeans != null && !afterBeans.isEmpty()) {
                allMessages.addAll(afterBeans);
            }
            getImageMessages(allMessages);
        }
        
        mImagesSize = mImageMessages.size();
        // Finish when there are no pictures, because initViews reads
        // mImageMessages.get(mCurrentPosition) and would fail on an empty list.
        if (mImagesSize == 0) {
            finish();
        } else {
            initViews();
            mResources = getResources();
            setStatusBarTintResource(R.color.transparent);
        }
    }
    /**
     * The engine parses a stored body into its tcp.ext family; the page entity keeps the JSON form
     * of the image part, which carries the same file id, name and size.
     */
    static ImageMessageJex toShowJex(com.mivaro.imengine.entity.tcp.ext.ImageMessageJex src) {
        // Only the file id, name and size are carried over to the new object.
        ImageMessageJex out = new ImageMessageJex();
        out.setFileId(src.getFileId());
        out.setFileName(src.getFileName());
        out.setFileSize(src.getFileSize());
        return out;
    }

    /**
     * Walks the messages in order and parses each body by its type. Types 3 and 4 add one entry,
     * and type 1 adds one entry per image part; a body that does not parse to the expected class
     * is skipped. mCurrentPosition ends on the matching entry, or stays 0 when none matches.
     * Example: messages [image id 5, mixed id 7 with parts text, image, image], target id 7 and
     * part 2 give entries [5, 7/part 1, 7/part 2] and mCurrentPosition 2.
     */
    private void getImageMessages(List<MessageBean> messages) {
        synchronized (this) {
            for (MessageBean msgBean : messages) {
                int msgType = msgBean.getMsgType();
                // The body is parsed before the type switch, so each case only checks the parsed
                // class.
                MessageJex jex = MessageResolver.parseMessageJexByType(msgBean.getMsgType(),msgBean.getMsgBody());
                switch (msgType) {
                    // 静态图片、动态图片
                    case 3:
                    case 4:
                        if (!(jex instanceof com.mivaro.imengine.entity.tcp.ext.ImageMessageJex)) {
                            break;
                        }
                        ImageMessageJex imageJex = toShowJex((com.mivaro.imengine.entity.tcp.ext.ImageMessageJex) jex);
                        SessionImageShowEntity entity = new SessionImageShowEntity();
                        entity.setImageMessageJex(imageJex);
                        entity.setMessageBean(msgBean);
                        mImageMessages.add(entity);
                        // If the same id occurs more than once, the last occurrence sets the
                        // position.
                        if (msgBean.getId() == mCurrentImageMessageID) {
                            mCurrentPosition = mImageMessages.size() - 1;
                        }
                        break;
                    // 图文混合消息
                    case 1:
                        if (!(jex instanceof MixedMessageJex)) {
                            break;
                        }
                        MixedMessageJex mixedJex = (MixedMessageJex) jex;
                        List<MessageJex> datas = mixedJex.getMessages();
                        if (datas == null) {
                            break;
                        }
                        int size = datas.size();
                        // i counts every part, text included, so mMixMessagePosition is a part
                        // index, not an image index.
                        for (int i = 0; i < size; i++) {
                            MessageJex data = datas.get(i);
                            if (data instanceof com.mivaro.imengine.entity.tcp.ext.ImageMessageJex) {
                                ImageMessageJex imageJexs = toShowJex((com.mivaro.imengine.entity.tcp.ext.ImageMessageJex) data);
                                SessionImageShowEntity entitys = new SessionImageShowEntity();
                                entitys.setImageMessageJex(imageJexs);
                                entitys.setMessageBean(msgBean);
                                mImageMessages.add(entitys);
                                if (msgBean.getId() == mCurrentImageMessageID && mMixMessagePosition == i) {
                                    mCurrentPosition = mImageMessages.size() - 1;
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Binds the views, the pager and its adapter, and the button listeners. It runs only after
     * onCreate has found at least one picture.
     */
    private void initViews() {
        mTitle = (TextView) this.findViewById(R.id.title);
        loadSize = (TextView) this.findViewById(R.id.download_size);
        loadOrginal = (Button) findViewById(R.id.download_orginal);

        // view分页
        mViewPager = (HackyViewPager) this.findViewById(R.id.hackyview);
        viewPagerScroller = new FixedSpeedScroller(this);
        viewPagerScroller.initViewPagerScroll(mViewPager);

        loadOrginal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks the current page as asking for the original, then reruns displayPicture,
                // which now requests ORGINAL size for it.
                loadOrginal.setVisibility(View.GONE);
                int position = mViewPager.getCurrentItem();
                isOrginalMap.put(position, true);
                ImageView targetView = mPageViews.get(position);
                if (targetView != null) {
                    displayPicture(position, targetView);
                }
            }
        });

        mDownloadProgress = (ProgressBar) findViewById(R.id.download_pb);
        loadCancel = (Button) this.findViewById(R.id.cancle_download);
        loadCancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                LogX.w(TAG, "LoadCancel start.");
                loadCancel.setVisibility(View.GONE);
                ImageView targetView = mPageViews.get(mViewPager.getCurrentItem());
                if (targetView == null) {
                    LogX.w(TAG, "LoadCancel failed, current view is null.");
                } else {
                    // The cancel call gets the same callback kind that displayPicture used for
                    // this view type.
                    boolean isGif = targetView instanceof GifImageView;
                    boolean cencel = DownloadManager.cancelLoadPicture(targetView,
                            isGif ? mLoadGifCallback : mLoadBitmapCallback);
                    LogX.d(TAG, "cancelLoadPicture:" + (String)targetView.getTag(targetView.getId()) + " cencel:" + cencel);
                    // Retry is offered only when the download manager reports that it cancelled a
                    // load.
                    if (cencel) {
                        loadAgain.setVisibility(View.VISIBLE);
                    }
                    loadSize.setVisibility(View.GONE);
                    mDownloadProgress.setVisibility(View.GONE);
                    loadOrginal.setVisibility(View.GONE);
                    LogX.w(TAG, "LoadCancel end.");
                }
            }
        });
        loadAgain = (Button) this.findViewById(R.id.download_again);
        loadAgain.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                LogX.w(TAG, "LoadAgain start.");
                loadAgain.setVisibility(View.GONE);
                int position = mViewPager.getCurrentItem();
                ImageView targetView = mPageViews.get(position);
                if (targetView == null) {
                    LogX.w(TAG, "LoadAgain failed, current view is null.");
                } else {
                    displayPicture(position, targetView);
                    LogX.w(TAG, "LoadAgain end.");
                }
            }
        });

        // Bottom dialog with save and cancel buttons, opened by the menu key through
        // showPopDialog.
        View view = getLayoutInflater().inflate(R.layout.dialog_photo, null);
        Button save = (Button) view.findViewById(R.id.save);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        IconText back = (IconText) this.findViewById(R.id.dynamic_state_back);
        extendsiveButton = (IconText) this.findViewById(R.id.dynamic_state_extendsive);
        SessionImageShowEntity entity = mImageMessages.get(mCurrentPosition);
        MessageBean messageBean = entity.getMessageBean();
        boolean isMsgOfBurn = messageBean.isBurnMsg();
        // Burn-after-reading pictures get no save button; onPageSelected repeats this check on
        // every page change.
        if (isMsgOfBurn) {
            extendsiveButton.setVisibility(View.GONE);
        }
        mPopDialog = CustomDialog.setDialogWindow(this, view, Gravity.BOTTOM);
        mViewPager.setAdapter(new SamplePagerAdapter(mTitle));
        // The page listener is registered only after this call, so the title for the opening page
        // is set by hand on the next line.
        mViewPager.setCurrentItem(mCurrentPosition);
        mTitle.setText((mCurrentPosition + 1) + "/" + mImagesSize);

        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                savePic();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopDialog(false);

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        
        extendsiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                savePic();
            }
        });
       
        // 设置页面切换监听器
        mViewPager.setOnPageChangeListener(new ViewPagerCompat.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                // Clears the download controls left by the previous page before the new page's
                // load reports its own state.
                mCurrentPosition = position;
                mDownloadProgress.setVisibility(View.GONE);
                loadSize.setVisibility(View.GONE);
                loadAgain.setVisibility(View.GONE);
                loadCancel.setVisibility(View.GONE);
                SessionImageShowEntity entity = mImageMessages.get(position);
                MessageBean messageBean = entity.getMessageBean();
                isBurnOfMsg = messageBean.isBurnMsg();
                if (isBurnOfMsg) {
                    extendsiveButton.setVisibility(View.GONE);
                } else {
                    extendsiveButton.setVisibility(View.VISIBLE);
                }
                // Leaving onto a listed burn message ends the viewer instead of showing it.
                if (isBurnOfMsg && mBurnMsgIdList.contains(messageBean.getId())) {
                    Toast.makeText(SessionImageShowActivity.this, R.string.has_been_burned, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    mTitle.setText(String.format(sCurrentItemTextFormat, position + 1,
                            mImageMessages.size()));
                    // The view is absent if the page is not instantiated yet; instantiateItem then
                    // calls displayPicture itself.
                    ImageView targetView = mPageViews.get(position);
                    if (targetView != null) {
                        displayPicture(position, targetView);
                    }
                }
            }

            public void onPageScrollStateChanged(int state) {

            }
        });

    }
    
    /**
     * Chooses what to show and what to fetch. It tries, in order, the sender's local upload file
     * (direction 1), then cached ORGINAL, THUM800X600 and THUM256X256 files. If the original is
     * not found, the size to fetch becomes ORGINAL for GIFs, for files of at most 400 KiB or on
     * request, and THUM800X600 otherwise. A found file is used as the loading and failure
     * drawable, so it stays visible while the load runs. Example: a 2 MB still picture with only
     * the 256x256 version cached shows that version, requests 800x600 and shows the load-original
     * button.
     */
    private void displayPicture(int position, ImageView targetView) {
        // SparseBooleanArray.get returns false for a page that was never marked.
        boolean isLoadOrginal = isOrginalMap.get(position);

        SessionImageShowEntity entity = mImageMessages.get(position);
        MessageBean bean = entity.getMessageBean();
        ImageMessageJex imageJex = entity.getImageMessageJex();
        // 图片uri
        String fileId = null;
        // 图片尺寸
        DownloadManager.PictureSize pictureSize= DownloadManager.PictureSize.ORGINAL;
        // 图片真实id
        String photoId = imageJex.getFileId();
        //是否是动态图片
        boolean isGif = imageJex.getMessageType() == 4;
        // 图片文件大小
        long picMemorySize = imageJex.getFileSize();
        // Only the first path of the stored upload list is used.
        if (1 == bean.getDirection() && !TextUtils.isEmpty(bean.getLocalUploadPath())) { // 发送方本地发送图片显示
            String paths = bean.getLocalUploadPath();
            ArrayList<String> pathList = CommonUtils.getStringArrayListByListString(paths);
            if (pathList != null && !pathList.isEmpty()) {
                fileId = pathList.get(0);
            }
        }

        File file = null;
        if (!TextUtils.isEmpty(fileId)) {
            // Strips the URI scheme so File gets a plain filesystem path.
            if (fileId.startsWith("file://")) {
                fileId = fileId.substring("file://".length());
            } 
            file = new File(fileId);
        }
        // Each cache step runs only if the previous one found no file; pictureSize keeps the size
        // of the last step tried.
        if (file == null || !file.exists()) {
            fileId = photoId;
            file = DownloadManager.getCachedBitmapFile(photoId,
                    "temporary",
                    DownloadManager.PictureSize.ORGINAL, isGif);
            pictureSize = DownloadManager.PictureSize.ORGINAL;
        }
        if (file == null || !file.exists()) {
            fileId = photoId;
            file = DownloadManager.getCachedBitmapFile(photoId,
                    "temporary",
                    DownloadManager.PictureSize.THUM800X600, isGif);
            pictureSize = DownloadManager.PictureSize.THUM800X600;
        }
        if (file == null || !file.exists()) {
            fileId = photoId;
            file = DownloadManager.getCachedBitmapFile(photoId,
                    "temporary",
                    DownloadManager.PictureSize.THUM256X256, isGif);
            pictureSize = DownloadManager.PictureSize.THUM256X256;
        }
        // Also reached when no file was found at all, since pictureSize is then THUM256X256; the
        // fetch goes by the server file id, not a local path.
        if (pictureSize != DownloadManager.PictureSize.ORGINAL) {
            fileId = photoId;
            if (isGif || picMemorySize <= SessionImageShowActivity.sMinOrginalSize
                    || isLoadOrginal) {
                pictureSize = DownloadManager.PictureSize.ORGINAL;
            } else {
                pictureSize = DownloadManager.PictureSize.THUM800X600;
            }
        }

        Drawable showDrawable = null;
        if (file != null && file.exists()) {
            showDrawable = new BitmapDrawable(mResources, file.getAbsolutePath());
        }

        Drawable loadingDrawable = null;
        Drawable failDrawable = null;
        // With no file on disk, the generic loading and failure drawables are used instead.
        if (showDrawable == null) {
            loadingDrawable = mResources.getDrawable(R.drawable.pic_loading_bg);
            failDrawable = mResources.getDrawable(R.drawable.pic_orig_loading_failure);
        } else {
            loadingDrawable = showDrawable;
            failDrawable = showDrawable;
        }
        
        if (isGif) {
            DownloadManager.displayGif(targetView, fileId,
                    "temporary", pictureSize, loadingDrawable,
                    failDrawable, mLoadGifCallback, mSessionId, bean.getSeq());
        } else {
            DownloadManager.displayBitmap(targetView, fileId,
                    "temporary", pictureSize, loadingDrawable,
                    failDrawable, mLoadBitmapCallback, mSessionId, bean.getSeq());
        }
        
        // The button is shown only for the visible page, so loads of neighbouring pages do not
        // show it.
        if (position == mViewPager.getCurrentItem() && picMemorySize > SessionImageShowActivity.sMinOrginalSize
                && pictureSize != DownloadManager.PictureSize.ORGINAL && !isGif) {
            loadOrginal.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mViewPager != null) {
            mViewPager.setBackgroundDrawable(null);
        }
        if (mImageMessages != null) {
            mImageMessages.clear();
        }
        mTitle = null;
        mPopDialog = null;
        mMapPosition2PhotoView.clear();
    }

    /**
     * Has no effect on burn-after-reading messages. With false it dismisses the dialog only if it
     * is showing; with true it shows it.
     */
    private void showPopDialog(boolean isShow) {
        SessionImageShowEntity entity = mImageMessages.get(mViewPager.getCurrentItem());
        MessageBean messageBean = entity.getMessageBean();
        if (!messageBean.isBurnMsg()) {
            if (mPopDialog != null) {
                if (!isShow) {
                    if (mPopDialog.isShowing()) {
                        mPopDialog.dismiss();
                    }
                } else {
                    mPopDialog.show();
                }
            }
        }
    }
    
    /**
     * Returns null when no instance is resumed or the last one has been collected.
     */
    public static synchronized SessionImageShowActivity getActivateActivity() {
        return mActivity.get();
    }

    /** Id of the message whose picture is on screen, or 0 when none is. */
    public int getCurrentMessageId() {
        if (mCurrentPosition < 0 || mCurrentPosition >= mImageMessages.size()) {
            return 0;
        }
        return mImageMessages.get(mCurrentPosition).getMessageBean().getId();
    }

    /** The picture shown while a message's own picture is not there yet. */
    public android.graphics.Bitmap getDefaultBitmap() {
        // Decodes a new bitmap on each call; nothing is cached.
        android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeResource(getResources(), R.drawable.chat_pic_loading);
        if (bitmap == null) {
            // The loading picture is drawn art, not a bitmap: a plain grey square stands for it.
            bitmap = android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(android.graphics.Color.LTGRAY);
        }
        return bitmap;
    }

    /**
     * The old reference is cleared first, so with null the field keeps a cleared reference and
     * get() returns null.
     */
    public static synchronized void setActivateActivity(SessionImageShowActivity activity) {
        mActivity.clear();
        if (activity != null) {
            mActivity = new WeakReference<SessionImageShowActivity>(activity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setActivateActivity(this);
    }

    @Override
    public void onPause() {
        // Leaving the screen unregisters this instance and closes the viewer, so a later visit
        // starts with a fresh onCreate.
        setActivateActivity(null);
        super.onPause();
        finish();
    }

    /**
     * Pager adapter over mImageMessages. It creates a view per page on demand and records it in
     * mPageViews.
     */
    private class SamplePagerAdapter extends PagerAdapter {


        public SamplePagerAdapter(TextView title) {

        }

        @Override
        public int getCount() {
            return mImageMessages.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager recreate every page on each data-set change instead of
            // reusing them.
            return POSITION_NONE;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            SessionImageShowEntity entity = mImageMessages.get(position);
            ImageMessageJex imageJex = entity.getImageMessageJex();
            boolean isGif = imageJex.getMessageType() == 4;
            ImageView targetView = null;
            if (isGif) {
                targetView = new GifImageView(container.getContext());
            } else {
                targetView = new PhotoView(container.getContext());
            }
            targetView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mPageViews.put(position, targetView);
            container.addView(targetView);
            displayPicture(position, targetView);
            return targetView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            if (view != null) {
                container.removeView(view);
            }

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogX.d(TAG, "onConfigurationChanged() ---- horizontal");
        } else {
            LogX.d(TAG, "onConfigurationChanged() ---- vertical");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                // 菜单键打开保存对话框
                showPopDialog(true);
                break;

            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }

        return ret;
    }

    /**
     * Copies the cached original of the current picture into FileUtil.IMAGE_SAVE_PATH under the
     * bare file name. new File(name).getName() drops any directory part, and isDirectChild then
     * refuses a target outside the save folder: a name of ".." yields the save folder's parent and
     * is not copied. Either way a toast reports the result and the dialog closes.
     */
    private void savePic() {
        SessionImageShowEntity entity = mImageMessages.get(mViewPager.getCurrentItem());
        MessageBean bean = entity.getMessageBean();
        boolean bSaveOK = false;
        ImageMessageJex jex = entity.getImageMessageJex();
        String fileUrl = jex.getFileId();
        // The GIF flag comes from the message type, so image parts of a mixed message (type 1) are
        // looked up as still pictures.
        File fromFile = DownloadManager.scanPicture(fileUrl, DownloadManager.PictureSize.ORGINAL, bean.getMsgType() == 4);
        String filePath = FileUtil.IMAGE_SAVE_PATH;
        File saveDir = new File(filePath);
        if (!saveDir.exists()) {
            try {
                saveDir.mkdirs();
            } catch (Exception e) {
                LogX.e(TAG, e);
            }
        }
        File saveFile = new File(filePath, new File(jex.getFileName()).getName());

        try {
            if (isDirectChild(saveDir, saveFile)) {
                bSaveOK = FileUtil.copyFile(fromFile, saveFile);
                // The media scan runs only after a copy attempt inside the save folder.
                FileUtil.scanFileAsync(saveFile);
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }

        Toast.makeText(SessionImageShowActivity.this, bSaveOK ? getString(R.string.save_pic_file_ok, "douya/pictures") : getString(R.string.save_pic_file_fail), Toast.LENGTH_LONG).show();
        showPopDialog(false);
    }

    /**
     * Compares canonical paths, which resolve ".." and links. Example: dir /a/b and file
     * /a/b/../c.jpg give parent /a, which is not /a/b, so the result is false.
     */
    private static boolean isDirectChild(File dir, File file) throws IOException {
        File parent = file.getCanonicalFile().getParentFile();
        return parent != null && parent.equals(dir.getCanonicalFile());
    }

    @Override
    public void onLoadBitmapCompleted(String uri) {
        ImageView targetView = mPageViews.get(mViewPager.getCurrentItem());
        String referUri = (String)targetView.getTag(targetView.getId());
        if (uri.equals(referUri)) {
            mDownloadProgress.setVisibility(View.GONE);
            loadSize.setVisibility(View.GONE);
            loadCancel.setVisibility(View.GONE);
            loadAgain.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadGifCompleted(String uri) {
        ImageView targetView = mPageViews.get(mViewPager.getCurrentItem());
        String referUri = (String)targetView.getTag(targetView.getId());
        if (uri.equals(referUri)) {
            mDownloadProgress.setVisibility(View.GONE);
            loadSize.setVisibility(View.GONE);
            loadCancel.setVisibility(View.GONE);
            loadAgain.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFailed(String uri) {
        ImageView targetView = mPageViews.get(mViewPager.getCurrentItem());
        String referUri = (String)targetView.getTag(targetView.getId());
        if (uri.equals(referUri)) {
            mDownloadProgress.setVisibility(View.GONE);
            loadSize.setVisibility(View.GONE);
            loadAgain.setVisibility(View.VISIBLE);
            loadCancel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPreLoad(String uri) {
        ImageView targetView = mPageViews.get(mViewPager.getCurrentItem());
        String referUri = (String)targetView.getTag(targetView.getId());
        if (uri.equals(referUri)) {
            mDownloadProgress.setProgress(0);
            loadSize.setText("");
            loadCancel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadStarted(String uri) {
        ImageView targetView = mPageViews.get(mViewPager.getCurrentItem());
        String referUri = (String)targetView.getTag(targetView.getId());
        if (uri.equals(referUri)) {
            mDownloadProgress.setVisibility(View.VISIBLE);
            loadSize.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoading(String uri, long total, long current) {
        ImageView targetView = mPageViews.get(mViewPager.getCurrentItem());
        String referUri = (String)targetView.getTag(targetView.getId());
        if (uri.equals(referUri)) {
            mDownloadProgress.setVisibility(View.VISIBLE);
            loadSize.setVisibility(View.VISIBLE);
            loadAgain.setVisibility(View.GONE);
            int percent = (int) (current * 100L / total);
            mDownloadProgress.setProgress(percent);
            String totalSizeString = Formatter.formatFileSize(this, total);
            String currentSizeString = Formatter.formatFileSize(this, current);
            loadSize.setText(String.format(sDownloadTextFormat, currentSizeString, totalSizeString));
        }
    }

}

/*
 * Shows the pictures of one dynamic state in a swipeable pager with one ImageView per page, and
 * lets the user load originals, cancel, retry and save. The picture list comes from the intent's
 * parcelable item or, without one, from DynamicStateStorage by state id; an empty list closes the
 * activity at once. Non-GIF pictures over 200 KB start as a 500x500 thumbnail and the rest load at
 * original size through PictureDisplayer. Progress comes back through the UiLoadEventCallback
 * methods, which drive the overlay buttons and act only when the reported URI matches the tag on
 * the current page's view from mPageViews. A long press opens a menu and starts QR recognition on
 * the thread pool, and mHandler adds a decode entry when recognition returns data.
 */
package com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.mivaro.hps.params.HPSResponseBean;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.DynamicStateMediaBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.logic.db.manager.storage.DynamicStateStorage;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.HandleQrCodeFromDrawableRunnable;
import com.mivaro.snmessenger.downloader.LoadBitmapCallback;
import com.mivaro.snmessenger.downloader.LoadGifCallback;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.downloader.UiLoadEventCallback;
import com.mivaro.snmessenger.quickresponsecode.QRCodeCheckHandler;
import com.mivaro.snmessenger.quickresponsecode.sn.SnQRCodeUtil;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Activity class for viewing dynamic state photos.
 */
public class DynamicStatePicShowActivity extends BaseActivity implements UiLoadEventCallback {
    private static final String TAG = DynamicStatePicShowActivity.class.getSimpleName();

    /**
     * Rebuilt on every long press. The QR result handler adds to this same list and then refreshes
     * mLongClickPopUpMenu, so both always refer to the latest menu.
     */
    private List<PopMenuItem> mMenuList;
    private Button mLoadAgain;
    private Button mLoadCancel;
    /**
     * 原图按钮
     */
    private Button mLoadOrginal;
    /**
     * 是否是原图
     */
    private boolean mIsLoadOriginal = false;
    /**
     * 是否显示原图按钮
     */
    private boolean mShowLoadOriginal = false;
    private IconText mSaveToPhone;
    /**
     * Indexed by pager position. Every button handler and displayPicture look up the current
     * picture here with mViewPager.getCurrentItem().
     */
    private List<DynamicStateMediaBean> mDynamciStatePics;
    private TextView mLoadPercent;
    /**
     * Set only when the intent carries the parcelable item; when it is null, the pictures are read
     * from storage instead.
     */
    private DynamicStateBx mDynamicStateItem;

    /**
     * 存放ViewPager中的所有View.
     */
    private final SparseArray<ImageView> mPageViews = new SparseArray<>();
    /**
     * Declared as ViewPagerCompat but filled with the HackyViewPager from the layout.
     */
    private ViewPagerCompat mViewPager;
    private Resources mResources;
    /**
     * Each callback is built with this activity as its UiLoadEventCallback. The same instance is
     * handed to both the display and the cancel calls: GIF pages use the GIF one, all other pages
     * use the bitmap one.
     */
    private LoadGifCallback<View> mLoadGifCallback = new LoadGifCallback<>(this);
    private LoadBitmapCallback<View> mLoadBitmapCallback = new LoadBitmapCallback<>(this);
    private LongClickPopUpMenu mLongClickPopUpMenu;

    /**
     * Only one recognition runs at a time: a new one starts only when this is null or no longer
     * isExisting. It is cleared when a result message arrives or when the menu is dismissed.
     */
    private HandleQrCodeFromDrawableRunnable mHandleQrCodeFromDrawableRunnable = null;

    /**
     * Handles the results of the QR code recognition run in HandleQrCodeFromDrawableRunnable.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
			// Results can arrive after the user has closed the viewer, so they are dropped instead
			// of touching a menu that belongs to a finishing activity.
			if (isFinishing()) {
                return;    // Don't continue.
            }
            switch (msg.what) {
                // QR code recognition failed
                case 626:
                    // Clearing the reference lets the next long press start a fresh recognition.
                    mHandleQrCodeFromDrawableRunnable = null;
                    break;
                // QR code recognition succeeded
                case 625:
                    mHandleQrCodeFromDrawableRunnable = null;
                    Object obj = msg.obj;
                    // The runnable reference is already cleared at this point, so a null payload
                    // only skips the menu update.
                    if (obj == null) {
                        return;
                    }
                    final HPSResponseBean result = (HPSResponseBean) obj;
                    // Data that is null or empty adds nothing to the menu.
                    if (!TextUtils.isEmpty((CharSequence) result.getData())) {
                        // Adds the entry to the menu that is currently showing, and
                        // notifyDataSetChanged makes it appear. Tapping it passes the recognised
                        // result to SnQRCodeUtil together with a QRCodeCheckHandler bound to this
                        // activity.
                        mMenuList.add(new PopMenuItem(R.string.ttf_scan_qrcode_solid,
                                R.string.decode_qr_from_picture, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SnQRCodeUtil.handleResult(result, DynamicStatePicShowActivity.this, new QRCodeCheckHandler(DynamicStatePicShowActivity.this));
                            }
                        }));
                        mLongClickPopUpMenu.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    public int getStatusBarType() {
        return 1002;
    }

    /**
     * The order matters: resolve the extras, load the picture list, bail out if it is empty, wire
     * the overlay buttons, then set the adapter, the start page and the page listener, in that
     * order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoplay);
        mResources = getResources();
        Intent intent = getIntent();
        // Stays 0 when the extra is missing. It is used only for the storage lookup and the log
        // line.
        long stateId = 0;
        if (intent.hasExtra(EventUtils.EXTRA_DYNAMIC_STATE_ID)) {
            stateId = intent.getLongExtra(EventUtils.EXTRA_DYNAMIC_STATE_ID, 0);
        }
        // Read only for the failure log line.
        boolean isTopic = false;
        if (intent.hasExtra(EventUtils.EXTRA_IS_TOPIC)) {
            isTopic = intent.getBooleanExtra(EventUtils.EXTRA_IS_TOPIC, false);
        }

        // A parcelable item in the intent takes priority over the storage lookup by stateId.
        mDynamicStateItem = intent.getParcelableExtra(EventUtils.EXTRA_DYNAMIC_STATE_ITEM);
        if (mDynamicStateItem != null) {
            mDynamciStatePics = mDynamicStateItem.getPictures();
        } else {
            mDynamciStatePics = DynamicStateStorage.getDynamicStatePictures(stateId);
        }
        // 如果没有取到原图列表，则关闭，退到前一页
        if (mDynamciStatePics == null || mDynamciStatePics.isEmpty()) {
            // finish() does not stop this method, so the return below is what keeps the view and
            // adapter setup from running on an empty list.
            finish();
            LogX.w(TAG, "getPhotos is null. stateId=" + stateId + " isTopic="
                    + isTopic);
            Toast.makeText(this, R.string.get_dynamic_state_failed, Toast.LENGTH_SHORT).show();
            return;
        } else {
            LogX.d(TAG, "" + mDynamciStatePics.size());
        }

        // Defaults to the first page. The value is passed to setCurrentItem as is.
        int position = intent.getIntExtra(EventUtils.EXTRA_POSITION, 0);
        mViewPager = (HackyViewPager) findViewById(R.id.hackyview);
        mLoadPercent = (TextView) findViewById(R.id.download_percent);
        mLoadAgain = (Button) findViewById(R.id.download_again);
        mLoadOrginal = (Button) findViewById(R.id.download_orginal);
        mLoadOrginal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sizes are in bytes. A 300 MB picture exceeds 209715200 (200*1024*1024), so only
                // a toast is shown and the button stays. A 3 MB picture is under 5242880
                // (5*1024*1024) and loads at once. A 10 MB picture on mobile data opens the
                // confirm dialog.
                int position = mViewPager.getCurrentItem();
                DynamicStateMediaBean picture = mDynamciStatePics.get(position);
                // 最高支持200M
                if (picture.getFileSize() > 209715200L) {
                    Toast.makeText(DynamicStatePicShowActivity.this, getString(
                                    R.string.file_exceeds_not_supported_format,
                                    200), Toast.LENGTH_LONG)
                            .show();
                }
                else {
                    // The button and its flag are cleared before loading, so that the completion
                    // callbacks, which check mShowLoadOriginal, do not show it again.
                    mLoadOrginal.setVisibility(View.GONE);
                    mShowLoadOriginal = false;
                    // mPageViews holds only pages the adapter has instantiated and not yet
                    // destroyed; any other position returns null.
                    ImageView currentView = mPageViews.get(position);
                    if (currentView == null) {
                        LogX.w(TAG, "LoadOrginal failed, current view is null.");
                        return;
                    }
                    boolean isGif = (currentView instanceof GifImageView);
                    // 小于5MB或WiFi状态下点“加载原图”不弹提醒，直接加载
                    if (picture.getFileSize() < 5242880L
                            || NetworkUtil.isWifiConnected(SnApp.getAppContext())) {
                        // displayPicture recomputes this flag for the current page as well; it is
                        // set here so that it is true before the load starts.
                        mIsLoadOriginal = true;
                        displayPicture(position, currentView, isGif,
                                DownloaderConstant.PictureSize.ORGINAL);
                    } else {
                        // 下载单图模糊图弹提示框
                        showDialog(position, currentView, isGif,
                                DownloaderConstant.PictureSize.ORGINAL);
                    }
                    // This runs whether the original loaded immediately or a confirm dialog is
                    // still open.
                    if (isGif) {
                        // 使变形了的gif恢复成正常比例
                        currentView.setAdjustViewBounds(true);
                    }
                    LogX.w(TAG, "LoadOrginal end.");
                }

            }
        });
        mLoadCancel = (Button) findViewById(R.id.cancel_download);
        mLoadCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                LogX.w(TAG, "LoadCancel start.");
                mLoadCancel.setVisibility(View.GONE);
                ImageView currentView = mPageViews.get(mViewPager
                        .getCurrentItem());
                if (currentView == null) {
                    LogX.w(TAG, "LoadCancel failed, current view is null.");
                    return;
                }
                boolean isGif = (currentView instanceof GifImageView);
                // The cancel call receives the current original-or-thumbnail flag and the callback
                // matching the view type. Retry appears only when the call reports a cancellation;
                // the percent text and the load-original button are hidden either way.
                boolean cencel = PictureDisplayer
                        .cancelLoadPicture(
                                currentView,
                                mIsLoadOriginal,
                                isGif ? mLoadGifCallback : mLoadBitmapCallback);
                // The tag stored under the view's own id is the URI that every load callback
                // compares against.
                LogX.d(TAG,
                        "cancelLoadPicture:" + currentView.getTag(currentView.getId()) + " cencel:" + cencel);
                if (cencel) {
                    mLoadAgain.setVisibility(View.VISIBLE);
                }
                mLoadPercent.setVisibility(View.GONE);
                mLoadOrginal.setVisibility(View.GONE);
                LogX.w(TAG, "LoadCancel end.");
            }
        });

        // add the image saving function
        mSaveToPhone = (IconText) findViewById(R.id.save_to_phone);
        mSaveToPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                savePicture();
            }
        });

        // Retry picks the size the same way the first load does, unless the original was already
        // requested. For example, a 1 MB JPEG reloads as THUM500X500 until the original has been
        // requested and as ORGINAL after that; a GIF always reloads as ORGINAL.
        mLoadAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                LogX.w(TAG, "LoadAgain start.");
                mLoadAgain.setVisibility(View.GONE);
                int position = mViewPager.getCurrentItem();
                ImageView currentView = mPageViews.get(position);
                if (currentView == null) {
                    LogX.w(TAG, "LoadAgain failed, current view is null.");
                    return;
                }
                boolean isGif = (currentView instanceof GifImageView);
                DynamicStateMediaBean picture = mDynamciStatePics.get(position);
                long size = picture.getFileSize();
                if (!mIsLoadOriginal
                        && size > 204800L
                        && !isGif) {
                    // 如果是模糊图则加载模糊图
                    displayPicture(position, currentView, isGif,
                            DownloaderConstant.PictureSize.THUM500X500);
                } else {
                    // 如果是原图则加载原图
                    displayPicture(position, currentView, isGif,
                            DownloaderConstant.PictureSize.ORGINAL);
                }
                LogX.w(TAG, "LoadAgain end.");
            }
        });
        // The listener is attached after setCurrentItem, so the start page is not loaded through
        // onPageSelected; its first load comes from instantiateItem.
        mViewPager.setAdapter(new SamplePagerAdapter());
        mViewPager.setCurrentItem(position);
        mViewPager.setOnPageChangeListener(new ViewPagerCompat.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pageNumber) {
                // Each newly selected page hides all overlay buttons and reloads its picture with
                // the thumbnail-or-original rule. A page with no registered view is left
                // untouched.
                DynamicStateMediaBean picture = mDynamciStatePics.get(pageNumber);
                mLoadPercent.setVisibility(View.GONE);
                mLoadAgain.setVisibility(View.GONE);
                mLoadCancel.setVisibility(View.GONE);
                mLoadOrginal.setVisibility(View.GONE);
                long size = picture.getFileSize();
                ImageView currentView = mPageViews.get(pageNumber);
                if (currentView == null) {
                    return;
                }
                boolean isGif = (currentView instanceof GifImageView);
                // For example, a 150 KB picture is 153600 bytes, which is not above 204800
                // (200*1024), so it loads as original.
                if (size > 204800L && !isGif) {
                    displayPicture(pageNumber, currentView, isGif,
                            DownloaderConstant.PictureSize.THUM500X500);
                } else {
                    displayPicture(pageNumber, currentView, isGif,
                            DownloaderConstant.PictureSize.ORGINAL);
                }

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * loading the pictures and handle exception.
     *
     * @param position 要加载的图片在列表中的位置
     * @param imageView imageView
     * @param isGif whether to load the gif.
     * @param pictureSize 要下载图片的大小
     */
    private void displayPicture(int position, ImageView imageView,
                                boolean isGif, DownloaderConstant.PictureSize pictureSize) {
        // Works out the local source first: the upload path if present, otherwise the cached
        // permanent original for the server file id. If that file exists, the requested size is
        // replaced by ORGINAL. Only for the current page does it then update mIsLoadOriginal and
        // the load-original button. Finally it picks placeholders, starts the GIF or bitmap load,
        // and installs the long-press menu.
        Drawable placeholderDrawable = null;
        Drawable errorDrawable = null;
        DynamicStateMediaBean picture = mDynamciStatePics.get(position);
        String fileId = picture.getFileUploadPath();
        DownloaderConstant.PictureSize displaySize = pictureSize;
        DownloaderConstant.PictureSize saveSize;
        File cachedFile;
        if (!TextUtils.isEmpty(fileId)) {
            if(fileId.startsWith("file://")){
                fileId = fileId.substring("file://".length());
            }
            cachedFile = new File(fileId);
        } else {
            fileId = picture.getFileId();
            saveSize = DownloaderConstant.PictureSize.ORGINAL;
            cachedFile = PictureDisplayer.getCachedBitmapFile(fileId, "permanent",
                    saveSize, isGif);
        }
        // An existing local or cached file forces ORGINAL. For example, a request for THUM500X500
        // whose original is already cached shows the original and hides the load-original button.
        if (null != cachedFile && cachedFile.exists()) {
            saveSize = DownloaderConstant.PictureSize.ORGINAL;
            displaySize = DownloaderConstant.PictureSize.ORGINAL;
        } else {
            // Marks the thumbnail case. When the requested display size is also the thumbnail,
            // this keeps the load-original button visible below.
            saveSize = DownloaderConstant.PictureSize.THUM500X500;
            PictureDisplayer.getCachedBitmapFile(fileId, "temporary",
                    saveSize, isGif);
        }

        // Neighbouring pages are also loaded by the adapter, so only the visible page may change
        // the shared button and the mIsLoadOriginal flag.
        if (position == mViewPager.getCurrentItem()) {
            mIsLoadOriginal = displaySize == DownloaderConstant.PictureSize.ORGINAL;
            // 正在加载的是原图或者原图已经存在
            if (saveSize == DownloaderConstant.PictureSize.ORGINAL
                    || displaySize == DownloaderConstant.PictureSize.ORGINAL) {
                mLoadOrginal.setVisibility(View.GONE);
                mShowLoadOriginal = false;
            } else {
                mLoadOrginal.setVisibility(View.VISIBLE);
                mShowLoadOriginal = true;
                long size = picture.getFileSize();
                // The button label shows the picture's full size, formatted by CommonUtils.
                String fileSize = CommonUtils.formatFileSize(size);
                mLoadOrginal.setText(getString(
                        R.string.load_original_format, fileSize));
            }
        }
        // 已有图片时作为占位图和失败图，否则使用默认图
        if (null != imageView.getDrawable()) {
            // Reusing the picture already shown means moving from thumbnail to original keeps the
            // thumbnail on screen, both while loading and if loading fails.
            placeholderDrawable = imageView.getDrawable();
            errorDrawable = placeholderDrawable;
        } else {
            placeholderDrawable = mResources
                    .getDrawable(R.drawable.pic_loading_bg);
            errorDrawable = mResources
                    .getDrawable(R.drawable.pic_orig_loading_failure);
        }

        // fileId is now either the stripped local path or the server id; the load callbacks report
        // back to this activity by that URI.
        if (isGif) {
            PictureDisplayer.displayGif(imageView, fileId,
                    "permanent",
                    displaySize, placeholderDrawable, errorDrawable,
                    mLoadGifCallback);
        } else {
            PictureDisplayer.displayBitmap(imageView, fileId,
                    "permanent", displaySize,
                    placeholderDrawable, errorDrawable,
                    mLoadBitmapCallback, null);
        }
        // The listener is replaced on every displayPicture call. It reads the drawable at the
        // moment of the press, and it does not consume the press when nothing is displayed yet.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final Drawable drawable = ((ImageView) v).getDrawable();
                if (drawable == null) {
                    return false;
                }

                // 长按事件
                mMenuList = new ArrayList<>();
                // 保存到手机
                mMenuList.add(new PopMenuItem(R.string.ttf_picture_solid,
                        R.string.save_to_album, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        savePicture();
                    }
                }));
                mLongClickPopUpMenu = new LongClickPopUpMenu(
                        DynamicStatePicShowActivity.this, mMenuList);
                // Dismissing the menu cancels a still-running recognition, so its result cannot
                // add an entry to a menu that is no longer showing.
                mLongClickPopUpMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // pop dismmiss时同步把后台任务终止
                        if (null != mHandleQrCodeFromDrawableRunnable && mHandleQrCodeFromDrawableRunnable.isExisting()) {
                            ThreadPoolManager.cancel(mHandleQrCodeFromDrawableRunnable);
                            mHandleQrCodeFromDrawableRunnable = null;
                        }
                    }
                });
                mLongClickPopUpMenu.show(v);

                // 二维码识别处理
                if (null == mHandleQrCodeFromDrawableRunnable || !mHandleQrCodeFromDrawableRunnable.isExisting()) {
                    mHandleQrCodeFromDrawableRunnable = new HandleQrCodeFromDrawableRunnable(mHandler, drawable);
                    ThreadPoolManager.execute(mHandleQrCodeFromDrawableRunnable);
                }
                return true;
            }
        });

    }

    /**
     * 保存图片
     */
    private void savePicture() {
        int currentItem = mViewPager.getCurrentItem();
        // The upload path, when present, wins over the server file id as the lookup key, and its
        // last name segment becomes the saved file's name.
        String fileId = mDynamciStatePics.get(currentItem).getFileId();
        String fileUploadPath = mDynamciStatePics.get(currentItem).getFileUploadPath();
        if (!TextUtils.isEmpty(fileUploadPath)) {
            fileId = fileUploadPath;
        }
        // The GIF check and the saved name both come from the chosen key. For example, an upload
        // path ending in "a.gif" is treated as a GIF and saved as a.gif. Only an original-size
        // file from scanPicture can be saved; without one the user is asked to wait.
        boolean isGif = FileUtil.isGIF(fileId);
        File sourceFile = PictureDisplayer
                .scanPicture(fileId, DownloaderConstant.PictureSize.ORGINAL,
                        isGif);
        if (sourceFile != null && sourceFile.exists()) {
            String targetFilePath = FileUtil.IMAGE_SAVE_PATH;
            File tagetDirectory = new File(targetFilePath);
            // If the folder cannot be created, saving stops with a toast and nothing is copied.
            if (!tagetDirectory.exists()) {
                // 创建保存文件夹
                if (!tagetDirectory.mkdirs()) {
                    Toast.makeText(this,
                            R.string.file_save_path_create_failed,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            File target = new File(targetFilePath, new File(fileId).getName());
            boolean saveResult = false;
            // The media scan runs only when copyFile returns without throwing. An exception is
            // logged and reported as a failed save.
            try {
                saveResult = FileUtil.copyFile(sourceFile,
                        target);
                FileUtil.scanFileAsync(target);
            } catch (Exception e) {
                LogX.e(TAG, e);
            }
            // The success message names IMAGE_SAVE_DIR, the folder the file was copied into.
            String result = saveResult ? getString(
                    R.string.save_pic_file_ok,
                    FileUtil.IMAGE_SAVE_DIR) : getString(R.string.save_pic_file_fail);
            Toast.makeText(DynamicStatePicShowActivity.this, result,
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(DynamicStatePicShowActivity.this,
                    R.string.please_wait_picture_download, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    // 显示下载提示框
    private void showDialog(final int position, final ImageView currentView,
                            final boolean isGif, final DownloaderConstant.PictureSize size) {
        // The dialog cannot be dismissed by pressing outside it. Choosing "later" does nothing, so
        // the load-original button that the caller hid stays hidden until the page is loaded
        // again.
        CustomDialogFragment dialog = new CustomDialogFragment.TwoButtonsBuilder(this)
                .setMessage(R.string.confirm_file_download_3G)
                .setNegativeButton(R.string.do_it_later, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The page and view are captured when the dialog is built, so confirming
                        // loads that page even if the user has swiped away since.
                        mIsLoadOriginal = true;
                        displayPicture(position, currentView, isGif, size);
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), null);
    }

    @Override
    public void onLoadFailed(String imageUri) {
        // Like the other callbacks, this ignores events whose URI differs from the current page's
        // tag, because neighbouring pages report through the same callbacks. A failure shows Retry
        // and restores load-original according to mShowLoadOriginal.
        ImageView currentView = mPageViews.get(mViewPager.getCurrentItem());
        if (!imageUri.equals((String) currentView.getTag(currentView.getId()))) {
            return;
        }
        mLoadPercent.setVisibility(View.GONE);
        mLoadAgain.setVisibility(View.VISIBLE);
        mLoadCancel.setVisibility(View.GONE);
        if (mShowLoadOriginal) {
            mLoadOrginal.setVisibility(View.VISIBLE);
        } else {
            mLoadOrginal.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoading(String imageUri, long total, long current) {
        ImageView currentView = mPageViews.get(mViewPager.getCurrentItem());
        if (!imageUri.equals((String) currentView.getTag(currentView
                .getId()))) {
            return;
        }
        mLoadOrginal.setVisibility(View.GONE);
        mLoadPercent.setVisibility(View.VISIBLE);
        mLoadCancel.setVisibility(View.VISIBLE);
        // Multiplication happens in long before the division. For example, 3,000,000 of 12,000,000
        // bytes gives 25 and shows "25%".
        int percent = (int) (current * 100 / total);
        mLoadPercent.setText(String.format("%1$d%%", percent));
    }

    @Override
    public void onLoadGifCompleted(String imageUri) {
        // When a GIF finishes, the progress overlay is hidden, saving is offered again, and
        // load-original is restored according to mShowLoadOriginal.
        ImageView currentView = mPageViews.get(mViewPager.getCurrentItem());
        if (!imageUri.equals((String) currentView.getTag(currentView
                .getId()))) {
            return;
        }
        mLoadPercent.setVisibility(View.GONE);
        mLoadCancel.setVisibility(View.GONE);

        mSaveToPhone.setVisibility(View.VISIBLE);
        if (mShowLoadOriginal) {
            mLoadOrginal.setVisibility(View.VISIBLE);
        } else {
            mLoadOrginal.setVisibility(View.GONE);
        }

        // 图片超过硬件加速支持的尺寸时改用软件绘制
        Drawable drawable = currentView.getDrawable();
        if(null == drawable){
            return ;
        }
        // The switch only goes one way: this view is never set back to a hardware layer.
        if (UiUtils.exceedHardwareAccelerationSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight())) {
            currentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    @Override
    public void onPreLoad(String imageUri) {
        // Clears any old percent text and offers cancel; saving is hidden until a completion
        // callback shows it again.
        ImageView currentView = mPageViews.get(mViewPager.getCurrentItem());
        if (!imageUri.equals((String) currentView.getTag(currentView
                .getId()))) {
            return;
        }
        mLoadPercent.setText("");
        mLoadCancel.setVisibility(View.VISIBLE);
        mSaveToPhone.setVisibility(View.GONE);
    }

    @Override
    public void onLoadBitmapCompleted(String imgPath) {
        // The bitmap counterpart of onLoadGifCompleted, with the same overlay updates and the same
        // software-layer fallback.
        ImageView currentView = mPageViews.get(mViewPager.getCurrentItem());
        if (!imgPath.equals((String) currentView.getTag(currentView
                .getId()))) {
            return;
        }
        mLoadPercent.setVisibility(View.GONE);

        mLoadCancel.setVisibility(View.GONE);
        mSaveToPhone.setVisibility(View.VISIBLE);
        if (mShowLoadOriginal) {
            mLoadOrginal.setVisibility(View.VISIBLE);
        } else {
            mLoadOrginal.setVisibility(View.GONE);
        }

        // 图片超过硬件加速支持的尺寸时改用软件绘制
        Drawable drawable = currentView.getDrawable();
        if(null == drawable){
            return ;
        }
        if (UiUtils.exceedHardwareAccelerationSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight())) {
            currentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    @Override
    public void onLoadStarted(String filePath) {
        // The load-original button stays hidden while a matching load is running.
        ImageView currentView = mPageViews.get(mViewPager.getCurrentItem());
        if (!filePath.equals((String) currentView.getTag(currentView
                .getId()))) {
            return;
        }
        mLoadOrginal.setVisibility(View.GONE);
    }

    /**
     * Pager adapter holding one image view per picture.
     */
    public class SamplePagerAdapter extends PagerAdapter {

        /**
         * Never zero here, because onCreate sets the adapter only after confirming the list is not
         * empty.
         */
        @Override
        public int getCount() {
            return mDynamciStatePics.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            DynamicStateMediaBean picture = mDynamciStatePics.get(position);
            // The GIF check looks only at the server file id, while savePicture prefers the upload
            // path. A tap on either view type closes the viewer.
            boolean isGif = FileUtil.isGIF(picture.getFileId());
            Context context = container.getContext();
            ImageView imageView;
            if (isGif) {
                imageView = new GifImageView(context);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

            } else {
                PhotoView photoView = new PhotoView(context);
                photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                    @Override
                    public void onViewTap(View arg0, float arg1, float arg2) {
                        finish();
                    }
                });
                imageView = photoView;
            }
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The view is registered before displayPicture runs, so that button handlers and load
            // callbacks can find it by position; destroyItem removes it again.
            mPageViews.put(position, imageView);
            container.addView(imageView);
            // A picture of exactly 204800 bytes is not greater than the limit, so it loads as
            // original.
            if (picture.getFileSize() > 204800L
                    && !isGif) {
                // 大于200KB的非gif图先加载模糊图
                displayPicture(position, imageView, isGif,
                        DownloaderConstant.PictureSize.THUM500X500);
            }
            else {
                displayPicture(position, imageView, isGif,
                        DownloaderConstant.PictureSize.ORGINAL);
            }
            return imageView;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the ImageView that instantiateItem returned.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes both the view and its mPageViews entry, so later lookups for that position
            // return null until the page is instantiated again.
            View view = (View) object;
            if (null != view) {
                container.removeView(view);
                mPageViews.remove(position);
            }
        }
    }
}

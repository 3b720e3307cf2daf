/*
 * Full-screen pager over the pictures of one dynamic state, with per-page download progress,
 * cancel, retry, load-original and save-to-gallery controls. The picture list comes from a
 * parcelled item in the launching intent, or else is looked up by state id. The pager adapter
 * builds a GIF view or a PhotoView for each page, records it in mPageViews by position and calls
 * displayPicture. displayPicture shows a cached original or asks DownloadManager to load one size
 * with this activity as the event callback. The callback methods change the shared progress bar
 * and buttons only when the reported uri matches the tag on the current page's view, so events for
 * off-screen pages do not disturb the controls.
 */
package com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.model.DynamicStateMediaBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.utils.DynamicStateUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.downloader.DownloadManager.PictureSize;
import com.mivaro.snmessenger.downloader.LoadBitmapCallback;
import com.mivaro.snmessenger.downloader.LoadGifCallback;
import com.mivaro.snmessenger.downloader.UiLoadEventCallback;
import com.mivaro.snmessenger.tools.CustomDialog;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class DynamicStatePicShowAcitivity extends SNBaseActivity implements
        UiLoadEventCallback {

    protected final String TAG = "DynamicStatePicShowAcitivity";
    /**
     * Size threshold in bytes: 500 * 1024 = 512000. Non-GIF pictures larger than this load the
     * 800x600 thumbnail first; smaller ones and every GIF load the original directly.
     */
    private static final long sMinOrginalSize = 500 * 1024;
    private ViewPagerCompat mViewPager;
    private TextView mTitle;
    private List<DynamicStateMediaBean> mDynamciStatePics;
    private ProgressBar mDownloadProgress;
    private TextView mLoadSize;
    private Button mLoadAgain;
    private Button mLoadCancel;
    private Button mLoadOrginal;

    /**
     * Set to true only by the load-original button and never reset here. After one tap, every
     * later retry on any page asks for the original size.
     */
    private boolean mIsLoadOrginal = false;

    private Resources mResources;
    private Dialog mDialog;
    private DynamicStateBx mDynamicStateItem;

    /**
     * Views of instantiated pages keyed by pager position. Every button handler, page-change
     * handler and load callback reads the current page's view from here; a position whose page was
     * never built yields null.
     */
    private final SparseArray<ImageView> mPageViews = new SparseArray<>();

    /**
     * Each callback instance wraps this activity. The instance passed to displayGif/displayBitmap
     * must also be passed to cancelLoadPicture, so the GIF and bitmap instances are kept as
     * fields.
     */
    private LoadGifCallback<View> mLoadGifCallback = new LoadGifCallback<View>(
            this);
    private LoadBitmapCallback<View> mLoadBitmapCallback = new LoadBitmapCallback<View>(
            this);
    /**
     * Both formats build "current/total" text; with index 0 and 5 pictures the title reads "1/5".
     */
    private static final String sCurrentItemTextFormat = "%s/%s";
    private static final String sDownloadTextFormat = "%s/%s";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoplay);
        mResources = getResources();
        mTitle = (TextView) findViewById(R.id.title);
        Intent mintent = getIntent();
        // A missing id extra falls back to 0; it is only used when no parcelled item is present.
        long stateId = mintent.getLongExtra(
                "com.mivaro.snmessenger.intent.extra.DYNAMIC_STATE_ID", 0);
        boolean isTopic = mintent.getBooleanExtra("com.mivaro.snmessenger.intent.extra.IS_TOPIC",
                false);
        mDynamicStateItem = mintent
                .getParcelableExtra("com.mivaro.snmessenger.intent.extra.DYNAMIC_STATE_ITEM");
        // A parcelled item takes priority, and its picture list is used as is; otherwise the
        // pictures are read by state id.
        if (mDynamicStateItem != null) {
            mDynamciStatePics = mDynamicStateItem.getPictures();
        } else {
            mDynamciStatePics = DynamicStateUtils.getDynamicStatePictures(stateId);
        }

        // All UI wiring happens only when there is at least one picture. With none, the else
        // branch closes the screen and shows a failure toast.
        if (mDynamciStatePics != null && !mDynamciStatePics.isEmpty()) {
            LogX.d(TAG, mDynamciStatePics.size() + "");
            int index = mintent.getIntExtra("com.mivaro.snmessenger.intent.extra.POSITION", 0);
            mViewPager = (HackyViewPager) findViewById(R.id.hackyview);
            mDownloadProgress = (ProgressBar) findViewById(R.id.download_pb);
            mLoadSize = (TextView) findViewById(R.id.download_size);
            mLoadAgain = (Button) findViewById(R.id.download_again);
            mLoadOrginal = (Button) findViewById(R.id.download_orginal);
            mLoadOrginal.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    LogX.w(TAG, "LoadOrginal start.");
                    // The flag is raised before the check below, so it stays set even when the
                    // current view is missing.
                    mIsLoadOrginal = true;
                    int position = mViewPager.getCurrentItem();
                    ImageView targetView = mPageViews.get(position);
                    if (targetView == null) {
                        LogX.w(TAG, "LoadOrginal failed, current view is null.");
                    } else {
                        boolean isGif = targetView instanceof GifImageView;
                        // The requested size becomes ORGINAL; displayPicture still shows a cached
                        // original at once if one exists.
                        displayPicture(position, targetView, isGif,
                                PictureSize.ORGINAL);
                        // Lets a GIF keep its aspect ratio when its bounds change to the full-size
                        // frame.
                        if (isGif) {
                            targetView.setAdjustViewBounds(true);
                        }
                        LogX.w(TAG, "LoadOrginal end.");
                    }
                }
            });
            mLoadCancel = (Button) findViewById(R.id.cancle_download);
            mLoadCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogX.w(TAG, "LoadCancel start.");
                    // The cancel button is hidden first, whatever the outcome, so a second tap
                    // cannot repeat the request.
                    mLoadCancel.setVisibility(View.GONE);
                    ImageView targetView = mPageViews.get(mViewPager
                            .getCurrentItem());
                    if (targetView == null) {
                        LogX.w(TAG, "LoadCancel failed, current view is null.");
                    } else {
                        boolean isGif = targetView instanceof GifImageView;
                        // The callback argument must be the same instance that started the load,
                        // chosen by the view type built in instantiateItem.
                        boolean canceled = DownloadManager.cancelLoadPicture(
                                targetView,
                                isGif ? mLoadGifCallback
                                        : mLoadBitmapCallback);
                        LogX.d(TAG,
                                "cancelLoadPicture:"
                                        + (String) targetView.getTag(targetView
                                                .getId()) + " cencel:"
                                        + canceled);
                        // Retry is offered only when something was actually cancelled. The
                        // progress widgets and load-original button are hidden in either case.
                        if (canceled) {
                            mLoadAgain.setVisibility(View.VISIBLE);
                        }
                        mLoadSize.setVisibility(View.GONE);
                        mDownloadProgress.setVisibility(View.GONE);
                        mLoadOrginal.setVisibility(View.GONE);
                        LogX.w(TAG, "LoadCancel end.");
                    }
                }
            });
            mLoadAgain.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    LogX.w(TAG, "LoadAgain start.");
                    mLoadAgain.setVisibility(View.GONE);
                    int position = mViewPager.getCurrentItem();
                    ImageView targetView = mPageViews.get(position);
                    if (targetView == null) {
                        LogX.w(TAG, "LoadAgain failed, current view is null.");
                    } else {
                        boolean isGif = targetView instanceof GifImageView;
                        long picSize = mDynamciStatePics.get(position)
                                .getFileSize();
                        // Same size rule as first display, except that a prior load-original
                        // request forces the original. Example: a 614400-byte JPEG loads 800x600
                        // unless mIsLoadOrginal is true.
                        if (mIsLoadOrginal
                                || picSize <= sMinOrginalSize
                                || isGif) {
                            displayPicture(position, targetView, isGif,
                                    PictureSize.ORGINAL);
                        } else {
                            displayPicture(position, targetView, isGif,
                                    PictureSize.THUM800X600);
                        }
                        LogX.w(TAG, "LoadAgain end.");
                    }
                }
            });
            // The bottom dialog offers save and cancel. It is opened by long press or the menu
            // key.
            View contentView = getLayoutInflater().inflate(
                    R.layout.dialog_photo, null);
            Button save = (Button) contentView.findViewById(R.id.save);
            Button cancel = (Button) contentView.findViewById(R.id.cancel);
            mDialog = CustomDialog.setDialogWindow(this, contentView,
                    Gravity.BOTTOM);
            // The adapter must be set before setCurrentItem; otherwise there would be no pages to
            // move to.
            mViewPager.setAdapter(new SamplePagerAdapter());
            mViewPager.setCurrentItem(index);
            IconText dynamicStateBack = (IconText) findViewById(R.id.dynamic_state_back);
            IconText dynamicStateExtendsive = (IconText) findViewById(R.id.dynamic_state_extendsive);
            // The title is shown 1-based; an index extra of 2 shows "3/N".
            mTitle.setText(String.format(sCurrentItemTextFormat, (index + 1) + "",
                    mDynamciStatePics.size()));

            save.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    savePicture();
                }
            });
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            });
            dynamicStateBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dynamicStateExtendsive.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    savePicture();
                }
            });
            // Returning false leaves the long press unconsumed, so other handling may still run.
            mViewPager.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mDialog.show();
                    return false;
                }
            });
            mViewPager
                    .setOnPageChangeListener(new ViewPagerCompat.OnPageChangeListener() {
                        // On each page change, every load control is hidden first, then the new
                        // page's view is reloaded with the same size rule as instantiateItem. The
                        // load events from that request then show the controls again.
                        public void onPageSelected(int currentPosition) {
                            DynamicStateMediaBean dynamicStatePic = mDynamciStatePics
                                    .get(currentPosition);
                            mTitle.setText(String.format(sDownloadTextFormat,
                                    (currentPosition + 1) + "",
                                    mDynamciStatePics.size()));
                            mDownloadProgress.setVisibility(View.GONE);
                            mLoadSize.setVisibility(View.GONE);
                            mLoadAgain.setVisibility(View.GONE);
                            mLoadCancel.setVisibility(View.GONE);
                            mLoadOrginal.setVisibility(View.GONE);
                            long picSize = dynamicStatePic.getFileSize();
                            ImageView targetView = mPageViews
                                    .get(currentPosition);
                            // A page whose view has not been instantiated yet gets no request
                            // here; instantiateItem starts its load when it is built.
                            if (targetView != null) {
                                boolean isGif = targetView instanceof GifImageView;
                                if (picSize > sMinOrginalSize
                                        && !isGif) {
                                    displayPicture(currentPosition, targetView,
                                            isGif, PictureSize.THUM800X600);
                                } else {
                                    displayPicture(currentPosition, targetView,
                                            isGif, PictureSize.ORGINAL);
                                }
                            }
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset,
                                int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
            setStatusBarTintResource(R.color.transparent);
        } else {
            // finish() does not end this method, so the log line and toast below still run.
            finish();
            LogX.w(TAG,"getPhotos is null. stateId=" + stateId + " isTopic=" + isTopic);
            Toast.makeText(this, R.string.get_dynamic_state_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the cached original if present; otherwise starts loading the
     * requested size, using a cached thumbnail as placeholder when available.
     */
    private void displayPicture(int position, ImageView targetView,
            boolean isGif, PictureSize pictureSize) {
        // Hidden up front; it is shown again only at the end, when a smaller-than-original size is
        // being loaded for the current page.
        mLoadOrginal.setVisibility(View.GONE);
        DynamicStateMediaBean dynamicStatePic = mDynamciStatePics.get(position);
        String remotePath = dynamicStatePic.getFileUploadPath();
        // A non-empty upload path that still exists as a local file is used as the picture key.
        // Otherwise the file id is used, so the same picture can be keyed differently on different
        // devices.
        if (TextUtils.isEmpty(remotePath)
                || (!new File(remotePath).exists())) {
            remotePath = dynamicStatePic.getFileId();
        }
        // Checks the "permanent" cache for the full-size file first. When found, it is decoded and
        // shown directly, with no download, no callbacks and no load-original button.
        File bitmapFile = DownloadManager.getCachedBitmapFile(remotePath,
                "permanent", PictureSize.ORGINAL,
                isGif);
        Drawable cachedDrawable = null;
        if (bitmapFile != null && bitmapFile.exists()) {
            try {
                if (isGif) {
                    cachedDrawable = new GifDrawable(bitmapFile);
                } else {
                    cachedDrawable = new BitmapDrawable(mResources,
                            bitmapFile.getAbsolutePath());
                }
            } catch (IOException e) {
                LogX.w(TAG, "GifDrawable error:" + e.toString());
                // On a decode failure the view keeps whatever it showed before, and no download is
                // started.
                return;
            }
            targetView.setImageDrawable(cachedDrawable);
        } else {
            // When there is no cached original, a cached 256x256 thumbnail, if any, serves as both
            // the loading and the failure image. Without one, the two stock drawables are used.
            bitmapFile = DownloadManager.getCachedBitmapFile(remotePath,
                    "permanent",
                    DownloadManager.PictureSize.THUM256X256, isGif);
            if (bitmapFile != null && bitmapFile.exists()) {
                // The thumbnail is always decoded as a bitmap, even for GIF pages.
                cachedDrawable = new BitmapDrawable(mResources,
                        bitmapFile.getAbsolutePath());
            }
            Drawable defaultPressToWatchPicture = null;
            Drawable originalPressToWatchFailedPicture = null;
            if (cachedDrawable == null) {
                defaultPressToWatchPicture = mResources
                        .getDrawable(R.drawable.pic_loading_bg);
                originalPressToWatchFailedPicture = mResources
                        .getDrawable(R.drawable.pic_orig_loading_failure);
            } else {
                defaultPressToWatchPicture = cachedDrawable;
                originalPressToWatchFailedPicture = cachedDrawable;
            }
            // The load goes through the GIF or bitmap path with the matching callback instance.
            // Its progress arrives in the UiLoadEventCallback methods below.
            if (isGif) {
                DownloadManager.displayGif(targetView, remotePath,
                        "permanent", pictureSize,
                        defaultPressToWatchPicture,
                        originalPressToWatchFailedPicture,
                        mLoadGifCallback);
            } else {
                DownloadManager.displayBitmap(targetView, remotePath,
                        "permanent", pictureSize,
                        defaultPressToWatchPicture,
                        originalPressToWatchFailedPicture,
                        mLoadBitmapCallback);
            }
            // Only the visible page may show this button. Requests from adjacent pages being
            // instantiated must not toggle it.
            if (position == mViewPager.getCurrentItem()
                    && pictureSize != PictureSize.ORGINAL) {
                mLoadOrginal.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                // The menu key toggles the save dialog and consumes the key; all other keys use
                // the default handling.
                if (!mDialog.isShowing()) {
                    mDialog.show();
                } else {
                    mDialog.dismiss();
                }
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void savePicture() {
        // Saving copies the cached original only. The picture is keyed by file id here, never by
        // upload path, and an original not yet downloaded produces a wait message instead.
        int position = mViewPager.getCurrentItem();
        String remotePath = mDynamciStatePics.get(position).getFileId();
        // GIF status is judged from the file id, the same test the adapter uses to pick the view
        // type.
        boolean isGif = FileUtil.isGIF(remotePath);
        File cacheFile = DownloadManager
                .scanPicture(remotePath,
                        DownloadManager.PictureSize.ORGINAL, isGif);
        if (cacheFile == null || !cacheFile.exists()) {
            Toast.makeText(this, R.string.please_wait_picture_download, Toast.LENGTH_SHORT).show();
        } else {
            boolean copyResult = false;
            String dirPath = FileUtil.IMAGE_SAVE_PATH;
            File saveFile = new File(dirPath);
            // The save directory is created on first use. If it cannot be created, saving stops
            // with a toast before any copy is tried.
            if (!saveFile.exists()) {
                boolean success = saveFile.mkdirs();
                if (!success) {
                    Toast.makeText(
                            this,
                            R.string.file_save_path_create_failed,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The file id is used directly as the file name inside the save directory.
            saveFile = new File(dirPath, remotePath);
            try {
                copyResult = FileUtil.copyFile(cacheFile,
                        saveFile);
                // Requests a media scan of the new file after the copy so it can appear in gallery
                // apps; any exception from copy or scan only leaves copyResult false.
                FileUtil.scanFileAsync(saveFile);

            } catch (Exception e) {
                LogX.e(TAG, e);
            }
            // One toast reports the outcome: success with the fixed folder text, or failure when
            // the copy returned false or threw.
            Toast.makeText(
                    this,
                    copyResult ? getString(
                            R.string.save_pic_file_ok,
                            "douya/pictures")
                            : getString(R.string.save_pic_file_fail),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * One page per picture, each a single ImageView added straight to the container. The page
     * object returned by instantiateItem is the view itself.
     */
    private class SamplePagerAdapter extends PagerAdapter {

        public SamplePagerAdapter() {
        }

        @Override
        public int getCount() {
            return mDynamciStatePics.size();
        }

        @Override
        public int getItemPosition(final Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            ImageView photoView = null;
            DynamicStateMediaBean dynamicStatePic = mDynamciStatePics
                    .get(position);
            String remotePath = dynamicStatePic.getFileId();
            // The view class decides how the rest of the code treats the page: instanceof
            // GifImageView is used later instead of recomputing this test.
            boolean isGif = FileUtil.isGIF(remotePath);
            final Context context = container.getContext();
            if (isGif) {
                photoView = new GifImageView(context);
            } else {
                photoView = new PhotoView(context);
            }
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            photoView.setLayoutParams(layoutParams);
            // A long press on a page toggles the save dialog, which mirrors the menu key.
            photoView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!mDialog.isShowing()) {
                        mDialog.show();
                    } else {
                        mDialog.dismiss();
                    }
                    return false;
                }
            });
            // The view is registered before displayPicture runs, because load callbacks look views
            // up in mPageViews.
            mPageViews.put(position, photoView);
            container.addView(photoView);
            // Example: a 600 KB (614400-byte) PNG exceeds 512000 and gets the 800x600 thumbnail; a
            // 300 KB JPEG or any GIF gets the original.
            if (dynamicStatePic.getFileSize() > sMinOrginalSize
                    && !isGif) {
                displayPicture(position, photoView, isGif,
                        PictureSize.THUM800X600);
            } else {
                displayPicture(position, photoView, isGif,
                        PictureSize.ORGINAL);
            }
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                Object object) {
            // Only detaches the view from the container.
            View v = (View) object;
            if (v != null) {
                container.removeView(v);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the view itself as the page key.
            return view == object;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                Object object) {
            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * Called when load bitmap completed.
     *
     * @param uri
     */
    @Override
    public void onLoadBitmapCompleted(String uri) {
        // Events from any load reach this activity, so the current page's view tag is compared
        // with the uri, and only a match hides the progress widgets.
        ImageView targetView = mPageViews.get(mViewPager.getCurrentItem());
        String key = (String) targetView.getTag(targetView.getId());
        if (uri.equals(key)) {
            mDownloadProgress.setVisibility(View.GONE);
            mLoadSize.setVisibility(View.GONE);
            mLoadCancel.setVisibility(View.GONE);
        }
    }

    /**
     * Called when load GIF completed.
     *
     * @param uri
     */
    @Override
    public void onLoadGifCompleted(String uri) {
        // Same uri check as for bitmaps; a GIF finishing on a non-visible page leaves the controls
        // unchanged.
        ImageView targetView = mPageViews.get(mViewPager.getCurrentItem());
        String key = (String) targetView.getTag(targetView.getId());
        if (uri.equals(key)) {
            mDownloadProgress.setVisibility(View.GONE);
            mLoadSize.setVisibility(View.GONE);
            mLoadCancel.setVisibility(View.GONE);
        }
    }

    /**
     * Called when image loading failed.
     *
     * @param uri
     */
    @Override
    public void onLoadFailed(String uri) {
        ImageView targetView = mPageViews.get(mViewPager.getCurrentItem());
        String key = (String) targetView.getTag(targetView.getId());
        // A failure on the visible page swaps the progress widgets for the retry button; the
        // cancel button is hidden as well.
        if (uri.equals(key)) {
            mDownloadProgress.setVisibility(View.GONE);
            mLoadSize.setVisibility(View.GONE);
            mLoadAgain.setVisibility(View.VISIBLE);
            mLoadCancel.setVisibility(View.GONE);
        }
    }

    /**
     * Called when start to load image.
     *
     * @param uri
     */
    @Override
    public void onPreLoad(String uri) {
        ImageView targetView = mPageViews.get(mViewPager.getCurrentItem());
        String key = (String) targetView.getTag(targetView.getId());
        // Resets the bar to 0 and clears the size text from any earlier load, and offers cancel
        // before any bytes arrive.
        if (uri.equals(key)) {
            mDownloadProgress.setProgress(0);
            mLoadSize.setText("");
            mLoadCancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when the image load has started.
     *
     * @param uri
     */
    @Override
    public void onLoadStarted(String uri) {
        ImageView targetView = mPageViews.get(mViewPager.getCurrentItem());
        String key = (String) targetView.getTag(targetView.getId());
        // Makes the bar and size text visible; onLoading fills them in.
        if (uri.equals(key)) {
            mDownloadProgress.setVisibility(View.VISIBLE);
            mLoadSize.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called with the loading progress.
     *
     * @param uri
     * @param max
     * @param progress
     */
    @Override
    public void onLoading(String uri, long max, long progress) {
        ImageView targetView = mPageViews.get(mViewPager.getCurrentItem());
        String key = (String) targetView.getTag(targetView.getId());
        if (uri.equals(key)) {
            // Visibility is set again on every tick, so controls hidden by a page change come back
            // while the current page is still loading.
            mDownloadProgress.setVisibility(View.VISIBLE);
            mLoadSize.setVisibility(View.VISIBLE);
            mLoadCancel.setVisibility(View.VISIBLE);
            // Integer percent is taken before the cast. Example: progress 256000 of max 1024000
            // gives 25600000 / 1024000 = 25.
            int percent = (int) (progress * 100 / max);
            mDownloadProgress.setProgress(percent);
            String formatedProgress = Formatter.formatFileSize(this, progress);
            String formatedMax = Formatter.formatFileSize(this, max);
            // Byte counts are shown in the device's readable units as "done/total", for example
            // "250 KB/1.00 MB".
            mLoadSize.setText(String.format(sCurrentItemTextFormat, formatedProgress, formatedMax));
        }
    }
}

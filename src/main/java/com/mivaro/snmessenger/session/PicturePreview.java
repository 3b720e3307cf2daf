/*
 * Shows the images and videos passed in by the launching intent in a swipeable full-screen pager,
 * lets the user mark items as selected and choose compressed or original quality, and returns the
 * choice to the caller as an activity result. getIntentInfo must run before init: it fills the
 * pager list, the two selection maps (path to compress flag, and path to Media) and the starting
 * index, and init reads all three. Checkbox, click and page-scroll listeners keep both checkboxes,
 * the send label and the send button's enabled state in step with those maps. When the list comes
 * from the dynamic extra, the selection controls are hidden and a delete button removes items from
 * the pager instead. Send returns MediaSelectItem objects with RESULT_OK, and back returns the
 * current selection with RESULT_OK in dynamic mode or RESULT_CANCELED otherwise.
 */
package com.mivaro.snmessenger.session;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.filemanager.Common;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.FixedSpeedScroller;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.HackyViewPager;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.PhotoView;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.PhotoViewAttacher;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.ViewPagerCompat;
import com.mivaro.snmessenger.picture.browser.Media;
import com.mivaro.snmessenger.picture.browser.MediaSelectItem;
import com.mivaro.snmessenger.picture.browser.Video;
import com.mivaro.snmessenger.session.imageloader.ImageFileUtil;
import com.mivaro.snmessenger.session.videorecord.VideoUtils;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.IMDialog2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Activity that also acts as the click listener for the back, send and delete controls,
 * dispatching on view id in onClick.
 */
public class PicturePreview extends SNBaseActivity implements View.OnClickListener {
    private static final String TAG = PicturePreview.class.getSimpleName();

    private SamplePagerAdapter mAdapter;

    private ViewPagerCompat mViewPager;

    private IconText  mDeletePic;
    private TextView  mSend, mOriginal;
    private CheckBox  mSelection, mOriginalPic;
    /**
     * True while the title bar is hidden; MyTabListener flips it on each tap.
     */
    private boolean   mIsGone;
    /**
     * Item the caller tapped to open the preview; it is only used to find the starting page.
     */
    private Media     mClickMedia;
    private View      mTitleLayout;

    // A dynamic preview picture flag
    private boolean   mIsFromDynamic;
    /**
     * Items shown by the pager; the adapter holds this same list, so removals in dynamic mode
     * appear after notifyDataSetChanged.
     */
    private ArrayList<Media>       mMediaMessages   = new ArrayList<Media>();
    /**
     * Selected paths mapped to their compress flag (true means compressed); its size is the
     * selected count that is checked against mMaxCount.
     */
    private HashMap<String, Boolean> mResultPaths     = new HashMap<String, Boolean>();

    /**
     * Selected paths mapped to their Media, kept under the same keys as mResultPaths; the first
     * Media added for a path is kept.
     */
    private HashMap<String, Media> mResultMedias = new HashMap<String,Media>();
    /**
     * Holds only the tapped item's path; only its key is looked up when finding the start index.
     */
    private HashMap<String, Boolean> mPreviewPaths    = new HashMap<String, Boolean>();
    private Intent mIntent;
    private Bundle mBundle;
    /**
     * Custom scroller installed on the pager to set its page-scroll speed.
     */
    private FixedSpeedScroller       mViewPagerScroller;
    /**
     * Index of the page being shown; the selection, original and delete actions all act on this
     * item.
     */
    private int                      mCurrentPosition;
    /**
     * Cached item count for the "index/total" title; it is refreshed only here at startup and in
     * removeResults.
     */
    private int                      mMediasSize      = 0;
    /**
     * Makes sure the over-limit toast appears at most once per activity instance.
     */
    private boolean                  mIsHasToast;
    /**
     * Maximum number of selectable items, 9 when the extra is absent.
     */
    private int                      mMaxCount;

    private TextView                 mPictureIndex, mPictureName;

    /**
     * Last compress choice; newly selected items copy it, and toggling the original box writes it
     * to every selected entry.
     */
    private Boolean                  mUseCompress     = true;
    private View                     mSelectionLayout, mOriginalLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_picture_preview);
        SnApp.getApplication().addActivity(this);
        // Must come before the size read and init, which use the list, maps and start index it
        // fills.
        getIntentInfo();
        mMediasSize = mMediaMessages.size();
        this.init();
        setStatusBarTintResource(R.color.transparent);

        // Send is enabled while the preselected count is at most mMaxCount; with a limit of 9,
        // nine items leave it white and ten turn it grey and show the toast.
        int size = mResultPaths.size();
        showSelectedPictureCount(size);
        if (size < mMaxCount + 1) {
            mSend.setClickable(true);
            mSend.setTextColor(getResources().getColor(R.color.white));
        }
        else {
            mSend.setClickable(false);
            mSend.setTextColor(getResources().getColor(R.color.mid_gray));
            if (size > mMaxCount && !mIsHasToast) {
                Toast.makeText(SnApp.getAppContext(), R.string.exceed_max_picture, Toast.LENGTH_LONG).show();
                mIsHasToast = true;
            }
        }
    }

    /**
     * Reads three possible sources in priority order: camera results, a picker selection
     * (optionally with a tapped item and a full list), or the dynamic list.
     */
    private void getIntentInfo() {
        mIntent = getIntent();
        mBundle = mIntent.getExtras();
        mMaxCount = mBundle.getInt("com.mivaro.snmessenger.intent.extra.MAX_SELECT_IMAGE_COUNT", 9);

        // Camera items are all preselected as compressed, and the start index stays 0.
        if (mIntent.hasExtra("com.mivaro.snmessenger.intent.extra.CAMERA_PREVIEW_URI")) {
            mMediaMessages = mIntent.getParcelableArrayListExtra("com.mivaro.snmessenger.intent.extra.CAMERA_PREVIEW_URI");
            for (Media media : mMediaMessages) {
                addResults(media, true);
            }
        }
        else if (mBundle.containsKey("com.mivaro.snmessenger.intent.extra.IMAGE_PATH")) {
            // The preselected list first serves as the pager list; the IMAGE_PATH_ALL branches
            // below replace it with the full list.
            mMediaMessages = mBundle.getParcelableArrayList("com.mivaro.snmessenger.intent.extra.IMAGE_PATH");
            // need compress default init
            for (Media media : mMediaMessages) {
                addResults(media, true);
            }

            // Records the tapped path together with whether it is already selected, then uses it
            // to pick the start page.
            if (mBundle.containsKey("com.mivaro.snmessenger.intent.extra.MAGE_PATH_CLICK")) {
                mClickMedia = mBundle.getParcelable("com.mivaro.snmessenger.intent.extra.MAGE_PATH_CLICK");
                if (mResultPaths.containsKey(mClickMedia.getPath())) {
                    mPreviewPaths.put(mClickMedia.getPath(), true);
                }
                else {
                    mPreviewPaths.put(mClickMedia.getPath(), false);
                }
                if (mBundle.containsKey("com.mivaro.snmessenger.intent.extra.IMAGE_PATH_ALL")) {
                    // Pager shows the full list and starts at the first index whose path matches
                    // the tapped item; with no match the index stays 0.
                    mMediaMessages = mBundle.getParcelableArrayList("com.mivaro.snmessenger.intent.extra.IMAGE_PATH_ALL");
                    int size = mMediaMessages.size();
                    for (int i = 0; i < size; i++) {
                        if (mPreviewPaths.containsKey(mMediaMessages.get(i).getPath())) {
                            mCurrentPosition = i;
                            break;
                        }
                    }
                }
            }
            else if (mBundle.containsKey("com.mivaro.snmessenger.intent.extra.IMAGE_PATH_ALL")) {
                // With no tapped item, the pager starts at the first item of the full list that is
                // already selected.
                mMediaMessages = mBundle.getParcelableArrayList("com.mivaro.snmessenger.intent.extra.IMAGE_PATH_ALL");
                int size = mMediaMessages.size();
                for (int i = 0; i < size; i++) {
                    if (mResultPaths.containsKey(mMediaMessages.get(i).getPath())) {
                        mCurrentPosition = i;
                        break;
                    }
                }
            }
        }
        else if (mBundle.containsKey("com.mivaro.snmessenger.intent.extra.DYNAMIC_ALREADY_SELECT_IMAGE_PATH")) {
            // Dynamic mode: every item counts as selected, and the caller supplies the start index
            // (default 0).
            mIsFromDynamic = true;
            mMediaMessages = mBundle.getParcelableArrayList("com.mivaro.snmessenger.intent.extra.DYNAMIC_ALREADY_SELECT_IMAGE_PATH");
            for (Media media : mMediaMessages) {
                addResults(media, true);
            }
            mCurrentPosition = mIntent.getIntExtra("com.mivaro.snmessenger.intent.extra.DYANMIC_CLICK_IMAGE_POSITION", 0);
        }
    }

    /** 向结果集中添加已选项目 */
    private void addResults(Media media, boolean useCompress) {
        // put overwrites the compress flag for a path already present, while the Media entry keeps
        // the first object, so reselecting an item only updates its flag.
        mResultPaths.put(media.getPath(), useCompress);
        if (!mResultMedias.containsKey(media.getPath())) {
            mResultMedias.put(media.getPath(), media);
        }
    }

    /** 向结果集中移除选中项目  */
    private void removeResults(Media imageMedia1) {
        // Both maps lose the path together, and only when both contain it.
        if (mResultPaths.containsKey(imageMedia1.getPath())) {
            if (mResultMedias.containsKey(imageMedia1.getPath())) {
                mResultPaths.remove(imageMedia1.getPath());
                mResultMedias.remove(imageMedia1.getPath());
            }
        }
        // In dynamic mode the item also leaves the pager list; stepping back from the last page
        // keeps the index in range, e.g. three items on index 2 becomes index 1 of two, titled
        // "2/2".
        if (mIsFromDynamic) {
            if ((mCurrentPosition == mMediasSize - 1) && (mCurrentPosition > 0)) {
                //当前显示为最后一张图片
                mCurrentPosition--;
            }
            // Removal relies on Media equality with the object passed in.
            mMediaMessages.remove(imageMedia1);
            mMediasSize = mMediaMessages.size();
            //更新标题图片序列
            mPictureIndex.setText((mCurrentPosition + 1) + "/" + mMediasSize);
        }
    }

    /** 更新发送按钮显示个数 */
    private void showSelectedPictureCount(int count) {
        String sendString = getString(R.string.confirm);
        // The count is appended only in the valid range: with a limit of 9, three selected gives
        // confirm(3), while zero or ten show the bare label.
        if (count > 0 && count < mMaxCount + 1) {
            sendString += "(" + count + ")";
        }
        mSend.setText(sendString);
    }

    private void updateMediaName(int position) {
        if (null != mPictureName) {
            // Name comes from the item at the given pager index, so the position must be inside
            // mMediaMessages.
            Media mediaItem = mMediaMessages.get(position);
            mPictureName.setText(mediaItem.getName());
        }
    }

    private void init() {
        mTitleLayout = findViewById(R.id.titleLayout);

        mPictureIndex = (TextView) mTitleLayout.findViewById(R.id.picture_index);
        mPictureName = (TextView) mTitleLayout.findViewById(R.id.picture_name);
        IconText back = (IconText) mTitleLayout.findViewById(R.id.icon_back);
        back.setOnClickListener(this);

        mSend = (TextView) this.findViewById(R.id.icon_send);
        mSend.setOnClickListener(this);
        mOriginalPic = (CheckBox) this.findViewById(R.id.picture_un_compress);
        mSelection = (CheckBox) this.findViewById(R.id.selection);

        // if current picture is selected, check the selection box
        if (!mResultPaths.isEmpty()) {
            if (mResultPaths.containsKey(mMediaMessages.get(mCurrentPosition).getPath())) {
                mSelection.setChecked(true);
            }
        }
        mSelectionLayout = findViewById(R.id.selectionLayout);

        // 添加删除按钮
        mDeletePic = (IconText) this.findViewById(R.id.picture_delete);
        mDeletePic.setOnClickListener(this);

        mOriginalLayout = findViewById(R.id.originalLayout);
        // Dynamic mode replaces selection, original, send and name with the delete button; the
        // picker mode does the opposite.
        if (mIsFromDynamic) {
            mSelectionLayout.setVisibility(View.GONE);
            mOriginalLayout.setVisibility(View.GONE);
            mSend.setVisibility(View.GONE);
            mPictureName.setVisibility(View.GONE);
            mDeletePic.setVisibility(View.VISIBLE);
        }
        else {
            mSelectionLayout.setVisibility(View.VISIBLE);
            mOriginalLayout.setVisibility(View.VISIBLE);
            mSend.setVisibility(View.VISIBLE);
            mPictureName.setVisibility(View.VISIBLE);
            mDeletePic.setVisibility(View.GONE);
        }

        mOriginal = (TextView) this.findViewById(R.id.original);

        mViewPager = (HackyViewPager) this.findViewById(R.id.hackyview);
        // 设置ViewPager的滚动速度
        mViewPagerScroller = new FixedSpeedScroller(this);
        // Installs the speed-controlled scroller on this pager before the adapter is set.
        mViewPagerScroller.initViewPagerScroll(mViewPager);

        mAdapter = new SamplePagerAdapter(mMediaMessages);
        mViewPager.setAdapter(mAdapter);
        // Start page is set before the page listener is attached, so the title and name for it are
        // set directly on the next lines.
        mViewPager.setCurrentItem(mCurrentPosition);
        updateMediaName(mCurrentPosition);
        mPictureIndex.setText((mCurrentPosition + 1) + "/" + mMediasSize);
        // Per-page sync happens in onPageScrollStateChanged rather than onPageSelected, reading
        // the pager's current item on every scroll state change.
        mViewPager.setOnPageChangeListener(new ViewPagerCompat.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int currentPosition = mViewPager.getCurrentItem();
                mCurrentPosition = currentPosition;
                updateOriginalLayout();
                int i = currentPosition + 1;
                updateMediaName(currentPosition);
                mPictureIndex.setText(i + "/" + mMediasSize);
                if (mResultPaths.containsKey(mMediaMessages.get(currentPosition).getPath())) {
                    mSelection.setChecked(true);
                    // The original box shows the inverse of the stored compress flag; changing
                    // either box here fires MyCheckedListener only when its state actually
                    // changes.
                    mOriginalPic.setChecked(!mResultPaths.get(mMediaMessages.get(currentPosition).getPath()));
                }else{
                    mSelection.setChecked(false);
                    mOriginalPic.setChecked(false);
                }
            }
        });

        // Both layouts share one listener class that dispatches on view id.
        mSelectionLayout.setOnClickListener(new MyClickListener());

        mOriginalLayout.setOnClickListener(new MyClickListener());
        // Sets original-option visibility for the starting item, since the page listener does not
        // run for it.
        updateOriginalLayout();

        // Listeners are attached only after the initial checked states are set, so that setup does
        // not count as user input.
        mOriginalPic.setOnCheckedChangeListener(new MyCheckedListener());
        mSelection.setOnCheckedChangeListener(new MyCheckedListener());
        // Original quality is cleared when the starting item is not selected.
        if (!mSelection.isChecked()) {
            mOriginalPic.setChecked(false);
        }
    }

    private void updateOriginalLayout() {
        // Original quality is offered only for non-video items outside dynamic mode.
        Media currentMedia = mMediaMessages.get(mCurrentPosition);
        if (currentMedia instanceof Video || mIsFromDynamic) {
            mOriginalLayout.setVisibility(View.GONE);
        }
        else {
            mOriginalLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.icon_back:
                // Result is set before finish so the caller receives the current selection.
                backToSelectImage();
                finish();
                break;
            case R.id.icon_send:
                // 把信息传给上一级界面
                long size = 0;
                // 获得预览图集合
                ArrayList<MediaSelectItem> mediaList = new ArrayList<MediaSelectItem>();
                // With nothing selected, send returns just the item on screen, marked compressed;
                // in dynamic mode nothing is added.
                if (mResultPaths.isEmpty()) {
                    if (!mIsFromDynamic) {
                        String path = mMediaMessages.get(mCurrentPosition).getPath();
                        size = mMediaMessages.get(mCurrentPosition).getSize();
                        MediaSelectItem mediaSelectItem;
                        if (mMediaMessages.get(mCurrentPosition) instanceof Video) {
                            Video video = (Video) mMediaMessages.get(mCurrentPosition);
                            // Videos also carry a first-frame image path and their duration;
                            // images pass null and 0.
                            mediaSelectItem = new MediaSelectItem(path, true, "media_video", ImageFileUtil.getFirstFrameImagePath(path), video.getDuration());
                        }
                        else {
                            mediaSelectItem = new MediaSelectItem(path, true, "media_image", null, 0L);
                        }
                        mediaList.add(mediaSelectItem);
                    }
                }
                else {
                    // Sends every selected Media in HashMap iteration order, which need not match
                    // pager order, and sums their sizes.
                    ArrayList<Media> list = new ArrayList<Media>();
                    if (!mResultMedias.isEmpty()) {
                        list.addAll(mResultMedias.values());
                    }
                    mediaList = mdeiaToMediaSelectItem(list);
                    for (Media media : list) {
                        size += media.getSize();
                    }

                }
                Intent retIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("com.mivaro.snmessenger.intent.extra.IMAGE_PATH", mediaList);
                retIntent.putExtras(bundle);
                // A total above 5242880 bytes (5 × 1024 × 1024) without Wi-Fi asks first; e.g.
                // three 2 MB files give 6291456 bytes and show the dialog on mobile data.
                if (size > 5242880L && !Common.isWifiConnected()) {
                    showConfirmSelectionDialog(retIntent);
                }
                else {
                    PicturePreview.this.setResult(Activity.RESULT_OK, retIntent);
                    PicturePreview.this.finish();
                }
                break;
            case R.id.picture_delete:
                showConfirmPicDelete();
                break;
            default:
                break;
        }
    }

    /**
     * Converts Media to MediaSelectItem, reading each compress flag from mResultPaths, so callers
     * pass only selected media.
     */
    private ArrayList<MediaSelectItem> mdeiaToMediaSelectItem(ArrayList<Media> mediaList) {
        ArrayList<MediaSelectItem> mediaSelectList = new ArrayList<MediaSelectItem>();
        MediaSelectItem imageSelectItem;
        for (Media media : mediaList) {
            if (media instanceof Video) {
                Video video = (Video) media;
                imageSelectItem = new MediaSelectItem(media.getPath(), mResultPaths.get(media.getPath()), "media_video", ImageFileUtil.getFirstFrameImagePath(media.getPath()),
                    video.getDuration());
            }
            else {
                imageSelectItem = new MediaSelectItem(media.getPath(), mResultPaths.get(media.getPath()), "media_image", null, 0L);
            }
            mediaSelectList.add(imageSelectItem);
        }

        return mediaSelectList;
    }

    @Override
    public void onBackPressed() {
        // Result is set before super, which finishes the activity.
        backToSelectImage();
        super.onBackPressed();
    }

    /**
     * Returns the current selection: dynamic mode converts it and reports RESULT_OK, the picker
     * returns the raw Media under "preview_back_media" with RESULT_CANCELED.
     */
    private void backToSelectImage() {
        ArrayList<Media> mediaList = new ArrayList<Media>();
        if (!mResultMedias.isEmpty()) {
            mediaList.addAll(mResultMedias.values());
        }
        Bundle bundle = new Bundle();
        if (mIsFromDynamic) {
            bundle.putParcelableArrayList("com.mivaro.snmessenger.intent.extra.IMAGE_PATH", mdeiaToMediaSelectItem(mediaList));
            // The launching intent is reused, so its original extras go back merged with the new
            // bundle.
            mIntent.putExtras(bundle);
            PicturePreview.this.setResult(Activity.RESULT_OK, mIntent);
        }
        else {
            bundle.putParcelableArrayList("preview_back_media", mediaList);
            mIntent.putExtras(bundle);
            PicturePreview.this.setResult(Activity.RESULT_CANCELED, mIntent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SnApp.getApplication().removeActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation changes are only logged; no layout is rebuilt here.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogX.d(TAG, "onConfigurationChanged() ---- horizontal");
        }
        else {
            LogX.d(TAG, "onConfigurationChanged() ---- vertical");
        }

    }

    /**
     * Tap handler that toggles the title bar's visibility, tracked in mIsGone.
     */
    class MyTabListener implements PhotoViewAttacher.OnViewTapListener {

        @Override
        public void onViewTap(View view, float x, float y) {

            if (!mIsGone) {
                mTitleLayout.setVisibility(View.GONE);
                mIsGone = true;
            }
            else {
                mTitleLayout.setVisibility(View.VISIBLE);
                mIsGone = false;
            }
        }

    }

    /**
     * Handles taps on the selection and original layouts and on a page's play button; the
     * bookkeeping happens in MyCheckedListener when a box changes.
     */
    class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.selectionLayout:
                    if (mSelection.isChecked()) {
                        mSelection.setChecked(false);
                    }
                    else {
                        mSelection.setChecked(true);
                        // Selecting re-enables clicks on the original checkbox and its layout.
                        mOriginalPic.setClickable(true);
                        mOriginalLayout.setClickable(true);
                    }
                    break;
                case R.id.originalLayout:
                    // 原图片布局
                    if (mOriginalPic.isChecked()) {
                        mOriginalPic.setChecked(false);
                    }
                    else {
                        // Choosing original quality also selects the current item.
                        mOriginalPic.setChecked(true);
                        // 选中原图默认选中当前图片
                        mSelection.setChecked(true);
                    }
                    LogX.d(TAG, "PicturePreview---OnClickListener---selection---" + mSelection.isChecked());
                    break;
                case R.id.play_video:
                    // Casts the item at the pager's current position to Video and hands its path
                    // to the player.
                    Video video = (Video) mMediaMessages.get(mViewPager.getCurrentItem());
                    VideoUtils.playVideo(PicturePreview.this, video.getPath());
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Keeps the selection maps, compress flags, send button and original-size label in step with
     * the two checkboxes.
     */
    class MyCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            LogX.d(TAG, "PicturePreview---OnCheckedChangeListener---originalPic---" + mOriginalPic.isChecked());
            switch (buttonView.getId()) {

                case R.id.selection:
                    if (isChecked) {
                        Media media = mMediaMessages.get(mViewPager.getCurrentItem());
                        // Newly selected item takes the current compress choice, and the original
                        // box mirrors it.
                        addResults(media, mUseCompress);
                        // Changing the original box re-enters this listener in the
                        // picture_un_compress case when its state changes.
                        mOriginalPic.setChecked(!mUseCompress);
                        // when result paths size exceeds the max select
                        // count the send button will be set unclickable
                        if (mResultPaths.size() > mMaxCount) {
                            mSend.setClickable(false);
                            mSend.setTextColor(PicturePreview.this.getResources().getColor(R.color.mid_gray));
                            if (!mIsHasToast) {
                                Toast.makeText(SnApp.getAppContext(), R.string.exceed_max_picture, Toast.LENGTH_LONG).show();
                                mIsHasToast = true;
                            }
                        }
                        else {

                            mSend.setClickable(true);
                            mSend.setTextColor(PicturePreview.this.getResources().getColor(R.color.white));
                        }
                    }
                    else {
                        // Deselecting removes the item, clears original quality and refreshes the
                        // size label.
                        removeResults(mMediaMessages.get(mViewPager.getCurrentItem()));
                        mOriginalPic.setChecked(false);
                        setSizeOfOriginal(mResultPaths);
                        // when result paths size does not exceed the max
                        // select count the send button will be set clickable
                        if (mResultPaths.size() <= mMaxCount) {
                            mSend.setClickable(true);
                            mSend.setTextColor(PicturePreview.this.getResources().getColor(R.color.white));
                        }
                        else {
                            mSend.setClickable(false);
                            mSend.setTextColor(PicturePreview.this.getResources().getColor(R.color.mid_gray));
                        }
                    }
                    showSelectedPictureCount(mResultPaths.size());
                    break;
                case R.id.picture_un_compress:

                    if (isChecked) {
                        // Checking original switches to uncompressed and forces selection, which
                        // re-enters the selection case if it was unchecked.
                        mUseCompress = false;
                        mSelection.setChecked(true);
                        LogX.d(TAG, "PicturePreview---OnCheckedChangeListener---selection---" + mSelection.isChecked());
                        addResults(mMediaMessages.get(mViewPager.getCurrentItem()), mUseCompress);
                    }
                    else {
                        // Unchecking returns to compressed only for a selected item; if the item
                        // is not selected, nothing else changes.
                        if (mSelection.isChecked()) {
                            mUseCompress = true;
                            addResults(mMediaMessages.get(mViewPager.getCurrentItem()), mUseCompress);
                        }
                        else {
                            return;
                        }
                    }

                    // The choice applies to every selected entry, not just the current one: with
                    // three selected, checking original sets all three flags to false.
                    Iterator<Map.Entry<String, Boolean>> itr = mResultPaths.entrySet().iterator();
                    while (itr.hasNext()) {
                        Map.Entry<String, Boolean> item = itr.next();
                        item.setValue(mUseCompress);
                    }
                    // Refreshes the original label with the total size of the uncompressed
                    // entries.
                    setSizeOfOriginal(mResultPaths);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the file's byte length, or 0 when the file is missing; the long is widened to float.
     */
    private float getSizeOfBitmap(String path) {
        long size = 0;

        File file = new File(path);
        if (file.exists()) {
            size = file.length();
        }

        return size;
    }

    /**
     * Sums the file sizes of entries flagged false, i.e. original quality; compound assignment
     * turns the float back into long.
     */
    private void setSizeOfOriginal(HashMap<String, Boolean> paths) {
        long compressSize = 0;
        Iterator<Map.Entry<String, Boolean>> it = paths.entrySet().iterator();
        while (it.hasNext()) {
            String key = it.next().getKey();

            if (!paths.get(key)) {
                compressSize += getSizeOfBitmap(key);
            }
        }

        // Shows a readable total from Formatter.formatFileSize only when some original file has
        // size, e.g. 1.5 MB plus 2 MB; otherwise the bare label.
        if (compressSize > 0) {
            mOriginal.setText(getString(R.string.original_picture) + "(" + Formatter.formatFileSize(SnApp.getAppContext(), compressSize) + ")");
        }
        else {
            mOriginal.setText(R.string.original_picture);
        }

    }

    /**
     * Builds one page per Media from the list it was given, which is the activity's own list.
     */
    private class SamplePagerAdapter extends PagerAdapter {

        private List<Media> mediaList;

        public SamplePagerAdapter(List<Media> imageList) {
            this.mediaList = imageList;
        }

        @Override
        public int getCount() {
            return mediaList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE forces every page to be rebuilt on notifyDataSetChanged, so deletions
            // show up.
            return POSITION_NONE;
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
            // Page key is the inflated layout itself, matched by identity.
            return view == object;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

        }

        @SuppressLint("NewApi")
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            View layout = inflater.inflate(R.layout.preview_item, null);
            Media media = mediaList.get(position);
            ImageButton playVideo = (ImageButton) layout.findViewById(R.id.play_video);
            // Only video pages show the play button, each with its own click listener.
            if (media instanceof Video) {
                playVideo.setVisibility(View.VISIBLE);
                playVideo.setOnClickListener(new MyClickListener());
            }
            else {
                playVideo.setVisibility(View.GONE);
            }

            PhotoView image = (PhotoView) layout.findViewById(R.id.preview_image);
            Resources resources = SnApp.getAppContext().getResources();
            // Bitmap is requested at the screen's pixel size, with loading and failure
            // placeholders.
            DisplayMetrics dm = resources.getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            DownloadManager.displayNativeBitmap(image,media.getPath(), null, R.drawable.pic_loading_bg, R.drawable.pic_orig_loading_failure, screenWidth, screenHeight);
            // Layout is added to the container and returned as the page's key object.
            container.addView(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return layout;
        }

    }

    /**
     * 显示图片删除弹出框
     */
    private void showConfirmPicDelete() {
        final IMDialog2 dialog = new IMDialog2(this);
        dialog.setTitle(R.string.confirm_del_this_pic);
        dialog.setOnClickListener(new IMDialog2.BaseIMDialogOnClickListener() {
            @Override
            public void onBtnConfirmClick() {
                // On confirm the current page's item is removed; if selections remain the pager
                // refreshes, otherwise the activity returns RESULT_OK with a null list and closes.
                removeResults(mMediaMessages.get(mViewPager.getCurrentItem()));
                // The null check is a guard; the size test decides between refreshing and closing.
                if (mResultPaths != null && mResultPaths.size() > 0) {
                    mAdapter.notifyDataSetChanged();
                }
                else {
                    Intent retIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("com.mivaro.snmessenger.intent.extra.IMAGE_PATH", null);
                    retIntent.putExtras(bundle);
                    PicturePreview.this.setResult(Activity.RESULT_OK, retIntent);
                    PicturePreview.this.finish();
                }
            }
        });
        dialog.show();
    }

    /** 图片大小超过5M 提示弹出框 */
    private void showConfirmSelectionDialog(final Intent intent) {
        final IMDialog2 dialog = new IMDialog2(this);
        dialog.setTitle(R.string.media_send_big_file_tip);
        // Confirming sends the prepared result intent and closes; otherwise the preview stays
        // open.
        dialog.setOnClickListener(new IMDialog2.BaseIMDialogOnClickListener() {
            @Override
            public void onBtnConfirmClick() {
                PicturePreview.this.setResult(Activity.RESULT_OK, intent);
                PicturePreview.this.finish();
            }
        });
        dialog.show();
    }
}

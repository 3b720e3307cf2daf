/*
 * Shows a swipeable full-screen preview of pictures and videos and returns the user's choice of
 * media to the calling screen. The media come either from a camera-preview extra or from a folder
 * list held in MediaListCache, together with an initial selection and a starting page. Selection
 * is kept in a list plus a path-keyed map, which the click listeners, the page-change listener and
 * the bottom-bar refresh methods all read and update. Sending converts the selection on a pool
 * thread, then hands the result to mHandler, which applies size and network checks before
 * finishing with RESULT_OK.
 */
package com.mivaro.snmessenger.picture.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.FixedSpeedScroller;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.HackyViewPager;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.PhotoView;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.ViewPagerCompat;
import com.mivaro.snmessenger.picture.edit.EditPictureActivity;
import com.mivaro.snmessenger.session.videorecord.VideoUtils;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片预览
 */
public class MediaPreviewActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MediaPreviewActivity.class.getSimpleName();
    /**
     * Request code used to launch EditPictureActivity; onActivityResult matches it to forward the
     * edited result.
     */
    private static final int REQUEST_CODE_EDIT_PICTURE = 1088;
    /** Files larger than 200 MB cannot be sent. */
    private static final long MAX_FILE_SIZE = 209715200L;
    private static final int MAX_FILE_SIZE_MB = 200;
    private ViewPagerCompat mViewPager;
    /**
     * Ordered selection; it is what gets sent and returned. It always changes together with
     * mSelectedMediaMap through addSelected and removeSelected.
     */
    private ArrayList<Media> mSelectedMediaList = new ArrayList<Media>();
    /**
     * Same selection keyed by file path, for fast "is this page selected" checks. Two items with
     * the same path count as one.
     */
    private HashMap<String, Media> mSelectedMediaMap = new HashMap<String, Media>();
    /**
     * Every page shown in the pager, in display order; mCurrentPosition indexes into it.
     */
    private final ArrayList<Media> mAllMedia = new ArrayList<Media>();
    private SamplePagerAdapter mAdapter;
    private CheckBox mSelection;
    private int mMaxCount;
    /**
     * Makes the "maximum selected" toast appear at most once for the life of this activity.
     */
    private boolean mIsHasToast;
    private TextView mOriginal;
    private TextView mEditPicture;
    private TextView mSend;
    private TextView mMediaName;
    private TextView mMediaIndex;
    private Intent mIntent;
    private Bundle mBundle;
    private Media mClickedMedia;
    /**
     * Index into mAllMedia of the page in view; it stays 0 when no starting item is found.
     */
    private int mCurrentPosition = 0;
    /**
     * Whether media are sent uncompressed; read from the launch extras and returned on back as
     * well as on send.
     */
    private boolean mSendOriginalMedia = false;
    private CheckBox mOriginalPic;
    private View mSelectionLayout;
    private View mOriginalLayout;
    private ProgressBarDialogFragment mProgressDialog;
    private View mTitleLayout;
    private FixedSpeedScroller mViewPagerScroller;

    /**
     * Receives the converted send entities from the worker started in onClick and runs on the main
     * thread, so it may touch views and finish the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The conversion can finish after the user has left; skip all UI work in that case.
            if (isFinishing()) {
                return;
            }
            // Dismissed before any check so the progress dialog also goes away on the early
            // returns below.
            dismissProgressDialog();
            @SuppressWarnings("unchecked")
            ArrayList<MediaSendEntity> mediaSendEntity = (ArrayList<MediaSendEntity>) msg.obj;
            // With no entities nothing is sent and the user stays on this screen.
            if (mediaSendEntity == null) {
                return;
            }

            long totalSize = 0;
            for (Media item : mSelectedMediaList) {
                totalSize += item.getSize();
                // Any single file over the limit cancels the whole send after a toast; the
                // remaining items are not checked.
                if (item.getSize() > MAX_FILE_SIZE) {
                    Toast.makeText(MediaPreviewActivity.this,
                            getString(R.string.file_exceeds_not_supported_format,
                                    MAX_FILE_SIZE_MB), Toast.LENGTH_LONG)
                            .show();
                    return;
                }
            }

            Intent mediaSendEventIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(EventUtils.EXTRA_MEDIA_SEND_ENTITIES,
                    mediaSendEntity);
            mediaSendEventIntent.putExtras(bundle);
            // 5 * 1024 * 1024 = 5242880 bytes. For example a 6 MB total on mobile data asks for
            // confirmation first, while the same total on Wi-Fi finishes at once.
            if ((totalSize > 5 * 1024 * 1024)
                    && !NetworkUtil.isWifiConnected(SnApp.getAppContext())) {
                showConfirmSelectionDialog(mediaSendEventIntent);
            } else {
                MediaPreviewActivity.this.setResult(RESULT_OK, mediaSendEventIntent);
                MediaPreviewActivity.this.finish();
            }
        }
    };

    @Override
    public int getStatusBarType() {
        return 1004;
    }

    /**
     * One listener shared by the selection row, the original-quality row and each page's video
     * play button; it always acts on the page currently shown.
     */
    public class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final Media item = mAllMedia.get(mCurrentPosition);
            switch (v.getId()) {
                case R.id.selectionLayout: {
                    if (!mSelection.isChecked()) {
                        // Example: with mMaxCount 9 and 9 already selected, checking a tenth page
                        // is refused and the checkbox stays clear.
                        if (mSelectedMediaList.size() >= mMaxCount) {
                            if (!mIsHasToast) {
                                Toast.makeText(
                                        SnApp.getAppContext(),
                                        getString(R.string.max_select_picture, mMaxCount),
                                        Toast.LENGTH_SHORT).show();
                                mIsHasToast = true;
                            }
                            return;
                        } else {
                            mSelection.setChecked(true);
                            addSelected(item);
                            mSend.setClickable(true);
                            mSend.setSelected(true);

                        }
                    } else {
                        mSelection.setChecked(false);
                        removeSelected(item);
                        // Re-enables the send button after unchecking, so an initial over-limit
                        // selection that disabled it becomes sendable again.
                        if (mSelectedMediaList.size() <= mMaxCount) {
                            mSend.setClickable(true);
                            mSend.setSelected(true);
                        } else {
                            mSend.setClickable(false);
                            mSend.setSelected(false);
                        }
                    }
                    // Selection count changes can hide or show the edit button, the send label and
                    // the original-size total, so all three are refreshed.
                    updateEditPicture();
                    showSelectedPictureCount();
                    setSizeOfOriginal();
                    break;
                }

                case R.id.originalLayout: {
                    if (!mOriginalPic.isChecked()) {
                        mOriginalPic.setChecked(true);
                        mSendOriginalMedia = true;
                        // Choosing original quality with nothing selected selects the current
                        // page, so the size shown is never empty for that reason.
                        if (mSelectedMediaList.isEmpty()) {
                            addSelected(item);
                            mSelection.setChecked(true);
                            updateEditPicture();
                        }
                    } else {
                        mOriginalPic.setChecked(false);
                        mSendOriginalMedia = false;
                    }
                    setSizeOfOriginal();
                    break;
                }

                case R.id.play_video:
                    // The play button is only made visible for Video items in instantiateItem, so
                    // this cast matches the page type there.
                    final Video video = (Video) item;
                    VideoUtils.playVideo(MediaPreviewActivity.this, video.getPath());
                // Falls through to default, which only breaks.
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_preview);
        // initData fails when the camera list or the cached folder list is missing or empty; the
        // screen then closes without a result.
        if (!initData()) {
            Toast.makeText(this, R.string.picture_preview_fail, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        final int length = mSelectedMediaList.size();
        // The map field starts empty, so it is rebuilt from the selection that initData loaded.
        mSelectedMediaMap = listToMap(mSelectedMediaList);
        initView();
        showSelectedPictureCount();
        // Equivalent to length <= mMaxCount. Example with mMaxCount 9: 9 selected enables send; 10
        // disables it and shows the limit toast once.
        if (length < mMaxCount + 1) {
            mSend.setClickable(true);
            mSend.setSelected(true);

        } else {
            mSend.setClickable(false);
            mSend.setSelected(false);
            if (length > mMaxCount && !mIsHasToast) {
                Toast.makeText(SnApp.getAppContext(), getString(R.string.max_select_picture, mMaxCount), Toast.LENGTH_LONG).show();
                mIsHasToast = true;
            }
        }
    }

    /**
     * Indexes media by path; a later item with the same path replaces the earlier one. A null list
     * gives an empty map.
     */
    private HashMap<String, Media> listToMap(List<Media> list) {
        HashMap<String, Media> map = new HashMap<String, Media>();
        if (list == null) {
            return map;
        }
        for (Media item : list) {
            map.put(item.getPath(), item);
        }
        return map;
    }

    /**
     * Reads launch extras into the fields above and picks the starting page. Returns false only
     * when there is nothing to show from the chosen source.
     */
    private boolean initData() {
        mIntent = getIntent();
        mBundle = mIntent.getExtras();
        // Defaults to 9 when the caller gives no limit.
        mMaxCount = mBundle.getInt(
                EventUtils.EXTRA_MAX_SELECT_IMAGE_COUNT, 9);

        mSendOriginalMedia = mBundle.getBoolean(EventUtils.EXTRA_SEND_ORIGINAL_MEDIA);

        // Camera preview takes precedence: the pager then shows exactly the passed items, all of
        // which start selected.
        if (mIntent.hasExtra(EventUtils.EXTRA_CAMERA_PREVIEW_URI)) {
            mSelectedMediaList = mIntent.getParcelableArrayListExtra(EventUtils.EXTRA_CAMERA_PREVIEW_URI);
            if (mSelectedMediaList == null || mSelectedMediaList.isEmpty()) {
                return false;
            }
            mAllMedia.addAll(mSelectedMediaList);
        } else {
            if (mBundle.containsKey(EventUtils.EXTRA_SELECTED_MEDIAS)) {
                mSelectedMediaList = mBundle
                        .getParcelableArrayList(EventUtils.EXTRA_SELECTED_MEDIAS);
                // The folder's full media list is taken from a shared cache, not from the intent,
                // so the caller must fill MediaListCache for this folder first.
                String folder = mBundle.getString("MEDIA_FOLDER_NAME");
                ArrayList<Media> mediaList = MediaListCache.getInstance().getMediaList(folder);
                if (mediaList != null && !mediaList.isEmpty()) {
                    mAllMedia.addAll(mediaList);
                } else {
                    return false;
                }
                // A clicked item opens the pager on that item. The match is by path, and when no
                // path matches the pager opens on page 0.
                if (mBundle.containsKey(EventUtils.EXTRA_CLICKED_MEDIA)) {
                    mClickedMedia = mBundle.getParcelable(EventUtils.EXTRA_CLICKED_MEDIA);
                    final int size = mAllMedia.size();
                    for (int i = 0; i < size; i++) {
                        if (TextUtils.equals(mClickedMedia.getPath(), mAllMedia.get(i).getPath())) {
                            mCurrentPosition = i;
                            break;
                        }
                    }
                } else {
                    // Without a clicked item the pager opens on the first selected item. With no
                    // selection it opens on page 0.
                    if (mSelectedMediaList.isEmpty()) {
                        return true;
                    }
                    final int size = mAllMedia.size();
                    for (int i = 0; i < size; i++) {
                        if (TextUtils.equals(mSelectedMediaList.get(0).getPath(),
                                mAllMedia.get(i).getPath())) {
                            mCurrentPosition = i;
                            break;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Binds views and listeners. It depends on initData having filled mAllMedia and
     * mCurrentPosition, and on mSelectedMediaMap being rebuilt first.
     */
    private void initView() {
        mTitleLayout = findViewById(R.id.titleLayout);
        mMediaIndex = (TextView) mTitleLayout.findViewById(R.id.media_index);
        mMediaName = (TextView) mTitleLayout.findViewById(R.id.media_name);
        ((IconText) mTitleLayout.findViewById(R.id.icon_back)).setOnClickListener(this);
        mSend = (TextView) findViewById(R.id.icon_send);
        mSend.setOnClickListener(this);

        mOriginalPic = (CheckBox) findViewById(R.id.picture_un_compress);
        mSelection = (CheckBox) findViewById(R.id.selection);
        if (mSelectedMediaMap.containsKey(mAllMedia.get(mCurrentPosition).getPath())) {
            mSelection.setChecked(true);
        }

        mEditPicture = (TextView) findViewById(R.id.edit_picture);
        mEditPicture.setOnClickListener(this);
        mSelectionLayout = findViewById(R.id.selectionLayout);
        mOriginalLayout = findViewById(R.id.originalLayout);
        mSelectionLayout.setVisibility(View.VISIBLE);
        mOriginalLayout.setVisibility(View.VISIBLE);
        mSend.setVisibility(View.VISIBLE);
        mMediaName.setVisibility(View.VISIBLE);

        mOriginal = (TextView) findViewById(R.id.original);
        mViewPager = (HackyViewPager) findViewById(R.id.hackyview);

        // Installs a custom scroller on the pager before the adapter is set.
        mViewPagerScroller = new FixedSpeedScroller(this);
        mViewPagerScroller.initViewPagerScroll(mViewPager);

        mAdapter = new SamplePagerAdapter(mAllMedia);
        mViewPager.setAdapter(mAdapter);
        // Jump to the starting page before the title and edit button are drawn, so they describe
        // that page.
        mViewPager.setCurrentItem(mCurrentPosition);
        updateMediaTitle();
        updateEditPicture();
        mViewPager.setOnPageChangeListener(new ViewPagerCompat.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reads the pager's own current item and stores it as the shared position used by
                // every later click.
                final int currentItem = mViewPager.getCurrentItem();
                mCurrentPosition = currentItem;
                updateOriginalLayout();
                updateMediaTitle();
                updateEditPicture();
                // The checkbox is per page, so it is re-synced from the map each time the page
                // changes.
                if (mSelectedMediaMap.containsKey(mAllMedia.get(currentItem).getPath())) {
                    mSelection.setChecked(true);
                } else {
                    mSelection.setChecked(false);
                }
            }
        });

        mSelectionLayout.setOnClickListener(new MyClickListener());
        mOriginalLayout.setOnClickListener(new MyClickListener());
        updateOriginalLayout();
    }

    /**
     * Removes by the stored instance found under the path, so the list entry goes even if item is
     * another object with the same path.
     */
    private void removeSelected(Media item) {
        if (mSelectedMediaMap.containsKey(item.getPath())) {
            mSelectedMediaList.remove(mSelectedMediaMap.get(item.getPath()));
            mSelectedMediaMap.remove(item.getPath());
        }
    }

    /**
     * Ignores an item whose path is already selected, keeping the list free of duplicate paths.
     */
    private void addSelected(Media item) {
        if (!mSelectedMediaMap.containsKey(item.getPath())) {
            mSelectedMediaList.add(item);
            mSelectedMediaMap.put(item.getPath(), item);
        }
    }

    /**
     * Editing applies to a single still picture. It is hidden when more than one item is selected,
     * or when the current page is a video or a GIF.
     */
    private void updateEditPicture() {
        if (mSelectedMediaMap.size() > 1) {
            mEditPicture.setVisibility(View.INVISIBLE);
        } else {
            Media item = mAllMedia.get(mCurrentPosition);
            if (item instanceof Video || FileUtil.isGIF(item.getName())) {
                mEditPicture.setVisibility(View.INVISIBLE);
            } else {
                mEditPicture.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sums the sizes of the selected items. The total appears in the label only while original
     * quality is on and the sum is positive.
     */
    private void setSizeOfOriginal() {
        long originalSize = 0;
        for (Media item : mSelectedMediaList) {
            originalSize += item.getSize();
        }
        if (mSendOriginalMedia && originalSize > 0) {
            mOriginal.setText(String.format(getString(R.string.original_picture_format),
                    CommonUtils.formatFileSize(originalSize)));
        } else {
            mOriginal.setText(R.string.original_picture);
        }
    }

    /**
     * Confirmation for a large send off Wi-Fi. Cancel closes only the dialog and leaves the
     * selection in place; OK returns the prepared intent.
     */
    private void showConfirmSelectionDialog(final Intent mediaSendEventIntent) {
        new CustomDialogFragment.TwoButtonsBuilder(this)
                .setTitle(R.string.media_send_big_file_tip)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MediaPreviewActivity.this.setResult(RESULT_OK, mediaSendEventIntent);
                        MediaPreviewActivity.this.finish();
                    }
                }).create().show(getFragmentManager(), null);
    }

    /**
     * Originals apply only to pictures, so the row is hidden on video pages. The checkbox is
     * re-synced to the shared flag on each page change.
     */
    private void updateOriginalLayout() {
        if (mAllMedia.isEmpty()) {
            return;
        }
        Media item = mAllMedia.get(mCurrentPosition);
        if (item instanceof Video) {
            mOriginalLayout.setVisibility(View.INVISIBLE);
        } else {
            mOriginalLayout.setVisibility(View.VISIBLE);
        }
        mOriginalPic.setChecked(mSendOriginalMedia);
        setSizeOfOriginal();
    }

    /**
     * Example with mMaxCount 9: 3 selected shows the count format filled with 3, while 0 or 10
     * selected shows the plain OK text.
     */
    private void showSelectedPictureCount() {
        int size = mSelectedMediaList.size();
        String mSendText = getString(R.string.confirm_format);
        if (size > 0 && size < mMaxCount + 1) {
            mSendText = String.format(mSendText, size);
        } else {
            mSendText = getString(R.string.ok);
        }
        mSend.setText(mSendText);
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void updateMediaTitle() {
        // Guards against use before initView has bound the title views.
        if (mMediaName == null || mMediaIndex == null) {
            return;
        }
        Media item = mAllMedia.get(mCurrentPosition);
        mMediaName.setText(item.getName());
        // Shows a 1-based index, e.g. position 0 of 12 items reads "1/12".
        mMediaIndex.setText((mCurrentPosition + 1) + "/" + mAllMedia.size());
    }

    private void showProgressDialog() {
        // Keeps at most one dialog instance; it is cleared again in dismissProgressDialog.
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(R.string.please_wait);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful edit is passed straight back to the caller in place of this preview's own
        // result. Other outcomes keep the preview open.
        if (requestCode == REQUEST_CODE_EDIT_PICTURE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * Pager adapter whose pages are views inflated from preview_item; each page object returned is
     * the view itself.
     */
    public class SamplePagerAdapter extends PagerAdapter {
        private List<Media> mediaList;

        public SamplePagerAdapter(List<Media> mediaList) {
            this.mediaList = mediaList;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            if (view != null) {
                container.removeView(view);
            }
        }

        @Override
        public int getCount() {
            return mediaList.size();
        }

        @Override
        @SuppressLint("NewApi")
        public View instantiateItem(final ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            View view = inflater.inflate(R.layout.preview_item, null);
            Media item = mediaList.get(position);
            ImageButton imageButton = (ImageButton) view.findViewById(R.id.play_video);
            if (item instanceof Video) {
                imageButton.setVisibility(View.VISIBLE);
                imageButton.setOnClickListener(new MyClickListener());
            } else {
                imageButton.setVisibility(View.GONE);
            }
            // Loads the thumbnail into the PhotoView, with one drawable shown while it loads and
            // another if loading fails.
            PictureDisplayer.displayNativeThumbnailBitmap(
                    (PhotoView) view.findViewById(R.id.preview_image), item.getPath(),
                    R.drawable.pic_loading_bg,
                    R.drawable.pic_orig_loading_failure);
            // The page must be added to the container here, because destroyItem removes it by that
            // same view.
            container.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check works because instantiateItem returns the page view as its key
            // object.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed and rebuild it whenever
            // the data set is reported as changed.
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back: {
                // The result must be set before finish so the caller receives the current
                // selection.
                backToSelectImage();
                finish();
                break;
            }

            case R.id.icon_send: {
                showProgressDialog();
                // Entity conversion runs off the main thread; its result is delivered through
                // mHandler.
                ThreadPoolManager.execute(new BusinessRunnable() {
                    @Override
                    public void run() {
                        // Sending with nothing checked sends the page in view, so the request
                        // always carries at least one item.
                        if (mSelectedMediaList.isEmpty()) {
                            final Media item = mAllMedia.get(mCurrentPosition);
                            addSelected(item);
                        }
                        ArrayList<MediaSendEntity> mediaSendEntity = MediaTools.mediaToMediaSendEntity(
                                mSelectedMediaList, mSendOriginalMedia);

                        Message msg = new Message();
                        msg.obj = mediaSendEntity;
                        mHandler.sendMessage(msg);
                    }
                });
                break;
            }

            case R.id.edit_picture: {
                Media media = mAllMedia.get(mCurrentPosition);
                Intent editPictureIntent = new Intent(this,
                        EditPictureActivity.class);
                // Only the current page goes to the editor; a successful edit then finishes this
                // screen through onActivityResult.
                editPictureIntent.putExtra(EventUtils.EXTRA_EDIT_PICTURE, media);
                startActivityForResult(editPictureIntent,
                        REQUEST_CODE_EDIT_PICTURE);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Leaving without sending still reports the edited selection and the original-quality flag.
     * They are written back into the launching intent, so the caller receives its own extras as
     * well, with RESULT_CANCELED.
     */
    private void backToSelectImage() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("preview_back_media", mSelectedMediaList);
        bundle.putBoolean(EventUtils.EXTRA_SEND_ORIGINAL_MEDIA, mSendOriginalMedia);
        mIntent.putExtras(bundle);
        setResult(RESULT_CANCELED, mIntent);
    }

    @Override
    public void onBackPressed() {
        // Calls backToSelectImage before the default back handling finishes the activity, so the
        // result is already set.
        backToSelectImage();
        super.onBackPressed();
    }
}

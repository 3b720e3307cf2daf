/*
 * Previews the media picked for a dynamic post in a swipeable pager, lets the user delete the
 * current item and returns what remains. The launching intent supplies the list and the starting
 * index. The list backs the pager adapter directly, and a map keyed by path mirrors it so a
 * deletion can find the stored instance. Going back, by the system key or the back icon, shows a
 * non-cancelable progress dialog and converts the list into send entities on a pool thread.
 * mHandler then puts those entities into the launching intent and finishes. Deleting the last item
 * finishes at once with RESULT_OK and a null entity list.
 */
package com.mivaro.snmessenger.friendcircle.ui.sendstate;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.FixedSpeedScroller;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.HackyViewPager;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.PhotoView;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.ViewPagerCompat;
import com.mivaro.snmessenger.picture.browser.Media;
import com.mivaro.snmessenger.picture.browser.MediaTools;
import com.mivaro.snmessenger.picture.browser.Video;
import com.mivaro.snmessenger.session.videorecord.VideoUtils;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发送动态时，选择图片的gallery界面
 */
public class DynamicStateSendGalleryActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = DynamicStateSendGalleryActivity.class.getSimpleName();

    /**
     * Built on the same list object as mSelectedMediaList, so removals from that list appear once
     * notifyDataSetChanged is called.
     */
    private SamplePagerAdapter mAdapter;
    private TextView mMediaIndex;
    private TextView mMediaName;
    private ViewPagerCompat mViewPager;
    /**
     * Replaced in onCreate by the list from the intent when present. Deletions mutate this list in
     * place.
     */
    private ArrayList<Media> mSelectedMediaList = new ArrayList<Media>();
    /**
     * If two items share a path, the later one overwrites the earlier, so the map can hold fewer
     * entries than the list.
     */
    private HashMap<String, Media> mSelectedMediaMap = new HashMap<String, Media>(); //动态已有图片
    
    private IconText mDeletePic;

    /**
     * Index of the page being shown. The page listener and the delete handler keep it in step with
     * the pager, and updateMediaTitle and the delete handler read it.
     */
    private int mCurrentPosition = 0;
    /**
     * Non-null only while a dialog is showing, which stops a second back press from stacking
     * another dialog.
     */
    private ProgressBarDialogFragment mProgressDialog;
    
    private FixedSpeedScroller mViewPagerScroller;
    
    /**
     * Reused as the result intent, so the extras it arrived with go back to the caller together
     * with the send entities.
     */
    private Intent mIntent;

    
    /**
     * Created without a Looper, so it runs on the thread that builds the activity. It receives the
     * send entities converted in backToSelectImage, so setResult and finish happen off the pool thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // After the delete path has already finished the activity, a late conversion result is
            // dropped here.
            if (isFinishing()) {
                return;
            }

            dismissProgressDialog();

            // A null result only removes the dialog and leaves the preview open.
            if (msg.obj == null) {
                return;
            }

            ArrayList midiemsgEntities = (ArrayList) msg.obj;

            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(EventUtils.EXTRA_MEDIA_SEND_ENTITIES, midiemsgEntities);

            // putExtras merges into the intent's existing extras rather than replacing them.
            mIntent.putExtras(bundle);
            setResult(RESULT_OK, mIntent);
            finish();
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs the new orientation; nothing is re-laid out here.
        int mConfiguration = newConfig.orientation; //获取屏幕方向
        if (mConfiguration == Configuration.ORIENTATION_LANDSCAPE) {
            LogX.d(TAG, "onConfigurationChanged() ---- horizontal");
        } else {
            LogX.d(TAG, "onConfigurationChanged() ---- vertical");
        }
    }

    @Override
    public int getStatusBarType() {
        return 1002;
    }

    @Override
    public void onBackPressed() {
        // Starts the background conversion; mHandler finishes the activity once its result is set.
        backToSelectImage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_preview);
        mIntent = getIntent();
        Bundle bundle = mIntent.getExtras();
        // Without this key the list stays empty and the position stays 0.
        if (bundle.containsKey(EventUtils.EXTRA_DYNAMIC_SELECTED_MEDIAS)) {
            mSelectedMediaList = bundle.getParcelableArrayList(EventUtils.EXTRA_DYNAMIC_SELECTED_MEDIAS);
            mCurrentPosition = mIntent
                    .getIntExtra(EventUtils.EXTRA_DYANMIC_CLICKED_MEDIA_POSITION, 0);
        }
        // Built after the list is assigned, so the map holds the same Media objects the adapter
        // shows.
        mSelectedMediaMap = listToMap(mSelectedMediaList);
        init();
    }

    private void backToSelectImage() {
        // The dialog goes up before the task is queued and cannot be cancelled, which blocks
        // further input until mHandler finishes the activity.
        showProgressDialog();
        ThreadPoolManager.execute(new BusinessRunnable() {

            @Override
            public void run() {
                Message msg = new Message();
                // The conversion runs on the pool thread and its result travels back to the main
                // thread as the message object.
                msg.obj = MediaTools.mediaToMediaSendEntity(mSelectedMediaList, false);

                mHandler.sendMessage(msg);
            }
        });
    }

    
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Clearing the field lets the next showProgressDialog create a fresh dialog.
            mProgressDialog = null;
        }
    }
    
    private void init() {
        mMediaIndex = (TextView) findViewById(R.id.media_index);
        mMediaName = (TextView) findViewById(R.id.media_name);
        mMediaName.setVisibility(View.VISIBLE);
        IconText iconBackButton = (IconText) findViewById(R.id.icon_back);
        iconBackButton.setOnClickListener(this);
        
        mDeletePic = (IconText) findViewById(R.id.picture_delete);
        mDeletePic.setOnClickListener(this);
        mDeletePic.setVisibility(View.VISIBLE);

        mViewPager = (HackyViewPager) findViewById(R.id.hackyview);
        mViewPagerScroller = new FixedSpeedScroller(this);
        mViewPagerScroller.initViewPagerScroll(mViewPager); //初始化设置mViewPager滑动速度
        mAdapter = new SamplePagerAdapter(mSelectedMediaList);
        mViewPager.setAdapter(mAdapter);
        // The starting page is set before the title update so the title matches the page first
        // shown.
        mViewPager.setCurrentItem(mCurrentPosition);
        updateMediaTitle();
        
        mViewPager.setOnPageChangeListener(new ViewPagerCompat.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Reads the pager's current item on each scroll-state change, so the title follows
                // whichever page the swipe settles on.
                int page = mViewPager.getCurrentItem();
                mCurrentPosition = page;
                updateMediaTitle();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
            }
        });
            
    }
    
    /**
     * 将list转换为map，以路径为key
     */
    private HashMap<String, Media> listToMap(List<Media> list) {
        HashMap<String, Media> resultMap = new HashMap<String, Media>();
        // A null list yields an empty map, not null.
        if (list == null) {
            return resultMap;
        }
        for (Media media : list) {
            resultMap.put(media.getPath(), media);
        }

        return resultMap;
    }
    
    private void removeSelected(Media media) {
        if (mSelectedMediaMap.containsKey(media.getPath())) {
            // The stored instance is fetched by path so that the list removal targets the object
            // actually held in the list.
            Media tempMedia = mSelectedMediaMap.get(media.getPath());
            mSelectedMediaList.remove(tempMedia);
            mSelectedMediaMap.remove(media.getPath());
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.icon_back: {
            backToSelectImage();
            break;
        }
        case R.id.picture_delete: {
            showConfirmPicDelete();
            break;
        }
        default:
            break;
        }

    }
    
    private void showConfirmPicDelete() {
        new CustomDialogFragment.TwoButtonsBuilder(this).setTitle(R.string.confirm_del_this_pic)
                .setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Media current = mSelectedMediaList.get(mCurrentPosition);
                        removeSelected(current);
                        if (!mSelectedMediaList.isEmpty()) {
                            // Example: with three items, deleting index 2 leaves size 2, so 2 > 1
                            // and the position drops to 1, giving the title "2/2".
                            if (mCurrentPosition > mSelectedMediaList.size() - 1) {
                                mCurrentPosition--;
                            }
                            // Because getItemPosition returns POSITION_NONE, every page is rebuilt
                            // and the removed item disappears.
                            mAdapter.notifyDataSetChanged();
                            updateMediaTitle();
                        } else {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // A null entity list tells the caller that every picked item was
                            // removed.
                            bundle.putParcelableArrayList(EventUtils.EXTRA_MEDIA_SEND_ENTITIES,null);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }).create().show(getFragmentManager(), null);
    }
    
    private void showProgressDialog() {
        if (mProgressDialog != null) {
            return;
        }

        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(R.string.please_wait);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }
    
    private void updateMediaTitle() {
        if (mMediaName == null || mMediaIndex == null) {
            return;
        }
        // Expects a non-empty list and an in-range position; both callers that mutate the list
        // keep the position in range.
        Media media = mSelectedMediaList.get(mCurrentPosition);
        mMediaName.setText(media.getName());
        // The index shown is one-based: position 0 of 3 reads "1/3".
        mMediaIndex.setText((mCurrentPosition + 1) + "/" + mSelectedMediaList.size());
    }
    /**
     * Pager适配器
     */
    public class SamplePagerAdapter extends PagerAdapter {
        private List<Media> mediaList;

        public SamplePagerAdapter(List<Media> mediaList) {
            // Stores the reference, not a copy, so it always sees the activity's current list.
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
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @SuppressLint("NewApi")
        @Override
        public View instantiateItem(ViewGroup container, final int position) {

            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            // Inflated without a parent; addView below supplies wrap_content layout params.
            View media_parent = inflater.inflate(R.layout.preview_item, null);
            Media media = mediaList.get(position);
            ImageButton play_button = (ImageButton) media_parent.findViewById(R.id.play_video);
            if (media instanceof Video) {
                play_button.setVisibility(View.VISIBLE);

                play_button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Looks up the video at the pager's current item when tapped rather than
                        // using the captured position, which may have shifted after a deletion.
                        Video media = (Video) mSelectedMediaList.get(mViewPager.getCurrentItem());
                        VideoUtils.playVideo(DynamicStateSendGalleryActivity.this, media.getPath());
                    }
                });
            } else {
                play_button.setVisibility(View.GONE);
            }

            PhotoView photoView = (PhotoView) media_parent.findViewById(R.id.preview_image);
            // 本地的图片返回直接显示
            PictureDisplayer.displayNativeThumbnailBitmap(photoView, media.getPath(),
                    R.drawable.pic_loading_bg, R.drawable.pic_orig_loading_failure);

            container.addView(media_parent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return media_parent;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as gone so the pager recreates them all after
            // notifyDataSetChanged, keeping pages in step with deletions.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the inflated view itself.
            return view == object;
        }

    }
}

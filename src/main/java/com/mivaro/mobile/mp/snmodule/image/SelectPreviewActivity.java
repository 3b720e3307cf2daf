/*
 * Full-screen preview for picking local images. Image lists come from ImageInfoSingleton, and the
 * start page, selection limit and full-image flag come from the launching intent. The ViewPager
 * pages through the preview list, and each page change re-syncs the index label, the two check
 * boxes and the horizontal strip of selected thumbnails. The check-box listeners edit
 * mSelectedImageList, and refreshSelectedList copies it into ImageAdapter, whose copy is what the
 * done button and back navigation return. Programmatic check-box updates go through
 * checkBoxWithoutListener so that they are not treated as user input.
 */
package com.mivaro.mobile.mp.snmodule.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.mivaro.mobile.mp.R;

import java.util.ArrayList;
import java.util.List;

public class SelectPreviewActivity extends AppCompatActivity {
    public static final String KEY_PREVIEW_LIST = "preview_list";
    public static final String KEY_SELECTED_LIST = "selected_list";
    public static final String KEY_IS_FULL_IMAGE = "is_full_image";
    public static final String KEY_CURRENT_INDEX = "current_index";
    public static final String KEY_MAX_SELECT_NUM = "max_select_num";

    /**
     * Upper bound on mSelectedImageList's size, read from the intent; zero, including when the
     * extra or the intent is missing, makes onCreate cancel and finish.
     */
    private int MAX_SELECT_NUM;

    private List<LocalImageInfo> mPreviewImageList = new ArrayList<>();
    private List<LocalImageInfo> mSelectedImageList = new ArrayList<>();

    private RecyclerView mRecyclerView;
    private ImageAdapter mSelectedAdapter;

    private ViewPager mViewPager;
    private TextView mTVIndex;

    private CheckBox mCBFullImage;
    private TextView mTVSelectNum;
    private CheckBox mCBSelect;

    /**
     * Current state of the full-image box, returned with the selection on both exit paths.
     */
    private boolean isFullImage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_preview);

        // Stays 0 when there is no intent, but MAX_SELECT_NUM then also stays 0, so the activity
        // finishes before the index is used.
        int currentIndex = 0;
        Intent intent = getIntent();
        if (intent != null) {
            ImageInfoSingleton singleton = ImageInfoSingleton.getInstance();
            if (singleton.getAllImageList() != null && !singleton.getAllImageList().isEmpty()) {
                mPreviewImageList.addAll(singleton.getAllImageList());
            }

            if (singleton.getSelectedImageList() != null && !singleton.getSelectedImageList().isEmpty()) {
                mSelectedImageList.addAll(singleton.getSelectedImageList());
            }
            currentIndex = intent.getIntExtra(KEY_CURRENT_INDEX, 0);
            MAX_SELECT_NUM = intent.getIntExtra(KEY_MAX_SELECT_NUM, 0);
            isFullImage = intent.getBooleanExtra(KEY_IS_FULL_IMAGE, false);
        }

        if (MAX_SELECT_NUM == 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // With no images to browse, the pager falls back to showing the selected images; with
        // neither list filled there is nothing to page through, so the activity cancels.
        if (mPreviewImageList.isEmpty()) {
            if (mSelectedImageList.isEmpty()) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            } else {
                mPreviewImageList.addAll(mSelectedImageList);
            }
        }

        mTVIndex = findViewById(R.id.tv_aip_top_index);

        // Shown 1-based, so currentIndex 0 with 8 images reads "1/8".
        updateImageIndex(currentIndex + 1);

        mCBFullImage = findViewById(R.id.cb_aip_full_image);
        mCBFullImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A non-null tag means checkBoxWithoutListener caused this change; clearing it and
                // returning keeps programmatic updates from editing the selection.
                if (buttonView.getTag() != null) {
                    buttonView.setTag(null);
                    return;
                }
                isFullImage = isChecked;
                // Turning full image on also selects the current page's image when there is still
                // room and it is not already selected, then ticks the select box silently to
                // match.
                if (isFullImage && mSelectedImageList.size() < MAX_SELECT_NUM) {
                    LocalImageInfo imageInfo = mPreviewImageList.get(mViewPager.getCurrentItem());
                    if (!mSelectedImageList.contains(imageInfo)) {
                        mSelectedImageList.add(imageInfo);
                        checkBoxWithoutListener(mCBSelect, true);
                        refreshSelectedList();
                    }
                }
            }
        });
        // Runs before mCBSelect is assigned; this is fine because a change made here is tagged and
        // the listener returns before reaching mCBSelect.
        updateFullImage(isFullImage);

        mCBSelect = findViewById(R.id.cb_aip_select);
        mCBSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.getTag() != null) {
                    buttonView.setTag(null);
                    return;
                }
                LocalImageInfo imageInfo = mPreviewImageList.get(mViewPager.getCurrentItem());
                if (isChecked) {
                    if (mSelectedImageList.size() < MAX_SELECT_NUM) {
                        if (!mSelectedImageList.contains(imageInfo)) {
                            mSelectedImageList.add(imageInfo);
                            refreshSelectedList();
                        }
                    } else {
                        // The limit is reached, so the tick is undone; that setChecked call
                        // re-enters this listener with isChecked false, and the image is not in
                        // the list, so nothing is removed.
                        Toast.makeText(getBaseContext(), "你最多只能选择" + MAX_SELECT_NUM + "张照片", Toast.LENGTH_SHORT).show();
                        mCBSelect.setChecked(false);
                    }
                } else if (mSelectedImageList.contains(imageInfo)) {
                    mSelectedImageList.remove(imageInfo);
                    refreshSelectedList();
                }
            }
        });

        mTVSelectNum = findViewById(R.id.tv_aip_top_done);
        mTVSelectNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns the adapter's copy, which refreshSelectedList keeps equal to
                // mSelectedImageList.
                intent.putParcelableArrayListExtra(KEY_SELECTED_LIST, mSelectedAdapter.getSelectedImageList());
                intent.putExtra(KEY_IS_FULL_IMAGE, isFullImage);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mRecyclerView = findViewById(R.id.rv_aip);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Adds a 10 px gap to the right of each thumbnail, as SpaceItemDecoration does.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(10));

        mSelectedAdapter = new ImageAdapter(this);
        mRecyclerView.setAdapter(mSelectedAdapter);

        mViewPager = findViewById(R.id.vp_aip);
        mViewPager.setAdapter(new PreviewAdapter(this, mPreviewImageList));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            // Called on each page change. It re-applies the full-image state, sets the select box
            // silently to whether the new image is selected, and moves the thumbnail highlight.
            @Override
            public void onPageSelected(int i) {
                updateImageIndex(i + 1);
                updateFullImage(isFullImage);
                LocalImageInfo imageInfo = mPreviewImageList.get(i);
                checkBoxWithoutListener(mCBSelect, mSelectedImageList.contains(imageInfo));
                refreshSelectedList();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        mViewPager.setCurrentItem(currentIndex);
        checkBoxWithoutListener(mCBSelect, mSelectedImageList.contains(mPreviewImageList.get(mViewPager.getCurrentItem())));

        refreshSelectedList();

        findViewById(R.id.iv_aip_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Rebuilds the thumbnail strip from mSelectedImageList and highlights the current page's
     * image. indexOf gives -1 when that image is not selected, so no thumbnail is marked and no
     * scroll happens. Index 0 is already in view, so scrolling is only needed for index > 0. An
     * empty selection clears the adapter and hides the strip.
     */
    private void refreshSelectedList() {
        if (mSelectedImageList.isEmpty()) {
            mSelectedAdapter.updateImageList(null, 0);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            LocalImageInfo currentImageInfo = mPreviewImageList.get(mViewPager.getCurrentItem());
            int index = mSelectedImageList.indexOf(currentImageInfo);
            mSelectedAdapter.updateImageList(mSelectedImageList, index);
            if (index > 0) {
                mRecyclerView.getLayoutManager().scrollToPosition(index);
            }
        }
        updateSelectedNum();
    }

    /**
     * 更新是否选中原图
     * @param isSelected
     */
    private void updateFullImage(boolean isSelected) {
        checkBoxWithoutListener(mCBFullImage, isSelected);
    }

    /**
     * 更新当前位置
     * @param index
     */
    private void updateImageIndex(int index) {
        mTVIndex.setText(index + "/" + mPreviewImageList.size());
    }

    /**
     * 更新选择照片张数
     */
    private void updateSelectedNum() {
        // The done label is disabled with no selection; otherwise it shows a count such as 2 of 9
        // as "(2/9)".
        if (mSelectedImageList.size() == 0) {
            mTVSelectNum.setText("完成");
            mTVSelectNum.setEnabled(false);
        } else {
            mTVSelectNum.setText("完成 (" + mSelectedImageList.size() + "/" + MAX_SELECT_NUM + ")");
            mTVSelectNum.setEnabled(true);
        }
    }

    /**
     * setChecked only fires the listener when the state actually flips, so the tag is set only in
     * that case; a tag left behind when nothing changes would wrongly swallow the user's next tap.
     * The stored value only needs to be non-null.
     */
    private void checkBoxWithoutListener(CheckBox checkBox, boolean checked) {
        if (checkBox.isChecked() ^ checked) {
            checkBox.setTag(checked);
        }
        checkBox.setChecked(checked);
    }

    /**
     * Supplies the pager's pages from its own copy of the list. ImageViews are cached by position
     * in mmPreViewArray, so a page that is destroyed and later re-instantiated reuses its view
     * instead of reloading the image.
     */
    public static class PreviewAdapter extends PagerAdapter {
        private final Context mmContext;
        private final SparseArray<ImageView> mmPreViewArray;
        private final List<LocalImageInfo> mmImageList;

        private PreviewAdapter(Context context, List<LocalImageInfo> imageInfos) {
            mmContext = context;
            mmPreViewArray = new SparseArray<>();
            mmImageList = new ArrayList<>();
            if (imageInfos != null && !imageInfos.isEmpty()) {
                mmImageList.addAll(imageInfos);
            }
        }

        @Override
        public int getCount() {
            return mmImageList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        /**
         * Only detaches the view from the container; the cached ImageView stays in mmPreViewArray
         * for reuse.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ImageView imageView = mmPreViewArray.get(position);
            if (imageView != null) {
                container.removeView(imageView);
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = mmPreViewArray.get(position);
            if (imageView == null) {
                imageView = new ImageView(mmContext);
                LocalImageInfo imageInfo = mmImageList.get(position);
                final int containerWidth = container.getMeasuredWidth();
                // Height keeps the image's aspect ratio at full container width: a 1080 px
                // container with a 4000x3000 image gives 1080 * 0.75 = 810 px.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(containerWidth, (int) (containerWidth * (imageInfo.height / (float) imageInfo.width)));
                imageView.setLayoutParams(lp);
                Glide.with(mmContext).load(imageInfo.filePath).into(imageView);
                mmPreViewArray.put(position, imageView);
            }
            container.addView(imageView);
            return imageView;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mmImageList.get(position).name;
        }
    }

    /**
     * Backs the thumbnail strip. It holds a copy of the selection plus mmShowIndex, the position
     * drawn with the highlight border; -1 matches no position.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {
        private final Context mmContext;
        private final ArrayList<LocalImageInfo> mmImageInfoList;
        private int mmShowIndex;

        private ImageAdapter(Context context) {
            mmContext = context;
            mmImageInfoList = new ArrayList<>();
        }

        /**
         * Replaces the whole list and redraws every row. A null or empty list leaves the adapter
         * empty.
         */
        public void updateImageList(List<LocalImageInfo> imageInfos, int index) {
            mmImageInfoList.clear();
            if (imageInfos != null && !imageInfos.isEmpty()) {
                mmImageInfoList.addAll(imageInfos);
            }
            mmShowIndex = index;
            notifyDataSetChanged();
        }

        private ArrayList<LocalImageInfo> getSelectedImageList() {
            return mmImageInfoList;
        }

        @NonNull
        @Override
        public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(mmContext);
            // Square cells one sixth of the strip's width, e.g. 1080 / 6 = 180 px.
            int width = parent.getMeasuredWidth() / 6;
            imageView.setLayoutParams(new ViewGroup.LayoutParams(width, width));
            imageView.setPadding(5, 5, 5, 5);
            return new ImageHolder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
            LocalImageInfo imageInfo = mmImageInfoList.get(position);
            holder.bind(mmContext, imageInfo, position == mmShowIndex);
        }

        @Override
        public int getItemCount() {
            return mmImageInfoList.size();
        }
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        private final ImageView mmImage;

        private ImageHolder(@NonNull View itemView) {
            super(itemView);
            mmImage = (ImageView) itemView;
        }

        /**
         * Highlighted cells get the border drawable as background; others get a transparent
         * background, which clears the border from a recycled holder.
         */
        private void bind(Context context, LocalImageInfo imageInfo, boolean selected) {
            Glide.with(context).load(imageInfo.filePath).into(mmImage);
            if (selected) {
                mmImage.setBackgroundResource(R.drawable.border_image_preview);
            } else {
                mmImage.setBackgroundColor(0);
            }
        }
    }

    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        public int mSpace;

        public SpaceItemDecoration(int Space){
            this.mSpace = Space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only the right edge gets space, so consecutive thumbnails are separated by mSpace
            // pixels.
            outRect.right = mSpace;
        }
    }

    /**
     * Also returns the current selection and full-image flag, but with result code 2, which
     * differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell back navigation
     * from the done button.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(KEY_SELECTED_LIST, mSelectedAdapter.getSelectedImageList());
        intent.putExtra(KEY_IS_FULL_IMAGE, isFullImage);
        setResult(2, intent);
        super.onBackPressed();
    }
}

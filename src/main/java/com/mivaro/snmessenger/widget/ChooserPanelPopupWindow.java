/*
 * A bottom popup that shows panel items as pages of a ViewPager, ten items per page in a
 * five-column grid. Callers add PanelItemEntity objects through addChooserPanelItem. The shared
 * mItems list feeds ViewPagerAdapter, which cuts one slice per page and gives each slice its own
 * GridRecyclerViewAdapter. Tapping an item runs its listener and then dismisses the popup, and
 * taps on the background or the cancel button also dismiss it. A row of page dots is rebuilt on
 * every add and every show, and the page change listener recolours it.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mivaro.snmessenger.R;

import java.util.ArrayList;

/**
 * 底部弹出菜单
 */
public class ChooserPanelPopupWindow
{
    private static final int ITEM_COUNT_PER_PAGE = 10;

    /**
     * Shared by reference with mViewPagerAdapter, so items added here reach the pager after
     * notifyDataSetChanged.
     */
    private ArrayList<PanelItemEntity> mItems = new ArrayList<PanelItemEntity>();

    private Context mContext;
    private View mContentView;
    private PopupWindow mPopupWindow;
    private ViewPager mViewPager;
    private LinearLayout mPointViewGroup;
    private ImageView[] mImageViews;
    private ViewPagerAdapter mViewPagerAdapter;

    public ChooserPanelPopupWindow(Context context)
    {
        mContext = context;
        mContentView = LayoutInflater.from(context).inflate(R.layout.chooser_panel_popup_window, null);
        // Taps on the root that no child consumes close the panel.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mContentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mViewPager = (ViewPager)mContentView.findViewById(R.id.view_pager);
        mPointViewGroup = (LinearLayout)mContentView.findViewById(R.id.point_group);
        mViewPagerAdapter = new ViewPagerAdapter(mItems);
        mViewPager.setAdapter(mViewPagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Needs one dot per page. The array is built, on each show and each added item,
                // when there are more than ten items, that is, more than one page, and it matches
                // the current page count.
                mImageViews[position].setBackgroundResource(R.drawable.circle_grass_green);
                for (int i = 0; i < mImageViews.length; i++) {
                    if (position != i) {
                        mImageViews[i].setBackgroundResource(R.drawable.circle_mid_gray);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        initPopupWindow();
    }

    private void initPageNumIndicator() {
        mPointViewGroup.removeAllViews();
        // With ten items or fewer no dots are drawn, and mImageViews keeps its previous array.
        if (mItems != null && mItems.size() > ITEM_COUNT_PER_PAGE) {
            // Rounds up: 23 items give 2 full pages plus 1 partial page, so 3 dots, while 20 items
            // give exactly 2.
            int count = mItems.size() / ITEM_COUNT_PER_PAGE;
            if (mItems.size() % ITEM_COUNT_PER_PAGE > 0) {
                count++;
            }
            mImageViews = new ImageView[count];
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(12, 12);
                layoutParams.setMargins(0, 0, 12, 0);
                imageView.setLayoutParams(layoutParams);
                mImageViews[i] = imageView;
                // The dot for the page now showing starts green, so a rebuild keeps the current
                // page marked.
                if (i == mViewPager.getCurrentItem())
                {
                    mImageViews[i].setBackgroundResource(R.drawable.circle_grass_green);
                } else {
                    mImageViews[i].setBackgroundResource(R.drawable.circle_mid_gray);
                }

                mPointViewGroup.addView(imageView);
            }
        }
    }

    private void initPopupWindow() {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mContext);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimationStyle);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            // The panel does not need the soft keyboard, so the window may be placed over it.
            mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            mPopupWindow.setContentView(mContentView);
        }
    }

    public void addChooserPanelItem(PanelItemEntity item) {
        mItems.add(item);
        // notifyDataSetChanged makes the pager recount its pages. Because getItemPosition returns
        // POSITION_NONE, every page is rebuilt and the slices are re-cut to include the new item.
        mViewPagerAdapter.notifyDataSetChanged();
        initPageNumIndicator();
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public void showPopupWindow(View anchorView) {
        // Rebuilt on every show because the pager's current page may have changed since the last
        // build.
        initPageNumIndicator();

        mContentView.startAnimation(AnimationUtils
            .loadAnimation(mContext, R.anim.fade_in));
        // The anchor only supplies the window to attach to; the full-screen popup sits at the
        // bottom with no offset.
        mPopupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        mPopupWindow.update();
    }

    /**
     * A plain holder for one entry: an icon resource, a string resource for the label and an
     * optional click listener.
     */
    public static class PanelItemEntity {
        private int mImageSrcResId;
        private int mTextResId;
        private View.OnClickListener mOnClickListener;

        public int getImageSrcResId() {
            return mImageSrcResId;
        }

        public View.OnClickListener getOnClickListener() {
            return mOnClickListener;
        }

        public int getTextResId() {
            return mTextResId;
        }

        public void setImageSrcResId(int imageSrcResId) {
            this.mImageSrcResId = imageSrcResId;
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            this.mOnClickListener = onClickListener;
        }

        /**
         * Takes a string resource id, not text. Binding passes it to TextView.setText(int), so it
         * must point to a real string resource before the item is shown.
         */
        public void setText(int textResId) {
            this.mTextResId = textResId;
        }

        @Override
        public String toString() {
            return "PanelItemEntity{" +
                    "mImageSrcResId=" + mImageSrcResId +
                    ", mTextResId=" + mTextResId +
                    ", mOnClickListener=" + mOnClickListener +
                    '}';
        }
    }

    /**
     * An inner class, so it reads the outer ITEM_COUNT_PER_PAGE and mContext; it builds each page
     * from scratch in instantiateItem.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private static final int GRID_NUM_COLUMNS = 5;
        private ArrayList<PanelItemEntity> mDatas;

        public ViewPagerAdapter(ArrayList<PanelItemEntity> datas) {
            mDatas = datas;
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
            if (mDatas == null) {
                return 0;
            }

            // Uses the same rounding as the dot count: 23 items give 3 pages, and an empty list
            // gives 0.
            int count = mDatas.size() / ITEM_COUNT_PER_PAGE;
            if (mDatas.size() % ITEM_COUNT_PER_PAGE > 0) {
                count++;
            }
            return count;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that no existing page is still valid, so each
            // notifyDataSetChanged destroys and re-creates all pages.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // 使用LayoutInflater来填充布局文件。
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.chooser_panel_item_gridview, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.base_item_recyclerview);
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, GRID_NUM_COLUMNS));
            // Copies the page's slice into a new list: page 2 of 23 items takes indices 20 to 22,
            // and Math.min stops the last page at the end of the list. The copy is a snapshot, so
            // later additions reach the grid only when the page is rebuilt.
            ArrayList<PanelItemEntity> subList = new ArrayList<>();
            int size = mDatas.size();
            subList.addAll(mDatas.subList(position * ITEM_COUNT_PER_PAGE, Math.min((position + 1) * ITEM_COUNT_PER_PAGE, size)));
            recyclerView.setAdapter(new GridRecyclerViewAdapter(mContext, subList));

            // 添加到容器中。
            container.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself, so an identity check matches a page to
            // its view.
            return view == o;
        }
    }

    public class GridRecyclerViewAdapter extends RecyclerView.Adapter<GridRecyclerViewAdapter.ViewHolder> {//通用
        private Context mContext;
        private ArrayList<PanelItemEntity> mDatas = new ArrayList<PanelItemEntity>();

        public GridRecyclerViewAdapter(Context context, ArrayList<PanelItemEntity> datas) {
            this.mContext = context;
            this.mDatas = datas;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chooser_panel_gridview_item, parent, false);
            return new ViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            final PanelItemEntity data = mDatas.get(position);
            holder.image.setImageResource(data.getImageSrcResId());
            holder.text.setText(data.getTextResId());

            // The item's own listener, if there is one, runs first with the tapped view, and the
            // popup then closes either way.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.getOnClickListener() != null) {
                        data.getOnClickListener().onClick(v);
                    }
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;
            private TextView text;

            public ViewHolder(View rootView) {
                super(rootView);
                image = (ImageView) rootView.findViewById(R.id.image);
                text = (TextView) rootView.findViewById(R.id.text);
            }
        }
    }
}

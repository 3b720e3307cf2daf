/*
 * Animates a header as it is pulled open. The ExpendPoint dot first grows and splits, then fades
 * while a horizontally scrolling grid, or an empty-list tip, slides into view. Pull offsets arrive
 * through onPull. onArrivedListHeight latches a flag that stops the dot animation, and onReset
 * clears that flag along with every translation. Grid column width is derived from display width
 * and device type, and is recalculated when the configuration changes.
 */
package com.mivaro.snmessenger.session.pullextend;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.util.DisplayUtils;

public class ExtendListHeader extends ExtendLayout {

    private static final String TAG = ExtendListHeader.class.getSimpleName();
    public static final float PAGE_MAX_COLUMS = 4.5f;
    public static final float PAGE_MAX_COLUMS_PAD_LANDSCAPE = 12f;
    public static final float PAGE_MAX_COLUMS_PAD_PORTRAIT = 7f;
    /**
     * Full header extent in pixels. Pulling this far or more hides the dot.
     */
    private float mListHeight;
    /**
     * Extent of the dot phase. The list is held up by this amount until the pull passes it.
     */
    private float mContainerHeight;
    private boolean mArrivedListHeight = false;
    private HorizontalScrollView mScrollView;
    private GridView mGridView;
    private TextView mEmptyListTip;
    private ExpendPoint mExpendPoint;
    private View.OnClickListener mEmptyTextOnClickListener;
    private TextView mFooterView;

    public ExtendListHeader(Context context) {
        super(context);
        init();
    }

    public ExtendListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mListHeight = getResources().getDimension(R.dimen.snim_extend_list_header_height);
        mContainerHeight = getResources().getDimension(R.dimen.snim_extend_list_header_container_height);
    }

    /**
     * Divides display width by the visible column count. For example, 1080 px on a phone / 4.5 =
     * 240 px, so four and a half items fit on screen. On a pad the count is 12 in landscape and 7
     * in portrait.
     */
    private int getItemWidth(boolean isLandscape) {
        float width = DisplayUtils.getDisplayWidth()
                / (DisplayUtils.isPad() ? (isLandscape ? PAGE_MAX_COLUMS_PAD_LANDSCAPE : PAGE_MAX_COLUMS_PAD_PORTRAIT) : PAGE_MAX_COLUMS);
        return (int) width;
    }

    @Override
    public void bindView(View view) {
        // Every later method uses these views, so they stay null until this binding has run.
        mScrollView = (HorizontalScrollView) findViewById(R.id.list);
        mGridView = (GridView) findViewById(R.id.gridView);
        mEmptyListTip = (TextView) findViewById(R.id.empty_list_tip);
        mExpendPoint = (ExpendPoint) findViewById(R.id.expend_point);
        // The click is forwarded through the field when it happens, so a listener set before or
        // after binding is used.
        mEmptyListTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEmptyTextOnClickListener != null) {
                    mEmptyTextOnClickListener.onClick(v);
                }
            }
        });
        mFooterView = (TextView) findViewById(R.id.footer_view);
    }

    @Override
    public View createLoadingView(Context context, AttributeSet attrs) {
        return LayoutInflater.from(context).inflate(R.layout.extend_header, null);
    }

    @Override
    public int getContentHeight() {
        return (int) mContainerHeight;
    }

    @Override
    public int getListSize() {
        return (int) mListHeight;
    }

    @Override
    public void onArrivedListHeight() {
        LogX.d(TAG, "onArrivedListHeight()");
        mArrivedListHeight = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Skipped until the grid reports a positive column count. After that, the width formula is
        // reapplied for the new orientation and the grid is resized to columns times item width.
        if (mGridView.getNumColumns() > 0) {
            int itemWidth = getItemWidth(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
            mGridView.setColumnWidth(itemWidth);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mGridView.getNumColumns() * itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            mGridView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onPull(int scrollValue) {
        // The dot animation runs only until onArrivedListHeight; after that, only the block
        // further down moves the list.
        if (!mArrivedListHeight) {
            mExpendPoint.setVisibility(View.VISIBLE);
            // Pull distance as a fraction of the container height. A 100 px container and
            // scrollValue -50 give 0.5, the point where the dot splits.
            float percent = Math.abs(scrollValue) / mContainerHeight;
            int excess = Math.abs(scrollValue) - (int) mContainerHeight;
            if (percent <= 1.0f) {
                mExpendPoint.setPercent(percent);
                // Within the container phase the dot moves by half the pull and the list stays
                // shifted up by the full container height, out of view.
                mExpendPoint.setTranslationY(-(Math.abs(scrollValue)) / 2 + mExpendPoint.getHeight() / 2);
                mScrollView.setTranslationY(-mContainerHeight);
                mEmptyListTip.setTranslationY(-mContainerHeight);
            } else {
                // Past the container, progress is measured over the remaining list height. With
                // container 100 and list 300, a 200 px pull gives excess 100 and 100/200 = 0.5, so
                // dot alpha reaches 0 and the list sits 50 px up.
                float percent_excess = excess / (mListHeight - mContainerHeight);
                percent_excess = Math.min(1f, percent_excess);
                mExpendPoint.setTranslationY(-(int) mContainerHeight / 2 + mExpendPoint.getHeight() / 2 + (int) mContainerHeight * percent_excess / 2);
                mExpendPoint.setPercent(1f);
                mExpendPoint.setAlpha(Math.max(1f - 2 * percent_excess, 0));
                mScrollView.setTranslationY(-(1 - percent_excess) * mContainerHeight);
                mEmptyListTip.setTranslationY(-(1 - percent_excess) * mContainerHeight);
            }
        }
        // Checked even after arrival. At or past the list height the dot is hidden and the list
        // rises by half the overshoot, so a 350 px pull on a 300 px list moves it 25 px up.
        if (Math.abs(scrollValue) >= mListHeight) {// 表示已经滑过了整个list了
            mExpendPoint.setVisibility(View.INVISIBLE);
            mScrollView.setTranslationY(-(Math.abs(scrollValue) - mListHeight) / 2);
            mEmptyListTip.setTranslationY(-(Math.abs(scrollValue) - mListHeight) / 2);
        }
    }

    @Override
    public void onReset() {
        LogX.d(TAG, "onReset()");
        mExpendPoint.setVisibility(View.VISIBLE);
        mExpendPoint.setAlpha(1);
        mExpendPoint.setTranslationY(0);
        mScrollView.setTranslationY(0);
        mEmptyListTip.setTranslationY(0);
        // Clearing the flag lets the next pull run the dot animation again.
        mArrivedListHeight = false;
    }

    public void setContentNumColumns(int numColumns) {
        int itemWidth = getItemWidth(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        mGridView.setColumnWidth(itemWidth);
        mGridView.setNumColumns(numColumns);
        // Grid width is columns times item width. For example, 6 × 240 = 1440 px is wider than the
        // screen, and the enclosing horizontal scroll view lets it scroll.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(numColumns * itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        mGridView.setLayoutParams(layoutParams);

        // Compared against 4.5, so five or more columns show the footer, on pads as well as
        // phones.
        if (numColumns > PAGE_MAX_COLUMS) {
            mFooterView.setVisibility(View.VISIBLE);
        } else {
            mFooterView.setVisibility(View.GONE);
        }
    }

    public void setContentViewAdapter(BaseAdapter adapter) {
        mGridView.setAdapter(adapter);
    }

    public void setEmptyText(int resId) {
        mEmptyListTip.setText(resId);
    }

    public void setEmptyTextOnClickListener(View.OnClickListener onClickListener) {
        mEmptyTextOnClickListener = onClickListener;
    }

    public void showContentView() {
        mScrollView.setVisibility(View.VISIBLE);
        mEmptyListTip.setVisibility(View.GONE);
        // Clears the tip text, so a later showEmptyTextView shows nothing until setEmptyText is
        // called again.
        mEmptyListTip.setText(null);
    }

    public void showEmptyTextView() {
        mScrollView.setVisibility(View.GONE);
        mEmptyListTip.setVisibility(View.VISIBLE);
    }

    public void setEmptyText(String emptyStr) {
        mEmptyListTip.setText(emptyStr);
    }
}

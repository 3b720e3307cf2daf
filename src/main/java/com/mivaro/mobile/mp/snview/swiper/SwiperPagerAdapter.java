/*
 * Serves a list of already-built views to a ViewPager, one page per entry, with each view acting
 * as its own page key. setViews replaces the whole list. getItemPosition reports views no longer
 * in the list as POSITION_NONE, or every view while the inconsistent-state flag is set, so on a
 * data change the pager drops those pages and instantiates them again. Every page has the same
 * width: the reciprocal of the items-per-screen count.
 */
package com.mivaro.mobile.mp.snview.swiper;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SwiperPagerAdapter extends PagerAdapter {
    private List<View> mViews = new ArrayList<View>();
    private float displayMultipleItems;
    private boolean mIsViewPagerInIntentionallyInconsistentState = false;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // Removing first keeps addView from throwing when the view is still a child of this
        // container from an earlier instantiate.
        container.removeView(view);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        final View view = (View)object;
        container.removeView(view);
    }

    @Override
    public float getPageWidth(int position) {
        return this.displayMultipleItems;
    }

    public synchronized void setViews(List<View> views) {
        // A new list is built, so later changes to the caller's list do not alter the pages.
        this.mViews = new ArrayList<>();
        this.mViews.addAll(views);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        if (mIsViewPagerInIntentionallyInconsistentState || !mViews.contains(object)) {
            return POSITION_NONE;
        }
        return mViews.indexOf(object);
    }

    public void setDisplayMultipleItems(float displayMultipleItems) {
        // Stores the reciprocal. For example, 2 items per screen gives 0.5, so each page takes
        // half the pager's width.
        this.displayMultipleItems = 1 / displayMultipleItems;
    }

    public void setmIsViewPagerInIntentionallyInconsistentState(boolean mIsViewPagerInIntentionallyInconsistentState) {
        this.mIsViewPagerInIntentionallyInconsistentState = mIsViewPagerInIntentionallyInconsistentState;
    }
}

package com.mivaro.mobile.epa.redpacket.view.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * A tab strip bound to a ViewPager: it follows the pager's pages and passes page changes on.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /** Rebuilds the tabs from the pager's adapter. */
    void notifyDataSetChanged();
}

/*
 * Extends ViewPager with vertical paging by remapping touch coordinates, adds a switch that turns
 * touch paging off, and adds a circular mode in which the first and last adapter pages are extra
 * edge pages. An internal page listener turns adapter positions into item indices, subtracting one
 * in circular mode, before passing them to the single OnPageChangeListeners. When scrolling
 * settles on an edge page, it jumps to the matching real page. On a touch-down, if no layout has
 * run since attach, it also clears ViewPager's first-layout flag.
 */
package com.mivaro.mobile.mp.snview.swiper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class SwiperViewPager extends ViewPager {
    public boolean isvertical;
    public OnPageChangeListeners onPageChangeListener;
    public boolean circular = false;
    private boolean canScrolled = true;
    /**
     * Cleared on each attach and set by each layout; the touch-down check reads it.
     */
    private boolean layoutAfterAttached;
    
    @Override
    public SwiperPagerAdapter getAdapter() {
        return (SwiperPagerAdapter) super.getAdapter();
    }
    
    public SwiperViewPager(Context context) {
        super(context);
        init();
    }

    public SwiperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        // Registered once at construction, so every page change passes through the circular
        // translation below.
        addOnPageChangeListener(new SwiperPageChangeListener());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        layoutAfterAttached = false;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        layoutAfterAttached = true;
    }

    private void dispatchTouchDown() {
        if (layoutAfterAttached) {
            // already laid out since attaching, nothing to do
            return;
        }
        // while ViewPager's mFirstLayout is true the page cannot be scrolled, so clear it via reflection
        layoutAfterAttached = true;
        try {
            Field firstLayout = ViewPager.class.getDeclaredField("mFirstLayout");
            firstLayout.setAccessible(true);
            firstLayout.setBoolean(this, false);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            dispatchTouchDown();
        }
        return super.dispatchTouchEvent(ev);
    }

    public class SwiperPageChangeListener implements OnPageChangeListener  {
        private int lastSelected = -1;

        private SwiperPageChangeListener() {
        }

        @Override
        public void onPageSelected(int position) {
            if (circular) {
                // Edge pages are not reported. With 5 adapter pages, position 3 is reported as
                // item 2, and positions 0 and 4 are skipped.
                if (position != 0 && position != getAdapter().getCount() - 1) {
                    if (onPageChangeListener != null) {
                        onPageChangeListener.onPageSelected(position - 1);
                    }
                }
            } else {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only the settled state is handled; dragging and settling states do nothing here.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (circular) {
                    int current = getCurrentItem();
                    // With 5 pages (3 items plus one edge page on each side), settling on 0 jumps
                    // without animation to 3, the last real page, and settling on 4 jumps to 1.
                    if (getCurrentItem() == 0) {
                        current = getAdapter().getCount() - 2;
                        setCurrentItem(current, false);
                    } else if (getCurrentItem() == getAdapter().getCount() - 1) {
                        current = 1;
                        setCurrentItem(1, false);
                    }

                    if (onPageChangeListener != null) {
                        // current holds the page after any jump, so current - 1 is the item index
                        // passed on, even though the parameter is named state.
                        onPageChangeListener.onPageScrollStateChanged(current - 1);
                    }
                } else {
                    if (onPageChangeListener != null) {
                        onPageChangeListener.onPageScrollStateChanged(getCurrentItem());
                    }
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (canScrolled) {
            // The swap works on an obtained copy, so the caller's event is left unchanged; the
            // copy is recycled once the base class has used it.
            MotionEvent copy = swapTouchEvent(MotionEvent.obtain(ev));
            boolean result = super.onInterceptTouchEvent(copy);
            copy.recycle();
            return result;
        } else {
            // With scrolling off, the pager neither intercepts nor consumes touches, so they go to
            // other views.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canScrolled) {
            MotionEvent copy = swapTouchEvent(MotionEvent.obtain(ev));
            boolean result = super.onTouchEvent(copy);
            copy.recycle();
            return result;
        } else {
            return false;
        }
    }

    // in vertical mode, swap x and y so the horizontal pager follows vertical drags
    private MotionEvent swapTouchEvent(MotionEvent event) {
        if (isvertical) {
            float width = getWidth();
            float height = getHeight();
            // Each coordinate is scaled by the ratio of the axes. On a 200x400 view, a touch at
            // (20, 300) becomes x = 300/400*200 = 150 and y = 20/200*400 = 40.
            float x = event.getY() / height * width;
            float y = event.getX() / width * height;
            event.setLocation(x, y);
        }
        return event;
    }

    public void switchToVertical(boolean vertical) {
        isvertical = vertical;
    }

    public interface OnPageChangeListeners {
        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public void setOnPageChangeListeners(OnPageChangeListeners listeners) {
        onPageChangeListener = listeners;
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
    }

    public boolean isCanScrolled() {
        return canScrolled;
    }

    public void setCanScrolled(boolean canScrolled) {
        this.canScrolled = canScrolled;
    }
}

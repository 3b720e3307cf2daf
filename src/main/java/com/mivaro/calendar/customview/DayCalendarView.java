/*
 * Pages through single days with a ViewPager whose pages are DayView objects supplied by
 * DayAdapter. The adapter is created in the constructor and the pager starts at its middle page,
 * so the user can swipe backward and forward from the starting day. Listeners for events,
 * empty-slot clicks, long presses, month changes and all-day loading are only stored here and
 * exposed through getters. The calendar click listener is called from this class on each page
 * change, with the selected day's date.
 */
package com.mivaro.calendar.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.mivaro.calendar.adapter.DayAdapter;
import com.mivaro.calendar.listener.OnCalendarClickListener;
import com.mivaro.calendar.listener.OnLoadAllDayEventListener;
import com.mivaro.calendar.weekview.MonthLoader;

/**
 * 包含多个DayView的ViewPager
 *
 */
public class DayCalendarView extends ViewPager{
    private DayAdapter mDayAdapter;
    private MonthLoader.MonthChangeListener mMonthChangeListener;
    private OnLoadAllDayEventListener mLoadEventListener;
    private TimeLineDayView.EmptyViewLongPressListener mEmptyViewLongPressListener;
    private TimeLineDayView.EventClickListener mEventClickListener;
    private TimeLineDayView.EmptyViewClickListener mEmptyViewClickListener;
    private OnCalendarClickListener mOnCalendarClickListener;

    private OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(final int position) {
            // Looks up the view for getCurrentItem(). A null entry means the adapter has not
            // created that page yet.
            final DayView dayView = (DayView) mDayAdapter.getViews().get(getCurrentItem());
            if(dayView != null) {
                if(mOnCalendarClickListener != null) {
                    mOnCalendarClickListener.onPageChange(dayView.getCurrentYear(), dayView.getCurrentMonth(), dayView.getCurrentDay());
                }
            }
            else {
                // 页面尚未创建，稍后重试
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Repeats the whole lookup every 50 ms until the page exists, then reports
                        // it once.
                        onPageSelected(position);
                    }
                }, 50);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public DayCalendarView(Context context) {
        this(context, null);
    }

    public DayCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context);
        // The adapter and starting page are set before this listener is attached, so the initial
        // jump to the middle page does not trigger onPageSelected.
        addOnPageChangeListener(mOnPageChangeListener);
    }


    private void initAttrs(Context context) {
        initMonthAdapter(context);
    }

    private void initMonthAdapter(Context context) {
        mDayAdapter = new DayAdapter(context, this);
        setAdapter(mDayAdapter);
        // Example: with getDayCount() of 1000, the pager starts at page 500 without animation.
        setCurrentItem(mDayAdapter.getDayCount() / 2, false);
    }

    /**
     * Defers to the current page. When that page does not exist yet, scrolling is allowed.
     */
    public boolean canScroll(){
        DayView currentDayView = (DayView) mDayAdapter.getViews().get(getCurrentItem());
        if(currentDayView != null) {
            return currentDayView.canScroll();
        }
        return true;
    }

    public void setLoadAllDayEventListener(OnLoadAllDayEventListener loadEventListener) {
        mLoadEventListener = loadEventListener;
    }

    public OnLoadAllDayEventListener getLoadAllDayEventListener() {
        return mLoadEventListener;
    }

    public void setEmptyViewClickListener(TimeLineDayView.EmptyViewClickListener emptyViewClickListener){
        mEmptyViewClickListener = emptyViewClickListener;
    }

    public void setEmptyViewLongPressListener(TimeLineDayView.EmptyViewLongPressListener emptyViewLongPressListener){
        mEmptyViewLongPressListener = emptyViewLongPressListener;
    }
    public void setEventClickListener(TimeLineDayView.EventClickListener eventClickListener){
        mEventClickListener = eventClickListener;
    }

    public TimeLineDayView.EmptyViewClickListener getEmptyViewClickListener(){
        return mEmptyViewClickListener;
    }

    public TimeLineDayView.EmptyViewLongPressListener getEmptyViewLongPressListener(){
        return mEmptyViewLongPressListener;
    }

    public TimeLineDayView.EventClickListener getEventClickListener(){
        return mEventClickListener;
    }

    public void setOnCalendarClickListener(OnCalendarClickListener calendarClickListener){
        mOnCalendarClickListener = calendarClickListener;
    }

    public void setMonthChangeListener(MonthLoader.MonthChangeListener monthChangeListener) {
        this.mMonthChangeListener = monthChangeListener;
    }

    public MonthLoader.MonthChangeListener getMonthChangeListener() {
        return mMonthChangeListener;
    }

    /**
     * May return null if the adapter has not created the current page yet.
     */
    public DayView getCurrentDayView() {
        return (DayView) mDayAdapter.getViews().get(getCurrentItem());
    }

    public void setTodayToView() {
        // Animates back to the middle page, the same page the pager started on.
        setCurrentItem(mDayAdapter.getDayCount() / 2, true);
        DayView originalDayView = (DayView) mDayAdapter.getViews().get(mDayAdapter.getDayCount() / 2);
    }

}

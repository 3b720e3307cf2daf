/*
 * Supplies day pages to a ViewPager. Each page is a DayView built for the date its position maps
 * to and wired to the listeners held by the owning DayCalendarView. Pages are cached by position
 * in a SparseArray from instantiateItem until destroyItem drops them, so a page scrolled back into
 * range after being destroyed is rebuilt and refreshed. getViews exposes the live cache so the
 * owner can reach the pages currently built.
 */
package com.mivaro.calendar.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.mivaro.calendar.customview.DayCalendarView;
import com.mivaro.calendar.customview.DayView;

import org.joda.time.DateTime;

/**
 * ViewPager adapter of day pages centred on the day it was made. There are 2196 pages; position
 * 1098 is that day, and position p shows it plus (p - 1098) days.
 */
public class DayAdapter extends PagerAdapter {

    private Context mContext;

    private DayCalendarView mDayCalendarView;

    private SparseArray<DayView> mViews;

    private int mDayCount;

    private DateTime mStartDateTime;

    public DayAdapter(Context context, DayCalendarView calendarView) {
        mContext = context;
        mDayCalendarView = calendarView;
        mViews = new SparseArray<>();
        // Fixed page count; the middle position, mDayCount / 2, maps to the start date.
        mDayCount = 366 * 6;
        // Captured once, so every position maps to the same date for the adapter's whole life.
        mStartDateTime = new DateTime();
    }

    /**
     * Returns year, zero-based month and day of month: position 1100 is two days after the start
     * date, and a date in January gives month 0.
     */
    private int[] getYearAndMonth(int position) {
        int[] ymd = new int[3];
        // Counted from the day the adapter was made, so pages built after midnight follow on from
        // those built before.
        int day = position - mDayCount / 2;

        DateTime dateTime = mStartDateTime.plusDays(day);

        ymd[0] = dateTime.getYear();
        ymd[1] = dateTime.getMonthOfYear() - 1;
        ymd[2] = dateTime.getDayOfMonth();

        return ymd;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mViews.remove(position);
    }

    @Override
    public int getCount() {
        return mDayCount;
    }

    public int getDayCount() {
        return mDayCount;
    }

    public SparseArray<DayView> getViews() {
        return mViews;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mViews.get(position) == null) {
            int[] ymn = getYearAndMonth(position);
            DayView dayView = new DayView(mContext, ymn[0], ymn[1], ymn[2]);
            // The position doubles as the view id, so a page can be found by its position.
            dayView.setId(position);
            dayView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dayView.invalidate();
            // Listeners are read from DayCalendarView when a page is built; a listener the owner
            // replaces later reaches only pages built after that.
            dayView.getTimeLineView().setMonthChangeListener(mDayCalendarView.getMonthChangeListener());
            dayView.getTimeLineView().setOnEventClickListener(mDayCalendarView.getEventClickListener());
            dayView.setLoadAllDayEventListener(mDayCalendarView.getLoadAllDayEventListener());
            dayView.getTimeLineView().setEmptyViewLongPressListener(mDayCalendarView.getEmptyViewLongPressListener());
            dayView.getTimeLineView().setEmptyViewClickListener(mDayCalendarView.getEmptyViewClickListener());
            dayView.refresh();
            mViews.put(position, dayView);
        }
        // A cached page is added back without being rebuilt, so its content stays as of its last
        // refresh.
        container.addView(mViews.get(position));
        return mViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the DayView itself, so an identity check is enough to match a
        // page to its key.
        return view == object;
    }
}

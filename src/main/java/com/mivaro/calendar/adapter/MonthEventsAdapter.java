package com.mivaro.calendar.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.mivaro.calendar.customview.MonthEventsCalendarView;
import com.mivaro.calendar.customview.MonthEventsView;
import com.mivaro.calendar.library.R;

import org.joda.time.DateTime;

/**
 * 日历view的适配器
 */
public class MonthEventsAdapter extends PagerAdapter {
    /**
     * Pages are cached by pager position. Only positions that are instantiated and not yet
     * destroyed are held here.
     */
    private SparseArray<MonthEventsView> mViews;

    private MonthEventsCalendarView mMonthCalendarView;

    private Context mContext;

    private TypedArray mArray;

    private int mMonthCount = 72;// 前后共保留6年内的月份

    private int mCurrentYear;

    private int mCurrentMonth;

    private DateTime mStartDateTime = new DateTime();

    public MonthEventsAdapter(Context context, TypedArray array,
                              MonthEventsCalendarView monthEventsCalendarView) {
        this.mContext = context;
        this.mArray = array;
        this.mMonthCalendarView = monthEventsCalendarView;
        mViews = new SparseArray<MonthEventsView>();
        // The count comes from the styleable attribute and defaults to 72. Positions run
        // 0..count-1, and position count/2 is the month it is made in.
        mMonthCount = array.getInteger(R.styleable.MonthEventsCalendarView_month_events_count, 72);
    }

    /**
     * 获取年月数组
     */
    private int[] getYearAndMonth(int position) {
        int[] array = new int[2];
        // Offset from the middle page. With 72 pages, position 36 gives 0, the start month, and
        // position 0 gives -36, three years back. An odd count such as 73 still centres on 36.
        int plusNumber = position - (mMonthCount / 2);
        // Measured from the month the adapter was made, so pages built after the month turns
        // follow on from those built before.
        DateTime monthDateTime = mStartDateTime.plusMonths(plusNumber);
        int year = monthDateTime.getYear();
        array[0] = year;
        // Month is stored 0-based (January = 0), while Joda's getMonthOfYear is 1-based.
        array[1] = monthDateTime.getMonthOfYear() - 1;
        return array;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Dropping the cache entry means a revisited position builds a fresh view.
        mViews.remove(position);
    }

    @Override
    public int getCount() {
        return mMonthCount;
    }

    /**
     * 当前总月数
     */
    public int getMonthCount() {
        return mMonthCount;
    }

    public SparseArray<MonthEventsView> getViews() {
        return mViews;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mViews.get(position) == null) {
            int[] array = getYearAndMonth(position);
            int year = array[0];
            int month = array[1];

            MonthEventsView monthCalendarView = new MonthEventsView(mContext, mArray,
                    year, month);
            // The view id equals the pager position.
            monthCalendarView.setId(position);
            monthCalendarView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            monthCalendarView.invalidate();
            // The calendar view handles date clicks and supplies the data-loading listener for
            // every page.
            monthCalendarView.setOnDateClickListener(mMonthCalendarView);
            monthCalendarView.setLoadEventListener(mMonthCalendarView.getLoadDataListener());

            mViews.put(position, monthCalendarView);
        }

        container.addView(mViews.get(position));

        return mViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

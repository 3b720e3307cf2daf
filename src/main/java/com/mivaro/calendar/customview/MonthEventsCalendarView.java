/*
 * Pages through months as a ViewPager, with each page a MonthEventsView supplied by
 * MonthEventsAdapter from the view's styled attributes. Paging starts at the middle page,
 * getMonthCount() / 2, and setTodayToView also returns there to click today's date. Taps on days
 * of a neighbouring month come back through the OnMonthEventsClickListener callbacks. Each one
 * pre-selects that day in the neighbour page, reports it to OnCalendarClickListener and then
 * scrolls there. When a page is selected, the page change listener re-clicks that page's stored
 * selection and reports a page change, waiting for the page view if it does not exist yet.
 */
package com.mivaro.calendar.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;

import androidx.viewpager.widget.ViewPager;

import com.mivaro.calendar.adapter.MonthEventsAdapter;
import com.mivaro.calendar.library.R;
import com.mivaro.calendar.listener.OnCalendarClickListener;
import com.mivaro.calendar.listener.OnLoadEventListener;
import com.mivaro.calendar.listener.OnMonthEventsClickListener;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.Calendar;

public class MonthEventsCalendarView extends ViewPager implements OnMonthEventsClickListener {
    private Context mContext;
    private MonthEventsAdapter mMonthAdapter;
    private OnCalendarClickListener mOnCalendarClickListener;
    private OnLoadEventListener mLoadEventListener;

    public void setLoadDataListener(OnLoadEventListener loadEventListener) {
        mLoadEventListener = loadEventListener;
    }

    public OnLoadEventListener getLoadDataListener() {
        return mLoadEventListener;
    }

    public MonthEventsCalendarView(Context context) {
        this(context, null);
    }


    public MonthEventsCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttrs(context, attrs);
        // The listener is registered after initAttrs has already jumped to the middle page, so
        // that first jump fires no page-selected callback.
        addOnPageChangeListener(mOnPageChangeListener);
    }


    private void initAttrs(Context context, AttributeSet attrs) {
        // The TypedArray is handed to the adapter, which builds each month page from these
        // attributes.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MonthEventsCalendarView);
        initMonthAdapter(context, typedArray);
    }

    private void initMonthAdapter(Context context, TypedArray typedArray) {
        mMonthAdapter = new MonthEventsAdapter(context, typedArray, this);
        setAdapter(mMonthAdapter);
        // Starting in the middle leaves equal room to swipe both ways; for example, a count of
        // 1000 opens on page 500.
        setCurrentItem(mMonthAdapter.getMonthCount() / 2, false);
    }


    /**
     * 返回当前页MonthView
     *
     * @return current page MonthView
     */
    public MonthEventsView getCurrentMonthView() {
        // SparseArray.get returns null when the adapter holds no view for this index, so callers
        // must handle null.
        return getMonthViews().get(getCurrentItem());
    }

    /**
     * 获得当前界面显示的上下月MonthView
     *
     * @return a month view sparse array
     */
    public SparseArray<MonthEventsView> getMonthViews() {
        return mMonthAdapter.getViews();
    }

    @Override
    public void onClickLastMonth(int year, int month, int day) {
        // The earlier page is updated before scrolling because onPageSelected re-clicks that
        // page's stored selection; doing it afterwards would report the old day.
        MonthEventsView monthView = getMonthViews().get(getCurrentItem() - 1);
        if (monthView != null) {
            monthView.setSelectYearMonth(year, month, day);
            monthView.invalidate();
        }
        // The tapped date is reported before the smooth scroll starts.
        onClickThisMonth(year, month, day);
        setCurrentItem(getCurrentItem() - 1, true);
    }

    @Override
    public void onClickNextMonth(int year, int month, int day) {
        // Mirrors onClickLastMonth for the following page.
        MonthEventsView monthView = getMonthViews().get(getCurrentItem() + 1);
        if (monthView != null) {
            monthView.setSelectYearMonth(year, month, day);
            monthView.invalidate();
        }
        onClickThisMonth(year, month, day);
        setCurrentItem(getCurrentItem() + 1, true);
    }

    /**
     * 跳到今天
     */
    public void setTodayToView() {
        setCurrentItem(mMonthAdapter.getMonthCount() / 2, true);
        // Right after a smooth scroll the middle page may not be in the sparse array yet; then
        // today is not clicked here.
        MonthEventsView monthView = getMonthViews().get(mMonthAdapter.getMonthCount() / 2);
        if (monthView != null) {
            Calendar instance = Calendar.getInstance();
            monthView.clickThisMonth(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Override
    public void onClickThisMonth(int year, int month, int day) {
        if (mOnCalendarClickListener != null) {
            mOnCalendarClickListener.onClickDate(year, month, day);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The larger display side is used, so the height is the same in portrait and landscape,
        // and heightMeasureSpec is ignored. For example, 1920 minus bars of 100, 120 and 60 gives
        // 1640.
        int screenHeight = Math.max(DisplayUtils.getDisplayHeight(), DisplayUtils.getDisplayWidth());
        int loaclheight = screenHeight - getResources().getDimensionPixelSize(R.dimen.moth_event_select_bar_height) - getResources().getDimensionPixelSize(R.dimen.moth_event_top_bar_height) - getResources().getDimensionPixelSize(R.dimen.week_bar_height);

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), loaclheight);
    }

    public void setOnCalendarClickListener(OnCalendarClickListener calendarClickListener) {
        this.mOnCalendarClickListener = calendarClickListener;
    }

    private OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(final int position) {
            // After the selection settles, getCurrentItem() equals position, so this looks up the
            // newly shown page.
            MonthEventsView currentView = getMonthViews().get(getCurrentItem());
            if (currentView != null) {
                currentView.clickThisMonth(currentView.getSelectYear(), currentView.getSelectMonth(), currentView.getSelectDay());
                if (mOnCalendarClickListener != null) {
                    mOnCalendarClickListener.onPageChange(currentView.getSelectYear(), currentView.getSelectMonth(), currentView.getSelectDay());
                }
            } else {
                // A missing view means the adapter has not created that page yet, so the handler
                // posts itself again after 50 ms and repeats while the view stays missing.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onPageSelected(position);
                    }
                }, 50);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}

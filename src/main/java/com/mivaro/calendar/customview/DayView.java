/*
 * Shows one day: a title with the date and weekday, a list of all-day events that can be hidden,
 * and a timeline view for timed events. The constructor inflates the layout into this view and
 * then wires up the children. The year, month and day must be stored first, because initView
 * passes them to setSelectedDate. All-day events are fetched only when refresh is called, through
 * the listener set by setLoadAllDayEventListener; with no listener set, refresh does nothing.
 * Month values follow Calendar and count from 0.
 */
package com.mivaro.calendar.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.calendar.adapter.AllDayAdapter;
import com.mivaro.calendar.library.R;
import com.mivaro.calendar.listener.OnLoadAllDayEventListener;
import com.mivaro.calendar.moudle.CalendarEventInfo;
import com.mivaro.calendar.utils.CalendarJumper;
import com.mivaro.calendar.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 日视图
 */
public class DayView extends LinearLayout {
    private Context mContext;

    private TextView mDateTextView;
    private LinearLayout mAllDayEventsLayout;
    private RecyclerView mAllDayRecyclerView;
    /**
     * Backing list given to the adapter; refresh replaces its contents in place rather than
     * assigning a new list.
     */
    private ArrayList<CalendarEventInfo> mEvents = new ArrayList<>();
    private AllDayAdapter mAdapter;

    private Calendar mCurrentDate;
    private int mCurrentDay;
    private int mCurrentMonth;
    private int mCurrentYear;

    private TimeLineDayView mTimeLineView;
    private OnLoadAllDayEventListener mLoadEventListener;


    public DayView(Context context, int year, int month, int day) {
        super(context, null, 0);
        // Attaching with true makes this view the parent of the inflated layout, so findViewById
        // in initView can find the children.
        LayoutInflater.from(context).inflate(R.layout.calendar_day_layout, this, true);
        mCurrentYear = year;
        mCurrentMonth = month;
        mCurrentDay = day;

        mContext = context;
        initView();
    }


    private void initView() {
        mDateTextView = findViewById(R.id.date_text);
        mAllDayEventsLayout = findViewById(R.id.allday_event_layout);
        mAllDayRecyclerView = findViewById(R.id.allday_list);
        mTimeLineView = findViewById(R.id.time_line_view);
        mAdapter = new AllDayAdapter(mContext, mEvents);
        mAdapter.setOnItemClickListener(new AllDayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int localId, boolean isAllDay, int rpType, long timestamp, int isNormal) {
                // Opens the detail screen of the tapped all-day event with the values the adapter
                // reports for it.
                CalendarJumper.jump2scheduleDetailActivity(mContext, localId, isAllDay, rpType, timestamp, isNormal);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mAllDayRecyclerView.setLayoutManager(layoutManager);
        mAllDayRecyclerView.setAdapter(mAdapter);
        // Must be created before setSelectedDate runs, since that method sets its fields and
        // passes it to the timeline.
        mCurrentDate = Calendar.getInstance();
        setSelectedDate(mCurrentYear, mCurrentMonth, mCurrentDay);
    }


    /**
     * Compares against the device's current date in the default time zone; the month is 0-based,
     * as in Calendar.
     */
    private boolean isToday(int currentYear, int currentMonth, int currentDayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) == currentYear &&
                calendar.get(Calendar.MONTH) == currentMonth &&
                calendar.get(Calendar.DAY_OF_MONTH) == currentDayOfMonth;
    }


    public boolean canScroll() {
        return mTimeLineView.canScroll();
    }


    public int getCurrentDay() {
        return mCurrentDay;
    }


    public int getCurrentMonth() {
        return mCurrentMonth;
    }


    public int getCurrentYear() {
        return mCurrentYear;

    }

    public void refresh() {
        if (mLoadEventListener == null) {
            return;
        }
        ArrayList<CalendarEventInfo> events = mLoadEventListener.onLoadAllDayEvent(mCurrentYear, mCurrentMonth, mCurrentDay);
        // With no events, both the all-day layout and the list are hidden and the method stops.
        if (events == null || events.isEmpty()) {
            mAllDayEventsLayout.setVisibility(GONE);
            mAllDayRecyclerView.setVisibility(GONE);
            return;
        }
        mAllDayEventsLayout.setVisibility(VISIBLE);
        mAllDayRecyclerView.setVisibility(VISIBLE);
        mEvents.clear();
        mEvents.addAll(events);
        mAdapter.notifyDataSetChanged();
        // From four events up, the list height is capped at the max_size dimension; with fewer, it
        // wraps its rows. LayoutParams here is LinearLayout's, which this view inherits.
        if (mEvents.size() >= 4) {
            ViewGroup.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    mContext.getResources().getDimensionPixelOffset(R.dimen.max_size));
            mAllDayRecyclerView.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            mAllDayRecyclerView.setLayoutParams(params);
        }
    }


    public void setLoadAllDayEventListener(OnLoadAllDayEventListener listener) {
        mLoadEventListener = listener;
    }


    public void setSelectedDate(int year, int month, int day) {
        mCurrentYear = year;
        mCurrentMonth = month;
        mCurrentDay = day;
        // Months count from 0, so month 0 is January; the title below adds 1 to show a 1-based
        // month.
        mCurrentDate.set(year, month, day);
        mTimeLineView.setDate(mCurrentDate);

        int dayOfWeek = mCurrentDate.get(Calendar.DAY_OF_WEEK);
        String title = String.format(mContext.getResources().getString(R.string.day_title_format),
                mCurrentYear,
                mCurrentMonth + 1,
                mCurrentDay,
                CalendarUtils.getWeekName(dayOfWeek));
        mDateTextView.setText(title);

        // The timeline is scrolled only for today, to the current hour of day (0 to 23).
        if (isToday(year, month, day)) {
            Calendar current = Calendar.getInstance();
            mTimeLineView.goToHour(current.get(Calendar.HOUR_OF_DAY));
        }
    }


    public TimeLineDayView getTimeLineView() {
        return mTimeLineView;
    }

}

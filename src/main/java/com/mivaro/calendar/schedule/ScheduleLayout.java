package com.mivaro.calendar.schedule;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mivaro.calendar.customview.DayCalendarView;
import com.mivaro.calendar.customview.MonthEventsCalendarView;
import com.mivaro.calendar.listener.OnCalendarClickListener;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The body of the calendar's main screen, in one of three modes: the schedule list under a week
 * strip (which a drag or changeCalendarState opens to the whole month and closes again), the day
 * timeline, or the month grid with events. It keeps the selected date and tells the listener when
 * a date is picked; dates with schedules carry a dot.
 */
public class ScheduleLayout extends FrameLayout {

    public static final int MODE_LIST = 1;
    public static final int MODE_DAY = 2;
    public static final int MODE_MONTH = 3;

    private static final int COLUMNS = 7;

    private final LinearLayout listPage;
    private final LinearLayout dateGrid;
    private final ScheduleRecyclerView scheduleRecyclerView;
    private final DayCalendarView dayCalendarView;
    private final MonthEventsCalendarView monthEventsCalendarView;
    private final GestureDetector gestureDetector;
    private final Set<String> taskHints = new HashSet<>();
    private final float rowHeight;

    private OnCalendarClickListener onCalendarClickListener;
    private ScheduleState state = ScheduleState.CLOSE;
    private int mode = MODE_LIST;
    private int currentSelectYear;
    private int currentSelectMonth;
    private int currentSelectDay;
    /** How far the list is pushed down below the week strip while the month opens (0 = closed). */
    private float openOffset;

    public ScheduleLayout(Context context) {
        this(context, null);
    }

    public ScheduleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = 44 * context.getResources().getDisplayMetrics().density;
        Calendar today = Calendar.getInstance();
        currentSelectYear = today.get(Calendar.YEAR);
        currentSelectMonth = today.get(Calendar.MONTH);
        currentSelectDay = today.get(Calendar.DAY_OF_MONTH);

        listPage = new LinearLayout(context);
        listPage.setOrientation(LinearLayout.VERTICAL);
        dateGrid = new LinearLayout(context);
        dateGrid.setOrientation(LinearLayout.VERTICAL);
        listPage.addView(dateGrid, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        scheduleRecyclerView = new ScheduleRecyclerView(context);
        scheduleRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        listPage.addView(scheduleRecyclerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(listPage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        dayCalendarView = new DayCalendarView(context);
        addView(dayCalendarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        monthEventsCalendarView = new MonthEventsCalendarView(context);
        addView(monthEventsCalendarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        gestureDetector = new GestureDetector(context, new OnScheduleScrollListener(this));
        refreshMonthAndWeekView();
        showMode(MODE_LIST);
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        onCalendarClickListener = listener;
        dayCalendarView.setOnCalendarClickListener(listener);
        monthEventsCalendarView.setOnCalendarClickListener(listener);
    }

    public ScheduleRecyclerView getSchedulerRecyclerView() {
        return scheduleRecyclerView;
    }

    public DayCalendarView getDayCalendarView() {
        return dayCalendarView;
    }

    public MonthEventsCalendarView getMonthEventsCalendar() {
        return monthEventsCalendarView;
    }

    public int getCurrentSelectYear() {
        return currentSelectYear;
    }

    /** 0 = January, as in Calendar. */
    public int getCurrentSelectMonth() {
        return currentSelectMonth;
    }

    public int getCurrentSelectDay() {
        return currentSelectDay;
    }

    public void switchEventsListView() {
        showMode(MODE_LIST);
    }

    public void switchDayView() {
        showMode(MODE_DAY);
    }

    public void switchMonthEventsView() {
        showMode(MODE_MONTH);
    }

    private void showMode(int newMode) {
        mode = newMode;
        listPage.setVisibility(newMode == MODE_LIST ? VISIBLE : GONE);
        dayCalendarView.setVisibility(newMode == MODE_DAY ? VISIBLE : GONE);
        monthEventsCalendarView.setVisibility(newMode == MODE_MONTH ? VISIBLE : GONE);
    }

    /**
     * Selects today in every mode and tells the listener.
     */
    public void gotoTodayView() {
        Calendar today = Calendar.getInstance();
        resetAllViewBydate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        dayCalendarView.setTodayToView();
        monthEventsCalendarView.setTodayToView();
        if (onCalendarClickListener != null) {
            onCalendarClickListener.onClickDate(currentSelectYear, currentSelectMonth, currentSelectDay);
        }
    }

    /**
     * Selects the date without telling the listener (the caller already knows it).
     */
    public void resetAllViewBydate(int year, int month, int day) {
        currentSelectYear = year;
        currentSelectMonth = month;
        currentSelectDay = day;
        refreshMonthAndWeekView();
    }

    /**
     * Dates that have schedules get a dot.
     */
    public void addTaskHints(List<Date> dates) {
        if (dates == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        for (Date date : dates) {
            calendar.setTime(date);
            taskHints.add(key(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
        }
        refreshMonthAndWeekView();
    }

    private static String key(int year, int month, int day) {
        return year + "-" + month + "-" + day;
    }

    /**
     * Opens the month when the week strip shows, closes it to the week otherwise.
     */
    public void changeCalendarState() {
        float full = (rowsOfMonth() - 1) * rowHeight;
        ScheduleState target = state == ScheduleState.CLOSE ? ScheduleState.OPEN : ScheduleState.CLOSE;
        ScheduleAnimation animation = new ScheduleAnimation(this, target, full / 18f);
        listPage.startAnimation(animation);
        if (target == ScheduleState.OPEN) {
            onCalendarScroll(-full);
        } else {
            onCalendarScroll(full);
        }
    }

    /**
     * A vertical drag over the strip: dragging down (negative distance) opens the month row by
     * row, dragging up closes it.
     */
    public void onCalendarScroll(float distanceY) {
        float full = (rowsOfMonth() - 1) * rowHeight;
        openOffset = Math.max(0, Math.min(full, openOffset - distanceY));
        ScheduleState newState = openOffset >= full / 2 ? ScheduleState.OPEN : ScheduleState.CLOSE;
        if (newState != state || dateGrid.getChildCount() == 0) {
            state = newState;
            refreshMonthAndWeekView();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mode == MODE_LIST && ev.getY() < dateGrid.getHeight() + rowHeight / 2) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    private int rowsOfMonth() {
        Calendar first = Calendar.getInstance();
        first.set(currentSelectYear, currentSelectMonth, 1);
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        return (offset + days + COLUMNS - 1) / COLUMNS;
    }

    /**
     * Draws the week of the selected date (closed) or its whole month (open) again.
     */
    public void refreshMonthAndWeekView() {
        dateGrid.removeAllViews();
        Calendar cell = Calendar.getInstance();
        cell.set(currentSelectYear, currentSelectMonth, currentSelectDay, 0, 0, 0);
        if (state == ScheduleState.OPEN) {
            cell.set(Calendar.DAY_OF_MONTH, 1);
        }
        cell.add(Calendar.DAY_OF_MONTH, -(cell.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        int rows = state == ScheduleState.OPEN ? rowsOfMonth() : 1;
        Calendar today = Calendar.getInstance();
        for (int r = 0; r < rows; r++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int c = 0; c < COLUMNS; c++) {
                final int year = cell.get(Calendar.YEAR);
                final int month = cell.get(Calendar.MONTH);
                final int day = cell.get(Calendar.DAY_OF_MONTH);
                TextView text = new TextView(getContext());
                text.setGravity(Gravity.CENTER);
                boolean hint = taskHints.contains(key(year, month, day));
                text.setText(String.format(Locale.US, hint ? "%d\n\u2022" : "%d\n ", day));
                boolean selected = year == currentSelectYear && month == currentSelectMonth && day == currentSelectDay;
                boolean isToday = year == today.get(Calendar.YEAR) && month == today.get(Calendar.MONTH)
                        && day == today.get(Calendar.DAY_OF_MONTH);
                text.setTextColor(selected ? Color.WHITE : isToday ? Color.rgb(0x34, 0xBB, 0x9C)
                        : month == currentSelectMonth ? Color.rgb(0x22, 0x22, 0x22) : Color.rgb(0xA9, 0xA9, 0xA9));
                if (selected) {
                    text.setBackgroundColor(Color.rgb(0x34, 0xBB, 0x9C));
                }
                text.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetAllViewBydate(year, month, day);
                        if (onCalendarClickListener != null) {
                            onCalendarClickListener.onClickDate(year, month, day);
                        }
                    }
                });
                row.addView(text, new LinearLayout.LayoutParams(0, (int) rowHeight, 1));
                cell.add(Calendar.DAY_OF_MONTH, 1);
            }
            dateGrid.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}

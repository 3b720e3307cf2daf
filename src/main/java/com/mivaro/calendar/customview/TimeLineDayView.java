package com.mivaro.calendar.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.calendar.moudle.CalendarEventInfo;
import com.mivaro.calendar.weekview.MonthLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The hours of one day from 00:00 to 24:00, one row an hour, with the day's timed events drawn
 * over them. It scrolls vertically; tapping an event or an empty hour, or long-pressing an empty
 * hour, is reported to the listeners.
 */
public class TimeLineDayView extends View {

    public interface EventClickListener {
        void onEventClick(CalendarEventInfo info, RectF rectF);
    }

    public interface EmptyViewClickListener {
        /**
         * The tapped hour: its start and its end one hour later.
         */
        void onEmptyViewClicked(Calendar calendar, Calendar calendarEnd);
    }

    public interface EmptyViewLongPressListener {
        void onEmptyViewLongPress(Calendar calendar);
    }

    private static final int HOURS = 24;

    private final float density;
    private final float hourHeight;
    private final float timeColumnWidth;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eventPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eventTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;

    private Calendar date = Calendar.getInstance();
    private float scrollOffset;
    private final MonthLoader monthLoader = new MonthLoader(null);
    private final List<CalendarEventInfo> events = new ArrayList<>();
    private final List<RectF> eventRects = new ArrayList<>();
    private EventClickListener eventClickListener;
    private EmptyViewClickListener emptyViewClickListener;
    private EmptyViewLongPressListener emptyViewLongPressListener;

    public TimeLineDayView(Context context) {
        this(context, null);
    }

    public TimeLineDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        hourHeight = 60 * density;
        timeColumnWidth = 56 * density;
        linePaint.setColor(Color.rgb(0xE5, 0xE5, 0xEA));
        linePaint.setStrokeWidth(Math.max(1, density / 2));
        timePaint.setColor(Color.rgb(0x9E, 0xA4, 0xAE));
        timePaint.setTextSize(12 * density);
        eventPaint.setColor(Color.rgb(0xC5, 0xEE, 0xE4));
        eventTextPaint.setColor(Color.rgb(0x1F, 0x7B, 0x66));
        eventTextPaint.setTextSize(13 * density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollBy(distanceY);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (int i = 0; i < eventRects.size(); i++) {
                    if (eventRects.get(i).contains(e.getX(), e.getY())) {
                        if (eventClickListener != null) {
                            eventClickListener.onEventClick(events.get(i), eventRects.get(i));
                        }
                        return true;
                    }
                }
                if (emptyViewClickListener != null) {
                    Calendar start = hourAt(e.getY());
                    Calendar end = (Calendar) start.clone();
                    end.add(Calendar.HOUR_OF_DAY, 1);
                    emptyViewClickListener.onEmptyViewClicked(start, end);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (emptyViewLongPressListener != null) {
                    emptyViewLongPressListener.onEmptyViewLongPress(hourAt(e.getY()));
                }
            }
        });
    }

    public void setMonthChangeListener(MonthLoader.MonthChangeListener listener) {
        monthLoader.setOnMonthChangeListener(listener);
        reload();
    }

    public MonthLoader.MonthChangeListener getMonthChangeListener() {
        return monthLoader.getOnMonthChangeListener();
    }

    public void setOnEventClickListener(EventClickListener listener) {
        eventClickListener = listener;
    }

    public EventClickListener getEventClickListener() {
        return eventClickListener;
    }

    public void setEmptyViewClickListener(EmptyViewClickListener listener) {
        emptyViewClickListener = listener;
    }

    public void setEmptyViewLongPressListener(EmptyViewLongPressListener listener) {
        emptyViewLongPressListener = listener;
    }

    /**
     * Shows the given day and loads its events.
     */
    public void setDate(Calendar calendar) {
        date = (Calendar) calendar.clone();
        reload();
    }

    public Calendar getDate() {
        return date;
    }

    /**
     * Loads the day's events again from the month listener.
     */
    public void reload() {
        events.clear();
        events.addAll(monthLoader.onLoad(date));
        invalidate();
    }

    /**
     * Scrolls so that the hour is at the top (as far as the view allows).
     */
    public void goToHour(int hour) {
        scrollOffset = 0;
        scrollBy(Math.max(0, Math.min(HOURS, hour)) * hourHeight);
    }

    /**
     * True while the timeline is not at its top, so a downward drag scrolls it rather than the
     * layout around it.
     */
    public boolean canScroll() {
        return scrollOffset > 0;
    }

    private void scrollBy(float dy) {
        float max = Math.max(0, HOURS * hourHeight - getHeight());
        scrollOffset = Math.max(0, Math.min(max, scrollOffset + dy));
        invalidate();
    }

    private Calendar hourAt(float y) {
        int hour = (int) ((y + scrollOffset) / hourHeight);
        Calendar calendar = (Calendar) date.clone();
        calendar.set(Calendar.HOUR_OF_DAY, Math.max(0, Math.min(HOURS - 1, hour)));
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int hour = 0; hour <= HOURS; hour++) {
            float y = hour * hourHeight - scrollOffset;
            canvas.drawLine(timeColumnWidth, y, getWidth(), y, linePaint);
            canvas.drawText(String.format(Locale.US, "%02d:00", hour), 8 * density, y + timePaint.getTextSize() / 3, timePaint);
        }
        eventRects.clear();
        Calendar dayStart = (Calendar) date.clone();
        dayStart.set(Calendar.HOUR_OF_DAY, 0);
        dayStart.set(Calendar.MINUTE, 0);
        dayStart.set(Calendar.SECOND, 0);
        dayStart.set(Calendar.MILLISECOND, 0);
        long start = dayStart.getTimeInMillis();
        float minuteHeight = hourHeight / 60f;
        for (CalendarEventInfo event : events) {
            float top = Math.max(0, (event.getStartTimestamp() - start) / 60000f) * minuteHeight - scrollOffset;
            float bottom = Math.min(HOURS * 60f, (event.getEndTimestamp() - start) / 60000f) * minuteHeight - scrollOffset;
            RectF rect = new RectF(timeColumnWidth + 2 * density, top, getWidth() - 4 * density,
                    Math.max(bottom, top + 20 * density));
            eventRects.add(rect);
            canvas.drawRect(rect, eventPaint);
            String content = event.getContent();
            if (!TextUtils.isEmpty(content)) {
                canvas.drawText(content, rect.left + 6 * density, rect.top + eventTextPaint.getTextSize() + 2 * density,
                        eventTextPaint);
            }
        }
    }
}

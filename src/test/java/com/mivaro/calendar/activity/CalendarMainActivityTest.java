package com.mivaro.calendar.activity;

import static com.mivaro.calendar.CalendarScreens.today;
import static com.mivaro.snmessenger.ViewFinder.await;
import static com.mivaro.snmessenger.contacts.Acme.ALICE;
import static com.mivaro.snmessenger.contacts.Acme.BOB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.calendar.CalendarScreens;
import com.mivaro.calendar.library.R;
import com.mivaro.calendar.schedule.ScheduleLayout;
import com.mivaro.snmessenger.ViewFinder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The calendar's main screen shows the user's schedules: in the list under their weeks, with a
 * mark on the days of the week strip that have one, and on the day's timeline; the bottom bar
 * switches between list, day and month.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarMainActivityTest {

    private CalendarScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new CalendarScreens();
    }

    @After
    public void tearDown() throws Exception {
        screens.close();
    }

    @Test
    public void showsTheSchedulesOfTheDayAndWeekAndSwitchesViews() throws Exception {
        screens.api.addSchedule(ALICE, "Standup", today(9), today(9) + 1800000L);
        screens.api.addSchedule(BOB, "Retro", CalendarScreens.otherDay(15), CalendarScreens.otherDay(16), ALICE);
        screens.api.addSchedule(BOB, "Not hers", today(11), today(12));

        CalendarMainActivity calendar = screens.openCalendar(ALICE);
        ScheduleLayout schedule = calendar.findViewById(R.id.slSchedule);
        await(() -> calendar.onLoadEvent(today(9)) != null);

        RecyclerView list = schedule.getSchedulerRecyclerView();
        assertTrue(CalendarScreens.shownText(CalendarScreens.row(list, CalendarScreens.find(list, "Standup")))
                .endsWith("Standup|09:00~09:30|"));
        int retro = CalendarScreens.find(list, "Retro");
        assertTrue(CalendarScreens.shownText(CalendarScreens.row(list, retro)).endsWith("Retro|15:00~16:00|"));
        assertEquals(-1, CalendarScreens.find(list, "Not hers"));
        // the day's cell in the week strip is marked
        Calendar now = Calendar.getInstance();
        await(() -> CalendarScreens.views(schedule, TextView.class).stream()
                .anyMatch(cell -> cell.getText().toString().equals(now.get(Calendar.DAY_OF_MONTH) + "\n\u2022")));

        ViewFinder.tap(calendar, R.id.operation_day);
        assertEquals(View.VISIBLE, schedule.getDayCalendarView().getVisibility());
        await(() -> schedule.getDayCalendarView().getCurrentDayView() != null);
        assertTrue(CalendarScreens.drawnTexts(schedule.getDayCalendarView().getCurrentDayView().getTimeLineView())
                .contains("Standup"));

        ViewFinder.tap(calendar, R.id.operation_month);
        assertEquals(View.VISIBLE, schedule.getMonthEventsCalendar().getVisibility());
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.month_top_layout).getVisibility());

        ViewFinder.tap(calendar, R.id.operation_list);
        assertEquals(View.GONE, schedule.getDayCalendarView().getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void dayPagesBuiltAfterMidnightFollowOnFromThoseBuiltBefore() throws Exception {
        CalendarMainActivity calendar = screens.openCalendar(ALICE);
        ViewFinder.tap(calendar, R.id.operation_day);
        com.mivaro.calendar.customview.DayCalendarView days =
                ((ScheduleLayout) calendar.findViewById(R.id.slSchedule)).getDayCalendarView();
        await(() -> days.getCurrentDayView() != null);
        Calendar twoDaysOn = Calendar.getInstance();
        twoDaysOn.add(Calendar.DAY_OF_MONTH, 2);
        // the app stays open past midnight, and the user swipes on two days, to a page not built yet
        org.joda.time.DateTimeUtils.setCurrentMillisOffset(24 * 3600 * 1000L);
        try {
            int page = days.getCurrentItem() + 2;
            days.setCurrentItem(page, false);
            await(() -> days.getCurrentDayView() != null && days.getCurrentDayView().getId() == page);
        } finally {
            org.joda.time.DateTimeUtils.setCurrentMillisSystem();
        }
        com.mivaro.calendar.customview.DayView shown = days.getCurrentDayView();
        assertEquals(twoDaysOn.get(Calendar.YEAR) + "-" + twoDaysOn.get(Calendar.MONTH) + "-" + twoDaysOn.get(Calendar.DAY_OF_MONTH),
                shown.getCurrentYear() + "-" + shown.getCurrentMonth() + "-" + shown.getCurrentDay());
    }

    @Test
    public void theMonthViewMarksNewYearsDayAsAHoliday() throws Exception {
        CalendarMainActivity calendar = screens.openCalendar(ALICE);
        ViewFinder.tap(calendar, R.id.operation_month);
        // the user pages on to January
        com.mivaro.calendar.customview.MonthEventsCalendarView months =
                ((ScheduleLayout) calendar.findViewById(R.id.slSchedule)).getMonthEventsCalendar();
        months.setCurrentItem(months.getCurrentItem() + (12 - Calendar.getInstance().get(Calendar.MONTH)) % 12, false);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        View january = months.getCurrentMonthView();
        List<android.graphics.Rect> marks = new ArrayList<>();
        january.draw(new Canvas(Bitmap.createBitmap(january.getWidth(), january.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, android.graphics.Rect src, android.graphics.Rect dst, android.graphics.Paint paint) {
                marks.add(new android.graphics.Rect(dst));
            }
        });
        // one mark, in the first row's cell of the weekday that the year starts on
        Calendar newYear = Calendar.getInstance();
        newYear.set(newYear.get(Calendar.MONTH) == 0 ? newYear.get(Calendar.YEAR) : newYear.get(Calendar.YEAR) + 1, 0, 1);
        int cell = january.getWidth() / 7;
        assertEquals(1, marks.size());
        assertEquals(newYear.get(Calendar.DAY_OF_WEEK) - 1, marks.get(0).right / cell);
        assertTrue(marks.get(0).top < january.getHeight() / 6);
    }
}

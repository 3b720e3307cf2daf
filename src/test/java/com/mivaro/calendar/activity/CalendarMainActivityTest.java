package com.mivaro.calendar.activity;

import static com.mivaro.calendar.CalendarScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.calendar.CalendarScreens;
import com.mivaro.calendar.library.R;
import com.mivaro.calendar.schedule.ScheduleLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import imserver.ImServer;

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

    private static long today(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void showsTheSchedulesOfTheDayAndWeekAndSwitchesViews() throws Exception {
        ImServer.Account alice = screens.account("alice", "Alice");
        ImServer.Account bob = screens.account("bob", "Bob");
        screens.api.addSchedule(alice, "Standup", today(9), today(9) + 1800000L);
        screens.api.addSchedule(bob, "Retro", CalendarScreens.otherDay(15), CalendarScreens.otherDay(16), alice);
        screens.api.addSchedule(bob, "Not hers", today(11), today(12));

        CalendarMainActivity calendar = screens.openCalendar(alice);
        ScheduleLayout schedule = calendar.findViewById(R.id.slSchedule);
        waitFor(() -> calendar.onLoadEvent(today(9)) != null);

        RecyclerView list = schedule.getSchedulerRecyclerView();
        assertTrue(CalendarScreens.shownText(CalendarScreens.row(list, CalendarScreens.find(list, "Standup")))
                .endsWith("Standup|09:00~09:30|"));
        int retro = CalendarScreens.find(list, "Retro");
        assertTrue(CalendarScreens.shownText(CalendarScreens.row(list, retro)).endsWith("Retro|15:00~16:00|"));
        assertEquals(-1, CalendarScreens.find(list, "Not hers"));
        // the day's cell in the week strip is marked
        Calendar now = Calendar.getInstance();
        waitFor(() -> CalendarScreens.views(schedule, TextView.class).stream()
                .anyMatch(cell -> cell.getText().toString().equals(now.get(Calendar.DAY_OF_MONTH) + "\n\u2022")));

        calendar.findViewById(R.id.operation_day).performClick();
        assertEquals(View.VISIBLE, schedule.getDayCalendarView().getVisibility());
        waitFor(() -> schedule.getDayCalendarView().getCurrentDayView() != null);
        assertTrue(CalendarScreens.drawnTexts(schedule.getDayCalendarView().getCurrentDayView().getTimeLineView())
                .contains("Standup"));

        calendar.findViewById(R.id.operation_month).performClick();
        assertEquals(View.VISIBLE, schedule.getMonthEventsCalendar().getVisibility());
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.month_top_layout).getVisibility());

        calendar.findViewById(R.id.operation_list).performClick();
        assertEquals(View.GONE, schedule.getDayCalendarView().getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}

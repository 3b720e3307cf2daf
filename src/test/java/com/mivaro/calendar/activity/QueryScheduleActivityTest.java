package com.mivaro.calendar.activity;

import static com.mivaro.calendar.CalendarScreens.next;
import static com.mivaro.calendar.CalendarScreens.text;
import static com.mivaro.calendar.CalendarScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.calendar.CalendarScreens;
import com.mivaro.calendar.library.R;
import com.mivaro.calendar.schedule.ScheduleLayout;
import com.mivaro.calendar.utils.CalendarJumper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import imserver.ImServer;

/**
 * A schedule opened from the calendar: its creator changes and deletes it, a member sees it but
 * cannot change it, and one that cannot be had is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryScheduleActivityTest {

    private CalendarScreens screens;
    private ImServer.Account alice;
    private ImServer.Account bob;
    private long day;
    private int review;

    @Before
    public void setUp() throws Exception {
        screens = new CalendarScreens();
        alice = screens.account("alice", "Alice");
        bob = screens.account("bob", "Bob");
        screens.api.addType(1, "会议", 100);
        day = CalendarScreens.otherDay(10);
        review = screens.api.addSchedule(alice, "Review", day, day + 3600000L, bob);
    }

    @After
    public void tearDown() throws Exception {
        screens.close();
    }

    /** The schedule's details, opened from its row in the calendar. */
    private static QueryScheduleActivity open(CalendarMainActivity calendar, String title) {
        RecyclerView list = ((ScheduleLayout) calendar.findViewById(R.id.slSchedule)).getSchedulerRecyclerView();
        CalendarScreens.row(list, CalendarScreens.find(list, title)).performClick();
        QueryScheduleActivity details = next(calendar, QueryScheduleActivity.class);
        waitFor(() -> text(details, R.id.schedule_subject_text).equals(title));
        return details;
    }

    @Test
    public void itsCreatorChangesItAndDeletesIt() throws Exception {
        CalendarMainActivity calendar = screens.openCalendar(alice);

        QueryScheduleActivity details = open(calendar, "Review");
        assertEquals(View.VISIBLE, details.findViewById(R.id.schedule_edit_button).getVisibility());
        details.findViewById(R.id.schedule_edit_button).performClick();
        CreateScheduleActivity edit = next(details, CreateScheduleActivity.class);
        waitFor(() -> edit.getFragmentManager().getFragments().isEmpty());
        ((EditText) edit.findViewById(R.id.edit_subject)).setText("Review 2");
        edit.findViewById(R.id.finish).performClick();
        waitFor(edit::isFinishing);
        waitFor(() -> calendar.onLoadEvent(day).get(0).getContent().equals("Review 2"));

        QueryScheduleActivity changed = open(calendar, "Review 2");
        assertEquals("Review 2", text(changed, R.id.schedule_subject_text));
        changed.findViewById(R.id.schedule_delete_button).performClick();
        waitFor(changed::isFinishing);
        assertEquals(changed.getString(R.string.operate_successfully), ShadowToast.getTextOfLatestToast());
        waitFor(() -> calendar.onLoadEvent(day) == null || calendar.onLoadEvent(day).isEmpty());
    }

    @Test
    public void aMemberSeesItButCannotChangeIt() throws Exception {
        CalendarMainActivity calendar = screens.openCalendar(bob);

        QueryScheduleActivity details = open(calendar, "Review");

        assertTrue(text(details, R.id.schedule_time_text).contains("10:00"));
        assertEquals(View.GONE, details.findViewById(R.id.schedule_edit_button).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.schedule_delete_button).getVisibility());
    }

    @Test
    public void aScheduleThatIsNotTheUsersIsReportedAndNotEditable() throws Exception {
        ImServer.Account carol = screens.account("carol", "Carol");
        CalendarMainActivity calendar = screens.openCalendar(carol);

        // as a schedule link in a chat opens it
        CalendarJumper.jump2scheduleDetailActivity(calendar, review, false, CalendarJumper.ORIGIN_CALENDAR, day);
        QueryScheduleActivity details = next(calendar, QueryScheduleActivity.class);
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(details.getString(R.string.schedule_load_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, details.findViewById(R.id.schedule_edit_button).getVisibility());
    }
}

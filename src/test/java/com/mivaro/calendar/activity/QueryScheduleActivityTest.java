package com.mivaro.calendar.activity;

import static com.mivaro.calendar.CalendarScreens.next;
import static com.mivaro.calendar.CalendarScreens.text;
import static com.mivaro.snmessenger.ViewFinder.await;
import static com.mivaro.snmessenger.contacts.Acme.ALICE;
import static com.mivaro.snmessenger.contacts.Acme.BOB;
import static com.mivaro.snmessenger.contacts.Acme.CAROL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.calendar.CalendarScreens;
import com.mivaro.calendar.library.R;
import com.mivaro.calendar.schedule.ScheduleLayout;
import com.mivaro.calendar.utils.CalendarJumper;
import com.mivaro.snmessenger.ViewFinder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A schedule opened from the calendar: its creator changes and deletes it, a member sees it but
 * cannot change it, and one that cannot be had is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryScheduleActivityTest {

    private CalendarScreens screens;
    private long day;
    private int review;

    @Before
    public void setUp() throws Exception {
        screens = new CalendarScreens();
        screens.api.addType(1, "会议", 100);
        day = CalendarScreens.otherDay(10);
        review = screens.api.addSchedule(ALICE, "Review", day, day + 3600000L, BOB);
    }

    @After
    public void tearDown() throws Exception {
        screens.close();
    }

    /** The schedule's details, opened from its row in the calendar. */
    private static QueryScheduleActivity open(CalendarMainActivity calendar, String title) {
        RecyclerView list = ((ScheduleLayout) calendar.findViewById(R.id.slSchedule)).getSchedulerRecyclerView();
        // (the list takes the server's schedules on the main thread after the day map has them)
        await(() -> CalendarScreens.find(list, title) >= 0);
        ViewFinder.tap(CalendarScreens.row(list, CalendarScreens.find(list, title)));
        QueryScheduleActivity details = next(calendar, QueryScheduleActivity.class);
        await(() -> text(details, R.id.schedule_subject_text).equals(title));
        return details;
    }

    @Test
    public void itsCreatorChangesItAndDeletesIt() throws Exception {
        CalendarMainActivity calendar = screens.openCalendar(ALICE);

        QueryScheduleActivity details = open(calendar, "Review");
        assertEquals(View.VISIBLE, details.findViewById(R.id.schedule_edit_button).getVisibility());
        ViewFinder.tap(details, R.id.schedule_edit_button);
        CreateScheduleActivity edit = next(details, CreateScheduleActivity.class);
        await(() -> edit.getFragmentManager().getFragments().isEmpty());
        ((EditText) edit.findViewById(R.id.edit_subject)).setText("Review 2");
        ViewFinder.tap(edit, R.id.finish);
        await(edit::isFinishing);
        await(() -> calendar.onLoadEvent(day).get(0).getContent().equals("Review 2"));

        QueryScheduleActivity changed = open(calendar, "Review 2");
        assertEquals("Review 2", text(changed, R.id.schedule_subject_text));
        ViewFinder.tap(changed, R.id.schedule_delete_button);
        await(changed::isFinishing);
        assertEquals(changed.getString(R.string.operate_successfully), ShadowToast.getTextOfLatestToast());
        await(() -> calendar.onLoadEvent(day) == null || calendar.onLoadEvent(day).isEmpty());
    }

    @Test
    public void aMemberSeesItButCannotChangeIt() throws Exception {
        CalendarMainActivity calendar = screens.openCalendar(BOB);

        QueryScheduleActivity details = open(calendar, "Review");

        assertTrue(text(details, R.id.schedule_time_text).contains("10:00"));
        assertEquals(View.GONE, details.findViewById(R.id.schedule_edit_button).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.schedule_delete_button).getVisibility());
    }

    @Test
    public void aScheduleThatIsNotTheUsersIsReportedAndNotEditable() throws Exception {
        CalendarMainActivity calendar = screens.openCalendar(CAROL);

        // as a schedule link in a chat opens it
        CalendarJumper.jump2scheduleDetailActivity(calendar, review, false, CalendarJumper.ORIGIN_CALENDAR, day);
        QueryScheduleActivity details = next(calendar, QueryScheduleActivity.class);
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals(details.getString(R.string.schedule_load_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, details.findViewById(R.id.schedule_edit_button).getVisibility());
    }
}

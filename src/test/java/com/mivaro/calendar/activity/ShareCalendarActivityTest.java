package com.mivaro.calendar.activity;

import static com.mivaro.calendar.CalendarScreens.next;
import static com.mivaro.calendar.CalendarScreens.text;
import static com.mivaro.calendar.CalendarScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.calendar.CalendarScreens;
import com.mivaro.calendar.library.R;
import com.mivaro.snmessenger.memberselect.MemberSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import imserver.ImServer;

/**
 * A calendar shared from its settings: the owner's sharing screen lists whom it is shared with,
 * and the colleague finds it among the shared calendars, with its schedules in their calendar
 * until they hide it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareCalendarActivityTest {

    private CalendarScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new CalendarScreens();
    }

    @After
    public void tearDown() throws Exception {
        screens.close();
    }

    /** The sharing screen of the user's own calendar, from the calendar's settings drawer. */
    private static ShareCalendarActivity openSharing(CalendarMainActivity calendar) {
        ListView mine = calendar.findViewById(R.id.my_calendar_list_view);
        waitFor(() -> mine.getAdapter().getCount() == 1);
        calendar.findViewById(R.id.operation_setting).performClick();
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.setting_icon).performClick();
        ShareCalendarActivity share = next(calendar, ShareCalendarActivity.class);
        waitFor(() -> share.getFragmentManager().getFragments().isEmpty());
        return share;
    }

    @Test
    public void theOwnerSharesTheirCalendarWithAColleague() throws Exception {
        ImServer.Account alice = screens.account("alice", "Alice");
        ImServer.Account bob = screens.account("bob", "Bob");
        CalendarMainActivity calendar = screens.openCalendar(alice);

        ShareCalendarActivity share = openSharing(calendar);
        assertEquals("Alice", text(share, R.id.calendar_name_text));
        share.findViewById(R.id.add_modify_member_layout).performClick();
        next(share, MemberSelectActivity.class);
        CalendarScreens.chooseMembers(bob);
        share.findViewById(R.id.save).performClick();
        waitFor(share::isFinishing);

        ListView editors = openSharing(calendar).findViewById(R.id.modifiable_member_list);
        assertEquals(1, editors.getAdapter().getCount());
        assertEquals("Bob(bob)", ((TextView) editors.getAdapter().getView(0, null, editors).findViewById(R.id.name_text))
                .getText().toString());
    }

    @Test
    public void theColleagueFindsTheSharedCalendarWithItsSchedulesAndCanHideThem() throws Exception {
        ImServer.Account alice = screens.account("alice", "Alice");
        ImServer.Account bob = screens.account("bob", "Bob");
        long start = CalendarScreens.otherDay(10);
        screens.api.addSchedule(alice, "Alice's review", start, start + 3600000L);
        screens.api.share(alice, bob, 1);
        CalendarMainActivity calendar = screens.openCalendar(bob);

        ListView shared = calendar.findViewById(R.id.other_calendar_list_view);
        waitFor(() -> shared.getAdapter().getCount() == 1);
        View row = shared.getAdapter().getView(0, null, shared);
        assertEquals("Alice", ((TextView) row.findViewById(R.id.calendar_name)).getText().toString());
        // editors may add schedules to it
        assertEquals(View.VISIBLE, row.findViewById(R.id.create_icon).getVisibility());
        waitFor(() -> calendar.onLoadEvent(start) != null);
        assertEquals("Alice's review", calendar.onLoadEvent(start).get(0).getContent());

        calendar.findViewById(R.id.operation_setting).performClick();
        shadowOf(shared).performItemClick(0);
        waitFor(() -> calendar.onLoadEvent(start) == null || calendar.onLoadEvent(start).isEmpty());
    }
}

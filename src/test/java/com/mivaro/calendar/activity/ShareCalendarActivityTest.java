package com.mivaro.calendar.activity;

import static com.mivaro.calendar.CalendarScreens.next;
import static com.mivaro.calendar.CalendarScreens.text;
import static com.mivaro.snmessenger.ViewFinder.await;
import static com.mivaro.snmessenger.contacts.Acme.ALICE;
import static com.mivaro.snmessenger.contacts.Acme.BOB;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.calendar.CalendarScreens;
import com.mivaro.calendar.library.R;
import com.mivaro.snmessenger.ViewFinder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    /** Taps the settings button and waits while the drawer slides open, the screen drawing each frame. */
    private static void openSettings(CalendarMainActivity calendar) {
        ViewFinder.tap(calendar, R.id.operation_setting);
        androidx.drawerlayout.widget.DrawerLayout drawer = calendar.findViewById(R.id.drawer_layout);
        android.view.View screen = calendar.getWindow().getDecorView();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        await(() -> {
            screen.draw(new android.graphics.Canvas(frame));
            return drawer.isDrawerOpen(android.view.Gravity.END);
        });
    }

    /** The sharing screen of the user's own calendar, from the calendar's settings drawer. */
    private static ShareCalendarActivity openSharing(CalendarMainActivity calendar) {
        ListView mine = calendar.findViewById(R.id.my_calendar_list_view);
        await(() -> mine.getAdapter().getCount() == 1);
        openSettings(calendar);
        ViewFinder.tap(mine.getChildAt(0).findViewById(R.id.setting_icon));
        ShareCalendarActivity share = next(calendar, ShareCalendarActivity.class);
        await(() -> share.getFragmentManager().getFragments().isEmpty());
        return share;
    }

    @Test
    public void theOwnerSharesTheirCalendarWithAColleague() throws Exception {
        CalendarMainActivity calendar = screens.openCalendar(ALICE);

        ShareCalendarActivity share = openSharing(calendar);
        assertEquals("Alice", text(share, R.id.calendar_name_text));
        ViewFinder.tap(share, R.id.add_modify_member_layout);
        CalendarScreens.chooseMembers(share, "Bob");
        ViewFinder.tap(share, R.id.save);
        await(share::isFinishing);

        ListView editors = openSharing(calendar).findViewById(R.id.modifiable_member_list);
        assertEquals(1, editors.getAdapter().getCount());
        assertEquals("Bob(E1002)", ((TextView) editors.getAdapter().getView(0, null, editors).findViewById(R.id.name_text))
                .getText().toString());
    }

    @Test
    public void theOwnerSharesTheirCalendarForAColleagueToViewWhoThenHasIt() throws Exception {
        CalendarMainActivity calendar = screens.openCalendar(ALICE);

        ShareCalendarActivity share = openSharing(calendar);
        ViewFinder.tap(share, R.id.add_view_member_layout);
        CalendarScreens.chooseMembers(share, "Bob");
        ViewFinder.tap(share, R.id.save);
        await(share::isFinishing);

        ListView viewers = openSharing(calendar).findViewById(R.id.viewable_member_list);
        assertEquals(1, viewers.getAdapter().getCount());
        assertEquals("Bob(E1002)", ((TextView) viewers.getAdapter().getView(0, null, viewers).findViewById(R.id.name_text))
                .getText().toString());
        // Bob's calendars list Alice's among those shared with him, to view only
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                com.mivaro.imengine.util.ServerAddress.get(org.robolectric.RuntimeEnvironment.getApplication())
                        + "/calendar/listKalendar.htm").openConnection();
        c.setRequestProperty("Cookie", imserver.ImServer.SESSION_COOKIE + "=" + screens.server.issueSession(BOB.uid));
        org.json.JSONArray bobs = new org.json.JSONObject(new String(c.getInputStream().readAllBytes(),
                java.nio.charset.StandardCharsets.UTF_8)).getJSONObject("data").getJSONArray("shareKalendarList");
        assertEquals(1, bobs.length());
        assertEquals(0, bobs.getJSONObject(0).getInt("shareType"));
    }

    @Test
    public void theColleagueFindsTheSharedCalendarWithItsSchedulesAndCanHideThem() throws Exception {
        long start = CalendarScreens.otherDay(10);
        screens.api.addSchedule(ALICE, "Alice's review", start, start + 3600000L);
        screens.api.share(ALICE, BOB, 1);
        CalendarMainActivity calendar = screens.openCalendar(BOB);

        ListView shared = calendar.findViewById(R.id.other_calendar_list_view);
        await(() -> shared.getAdapter().getCount() == 1);
        View row = shared.getAdapter().getView(0, null, shared);
        assertEquals("Alice", ((TextView) row.findViewById(R.id.calendar_name)).getText().toString());
        // editors may add schedules to it
        assertEquals(View.VISIBLE, row.findViewById(R.id.create_icon).getVisibility());
        await(() -> calendar.onLoadEvent(start) != null);
        assertEquals("Alice's review", calendar.onLoadEvent(start).get(0).getContent());

        openSettings(calendar);
        ViewFinder.shown(shared.getChildAt(0));
        shadowOf(shared).performItemClick(0);
        await(() -> calendar.onLoadEvent(start) == null || calendar.onLoadEvent(start).isEmpty());
    }
}

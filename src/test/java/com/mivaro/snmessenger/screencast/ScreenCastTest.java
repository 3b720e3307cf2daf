package com.mivaro.snmessenger.screencast;

import static com.mivaro.snmessenger.ViewFinder.await;
import static com.mivaro.snmessenger.login.SignIn.ALICE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.meetingcall.MeetingScreens;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import imserver.ImServer;
import imserver.ScreenCastApi;
import imserver.WorkbenchApi;

/** Casting the screen to a meeting room's device, from the workbench's screen-cast app, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScreenCastTest {

    private ImServer server;
    private HomeActivity home;

    @Before
    public void signIn() throws Exception {
        server = SignIn.start(ALICE);
        server.grant(ALICE.uid, "IAPP");
        WorkbenchApi.of(server).add(ALICE.uid, "r1", "Staff", "g1", "Office",
                new WorkbenchApi.App("app12", "Screen cast", WorkbenchApi.APP_TYPE_NATIVE, null));
        ScreenCastApi.of(server).addMeeting("Room 3", "0a:1b:2c:3d:4e:5f");
        home = SignIn.company(ALICE);
    }

    @After
    public void signOut() throws Exception {
        MeetingScreens.closeAll();
        SignIn.stop(server);
    }

    @Test
    public void aMeetingRoomPickedInTheListIsCastToWithItsDevicesCode() throws Exception {
        SignIn.tab(home, HomeTabView.TAB_WORKBENCH);
        SignIn.tapApp(home, "Screen cast");
        ScreenMeetingListActivity list = MeetingScreens.next(home, ScreenMeetingListActivity.class);
        ListView rooms = list.findViewById(R.id.meeting_list_view);
        await(() -> MeetingScreens.find(rooms, "Room 3") != null);
        // the user has let the app show over others
        ShadowSettings.setCanDrawOverlays(true);
        ViewFinder.tap(list, R.id.start_cast_button);
        ScreenCastActivity cast = MeetingScreens.next(list, ScreenCastActivity.class);
        assertEquals(ScreenCastApi.of(server).codeOf("0a:1b:2c:3d:4e:5f"), cast.getIntent().getStringExtra(EventUtils.EXTRA_SCREEN_CODE));
        // the cast runs (its stop button shows) as far as this host goes: no screen is captured here
        await(() -> cast.findViewById(R.id.stop_button).getVisibility() == android.view.View.VISIBLE);
    }
}

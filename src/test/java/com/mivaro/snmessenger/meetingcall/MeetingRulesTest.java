package com.mivaro.snmessenger.meetingcall;

import static com.mivaro.snmessenger.ViewFinder.await;
import static com.mivaro.snmessenger.login.SignIn.ALICE;
import static com.mivaro.snmessenger.login.SignIn.BOB;
import static com.mivaro.snmessenger.meetingcall.MeetingScreens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.meetingcall.activity.MeetingMainActivity;
import com.mivaro.snmessenger.meetingcall.activity.ReserveActivity;
import com.mivaro.snmessenger.videoconference.activity.VideoConferenceSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import imserver.ImServer;

/** The rules that the meeting screens and the meeting server keep. */
@RunWith(RobolectricTestRunner.class)
public class MeetingRulesTest {

    private ImServer server;
    private MeetingMainActivity list;

    @Before
    public void signIn() throws Exception {
        server = SignIn.start(ALICE, BOB);
        server.grant(ALICE.uid, "PP-VOICE-CONFERENCE", "PP-VOICE-CONFERENCE-JOIN", "PP-VOICE-CONFERENCE-ORDER");
        list = MeetingScreens.meetingList(SignIn.company(ALICE));
    }

    @After
    public void signOut() throws Exception {
        MeetingScreens.closeAll();
        SignIn.stop(server);
    }

    @Test
    public void aMeetingThatHasEndedIsNotJoinedByItsNumber() throws Exception {
        String number;
        try (MeetingPeer bob = new MeetingPeer(server, BOB.uid)) {
            PacketProtos.Ptf_MeetingInfo meeting = bob.createMeeting("Standup", "room-standup");
            number = meeting.getMeetingNumber();
            bob.dismiss(meeting.getMeetingId());
        }
        ViewFinder.tap(list, R.id.search_bar);
        VideoConferenceSearchActivity search = next(list, VideoConferenceSearchActivity.class);
        ((EditText) search.findViewById(R.id.input)).setText(number);
        ViewFinder.tap(search, R.id.join_meeting);

        await(() -> search.getString(R.string.meeting_is_dismissed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void aBookingThatEndsBeforeItStartsIsRefused() throws Exception {
        ViewFinder.tap(list, R.id.tv_reserve);
        ReserveActivity reserve = next(list, ReserveActivity.class);
        ViewFinder.tap(reserve, R.id.ll_start_time);
        MeetingScreens.pickTime(1, 11);
        ViewFinder.tap(reserve, R.id.ll_end_time);
        MeetingScreens.pickTime(1, 10);
        ViewFinder.tap(reserve, R.id.btn_start);

        assertEquals(reserve.getString(R.string.end_time_must_be_greater_than_start_time), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reserve).getNextStartedActivity());
    }
}

package com.mivaro.snmessenger.meetingcall;

import static com.mivaro.snmessenger.ViewFinder.await;
import static com.mivaro.snmessenger.contacts.Acme.ALICE;
import static com.mivaro.snmessenger.contacts.Acme.BOB;
import static com.mivaro.snmessenger.meetingcall.MeetingScreens.meetingList;
import static com.mivaro.snmessenger.meetingcall.MeetingScreens.next;
import static com.mivaro.snmessenger.meetingcall.MeetingScreens.tapDialog;
import static com.mivaro.snmessenger.meetingcall.MeetingScreens.tapPopup;
import static com.mivaro.snmessenger.meetingcall.MeetingScreens.text;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.contacts.Acme;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.meetingcall.activity.AudioMeetingCreateActivity;
import com.mivaro.snmessenger.meetingcall.activity.MeetingMainActivity;
import com.mivaro.snmessenger.meetingcall.somo.SomoAudioMeetingActivity;
import com.mivaro.snmessenger.memberselect.MemberSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import imserver.ImServer;
import imserver.SomoApi;

/**
 * The audio meeting of the second channel (VOICE_CAT), made with the meeting SDK whose native
 * engine the host stands in for, against the stand-in's Somo service, with another account on a
 * second device; Acme's people, whom the member picker shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SomoMeetingTest {

    private ImServer server;
    private MeetingPeer bob;
    private HomeActivity home;

    @Before
    public void signIn() throws Exception {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        server = Acme.start();
        server.grant(ALICE.uid, "VOICE_CAT");
        bob = new MeetingPeer(server, BOB.uid);
        home = SignIn.company(ALICE);
    }

    @After
    public void signOut() throws Exception {
        MeetingScreens.closeAll();
        bob.close();
        SignIn.stop(server);
    }

    @Test
    public void aChannelTwoMeetingOpensWithItsCreatorInItCallsWhomSheInvitesShowsHimInItTillHeLeavesAndEndsWhenSheHangsUp() throws Exception {
        // the meeting list's audio meeting, of which only the second channel is granted: its tip, then Continue
        MeetingMainActivity list = meetingList(home);
        MeetingScreens.tapTile(list, 0);
        tapDialog(list, R.id.negative_button);
        AudioMeetingCreateActivity create = next(list, AudioMeetingCreateActivity.class);
        ((EditText) create.findViewById(R.id.edit_subject)).setText("Channel two");
        ViewFinder.tap(create, R.id.create);

        // she is in the meeting that the SDK made: the Somo service holds her in it, her microphone is on
        SomoAudioMeetingActivity meeting = next(create, SomoAudioMeetingActivity.class);
        await(() -> meeting.getString(R.string.ttf_audio_solid).equals(text(meeting, R.id.btn_operate_mic)));
        assertEquals("Channel two", text(meeting, R.id.subject));
        SomoApi.Vmt vmt = SomoApi.of(server).meetings().get(0);
        assertEquals(Collections.singletonList(ALICE.uid), SomoApi.of(server).members(vmt));

        // Bob, whom she invites, is called
        ViewFinder.tap(meeting, R.id.btn_operate_invite);
        MemberSelectActivity picker = next(meeting, MemberSelectActivity.class);
        Acme.pick(Acme.organisation(picker), BOB.name);
        Acme.confirm(picker);
        await(picker::isFinishing);
        PacketProtos.Ptf_MeetingCallMessage call = PacketProtos.Ptf_MeetingCallMessage.parseFrom(bob.expect(2308));
        assertEquals("Channel two", call.getSubject());

        // he answers on his device: in the meeting, connecting till his SDK is in the Somo meeting
        bob.join(call.getMsgHeader().getSessionId());
        String code = PacketProtos.Ptf_MeetingJoinRsp.parseFrom(bob.expect(16006)).getMeetingInfo().getRoomKey();
        ListView members = meeting.findViewById(R.id.member_list_view);
        await(() -> meeting.getString(R.string.connecting).equals(bobsRow(members)));
        assertEquals("(1/2)", text(meeting, R.id.member_size));

        // his SDK joins it: her engine is told, he shows in it with his microphone off, then on
        bob.somoJoin(code);
        await(() -> "(2/2)".equals(text(meeting, R.id.member_size)));
        await(() -> meeting.getString(R.string.ttf_meeting_mic_off).equals(bobsRow(members)));
        bob.somoMic(true);
        await(() -> meeting.getString(R.string.ttf_audio_solid).equals(bobsRow(members)));

        // his SDK leaves it: he is no longer counted in it
        bob.somoLeave();
        await(() -> "(1/2)".equals(text(meeting, R.id.member_size)));

        // she hangs up and ends it for all: Bob is told, the screen closes, the SDK's meeting is over
        ViewFinder.tap(meeting, R.id.hang_up);
        tapPopup(meeting.getString(R.string.disband_conference));
        tapDialog(meeting, R.id.negative_button);
        bob.expect(2307);
        await(meeting::isFinishing);
        await(() -> vmt.status == 1);
    }

    /** What Bob's row of the member list shows: its status word (e.g. Connecting) or else its microphone glyph. */
    private static String bobsRow(ListView members) {
        org.robolectric.Shadows.shadowOf(members).populateItems();
        for (int i = 0; i < members.getChildCount(); i++) {
            android.view.View row = members.getChildAt(i);
            TextView name = row.findViewById(R.id.member_name);
            if (name != null && name.getText().toString().startsWith(BOB.name)) {
                TextView status = row.findViewById(R.id.status_text);
                TextView mic = row.findViewById(R.id.operate_icon);
                return (status.getVisibility() == android.view.View.VISIBLE ? status : mic).getText().toString();
            }
        }
        return null;
    }
}

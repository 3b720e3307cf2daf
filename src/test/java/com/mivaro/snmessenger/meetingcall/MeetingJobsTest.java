package com.mivaro.snmessenger.meetingcall;

import static com.mivaro.snmessenger.ViewFinder.await;
import static com.mivaro.snmessenger.login.SignIn.ALICE;
import static com.mivaro.snmessenger.login.SignIn.BOB;
import static com.mivaro.snmessenger.login.SignIn.CAROL;
import static com.mivaro.snmessenger.meetingcall.MeetingScreens.meetingList;
import static com.mivaro.snmessenger.meetingcall.MeetingScreens.next;
import static com.mivaro.snmessenger.meetingcall.MeetingScreens.nextLaidOut;
import static com.mivaro.snmessenger.meetingcall.MeetingScreens.tapDialog;
import static com.mivaro.snmessenger.meetingcall.MeetingScreens.tapPopup;
import static com.mivaro.snmessenger.meetingcall.MeetingScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;

import com.github.hiteshsondhi88.libffmpeg.ShadowArmArchHelper;
import com.github.hiteshsondhi88.libffmpeg.ShadowFFmpegUtil;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.contacts.Acme;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.meetingcall.activity.AudioMeetingActivity;
import com.mivaro.snmessenger.meetingcall.activity.AudioMeetingCreateActivity;
import com.mivaro.snmessenger.meetingcall.activity.AudioVideoMeetingCreateActivity;
import com.mivaro.snmessenger.meetingcall.activity.LargeVideoMeetingActivity;
import com.mivaro.snmessenger.meetingcall.activity.MeetingMainActivity;
import com.mivaro.snmessenger.meetingcall.activity.NetworkMeetingInviteActivity;
import com.mivaro.snmessenger.meetingcall.activity.PreMeetingDetailsActivity;
import com.mivaro.snmessenger.meetingcall.activity.ReserveActivity;
import com.mivaro.snmessenger.meetingcall.activity.VideoMeetingActivity;
import com.mivaro.snmessenger.meetingcall.activity.VideoMeetingCreateActivity;
import com.mivaro.snmessenger.memberselect.MemberSelectActivity;
import com.mivaro.snmessenger.p2pcall.P2PCallMeetingActivity;
import com.mivaro.snmessenger.session.ChatJobTest;
import com.mivaro.snmessenger.session.ChatPeer;
import com.mivaro.snmessenger.session.SessionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import imserver.ImServer;
import imserver.MeetingApi;

/**
 * The meeting jobs from the meeting list that the session list's meeting icon opens and from a
 * chat's input bar, and the call that a chat starts, against the stand-in meeting server, with
 * another account on a second device (a peer on the stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArmArchHelper.class, ShadowFFmpegUtil.class, pl.droidsonroids.gif.ShadowGifInfoHandle.class})
public class MeetingJobsTest {

    private ImServer server;
    private MeetingPeer bob;
    private HomeActivity home;

    @Before
    public void signIn() throws Exception {
        server = MeetingScreens.start();
        server.grant(ALICE.uid, "PP-VOICE-CONFERENCE", "PP-VIDEO-CONFERENCE", "PP-VIDEO-CONFERENCE-ORDER", "PP-CALL", "PP-CALL-JOIN", "PP-VOICE-CONFERENCE-JOIN", "PP-VIDEO-CONFERENCE-JOIN",
                "DIRECT_BROADCAST_ORDER", "PP_VIDEO_MEETING_BIG_CREATE", "PP_VIDEO_MEETING_BIG_JOIN", "PPTV-SCREEN-CREATE", "PPTV-SCREEN-JOIN");
        bob = new MeetingPeer(server, BOB.uid);
        bobsEndedMeetingWithAlice();
        home = SignIn.company(ALICE);
    }

    @After
    public void signOut() throws Exception {
        MeetingScreens.closeAll();
        bob.close();
        SignIn.stop(server);
    }

    /** Bob says hi to Alice; Alice opens their chat from the session list. */
    private SessionActivity chatFromBob() throws Exception {
        try (ChatPeer phone = new ChatPeer(server, BOB.uid)) {
            phone.say(ALICE.uid + "_" + BOB.uid, MessageResolver.getMessageSubType(0), "hi");
        }
        ListView sessions = home.getCurrentActivity().findViewById(R.id.session_list);
        await(() -> ChatJobTest.row(sessions, BOB.name) != null);
        return ChatJobTest.open(sessions, BOB.name);
    }

    /** Bob's earlier meeting with Alice, which he called her to and ended: it is in her history. */
    private void bobsEndedMeetingWithAlice() throws Exception {
        bob.dismiss(bob.createMeeting("Kickoff", "room-kickoff", ALICE.uid).getMeetingId());
    }

    /**
     * Bob is called to the meeting of the subject, and joins it from his device once Alice's screen
     * shows him called (her screen takes in the answer to her call on another thread than the
     * notice of his join; a join it took in first would be set back to called); the call.
     */
    private PacketProtos.Ptf_MeetingCallMessage bobJoins(AudioMeetingActivity meeting, String subject) throws Exception {
        PacketProtos.Ptf_MeetingCallMessage call = PacketProtos.Ptf_MeetingCallMessage.parseFrom(bob.expect(2308));
        assertEquals(subject, call.getSubject());
        ListView members = meeting.findViewById(R.id.member_list_view);
        await(() -> MeetingScreens.find(members, meeting.getString(R.string.calling)) != null);
        bob.join(call.getMsgHeader().getSessionId());
        return call;
    }

    /**
     * Taps the member's row in the meeting's member list, once the list (its pending updates taken
     * in) shows him connecting there.
     */
    private static void tapMember(ListView members, String name) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String connecting = members.getContext().getString(R.string.connecting);
        await(() -> row(members, name) != null && MeetingScreens.find(row(members, name), connecting) != null);
        android.view.View row = ViewFinder.shown(row(members, name));
        int position = members.getPositionForView(row);
        members.performItemClick(row, position, position);
    }

    /** The row of the member list whose name reads as the member's (with a role after it, if any), or null. */
    private static android.view.View row(ListView members, String name) {
        ViewFinder.shown(members);
        for (int i = 0; i < members.getChildCount(); i++) {
            android.widget.TextView member = members.getChildAt(i).findViewById(R.id.member_name);
            if (member != null && member.getText().toString().startsWith(name)) {
                return members.getChildAt(i);
            }
        }
        return null;
    }

    /** Alice calls Bob to an audio meeting from their chat and he joins from his device; her meeting, his row showing. */
    private AudioMeetingActivity audioMeetingWithBob(String subject) throws Exception {
        AudioMeetingActivity meeting = audioMeetingCallingBob(subject);
        meetingId = bobJoins(meeting, subject).getMsgHeader().getSessionId();
        bob.expect(16006);
        ListView members = meeting.findViewById(R.id.member_list_view);
        await(() -> MeetingScreens.find(members, meeting.getString(R.string.connecting)) != null);
        return meeting;
    }

    /** Alice calls Bob to an audio meeting from their chat; her meeting. */
    private AudioMeetingActivity audioMeetingCallingBob(String subject) throws Exception {
        SessionActivity chat = chatFromBob();
        ChatJobTest.inputBar(chat, R.string.audio_meeting);
        AudioMeetingCreateActivity create = next(chat, AudioMeetingCreateActivity.class);
        ((EditText) create.findViewById(R.id.edit_subject)).setText(subject);
        ViewFinder.tap(create, R.id.create);
        AudioMeetingActivity meeting = next(create, AudioMeetingActivity.class);
        MemberSelectActivity picker = next(meeting, MemberSelectActivity.class);
        ViewFinder.tap(picker, R.id.confirm);
        await(picker::isFinishing);
        return meeting;
    }

    /**
     * A video meeting booked with the meeting list's Book button (Alice may book a live broadcast too) for
     * the day (0 today, 1 tomorrow), from one hour to another; its details, once they show it.
     */
    private static PreMeetingDetailsActivity book(MeetingMainActivity list, String subject, int day, int from, int to) throws Exception {
        ViewFinder.tap(list, R.id.tv_reserve);
        tapPopup(list.getString(R.string.format_schedule, list.getString(R.string.video_meeting)));
        ReserveActivity reserve = next(list, ReserveActivity.class);
        ((EditText) reserve.findViewById(R.id.et_theme)).setText(subject);
        ViewFinder.tap(reserve, R.id.ll_start_time);
        MeetingScreens.pickTime(day, from);
        ViewFinder.tap(reserve, R.id.ll_end_time);
        MeetingScreens.pickTime(day, to);
        ViewFinder.tap(reserve, R.id.btn_start);
        PreMeetingDetailsActivity details = next(reserve, PreMeetingDetailsActivity.class);
        await(() -> subject.equals(text(details, R.id.edit_subject)));
        return details;
    }

    /** The meeting that audioMeetingWithBob or largeVideoMeetingWithBob started. */
    private String meetingId;

    /** The owner hangs up (the button of the id) and ends the meeting for all: Bob is told, the screen closes. */
    private void endForAll(Activity meeting, int hangUp) throws Exception {
        ViewFinder.tap(meeting, hangUp);
        tapPopup(meeting.getString(R.string.disband_conference));
        tapDialog(meeting, R.id.positive_button);
        PacketProtos.Ptf_MeetingDismissMessage ended = PacketProtos.Ptf_MeetingDismissMessage.parseFrom(bob.expect(2307));
        assertEquals(ALICE.uid, ended.getMsgHeader().getCreator());
        await(meeting::isFinishing);
    }

    @Test
    public void anAudioMeetingCallsTheChosenMemberAndEndsForAll() throws Exception {
        // from the history: the ended meeting is started again, with its members chosen
        MeetingMainActivity list = meetingList(home);
        ((TabLayout) list.findViewById(R.id.tab)).getTabAt(2).select();
        ListView history = list.findViewById(R.id.list_view);
        await(() -> history.getAdapter().getCount() > 1);
        shadowOf(history).populateItems();
        history.getOnItemLongClickListener().onItemLongClick(history, ViewFinder.shown(history.getChildAt(0)), 0, 0);
        tapPopup(list.getString(R.string.initiate_again));
        AudioMeetingCreateActivity create = next(list, AudioMeetingCreateActivity.class);
        ((EditText) create.findViewById(R.id.edit_subject)).setText("Weekly");
        ViewFinder.tap(create, R.id.create);

        AudioMeetingActivity meeting = next(create, AudioMeetingActivity.class);
        await(() -> "(1/1)".equals(text(meeting, R.id.member_size)));
        assertEquals("Weekly", text(meeting, R.id.subject));

        // the creator confirms whom to call: the members of the earlier meeting
        MemberSelectActivity picker = next(meeting, MemberSelectActivity.class);
        ViewFinder.tap(picker, R.id.confirm);
        await(picker::isFinishing);
        bobJoins(meeting, "Weekly");
        bob.expect(16006);
        await(() -> "(1/2)".equals(text(meeting, R.id.member_size)));
        assertEquals(2, ((ListView) meeting.findViewById(R.id.member_list_view)).getAdapter().getCount());

        // the microphone opens the local stream's audio
        ViewFinder.tap(meeting, R.id.btn_operate_mic);
        await(() -> meeting.getString(R.string.ttf_audio_solid).equals(text(meeting, R.id.btn_operate_mic)));

        // the owner hangs up and ends the meeting: Bob is told, the screen closes
        endForAll(meeting, R.id.hang_up);
    }

    @Test
    public void anEndedMeetingsRecordTellsWhoCameAndItIsDeletedFromTheHistory() throws Exception {
        MeetingMainActivity list = meetingList(home);
        ((TabLayout) list.findViewById(R.id.tab)).getTabAt(2).select();
        ListView history = list.findViewById(R.id.list_view);
        await(() -> MeetingScreens.find(history, "Kickoff") != null);
        // its record: Bob, who opened it, came; Alice, called to it, did not
        ViewFinder.tap(history.getChildAt(0).findViewById(R.id.button_view));
        com.mivaro.snmessenger.videoconference.activity.VideoConferenceInfoActivity record =
                next(list, com.mivaro.snmessenger.videoconference.activity.VideoConferenceInfoActivity.class);
        TabLayout tabs = record.findViewById(R.id.tab);
        await(() -> tabs.getTabCount() == 2);
        assertEquals(record.getString(R.string.join_members_format, "1"), tabs.getTabAt(0).getText().toString());
        assertEquals(record.getString(R.string.absent_members_format, "1"), tabs.getTabAt(1).getText().toString());
        assertTrue(MeetingScreens.find(record.findViewById(R.id.list_view), BOB.name) != null);
        ViewFinder.tap(record, R.id.back);

        // deleted from her history, it is gone from it
        history.getOnItemLongClickListener().onItemLongClick(history, ViewFinder.shown(history.getChildAt(0)), 0, 0);
        tapPopup(list.getString(R.string.delete));
        await(() -> MeetingScreens.find(history, "Kickoff") == null);
    }

    @Test
    public void aListThatComesForATabLeftMeanwhileLeavesTheTabShownAsItIs() throws Exception {
        MeetingMainActivity list = meetingList(home);
        TabLayout tabs = list.findViewById(R.id.tab);
        tabs.getTabAt(2).select();
        ListView history = list.findViewById(R.id.list_view);
        await(() -> MeetingScreens.find(history, "Kickoff") != null);
        // a look at the meetings going on (there are none), and back to the history before they have come
        tabs.getTabAt(0).select();
        tabs.getTabAt(2).select();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        await(() -> list.getFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof com.mivaro.snmessenger.widget.ProgressBarDialogFragment));
        assertEquals(android.view.View.GONE, list.findViewById(R.id.empty_layout).getVisibility());
        assertTrue(MeetingScreens.find(history, "Kickoff") != null);
    }

    @Test
    public void anAudioMeetingFromAChatCallsItsOtherSideWhoseMicrophoneTheHostTurnsTillHeLeaves() throws Exception {
        SessionActivity chat = chatFromBob();
        ChatJobTest.inputBar(chat, R.string.audio_meeting);
        AudioMeetingCreateActivity create = next(chat, AudioMeetingCreateActivity.class);
        ((EditText) create.findViewById(R.id.edit_subject)).setText("Sync");
        ViewFinder.tap(create, R.id.create);
        AudioMeetingActivity meeting = next(create, AudioMeetingActivity.class);
        // the other side of the chat comes chosen
        MemberSelectActivity picker = next(meeting, MemberSelectActivity.class);
        ViewFinder.tap(picker, R.id.confirm);
        await(picker::isFinishing);
        PacketProtos.Ptf_MeetingCallMessage call = bobJoins(meeting, "Sync");
        // Alice sees Bob join (connecting: his device's media is not here) and asks him to open his microphone
        ListView members = meeting.findViewById(R.id.member_list_view);
        await(() -> MeetingScreens.find(members, meeting.getString(R.string.connecting)) != null);
        tapMember(members, BOB.name);
        tapPopup(meeting.getString(R.string.unmute));
        PacketProtos.Ptf_MeetingMuteAudioMessage muted = PacketProtos.Ptf_MeetingMuteAudioMessage.parseFrom(bob.expect(2311));
        assertEquals(BOB.uid, muted.getMuteUserId());
        assertEquals(ALICE.uid, muted.getMsgHeader().getCreator());

        // Bob hangs up: Alice sees him away
        bob.send(16007, PacketProtos.Ptf_MeetingExitReq.newBuilder().setHeader(bob.header())
                .setMeetingId(call.getMsgHeader().getSessionId()).build());
        await(() -> MeetingScreens.find(members, meeting.getString(R.string.away)) != null);
    }

    @Test
    public void aMeetingThatAliceIsCalledToOpensWithItsMembersAndEndsWhenItsOwnerEndsIt() throws Exception {
        String id = bob.createMeeting("Standup", "room-standup", ALICE.uid).getMeetingId();
        bob.join(id);
        bob.expect(16006);
        // Alice is rung and accepts
        NetworkMeetingInviteActivity invite = next(home, NetworkMeetingInviteActivity.class);
        // (his number until his card, fetched when not yet held, has come)
        await(() -> BOB.name.equals(text(invite, R.id.user_name)));
        ViewFinder.tap(invite, R.id.accept);
        AudioMeetingActivity meeting = next(invite, AudioMeetingActivity.class);
        await(() -> "Standup".equals(text(meeting, R.id.subject)));
        ListView members = meeting.findViewById(R.id.member_list_view);
        await(() -> MeetingScreens.find(members, BOB.name + " (" + meeting.getString(R.string.host) + ") ") != null);
        assertEquals(2, members.getAdapter().getCount());

        // Bob ends it: Alice's meeting closes
        bob.send(16011, PacketProtos.Ptf_MeetingDismissReq.newBuilder().setHeader(bob.header()).setMeetingId(id).build());
        await(meeting::isFinishing);
    }

    @Test
    public void aVoiceCallFromAChatRingsTheOtherSideAndIsHungUp() throws Exception {
        SessionActivity chat = chatFromBob();
        // the device plays the call's ringback
        java.util.List<android.media.MediaPlayer> players = new java.util.ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("android.resource://"
                + chat.getPackageName() + "/" + R.raw.dududu), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ChatJobTest.inputBar(chat, R.string.voice_call);
        P2PCallMeetingActivity call = next(chat, P2PCallMeetingActivity.class);
        // Alice hears the ringback once her screen has the server's answer to her call, with its id
        // (taken in on another thread than Bob's answer; an answer to a call it does not know yet is
        // passed over)
        await(() -> players.stream().anyMatch(android.media.MediaPlayer::isPlaying));
        PacketProtos.Ptf_MeetingP2PCallMessage ring = PacketProtos.Ptf_MeetingP2PCallMessage.parseFrom(bob.expect(2401));
        assertEquals(ALICE.uid, ring.getMsgHeader().getCreator());
        // Bob answers: the call screen shows the call with him going on
        bob.send(2402, PacketProtos.Ptf_MeetingP2PCallHandlingMessage.newBuilder().setHeader(bob.header())
                .setCallId(ring.getCallId()).setAnswer(0).setType(0).setDeviceInfo("peer")
                .setMsgHeader(PacketProtos.Ptf_MessageHeader.newBuilder().setSessionId(ring.getMsgHeader().getSessionId()))
                .build());
        await(() -> call.findViewById(R.id.change_mute) != null);
        assertEquals(BOB.name, text(call, R.id.user_name));
        ViewFinder.tap(call, R.id.hang_up);
        PacketProtos.Ptf_MeetingP2PStatusChangeMessage ended =
                PacketProtos.Ptf_MeetingP2PStatusChangeMessage.parseFrom(bob.expect(2403));
        assertEquals(ring.getCallId(), ended.getCallId());
        assertEquals(6, ended.getStatus());
        await(call::isFinishing);
    }

    @Test
    public void aVoiceCallThatAliceGetsIsAnsweredAndEndsWhenTheCallerHangsUp() throws Exception {
        bob.send(17001, PacketProtos.Ptf_MeetingP2PCallReq.newBuilder().setHeader(bob.header()).setUserId(ALICE.uid)
                .setType(0).setRoomKey("room-call").setDeviceInfo("peer").build());
        PacketProtos.Ptf_MeetingP2PCallMessage ring = PacketProtos.Ptf_MeetingP2PCallMessage.parseFrom(bob.expect(2401));
        P2PCallMeetingActivity call = next(home, P2PCallMeetingActivity.class);
        ViewFinder.tap(call, R.id.accept_call);
        PacketProtos.Ptf_MeetingP2PCallHandlingMessage answer =
                PacketProtos.Ptf_MeetingP2PCallHandlingMessage.parseFrom(bob.expect(2402));
        assertEquals(0, answer.getAnswer());
        assertEquals(ALICE.uid, answer.getMsgHeader().getCreator());
        await(() -> call.findViewById(R.id.change_mute) != null);

        bob.send(2403, PacketProtos.Ptf_MeetingP2PStatusChangeMessage.newBuilder().setHeader(bob.header())
                .setCallId(ring.getCallId()).setStatus(6).setMsgHeader(ring.getMsgHeader()).build());
        await(call::isFinishing);
    }

    @Test
    public void aVideoMeetingTurnsTheCameraAndIsLeftGoingOn() throws Exception {
        MeetingMainActivity list = meetingList(home);
        // the list's first load is in before the meeting is made, so that its answer is not taken after the refresh's
        await(() -> list.getString(R.string.there_are_no_ongoing_meetings).equals(text(list, R.id.no_data_text)));
        MeetingScreens.tapTile(list, 1);
        tapPopup(list.getString(R.string.video_meeting));
        VideoMeetingCreateActivity create = next(list, VideoMeetingCreateActivity.class);
        ((EditText) create.findViewById(R.id.subject_edit)).setText("Review");
        ViewFinder.tap(create, R.id.create_meeting);

        VideoMeetingActivity meeting = nextLaidOut(create, VideoMeetingActivity.class);
        await(() -> "Review".equals(text(meeting, R.id.meeting_name)));
        assertEquals(1, ((ListView) meeting.findViewById(R.id.member_list_view)).getAdapter().getCount());
        MemberSelectActivity picker = next(meeting, MemberSelectActivity.class);
        picker.finish();

        // the camera turns off and on again
        ViewFinder.tap(meeting, R.id.btn_operate_camera);
        await(() -> meeting.getString(R.string.camera_is_off).equals(ShadowToast.getTextOfLatestToast()));
        ViewFinder.tap(meeting, R.id.btn_operate_camera);
        await(() -> meeting.getString(R.string.camera_is_on).equals(ShadowToast.getTextOfLatestToast()));

        // the owner leaves without ending it: the meeting goes on in the list
        ViewFinder.tap(meeting, R.id.operation_hang_up);
        tapPopup(meeting.getString(R.string.quit_conference_room));
        tapDialog(meeting, R.id.negative_button);
        await(meeting::isFinishing);
        ListView going = list.findViewById(R.id.list_view);
        await(() -> MeetingScreens.find(going, "Review") != null);
    }

    @Test
    public void aVideoMeetingEnteredWhileTheCameraIsAskedForIsTheOneThatOpens() throws Exception {
        // Bob's video meeting, which he is in
        bob.send(16001, PacketProtos.Ptf_MeetingCreateReq.newBuilder().setHeader(bob.header()).setSubject("Review")
                .setType(1).setRoomKey("room-review").setDeviceInfo("peer").build());
        String id = PacketProtos.Ptf_MeetingCreateRsp.parseFrom(bob.expect(16002)).getMeetingInfo().getMeetingId();
        bob.join(id);
        bob.expect(16006);
        // Alice's meeting screen for another meeting asks for the camera and microphone
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        MeetingTools.startVideoMeeting(home, new android.content.Intent()
                .putExtra(com.mivaro.imengine.util.EventUtils.EXTRA_MEETING_ID, "other-meeting")
                .putExtra(com.mivaro.imengine.util.EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_VIDEO));
        VideoMeetingActivity meeting = next(home, VideoMeetingActivity.class);

        // before she answers, Bob's meeting is entered, and then she allows both
        meeting.onNewIntent(new android.content.Intent(app, VideoMeetingActivity.class)
                .putExtra(com.mivaro.imengine.util.EventUtils.EXTRA_MEETING_ID, id)
                .putExtra(com.mivaro.imengine.util.EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_VIDEO));
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(meeting).getLastRequestedPermission();
        meeting.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);

        await(() -> "Review".equals(text(meeting, R.id.meeting_name)));
    }

    /**
     * Alice starts a large video meeting with Bob from the meeting list and he joins it from his device;
     * her meeting, once it shows her its host's controls (More: the screen has read who owns it).
     */
    private LargeVideoMeetingActivity largeVideoMeetingWithBob() throws Exception {
        imserver.OrgApi org = imserver.OrgApi.of(server);
        org.addUnit("acme", "Acme", null, "acme");
        org.addStaff(ALICE.uid, "acme");
        org.addStaff(BOB.uid, "acme");
        MeetingMainActivity list = meetingList(home);
        MeetingScreens.tapTile(list, 1);
        tapPopup(list.getString(R.string.video_conference_channel_two));
        AudioVideoMeetingCreateActivity create = next(list, AudioVideoMeetingCreateActivity.class);
        android.widget.GridView chosen = create.findViewById(R.id.grid_view);
        chosen.performItemClick(ViewFinder.shown(chosen.getChildAt(0)), 0, 0);
        MemberSelectActivity picker = next(create, MemberSelectActivity.class);
        Acme.pick(Acme.organisation(picker), BOB.name);
        Acme.confirm(picker);
        await(picker::isFinishing);
        ViewFinder.tap(create, R.id.create_meeting);
        LargeVideoMeetingActivity meeting = next(create, LargeVideoMeetingActivity.class);
        meetingId = PacketProtos.Ptf_MeetingCallMessage.parseFrom(bob.expect(2308)).getMsgHeader().getSessionId();
        bob.join(meetingId);
        bob.expect(16006);
        await(() -> meeting.findViewById(R.id.operation_more).getVisibility() == android.view.View.VISIBLE);
        return meeting;
    }

    @Test
    public void aLargeVideoMeetingTurnedToLandscapeStaysJoinedOnTheSameScreen() throws Exception {
        LargeVideoMeetingActivity meeting = largeVideoMeetingWithBob();
        // the host speaks: his video is the one shown
        ViewFinder.tap(meeting, R.id.operation_hand_up);
        assertEquals(ALICE.uid, PacketProtos.Ptf_MeetingChangeSpeakerMessage.parseFrom(bob.expect(2314)).getAddSpeakerId());
        await(() -> meeting.findViewById(R.id.no_speaker_layout).getVisibility() == android.view.View.GONE);
        android.app.Fragment video = meeting.getFragmentManager().findFragmentById(R.id.fragment_container);

        // turned to landscape: the same screen lays its bar out for it, and stays in the room
        assertTrue(meeting == MeetingScreens.turn(meeting, "land"));
        assertTrue(video == meeting.getFragmentManager().findFragmentById(R.id.fragment_container));
        ViewFinder.shown(meeting, R.id.operation_lock);
        assertEquals(android.view.View.GONE, meeting.findViewById(R.id.operation_more).getVisibility());
        // Bob's device was told nothing since (no one left or joined again) when he leaves
        bob.send(16007, PacketProtos.Ptf_MeetingExitReq.newBuilder().setHeader(bob.header()).setMeetingId(meetingId).build());
        assertEquals(BOB.uid, PacketProtos.Ptf_MeetingExitMessage.parseFrom(bob.expectNext(2303)).getMsgHeader().getCreator());
    }

    @Test
    public void aMemberLeavesAndTheOthersInTheMeetingAreTold() throws Exception {
        String id = bob.createMeeting("Retro", "room-retro", ALICE.uid).getMeetingId();
        bob.join(id);
        bob.expect(16006);
        NetworkMeetingInviteActivity invite = next(home, NetworkMeetingInviteActivity.class);
        ViewFinder.tap(invite, R.id.accept);
        AudioMeetingActivity meeting = next(invite, AudioMeetingActivity.class);
        ListView members = meeting.findViewById(R.id.member_list_view);
        await(() -> MeetingScreens.find(members, BOB.name + " (" + meeting.getString(R.string.host) + ") ") != null);

        // Alice hangs up and confirms that she leaves: Bob is told, her screen closes
        ViewFinder.tap(meeting, R.id.hang_up);
        tapDialog(meeting, R.id.negative_button);
        PacketProtos.Ptf_MeetingExitMessage left = PacketProtos.Ptf_MeetingExitMessage.parseFrom(bob.expect(2303));
        assertEquals(ALICE.uid, left.getMsgHeader().getCreator());
        await(meeting::isFinishing);
    }

    @Test
    public void theHostPassesTheMeetingOnToAMember() throws Exception {
        AudioMeetingActivity meeting = audioMeetingWithBob("Handover");
        ListView members = meeting.findViewById(R.id.member_list_view);
        tapMember(members, BOB.name);
        tapPopup(meeting.getString(R.string.transfer_host));
        tapDialog(meeting, R.id.negative_button);
        PacketProtos.Ptf_MeetingTransferMessage passed = PacketProtos.Ptf_MeetingTransferMessage.parseFrom(bob.expect(2306));
        assertEquals(BOB.uid, passed.getTransferId());
        await(() -> MeetingScreens.find(members, BOB.name + " (" + meeting.getString(R.string.host) + ") ") != null);
        // Alice is now a member: not shown as a joint host, and offered no host's controls
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            android.widget.TextView name = members.getAdapter().getView(i, null, members).findViewById(R.id.member_name);
            assertTrue(name.getText().toString(), !name.getText().toString().contains(meeting.getString(R.string.co_host)));
        }
        ViewFinder.tap(meeting, R.id.btn_show_more);
        android.widget.GridView more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.grid_view);
        shadowOf(more).populateItems();
        assertEquals(null, MeetingScreens.find(more, meeting.getString(R.string.lock)));
    }

    @Test
    public void theHostMakesAMemberAJointHostAndThenRemovesHim() throws Exception {
        AudioMeetingActivity meeting = audioMeetingWithBob("Panel");
        ListView members = meeting.findViewById(R.id.member_list_view);
        tapMember(members, BOB.name);
        tapPopup(meeting.getString(R.string.set_meeting_host));
        assertEquals(BOB.uid, PacketProtos.Ptf_MeetingChangeHostMessage.parseFrom(bob.expect(2315)).getAddHostId());

        tapMember(members, BOB.name);
        tapPopup(meeting.getString(R.string.remove_from_meeting_room));
        tapDialog(meeting, R.id.negative_button);
        assertEquals(BOB.uid, PacketProtos.Ptf_MeetingKickMessage.parseFrom(bob.expect(2304)).getKickId());
        await(() -> members.getAdapter().getCount() == 1);
    }

    @Test
    public void theHostCallsAgainEveryoneWhoLeft() throws Exception {
        AudioMeetingActivity meeting = audioMeetingWithBob("Recall");
        ListView members = meeting.findViewById(R.id.member_list_view);
        bob.send(16007, PacketProtos.Ptf_MeetingExitReq.newBuilder().setHeader(bob.header()).setMeetingId(meetingId).build());
        await(() -> MeetingScreens.find(members, meeting.getString(R.string.away)) != null);
        ViewFinder.tap(meeting, R.id.btn_show_more);
        shadowOf((android.widget.GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.grid_view)).populateItems();
        tapPopup(meeting.getString(R.string.one_button_repeat));
        assertEquals("Recall", PacketProtos.Ptf_MeetingCallMessage.parseFrom(bob.expect(2308)).getSubject());
    }

    @Test
    public void theHostLocksTheMeetingAndNoOneElseMayJoin() throws Exception {
        AudioMeetingActivity meeting = audioMeetingWithBob("Board");
        ViewFinder.tap(meeting, R.id.btn_show_more);
        shadowOf((android.widget.GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.grid_view)).populateItems();
        tapPopup(meeting.getString(R.string.lock));
        assertTrue(PacketProtos.Ptf_MeetingLockMessage.parseFrom(bob.expect(2305)).getLocked());
        await(() -> meeting.getString(R.string.locked_meeting_need_host_invite).equals(ShadowToast.getTextOfLatestToast()));
        // Carol, whom no one called, is refused
        server.addAccount(CAROL);
        try (MeetingPeer carol = new MeetingPeer(server, CAROL.uid)) {
            carol.join(meetingId);
            assertEquals(MeetingApi.ERR_LOCKED, PacketProtos.Ptf_Error.parseFrom(carol.expect(ImServer.TYPE_ERROR)).getCode());
        }
    }

    @Test
    public void aChatMessageInTheMeetingReachesTheOthersAndTheirsShow() throws Exception {
        AudioMeetingActivity meeting = audioMeetingWithBob("Talk");
        ViewFinder.tap(meeting, R.id.chat_tab);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) meeting.findViewById(R.id.edit_message)).setText("Agenda first");
        ViewFinder.tap(meeting, R.id.send_message);
        String said = PacketProtos.Ptf_MeetingRoomMessage.parseFrom(bob.expect(2316)).getContent();
        assertEquals("Agenda first", new org.json.JSONObject(said).getString("body"));
        assertEquals(ALICE.uid, new org.json.JSONObject(said).getString("ctr"));

        bob.send(16017, PacketProtos.Ptf_MeetingSendMessageReq.newBuilder().setHeader(bob.header())
                .setMeetingId(meetingId).setSubType(1).setBody("Agreed").build());
        // (her own shows once the server's answer to her send, taken in on a business thread, has come)
        ListView messages = meeting.findViewById(R.id.message_list);
        await(() -> MeetingScreens.find(messages, "Agreed") != null && MeetingScreens.find(messages, "Agenda first") != null);
    }

    @Test
    public void aMemberIsFoundByTwoLettersTypedAtOnceInTheMeetingsSearch() throws Exception {
        AudioMeetingActivity meeting = audioMeetingWithBob("Find");
        EditText search = meeting.findViewById(R.id.search_edit);
        search.setText("B");
        search.setText("Bo");
        ListView members = meeting.findViewById(R.id.member_list_view);
        await(() -> members.getAdapter().getCount() == 1 && row(members, BOB.name) != null);
    }

    @Test
    public void theZoomButtonShowsTheSharedScreenFullSize() throws Exception {
        AudioMeetingActivity meeting = audioMeetingWithBob("Slides");
        ViewFinder.tap(meeting, R.id.btn_zoom);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.ViewGroup container = meeting.findViewById(R.id.share_fragment_container);
        assertEquals(1, container.getChildCount());
    }

    /** Opens the meeting's More panel and taps its entry of the label. */
    private static void more(AudioMeetingActivity meeting, int label) {
        ViewFinder.tap(meeting, R.id.btn_show_more);
        shadowOf((android.widget.GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.grid_view)).populateItems();
        tapPopup(meeting.getString(label));
    }

    @Test
    public void aMeetingsCopiedLinkOpensTheMeeting() throws Exception {
        AudioMeetingActivity meeting = audioMeetingWithBob("Linked");
        more(meeting, R.string.share);
        tapPopup(meeting.getString(R.string.copy_link_to_share));
        await(() -> meeting.getString(R.string.has_been_copied).equals(ShadowToast.getTextOfLatestToast()));
        String copied = ((android.content.ClipboardManager) meeting.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        // Alice leaves it going on with Bob, then comes back by its link
        ViewFinder.tap(meeting, R.id.hang_up);
        tapPopup(meeting.getString(R.string.quit_conference_room));
        tapDialog(meeting, R.id.negative_button);
        bob.expect(2303);
        assertTrue(copied, MeetingTools.matchPreJoinUrl(home, copied.substring(copied.lastIndexOf('\n') + 1)));
        AudioMeetingActivity again = next(next(home, com.mivaro.snmessenger.meetingcall.activity.PreInfoLoadingActivity.class),
                AudioMeetingActivity.class);
        assertEquals(ALICE.uid, PacketProtos.Ptf_MeetingJoinMessage.parseFrom(bob.expect(2302)).getMsgHeader().getCreator());
        await(() -> "Linked".equals(text(again, R.id.subject)));
    }

    @Test
    public void aMeetingsFeedbackKeepsTheReasonPicked() throws Exception {
        AudioMeetingActivity meeting = audioMeetingWithBob("Feedback");
        more(meeting, R.string.feedback_to);
        com.mivaro.snmessenger.SuggestDialogActivity feedback = next(meeting, com.mivaro.snmessenger.SuggestDialogActivity.class);
        assertEquals(feedback.getString(R.string.suggest_submit), text(feedback, R.id.submit));
        assertTrue(MeetingScreens.tapText(feedback.findViewById(R.id.audio_items_layout), feedback.getString(R.string.suggest_no_sound)));
        await(() -> !imserver.FeedbackApi.of(server).suggestions().isEmpty());
        imserver.FeedbackApi.Suggestion sent = imserver.FeedbackApi.of(server).suggestions().get(0);
        assertEquals(feedback.getString(R.string.suggest_no_sound), sent.content);
        assertEquals(meetingId, sent.extensionInfo);
    }

    @Test
    public void aBookedMeetingShowsInTheListToBeStarted() throws Exception {
        MeetingMainActivity list = meetingList(home);
        // its details show what was booked, with the number and password that the server gave it
        PreMeetingDetailsActivity details = book(list, "Planning", 1, 10, 11);
        assertEquals("10:00", text(details, R.id.tv_start_time));
        assertEquals("11:00", text(details, R.id.tv_end_time));
        assertEquals(ALICE.name, text(details, R.id.tv_creator_name));
        assertEquals(9, text(details, R.id.tv_meeting_number).length());

        ((TabLayout) list.findViewById(R.id.tab)).getTabAt(1).select();
        ListView booked = list.findViewById(R.id.list_view);
        await(() -> MeetingScreens.find(booked, "Planning") != null);
    }

    @Test
    public void aBookedMeetingIsStartedFromItsDetailsByItsOwnerAndAGuestJoinsIt() throws Exception {
        // Alice books it from her other device, from now for an hour, and opens it from the booked list
        long now = System.currentTimeMillis();
        ChatJobTest.post("/center/meeting/book/createPreMeeting.do", "subject=Daily&detail=&beginDate=" + now + "&endDate="
                + (now + 3600000) + "&remindTime=0&password=246810&watermark=false&type=1&roomType=0&mode=0&version=1",
                ImServer.SESSION_COOKIE + "=" + server.issueSession(ALICE.uid));
        MeetingMainActivity list = meetingList(home);
        ((TabLayout) list.findViewById(R.id.tab)).getTabAt(1).select();
        ListView booked = list.findViewById(R.id.list_view);
        await(() -> MeetingScreens.find(booked, "Daily") != null);
        ViewFinder.tap(booked.getChildAt(0).findViewById(R.id.button_join));
        PreMeetingDetailsActivity details = next(next(list, com.mivaro.snmessenger.meetingcall.activity.PreInfoLoadingActivity.class),
                PreMeetingDetailsActivity.class);
        assertEquals(details.getString(R.string.time_to_start), text(details, R.id.tv_status));
        ViewFinder.tap(details, R.id.btn_start_meeting);
        VideoMeetingActivity meeting = nextLaidOut(details, VideoMeetingActivity.class);
        // (its subject shows once its owner has made its room and started it)
        await(() -> "Daily".equals(text(meeting, R.id.meeting_name)));

        // Bob joins it from his device with the number and password that its details show: Alice's meeting shows him in it
        bob.send(16005, PacketProtos.Ptf_MeetingJoinReq.newBuilder().setHeader(bob.header()).setDeviceInfo("peer")
                .setMeetingNumber(text(details, R.id.tv_meeting_number)).setPassword(text(details, R.id.tv_meeting_password)).build());
        assertEquals("Daily", PacketProtos.Ptf_MeetingJoinRsp.parseFrom(bob.expect(16006)).getMeetingInfo().getSubject());
        await(() -> ((ListView) meeting.findViewById(R.id.member_list_view)).getAdapter().getCount() == 2);
        assertTrue(!meeting.isFinishing());
    }

    @Test
    public void aBookedMeetingsLinkIsCopiedAndItsQrCodeShown() throws Exception {
        PreMeetingDetailsActivity details = book(meetingList(home), "Demo", 1, 9, 10);
        ViewFinder.tap(details, R.id.icon_share);
        tapPopup(details.getString(R.string.copy_link_to_share));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                details.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        await(() -> details.getString(R.string.has_been_copied).equals(ShadowToast.getTextOfLatestToast()));
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains(details.getString(R.string.format_meeting_number, text(details, R.id.tv_meeting_number))));

        // the QR code of the same meeting shows
        ViewFinder.tap(details, R.id.icon_share);
        tapPopup(details.getString(R.string.view_qr_code));
        com.mivaro.snmessenger.meetingcall.activity.ViewQrCodeActivity qr =
                next(details, com.mivaro.snmessenger.meetingcall.activity.ViewQrCodeActivity.class);
        await(() -> qr.findViewById(R.id.tv_more).getVisibility() == android.view.View.VISIBLE);
        assertTrue(copied, copied.endsWith(server.startHttp() + "/center/meeting/join/"
                + qr.getIntent().getStringExtra(com.mivaro.imengine.util.EventUtils.EXTRA_MEETING_ID)));
    }

    @Test
    public void aBookedMeetingIsEditedAndThenCancelled() throws Exception {
        MeetingMainActivity list = meetingList(home);
        PreMeetingDetailsActivity details = book(list, "Offsite", 1, 14, 15);

        // edited: the details come back from the server with the new subject and end
        ViewFinder.tap(details, R.id.btn_update_meeting);
        ((EditText) details.findViewById(R.id.edit_subject)).setText("Offsite day");
        ViewFinder.tap(details, R.id.ll_end_time);
        MeetingScreens.pickTime(1, 17);
        ViewFinder.tap(details, R.id.btn_finish_update);
        // (the edit buttons' row shows again once the server's answer to the edit has come; the
        // button's own state and the end picked here show before it, and a list asked then might
        // answer last, with the old subject)
        await(() -> details.findViewById(R.id.ll_edit_btn).getVisibility() == android.view.View.VISIBLE
                && "17:00".equals(text(details, R.id.tv_end_time)));
        assertEquals("Offsite day", text(details, R.id.edit_subject));
        ((TabLayout) list.findViewById(R.id.tab)).getTabAt(1).select();
        ListView booked = list.findViewById(R.id.list_view);
        await(() -> MeetingScreens.find(booked, "Offsite day") != null);

        // cancelled: it shows so and leaves the booked list
        ViewFinder.tap(details, R.id.btn_cancel_meeting);
        tapDialog(details, R.id.positive_button);
        await(() -> details.getString(R.string.cancelled).equals(text(details, R.id.tv_status)));
        // (the list's refreshes run side by side, so an earlier one may answer last: the list as the
        // server now gives it)
        assertTrue(!bookedList().contains("Offsite day"));
    }

    @Test
    public void aMeetingBookedFarAheadTakesTheDayPickedOnTheWheelAsItsStart() throws Exception {
        // Alice books it from her other device, forty days ahead, and opens it from the booked list
        long begin = System.currentTimeMillis() + 40L * 24 * 3600000;
        ChatJobTest.post("/center/meeting/book/createPreMeeting.do", "subject=Retreat&detail=&beginDate=" + begin + "&endDate="
                + (begin + 3600000) + "&remindTime=0&password=246810&watermark=false&type=1&roomType=0&mode=0&version=1",
                ImServer.SESSION_COOKIE + "=" + server.issueSession(ALICE.uid));
        MeetingMainActivity list = meetingList(home);
        ((TabLayout) list.findViewById(R.id.tab)).getTabAt(1).select();
        ListView booked = list.findViewById(R.id.list_view);
        await(() -> MeetingScreens.find(booked, "Retreat") != null);
        ViewFinder.tap(booked.getChildAt(0).findViewById(R.id.button_join));
        PreMeetingDetailsActivity details = next(next(list, com.mivaro.snmessenger.meetingcall.activity.PreInfoLoadingActivity.class),
                PreMeetingDetailsActivity.class);
        await(() -> "Retreat".equals(text(details, R.id.edit_subject)));

        // edited: tomorrow on the day wheel, at 10:00, is the start that it shows
        ViewFinder.tap(details, R.id.btn_update_meeting);
        ViewFinder.tap(details, R.id.ll_start_time);
        MeetingScreens.pickTime(1, 10);
        long tomorrow = System.currentTimeMillis() + 24L * 3600000;
        assertEquals(com.mivaro.logic.session.SessionTool.formatTimestamp2Date(tomorrow, details.getString(R.string.format_MM_dd))
                + "  " + com.mivaro.snmessenger.util.DateUtils.timestamp2Week(tomorrow), text(details, R.id.tv_start_date));
    }

    /** Alice's booked meetings, as the meeting list asks the server for them. */
    private String bookedList() throws Exception {
        return ChatJobTest.post("/center/vc/getMyVideoRoomList.do", "type=3",
                ImServer.SESSION_COOKIE + "=" + server.issueSession(ALICE.uid));
    }

    @Test
    public void aCalledMemberWhoRefusesShowsAsDeclinedOnTheOwnersScreen() throws Exception {
        AudioMeetingActivity meeting = audioMeetingCallingBob("Offer");
        String id = PacketProtos.Ptf_MeetingCallMessage.parseFrom(bob.expect(2308)).getMsgHeader().getSessionId();
        ListView members = meeting.findViewById(R.id.member_list_view);
        await(() -> MeetingScreens.find(members, meeting.getString(R.string.calling)) != null);
        // he taps Refuse on his device: her screen shows him so
        bob.send(2309, PacketProtos.Ptf_MeetingCallHandlingMessage.newBuilder().setHeader(bob.header()).setAnswer(1)
                .setMsgHeader(PacketProtos.Ptf_MessageHeader.newBuilder().setSessionId(id)).build());
        await(() -> MeetingScreens.find(members, meeting.getString(R.string.refused)) != null);
    }

    @Test
    public void aHandRaisedInALargeVideoMeetingReachesTheHost() throws Exception {
        // Bob calls Alice to his large video meeting, which he is in; she accepts
        bob.send(16001, PacketProtos.Ptf_MeetingCreateReq.newBuilder().setHeader(bob.header()).setSubject("Town hall")
                .setType(1).setMode(1).setRoomKey("room-hall").setDeviceInfo("peer").addUserIds(ALICE.uid).build());
        bob.join(PacketProtos.Ptf_MeetingCreateRsp.parseFrom(bob.expect(16002)).getMeetingInfo().getMeetingId());
        bob.expect(16006);
        NetworkMeetingInviteActivity invite = next(home, NetworkMeetingInviteActivity.class);
        ViewFinder.tap(invite, R.id.accept);
        LargeVideoMeetingActivity meeting = next(invite, LargeVideoMeetingActivity.class);

        // she raises her hand: her screen takes the answer as done, and Bob, the host, is told
        ViewFinder.tap(meeting, R.id.operation_hand_up);
        await(() -> meeting.getString(R.string.have_requested_to_speak).equals(ShadowToast.getTextOfLatestToast()));
        PacketProtos.Ptf_MeetingApplySpeakMessage hand = PacketProtos.Ptf_MeetingApplySpeakMessage.parseFrom(bob.expect(2313));
        assertTrue(hand.getApply());
        assertEquals(ALICE.uid, hand.getMsgHeader().getCreator());
    }

    @Test
    public void aHandRaisedInALargeVideoMeetingShowsTheHostItsBannerWhileHerBarsAreHidden() throws Exception {
        LargeVideoMeetingActivity meeting = largeVideoMeetingWithBob();
        // Alice does not touch the screen: its bars hide; Bob raises his hand, and then lowers it
        await(() -> meeting.findViewById(R.id.operation_bottom_layout).getVisibility() == android.view.View.INVISIBLE);
        bob.send(16014, PacketProtos.Ptf_MeetingApplySpeakReq.newBuilder().setHeader(bob.header()).setApply(true).setMeetingId(meetingId).build());
        await(() -> meeting.findViewById(R.id.apply_speaker_tips).getVisibility() == android.view.View.VISIBLE);
        ViewFinder.shown(meeting, R.id.apply_speaker_tips);
        bob.send(16014, PacketProtos.Ptf_MeetingApplySpeakReq.newBuilder().setHeader(bob.header()).setApply(false).setMeetingId(meetingId).build());
        await(() -> meeting.findViewById(R.id.apply_speaker_tips).getVisibility() == android.view.View.GONE);
    }

    // A host's watermark and password, a screen meeting's share invitations

    @Test
    public void theHostsWatermarkAndPasswordReachAMemberAndThePasswordIsAskedOfOthers() throws Exception {
        AudioMeetingActivity meeting = audioMeetingWithBob("Private");
        more(meeting, R.string.settings);
        com.mivaro.snmessenger.meetingcall.activity.MeetingSettingActivity settings =
                next(meeting, com.mivaro.snmessenger.meetingcall.activity.MeetingSettingActivity.class);
        ViewFinder.tap(settings, R.id.watermark_toggle);
        assertTrue(PacketProtos.Ptf_MeetingWatermarkSettingMessage.parseFrom(bob.expect(2317)).getWatermark());
        // a password is asked to join: the settings fill one in, and hand it to the meeting as they close
        ViewFinder.tap(settings, R.id.password_toggle);
        String password = text(settings, R.id.password_edit);
        ViewFinder.tap(settings, R.id.back);
        shadowOf(meeting).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals(password, PacketProtos.Ptf_MeetingPasswordSettingMessage.parseFrom(bob.expect(2319)).getPassword());
        // Carol, whom no one called, is refused without it
        server.addAccount(CAROL);
        try (MeetingPeer carol = new MeetingPeer(server, CAROL.uid)) {
            carol.join(meetingId);
            assertEquals(MeetingApi.ERR_PASSWORD, PacketProtos.Ptf_Error.parseFrom(carol.expect(ImServer.TYPE_ERROR)).getCode());
        }
    }

    @Test
    public void aScreenMeetingsHostAsksAMemberToShareHisScreenAndIsToldHeRefuses() throws Exception {
        MeetingMainActivity list = meetingList(home);
        // (the screen meeting's tile comes after the audio and video meetings')
        MeetingScreens.tapTile(list, 2);
        com.mivaro.snmessenger.screenmeeting.ScreenMeetingCreateActivity create =
                next(list, com.mivaro.snmessenger.screenmeeting.ScreenMeetingCreateActivity.class);
        ((EditText) create.findViewById(R.id.edit_subject)).setText("Demo");
        ViewFinder.tap(create, R.id.create);
        com.mivaro.snmessenger.screenmeeting.ScreenMeetingActivity meeting =
                nextLaidOut(create, com.mivaro.snmessenger.screenmeeting.ScreenMeetingActivity.class);
        // Alice is in it (its subject shows; no screen is shared, so there is nothing to zoom) and opens
        // its member list; Bob joins it from his device
        await(() -> "Demo".equals(text(meeting, R.id.subject)));
        assertEquals(android.view.View.GONE, meeting.findViewById(R.id.btn_zoom).getVisibility());
        ViewFinder.tap(meeting, R.id.btn_operate_members);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String id = meeting.getIntent().getStringExtra(com.mivaro.imengine.util.EventUtils.EXTRA_MEETING_ID);
        bob.join(id);
        bob.expect(16006);
        ListView members = meeting.findViewById(R.id.member_list_view);
        tapMember(members, BOB.name);
        tapPopup(meeting.getString(R.string.request_same_screen));
        PacketProtos.Ptf_MeetingInviteShareScreenMessage asked =
                PacketProtos.Ptf_MeetingInviteShareScreenMessage.parseFrom(bob.expect(2322));
        assertEquals(ALICE.uid, asked.getMsgHeader().getCreator());
        bob.send(16042, PacketProtos.Ptf_MeetingRejectShareScreenReq.newBuilder().setHeader(bob.header())
                .setMeetingId(id).setToUserId(ALICE.uid).build());
        await(() -> meeting.getString(R.string.reject_share_screen_invitation_format, BOB.name)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    // A screen meeting's call

    @Test
    public void aScreenMeetingThatAliceIsCalledToRingsHerAndHerRefusalReachesItsHost() throws Exception {
        // Bob calls Alice to his screen meeting, which he is in
        bob.send(16001, PacketProtos.Ptf_MeetingCreateReq.newBuilder().setHeader(bob.header()).setSubject("Review")
                .setType(2).setRoomKey("room-review").setDeviceInfo("peer").addUserIds(ALICE.uid).build());
        String id = PacketProtos.Ptf_MeetingCreateRsp.parseFrom(bob.expect(16002)).getMeetingInfo().getMeetingId();
        bob.join(id);
        bob.expect(16006);
        // she is rung with its subject, and refuses from her screen: Bob is told
        NetworkMeetingInviteActivity invite = next(home, NetworkMeetingInviteActivity.class);
        assertEquals(invite.getString(R.string.invite_description, "\nReview"), text(invite, R.id.subject));
        ViewFinder.tap(invite, R.id.refuse);
        PacketProtos.Ptf_MeetingCallHandlingMessage refused = PacketProtos.Ptf_MeetingCallHandlingMessage.parseFrom(bob.expect(2309));
        assertEquals(ALICE.uid, refused.getMsgHeader().getCreator());
        assertEquals(1, refused.getAnswer());
    }

    // A host stops a screen meeting's share

    @Test
    public void aScreenMeetingsHostStopsTheShareOfAMemberAndHerAppEndsIt() throws Exception {
        // Bob calls Alice to his screen meeting, which he is in; she accepts from her screen
        bob.send(16001, PacketProtos.Ptf_MeetingCreateReq.newBuilder().setHeader(bob.header()).setSubject("Review")
                .setType(2).setRoomKey("room-review").setDeviceInfo("peer").addUserIds(ALICE.uid).build());
        String id = PacketProtos.Ptf_MeetingCreateRsp.parseFrom(bob.expect(16002)).getMeetingInfo().getMeetingId();
        bob.join(id);
        bob.expect(16006);
        NetworkMeetingInviteActivity invite = next(home, NetworkMeetingInviteActivity.class);
        ViewFinder.tap(invite, R.id.accept);
        com.mivaro.snmessenger.screenmeeting.ScreenMeetingActivity meeting =
                nextLaidOut(invite, com.mivaro.snmessenger.screenmeeting.ScreenMeetingActivity.class);
        await(() -> "Review".equals(text(meeting, R.id.subject)));
        // she shares her screen (to the meeting's media room) and allows its capture
        ViewFinder.tap(meeting, R.id.ll_screen_share);
        tapDialog(meeting, R.id.positive_button);
        shadowOf(meeting).receiveResult(shadowOf(meeting).getNextStartedActivity(), Activity.RESULT_OK, new android.content.Intent());
        await(() -> meeting.findViewById(R.id.ll_screen_share).isSelected());
        // Bob ends her share from his device: it is done, and her app tells her so and ends it
        bob.send(16043, PacketProtos.Ptf_MeetingKickShareScreenReq.newBuilder().setHeader(bob.header()).setMeetingId(id)
                .setShareUserId(ALICE.uid).build());
        bob.expect(16046);
        await(() -> !meeting.findViewById(R.id.ll_screen_share).isSelected());
        assertEquals(meeting.getString(R.string.share_screen_has_been_ended_format, BOB.name), ShadowToast.getTextOfLatestToast());
    }

    // A video meeting's screen shares

    @Test
    public void aVideoMeetingsHostSharesHerScreenAndThenSeesAMembersShare() throws Exception {
        MeetingMainActivity list = meetingList(home);
        MeetingScreens.tapTile(list, 1);
        tapPopup(list.getString(R.string.video_meeting));
        VideoMeetingCreateActivity create = next(list, VideoMeetingCreateActivity.class);
        ((EditText) create.findViewById(R.id.subject_edit)).setText("Demo");
        ViewFinder.tap(create, R.id.create_meeting);
        VideoMeetingActivity meeting = nextLaidOut(create, VideoMeetingActivity.class);
        await(() -> "Demo".equals(text(meeting, R.id.meeting_name)));
        next(meeting, MemberSelectActivity.class).finish();
        String id = meeting.getIntent().getStringExtra(com.mivaro.imengine.util.EventUtils.EXTRA_MEETING_ID);
        bob.join(id);
        bob.expect(16006);
        await(() -> ((ListView) meeting.findViewById(R.id.member_list_view)).getAdapter().getCount() == 2);

        // she shares her screen and allows its capture: Bob is told of her stream; then she stops it
        ViewFinder.tap(meeting, R.id.btn_operate_share);
        tapDialog(meeting, R.id.positive_button);
        shadowOf(meeting).receiveResult(shadowOf(meeting).getNextStartedActivity(), Activity.RESULT_OK, new android.content.Intent());
        await(() -> meeting.findViewById(R.id.share_tip_layout).getVisibility() == android.view.View.VISIBLE);
        PacketProtos.Ptf_MeetingScreenShareMessage hers = PacketProtos.Ptf_MeetingScreenShareMessage.parseFrom(bob.expect(2312));
        assertEquals(ALICE.uid, hers.getMsgHeader().getCreator());
        assertTrue(!hers.getStreamId().isEmpty());
        ViewFinder.tap(meeting, R.id.btn_operate_share);
        tapDialog(meeting, R.id.negative_button);
        assertEquals("", PacketProtos.Ptf_MeetingScreenShareMessage.parseFrom(bob.expect(2312)).getStreamId());

        // Bob shares his: her big view follows him, shown sharing
        bob.send(16013, PacketProtos.Ptf_MeetingScreenShareReq.newBuilder().setHeader(bob.header()).setMeetingId(id)
                .setStreamId("bob-screen").build());
        await(() -> (BOB.name + " " + meeting.getString(R.string.screen_sharing)).equals(text(meeting, R.id.user_name)));
        assertEquals(android.view.View.VISIBLE, meeting.findViewById(R.id.operation_zoom).getVisibility());
    }
}

package com.mivaro.snmessenger.videoconference;

import static com.mivaro.snmessenger.ViewFinder.await;
import static com.mivaro.snmessenger.login.SignIn.ALICE;
import static com.mivaro.snmessenger.login.SignIn.BOB;
import static com.mivaro.snmessenger.login.SignIn.CAROL;
import static com.mivaro.snmessenger.meetingcall.MeetingScreens.meetingList;
import static com.mivaro.snmessenger.meetingcall.MeetingScreens.next;
import static com.mivaro.snmessenger.meetingcall.MeetingScreens.tapDialog;
import static com.mivaro.snmessenger.meetingcall.MeetingScreens.tapPopup;
import static com.mivaro.snmessenger.meetingcall.MeetingScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.meetingcall.MeetingScreens;
import com.mivaro.snmessenger.meetingcall.activity.LiveRoomCreateActivity;
import com.mivaro.snmessenger.meetingcall.activity.MeetingMainActivity;
import com.mivaro.snmessenger.meetingcall.activity.PreInfoLoadingActivity;
import com.mivaro.snmessenger.meetingcall.activity.ReserveActivity;
import com.mivaro.snmessenger.meetingcall.activity.ReserveLiveDetailsActivity;
import com.mivaro.snmessenger.session.ChatJobTest;
import com.mivaro.snmessenger.videoconference.activity.LiveRoomMainActivity;
import com.mivaro.snmessenger.videoconference.activity.VideoConferenceListActivity;
import com.mivaro.snmessenger.widget.HomeTabView;
import com.mivaro.snmessenger.videoconference.activity.VideoConferenceSearchActivity;
import com.selterel.streamproxy.widget.LzStreamerLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import imserver.ImServer;
import imserver.WorkbenchApi;

/**
 * Live broadcasts from the meeting list against the stand-in live server: one started here (the
 * pusher on its stand-in), and one that another account started, found by its number and watched
 * (the player on its stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    private ImServer server;
    private HomeActivity home;

    @Before
    public void signIn() throws Exception {
        server = MeetingScreens.start();
        server.grant(ALICE.uid, "DIRECT_BROADCAST", "DIRECT_BROADCAST_JOIN", "IAPP", "LIVE_TELECAST", "DIRECT_BROADCAST_ORDER");
        WorkbenchApi.of(server).add(ALICE.uid, "r1", "Staff", "g1", "Office",
                new WorkbenchApi.App("iapp107", "Live training", WorkbenchApi.APP_TYPE_NATIVE, null));
        WorkbenchApi.of(server).add(ALICE.uid, "r1", "Staff", "g1", "Office",
                new WorkbenchApi.App("iappPObVtc22", "Live", WorkbenchApi.APP_TYPE_NATIVE, null));
        home = SignIn.company(ALICE);
    }

    @After
    public void signOut() throws Exception {
        MeetingScreens.closeAll();
        SignIn.stop(server);
    }

    /** Bob's device asks the stand-in to start a live broadcast; the room's number. */
    private String bobsLiveBroadcast(String subject) throws Exception {
        return bobsRoom(subject, "").getString("roomNumber");
    }

    /** Bob's device asks the stand-in to start a live broadcast with the settings given (form fields); the room's info. */
    private JSONObject bobsRoom(String subject, String settings) throws Exception {
        return bobPosts("/center/livev2/create.do", "subject=" + subject + settings).getJSONObject("data")
                .getJSONObject("roomInfo");
    }

    /** Alice finds Bob's live broadcast by its number and watches it; its room, once it shows him. */
    private LiveRoomMainActivity watch(String number) throws Exception {
        MeetingMainActivity list = meetingList(home);
        ViewFinder.tap(list, R.id.search_bar);
        VideoConferenceSearchActivity search = next(list, VideoConferenceSearchActivity.class);
        ((EditText) search.findViewById(R.id.input)).setText(number);
        ViewFinder.tap(search, R.id.join_live);
        LiveRoomMainActivity room = next(search, LiveRoomMainActivity.class);
        await(() -> BOB.name.equals(text(room, R.id.share_owner)));
        return room;
    }

    /** Alice starts a live broadcast from the meeting list's tile, going on past the advice to use a computer; its room. */
    private LiveRoomMainActivity ownRoom() throws Exception {
        MeetingMainActivity list = meetingList(home);
        MeetingScreens.tapTile(list, 0);
        // the server allows it; the screen recommends the computer for live broadcasts, the user goes on
        // (the list's progress dialog shows until its meetings have come)
        await(() -> lastDialogShows(list, list.getString(R.string.computer_live_broadcast_is_recommended)));
        tapDialog(list, R.id.negative_button);
        LiveRoomCreateActivity create = next(list, LiveRoomCreateActivity.class);
        ViewFinder.tap(create, R.id.create_meeting);
        return next(create, LiveRoomMainActivity.class);
    }

    /** What the stand-in answers Bob's device posting the form to the path. */
    private JSONObject bobPosts(String path, String form) throws Exception {
        return posts(BOB.uid, path, form);
    }

    /** What the stand-in answers the user's device posting the form to the path. */
    private JSONObject posts(String uid, String path, String form) throws Exception {
        return new JSONObject(ChatJobTest.post(path, form, ImServer.SESSION_COOKIE + "=" + server.issueSession(uid)));
    }

    @Test
    public void theOwnersChatInALiveRoomReachesItsViewers() throws Exception {
        LiveRoomMainActivity room = ownRoom();
        await(() -> room.findViewById(R.id.send_message) != null);
        String roomId = room.getIntent().getStringExtra(com.mivaro.imengine.util.EventUtils.EXTRA_VIDEO_ROOM_ID);
        // Bob watches it from his device
        try (com.mivaro.snmessenger.session.ChatPeer bob = new com.mivaro.snmessenger.session.ChatPeer(server, BOB.uid)) {
            assertEquals(0, bobPosts("/center/livev2/join.do", "roomId=" + roomId).getInt("code"));
            ViewFinder.tap(room, R.id.chat_tab);
            ((EditText) room.findViewById(R.id.edit_message)).setText("Welcome all");
            ViewFinder.tap(room, R.id.send_message);
            JSONObject said = new JSONObject(com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_LiveRoomMessage
                    .parseFrom(bob.await(2214)).getContent());
            assertEquals("Welcome all", said.getString("body"));
            assertEquals(ALICE.uid, said.getString("ctr"));
            assertEquals(roomId, said.getString("sid"));
            // Bob answers: the room's chat shows both lines
            assertEquals(0, bobPosts("/center/livev2/sendMessage.do", "roomId=" + roomId + "&body=Hello").getInt("code"));
            android.widget.ListView chat = room.findViewById(R.id.list_view);
            await(() -> MeetingScreens.find(chat, ": Welcome all") != null && MeetingScreens.find(chat, ": Hello") != null);
        }
    }

    @Test
    public void aViewerAsksInTheLiveRoomsQuestionsWhereTheOwnersShow() throws Exception {
        JSONObject launch = bobsRoom("Launch", "&qaEnable=true");
        String roomId = launch.getString("roomId");
        LiveRoomMainActivity room = watch(launch.getString("roomNumber"));
        bobPosts("/center/livev2/askQuestion.do", "roomId=" + roomId + "&body=Any news");
        ViewFinder.tap(room, R.id.btn_members);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewGroup panel = room.findViewById(R.id.fragment_scroll);
        androidx.recyclerview.widget.RecyclerView questions = panel.findViewById(R.id.qa_view);
        await(() -> lists(questions, "Any news"));

        ViewGroup input = panel.findViewById(R.id.qa_input_layout);
        ((EditText) input.findViewById(R.id.edit_message)).setText("When is it out?");
        ViewFinder.tap(input.findViewById(R.id.send_message));
        await(() -> lists(questions, "When is it out?"));
        assertEquals(2, bobPosts("/center/livev2/queryQA.do", "roomId=" + roomId).getJSONObject("data")
                .getJSONArray("messageList").length());
    }

    @Test
    public void aViewerLikesTheSpeakerOnceAndTheLikeIsCounted() throws Exception {
        JSONObject launch = bobsRoom("Launch", "&rewardEnable=true");
        LiveRoomMainActivity room = watch(launch.getString("roomNumber"));
        await(() -> "0".equals(text(room, R.id.praise_sum)));
        ViewFinder.tap(room, R.id.give_like_btn);
        await(() -> "1".equals(text(room, R.id.praise_sum)));
        // a second tap only shows that she liked
        ViewFinder.tap(room, R.id.give_like_btn);
        assertEquals(android.view.View.VISIBLE, room.findViewById(R.id.liked).getVisibility());
        assertEquals(1, bobPosts("/center/livev2/getRewardSummary.do", "roomId=" + launch.getString("roomId"))
                .getJSONObject("data").getInt("giveLikeSum"));
    }

    @Test
    public void aViewersFeedbackOnTheLiveRoomIsSent() throws Exception {
        JSONObject launch = bobsRoom("Launch", "");
        LiveRoomMainActivity room = watch(launch.getString("roomNumber"));
        ViewFinder.tap(room, R.id.btn_more);
        shadowOf((android.widget.GridView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.grid_view)).populateItems();
        tapPopup(room.getString(R.string.feedback_to));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) room.findViewById(R.id.question_report_edit)).setText("The sound drops");
        ViewFinder.tap(room, R.id.submit_question);
        await(() -> room.getString(R.string.thanks_for_feedback).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        imserver.FeedbackApi.Suggestion sent = imserver.FeedbackApi.of(server).suggestions().get(0);
        assertEquals("The sound drops", sent.content);
        assertEquals(launch.getString("roomId"), sent.extensionInfo);
        assertTrue(imserver.FeedbackApi.of(server).logFile(sent.logId) != null);
    }

    @Test
    public void theOwnerLocksHerLiveRoomAndClosesHerMicrophoneAndItsViewerIsTold() throws Exception {
        LiveRoomMainActivity room = ownRoom();
        await(() -> room.findViewById(R.id.id_video_fragment) != null
                && ((ViewGroup) room.findViewById(R.id.id_video_fragment)).getChildAt(0) instanceof LzStreamerLayout);
        String roomId = room.getIntent().getStringExtra(com.mivaro.imengine.util.EventUtils.EXTRA_VIDEO_ROOM_ID);
        try (com.mivaro.snmessenger.session.ChatPeer bob = new com.mivaro.snmessenger.session.ChatPeer(server, BOB.uid)) {
            assertEquals(0, bobPosts("/center/livev2/join.do", "roomId=" + roomId).getInt("code"));
            // she locks it in its settings: Bob's device is told
            more(room, R.string.settings);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ViewGroup settings = room.findViewById(R.id.setting_root_layout);
            ViewFinder.tap(settings.findViewById(R.id.btn_lock));
            JSONObject locked = told(bob);
            assertEquals(4, locked.getInt("tp"));
            assertTrue(locked.getBoolean("lkd"));
            assertEquals(roomId, locked.getString("sid"));

            // back at its video she closes her microphone: Bob's device is told, her room shows it closed
            ViewFinder.tap(settings.findViewById(R.id.back));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ViewFinder.tap(room, R.id.btn_operate_sound);
            JSONObject muted = told(bob);
            assertEquals(7, muted.getInt("tp"));
            assertTrue(muted.getBoolean("mt"));
            await(() -> room.findViewById(R.id.speaker_mute_icon).getVisibility() == android.view.View.VISIBLE);
            ViewFinder.shown(room, R.id.speaker_mute_icon);
        }
    }

    @Test
    public void theOwnerMakesAViewerTheSpeakerWhichHerRoomShowsAndHisDeviceIsTold() throws Exception {
        LiveRoomMainActivity room = ownRoom();
        await(() -> ALICE.name.equals(text(room, R.id.share_owner)));
        String roomId = room.getIntent().getStringExtra(com.mivaro.imengine.util.EventUtils.EXTRA_VIDEO_ROOM_ID);
        try (com.mivaro.snmessenger.session.ChatPeer bob = new com.mivaro.snmessenger.session.ChatPeer(server, BOB.uid)) {
            assertEquals(0, bobPosts("/center/livev2/join.do", "roomId=" + roomId).getInt("code"));
            ViewFinder.tap(room, R.id.btn_members);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ViewFinder.tap(room, R.id.member_tab);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            android.widget.ListView members = room.findViewById(R.id.members_lv);
            await(() -> MeetingScreens.find(members, BOB.name) != null);
            android.view.View name = ViewFinder.shown(MeetingScreens.find(members, BOB.name));
            int position = members.getPositionForView(name);
            members.performItemClick(members.getChildAt(position - members.getFirstVisiblePosition()), position, position);
            tapPopup(room.getString(R.string.set_to_be_speaker));
            // (she speaks: she confirms the change)
            tapDialog(room, R.id.positive_button);
            JSONObject speaker = told(bob);
            assertEquals(6, speaker.getInt("tp"));
            assertEquals(BOB.uid, speaker.getString("spkId"));
            await(() -> BOB.name.equals(text(room, R.id.share_owner)));
        }
    }

    @Test
    public void theOwnerIsAskedToChangeTheSpeakerByTheCurrentSpeakersName() throws Exception {
        LiveRoomMainActivity room = ownRoom();
        await(() -> ALICE.name.equals(text(room, R.id.share_owner)));
        String roomId = room.getIntent().getStringExtra(com.mivaro.imengine.util.EventUtils.EXTRA_VIDEO_ROOM_ID);
        try (com.mivaro.snmessenger.session.ChatPeer bob = new com.mivaro.snmessenger.session.ChatPeer(server, BOB.uid)) {
            assertEquals(0, bobPosts("/center/livev2/join.do", "roomId=" + roomId).getInt("code"));
            ViewFinder.tap(room, R.id.btn_members);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ViewFinder.tap(room, R.id.member_tab);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            android.widget.ListView members = room.findViewById(R.id.members_lv);
            await(() -> MeetingScreens.find(members, BOB.name) != null);
            android.view.View name = ViewFinder.shown(MeetingScreens.find(members, BOB.name));
            int position = members.getPositionForView(name);
            members.performItemClick(members.getChildAt(position - members.getFirstVisiblePosition()), position, position);
            tapPopup(room.getString(R.string.set_to_be_speaker));
            // she speaks: the question names her, the current speaker
            await(() -> lastDialogShows(room, room.getString(R.string.someone_current_speaker_whether_change, ALICE.name)));
        }
    }

    @Test
    public void theOwnersLockAndClosedMicrophoneShowInHerViewersRoom() throws Exception {
        JSONObject launch = bobsRoom("Launch", "");
        String roomId = launch.getString("roomId");
        LiveRoomMainActivity room = watch(launch.getString("roomNumber"));
        // Bob, its owner and speaker, locks his room and closes his microphone on his device
        assertEquals(0, bobPosts("/center/livev2/lock.do", "roomId=" + roomId + "&locked=true").getInt("code"));
        assertEquals(0, bobPosts("/center/livev2/changeMute.do", "roomId=" + roomId + "&muted=true").getInt("code"));
        // her room shows his microphone closed, and its More panel, the room locked, offers no invite or share
        await(() -> room.findViewById(R.id.speaker_mute_icon).getVisibility() == android.view.View.VISIBLE);
        ViewFinder.shown(room, R.id.speaker_mute_icon);
        ViewFinder.tap(room, R.id.btn_more);
        android.widget.GridView pad = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.grid_view);
        shadowOf(pad).populateItems();
        assertTrue(MeetingScreens.find(pad, room.getString(R.string.feedback_to)) != null);
        assertNull(MeetingScreens.find(pad, room.getString(R.string.share_live)));
        assertNull(MeetingScreens.find(pad, room.getString(R.string.invite)));
    }

    @Test
    public void anEndedLiveIsInTheHistoryWhereItsOwnerLetsItsReplayBeWatched() throws Exception {
        LiveRoomMainActivity room = ownRoom();
        String subject = room.getString(R.string.format_video_training_default_subject, ALICE.name);
        await(() -> subject.equals(text(room, R.id.subject)));
        ViewFinder.tap(room, R.id.hang_up);
        tapPopup(room.getString(R.string.disband_live));
        tapDialog(room, R.id.positive_button);
        await(() -> lastDialogShows(room, room.getString(R.string.live_room_dismissed_success)));
        tapDialog(room, R.id.negative_button);
        await(room::isFinishing);

        // its record, from the history, lists her in it; she lets its replay be watched, as it shows when opened again
        MeetingMainActivity list = meetingList(home);
        ((com.google.android.material.tabs.TabLayout) list.findViewById(R.id.tab)).getTabAt(2).select();
        android.widget.ListView history = list.findViewById(R.id.list_view);
        await(() -> MeetingScreens.find(history, subject) != null);
        com.mivaro.snmessenger.videoconference.activity.LiveRecordActivity record = record(list, history);
        await(() -> MeetingScreens.find(record.findViewById(R.id.gv_members), ALICE.name) != null);
        android.widget.ToggleButton allow = record.findViewById(R.id.allow_watch);
        assertTrue(!allow.isChecked());
        ViewFinder.tap(allow);
        // the change is sent in the background and the screen shows no answer: opened again once it is sent
        await(com.mivaro.snmessenger.login.SignIn::businessTasksRun);
        ViewFinder.tap(record, R.id.icon_cancel);
        assertTrue(((android.widget.ToggleButton) record(list, history).findViewById(R.id.allow_watch)).isChecked());
    }

    @Test
    public void aViewersHistoryOfAnEndedLiveOffersHerNoReplaySettings() throws Exception {
        // Alice watched Bob's live broadcast from her other device until he ended it
        String roomId = bobsRoom("Launch", "").getString("roomId");
        posts(ALICE.uid, "/center/livev2/join.do", "roomId=" + roomId);
        bobPosts("/center/livev2/dismiss.do", "roomId=" + roomId);

        MeetingMainActivity list = meetingList(home);
        ((com.google.android.material.tabs.TabLayout) list.findViewById(R.id.tab)).getTabAt(2).select();
        android.widget.ListView history = list.findViewById(R.id.list_view);
        await(() -> MeetingScreens.find(history, "Launch") != null);
        ViewFinder.tap(history.getChildAt(0).findViewById(R.id.button_view));
        com.mivaro.snmessenger.videoconference.activity.LiveRecordActivity record =
                next(list, com.mivaro.snmessenger.videoconference.activity.LiveRecordActivity.class);
        // its replays' answer has come (replay is off: she is shown none), and only its owner may switch it or set its validity
        await(() -> record.findViewById(R.id.ll_playback).getVisibility() == android.view.View.GONE);
        assertNull(ViewFinder.find(record, record.getString(R.string.allow_playback)));
        assertNull(ViewFinder.find(record, record.getString(R.string.playback_validity)));
    }

    /**
     * The record of the history's first row, once the answer of its replays (its pushes'
     * recordings) has come: it shows its owner their validity ("no replays" shows from the start).
     */
    private static com.mivaro.snmessenger.videoconference.activity.LiveRecordActivity record(MeetingMainActivity list,
            android.widget.ListView history) throws InterruptedException {
        ViewFinder.tap(history.getChildAt(0).findViewById(R.id.button_view));
        com.mivaro.snmessenger.videoconference.activity.LiveRecordActivity record =
                next(list, com.mivaro.snmessenger.videoconference.activity.LiveRecordActivity.class);
        await(() -> !text(record, R.id.tv_validity).isEmpty());
        return record;
    }

    /** The next live room message Bob's device is told. */
    private static JSONObject told(com.mivaro.snmessenger.session.ChatPeer bob) throws Exception {
        return new JSONObject(com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_LiveRoomMessage.parseFrom(bob.await(2214)).getContent());
    }

    /** The next live room message of the type (tp) that the device is told, those of other types passed over. */
    private static JSONObject told(com.mivaro.snmessenger.session.ChatPeer peer, int tp) throws Exception {
        JSONObject message = told(peer);
        return message.getInt("tp") == tp ? message : told(peer, tp);
    }

    @Test
    public void theOwnerRemovesAViewerWhoseRoomClosesWhileTheOtherViewerStays() throws Exception {
        LiveRoomMainActivity room = ownRoom();
        await(() -> "1".equals(text(room, R.id.member_number)));
        String roomId = room.getIntent().getStringExtra(com.mivaro.imengine.util.EventUtils.EXTRA_VIDEO_ROOM_ID);
        server.addAccount(CAROL);
        try (com.mivaro.snmessenger.session.ChatPeer bob = new com.mivaro.snmessenger.session.ChatPeer(server, BOB.uid);
             com.mivaro.snmessenger.session.ChatPeer carol = new com.mivaro.snmessenger.session.ChatPeer(server, CAROL.uid)) {
            assertEquals(0, bobPosts("/center/livev2/join.do", "roomId=" + roomId).getInt("code"));
            assertEquals(0, posts(CAROL.uid, "/center/livev2/join.do", "roomId=" + roomId).getInt("code"));
            // she removes Bob from its members tab
            ViewFinder.tap(room, R.id.btn_members);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ViewFinder.tap(room, R.id.member_tab);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            android.widget.ListView members = room.findViewById(R.id.members_lv);
            await(() -> MeetingScreens.find(members, BOB.name) != null && MeetingScreens.find(members, CAROL.name) != null);
            // the members tab's load (its list shows them from their joins already) is in before the removal, so that its list with Bob is not taken after it
            await(SignIn::businessTasksRun);
            android.view.View name = ViewFinder.shown(MeetingScreens.find(members, BOB.name));
            int position = members.getPositionForView(name);
            members.performItemClick(members.getChildAt(position - members.getFirstVisiblePosition()), position, position);
            tapPopup(room.getString(R.string.remove_from_meeting_room));
            tapDialog(room, R.id.positive_button);

            // Bob's device is told that she removed him (on which his room closes), Carol's too
            for (com.mivaro.snmessenger.session.ChatPeer viewer : new com.mivaro.snmessenger.session.ChatPeer[]{bob, carol}) {
                JSONObject removed = told(viewer, 2);
                assertEquals(BOB.uid, removed.getString("kId"));
                assertEquals(ALICE.uid, removed.getString("ctr"));
            }
            // she and Carol stay in the room, her room no longer lists him
            await(() -> "2".equals(text(room, R.id.member_number)) && MeetingScreens.find(members, BOB.name) == null);
            JSONObject left = posts(CAROL.uid, "/center/livev2/getLiveRoomMembers.do", "roomId=" + roomId).getJSONObject("data");
            assertEquals(2, left.getInt("total"));
            assertEquals(ALICE.uid, left.getJSONArray("members").getJSONObject(0).getString("uid"));
            assertEquals(CAROL.uid, left.getJSONArray("members").getJSONObject(1).getString("uid"));
        }
    }

    /** The gift panel that the room's gift button opens. */
    private static android.view.View giftPanel(LiveRoomMainActivity room) {
        ViewFinder.tap(room, R.id.give_reward_btn);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        java.util.List<android.app.Fragment> shown = room.getFragmentManager().getFragments();
        return shown.get(shown.size() - 1).getView();
    }

    @Test
    public void aViewerGivesTheSpeakerFlowersWhichHisCountShowsAndHerAllowanceDrops() throws Exception {
        JSONObject launch = bobsRoom("Launch", "&rewardEnable=true");
        try (com.mivaro.snmessenger.session.ChatPeer bob = new com.mivaro.snmessenger.session.ChatPeer(server, BOB.uid)) {
            LiveRoomMainActivity room = watch(launch.getString("roomNumber"));
            await(() -> "0".equals(text(room, R.id.reward_sum)));
            // the gift panel, which reads her allowance when it opens, offers it once her reward info came: she gives two flowers
            await(() -> room.getRemainingRewards() == imserver.LiveApi.FLOWERS_PER_MEMBER);
            android.view.View panel = giftPanel(room);
            assertEquals(String.valueOf(imserver.LiveApi.FLOWERS_PER_MEMBER),
                    ((android.widget.TextView) panel.findViewById(R.id.gift_sum)).getText().toString());
            ((EditText) panel.findViewById(R.id.edit_num)).setText("2");
            ViewFinder.tap(panel.findViewById(R.id.give_btn));

            // Bob's device is told of them, the speaker's count shows them, her allowance is two less
            assertEquals(2, told(bob, 11).getInt("sum"));
            await(() -> "2".equals(text(room, R.id.reward_sum)));
            assertEquals(2, bobPosts("/center/livev2/getRewardSummary.do", "roomId=" + launch.getString("roomId"))
                    .getJSONObject("data").getInt("giveRewardSum"));
            assertEquals(String.valueOf(imserver.LiveApi.FLOWERS_PER_MEMBER - 2),
                    ((android.widget.TextView) giftPanel(room).findViewById(R.id.gift_sum)).getText().toString());
        }
    }

    /** Taps the entry of the label in the room's More panel. */
    private static void more(LiveRoomMainActivity room, int label) {
        ViewFinder.tap(room, R.id.btn_more);
        shadowOf((android.widget.GridView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.grid_view)).populateItems();
        tapPopup(room.getString(label));
    }

    /** The viewer hangs up and confirms: the room closes, and Bob's room no longer counts her. */
    private void leave(LiveRoomMainActivity room, String roomId) throws Exception {
        ViewFinder.tap(room, R.id.hang_up);
        tapDialog(room, R.id.positive_button);
        await(room::isFinishing);
        await(() -> memberCount(roomId) == 1);
    }

    /** The room's memberCount as Bob's device reads it. */
    private int memberCount(String roomId) {
        try {
            return bobPosts("/center/livev2/getLiveInfo.do", "roomId=" + roomId).getJSONObject("data")
                    .getJSONObject("roomInfo").getInt("memberCount");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aViewerTurnsHerLiveRoomToLandscapeAndBackFromMoreAndStaysInIt() throws Exception {
        JSONObject launch = bobsRoom("Launch", "&rewardEnable=true");
        try (com.mivaro.snmessenger.session.ChatPeer bob = new com.mivaro.snmessenger.session.ChatPeer(server, BOB.uid)) {
            LiveRoomMainActivity room = watch(launch.getString("roomNumber"));
            // each choice turns the device, which the same screen takes; its next pad offers the other choice
            more(room, R.string.landscape_viewing);
            assertSame(room, MeetingScreens.turn(room, "land"));
            more(room, R.string.portrait_viewing);
            assertSame(room, MeetingScreens.turn(room, "port"));
            more(room, R.string.landscape_viewing);

            // she stayed in the room: Bob's device, told that she came, is told next of her like
            await(() -> "0".equals(text(room, R.id.praise_sum)));
            ViewFinder.tap(room, R.id.give_like_btn);
            assertEquals(1, told(bob).getInt("tp"));
            assertEquals(200, told(bob).getInt("tp"));
            assertEquals(10, told(bob).getInt("tp"));
        }
    }

    @Test
    public void aStartedLiveRoomsCopiedLinkOpensTheRoom() throws Exception {
        JSONObject launch = bobsRoom("Launch", "");
        LiveRoomMainActivity room = watch(launch.getString("roomNumber"));
        more(room, R.string.share_live);
        tapPopup(room.getString(R.string.copy_link_to_share));
        await(() -> room.getString(R.string.has_been_copied).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        String copied = ((android.content.ClipboardManager) room.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        leave(room, launch.getString("roomId"));

        assertTrue(copied, copied.startsWith(room.getString(R.string.format_invite_you_watch_live, BOB.name) + "\n"));
        assertTrue(copied, com.mivaro.snmessenger.meetingcall.MeetingTools.matchPreJoinUrl(home, copied.substring(copied.lastIndexOf('\n') + 1)));
        LiveRoomMainActivity again = next(next(home, PreInfoLoadingActivity.class), LiveRoomMainActivity.class);
        await(() -> "Launch".equals(text(again, R.id.subject)));
    }

    @Test
    public void aLiveRoomSharedToAChatArrivesAsItsCardWhichOpensTheRoom() throws Exception {
        JSONObject launch = bobsRoom("Launch", "");
        try (com.mivaro.snmessenger.session.ChatPeer bob = new com.mivaro.snmessenger.session.ChatPeer(server, BOB.uid)) {
            // Bob's device shares his room to his chat with Alice: her chat shows its card, which opens the room
            com.mivaro.snmessenger.session.SessionActivity chat = card(bob, launch);
            android.view.View row = firstRow(chat);
            assertEquals(chat.getString(R.string.format_invite_you_watch_live, BOB.name), ((android.widget.TextView) row.findViewById(R.id.title)).getText().toString());
            assertEquals(chat.getString(R.string.format_subject, "Launch"), ((android.widget.TextView) row.findViewById(R.id.subject)).getText().toString());
            ViewFinder.tap(((android.widget.ListView) chat.findViewById(R.id.list_view)).getChildAt(0).findViewById(R.id.content_layout));
            LiveRoomMainActivity room = next(next(chat, PreInfoLoadingActivity.class), LiveRoomMainActivity.class);
            await(() -> "Launch".equals(text(room, R.id.subject)));

            // she shares it on from the room to her chat with Bob: his device gets its card
            more(room, R.string.share_live);
            tapPopup(room.getString(R.string.share_to_chat));
            Activity picker = next(room, com.mivaro.snmessenger.contacts.transmit.ForwardMessageActivity.class);
            com.mivaro.snmessenger.session.ChatActionsJobTest.tapRow(picker.findViewById(R.id.recent_contacts_list), BOB.name);
            tapPopup(picker.getString(R.string.ok));
            com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_ChatMessageHeader card = ChatJobTest.next(bob);
            assertEquals(com.mivaro.imengine.resolver.MessageResolver.getMessageSubType(86), card.getSubType());
            assertEquals(launch.getString("roomId"), new JSONObject(card.getBody()).getString("rId"));
        }
    }

    /** Bob's device shares his room (its info) to his chat with Alice; her chat, once it shows the card. */
    private com.mivaro.snmessenger.session.SessionActivity card(com.mivaro.snmessenger.session.ChatPeer bob, JSONObject room) throws Exception {
        bob.say(ALICE.uid + "_" + BOB.uid, com.mivaro.imengine.resolver.MessageResolver.getMessageSubType(86),
                new JSONObject().put("rId", room.getString("roomId")).put("rN", room.getString("roomNumber"))
                        .put("s", room.getString("subject")).put("ctr", BOB.uid).put("ctrN", BOB.name).put("st", room.getLong("createDate")).toString());
        android.widget.ListView sessions = home.getCurrentActivity().findViewById(R.id.session_list);
        await(() -> ChatJobTest.row(sessions, BOB.name) != null);
        com.mivaro.snmessenger.session.SessionActivity chat = ChatJobTest.open(sessions, BOB.name);
        android.widget.ListView messages = chat.findViewById(R.id.list_view);
        await(() -> messages.getAdapter().getCount() == 1);
        return chat;
    }

    /** The first row of the chat's messages. */
    private static android.view.View firstRow(com.mivaro.snmessenger.session.SessionActivity chat) {
        android.widget.ListView messages = chat.findViewById(R.id.list_view);
        return messages.getAdapter().getView(0, null, messages);
    }

    @Test
    public void anInvitedUserIsRungIntoTheLiveRoomAndAnswers() throws Exception {
        String roomId = bobsRoom("Launch", "").getString("roomId");
        try (com.mivaro.snmessenger.session.ChatPeer other = new com.mivaro.snmessenger.session.ChatPeer(server, ALICE.uid)) {
            // Bob's device invites Alice into his room: hers rings, from him, and so does her other device
            bobPosts("/center/livev2/invite.do", "roomId=" + roomId + "&userIds=" + ALICE.uid);
            com.mivaro.snmessenger.videoconference.activity.VideoConferenceInvitedActivity call =
                    next(home, com.mivaro.snmessenger.videoconference.activity.VideoConferenceInvitedActivity.class);
            assertEquals(BOB.name, text(call, R.id.inviter_name));
            assertEquals(call.getString(R.string.invite_description, "Launch"), text(call, R.id.invite_description));
            other.await(2212);
            // she answers: she is in his room, and her other device is told the call was taken (it rings no more)
            ViewFinder.tap(call, R.id.pick_up);
            LiveRoomMainActivity room = next(call, LiveRoomMainActivity.class);
            await(() -> BOB.name.equals(text(room, R.id.share_owner)));
            await(() -> memberCount(roomId) == 2);
            assertEquals(roomId, com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_VideoRoomCallHandlingMessage
                    .parseFrom(other.await(2213)).getMsgHeader().getSessionId());
        }
    }

    @Test
    public void aViewersLiveRoomClosesWithItsWordWhenTheOwnerEndsIt() throws Exception {
        JSONObject launch = bobsRoom("Launch", "");
        LiveRoomMainActivity room = watch(launch.getString("roomNumber"));
        // Bob ends his live from his device: her room says so, and closes on her OK
        assertEquals(0, bobPosts("/center/livev2/dismiss.do", "roomId=" + launch.getString("roomId")).getInt("code"));
        await(() -> lastDialogShows(room, room.getString(R.string.live_broadcast_dissolved)));
        tapDialog(room, R.id.negative_button);
        await(room::isFinishing);
    }

    @Test
    public void aViewerOfAnotherOnesBookedLiveRoomIsNotOfferedToStartOrEditIt() throws Exception {
        // (an ended room's card opens the room, which tells it has ended: a booked one's opens its details)
        JSONObject launch = bobPosts("/center/live/book/createPreLive.do", "subject=Launch").getJSONObject("data")
                .put("subject", "Launch").put("createDate", System.currentTimeMillis());
        try (com.mivaro.snmessenger.session.ChatPeer bob = new com.mivaro.snmessenger.session.ChatPeer(server, BOB.uid)) {
            com.mivaro.snmessenger.session.SessionActivity chat = card(bob, launch);
            firstRow(chat).findViewById(R.id.content_layout).performClick();
            ReserveLiveDetailsActivity details = next(next(chat, PreInfoLoadingActivity.class), ReserveLiveDetailsActivity.class);
            await(() -> "Launch".equals(text(details, R.id.et_theme)));
            assertEquals(BOB.name, text(details, R.id.tv_creator_name));
            for (int button : new int[]{R.string.start_live, R.string.modify_appointment, R.string.cancel_live, R.string.done}) {
                assertNull(details.getString(button), com.mivaro.snmessenger.ViewFinder.find(details, details.getString(button)));
            }
        }
    }

    @Test
    public void aLiveBroadcastStartedFromTheMeetingListPushesInItsRoom() throws Exception {
        LiveRoomMainActivity room = ownRoom();
        await(() -> room.getString(R.string.format_video_training_default_subject, ALICE.name)
                .equals(text(room, R.id.subject)));
        assertEquals(ALICE.name, text(room, R.id.share_owner));
        ViewGroup video = room.findViewById(R.id.id_video_fragment);
        assertTrue(video.getChildAt(0) instanceof LzStreamerLayout);

        // its owner ends it
        ViewFinder.tap(room, R.id.hang_up);
        tapPopup(room.getString(R.string.disband_live));
        tapDialog(room, R.id.positive_button);
        await(() -> lastDialogShows(room, room.getString(R.string.live_room_dismissed_success)));
        tapDialog(room, R.id.negative_button);
        await(room::isFinishing);
    }

    @Test
    public void aLiveRoomBookedFromTheMeetingListIsListedEditedOpenedFromItsLinkAndStarted() throws Exception {
        MeetingMainActivity list = meetingList(home);
        ReserveLiveDetailsActivity details = book(list, "Townhall");
        assertEquals("10:00", text(details, R.id.tv_start_time));
        assertEquals(details.getString(R.string.not_start), text(details, R.id.tv_status));

        // edited: the details come back from the server with the new subject and end; it is listed to be started
        ViewFinder.tap(details, R.id.btn_update_live);
        ((EditText) details.findViewById(R.id.et_theme)).setText("Town hall");
        ViewFinder.tap(details, R.id.ll_end_time);
        MeetingScreens.pickTime(1, 12);
        ViewFinder.tap(details, R.id.btn_finish_update);
        await(() -> details.findViewById(R.id.ll_edit_btn).getVisibility() == android.view.View.VISIBLE
                && "12:00".equals(text(details, R.id.tv_end_time)));
        assertEquals("Town hall", text(details, R.id.et_theme));
        ((com.google.android.material.tabs.TabLayout) list.findViewById(R.id.tab)).getTabAt(1).select();
        android.widget.ListView booked = list.findViewById(R.id.list_view);
        await(() -> MeetingScreens.find(booked, "Town hall") != null);

        // its link is copied, with its number, and opens its details as the app reaches a link
        ViewFinder.tap(details, R.id.icon_share);
        tapPopup(details.getString(R.string.copy_link_to_share));
        await(() -> details.getString(R.string.has_been_copied).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        String copied = ((android.content.ClipboardManager) details.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains(details.getString(R.string.format_live_room_number, text(details, R.id.tv_live_number))));
        assertTrue(com.mivaro.snmessenger.meetingcall.MeetingTools.matchPreJoinUrl(home, copied.substring(copied.lastIndexOf('\n') + 1)));
        ReserveLiveDetailsActivity opened = next(next(home, PreInfoLoadingActivity.class), ReserveLiveDetailsActivity.class);
        assertEquals("Town hall", text(opened, R.id.et_theme));
        assertEquals("12:00", text(opened, R.id.tv_end_time));

        // its owner starts it: its room shows it, the details close, it is no longer to be started
        ViewFinder.tap(opened, R.id.btn_start_live);
        tapDialog(opened, R.id.negative_button);
        LiveRoomCreateActivity create = next(opened, LiveRoomCreateActivity.class);
        ViewFinder.tap(create, R.id.create_meeting);
        LiveRoomMainActivity room = next(create, LiveRoomMainActivity.class);
        await(() -> "Town hall".equals(text(room, R.id.subject)));
        assertEquals(details.getIntent().getStringExtra(com.mivaro.imengine.util.EventUtils.EXTRA_VIDEO_ROOM_ID),
                room.getIntent().getStringExtra(com.mivaro.imengine.util.EventUtils.EXTRA_VIDEO_ROOM_ID));
        await(opened::isFinishing);
        assertTrue(!toBeStarted().contains("Town hall"));
    }

    @Test
    public void aLiveBookingWithoutQuestionsKeepsThemOffWhenItsOwnerEditsIt() throws Exception {
        // Alice books it from her other device, with questions off, and opens it from its link
        long tomorrow = System.currentTimeMillis() + 24 * 3600000L;
        String id = posts(ALICE.uid, "/center/live/book/createPreLive.do", "subject=Briefing&qaEnable=false&beginDate=" + tomorrow
                + "&endDate=" + (tomorrow + 3600000)).getJSONObject("data").getString("roomId");
        assertTrue(com.mivaro.snmessenger.meetingcall.MeetingTools.matchPreJoinUrl(home,
                posts(ALICE.uid, "/center/live/book/getShareLink.do", "roomId=" + id).getJSONObject("data").getString("linkUrl")));
        ReserveLiveDetailsActivity details = next(next(home, PreInfoLoadingActivity.class), ReserveLiveDetailsActivity.class);
        await(() -> "Briefing".equals(text(details, R.id.et_theme)));

        // its subject edited: questions are still off on the server
        ViewFinder.tap(details, R.id.btn_update_live);
        ((EditText) details.findViewById(R.id.et_theme)).setText("Briefing notes");
        ViewFinder.tap(details, R.id.btn_finish_update);
        await(() -> details.findViewById(R.id.ll_edit_btn).getVisibility() == android.view.View.VISIBLE);
        JSONObject booked = posts(ALICE.uid, "/center/live/book/getPreLiveInfo.do", "roomId=" + id).getJSONObject("data");
        assertEquals("Briefing notes", booked.getString("subject"));
        assertTrue(!booked.getBoolean("qaEnable"));
    }

    @Test
    public void aCancelledLiveBookingShowsSoAndIsNoLongerJoined() throws Exception {
        ReserveLiveDetailsActivity details = book(meetingList(home), "Retro");
        ViewFinder.tap(details, R.id.btn_cancel_live);
        tapDialog(details, R.id.negative_button);
        await(() -> details.getString(R.string.cancelled).equals(text(details, R.id.tv_status)));
        assertTrue(!toBeStarted().contains("Retro"));

        // found by its number, its room tells it has been dissolved
        MeetingMainActivity list = meetingList(home);
        ViewFinder.tap(list, R.id.search_bar);
        VideoConferenceSearchActivity search = next(list, VideoConferenceSearchActivity.class);
        ((EditText) search.findViewById(R.id.input)).setText(text(details, R.id.tv_live_number));
        ViewFinder.tap(search, R.id.join_live);
        LiveRoomMainActivity room = next(search, LiveRoomMainActivity.class);
        await(() -> lastDialogShows(room, room.getString(R.string.live_broadcast_dissolved)));
    }

    /** A live room booked with the meeting list's Book button for tomorrow 10:00 to 11:00; its details, once they show it. */
    private static ReserveLiveDetailsActivity book(MeetingMainActivity list, String subject) throws Exception {
        // (booking a live broadcast is the one thing Alice may book: the Book button opens its form)
        ViewFinder.tap(list, R.id.tv_reserve);
        ReserveActivity reserve = next(list, ReserveActivity.class);
        ((EditText) reserve.findViewById(R.id.et_theme)).setText(subject);
        ViewFinder.tap(reserve, R.id.ll_start_time);
        MeetingScreens.pickTime(1, 10);
        ViewFinder.tap(reserve, R.id.ll_end_time);
        MeetingScreens.pickTime(1, 11);
        ViewFinder.tap(reserve, R.id.btn_start);
        ReserveLiveDetailsActivity details = next(reserve, ReserveLiveDetailsActivity.class);
        await(() -> subject.equals(text(details, R.id.et_theme)));
        return details;
    }

    @Test
    public void backClosesTheLiveBookingsSettingsAndLeavesTheForm() throws Exception {
        MeetingMainActivity list = meetingList(home);
        ViewFinder.tap(list, R.id.tv_reserve);
        ReserveActivity reserve = next(list, ReserveActivity.class);
        ViewFinder.tap(reserve, R.id.operation);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(reserve.findViewById(R.id.cloud_recording).isShown());

        reserve.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!reserve.findViewById(R.id.cloud_recording).isShown());
        assertTrue(!reserve.isFinishing());
    }

    /** Alice's list to be started, as the meeting list asks the server for it (its refreshes may answer in any order). */
    private String toBeStarted() throws Exception {
        return ChatJobTest.post("/center/vc/getMyVideoRoomList.do", "type=3",
                ImServer.SESSION_COOKIE + "=" + server.issueSession(ALICE.uid));
    }

    @Test
    public void theMembersButtonOfALiveRoomShowsItsMembers() throws Exception {
        LiveRoomMainActivity room = ownRoom();
        await(() -> room.findViewById(R.id.btn_members) != null);
        ViewFinder.tap(room, R.id.btn_members);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewGroup members = room.findViewById(R.id.fragment_scroll);
        assertEquals(1, members.getChildCount());
    }

    @Test
    public void aViewerWhoJoinsAndLeavesChangesTheHostsCountAndMembers() throws Exception {
        LiveRoomMainActivity room = ownRoom();
        await(() -> "1".equals(text(room, R.id.member_number)));
        String roomId = room.getIntent().getStringExtra(com.mivaro.imengine.util.EventUtils.EXTRA_VIDEO_ROOM_ID);
        // Bob's device joins: the host's count and members tab have him
        assertEquals(0, bobPosts("/center/livev2/join.do", "roomId=" + roomId).getInt("code"));
        await(() -> "2".equals(text(room, R.id.member_number)));
        ViewFinder.tap(room, R.id.btn_members);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewFinder.tap(room, R.id.member_tab);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.widget.ListView members = room.findViewById(R.id.members_lv);
        await(() -> MeetingScreens.find(members, BOB.name) != null);
        // the members tab's load (its list shows him from his join already) is in before he leaves, so that its list with him is not taken after it
        await(SignIn::businessTasksRun);
        // he leaves: the host's count and members tab drop him
        assertEquals(0, bobPosts("/center/livev2/exit.do", "roomId=" + roomId).getInt("code"));
        await(() -> "1".equals(text(room, R.id.member_number)) && MeetingScreens.find(members, BOB.name) == null);
        assertEquals("(1)", text(room, R.id.member_size));
    }

    @Test
    public void aLiveRoomIsCreatedFromTheWorkbenchsLiveApp() throws Exception {
        SignIn.tab(home, HomeTabView.TAB_WORKBENCH);
        SignIn.tapApp(home, "Live training");
        VideoConferenceListActivity lives = next(home, VideoConferenceListActivity.class);
        ViewFinder.tap(lives, R.id.meeting_create);
        // the server allows it; the screen recommends the computer for live broadcasts, the user goes on
        await(() -> lastDialogShows(lives, lives.getString(R.string.computer_live_broadcast_is_recommended)));
        tapDialog(lives, R.id.negative_button);
        LiveRoomCreateActivity create = next(lives, LiveRoomCreateActivity.class);
        ViewFinder.tap(create, R.id.create_meeting);
        LiveRoomMainActivity room = next(create, LiveRoomMainActivity.class);
        await(() -> room.getString(R.string.format_video_training_default_subject, ALICE.name)
                .equals(text(room, R.id.subject)));
    }

    @Test
    public void theWorkbenchsLiveListShowsALiveBroadcast() throws Exception {
        bobsLiveBroadcast("Launch");
        SignIn.tab(home, HomeTabView.TAB_WORKBENCH);
        SignIn.tapApp(home, "Live");
        com.mivaro.snmessenger.videoconference.activity.LargeLiveListActivity lives =
                next(home, com.mivaro.snmessenger.videoconference.activity.LargeLiveListActivity.class);
        android.widget.ListView rooms = lives.findViewById(R.id.lv_live_list);
        await(() -> rooms.getAdapter().getCount() > 1);
        android.view.View row = rooms.getAdapter().getView(0, null, rooms);
        assertEquals("Launch", ((android.widget.TextView) row.findViewById(R.id.subject)).getText().toString());
        assertEquals(BOB.name, ((android.widget.TextView) row.findViewById(R.id.creator)).getText().toString());
    }

    /** Whether a row of the list, as its window lays it out, shows the text. */
    private static boolean lists(androidx.recyclerview.widget.RecyclerView list, String text) {
        ViewFinder.shown(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (MeetingScreens.find(list.getChildAt(i), text) != null) {
                return true;
            }
        }
        return false;
    }

    /** Whether the dialog that the screen shows last shows the text. */
    private static boolean lastDialogShows(Activity screen, String text) {
        java.util.List<android.app.Fragment> shown = screen.getFragmentManager().getFragments();
        android.app.Fragment last = shown.isEmpty() ? null : shown.get(shown.size() - 1);
        return last != null && last.getView() != null && MeetingScreens.find(last.getView(), text) != null;
    }

    @Test
    public void aViewerWatchesTheLiveThatTheOwnerPushes() throws Exception {
        JSONObject launch = bobsRoom("Launch", "");
        assertEquals(0, bobPosts("/center/livev2/startPush.do", "roomId=" + launch.getString("roomId")).getInt("code"));
        LiveRoomMainActivity room = watch(launch.getString("roomNumber"));
        // the player asks for his stream and starts it (onStartPlay): the loading tip, where its errors would show, goes
        await(() -> room.getString(R.string.loading_in_progress_wait_a_minute).equals(text(room, R.id.error_tips)));
        await(() -> room.findViewById(R.id.network_error_layout).getVisibility() == android.view.View.GONE);
    }

    @Test
    public void aPushedLivesRecordingIsListedInItsHistoryAndPlaysBack() throws Exception {
        JSONObject launch = bobsRoom("Launch", "&replayEnable=true");
        String roomId = launch.getString("roomId");
        assertEquals(0, bobPosts("/center/livev2/startPush.do", "roomId=" + roomId).getInt("code"));
        assertEquals(0, posts(ALICE.uid, "/center/livev2/join.do", "roomId=" + roomId).getInt("code"));
        assertEquals(0, bobPosts("/center/livev2/dismiss.do", "roomId=" + roomId).getInt("code"));

        MeetingMainActivity list = meetingList(home);
        ((com.google.android.material.tabs.TabLayout) list.findViewById(R.id.tab)).getTabAt(2).select();
        android.widget.ListView history = list.findViewById(R.id.list_view);
        await(() -> MeetingScreens.find(history, "Launch") != null);
        ViewFinder.tap(history.getChildAt(0).findViewById(R.id.button_view));
        Activity record = next(list, com.mivaro.snmessenger.videoconference.activity.LiveRecordActivity.class);
        android.widget.ListView replays = record.findViewById(R.id.lv_playback_video);
        await(() -> MeetingScreens.find(replays, "Launch-1.mp4") != null);
        replays.performItemClick(ViewFinder.shown(replays.getChildAt(0)), 0, 0);

        com.mivaro.snmessenger.videoconference.activity.LivePlaybackActivity playback =
                next(record, com.mivaro.snmessenger.videoconference.activity.LivePlaybackActivity.class);
        String pause = playback.getString(R.string.ttf_playback_solid);
        assertEquals(pause, text(playback, R.id.btn_play));
        assertEquals(playback.getString(R.string.double_speed), text(playback, R.id.tv_play_rate));
        // it plays the recording, its duration shown
        await(() -> !"00:00".equals(text(playback, R.id.cr_duration)));
        ViewFinder.tap(playback, R.id.btn_play);
        assertEquals(playback.getString(R.string.ttf_arrows3_right), text(playback, R.id.btn_play));
        ViewFinder.tap(playback, R.id.btn_play);
        assertEquals(pause, text(playback, R.id.btn_play));
        ViewFinder.shown(playback, R.id.tv_play_rate);
    }

    @Test
    public void aReplayTheServerDoesNotHoldFailsToPlay() throws Exception {
        com.mivaro.imengine.entity.http.LiveReplayEntity replay = new com.mivaro.imengine.entity.http.LiveReplayEntity();
        replay.setCid("gone");
        replay.setFileName("Launch-1.mp4");
        home.startActivity(new android.content.Intent(home, com.mivaro.snmessenger.videoconference.activity.LivePlaybackActivity.class)
                .putExtra(com.mivaro.imengine.util.EventUtils.EXTRA_REPLAY_ENTITY, replay));
        Activity playback = next(home, com.mivaro.snmessenger.videoconference.activity.LivePlaybackActivity.class);
        await(() -> lastDialogShows(playback, playback.getString(R.string.play_failed)));
    }

    @Test
    public void aLiveBroadcastFoundByItsNumberIsWatched() throws Exception {
        String number = bobsLiveBroadcast("Launch");
        MeetingMainActivity list = meetingList(home);
        ViewFinder.tap(list, R.id.search_bar);
        VideoConferenceSearchActivity search = next(list, VideoConferenceSearchActivity.class);
        ((EditText) search.findViewById(R.id.input)).setText(number);
        ViewFinder.tap(search, R.id.join_live);

        LiveRoomMainActivity room = next(search, LiveRoomMainActivity.class);
        await(() -> "Launch".equals(text(room, R.id.subject)));
        assertEquals(BOB.name, text(room, R.id.share_owner));
        assertEquals("2", text(room, R.id.member_number));
        // the player is asked for Bob's stream and waits for it
        await(() -> room.getString(R.string.loading_in_progress_wait_a_minute).equals(text(room, R.id.error_tips)));
    }
}

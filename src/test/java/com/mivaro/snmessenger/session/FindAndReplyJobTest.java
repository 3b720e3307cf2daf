package com.mivaro.snmessenger.session;

import static com.mivaro.snmessenger.ViewFinder.await;
import static com.mivaro.snmessenger.session.ChatJobTest.open;
import static com.mivaro.snmessenger.session.ChatJobTest.row;
import static com.mivaro.snmessenger.session.ChatJobTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.hiteshsondhi88.libffmpeg.ShadowArmArchHelper;
import com.github.hiteshsondhi88.libffmpeg.ShadowFFmpegUtil;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.ding.activity.DingSessionDetailActivity;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.meetingInfo.RoomMemberListActivity;
import com.mivaro.snmessenger.meetingInfo.SearchChatContentActivity;
import com.mivaro.snmessenger.meetingInfo.TimeListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import imserver.ImServer;
import imserver.PassportApi;

/** Finding a chat's messages by their day and a group's members by name, and replying to a ding from its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArmArchHelper.class, ShadowFFmpegUtil.class, pl.droidsonroids.gif.ShadowGifInfoHandle.class})
public class FindAndReplyJobTest {

    private static int accounts;
    private ImServer.Account alice;
    private ImServer server;
    private HomeActivity home;
    private ListView sessions;

    @Before
    public void signIn() throws Exception {
        alice = new ImServer.Account("finder" + (++accounts), "acme", "400" + accounts, "1372000000" + accounts, "Alice", "pw");
        server = ChatJobTest.start(alice);
        server.grant(alice.uid, "BIU_MSG");
        PassportApi.whitelistBiu(server, alice.uid);
        home = SignIn.company(alice);
        sessions = home.getCurrentActivity().findViewById(R.id.session_list);
    }

    @After
    public void tearDown() throws Exception {
        SignIn.stop(server);
    }

    @Test
    public void todayInTheChatsCalendarOpensTheChatAtItsMessages() throws Exception {
        String withBob = alice.uid + "_bob";
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            bob.say(withBob, MessageResolver.getMessageSubType(0), "minutes of the meeting");
        }
        await("bob's row", () -> row(sessions, "Bob") != null);
        ViewFinder.tap(open(sessions, "Bob"), R.id.right_icon);
        ViewFinder.tap(started(SessionPropertyActivity.class), R.id.search_chat_content);
        ViewFinder.tap(started(SearchChatContentActivity.class), R.id.time_layout);
        TimeListActivity days = started(TimeListActivity.class);

        RecyclerView calendar = days.findViewById(R.id.recyclerView);
        await("the calendar's days", () -> calendar.getAdapter().getItemCount() > 1);
        ViewFinder.shown(calendar);
        View today = ViewFinder.find(calendar, days.getString(R.string.today));
        ViewFinder.tap((View) today.getParent());
        SessionActivity chat = (SessionActivity) SignIn.next(days);
        assertEquals(withBob, chat.getIntent().getStringExtra("sid"));
        assertTrue(chat.getIntent().getLongExtra(EventUtils.EXTRA_SESSION_TIMESTAMP, 0) > 0);
    }

    @Test
    public void theTopicsMemberPickerFindsAMemberByName() throws Exception {
        String room;
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            room = carol.createRoom("Team", alice.uid, "bob");
            carol.say(room, 34, "{\"id\":\"topic1\",\"n\":\"Roadmap\"}");
        }
        await("the team's row", () -> row(sessions, "Team") != null);
        SessionActivity chat = open(sessions, "Team");
        ListView messages = chat.findViewById(R.id.list_view);
        int[] topic = {-1};
        await("the topic", () -> {
            for (int i = 0; i < messages.getAdapter().getCount(); i++) {
                if (messages.getAdapter().getView(i, null, messages).findViewById(R.id.reply) != null) {
                    topic[0] = i;
                }
            }
            return topic[0] >= 0;
        });
        ViewFinder.tap(ChatJobTest.shownRow(messages, topic[0]).findViewById(R.id.reply));
        RoomTopicSessionActivity reply = started(RoomTopicSessionActivity.class);
        await("the topic's details", () -> com.mivaro.logic.db.manager.storage.RoomStorage.getRoomTopic(room, "topic1") != null);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        ((EditText) ViewFinder.shown(reply, R.id.input_message)).setText("@");
        RoomMemberListActivity members = ChatJobTest.screenFor(reply, RoomMemberListActivity.class);
        ListView list = members.findViewById(R.id.group_member_listview);
        await("the members", () -> member(list, "Carol") >= 0);
        ViewFinder.shown(members, R.id.back);
        ViewFinder.tap(members, R.id.operation_icon1);
        EditText search = members.findViewById(R.id.search_bar).findViewById(R.id.title_text);
        ViewFinder.shown(search);
        search.setText("Bo");
        await("bob alone", () -> member(list, "Bob") >= 0 && member(list, "Carol") < 0);
        ViewFinder.shown(ChatJobTest.shownRow(list, member(list, "Bob")).findViewById(R.id.nickname));
    }

    /** The position of the member's row in the member list, or -1. */
    static int member(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(ChatJobTest.text(list.getAdapter().getView(i, null, list), R.id.nickname))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aReplyIsTypedUnderALongDingDetail() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            bob.send(15001, PacketProtos.Ptf_DingMessage.newBuilder().setHeader(bob.header()).setBody("call me back")
                    .setDingHeader(PacketProtos.Ptf_DingMessageHeader.newBuilder()).addUserIds(alice.uid).build());
            String sessionId = PacketProtos.Ptf_NewDingSessionNotify.parseFrom(bob.await(15007)).getSession().getSessionId();
            // replies of a few lines each: more than the window holds
            for (int i = 1; i <= 15; i++) {
                bob.send(15002, PacketProtos.Ptf_DingReply.newBuilder().setHeader(bob.header()).setBody("note " + i + "\nfirst point\nsecond point\nthird point")
                        .setDingHeader(PacketProtos.Ptf_DingMessageHeader.newBuilder().setSessionId(sessionId)).build());
            }
            await("the ding popped up", () -> home.getCurrentActivity().findViewById(R.id.checkout) != null);
            ViewFinder.tap(home.getCurrentActivity(), R.id.checkout);
            DingSessionDetailActivity detail = started(DingSessionDetailActivity.class);
            ListView replies = detail.findViewById(R.id.ding_reply_list_view);
            await("the replies", () -> replies.getAdapter() != null && replies.getAdapter().getCount() > 15);

            ((EditText) ViewFinder.shown(detail, R.id.input_message)).setText("calling at two");
            ViewFinder.tap(detail, R.id.send_message);
            assertEquals("calling at two", PacketProtos.Ptf_DingReply.parseFrom(bob.await(15002)).getBody());

            // the voice key gives Hold to talk in the field's place
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            ViewFinder.tap(detail, R.id.record);
            ViewFinder.shown(detail, R.id.press_speak);
            assertEquals(View.GONE, detail.findViewById(R.id.edit_text_layout).getVisibility());
            detail.finish();
        }
    }
}

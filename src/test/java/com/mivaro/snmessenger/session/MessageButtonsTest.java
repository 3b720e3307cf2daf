package com.mivaro.snmessenger.session;

import static com.mivaro.snmessenger.ViewFinder.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.github.hiteshsondhi88.libffmpeg.ShadowArmArchHelper;
import com.github.hiteshsondhi88.libffmpeg.ShadowFFmpegUtil;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.login.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import imserver.ContactsApi;
import imserver.ImServer;

/**
 * The buttons of received messages in the chat screen: each does its job through the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArmArchHelper.class, ShadowFFmpegUtil.class, pl.droidsonroids.gif.ShadowGifInfoHandle.class})
public class MessageButtonsTest {

    private static int accounts;
    private final ImServer.Account bob = new ImServer.Account("bob", "acme", "1002", "13800000002", "Bob", "pw");
    private ImServer.Account alice;
    private ImServer server;
    private HomeActivity home;

    @Before
    public void signIn() throws Exception {
        alice = new ImServer.Account("alice" + (++accounts), "acme", "210" + accounts, "1391000000" + accounts, "Alice", "pw");
        server = SignIn.start(alice, bob, new ImServer.Account("carol", "acme", "1003", "13800000003", "Carol", "pw"));
        home = SignIn.company(alice);
    }

    @After
    public void tearDown() throws Exception {
        SignIn.stop(server);
    }

    /** Opens the chat of a session's row once the session list shows it. */
    private SessionActivity chat(String name) {
        ListView list = ((SessionListActivity) home.getCurrentActivity()).findViewById(R.id.session_list);
        await(name + "'s row", () -> ChatJobTest.row(list, name) != null);
        return ChatJobTest.open(list, name);
    }

    /** The bubble of the last message of a chat, once there is one. */
    private static View last(SessionActivity chat) {
        ListView messages = chat.findViewById(R.id.list_view);
        await("a message", () -> messages.getAdapter().getCount() > 0);
        return messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages);
    }

    /** The newest bubble of a chat that holds a view of the id, or null (other notices may come after it). */
    private static View bubble(SessionActivity chat, int id) {
        ListView messages = chat.findViewById(R.id.list_view);
        for (int i = messages.getAdapter().getCount() - 1; i >= 0; i--) {
            View row = messages.getAdapter().getView(i, null, messages);
            if (row.findViewById(id) != null) {
                return row;
            }
        }
        return null;
    }

    /** Taps the view of the id in the newest bubble of a chat that holds one, as the chat lays the bubble out. */
    private static void tapNewest(SessionActivity chat, int id) {
        ListView messages = chat.findViewById(R.id.list_view);
        for (int i = messages.getAdapter().getCount() - 1; i >= 0; i--) {
            if (messages.getAdapter().getView(i, null, messages).findViewById(id) != null) {
                ViewFinder.tap(ChatJobTest.shownRow(messages, i).findViewById(id));
                return;
            }
        }
        throw new AssertionError("no bubble holds the view");
    }

    @Test
    public void aFriendRequestIsAcceptedInTheChat() throws Exception {
        ContactsApi.of(server).request(bob, alice, "let us be friends");
        SessionActivity chat = chat("Bob");
        // (once the server has told that the request waits, and the chat has redrawn the row: the answer
        // changes the message the list holds before the update's event reaches the screen)
        ListView messages = chat.findViewById(R.id.list_view);
        await("the accept button", () -> last(chat).findViewById(R.id.operation_button).getVisibility() == View.VISIBLE
                && ChatJobTest.shownRow(messages, messages.getAdapter().getCount() - 1)
                .findViewById(R.id.operation_button).getVisibility() == View.VISIBLE);
        tapNewest(chat, R.id.operation_button);

        // (the "now friends" notice may come after the request's bubble)
        await("the request shown accepted", () -> chat.getString(R.string.added).equals(
                ChatJobTest.text(bubble(chat, R.id.request_status), R.id.request_status)));
        assertTrue(ContactsApi.of(server).friendsOf(alice.uid).contains(bob.uid));
    }

    @Test
    public void anInvitationIntoTheGroupIsConfirmedByItsOwner() throws Exception {
        imserver.RoomApi.Room team = imserver.RoomApi.of(server).add(alice.uid, "Team", bob.uid);
        team.validate = true;
        try (ChatPeer peer = new ChatPeer(server, bob.uid)) {
            peer.inviteToConfirm(team.id, "my colleague", "carol");
        }
        SessionActivity chat = chat("Bob");
        assertTrue(ChatJobTest.text(last(chat), R.id.validate_info).contains("my colleague"));
        tapNewest(chat, R.id.agree_button);

        await("the invitation shown agreed", () -> chat.getString(R.string.room_invite_has_been_agreed_format, "")
                .equals(ChatJobTest.text(bubble(chat, R.id.request_status), R.id.request_status)));
        assertTrue(imserver.RoomApi.of(server).members(team.id).contains("carol"));
    }

    @Test
    public void aGroupNoticeIsMarkedNewUntilItIsOpenedInFull() throws Exception {
        String room;
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            room = carol.createRoom("Team", alice.uid, bob.uid);
            carol.publishNotice(room, "Holidays", "The office is closed on Friday.");
        }
        ListView list = ((SessionListActivity) home.getCurrentActivity()).findViewById(R.id.session_list);
        String mark = home.getString(R.string.new_notification_brackets);
        await("the group's row marked", () -> ChatJobTest.row(list, "Team") != null
                && mark.equals(ChatJobTest.text(ChatJobTest.row(list, "Team"), R.id.at_me)));
        SessionActivity chat = ChatJobTest.open(list, "Team");
        await("the notice", () -> bubble(chat, R.id.view_detail) != null);
        assertEquals("Holidays", ChatJobTest.text(bubble(chat, R.id.view_detail), R.id.title));
        assertEquals(mark, ChatJobTest.text(ChatJobTest.row(list, "Team"), R.id.at_me));
        tapNewest(chat, R.id.view_detail);

        await("the notice's screen", () -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .peekNextStartedActivity() != null);
        RoomNoticeDetailActivity notice = ChatJobTest.started(RoomNoticeDetailActivity.class);
        assertEquals("The office is closed on Friday.", ChatJobTest.text(notice.getWindow().getDecorView(), R.id.notice_content));
        // read: the row loses its mark, and the server keeps it read for Alice
        await("the group's row unmarked", () -> ChatJobTest.text(ChatJobTest.row(list, "Team"), R.id.at_me) == null);
        await("the notice read on the server", () -> imserver.RoomNoticeApi.of(server).newest(alice.uid, room).getReadStatus());
    }

    @Test
    public void aTopicIsRepliedToFromItsMessage() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            String room = carol.createRoom("Team", alice.uid, bob.uid);
            carol.say(room, 34, "{\"id\":\"topic1\",\"n\":\"Roadmap\"}");
            SessionActivity chat = chat("Team");
            await("the topic", () -> bubble(chat, R.id.reply) != null);
            tapNewest(chat, R.id.reply);

            RoomTopicSessionActivity topic = ChatJobTest.started(RoomTopicSessionActivity.class);
            await("the topic's details", () -> com.mivaro.logic.db.manager.storage.RoomStorage.getRoomTopic(room, "topic1") != null);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            ChatJobTest.send(topic, "count me in");
            com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_ChatMessage reply = com.mivaro.im.server.node.protobuf.PacketProtos
                    .Ptf_ChatMessage.parseFrom(carol.await(ImServer.TYPE_CHAT_MESSAGE));
            assertEquals("topic1", reply.getTopicId());
            assertEquals("count me in", reply.getChatMsgHeader().getBody());
        }
    }

    @Test
    public void aDoneToDoOpensFromItsMessage() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            String room = carol.createRoom("Team", alice.uid, bob.uid);
            // Alice's to-do for Bob, which Bob marks done, as their apps do
            String todo = new org.json.JSONObject(ChatJobTest.post("/center/todo/createRoomToDo.do",
                    "sessionId=" + room + "&content=Book+the+venue&owner=" + bob.uid + "&endTime=0",
                    ImServer.SESSION_COOKIE + "=" + server.issueSession(alice.uid))).getJSONObject("data").getString("toDoId");
            ChatJobTest.post("/center/todo/completeRoomToDo.do", "tId=" + todo + "&type=1&status=1",
                    ImServer.SESSION_COOKIE + "=" + server.issueSession(bob.uid));
        }
        SessionActivity chat = chat("Team");
        await("the done to-do", () -> bubble(chat, R.id.system_message) != null
                && String.valueOf(ChatJobTest.text(bubble(chat, R.id.system_message), R.id.system_message)).endsWith("Book the venue"));
        android.widget.TextView done = bubble(chat, R.id.system_message).findViewById(R.id.system_message);
        ((android.text.Spanned) done.getText()).getSpans(0, done.length(), android.text.style.ClickableSpan.class)[0].onClick(done);

        Object details = ChatJobTest.started(com.mivaro.snmessenger.session.roomtodo.RoomToDoDetailsActivity.class);
        await("the to-do's content", () -> com.mivaro.snmessenger.ViewFinder.find((android.app.Activity) details, "Book the venue") != null);
    }

    @Test
    public void aToDoIsDoneOnceItsLastOwnerCompletesTheirPart() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            String room = carol.createRoom("Team", alice.uid, bob.uid);
            carol.say(room, com.mivaro.imengine.resolver.MessageResolver.getMessageSubType(0), "who books the venue?");
            // Carol's to-do for Alice and Bob, whose part Bob has done, as their apps do
            String todo = new org.json.JSONObject(ChatJobTest.post("/center/todo/createRoomToDo.do",
                    "sessionId=" + room + "&content=Book+the+venue&owner=" + alice.uid + "," + bob.uid + "&endTime=0",
                    ImServer.SESSION_COOKIE + "=" + server.issueSession("carol"))).getJSONObject("data").getString("toDoId");
            ChatJobTest.post("/center/todo/completeRoomToDo.do", "tId=" + todo + "&type=1&status=1",
                    ImServer.SESSION_COOKIE + "=" + server.issueSession(bob.uid));
            SessionActivity chat = chat("Team");
            chat.startActivity(new android.content.Intent(chat, com.mivaro.snmessenger.session.roomtodo.RoomToDoDetailsActivity.class)
                    .putExtra("sid", room).putExtra("tid", todo));
        }
        android.app.Activity details = ChatJobTest.started(com.mivaro.snmessenger.session.roomtodo.RoomToDoDetailsActivity.class);
        await("the to-do's content", () -> ViewFinder.find(details, "Book the venue") != null);
        // Alice, its last owner not done, completes her part: the whole to-do is done
        ViewFinder.tap(details, R.id.btn_user_status);
        await("the to-do shown done", () -> details.findViewById(R.id.btn_todo_status).getVisibility() == View.VISIBLE);
        assertEquals(details.getString(R.string.completed),
                ((android.widget.TextView) details.findViewById(R.id.btn_todo_status)).getText().toString());
    }

    @Test
    public void twoVoiceMessagesPlayOneAfterTheOther() throws Exception {
        byte[] voice = "spoken words".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        String[] files = {new ChatJobTest().upload("one.amr", voice), new ChatJobTest().upload("two.amr", voice)};
        try (ChatPeer peer = new ChatPeer(server, bob.uid)) {
            for (String file : files) {
                // (where Bob's app kept the recording)
                java.io.File local = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), file + ".amr");
                peer.say(alice.uid + "_bob", com.mivaro.imengine.resolver.MessageResolver.getMessageSubType(6),
                        com.mivaro.logic.sender.MessageFactory.createAudioMessage(2, local.getPath(), voice.length, file).getMsgBody());
            }
        }
        // the device's shared storage, where received files are kept
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        SessionActivity chat = chat("Bob");
        ListView messages = chat.findViewById(R.id.list_view);
        await("both voice messages", () -> messages.getAdapter().getCount() == 2);
        for (int i = 0; i < files.length; i++) {
            // each is downloaded as its bubble shows; the device plays it for a second
            String file = files[i];
            messages.getAdapter().getView(i, null, messages);
            await("the downloaded voice", () -> com.mivaro.logic.db.manager.storage.FileDownloadStorage.getDownloadFile(file) != null);
            android.net.Uri path = android.net.Uri.parse(com.mivaro.logic.db.manager.storage.FileDownloadStorage.getDownloadFile(file).getLocalPath());
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(chat, path),
                    new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        com.mivaro.snmessenger.util.PlayerManager player = com.mivaro.snmessenger.util.PlayerManager.getManager();
        String first = ((com.mivaro.snmessenger.entity.SessionItemEntity) messages.getAdapter().getItem(0)).getMessage().getMsgId();
        String second = ((com.mivaro.snmessenger.entity.SessionItemEntity) messages.getAdapter().getItem(1)).getMessage().getMsgId();

        ViewFinder.tap(ChatJobTest.shownRow(messages, 0).findViewById(R.id.record));
        assertTrue(player.isCurrentAudioPlaying(first));
        await("the second voice message playing", () -> player.isCurrentAudioPlaying(second));
        // (the player is the process's: it stops with the chat)
        player.stop();
    }
}

package com.mivaro.snmessenger.session;

import static com.mivaro.snmessenger.ViewFinder.await;
import static com.mivaro.snmessenger.session.ChatJobTest.longPress;
import static com.mivaro.snmessenger.session.ChatJobTest.next;
import static com.mivaro.snmessenger.session.ChatJobTest.open;
import static com.mivaro.snmessenger.session.ChatJobTest.row;
import static com.mivaro.snmessenger.session.ChatJobTest.send;
import static com.mivaro.snmessenger.session.ChatJobTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.ShadowArmArchHelper;
import com.github.hiteshsondhi88.libffmpeg.ShadowFFmpegUtil;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.filemanager.FileManagerSelectionActivity;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.meetingInfo.RoomMemberListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import imserver.ImServer;

/**
 * The chat screen's actions on a message (its long-press menu) and its input row: quoting,
 * replying, mentioning a group's members, choosing several messages, forwarding a picture, work
 * reports and tasks, voice messages, and the entries that a group's "+" panel offers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArmArchHelper.class, ShadowFFmpegUtil.class, pl.droidsonroids.gif.ShadowGifInfoHandle.class})
public class ChatScreenJobTest {

    /** A new signed-in account for each test: its chats and database start empty. */
    private static int accounts;
    private ImServer.Account me;
    private String withBob;

    private ImServer server;
    private HomeActivity home;

    @Before
    public void signIn() throws Exception {
        me = new ImServer.Account("ann" + (++accounts), "acme", "300" + accounts, "1370000000" + accounts, "Ann", "pw");
        withBob = me.uid + "_bob";
        server = ChatJobTest.start(me);
        home = SignIn.company(me);
    }

    @After
    public void tearDown() throws Exception {
        SignIn.stop(server);
        ChatJobTest.fileProviderRoots().clear();
    }

    private ListView sessions() {
        return ((SessionListActivity) home.getCurrentActivity()).findViewById(R.id.session_list);
    }

    /** Someone says something (a message of a type) in a session, and the chat is opened from the session list. */
    private SessionActivity chatAfter(ChatPeer peer, String sessionId, String name, int type, String body) throws Exception {
        peer.say(sessionId, MessageResolver.getMessageSubType(type), body);
        ListView list = sessions();
        await(name + "'s row", () -> row(list, name) != null);
        SessionActivity chat = open(list, name);
        ListView messages = chat.findViewById(R.id.list_view);
        await("the message in the chat", () -> newestOf(messages, peer.uid, type) >= 0);
        return chat;
    }

    /** The position of the newest listed message of a sender and type (notices of a group may follow it), or -1. */
    private static int newestOf(ListView messages, String uid, int type) {
        for (int i = messages.getAdapter().getCount() - 1; i >= 0; i--) {
            com.mivaro.imengine.model.MessageBean message = ((SessionItemEntity) messages.getAdapter().getItem(i)).getMessage();
            if (uid.equals(message.getSenderJid()) && message.getMsgType() == type) {
                return i;
            }
        }
        return -1;
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Whether a chat's "+" panel offers an entry, on any of its pages. */
    private static boolean offers(SessionActivity chat, int label) {
        SessionInputBar bar = chat.findViewById(R.id.input_bar_add_btn_ex_selection);
        for (View row : new View[]{bar.mPage1Row1, bar.mPage1Row2, bar.mPage2Row1, bar.mPage2Row2, bar.mPage3Row1, bar.mPage3Row2}) {
            if (ViewFinder.find(row, string(label)) != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aGroupsPanelOffersVoteAndTopicsWhereASingleChatsDoesNot() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            String room = carol.createRoom("Team", me.uid, "bob");
            SessionActivity team = chatAfter(carol, room, "Team", 0, "hi team");
            assertTrue(offers(team, R.string.vote));
            assertTrue(offers(team, R.string.group_topics));
            // the title's second icon opens the group's topics
            ViewFinder.tap(team, R.id.right_second_icon);
            Intent topics = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(RoomTopicListActivity.class.getName(), topics.getComponent().getClassName());
            assertEquals(room, topics.getStringExtra(EventUtils.EXTRA_ROOM_ID));

            SessionActivity single = Robolectric.buildActivity(SessionActivity.class, new Intent(
                    RuntimeEnvironment.getApplication(), SessionActivity.class).putExtra(EventUtils.EXTRA_JID, "bob")).setup().get();
            assertTrue(offers(single, R.string.picture));
            assertTrue(!offers(single, R.string.vote) && !offers(single, R.string.group_topics));
            assertEquals(View.GONE, single.findViewById(R.id.right_second_icon).getVisibility());
        }
    }

    @Test
    public void thePanelsEntriesStandSideBySideAcrossItEachTappable() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatAfter(bob, withBob, "Bob", 0, "hi");
            ViewFinder.tap(chat, R.id.addElement);
            SessionInputBar bar = chat.findViewById(R.id.input_bar_add_btn_ex_selection);
            int quarter = ViewFinder.shown(bar.addSessionViewPager).getWidth() / 4;
            for (ViewGroup row : new ViewGroup[]{bar.mPage1Row1, bar.mPage1Row2}) {
                assertEquals(4, row.getChildCount());
                for (int i = 0; i < 4; i++) {
                    View entry = row.getChildAt(i);
                    if (entry.getVisibility() == View.VISIBLE) {
                        ViewFinder.shown(entry);
                    }
                    assertEquals(i * quarter, entry.getLeft(), 3);
                    assertEquals(quarter, entry.getWidth(), 3);
                }
            }
            ChatJobTest.tap(bar, string(R.string.file));
            started(FileManagerSelectionActivity.class);
        }
    }

    @Test
    public void aPictureInAGroupIsForwardedToAnotherChat() throws Exception {
        byte[] photo = "carol's photo".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        try (ChatPeer bob = new ChatPeer(server, "bob"); ChatPeer carol = new ChatPeer(server, "carol")) {
            bob.say(withBob, MessageResolver.getMessageSubType(0), "hi ann");
            await("bob's row", () -> row(sessions(), "Bob") != null);
            String room = carol.createRoom("Team", me.uid);
            String fileId = ChatJobTest.upload("beach.jpg", photo);
            SessionActivity team = chatAfter(carol, room, "Team", 3,
                    "{\"fid\":\"" + fileId + "\",\"id\":\"beach.jpg\",\"sz\":" + photo.length + ",\"w\":40,\"h\":30}");
            ListView messages = team.findViewById(R.id.list_view);

            longPress(messages, newestOf(messages, "carol", 3), R.id.pic_show, team.getString(R.string.forward));
            await("the forward picker", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Activity picker = ChatJobTest.forwardPicker();
            ChatActionsJobTest.tapRow(picker.findViewById(R.id.recent_contacts_list), "Bob");
            ChatJobTest.tapPopup(team.getString(R.string.ok));

            PacketProtos.Ptf_ChatMessageHeader got = next(bob);
            assertEquals(withBob, got.getSessionId());
            assertEquals(MessageResolver.getMessageSubType(3), got.getSubType());
            assertEquals(fileId, new org.json.JSONObject(got.getBody()).getString("fid"));
        }
    }

    @Test
    public void aQuotedMessageGoesOutWithTheAnswer() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatAfter(bob, withBob, "Bob", 0, "lunch at noon?");
            ListView messages = chat.findViewById(R.id.list_view);
            long seq = ((SessionItemEntity) messages.getAdapter().getItem(0)).getMessage().getSeq();

            longPress(messages, 0, R.id.tv_chat_content, chat.getString(R.string.quote));
            assertEquals("Bob: lunch at noon?", ((EditText) chat.findViewById(R.id.input_message)).getHint().toString());
            send(chat, "yes");

            PacketProtos.Ptf_ChatMessage got = PacketProtos.Ptf_ChatMessage.parseFrom(bob.await(ImServer.TYPE_CHAT_MESSAGE));
            assertEquals("yes", got.getChatMsgHeader().getBody());
            assertEquals("Bob: lunch at noon?", got.getReferName());
            assertEquals(seq, got.getReferSeqId());
            // the answer's bubble shows what it quotes, and the next message quotes nothing
            await("the answer's bubble", () -> messages.getAdapter().getCount() == 2);
            assertEquals("Bob: lunch at noon?", ChatJobTest.text(messages.getAdapter().getView(1, null, messages),
                    R.id.ref_content));
            send(chat, "see you");
            assertEquals("", PacketProtos.Ptf_ChatMessage.parseFrom(bob.await(ImServer.TYPE_CHAT_MESSAGE)).getReferName());
        }
    }

    @Test
    public void aReplyInAGroupMentionsTheSenderAndQuotesTheMessage() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            String room = carol.createRoom("Team", me.uid);
            SessionActivity team = chatAfter(carol, room, "Team", 0, "who takes the minutes?");
            ListView messages = team.findViewById(R.id.list_view);

            longPress(messages, newestOf(messages, "carol", 0), R.id.tv_chat_content, team.getString(R.string.reply));
            EditText input = team.findViewById(R.id.input_message);
            input.append("I do");
            ViewFinder.tap(team, R.id.send_message);

            PacketProtos.Ptf_ChatMessage got = PacketProtos.Ptf_ChatMessage.parseFrom(carol.await(ImServer.TYPE_CHAT_MESSAGE));
            assertEquals(java.util.Collections.singletonList("carol"), got.getAtIdsList());
            assertTrue(got.getChatMsgHeader().getBody(), got.getChatMsgHeader().getBody().endsWith("I do"));
            assertEquals("Carol: who takes the minutes?", got.getReferName());
            // (the session list that outlives the test shows no mention, whose name it would look up)
            carol.say(room, MessageResolver.getMessageSubType(0), "thanks");
            await("carol's thanks", () -> ChatJobTest.text(row(sessions(), "Team"), R.id.ItemText).contains("thanks"));
        }
    }

    @Test
    public void anAtTypedInAGroupMentionsTheMembersPickedForIt() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            String room = carol.createRoom("Team", me.uid, "bob");
            SessionActivity team = chatAfter(carol, room, "Team", 0, "who takes the minutes?");
            try (ChatPeer bob = new ChatPeer(server, "bob")) {
                ((EditText) ViewFinder.shown(team, R.id.input_message)).setText("@");
                RoomMemberListActivity members = ChatJobTest.screenFor(team, RoomMemberListActivity.class);
                ListView list = members.findViewById(R.id.group_member_listview);
                await("the members", () -> FindAndReplyJobTest.member(list, "Bob") >= 0 && FindAndReplyJobTest.member(list, "Carol") >= 0);
                ChatJobTest.tapRow(list, FindAndReplyJobTest.member(list, "Bob"));
                ChatJobTest.tapRow(list, FindAndReplyJobTest.member(list, "Carol"));
                ViewFinder.tap(members, R.id.operation_icon2);
                ChatJobTest.result(team, members);
                ViewFinder.tap(team, R.id.send_message);

                java.util.Set<String> both = new java.util.HashSet<>(java.util.Arrays.asList("bob", "carol"));
                assertEquals(both, new java.util.HashSet<>(PacketProtos.Ptf_ChatMessage.parseFrom(bob.await(ImServer.TYPE_CHAT_MESSAGE)).getAtIdsList()));
                assertEquals(both, new java.util.HashSet<>(PacketProtos.Ptf_ChatMessage.parseFrom(carol.await(ImServer.TYPE_CHAT_MESSAGE)).getAtIdsList()));
            }
        }
    }

    @Test
    public void aLongPressOnAMembersPortraitMentionsHerByName() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            String room = carol.createRoom("Team", me.uid);
            SessionActivity team = chatAfter(carol, room, "Team", 0, "who takes the minutes?");
            ListView messages = team.findViewById(R.id.list_view);

            ViewFinder.shown(ChatJobTest.shownRow(messages, newestOf(messages, "carol", 0)).findViewById(R.id.user_head_layout))
                    .performLongClick();
            EditText input = team.findViewById(R.id.input_message);
            await("carol's mention", () -> team.getString(R.string.at_show_format, "Carol").equals(input.getText().toString()));
            input.append("I will");
            ViewFinder.tap(team, R.id.send_message);

            assertEquals("{{@carol|Carol}}I will",
                    PacketProtos.Ptf_ChatMessage.parseFrom(carol.await(ImServer.TYPE_CHAT_MESSAGE)).getChatMsgHeader().getBody());
            await("the mention in the chat", () -> newestOf(messages, me.uid, 0) >= 0 && "@Carol I will".equals(ChatJobTest.text(
                    messages.getAdapter().getView(newestOf(messages, me.uid, 0), null, messages), R.id.tv_chat_content)));
        }
    }

    /** In Carol's group, the user mentions her (a long press on her portrait) and she reads it; gives the chat. */
    private SessionActivity mentionReadByCarol(ChatPeer carol, String room) throws Exception {
        SessionActivity team = chatAfter(carol, room, "Team", 0, "who takes the minutes?");
        ListView messages = team.findViewById(R.id.list_view);
        ViewFinder.shown(ChatJobTest.shownRow(messages, newestOf(messages, "carol", 0)).findViewById(R.id.user_head_layout))
                .performLongClick();
        EditText input = team.findViewById(R.id.input_message);
        await("carol's mention", () -> team.getString(R.string.at_show_format, "Carol").equals(input.getText().toString()));
        input.append("I will");
        ViewFinder.tap(team, R.id.send_message);
        carol.readMention(room, ChatJobTest.next(carol).getSeqId());
        return team;
    }

    @Test
    public void aMentionsReadCountRisesOnItsRowWhenTheMentionedMemberReadsIt() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            SessionActivity team = mentionReadByCarol(carol, carol.createRoom("Team", me.uid));
            ListView messages = team.findViewById(R.id.list_view);
            await("one read on the mention's row", () -> newestOf(messages, me.uid, 0) >= 0 && team.getString(R.string.read_num, 1)
                    .equals(ChatJobTest.text(messages.getAdapter().getView(newestOf(messages, me.uid, 0), null, messages), R.id.tv_unread_num)));
        }
    }

    @Test
    public void aLargeGroupsReadDetailsListWhoReadAMention() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            String room = carol.createRoom("Team", me.uid);
            imserver.RoomApi.of(server).setLevel(room, 1);
            await("the group large", () -> com.mivaro.imengine.util.ProtocolUtils.isLargeRoomLevel(
                    com.mivaro.logic.cache.RoomCache.get(room)));
            SessionActivity team = mentionReadByCarol(carol, room);
            ListView messages = team.findViewById(R.id.list_view);
            await("the mention's read count", () -> newestOf(messages, me.uid, 0) >= 0 && ChatJobTest.text(
                    ChatJobTest.shownRow(messages, newestOf(messages, me.uid, 0)), R.id.tv_unread_num) != null);
            ViewFinder.tap(ChatJobTest.shownRow(messages, newestOf(messages, me.uid, 0)).findViewById(R.id.tv_unread_num));
            LargeRoomReadDetailActivity details = started(LargeRoomReadDetailActivity.class);
            ViewFinder.tap(details, R.id.read_text);
            TextView read = details.findViewById(R.id.read_text);
            await("carol's read", () -> details.getString(R.string.readers_format, 1).equals(read.getText().toString()));
            assertNotNull(ViewFinder.find(details, "Carol"));
        }
    }

    @Test
    public void aMembersReadOfAMentionShowsOnTheReadDetailsPage() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            String room = carol.createRoom("Team", me.uid);
            SessionActivity team = mentionReadByCarol(carol, room);
            ListView messages = team.findViewById(R.id.list_view);

            await("the mention's read count", () -> newestOf(messages, me.uid, 0) >= 0 && ChatJobTest.text(
                    ChatJobTest.shownRow(messages, newestOf(messages, me.uid, 0)), R.id.tv_unread_num) != null);
            ViewFinder.tap(ChatJobTest.shownRow(messages, newestOf(messages, me.uid, 0)).findViewById(R.id.tv_unread_num));
            ReadDetailActivity details = started(ReadDetailActivity.class);
            TextView read = details.findViewById(R.id.read_text);
            await("carol's read", () -> details.getString(R.string.readers_format, 1).equals(read.getText().toString()));
            ViewFinder.tap(details, R.id.read_text);
            assertNotNull(ViewFinder.find(details, "Carol"));
        }
    }

    @Test
    public void aMentionReadInTheGroupsChatLeavesItsRow() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            String room = carol.createRoom("Team", me.uid);
            carol.send(ImServer.TYPE_CHAT_MESSAGE, PacketProtos.Ptf_ChatMessage.newBuilder().setHeader(carol.header()).addAtIds(me.uid)
                    .setChatMsgHeader(PacketProtos.Ptf_ChatMessageHeader.newBuilder().setSessionId(room)
                            .setBody("can you take the minutes?").setSubType(MessageResolver.getMessageSubType(0))).build());
            carol.await(ImServer.TYPE_RECEIPT_REPLY);
            String mark = string(R.string.someone_at_me_brackets);
            await("the mention on the row", () -> row(sessions(), "Team") != null
                    && mark.equals(ChatJobTest.text(row(sessions(), "Team"), R.id.at_me)));

            SessionActivity team = open(sessions(), "Team");
            ListView messages = team.findViewById(R.id.list_view);
            await("the mention in the chat", () -> newestOf(messages, "carol", 0) >= 0);
            ViewFinder.tap(team, R.id.back);
            await("the row without the mention", () -> ChatJobTest.text(row(sessions(), "Team"), R.id.at_me) == null);
        }
    }

    @Test
    public void aMentionMadeWhileSignedOutIsMarkedAfterTheLogin() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            String room = carol.createRoom("Team", me.uid);
            signOut();
            carol.send(ImServer.TYPE_CHAT_MESSAGE, PacketProtos.Ptf_ChatMessage.newBuilder().setHeader(carol.header()).addAtIds(me.uid)
                    .setChatMsgHeader(PacketProtos.Ptf_ChatMessageHeader.newBuilder().setSessionId(room)
                            .setBody("can you take the minutes?").setSubType(MessageResolver.getMessageSubType(0))).build());
            carol.await(ImServer.TYPE_RECEIPT_REPLY);

            home = SignIn.company(me);
            String mark = string(R.string.someone_at_me_brackets);
            await("the mention on the row", () -> row(sessions(), "Team") != null
                    && mark.equals(ChatJobTest.text(row(sessions(), "Team"), R.id.at_me)));
        }
    }

    /** Signs the user out from Settings, reaching the login screen. */
    private void signOut() {
        // a sign-out of a settled session, as LoginActivityTest's kick-off: one in the middle of the login's data sync
        // can leave the account's database locked for the next login (an open fault, its holder not found yet)
        await("the login's data sync", () -> !com.mivaro.snmessenger.sync.LoginUtils.isSyncThreadRunning()
                && SignIn.businessTasksRun());
        com.mivaro.snmessenger.setting.SettingActivity settings = com.mivaro.snmessenger.setting.Screens.openFromTab(home,
                com.mivaro.snmessenger.widget.HomeTabView.TAB_MINE, R.id.setting_item, com.mivaro.snmessenger.setting.SettingActivity.class);
        ListView rows = settings.findViewById(R.id.list_view);
        rows.performItemClick(null, rows.getCount() - 1, 0);
        await("the logout's question", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positive_button) != null);
        ViewFinder.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog(), R.id.positive_button);
        await("the login screen", () -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(com.mivaro.snmessenger.login.LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSpecialAttentionContactsMessageMadeWhileSignedOutIsMarkedAfterTheLogin() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            String room = carol.createRoom("Team", me.uid);
            // Carol is put under special attention as her card's menu does
            new com.mivaro.snmessenger.businessunit.AttentionPeopleRunnable(new android.os.Handler(android.os.Looper.getMainLooper()),
                    new java.util.ArrayList<>(java.util.List.of("carol")), 1).run();
            signOut();
            carol.say(room, MessageResolver.getMessageSubType(0), "the plan is ready");

            home = SignIn.company(me);
            String mark = string(R.string.special_attention_brackets);
            await("the special attention on the row", () -> row(sessions(), "Team") != null
                    && mark.equals(ChatJobTest.text(row(sessions(), "Team"), R.id.at_me)));
            // once the login's data sync and the work it set off have ended (its top sessions' answer replaces the marks)
            await("the login's data sync", () -> !com.mivaro.snmessenger.sync.LoginUtils.isSyncThreadRunning()
                    && SignIn.businessTasksRun());
            assertTrue(com.mivaro.logic.manager.AttentionManager.containsAttentionSession(room));
        }
    }

    @Test
    public void aWorkCardSentToTheUserIsListedWithItsUnreadCountAndShowsItsContent() throws Exception {
        // Bob's approval app sends the user a card (nothing in the app sends one)
        imserver.CardApi.of(server).send("bob", me.uid, "card1", "leave",
                "{\"head\":{\"title\":\"Leave request from Bob\"},\"body\":{\"items\":[]}}", false);
        ListView list = sessions();
        await("the card's chat with one unread", () -> row(list, "Bob") != null
                && "1".equals(ChatJobTest.text(row(list, "Bob"), R.id.count_badge_view)));

        SessionActivity chat = open(list, "Bob");
        ListView messages = chat.findViewById(R.id.list_view);
        await("the card's content", () -> newestOf(messages, "bob", 99) >= 0 && ViewFinder.find(messages.getAdapter()
                .getView(newestOf(messages, "bob", 99), null, messages), "Leave request from Bob") != null);
        ViewFinder.tap(chat, R.id.back);
        await("the card read", () -> ChatJobTest.text(row(list, "Bob"), R.id.count_badge_view) == null
                && server.hasRead(me.uid, withBob, 1));
    }

    @Test
    public void aWorkCardWhoseButtonSendsBackANumberShowsItsContent() throws Exception {
        // its Approve button sends the request's number back when tapped
        imserver.CardApi.of(server).send("bob", me.uid, "card1", "leave", "{\"head\":{\"title\":\"Leave request from Bob\"},"
                + "\"body\":{\"items\":[{\"tp\":\"button\",\"text\":\"Approve\",\"click\":{\"submit\":"
                + "{\"uri\":\"http://localhost/approve\",\"back_params\":{\"id\":7}}}}]}}", false);
        ListView list = sessions();
        await("the card's chat", () -> row(list, "Bob") != null);
        SessionActivity chat = open(list, "Bob");
        ListView messages = chat.findViewById(R.id.list_view);
        await("the card's content", () -> newestOf(messages, "bob", 99) >= 0 && ViewFinder.find(messages.getAdapter()
                .getView(newestOf(messages, "bob", 99), null, messages), "Leave request from Bob") != null);
    }

    @Test
    public void aWorkCardShowsTheUserOnlyTheItemsThatListTheUsersCode() throws Exception {
        // one item for the user and Bob, one for someone whose code only holds the user's
        imserver.CardApi.of(server).send("bob", me.uid, "card1", "leave", "{\"head\":{\"title\":\"Leave request from Bob\"},"
                + "\"body\":{\"items\":[{\"tp\":\"text\",\"text\":\"For Ann\",\"permission\":\"bob," + me.username + "\"},"
                + "{\"tp\":\"text\",\"text\":\"For another\",\"permission\":\"9" + me.username + "\"}]}}", false);
        ListView list = sessions();
        await("the card's chat", () -> row(list, "Bob") != null);
        SessionActivity chat = open(list, "Bob");
        ListView messages = chat.findViewById(R.id.list_view);
        await("the card's content", () -> newestOf(messages, "bob", 99) >= 0 && ViewFinder.find(messages.getAdapter()
                .getView(newestOf(messages, "bob", 99), null, messages), "Leave request from Bob") != null);
        View card = messages.getAdapter().getView(newestOf(messages, "bob", 99), null, messages);
        assertNotNull(ViewFinder.find(card, "For Ann"));
        assertNull(ViewFinder.find(card, "For another"));
    }

    @Test
    public void aMessageOpensANewWorkReportAndThePanelAWorkReport() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatAfter(bob, withBob, "Bob", 0, "ship the release");
            ListView messages = chat.findViewById(R.id.list_view);

            longPress(messages, 0, R.id.tv_chat_content, chat.getString(R.string.group_work_report));
            RoomReportActivity report = started(RoomReportActivity.class);
            assertEquals("ship the release", ((TextView) report.findViewById(R.id.et_topic)).getText().toString());
            // submitted, it is kept by the server
            ((TextView) report.findViewById(R.id.edit_summary)).setText("on friday");
            ViewFinder.tap(report, R.id.tv_submit);
            await("the submitted report", report::isFinishing);
            java.util.Map<String, String> made = imserver.ReportApi.of(server).roomReports().get(0);
            assertEquals(java.util.Arrays.asList("ship the release", "on friday", withBob, me.uid, "1"), java.util.Arrays.asList(
                    made.get("title"), made.get("summary"), made.get("sessionId"), made.get("creator"), made.get("type")));

            ChatJobTest.inputBar(chat, R.string.group_work_report);
            report = started(RoomReportActivity.class);
            assertEquals(withBob, report.getIntent().getStringExtra("sid"));
            assertEquals("", ((TextView) report.findViewById(R.id.et_topic)).getText().toString());
            // one that does not reach the server fails as such, and the screen stays
            ((com.sun.net.httpserver.HttpServer) org.robolectric.util.ReflectionHelpers.getField(server, "http"))
                    .removeContext("/center/report/createRoomReport.do");
            ((TextView) report.findViewById(R.id.et_topic)).setText("retro");
            ((TextView) report.findViewById(R.id.edit_summary)).setText("notes");
            ViewFinder.tap(report, R.id.tv_submit);
            assertEquals(string(R.string.operate_failed), SignIn.nextToast());
            assertFalse(report.isFinishing());
            assertEquals(1, imserver.ReportApi.of(server).roomReports().size());
        }
    }

    @Test
    public void aSubmittedWorkReportShowsAsItsCardInTheGroup() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            String room = bob.createRoom("Team", me.uid);
            SessionActivity team = chatAfter(bob, room, "Team", 0, "ship the release");
            ListView messages = team.findViewById(R.id.list_view);
            longPress(messages, newestOf(messages, "bob", 0), R.id.tv_chat_content, team.getString(R.string.group_work_report));
            RoomReportActivity report = started(RoomReportActivity.class);
            ((TextView) report.findViewById(R.id.edit_summary)).setText("on friday");
            ViewFinder.tap(report, R.id.tv_submit);
            await("the submitted report", report::isFinishing);
            // its card shows in the group, and reaches its members
            await("the report's card", () -> newestOf(messages, me.uid, 104) >= 0 && ViewFinder.find(messages.getAdapter()
                    .getView(newestOf(messages, me.uid, 104), null, messages), "ship the release") != null);
            PacketProtos.Ptf_ChatMessageHeader card = next(bob);
            while (card.getSubType() != MessageResolver.getMessageSubType(104)) {
                card = next(bob);
            }
            assertEquals(room, card.getSessionId());
        }
    }

    @Test
    public void aMeetingInviteWithOnlyAnEndTimeShowsThatTime() throws Exception {
        long end = 1767261600000L;
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatAfter(bob, withBob, "Bob", 74,
                    "{\"tp\":0,\"s\":\"Standup\",\"mN\":\"123456\",\"ctr\":\"bob\",\"ctrN\":\"Bob\",\"et\":" + end + "}");
            ListView messages = chat.findViewById(R.id.list_view);
            View invite = ChatJobTest.shownRow(messages, newestOf(messages, "bob", 74));
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.format_time,
                    com.mivaro.logic.session.SessionTool.formatTimestamp2Date(end, "yyyy/MM/dd HH:mm")),
                    ChatJobTest.text(invite, R.id.tv_date));
        }
    }

    @Test
    public void aTapOnAWorkReportCardInAChatOpensTheReport() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatAfter(bob, withBob, "Bob", 104,
                    "{\"reportId\":\"rep1\",\"title\":\"Weekly report\",\"summary\":\"shipped\"}");
            ListView messages = chat.findViewById(R.id.list_view);
            ChatJobTest.touch(ViewFinder.find(ChatJobTest.shownRow(messages, newestOf(messages, "bob", 104)), "shipped"));
            Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(RoomReportBrowserActivity.class.getName(), report.getComponent().getClassName());
            assertEquals("rep1", report.getStringExtra("EXTRA_WORK_REPORT_ID"));

            // one with content shows folded, under its cover: the first tap unfolds it to its content, the next opens it
            bob.say(withBob, MessageResolver.getMessageSubType(104),
                    "{\"reportId\":\"rep2\",\"title\":\"Monthly report\",\"summary\":\"planned\",\"content\":\"the details\"}");
            await("the report with content", () -> ((SessionItemEntity) messages.getAdapter().getItem(newestOf(messages, "bob", 104)))
                    .getMessage().getMsgBody().contains("rep2"));
            View card = ChatJobTest.shownRow(messages, newestOf(messages, "bob", 104));
            assertNull(ViewFinder.find(card, "the details"));
            ChatJobTest.touch(ViewFinder.find(card, "planned"));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            card = ChatJobTest.shownRow(messages, newestOf(messages, "bob", 104));
            assertEquals(string(R.string.fold), ((TextView) card.findViewById(R.id.tv_expland_control)).getText().toString());
            ChatJobTest.touch(ViewFinder.find(card, "the details"));
            report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(RoomReportBrowserActivity.class.getName(), report.getComponent().getClassName());
            assertEquals("rep2", report.getStringExtra("EXTRA_WORK_REPORT_ID"));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aWorkReportForChosenMembersIsHiddenFromOneWhoseUidOnlyBeginsAMembers() throws Exception {
        // for Bob and a colleague whose uid is the user's with a digit more, not for the user
        String members = "bob," + me.uid + "0";
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatAfter(bob, withBob, "Bob", 104, "{\"reportId\":\"rep1\",\"title\":\"Weekly report\","
                    + "\"summary\":\"shipped\",\"userId\":\"bob\",\"members\":\"" + members + "\"}");
            ListView messages = chat.findViewById(R.id.list_view);
            View card = ChatJobTest.shownRow(messages, newestOf(messages, "bob", 104));
            assertEquals(View.GONE, card.findViewById(R.id.card_content).getVisibility());
            assertEquals(View.VISIBLE, card.findViewById(R.id.no_permission_layout).getVisibility());
            // and so is a reply to it
            bob.say(withBob, MessageResolver.getMessageSubType(105), "{\"rid\":\"rep1\",\"rn\":\"Weekly report\","
                    + "\"t\":\"well done\",\"rpuid\":\"bob\",\"mb\":\"" + members + "\"}");
            await("the reply", () -> newestOf(messages, "bob", 105) >= 0);
            View reply = ChatJobTest.shownRow(messages, newestOf(messages, "bob", 105));
            assertEquals(View.GONE, reply.findViewById(R.id.text_area).getVisibility());
            assertEquals(View.VISIBLE, reply.findViewById(R.id.no_permission_layout).getVisibility());

            // its page offers the user no reply
            java.util.Map<String, String> report = new java.util.HashMap<>();
            report.put("id", "rep1");
            report.put("sessionId", withBob);
            report.put("creator", "bob");
            report.put("title", "Weekly report");
            report.put("members", members);
            ((java.util.List<java.util.Map<String, String>>) org.robolectric.util.ReflectionHelpers.getField(
                    imserver.ReportApi.of(server), "roomReports")).add(report);
            RoomReportBrowserActivity page = Robolectric.buildActivity(RoomReportBrowserActivity.class, new Intent(
                    RuntimeEnvironment.getApplication(), RoomReportBrowserActivity.class).putExtra("EXTRA_WORK_REPORT_ID", "rep1")).setup().get();
            await("the report's page", () -> "Weekly report".equals(((TextView) page.findViewById(R.id.et_topic)).getText().toString()));
            assertEquals(View.GONE, page.findViewById(R.id.rl_bottom).getVisibility());
        }
    }

    @Test
    public void aWorkReportsReadersForTheWholeGroupListItsMembers() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            String room = bob.createRoom("Team", me.uid);
            chatAfter(bob, room, "Team", 0, "ship the release");
            WorkReportSelectMembers readers = Robolectric.buildActivity(WorkReportSelectMembers.class, new Intent(
                    RuntimeEnvironment.getApplication(), WorkReportSelectMembers.class).putExtra(EventUtils.EXTRA_ROOM_ID, room)
                    .putExtra(EventUtils.EXTRA_WORK_REPORT_MEMBER_SELECTED_IS_READONLY, true)
                    .putExtra(EventUtils.EXTRA_WORK_REPORT_MEMBER_SELECTS, "all")).setup().get();
            ListView list = readers.findViewById(R.id.group_member_listview);
            await("the members or the retry text", () -> list.getAdapter().getCount() > 0
                    || ((TextView) readers.findViewById(R.id.noContacts)).length() > 0);
            assertEquals(2, list.getAdapter().getCount());
        }
    }

    /** Taps a row of a screen and picks a person of the user's recent chats in the member picker it opens. */
    private static void pickMember(Activity screen, int row, String name) throws InterruptedException {
        ViewFinder.tap(screen, row);
        com.mivaro.snmessenger.memberselect.MemberSelectActivity members =
                started(com.mivaro.snmessenger.memberselect.MemberSelectActivity.class);
        ChatActionsJobTest.tapRow(members.findViewById(R.id.recent_contacts_list), name);
        ViewFinder.tap(members, R.id.confirm);
        await("the member picked", members::isFinishing);
    }

    @Test
    public void aMessageBecomesAWorkTaskWithTheOwnersFollowersAndDeadlinePicked() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob"); ChatPeer carol = new ChatPeer(server, "carol")) {
            carol.say(me.uid + "_carol", MessageResolver.getMessageSubType(0), "hello");
            await("carol's row", () -> row(sessions(), "Carol") != null);
            SessionActivity chat = chatAfter(bob, withBob, "Bob", 0, "ship the release");
            longPress(chat.findViewById(R.id.list_view), 0, R.id.tv_chat_content, chat.getString(R.string.work_task));
            com.mivaro.snmessenger.workcard.actitivy.WorkTaskActivity task =
                    started(com.mivaro.snmessenger.workcard.actitivy.WorkTaskActivity.class);
            assertEquals("ship the release", ((TextView) task.findViewById(R.id.et_content)).getText().toString());

            pickMember(task, R.id.person_ly, "Bob");
            pickMember(task, R.id.follow_person_ly, "Carol");
            ViewFinder.tap(task, R.id.time_ly);
            java.util.Calendar deadline = java.util.Calendar.getInstance();
            deadline.add(java.util.Calendar.DAY_OF_MONTH, 2);
            deadline.set(java.util.Calendar.SECOND, 0);
            deadline.set(java.util.Calendar.MILLISECOND, 0);
            com.mivaro.calendar.CalendarScreens.pickTime(deadline);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ViewFinder.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.confirm));
            // one that does not reach the server fails as such, and the screen stays
            com.sun.net.httpserver.HttpServer http = org.robolectric.util.ReflectionHelpers.getField(server, "http");
            http.removeContext("/snim-web/task/createWorkTask.do");
            ViewFinder.tap(task, R.id.submit_btn);
            assertEquals(string(R.string.internal_server_error), SignIn.nextToast());
            assertFalse(task.isFinishing());

            imserver.WorkTaskApi.register(server);
            ViewFinder.tap(task, R.id.submit_btn);
            await("the task created", task::isFinishing);
            assertEquals("创建成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            java.util.Map<String, String> made = imserver.WorkTaskApi.of(server).tasks().get(0);
            assertEquals(java.util.Arrays.asList("ship the release", "bob", "carol", String.valueOf(deadline.getTimeInMillis()), withBob, me.uid),
                    java.util.Arrays.asList(made.get("content"), made.get("taskOwner"), made.get("taskFollower"), made.get("endTime"),
                            made.get("sessionId"), made.get("creator")));
        }
    }

    @Test
    public void aWorkTasksRemindersAllUncheckedAreClearedFromTheTask() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatAfter(bob, withBob, "Bob", 0, "ship the release");
            longPress(chat.findViewById(R.id.list_view), 0, R.id.tv_chat_content, chat.getString(R.string.work_task));
            com.mivaro.snmessenger.workcard.actitivy.WorkTaskActivity task =
                    started(com.mivaro.snmessenger.workcard.actitivy.WorkTaskActivity.class);
            pickMember(task, R.id.person_ly, "Bob");
            ViewFinder.tap(task, R.id.time_ly);
            java.util.Calendar deadline = java.util.Calendar.getInstance();
            deadline.add(java.util.Calendar.DAY_OF_MONTH, 2);
            com.mivaro.calendar.CalendarScreens.pickTime(deadline);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // the deadline itself is checked as a reminder and confirmed, then unchecked and confirmed
            for (int i = 0; i < 2; i++) {
                ViewFinder.tap(latestPopUp().findViewById(R.id.reminder_ly));
                shadowOf(android.os.Looper.getMainLooper()).idle();
                ViewGroup presets = (ViewGroup) ViewFinder.shown(latestPopUp().findViewById(R.id.recycler_view));
                ViewFinder.tap(presets.getChildAt(0));
                ViewFinder.tap(latestPopUp().findViewById(R.id.confirm));
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            assertEquals("", ((TextView) latestPopUp().findViewById(R.id.reminder_tv)).getText().toString());
            ViewFinder.tap(latestPopUp().findViewById(R.id.confirm));
            ViewFinder.tap(task, R.id.submit_btn);
            await("the task created", task::isFinishing);
            java.util.Map<String, String> made = imserver.WorkTaskApi.of(server).tasks().get(0);
            assertEquals("", made.getOrDefault("warnTime", ""));
        }
    }

    /** The content of the pop-up window shown last. */
    private static View latestPopUp() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void aTaskMadeInAGroupShowsItsCardInTheCreatorsOwnChat() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            carol.say(me.uid + "_carol", MessageResolver.getMessageSubType(0), "hello");
            await("carol's row", () -> row(sessions(), "Carol") != null);
            SessionActivity team = chatAfter(carol, carol.createRoom("Team", me.uid), "Team", 0, "ship the release");
            ListView messages = team.findViewById(R.id.list_view);
            longPress(messages, newestOf(messages, "carol", 0), R.id.tv_chat_content, team.getString(R.string.work_task));
            com.mivaro.snmessenger.workcard.actitivy.WorkTaskActivity task =
                    started(com.mivaro.snmessenger.workcard.actitivy.WorkTaskActivity.class);
            pickMember(task, R.id.person_ly, "Carol");
            ViewFinder.tap(task, R.id.time_ly);
            java.util.Calendar deadline = java.util.Calendar.getInstance();
            deadline.add(java.util.Calendar.DAY_OF_MONTH, 2);
            com.mivaro.calendar.CalendarScreens.pickTime(deadline);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ViewFinder.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.confirm));
            ViewFinder.tap(task, R.id.submit_btn);
            await("the task created", task::isFinishing);
            await("the task's card in Ann's own chat", () -> newestOf(messages, me.uid, 99) >= 0);
        }
    }

    @Test
    public void aGroupMadeWhileSignedOutIsInTheSessionListAfterTheLogin() throws Exception {
        signOut();
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            carol.createRoom("Team", me.uid, "bob");
        }
        home = SignIn.company(me);
        await("the group's row", () -> row(sessions(), "Team") != null);
    }

    @Test
    public void aTaskCardInAChatOpensTheTaskWhichIsClaimedAndCompleted() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatAfter(bob, withBob, "Bob", 0, "a task for carol");
            // Bob makes a task of Carol's in the chat, as his app does; it reaches the chat as its card
            ChatJobTest.post("/snim-web/task/createWorkTask.do", "content=ship+the+release&taskOwner=carol&priority=1&sessionId="
                    + withBob, ImServer.SESSION_COOKIE + "=" + server.issueSession("bob"));
            ListView messages = chat.findViewById(R.id.list_view);
            await("the task's card", () -> newestOf(messages, "bob", 99) >= 0);
            ViewFinder.tap(ChatJobTest.shownRow(messages, newestOf(messages, "bob", 99)).findViewById(R.id.card_content));
            com.mivaro.snmessenger.workcard.actitivy.WorkTaskActivity task =
                    started(com.mivaro.snmessenger.workcard.actitivy.WorkTaskActivity.class);
            await("the task's detail", () -> "ship the release".equals(((TextView) task.findViewById(R.id.et_content)).getText().toString())
                    && task.findViewById(R.id.claim_task).isShown());

            ViewFinder.tap(task, R.id.claim_task);
            await("the claimed task", () -> task.findViewById(R.id.done_operation_ly).isShown());
            assertEquals(java.util.Map.of("carol", 0, me.uid, 0), imserver.WorkTaskApi.of(server).owners("1"));
            ViewFinder.tap(task, R.id.done_operation_ly);
            await("the question", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                    && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positive_button) != null);
            ViewFinder.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog(), R.id.positive_button);
            await("the share completed", () -> string(R.string.completed).equals(
                    ((TextView) task.findViewById(R.id.done_operation_text)).getText().toString()));
            assertEquals(java.util.Map.of("carol", 0, me.uid, 1), imserver.WorkTaskApi.of(server).owners("1"));
        }
    }

    /** A touch of a kind on a view, at a place on the screen. */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void aVoiceMessageHeldAndReleasedReachesTheOtherSideAndASlideOffCancelsIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        byte[] voice = "spoken words".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        java.io.File audioDir = new java.io.File((String) org.robolectric.util.ReflectionHelpers.getStaticField(
                com.mivaro.snmessenger.util.FileUtil.class, "AUDIO_PATH"));
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatAfter(bob, withBob, "Bob", 0, "call me?");
            ListView messages = chat.findViewById(R.id.list_view);
            ViewFinder.tap(chat, R.id.record);
            View speak = chat.findViewById(R.id.press_speak);
            assertEquals(View.VISIBLE, speak.getVisibility());
            assertEquals(View.GONE, chat.findViewById(R.id.input_message).getVisibility());

            // held for three seconds, while the microphone's sound goes into the recording
            touch(speak, android.view.MotionEvent.ACTION_DOWN, 10, 10);
            org.robolectric.android.controller.ServiceController<RecordService> recorder = Robolectric.buildService(
                    RecordService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create()
                    .startCommand(0, 1);
            java.io.File[] recorded = audioDir.listFiles((dir, name) -> name.endsWith(".amr") && new java.io.File(dir, name).length() == 0);
            assertEquals(1, recorded.length);
            java.nio.file.Files.write(recorded[0].toPath(), voice);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            touch(speak, android.view.MotionEvent.ACTION_UP, 10, 10);
            assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
            recorder.destroy();

            PacketProtos.Ptf_ChatMessageHeader got = next(bob);
            assertEquals(MessageResolver.getMessageSubType(6), got.getSubType());
            org.json.JSONObject body = new org.json.JSONObject(got.getBody());
            assertEquals(3, body.getInt("du"));
            org.junit.Assert.assertArrayEquals(voice, ChatJobTest.download("fileType=temporary&requestId=" + body.getString("id")));

            // slid up off the button before the release: nothing is sent
            touch(speak, android.view.MotionEvent.ACTION_DOWN, 10, 500);
            recorder = Robolectric.buildService(RecordService.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 2);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            touch(speak, android.view.MotionEvent.ACTION_MOVE, 10, 10);
            touch(speak, android.view.MotionEvent.ACTION_UP, 10, 10);
            recorder.destroy();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(2, messages.getAdapter().getCount());
        }
    }

    @Test
    public void aRecorderStartBroadcastRecordsForItsSession() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        java.util.List<String> recorded = new java.util.ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                recorded.add(intent.getStringExtra("sid"));
            }
        }, new android.content.IntentFilter(EventUtils.ACTION_RECORD_TIME));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(com.mivaro.logic.util.ConstantUtils.ACTION_RECORDER_START)
                .putExtra(com.mivaro.logic.util.ConstantUtils.EXTRA_SESSION_ID, withBob));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.robolectric.android.controller.ServiceController<RecordService> recorder = Robolectric.buildService(
                RecordService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create()
                .startCommand(0, 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        recorder.destroy();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the empty recording is not left for the other voice cases
        assertTrue(com.mivaro.snmessenger.util.FileUtil.newAudioFile(recorder.get().getTime() + ".amr").delete());
        assertEquals(java.util.Arrays.asList(withBob), recorded);
    }

    @Test
    public void aVoiceMessageLetGoInItsLastSecondsLeavesTheNextOneItsOwnLength() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        java.io.File audioDir = new java.io.File((String) org.robolectric.util.ReflectionHelpers.getStaticField(
                com.mivaro.snmessenger.util.FileUtil.class, "AUDIO_PATH"));
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatAfter(bob, withBob, "Bob", 0, "call me?");
            ViewFinder.tap(chat, R.id.record);
            View speak = chat.findViewById(R.id.press_speak);

            // held till the alarm five seconds before the limit, and let go a second later
            touch(speak, android.view.MotionEvent.ACTION_DOWN, 10, 10);
            org.robolectric.android.controller.ServiceController<RecordService> recorder = Robolectric.buildService(
                    RecordService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create()
                    .startCommand(0, 1);
            java.nio.file.Files.write(audioDir.listFiles((dir, name) -> name.endsWith(".amr"))[0].toPath(), "first".getBytes());
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(55));
            chat.sendBroadcast(new Intent(EventUtils.ACTION_RECORD_CLOCK).putExtra("sid", withBob));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            touch(speak, android.view.MotionEvent.ACTION_UP, 10, 10);
            recorder.destroy();
            assertEquals(56, new org.json.JSONObject(next(bob).getBody()).getInt("du"));

            // the next one, held for six seconds, goes out six seconds long
            touch(speak, android.view.MotionEvent.ACTION_DOWN, 10, 10);
            recorder = Robolectric.buildService(RecordService.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 2);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
            touch(speak, android.view.MotionEvent.ACTION_UP, 10, 10);
            recorder.destroy();
            assertEquals(6, new org.json.JSONObject(next(bob).getBody()).getInt("du"));
        }
    }

    @Test
    public void aChatOpenedToForwardAMessageSendsItOnceThoughTheScreenIsTurned() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob"); ChatPeer carol = new ChatPeer(server, "carol")) {
            SessionActivity chat = chatAfter(bob, withBob, "Bob", 0, "lunch at noon?");
            ListView messages = chat.findViewById(R.id.list_view);
            // the chat with Carol, as a picker of the forward opens it with Bob's message
            android.os.Bundle forward = new android.os.Bundle();
            forward.putParcelable(EventUtils.EXTRA_MSG_BEAN, ((SessionItemEntity) messages.getAdapter().getItem(0)).getMessage());
            org.robolectric.android.controller.ActivityController<SessionActivity> withCarol = Robolectric.buildActivity(
                    SessionActivity.class, new Intent(RuntimeEnvironment.getApplication(), SessionActivity.class)
                            .putExtra("sid", me.uid + "_carol").putExtra(EventUtils.EXTRA_JID, "carol")
                            .putExtra(EventUtils.EXTRA_SESSION_NAME, "Carol").putExtra(EventUtils.EXTRA_FWD_MSG, forward)).setup();
            assertEquals("lunch at noon?", next(carol).getBody());

            withCarol.recreate();
            send(withCarol.get(), "see you there");
            assertEquals("see you there", next(carol).getBody());
        }
    }

    /** Ticks the box of a listed message, as the list shows its row. */
    private static void tick(ListView messages, int position) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewFinder.tap(ChatJobTest.shownRow(messages, position).findViewById(R.id.check_box));
    }

    private static int id(ListView messages, int position) {
        return ((SessionItemEntity) messages.getAdapter().getItem(position)).getMessage().getId();
    }

    @Test
    public void severalChosenMessagesAreForwardedFavouritedAndDeletedTogether() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob"); ChatPeer carol = new ChatPeer(server, "carol")) {
            String room = carol.createRoom("Team", me.uid);
            carol.say(room, MessageResolver.getMessageSubType(0), "hi team");
            SessionActivity chat = chatAfter(bob, withBob, "Bob", 0, "first");
            bob.say(withBob, MessageResolver.getMessageSubType(0), "second");
            bob.say(withBob, MessageResolver.getMessageSubType(0), "third");
            ListView messages = chat.findViewById(R.id.list_view);
            await("three messages", () -> messages.getAdapter().getCount() == 3);

            longPress(messages, 0, R.id.tv_chat_content, chat.getString(R.string.select_more));
            tick(messages, 2);
            assertTrue(chat.isChecked(id(messages, 0)) && !chat.isChecked(id(messages, 1)) && chat.isChecked(id(messages, 2)));
            ViewFinder.tap(chat, R.id.batch_forward);
            await("the forward picker", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Activity picker = ChatJobTest.forwardPicker();
            ChatActionsJobTest.tapRow(picker.findViewById(R.id.recent_contacts_list), "Team");
            ChatJobTest.tapPopup(chat.getString(R.string.ok));
            assertEquals("first", next(carol).getBody());
            assertEquals("third", next(carol).getBody());
            assertEquals(View.VISIBLE, chat.findViewById(R.id.input_bottom_layout).getVisibility());

            longPress(messages, 1, R.id.tv_chat_content, chat.getString(R.string.select_more));
            ViewFinder.tap(chat, R.id.batch_favorite);
            await("the favourite kept", () -> chat.getString(R.string.save_favorite_successfully)
                    .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

            longPress(messages, 0, R.id.tv_chat_content, chat.getString(R.string.select_more));
            tick(messages, 1);
            ViewFinder.tap(chat, R.id.batch_delete);
            ChatJobTest.confirm(chat, chat.getString(R.string.ok));
            await("two messages gone", () -> messages.getAdapter().getCount() == 1);
            assertEquals("third", ChatJobTest.text(messages.getAdapter().getView(0, null, messages), R.id.tv_chat_content));
        }
    }

    /** Bob's chat, once a picture he sends there is downloaded. */
    private SessionActivity pictureFrom(ChatPeer bob, String name, byte[] photo) throws Exception {
        String fileId = ChatJobTest.upload(name, photo);
        SessionActivity chat = chatAfter(bob, withBob, "Bob", 3,
                "{\"fid\":\"" + fileId + "\",\"id\":\"" + name + "\",\"sz\":" + photo.length + ",\"w\":40,\"h\":30}");
        ListView messages = chat.findViewById(R.id.list_view);
        messages.getAdapter().getView(0, null, messages);
        await("the downloaded picture", () -> ChatJobTest.downloaded(fileId, photo, false));
        return chat;
    }

    @Test
    public void aReceivedPictureIsAddedToTheStickers() throws Exception {
        byte[] photo = "bob's smile".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = pictureFrom(bob, "smile.jpg", photo);
            ListView messages = chat.findViewById(R.id.list_view);
            // the login's data sync has ended: its stickers' answer, read before the add, would replace the list without it
            await("the login's data sync", () -> !com.mivaro.snmessenger.sync.LoginUtils.isSyncThreadRunning());

            longPress(messages, 0, R.id.pic_show, chat.getString(R.string.add_emoji));
            await("the sticker added", () -> chat.getString(R.string.added).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            assertEquals(1, com.mivaro.logic.manager.RoamingEmojiManager.getInstance().getServerEmojiListSize());

            // the chat's emoji panel shows it among the user's own stickers, and a tap sends it
            ViewFinder.tap(chat, R.id.insert_mode);
            await("the own stickers' tab", () -> chat.findViewById(R.id.roaming_emotion_layout) != null);
            ViewFinder.tap(chat, R.id.roaming_emotion_layout);
            android.widget.GridView own = ViewFinder.first(chat.findViewById(R.id.emoji), android.widget.GridView.class);
            await("the own sticker", () -> own.getAdapter().getCount() == 2);
            ChatJobTest.tapRow(own, 1);
            PacketProtos.Ptf_ChatMessageHeader sticker = next(bob);
            org.json.JSONObject body = new org.json.JSONObject(sticker.getBody());
            assertEquals(1, body.getInt("tp"));
            org.junit.Assert.assertArrayEquals(photo, ChatJobTest.download("fileType=temporary&requestId=" + body.getString("fid")));
        }
    }

    @Test
    public void theEmojiPanelsDeleteHeldDownKeepsDeletingTillLetGo() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatAfter(bob, withBob, "Bob", 0, "hi");
            EditText input = chat.findViewById(R.id.input_message);
            input.setText("abcdef");
            input.setSelection(input.length());
            ViewFinder.tap(chat, R.id.insert_mode);
            await("the emoji page", () -> ViewFinder.first(chat.findViewById(R.id.emoji), android.widget.GridView.class) != null);
            android.widget.GridView emojis = ViewFinder.first(chat.findViewById(R.id.emoji), android.widget.GridView.class);
            // a page's last cell is its delete: held down, it deletes every 100 ms
            int delete = emojis.getAdapter().getCount() - 1;
            emojis.getOnItemLongClickListener().onItemLongClick(emojis, emojis.getAdapter().getView(delete, null, emojis), delete, delete);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(350));
            emojis.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            assertEquals("abc", input.getText().toString());
        }
    }

    @Test
    public void aReceivedPictureOpensInTheEditor() throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        byte[] photo = png.toByteArray();
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = pictureFrom(bob, "sketch.png", photo);
            ListView messages = chat.findViewById(R.id.list_view);

            longPress(messages, 0, R.id.pic_show, chat.getString(R.string.edit));
            com.mivaro.snmessenger.picture.edit.EditPictureActivity editor =
                    started(com.mivaro.snmessenger.picture.edit.EditPictureActivity.class);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(!editor.isFinishing());
            assertTrue(editor.getFragmentManager().findFragmentById(R.id.fragment_container)
                    instanceof com.mivaro.snmessenger.picture.edit.fagment.DoodleFragment);

            // the crop's Save hands the cropped picture back to the doodle, whose Send offers to save it;
            // with no change it keeps the picture's size, turned and reset it is not turned, turned it is
            assertEquals("40x30", crop(editor));
            assertEquals("40x30", crop(editor, R.id.bt_rotate, R.id.bt_reset));
            assertEquals("30x40", crop(editor, R.id.bt_rotate));
            ViewFinder.tap(editor, R.id.bt_send);
            ChatJobTest.tapMenuEntry(chat.getString(R.string.save_to_album));
            assertTrue(editor.isFinishing());
        }
    }

    /** Crop, the taps given, Save: the doodle's picture as width x height. */
    private static String crop(com.mivaro.snmessenger.picture.edit.EditPictureActivity editor, int... taps) {
        ViewFinder.tap(editor, R.id.bt_crop);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // (each Crop adds a new crop screen and hides the one before)
        java.util.List<android.app.Fragment> screens = editor.getFragmentManager().getFragments();
        View screen = screens.get(screens.size() - 1).getView();
        for (int tap : taps) {
            ViewFinder.tap(screen.findViewById(tap));
        }
        ViewFinder.tap(screen.findViewById(R.id.bt_save));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.graphics.Bitmap cropped = ((com.mivaro.snmessenger.picture.edit.fagment.DoodleFragment)
                editor.getFragmentManager().getFragments().get(0)).getDoodleBitmap();
        return cropped.getWidth() + "x" + cropped.getHeight();
    }
}

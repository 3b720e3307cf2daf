package com.mivaro.snmessenger.session;

import static com.mivaro.snmessenger.ViewFinder.await;
import static com.mivaro.snmessenger.session.ChatJobTest.confirm;
import static com.mivaro.snmessenger.session.ChatJobTest.inputBar;
import static com.mivaro.snmessenger.session.ChatJobTest.next;
import static com.mivaro.snmessenger.session.ChatJobTest.open;
import static com.mivaro.snmessenger.session.ChatJobTest.result;
import static com.mivaro.snmessenger.session.ChatJobTest.row;
import static com.mivaro.snmessenger.session.ChatJobTest.screenFor;
import static com.mivaro.snmessenger.session.ChatJobTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
import com.mivaro.snmessenger.contacts.SingleChoiceContactActivity;
import com.mivaro.snmessenger.duu.CreateAndSendDuuMessageActivity;
import com.mivaro.snmessenger.later.CreateLaterActivity;
import com.mivaro.snmessenger.meetingInfo.RoomAdminSettingActivity;
import com.mivaro.snmessenger.meetingInfo.RoomChatDisableSettingActivity;
import com.mivaro.snmessenger.meetingInfo.RoomInfoActivity;
import com.mivaro.snmessenger.meetingInfo.RoomInfoManagerActivity;
import com.mivaro.snmessenger.memberselect.MemberSelectActivity;
import com.mivaro.snmessenger.session.roomtodo.RoomToDoDetailsActivity;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutDuuViewProvider;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.setting.favorite.FavoriteListActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import imserver.ChatApi;
import imserver.FileApi;
import imserver.ImServer;
import imserver.LaterApi;
import imserver.ReportApi;
import imserver.RoomApi;

/**
 * The screens that a chat opens (its input bar's entries, its long-press menu), each finished to
 * its result: what they send reaches the other side, what they create the server holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArmArchHelper.class, ShadowFFmpegUtil.class, pl.droidsonroids.gif.ShadowGifInfoHandle.class})
public class ChatActionsJobTest {

    /** A new signed-in account for each test: its chats and database start empty. */
    private static int accounts;
    private ImServer.Account dana;
    private String withBob;

    private ImServer server;
    private HomeActivity home;

    @Before
    public void signIn() throws Exception {
        dana = new ImServer.Account("dana" + (++accounts), "acme", "300" + accounts, "1370000000" + accounts, "Dana", "pw");
        // (as the app names a chat: its two uids in order)
        withBob = "bob_" + dana.uid;
        server = SignIn.start(dana, new ImServer.Account("bob", "acme", "1002", "13800000002", "Bob", "pw"),
                new ImServer.Account("carol", "acme", "1003", "13800000003", "Carol", "pw"));
        server.grant(dana.uid, "DUU_MSG", "REPORT_MSG", "FILE_MAIL", "SNDOC", "MUC_FILE_SHARE");
        // Carol is one of Dana's saved contacts
        ChatJobTest.post("/center/roster/createRosterItem.do", "userIdToAdd=carol",
                ImServer.SESSION_COOKIE + "=" + server.issueSession(dana.uid));
        home = SignIn.company(dana);
    }

    @After
    public void tearDown() throws Exception {
        SignIn.stop(server);
    }

    /** Bob says hi, and Dana opens the chat from the session list. */
    private SessionActivity chatWithBob(ChatPeer bob) throws Exception {
        bob.say(withBob, MessageResolver.getMessageSubType(0), "hi dana");
        ListView list = ((SessionListActivity) home.getCurrentActivity()).findViewById(R.id.session_list);
        await("bob's row", () -> row(list, "Bob") != null);
        return open(list, "Bob");
    }

    /** Taps the row of a list that shows a text. */
    public static void tapRow(ListView list, String label) throws InterruptedException {
        await(label + " listed", () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (ViewFinder.find(list.getAdapter().getView(i, null, list), label) != null) {
                    return true;
                }
            }
            return false;
        });
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (ViewFinder.find(list.getAdapter().getView(i, null, list), label) != null) {
                // (a row with a listener of its own takes the tap itself)
                View row = ViewFinder.shown(ChatJobTest.shownRow(list, i));
                if (!row.performClick()) {
                    list.performItemClick(row, i, i);
                }
                return;
            }
        }
    }

    @Test
    public void aBusinessCardAndAFavouriteAreSentIntoTheChat() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatWithBob(bob);
            ListView messages = chat.findViewById(R.id.list_view);
            await("bob's message", () -> messages.getAdapter().getCount() == 1);

            // Carol's card, chosen among the contacts and confirmed
            inputBar(chat, R.string.vcard);
            SingleChoiceContactActivity contacts = screenFor(chat, SingleChoiceContactActivity.class);
            tapRow(contacts.findViewById(R.id.list), "Carol");
            confirm(contacts, contacts.getString(R.string.ok));
            result(chat, contacts);
            PacketProtos.Ptf_ChatMessageHeader card = next(bob);
            assertEquals(MessageResolver.getMessageSubType(8), card.getSubType());
            assertEquals("carol", new JSONObject(card.getBody()).getString("uid"));

            // Bob's message kept as a favourite, then sent from the favourites
            ChatJobTest.longPress(messages, 0, R.id.tv_chat_content, chat.getString(R.string.favorite));
            await("the favourite saved", () -> chat.getString(R.string.save_favorite_successfully)
                    .equals(ShadowToast.getTextOfLatestToast()));
            ViewFinder.tap(chat, R.id.input_message);
            inputBar(chat, R.string.favorite);
            FavoriteListActivity favourites = screenFor(chat, FavoriteListActivity.class);
            tapRow(favourites.findViewById(R.id.list_view), "hi dana");
            confirm(favourites, favourites.getString(R.string.ok));
            result(chat, favourites);
            PacketProtos.Ptf_ChatMessageHeader favourite = next(bob);
            assertEquals(MessageResolver.getMessageSubType(0), favourite.getSubType());
            assertEquals("hi dana", favourite.getBody());
        }
    }

    @Test
    public void withoutAConnectionTheCardPickersSearchStillSearchesTheSavedContacts() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatWithBob(bob);
            inputBar(chat, R.string.vcard);
            SingleChoiceContactActivity contacts = screenFor(chat, SingleChoiceContactActivity.class);
            ListView list = contacts.findViewById(R.id.list);
            await("Carol listed", () -> list.getAdapter().getCount() > 0);

            // the phone loses its connection; Dana looks among her contacts for Bob, who is not one
            android.net.ConnectivityManager network = (android.net.ConnectivityManager) contacts
                    .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo online = network.getActiveNetworkInfo();
            shadowOf(network).setActiveNetworkInfo(null);
            try {
                ViewFinder.tap(contacts, R.id.operation);
                ((TextView) contacts.findViewById(R.id.search_bar2).findViewById(R.id.title_text)).setText("Bob");
                assertEquals(0, list.getAdapter().getCount());
            } finally {
                shadowOf(network).setActiveNetworkInfo(online);
            }
        }
    }

    @Test
    public void aBurnAfterReadingMessageGoesOutAsOneAndOneReceivedIsBurntAfterItIsRead() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatWithBob(bob);
            ListView messages = chat.findViewById(R.id.list_view);
            await("bob's message", () -> messages.getAdapter().getCount() == 1);
            inputBar(chat, R.string.burn_after_reading_msg);
            ChatJobTest.send(chat, "for your eyes only");
            PacketProtos.Ptf_BurnMessage sent = PacketProtos.Ptf_BurnMessage.parseFrom(bob.await(ChatApi.TYPE_BURN_MESSAGE));
            assertEquals("for your eyes only", sent.getChatMsgHeader().getBody());

            bob.sayBurning(withBob, MessageResolver.getMessageSubType(0), "read me once");
            await("the locked message", () -> messages.getAdapter().getCount() == 3);
            View locked = ChatJobTest.shownRow(messages, 2);
            assertEquals(null, ViewFinder.find(locked, "read me once"));
            ViewFinder.tap(locked.findViewById(R.id.tv_chat_content));
            BurnAfterReadingActivity reading = screenFor(chat, BurnAfterReadingActivity.class);
            assertEquals("read me once", ((TextView) reading.findViewById(R.id.text_content)).getText().toString());
            assertEquals(View.GONE, reading.findViewById(R.id.download_progressbar).getVisibility());
            // the first one read explains itself; its countdown starts once that is read
            shadowOf(Looper.getMainLooper()).idle();
            ViewFinder.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.prompt_button));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

            PacketProtos.Ptf_Receipt burnt;
            do {
                // (the receipt of its reading comes first)
                burnt = PacketProtos.Ptf_Receipt.parseFrom(bob.await(ImServer.TYPE_RECEIPT));
            } while (burnt.getStatus() != 3);
            assertEquals(withBob, burnt.getMsgHeader().getSessionId());
            await("the burnt message gone", () -> messages.getAdapter().getCount() == 2);
        }
    }

    @Test
    public void aDuuWithFilesAttachedStillShowsItsReceiversAndSend() throws Exception {
        java.io.File dir = new java.io.File(com.mivaro.imengine.http.util.DownloaderConstant.FILE_DOWNLOAD_PATH);
        dir.mkdirs();
        java.nio.file.Files.write(new java.io.File(dir, "kiln-log-march.txt").toPath(), "cone 6".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        java.nio.file.Files.write(new java.io.File(dir, "glaze-ratios.csv").toPath(), "silica,40".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatWithBob(bob);
            ListView messages = chat.findViewById(R.id.list_view);
            await("bob's message", () -> messages.getAdapter().getCount() == 1);
            ChatJobTest.longPress(messages, 0, R.id.tv_chat_content, chat.getString(R.string.duu));
            CreateAndSendDuuMessageActivity create = started(CreateAndSendDuuMessageActivity.class);
            ViewFinder.tap(create, R.id.select_file);
            com.mivaro.snmessenger.filemanager.FileManagerSelectionActivity selection =
                    screenFor(create, com.mivaro.snmessenger.filemanager.FileManagerSelectionActivity.class);
            ViewFinder.tap(selection, R.id.file_manager_local_file);
            com.mivaro.snmessenger.filemanager.FileManagerActivity files =
                    screenFor(selection, com.mivaro.snmessenger.filemanager.FileManagerActivity.class);
            tapRow(files.findViewById(R.id.filelist), "kiln-log-march.txt");
            tapRow(files.findViewById(R.id.filelist), "glaze-ratios.csv");
            ViewFinder.tap(files, R.id.send_layout);
            result(selection, files);
            result(create, selection);

            // the files' rows stand one under the other, each its own height: the receivers and Send still show below them
            android.view.ViewGroup rows = create.findViewById(R.id.file_list);
            ViewFinder.shown(rows.getChildAt(0));
            ViewFinder.shown(rows.getChildAt(1));
            ViewFinder.shown(create, R.id.select_receive_member);
            ViewFinder.shown(create, R.id.title_operate_text);
            // and a row's Cancel goes with its upload
            await("the first file uploaded", () -> ViewFinder.find(rows.getChildAt(0), create.getString(R.string.uploaded)) != null);
            assertTrue(!rows.getChildAt(0).findViewById(R.id.upload_cancel).isShown());
        }
    }

    @Test
    public void selectAllAmongTheLocalFilesLeavesOutEveryFileOverTheLimit() throws Exception {
        java.io.File dir = new java.io.File(com.mivaro.imengine.http.util.DownloaderConstant.FILE_DOWNLOAD_PATH);
        dir.mkdirs();
        java.nio.file.Files.write(new java.io.File(dir, "kiln-log-march.txt").toPath(), "cone 6".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // two films of the firing, each over the 200M that a file may have
        for (String film : new String[]{"firing-1.mp4", "firing-2.mp4"}) {
            try (java.io.RandomAccessFile big = new java.io.RandomAccessFile(new java.io.File(dir, film), "rw")) {
                big.setLength(300L * 1024 * 1024);
            }
        }
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatWithBob(bob);
            ListView messages = chat.findViewById(R.id.list_view);
            await("bob's message", () -> messages.getAdapter().getCount() == 1);
            ChatJobTest.longPress(messages, 0, R.id.tv_chat_content, chat.getString(R.string.duu));
            CreateAndSendDuuMessageActivity create = started(CreateAndSendDuuMessageActivity.class);
            ViewFinder.tap(create, R.id.select_file);
            com.mivaro.snmessenger.filemanager.FileManagerSelectionActivity selection =
                    screenFor(create, com.mivaro.snmessenger.filemanager.FileManagerSelectionActivity.class);
            ViewFinder.tap(selection, R.id.file_manager_local_file);
            com.mivaro.snmessenger.filemanager.FileManagerActivity files =
                    screenFor(selection, com.mivaro.snmessenger.filemanager.FileManagerActivity.class);
            tapRow(files.findViewById(R.id.filelist), "kiln-log-march.txt");
            // select all takes neither film, so what it chose is sent
            ViewFinder.tap(files, R.id.select_all);
            ViewFinder.tap(files, R.id.send_layout);
            result(selection, files);
            result(create, selection);
            assertTrue(files.isFinishing());
            android.view.ViewGroup rows = create.findViewById(R.id.file_list);
            assertTrue(ViewFinder.find(rows, "kiln-log-march.txt") != null);
            assertEquals(null, ViewFinder.find(rows, "firing-1.mp4"));
            assertEquals(null, ViewFinder.find(rows, "firing-2.mp4"));
        }
    }

    @Test
    public void aDuuIsSentFromAMessageReceivedAndListed() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatWithBob(bob);
            ListView messages = chat.findViewById(R.id.list_view);
            await("bob's message", () -> messages.getAdapter().getCount() == 1);
            ChatJobTest.longPress(messages, 0, R.id.tv_chat_content, chat.getString(R.string.duu));
            CreateAndSendDuuMessageActivity create = started(CreateAndSendDuuMessageActivity.class);
            ViewFinder.tap(create, R.id.select_receive_member);
            MemberSelectActivity members = started(MemberSelectActivity.class);
            tapRow(members.findViewById(R.id.recent_contacts_list), "Bob");
            ViewFinder.tap(members, R.id.confirm);
            await("the receivers chosen", members::isFinishing);
            ViewFinder.tap(create, R.id.title_operate_text);
            await("the duu sent", create::isFinishing);

            PacketProtos.Ptf_DuuSession got = PacketProtos.Ptf_NewDuuSessionNotify.parseFrom(bob.await(18007)).getSession();
            assertEquals(dana.uid, got.getMessage().getDuuHeader().getCreator());
            assertEquals("hi dana", got.getMessage().getBody());
            // Dana's duus list it
            await("the duu listed", () -> com.mivaro.logic.cache.RecentDuuMessageCache.getAllDuuMessages()
                    .get(got.getSessionId()) != null);
            // and her chat with Bob shows it as hers
            await("her duu in the chat", () -> messages.getAdapter().getCount() == 2);
            assertTrue(ChatJobTest.shownRow(messages, 1).getTag() instanceof OutDuuViewProvider.ViewHolder);
        }
    }

    @Test
    public void aDuuSentBySmsReachesTheServerAndTheReceiverWithThatWay() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatWithBob(bob);
            ListView messages = chat.findViewById(R.id.list_view);
            await("bob's message", () -> messages.getAdapter().getCount() == 1);
            ChatJobTest.longPress(messages, 0, R.id.tv_chat_content, chat.getString(R.string.duu));
            CreateAndSendDuuMessageActivity create = started(CreateAndSendDuuMessageActivity.class);
            // Dana's company lets her remind by phone, where the editor says what that does, or by SMS:
            // she picks SMS, then Bob
            ViewFinder.tap(create, R.id.with_phone);
            assertEquals(create.getString(R.string.duu_remind_by_phone), ((TextView) ViewFinder.shown(create, R.id.remind_text)).getText().toString());
            ViewFinder.tap(create, R.id.with_sms);
            ViewFinder.tap(create, R.id.select_receive_member);
            MemberSelectActivity members = started(MemberSelectActivity.class);
            tapRow(members.findViewById(R.id.recent_contacts_list), "Bob");
            ViewFinder.tap(members, R.id.confirm);
            await("the receivers chosen", members::isFinishing);
            ViewFinder.tap(create, R.id.title_operate_text);
            await("the duu sent", create::isFinishing);

            // the server holds it with the SMS way (2), and Bob's device gets it so
            PacketProtos.Ptf_DuuSession got = PacketProtos.Ptf_NewDuuSessionNotify.parseFrom(bob.await(18007)).getSession();
            assertEquals(2, imserver.DuuApi.of(server).sessionsOf(dana.uid).get(0).getMessage().getMethod());
            assertEquals(2, got.getMessage().getMethod());
            assertEquals(2, got.getMembers(0).getMethod());
        }
    }

    @Test
    public void aDuuReceivedOpensFromItsChatAndItsReplyReachesTheSender() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            // Bob sends Dana a duu, as his duu screen does
            bob.send(18001, PacketProtos.Ptf_DuuMessage.newBuilder().setHeader(bob.header()).setBody("sign the contract")
                    .addUserIds(dana.uid).build());
            bob.await(18007);
            com.mivaro.snmessenger.duu.DuuSessionDetailActivity detail = duuFromBob();
            // opened, it is confirmed to Bob; Dana replies there, and Bob gets the reply
            assertEquals(dana.uid, PacketProtos.Ptf_DuuConfirmNotify.parseFrom(bob.await(18008)).getUserId());
            ((android.widget.EditText) detail.findViewById(R.id.input_message)).setText("signed");
            ViewFinder.tap(detail, R.id.send_message);
            PacketProtos.Ptf_DuuReply reply = PacketProtos.Ptf_DuuReply.parseFrom(bob.await(18002));
            assertEquals("signed", reply.getBody());
            assertEquals(dana.uid, reply.getDuuHeader().getCreator());
            assertEquals(1, reply.getSeq());
            detail.finish();
        }
    }

    @Test
    public void theDuusListNamesTheSenderWithTheirEmployeeCode() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            bob.send(18001, PacketProtos.Ptf_DuuMessage.newBuilder().setHeader(bob.header()).setBody("sign the contract")
                    .addUserIds(dana.uid).build());
            bob.await(18007);
            await("bob's card held", () -> com.mivaro.logic.cache.SmallStaffCache.get("bob") != null
                    && "1002".equals(com.mivaro.logic.cache.SmallStaffCache.get("bob").getEmployeeCode()));
            await("the duu held", () -> com.mivaro.logic.cache.RecentDuuMessageCache.getAllDuuMessages().size() == 1);
            com.mivaro.snmessenger.duu.DuuSessionsListActivity duus = Robolectric.buildActivity(
                    com.mivaro.snmessenger.duu.DuuSessionsListActivity.class).setup().get();
            ListView list = duus.findViewById(R.id.duu_recycle_list);
            assertEquals(duus.getString(R.string.name_employee_code_format, "Bob", "1002"),
                    ChatJobTest.text(list.getAdapter().getView(0, null, list), R.id.tv_duu_name));
        }
    }

    @Test
    public void aDuuReceivedWhileTheAppIsInFrontPopsUpWithItsQuickActionsAndItsDetail() throws Exception {
        // the user has let the app show over others
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            bob.send(18001, PacketProtos.Ptf_DuuMessage.newBuilder().setHeader(bob.header()).setBody("sign the contract")
                    .addUserIds(dana.uid).build());
            bob.await(18007);
            duuPopUp("sign the contract");
            bob.send(18001, PacketProtos.Ptf_DuuMessage.newBuilder().setHeader(bob.header()).setBody("call me back")
                    .addUserIds(dana.uid).build());
            String second = PacketProtos.Ptf_NewDuuSessionNotify.parseFrom(bob.await(18007)).getSession().getSessionId();
            // the newest shows, with its sender; marked read there, it is confirmed to Bob and the earlier one shows
            View popUp = duuPopUp("call me back");
            assertTrue(ViewFinder.find(popUp, "Bob") != null);
            ViewFinder.tap(popUp.findViewById(R.id.handle));
            ViewFinder.tap(popUp.findViewById(R.id.mark_read_layout));
            assertEquals(second, PacketProtos.Ptf_DuuConfirmNotify.parseFrom(bob.await(18008)).getSessionId());
            duuPopUp("sign the contract");
            // its detail opens from it, and the pop-up goes
            ViewFinder.tap(popUp.findViewById(R.id.detail));
            com.mivaro.snmessenger.duu.DuuSessionDetailActivity detail = started(com.mivaro.snmessenger.duu.DuuSessionDetailActivity.class);
            assertEquals(0, shown(detail.findViewById(R.id.duu_reply_list_view), "sign the contract"));
            assertTrue(duuPopUps().isEmpty());
            detail.finish();
        }
    }

    @Test
    public void aDuuReceivedOnTheHomeScreenAsksToShowOverOthersAndPopsUpOnceLet() throws Exception {
        // a new install: the app may not show over others yet
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(false);
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            bob.send(18001, PacketProtos.Ptf_DuuMessage.newBuilder().setHeader(bob.header()).setBody("sign the contract")
                    .addUserIds(dana.uid).build());
            bob.await(18007);
            // the home screen asks, and its Settings opens the system's page for it
            String ask = home.getString(R.string.duu_msg_overlay_permission_missing);
            await("the home screen asking", () -> home.getFragmentManager().getFragments().stream().anyMatch(f ->
                    f instanceof android.app.DialogFragment && ((android.app.DialogFragment) f).getDialog() != null
                            && ViewFinder.find(((android.app.DialogFragment) f).getDialog().getWindow().getDecorView(), ask) != null));
            assertTrue(duuPopUps().isEmpty());
            confirm(home, home.getString(R.string.settings));
            android.content.Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
            assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
            // the user lets it there and comes back: the duu pops up
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
            shadowOf(home).receiveResult(settings, android.app.Activity.RESULT_OK, null);
            duuPopUp("sign the contract");
        }
    }

    /** The windows of their own (not a screen's) that show a duu over the screen. */
    private static java.util.List<View> duuPopUps() {
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE));
        return windows.getViews().stream().filter(v -> v.findViewById(R.id.fast_processing_menus) != null)
                .collect(java.util.stream.Collectors.toList());
    }

    /** The duu pop-up, once it says the text. */
    private static View duuPopUp(String text) {
        await("the duu pop-up saying " + text, () -> duuPopUps().size() == 1 && ViewFinder.find(duuPopUps().get(0), text) != null);
        return duuPopUps().get(0);
    }

    /** Dana opens Bob's duu from her chat with him. */
    private com.mivaro.snmessenger.duu.DuuSessionDetailActivity duuFromBob() throws Exception {
        ListView list = ((SessionListActivity) home.getCurrentActivity()).findViewById(R.id.session_list);
        await("bob's row", () -> row(list, "Bob") != null);
        ListView messages = open(list, "Bob").findViewById(R.id.list_view);
        await("the duu in the chat", () -> messages.getAdapter().getCount() == 1);
        ViewFinder.tap(ChatJobTest.shownRow(messages, 0).findViewById(R.id.tv_chat_content));
        return started(com.mivaro.snmessenger.duu.DuuSessionDetailActivity.class);
    }

    /** The position of the row of a duu's detail (its duu, then its replies) that shows a text, or -1. */
    private static int shown(ListView replies, String text) {
        for (int i = 0; i < replies.getAdapter().getCount(); i++) {
            if (text.equals(ChatJobTest.text(replies.getAdapter().getView(i, null, replies), R.id.text_content))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aReceiverThatADuusSenderAddsGetsIt() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob"); ChatPeer carol = new ChatPeer(server, "carol")) {
            bob.send(18001, PacketProtos.Ptf_DuuMessage.newBuilder().setHeader(bob.header()).setBody("sign the contract")
                    .addUserIds("carol").build());
            String duu = PacketProtos.Ptf_NewDuuSessionNotify.parseFrom(bob.await(18007)).getSession().getSessionId();
            // only its sender adds receivers, as his receiver list does
            carol.send(18013, PacketProtos.Ptf_DuuAddMemberReq.newBuilder().setHeader(carol.header()).setSessionId(duu)
                    .addUserIds(dana.uid).build());
            carol.await(ImServer.TYPE_ERROR);
            bob.send(18013, PacketProtos.Ptf_DuuAddMemberReq.newBuilder().setHeader(bob.header()).setSessionId(duu)
                    .addUserIds(dana.uid).build());
            assertEquals(dana.uid, PacketProtos.Ptf_NewDuuSessionNotify.parseFrom(bob.await(18007)).getSession().getMembers(1).getUserId());

            com.mivaro.snmessenger.duu.DuuSessionDetailActivity detail = duuFromBob();
            assertEquals(0, shown(detail.findViewById(R.id.duu_reply_list_view), "sign the contract"));
            assertEquals(dana.uid, PacketProtos.Ptf_DuuConfirmNotify.parseFrom(bob.await(18008)).getUserId());
            detail.finish();
        }
    }

    @Test
    public void anEarlierReceiverOfADuuSeesTheReceiverItsSenderAdds() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            bob.send(18001, PacketProtos.Ptf_DuuMessage.newBuilder().setHeader(bob.header()).setBody("sign the contract")
                    .addUserIds(dana.uid).build());
            String duu = PacketProtos.Ptf_NewDuuSessionNotify.parseFrom(bob.await(18007)).getSession().getSessionId();
            com.mivaro.snmessenger.duu.DuuSessionDetailActivity detail = duuFromBob();
            await("the receivers ready", () -> ViewFinder.tap(detail, R.id.receive_member) != null
                    && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            android.app.Activity screen = started(com.mivaro.snmessenger.duu.DuuSessionReceiverActivity.class);
            ListView receivers = screen.findViewById(R.id.receiver_list_view);
            await("Dana listed", () -> receivers.getAdapter().getCount() == 1);
            bob.send(18013, PacketProtos.Ptf_DuuAddMemberReq.newBuilder().setHeader(bob.header()).setSessionId(duu)
                    .addUserIds("carol").build());
            await("Carol listed too", () -> java.util.stream.IntStream.range(0, receivers.getAdapter().getCount())
                    .anyMatch(i -> ViewFinder.find(receivers.getAdapter().getView(i, null, receivers), "Carol") != null));
            screen.finish();
            detail.finish();
        }
    }

    @Test
    public void anEarlierReceiverOfADuuSeesAnAddedReceiverWhoseCardSheDidNotHold() throws Exception {
        // Erin joins the company after Dana signed in: Dana's app holds no card of her
        server.addAccount(new ImServer.Account("erin", "acme", "1005", "13800000005", "Erin", "pw"));
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            bob.send(18001, PacketProtos.Ptf_DuuMessage.newBuilder().setHeader(bob.header()).setBody("sign the contract")
                    .addUserIds(dana.uid).build());
            String duu = PacketProtos.Ptf_NewDuuSessionNotify.parseFrom(bob.await(18007)).getSession().getSessionId();
            com.mivaro.snmessenger.duu.DuuSessionDetailActivity detail = duuFromBob();
            await("the receivers ready", () -> ViewFinder.tap(detail, R.id.receive_member) != null
                    && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            android.app.Activity screen = started(com.mivaro.snmessenger.duu.DuuSessionReceiverActivity.class);
            ListView receivers = screen.findViewById(R.id.receiver_list_view);
            await("Dana listed", () -> receivers.getAdapter().getCount() == 1);
            bob.send(18013, PacketProtos.Ptf_DuuAddMemberReq.newBuilder().setHeader(bob.header()).setSessionId(duu)
                    .addUserIds("erin").build());
            await("Erin listed too", () -> java.util.stream.IntStream.range(0, receivers.getAdapter().getCount())
                    .anyMatch(i -> ViewFinder.find(receivers.getAdapter().getView(i, null, receivers), "Erin") != null));
            screen.finish();
            detail.finish();
        }
    }

    @Test
    public void aDuuReplyDeletedByItsWriterLeavesTheDetails() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            bob.send(18001, PacketProtos.Ptf_DuuMessage.newBuilder().setHeader(bob.header()).setBody("sign the contract")
                    .addUserIds(dana.uid).build());
            String duu = PacketProtos.Ptf_NewDuuSessionNotify.parseFrom(bob.await(18007)).getSession().getSessionId();
            com.mivaro.snmessenger.duu.DuuSessionDetailActivity detail = duuFromBob();
            ListView replies = detail.findViewById(R.id.duu_reply_list_view);
            ((android.widget.EditText) detail.findViewById(R.id.input_message)).setText("signed");
            ViewFinder.tap(detail, R.id.send_message);
            assertEquals(1, PacketProtos.Ptf_DuuReply.parseFrom(bob.await(18002)).getSeq());
            bob.send(18002, PacketProtos.Ptf_DuuReply.newBuilder().setHeader(bob.header()).setBody("noted")
                    .setDuuHeader(PacketProtos.Ptf_DuuMessageHeader.newBuilder().setSessionId(duu)).build());
            await("both replies", () -> shown(replies, "signed") > 0 && shown(replies, "noted") > 0);

            // Bob may not delete Dana's reply; she deletes it, and Bob's detail is told
            bob.send(18023, PacketProtos.Ptf_DuuSessionReplyDeleteReq.newBuilder().setHeader(bob.header()).setSessionId(duu)
                    .setDeleteSeq(1).build());
            bob.await(ImServer.TYPE_ERROR);
            ChatJobTest.longPress(replies, shown(replies, "signed"), R.id.text_content, detail.getString(R.string.delete));
            assertEquals(1, PacketProtos.Ptf_DuuSessionReplyDeleteNotify.parseFrom(bob.await(18024)).getDeleteSeq());
            await("her reply gone", () -> shown(replies, "signed") < 0
                    && detail.getString(R.string.reply_delete_ok).equals(ShadowToast.getTextOfLatestToast()));

            // Bob deletes his, and Dana's detail drops it
            bob.send(18023, PacketProtos.Ptf_DuuSessionReplyDeleteReq.newBuilder().setHeader(bob.header()).setSessionId(duu)
                    .setDeleteSeq(2).build());
            bob.await(18024);
            await("his reply gone", () -> shown(replies, "noted") < 0);
            detail.finish();
        }
    }

    @Test
    public void aMessageIsSavedForLater() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatWithBob(bob);
            ListView messages = chat.findViewById(R.id.list_view);
            await("bob's message", () -> messages.getAdapter().getCount() == 1);
            ChatJobTest.longPress(messages, 0, R.id.tv_chat_content, chat.getString(R.string.later));
            CreateLaterActivity later = started(CreateLaterActivity.class);
            ViewFinder.tap(later, R.id.title_operate_text);
            await("the item saved", later::isFinishing);

            assertEquals(1, LaterApi.of(server).itemsOf(dana.uid).size());
            JSONObject item = LaterApi.of(server).itemsOf(dana.uid).get(0);
            assertEquals("hi dana", item.getString("content"));
            assertEquals(withBob, item.getString("sessionId"));
        }
    }

    @Test
    public void anItemOpenedByItsIdIsNotSavedAgainAsANewOne() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatWithBob(bob);
            ListView messages = chat.findViewById(R.id.list_view);
            await("bob's message", () -> messages.getAdapter().getCount() == 1);
            ChatJobTest.longPress(messages, 0, R.id.tv_chat_content, chat.getString(R.string.later));
            CreateLaterActivity saved = started(CreateLaterActivity.class);
            ViewFinder.tap(saved, R.id.title_operate_text);
            await("the item saved", saved::isFinishing);

            // (as a work card opens it: by its id alone)
            String id = LaterApi.of(server).itemsOf(dana.uid).get(0).getString("laterId");
            CreateLaterActivity later = Robolectric.buildActivity(CreateLaterActivity.class,
                    new Intent().putExtra(EventUtils.EXTRA_LATER_ID, id)).setup().get();
            TextView text = later.findViewById(R.id.edit_text);
            await("the item read", () -> "hi dana".equals(text.getText().toString()));
            ViewFinder.tap(later, R.id.title_operate_text);
            await("the save answered", () -> later.isFinishing()
                    || later.getString(R.string.check_network_connection).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(1, LaterApi.of(server).itemsOf(dana.uid).size());
        }
    }

    /** Carol makes a group of the three and says hi there; Dana opens it from the session list. */
    private SessionActivity groupChat(ChatPeer carol, String[] room) throws Exception {
        room[0] = carol.createRoom("Launch Crew", dana.uid, "bob");
        carol.say(room[0], MessageResolver.getMessageSubType(0), "hi crew");
        ListView list = ((SessionListActivity) home.getCurrentActivity()).findViewById(R.id.session_list);
        // (the invitation's notice and carol's message)
        await("the group's row", () -> row(list, "Launch Crew") != null
                && "2".equals(ChatJobTest.text(row(list, "Launch Crew"), R.id.count_badge_view)));
        SessionActivity chat = open(list, "Launch Crew");
        ListView messages = chat.findViewById(R.id.list_view);
        // (after the invitation's notice)
        await("carol's message", () -> messages.getAdapter().getCount() > 0 && "hi crew".equals(ChatJobTest.text(
                messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages), R.id.tv_chat_content)));
        return chat;
    }

    /** Long-presses the newest message of a chat and taps an entry of its menu. */
    private static void longPressLast(SessionActivity chat, int entry) {
        ListView messages = chat.findViewById(R.id.list_view);
        ChatJobTest.longPress(messages, messages.getAdapter().getCount() - 1, R.id.tv_chat_content, chat.getString(entry));
    }

    @Test
    public void aGroupToDoIsCreatedFromAMessage() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            String[] room = new String[1];
            SessionActivity chat = groupChat(carol, room);
            longPressLast(chat, R.string.group_to_do);
            RoomToDoDetailsActivity todo = started(RoomToDoDetailsActivity.class);
            ViewFinder.tap(todo, R.id.operation_icon2);
            await("the to-do created", todo::isFinishing);

            org.json.JSONArray todos = new JSONObject(ChatJobTest.post("/center/todo/queryRoomToDo.do", "sessionId=" + room[0],
                    ImServer.SESSION_COOKIE + "=" + server.issueSession(dana.uid))).getJSONArray("data");
            assertEquals(1, todos.length());
            JSONObject created = todos.getJSONObject(0);
            assertEquals("hi crew", created.getString("content"));
            assertEquals(dana.uid, created.getJSONObject("creator").getString("userId"));
        }
    }

    @Test
    public void aGroupMessageIsReported() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            String[] room = new String[1];
            SessionActivity chat = groupChat(carol, room);
            longPressLast(chat, R.string.report);
            ReportMsgDetailActivity report = started(ReportMsgDetailActivity.class);
            ((android.widget.EditText) report.findViewById(R.id.report_msg_reason_edit)).setText("spam");
            ViewFinder.tap(report, R.id.report_msg_submit);
            await("the report's result", () -> report.findViewById(R.id.report_msg_result).getVisibility() == View.VISIBLE);

            ReportApi.Report made = ReportApi.of(server).reports().get(0);
            assertEquals(dana.uid, made.reporter);
            assertEquals(room[0], made.sessionId);
            java.util.List<PacketProtos.Ptf_ChatMessage> history = server.history(room[0]);
            assertEquals(String.valueOf(history.get(history.size() - 1).getChatMsgHeader().getSeqId()), made.seqList);
            assertEquals("spam", made.reason);
        }
    }

    /**
     * Dana's other device makes a group of the three, whose owner she is (and the members given its
     * administrators); Carol says hi there, and Dana opens its info screen from the chat. Gives the
     * group's id.
     */
    private String ownGroupInfo(ChatPeer carol, RoomInfoActivity[] info, String... admins) throws Exception {
        String room;
        try (ChatPeer danasPhone = new ChatPeer(server, dana.uid)) {
            room = danasPhone.createRoom("Launch Crew", "bob", "carol");
            if (admins.length > 0) {
                danasPhone.send(11051, PacketProtos.Ptf_RoomModifyOwnerReq.newBuilder().setHeader(danasPhone.header())
                        .setRoomId(room).setOperation(0).addAllUserId(java.util.Arrays.asList(admins)).build());
                danasPhone.await(1813);
                carol.await(1813);
            }
        }
        carol.say(room, MessageResolver.getMessageSubType(0), "hi crew");
        ListView list = ((SessionListActivity) home.getCurrentActivity()).findViewById(R.id.session_list);
        await("the group's row", () -> row(list, "Launch Crew") != null
                && "2".equals(ChatJobTest.text(row(list, "Launch Crew"), R.id.count_badge_view)));
        ownGroup = open(list, "Launch Crew");
        ViewFinder.tap(ownGroup, R.id.right_icon);
        info[0] = started(RoomInfoActivity.class);
        // the screen's server read of the group is in before the test changes it, so that it cannot put the old group in the cache after
        await("the group's info", SignIn::businessTasksRun);
        return room;
    }

    /** The chat of the group that ownGroupInfo made. */
    private SessionActivity ownGroup;

    @Test
    public void aMailToTheGroupOpensTheMailPageWhenEachMemberHasAnAddress() throws Exception {
        for (String uid : new String[]{dana.uid, "bob", "carol"}) {
            imserver.OrgApi org = imserver.OrgApi.of(server);
            (org.staff(uid) == null ? org.addStaff(uid, null) : org.staff(uid)).set("email", uid + "@acme.example");
        }
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            RoomInfoActivity[] screen = new RoomInfoActivity[1];
            ownGroupInfo(carol, screen);
            RoomInfoActivity info = screen[0];
            ViewFinder.tap((View) ViewFinder.find(info, info.getString(R.string.group_email)).getParent());
            await("the mail page", () -> shadowOf(info).peekNextStartedActivity() != null);
            android.content.Intent mail = shadowOf(info).getNextStartedActivity();
            assertEquals(com.mivaro.snmessenger.browser.BrowserActivity.class.getName(), mail.getComponent().getClassName());
            assertTrue(mail.getStringExtra(com.mivaro.imengine.util.EventUtils.EXTRA_LINK_URL).contains("carol"));
        }
    }

    @Test
    public void aGroupNoticeIsPublishedAndListed() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            RoomInfoActivity[] screen = new RoomInfoActivity[1];
            ownGroupInfo(carol, screen);
            RoomInfoActivity info = screen[0];
            ViewFinder.tap(info, R.id.room_notice);
            RoomNoticeListActivity notices = started(RoomNoticeListActivity.class);
            await("no notice yet", () -> notices.findViewById(R.id.no_result_layout).getVisibility() == View.VISIBLE);
            ViewFinder.tap(notices, R.id.operation);
            RoomNoticeEditActivity edit = started(RoomNoticeEditActivity.class);
            ((android.widget.EditText) edit.findViewById(R.id.title_edit)).setText("Launch day");
            ((android.widget.EditText) edit.findViewById(R.id.content)).setText("We launch on Friday");
            ViewFinder.tap(edit, R.id.title_operate_text);
            await("the notice published", edit::isFinishing);
            // it reaches the author's own chat too
            ListView sessions = ((SessionListActivity) home.getCurrentActivity()).findViewById(R.id.session_list);
            String label = "[" + edit.getString(R.string.group_announcement) + "]";
            await("the notice in the chat", () -> ChatJobTest.text(row(sessions, "Launch Crew"), R.id.ItemText).contains(label));

            // the group's notices list it
            ViewFinder.tap(info, R.id.room_notice);
            ListView listed = started(RoomNoticeListActivity.class).findViewById(R.id.list_view);
            tapRow(listed, "We launch on Friday");
            assertEquals(1, listed.getAdapter().getCount() - listed.getHeaderViewsCount() - listed.getFooterViewsCount());
        }
    }

    @Test
    public void aGroupFileIsUploadedListedAndDownloaded() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            RoomInfoActivity[] screen = new RoomInfoActivity[1];
            String room = ownGroupInfo(carol, screen);
            ViewFinder.tap(screen[0], R.id.meeting_group_file);
            com.mivaro.snmessenger.meeting.ShareFilesActivity files = started(com.mivaro.snmessenger.meeting.ShareFilesActivity.class);
            ListView list = files.findViewById(R.id.file_items);
            TextView hint = files.findViewById(R.id.text_file);
            await("the group's files loaded", () -> files.getString(R.string.description_fileshare).equals(hint.getText().toString()));
            // Dana picks a file of her phone to share
            java.io.File plan = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "plan.txt");
            java.nio.file.Files.write(plan.toPath(), "launch at nine".getBytes(java.nio.charset.StandardCharsets.UTF_8));
            ViewFinder.tap(files, R.id.operation_icon);
            android.content.Intent picker = shadowOf(files).getNextStartedActivityForResult().intent;
            java.util.ArrayList<com.mivaro.snmessenger.filemanager.LocalFileInfo> picked = new java.util.ArrayList<>();
            picked.add(new com.mivaro.snmessenger.filemanager.LocalFileInfo(plan.getPath()));
            shadowOf(files).receiveResult(picker, 1209, new android.content.Intent()
                    .putParcelableArrayListExtra(com.mivaro.imengine.util.EventUtils.EXTRA_FILE_SELECTION, picked));
            await("the file listed", () -> list.getAdapter().getCount() == 1);
            String total = "Total " + com.mivaro.imengine.util.CommonUtils.formatFileSize(14) + ",";
            assertTrue(((TextView) files.findViewById(R.id.title_des)).getText().toString().startsWith(total));
            // opened again, the group's files show the same total, and the row its date
            files.finish();
            ViewFinder.tap(screen[0], R.id.meeting_group_file);
            com.mivaro.snmessenger.meeting.ShareFilesActivity again = started(com.mivaro.snmessenger.meeting.ShareFilesActivity.class);
            ListView rows = again.findViewById(R.id.file_items);
            await("the file listed again", () -> rows.getAdapter().getCount() == 1);
            assertTrue(((TextView) again.findViewById(R.id.title_des)).getText().toString().startsWith(total));
            assertTrue(ChatJobTest.text(rows.getAdapter().getView(0, null, rows), R.id.file_time)
                    .matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));

            // Carol lists the group's files and downloads it from the file store
            String cookie = ImServer.SESSION_COOKIE + "=" + server.issueSession("carol");
            JSONObject listed = new JSONObject(ChatJobTest.post("/center/groupshare/getFileList.do",
                    "groupId=" + room + "&pageIndex=1&pageSize=20", cookie)).getJSONArray("data").getJSONObject(0);
            assertEquals("plan.txt", listed.getString("fileName"));
            assertEquals("launch at nine", ChatJobTest.post("/center/im/downloadObject.do",
                    "requestId=" + listed.getString("requestId"), cookie));
        }
    }

    @Test
    public void aPickedFileThatIsSkippedAddsNothingToTheGroupFilesTotal() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            RoomInfoActivity[] screen = new RoomInfoActivity[1];
            ownGroupInfo(carol, screen);
            ViewFinder.tap(screen[0], R.id.meeting_group_file);
            com.mivaro.snmessenger.meeting.ShareFilesActivity files = started(com.mivaro.snmessenger.meeting.ShareFilesActivity.class);
            TextView hint = files.findViewById(R.id.text_file);
            await("the group's files loaded", () -> files.getString(R.string.description_fileshare).equals(hint.getText().toString()));
            // Dana picks a file with no dot in its name (skipped) and one to share
            java.util.ArrayList<com.mivaro.snmessenger.filemanager.LocalFileInfo> picked = new java.util.ArrayList<>();
            for (String name : new String[] {"notes", "plan.txt"}) {
                java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), name);
                java.nio.file.Files.write(file.toPath(), "launch at nine".getBytes(java.nio.charset.StandardCharsets.UTF_8));
                picked.add(new com.mivaro.snmessenger.filemanager.LocalFileInfo(file.getPath()));
            }
            ViewFinder.tap(files, R.id.operation_icon);
            android.content.Intent picker = shadowOf(files).getNextStartedActivityForResult().intent;
            shadowOf(files).receiveResult(picker, 1209, new android.content.Intent()
                    .putParcelableArrayListExtra(com.mivaro.imengine.util.EventUtils.EXTRA_FILE_SELECTION, picked));
            ListView list = files.findViewById(R.id.file_items);
            await("the file listed", () -> list.getAdapter().getCount() == 1);
            assertTrue(((TextView) files.findViewById(R.id.title_des)).getText().toString()
                    .startsWith("Total " + com.mivaro.imengine.util.CommonUtils.formatFileSize(14) + ","));
        }
    }

    @Test
    public void aGroupFileSharedByAnotherMemberIsNotShownAsDownloaded() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            RoomInfoActivity[] screen = new RoomInfoActivity[1];
            String room = ownGroupInfo(carol, screen);
            // Carol shares a file to the group from her phone; Dana never downloaded it
            String cookie = ImServer.SESSION_COOKIE + "=" + server.issueSession("carol");
            String requestId = ChatJobTest.upload("plan.txt", "launch at nine".getBytes(java.nio.charset.StandardCharsets.UTF_8));
            ChatJobTest.post("/center/groupshare/share.do",
                    "groupId=" + room + "&requestId=" + requestId + "&fileName=plan.txt&fileSize=14", cookie);
            ViewFinder.tap(screen[0], R.id.meeting_group_file);
            com.mivaro.snmessenger.meeting.ShareFilesActivity files = started(com.mivaro.snmessenger.meeting.ShareFilesActivity.class);
            ListView rows = files.findViewById(R.id.file_items);
            await("carol's file listed", () -> rows.getAdapter().getCount() == 1);

            assertNotEquals(files.getString(R.string.downloaded),
                    ChatJobTest.text(rows.getAdapter().getView(0, null, rows), R.id.file_status));
        }
    }

    @Test
    public void aGroupFileOpenedWithItsGroupAndMessageButNoSessionOffersItsMessagesActions() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            String[] room = new String[1];
            SessionActivity chat = groupChat(carol, room);
            String requestId = ChatJobTest.sendFile(carol, room[0], "plan.txt", "the plan".getBytes(java.nio.charset.StandardCharsets.UTF_8));
            ListView messages = chat.findViewById(R.id.list_view);
            await("the file's bubble", () -> ViewFinder.find(messages.getAdapter().getView(messages.getAdapter().getCount() - 1,
                    null, messages), "plan.txt") != null);
            int messageId = com.mivaro.logic.db.manager.storage.MessageStorage.getMessageWithMaxSeq(room[0]).getId();

            com.mivaro.snmessenger.meeting.ViewShareFileActivity file = Robolectric.buildActivity(
                    com.mivaro.snmessenger.meeting.ViewShareFileActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                            com.mivaro.snmessenger.meeting.ViewShareFileActivity.class)
                            .putExtra(EventUtils.EXTRA_ROOM_JID, room[0]).putExtra(EventUtils.EXTRA_ROOM_SENDER_JID, "carol")
                            .putExtra(EventUtils.EXTRA_FILE_REQUEST_ID, requestId).putExtra(EventUtils.EXTRA_SHARE_FILE_ID, requestId)
                            .putExtra(EventUtils.EXTRA_SELECTED_FILE_NAME, "plan.txt").putExtra(EventUtils.EXTRA_SELECTED_FILE_SIZE, 8L)
                            .putExtra(EventUtils.EXTRA_MESSAGE_ID, messageId).putExtra(EventUtils.EXTRA_SHARE_FILE_MODE, 6))
                    .setup().get();
            // the message's file may be mailed (Dana may mail files)
            assertEquals(View.VISIBLE, file.findViewById(R.id.save_mail_btn).getVisibility());
        }
    }

    @Test
    public void theReceiveDetailOfAFileSentIntoTheGroupListsWhoDownloadedIt() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            RoomInfoActivity[] screen = new RoomInfoActivity[1];
            String room = ownGroupInfo(carol, screen);
            screen[0].finish();
            String requestId;
            try (ChatPeer danasPhone = new ChatPeer(server, dana.uid)) {
                requestId = ChatJobTest.sendFile(danasPhone, room, "plan.txt", "the plan".getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            ChatJobTest.post("/center/im/downloadObject.do", "requestId=" + requestId + "&sessionId=" + room,
                    ImServer.SESSION_COOKIE + "=" + server.issueSession("carol"));
            ListView messages = ownGroup.findViewById(R.id.list_view);
            await("the file's bubble", () -> ViewFinder.find(messages.getAdapter().getView(messages.getAdapter().getCount() - 1,
                    null, messages), "plan.txt") != null);
            ViewFinder.tap(ChatJobTest.shownRow(messages, messages.getAdapter().getCount() - 1)
                    .findViewById(R.id.file_receive_detail));
            com.mivaro.snmessenger.session.FileReceivedDetailActivity detail = started(com.mivaro.snmessenger.session.FileReceivedDetailActivity.class);
            ListView listed = detail.findViewById(R.id.list_view);
            tapRow(listed, "Bob");
            ViewFinder.tap(detail, R.id.received_text);
            tapRow(listed, "Carol");
            assertEquals(1, listed.getAdapter().getCount());
        }
    }

    @Test
    public void theTopicsStartedInAGroupAreListed() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            RoomInfoActivity[] screen = new RoomInfoActivity[1];
            String room = ownGroupInfo(carol, screen);
            carol.say(room, RoomApi.SUB_TYPE_CREATE_ROOM_TOPIC, "{\"id\":\"topic1\",\"n\":\"Roadmap\"}");
            carol.say(room, RoomApi.SUB_TYPE_CREATE_ROOM_TOPIC, "{\"id\":\"topic2\",\"n\":\"Budget\"}");
            ViewFinder.tap(screen[0], R.id.room_topic);
            RoomTopicListActivity topics = started(RoomTopicListActivity.class);
            ListView list = topics.findViewById(R.id.list_view);
            await("the topics listed", () -> list.getAdapter() != null
                    && list.getAdapter().getCount() >= list.getHeaderViewsCount() + 2 && ViewFinder.find(list.getAdapter()
                    .getView(list.getHeaderViewsCount(), null, list), "Budget") != null);
            assertTrue(ViewFinder.find(list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list), "Roadmap") != null);
        }
    }

    @Test
    public void aMemberWhoLeftIsInTheGroupsDepartureRecords() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            RoomInfoActivity[] screen = new RoomInfoActivity[1];
            String room = ownGroupInfo(carol, screen);
            carol.send(11015, PacketProtos.Ptf_RoomKickReq.newBuilder().setHeader(carol.header()).setRoomId(room)
                    .setKickId("carol").build());
            carol.await(1811);
            ViewFinder.tap(screen[0], R.id.room_quit_records);
            com.mivaro.snmessenger.meetingInfo.QuitRecordListActivity records =
                    started(com.mivaro.snmessenger.meetingInfo.QuitRecordListActivity.class);
            ListView list = records.findViewById(R.id.quit_record_list);
            await("carol's leaving listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            assertTrue(ViewFinder.find(list.getAdapter().getView(0, null, list),
                    records.getString(R.string.quick_member, "Carol")) != null);
        }
    }

    @Test
    public void theOwnerRemovingDanaAndAnotherAtOnceIsToldHerWithBothNames() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            String[] room = new String[1];
            SessionActivity chat = groupChat(carol, room);
            carol.send(11061, PacketProtos.Ptf_RoomKickListReq.newBuilder().setHeader(carol.header()).setRoomId(room[0])
                    .addKickIdList(dana.uid).addKickIdList("bob").build());
            carol.await(11062);
            ListView messages = chat.findViewById(R.id.list_view);
            String you = chat.getString(R.string.you);
            // (either order: the notice names them in its map's order, which turns on dana's uid)
            java.util.List<String> told = java.util.Arrays.asList(
                    chat.getString(R.string.someone_kick_someone_off, "Carol", you + ", " + "Bob"),
                    chat.getString(R.string.someone_kick_someone_off, "Carol", "Bob" + ", " + you));
            await("the removal's notice", () -> told.stream().anyMatch(com.mivaro.snmessenger.contacts.Acme.rows(messages)::contains));
        }
    }

    @Test
    public void aGroupOfOneCompanysPeopleIsMadeItsInnerGroup() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            RoomInfoActivity[] screen = new RoomInfoActivity[1];
            String room = ownGroupInfo(carol, screen);
            ViewFinder.tap(screen[0], R.id.manage_group);
            RoomInfoManagerActivity manager = started(RoomInfoManagerActivity.class);
            ViewFinder.tap(manager, R.id.toggle_change_room_type_button);
            PacketProtos.Ptf_RoomTypeChangeNotify told = PacketProtos.Ptf_RoomTypeChangeNotify.parseFrom(carol.await(18028));
            assertTrue(told.getIsInnerGroup());
            assertEquals("acme", told.getCompanyCode());
            assertTrue(imserver.RoomApi.of(server).room(room).inner);
            // the owner's app keeps it too, so its screens show it
            await("the group kept as inner", () -> com.mivaro.logic.cache.RoomCache.get(room).isInnerGroup());
        }
    }

    /** A group's info as a member's device asks it (11002). */
    private static PacketProtos.Ptf_Room roomAsSeenBy(ChatPeer peer, String room) throws Exception {
        peer.send(11002, PacketProtos.Ptf_MyRoomsReq.newBuilder().setHeader(peer.header()).addRoomIds(room).build());
        return PacketProtos.Ptf_MyRoomsRsp.parseFrom(peer.await(11003)).getRooms(0);
    }

    @Test
    public void theOwnerDismissesTheGroupAndItEndsForItsMembers() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            RoomInfoActivity[] screen = new RoomInfoActivity[1];
            String room = ownGroupInfo(carol, screen);
            ViewFinder.tap(screen[0], R.id.manage_group);
            RoomInfoManagerActivity manager = started(RoomInfoManagerActivity.class);
            ViewFinder.tap(manager, R.id.dismiss_group);
            confirm(manager, manager.getString(R.string.ok));
            await("the group dismissed", manager::isFinishing);
            // Carol's device is told, and asked of, the group is gone for her
            assertEquals(room, PacketProtos.Ptf_RoomDismissMessage.parseFrom(carol.await(1805)).getRoomMsgHeader().getSessionId());
            PacketProtos.Ptf_Room gone = roomAsSeenBy(carol, room);
            assertTrue(gone.getDismissed() && !gone.getIsMember());
        }
    }

    @Test
    public void aTopicsMessagesComeFromTheServerAndItsCreatorDeletesItForAll() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            RoomInfoActivity[] screen = new RoomInfoActivity[1];
            String room = ownGroupInfo(carol, screen);
            try (ChatPeer danasPhone = new ChatPeer(server, dana.uid)) {
                danasPhone.say(room, RoomApi.SUB_TYPE_CREATE_ROOM_TOPIC, "{\"id\":\"topic1\",\"n\":\"Roadmap\"}");
            }
            carol.send(ImServer.TYPE_CHAT_MESSAGE, PacketProtos.Ptf_ChatMessage.newBuilder().setHeader(carol.header())
                    .setTopicId("topic1").setTopicName("Roadmap").setChatMsgHeader(PacketProtos.Ptf_ChatMessageHeader.newBuilder()
                            .setSessionId(room).setSubType(MessageResolver.getMessageSubType(1001)).setBody("dates by monday")).build());
            carol.await(ImServer.TYPE_RECEIPT_REPLY);
            ViewFinder.tap(screen[0], R.id.room_topic);
            RoomTopicListActivity topics = started(RoomTopicListActivity.class);
            tapRow(topics.findViewById(R.id.list_view), "Roadmap");
            // opened from the list, the topic shows what the server holds of it
            RoomTopicSessionActivity topic = screenFor(topics, RoomTopicSessionActivity.class);
            ListView messages = topic.findViewById(R.id.list_view);
            await("the topic's history", () -> com.mivaro.snmessenger.contacts.Acme.rows(messages).toString().contains("dates by monday"));

            await("the topic's details", () -> topic.findViewById(R.id.right_icon).getVisibility() == View.VISIBLE);
            ViewFinder.tap(topic, R.id.right_icon);
            ChatJobTest.tapPopup(topic.getString(R.string.ok));
            await("the topic deleted", topic::isFinishing);
            // asked of by a member, it is gone
            carol.send(11033, PacketProtos.Ptf_TopicInfoQueryReq.newBuilder().setHeader(carol.header()).setRoomId(room)
                    .setTopicId("topic1").build());
            assertEquals(304, PacketProtos.Ptf_Error.parseFrom(carol.await(ImServer.TYPE_ERROR)).getCode());
        }
    }

    @Test
    public void aNoteOnTheGroupIsKeptForItsWriterAndShowsWhenItsInfoIsOpenedAgain() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            RoomInfoActivity[] screen = new RoomInfoActivity[1];
            String room = ownGroupInfo(carol, screen);
            ViewFinder.tap(screen[0], R.id.room_notes_layout);
            com.mivaro.snmessenger.meeting.ChangeRoomNotesActivity notes = started(com.mivaro.snmessenger.meeting.ChangeRoomNotesActivity.class);
            ((android.widget.EditText) notes.findViewById(R.id.change_notes)).setText("launch on friday");
            ViewFinder.tap(notes, R.id.title_operate_text);
            await("the note kept", () -> "launch on friday".equals(RoomApi.of(server).room(room).notes.get(dana.uid)));
            screen[0].finish();
            // opened again from the chat, the screen reads the group from the server: the note stays
            ViewFinder.tap(ownGroup, R.id.right_icon);
            RoomInfoActivity again = started(RoomInfoActivity.class);
            await("the group's info", SignIn::businessTasksRun);
            assertEquals("launch on friday", ((TextView) ViewFinder.shown(again, R.id.room_notes)).getText().toString());
            assertEquals("launch on friday", com.mivaro.logic.cache.RoomCache.get(room).getRoomNotes());
            assertEquals("", roomAsSeenBy(carol, room).getNotes());
        }
    }

    @Test
    public void aGroupTakenOutOfTheSavedGroupsShowsSoWhenItsInfoIsOpenedAgain() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            RoomInfoActivity[] screen = new RoomInfoActivity[1];
            String room = ownGroupInfo(carol, screen);
            android.widget.ToggleButton save = screen[0].findViewById(R.id.save_group_button);
            assertEquals(true, save.isChecked());
            ViewFinder.tap(save);
            await("taken out of the saved groups", () -> save.isEnabled() && imserver.RoomApi.of(server).room(room).listed.get(dana.uid) == 0
                    && com.mivaro.logic.cache.RoomCache.get(room).getRoomType() < 1);
            screen[0].finish();
            // opened again from the chat, the screen shows it not saved
            ViewFinder.tap(ownGroup, R.id.right_icon);
            android.widget.ToggleButton again = started(RoomInfoActivity.class).findViewById(R.id.save_group_button);
            assertEquals(false, again.isChecked());
        }
    }

    @Test
    public void theOwnerHandsTheGroupToAMember() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            RoomInfoActivity[] screen = new RoomInfoActivity[1];
            String room = ownGroupInfo(carol, screen);
            ViewFinder.tap(screen[0], R.id.manage_group);
            RoomInfoManagerActivity manager = started(RoomInfoManagerActivity.class);
            ViewFinder.tap(manager, R.id.transfer_authority_button);
            android.app.Activity members = screenFor(manager, com.mivaro.snmessenger.meetingInfo.RoomMemberSelectActivity.class);
            tapRow(members.findViewById(R.id.group_member_list_view), "Carol");
            result(manager, members);
            confirm(manager, manager.getString(R.string.ok));
            await("the group handed on", manager::isFinishing);

            assertEquals("carol", PacketProtos.Ptf_RoomTransferMessage.parseFrom(carol.await(1803)).getTransferId());
            assertEquals("carol", imserver.RoomApi.of(server).room(room).owner);
            await("the group's new owner kept", () -> "carol".equals(com.mivaro.logic.cache.RoomCache.get(room).getAdminJid()));
            // opened again from the chat, the group's info offers Dana no managing, and leaving
            ViewFinder.tap(ownGroup, R.id.right_icon);
            RoomInfoActivity again = started(RoomInfoActivity.class);
            assertEquals(View.GONE, again.findViewById(R.id.manage_group).getVisibility());
            assertEquals(View.VISIBLE, again.findViewById(R.id.leave_room).getVisibility());
        }
    }

    @Test
    public void theOwnerMakesAMemberAnAdministratorWhomTheListShowsAndTheGroupIsTold() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            RoomInfoActivity[] screen = new RoomInfoActivity[1];
            String room = ownGroupInfo(carol, screen);
            ViewFinder.tap(screen[0], R.id.manage_group);
            RoomInfoManagerActivity manager = started(RoomInfoManagerActivity.class);
            ViewFinder.tap(manager, R.id.room_admin_setting_layout);
            RoomAdminSettingActivity admins = started(RoomAdminSettingActivity.class);
            ViewFinder.tap(admins, R.id.add_admin);
            android.app.Activity members = screenFor(admins, com.mivaro.snmessenger.meetingInfo.RoomMemberSelectActivity.class);
            tapRow(members.findViewById(R.id.group_member_list_view), "Carol");
            ViewFinder.tap(members, R.id.confirm);
            result(admins, members);

            // Carol's device is told, the server holds it, and the list shows her after the owner
            PacketProtos.Ptf_RoomModifyOwnerMessage told = PacketProtos.Ptf_RoomModifyOwnerMessage.parseFrom(carol.await(1813));
            assertEquals(0, told.getOperation());
            assertEquals("carol", told.getResult(0).getVcard().getUserId());
            assertEquals(0, told.getResult(0).getStatus());
            assertTrue(RoomApi.of(server).room(room).subOwners.contains("carol"));
            ListView list = admins.findViewById(R.id.room_admin_list_view);
            await("carol listed", () -> list.getAdapter().getCount() == 2
                    && ViewFinder.find(list.getAdapter().getView(1, null, list), "Carol") != null);
            assertEquals(null, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theOwnerTakesAnAdministratorOffAndTheGroupIsTold() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            RoomInfoActivity[] screen = new RoomInfoActivity[1];
            String room = ownGroupInfo(carol, screen, "carol");
            ViewFinder.tap(screen[0], R.id.manage_group);
            RoomInfoManagerActivity manager = started(RoomInfoManagerActivity.class);
            ViewFinder.tap(manager, R.id.room_admin_setting_layout);
            RoomAdminSettingActivity admins = started(RoomAdminSettingActivity.class);
            ListView list = admins.findViewById(R.id.room_admin_list_view);
            await("carol listed", () -> list.getAdapter().getCount() == 2);
            ViewFinder.tap(admins, R.id.title_operate_text);
            ViewFinder.tap(ChatJobTest.shownRow(list, 1).findViewById(R.id.delete_icon));
            confirm(admins, admins.getString(R.string.ok));

            PacketProtos.Ptf_RoomModifyOwnerMessage told = PacketProtos.Ptf_RoomModifyOwnerMessage.parseFrom(carol.await(1813));
            assertEquals(1, told.getOperation());
            assertEquals(0, told.getResult(0).getStatus());
            assertTrue(RoomApi.of(server).room(room).subOwners.isEmpty());
            await("only the owner listed", () -> list.getAdapter().getCount() == 1);
        }
    }

    @Test
    public void anAdministratorTheOwnerRemovesFromTheGroupIsNoLongerListedAsOne() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            RoomInfoActivity[] screen = new RoomInfoActivity[1];
            String room = ownGroupInfo(carol, screen, "carol");
            android.app.Activity members = com.mivaro.snmessenger.contacts.Acme.tap(screen[0], R.id.meeting_group_membernumber);
            ListView list = members.findViewById(R.id.group_member_listview);
            await("carol listed", () -> com.mivaro.snmessenger.contacts.Acme.rows(list).toString().contains("Carol"));
            ViewFinder.tap(members, R.id.operation_icon2);
            com.mivaro.snmessenger.contacts.Acme.tapMenu(R.string.delete_group_members);
            com.mivaro.snmessenger.contacts.Acme.tapRow(list, "Carol");
            ViewFinder.tap(members, R.id.operation_icon2);
            carol.await(11062);
            members.finish();
            screen[0].finish();

            // Group info opened again reads the group from the server; its administrators are the owner alone
            ViewFinder.tap(ownGroup, R.id.right_icon);
            RoomInfoActivity again = started(RoomInfoActivity.class);
            await("the group's info", SignIn::businessTasksRun);
            ViewFinder.tap(again, R.id.manage_group);
            ViewFinder.tap(started(RoomInfoManagerActivity.class), R.id.room_admin_setting_layout);
            ListView admins = started(RoomAdminSettingActivity.class).findViewById(R.id.room_admin_list_view);
            assertEquals(1, admins.getAdapter().getCount());
        }
    }

    @Test
    public void allMembersAreMutedAndTheSettingIsShownAgain() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            RoomInfoActivity[] screen = new RoomInfoActivity[1];
            String room = ownGroupInfo(carol, screen);
            ViewFinder.tap(screen[0], R.id.manage_group);
            RoomInfoManagerActivity manager = started(RoomInfoManagerActivity.class);
            ViewFinder.tap(manager, R.id.room_chat_disable_layout);
            RoomChatDisableSettingActivity mute = started(RoomChatDisableSettingActivity.class);
            android.widget.ToggleButton all = mute.findViewById(R.id.toggle_chat_disable);
            ViewFinder.tap(all);
            // the members are told, and the server holds it
            assertTrue(PacketProtos.Ptf_RoomChatDisableMessage.parseFrom(carol.await(1812)).getChatDisable());
            await("the switch answered", all::isEnabled);
            assertTrue(imserver.RoomApi.of(server).room(room).chatDisable);
            mute.finish();
            // opened again, the screen shows all members muted
            ViewFinder.tap(manager, R.id.room_chat_disable_layout);
            RoomChatDisableSettingActivity again = started(RoomChatDisableSettingActivity.class);
            assertTrue(((android.widget.ToggleButton) again.findViewById(R.id.toggle_chat_disable)).isChecked());
        }
    }

    @Test
    public void aFileFromBobIsMailedToDana() throws Exception {
        byte[] plan = "the plan".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatWithBob(bob);
            ListView messages = chat.findViewById(R.id.list_view);
            ChatJobTest.sendFile(bob, withBob, "plan.txt", plan);
            await("the file's bubble", () -> messages.getAdapter().getCount() == 2);
            ChatJobTest.longPress(messages, 1, R.id.file, chat.getString(R.string.transfer_to_email));

            await("the mail", () -> FileApi.of(server).mails().size() == 1);
            FileApi.Mail mail = FileApi.of(server).mails().get(0);
            assertEquals(dana.uid, mail.to);
            assertEquals("plan.txt", mail.fileName);
            org.junit.Assert.assertArrayEquals(plan, mail.bytes);
        }
    }

    @Test
    public void aTaskIsCreatedFromAMessageInATaskApp() throws Exception {
        String page = com.mivaro.imengine.util.ServerAddress.get(RuntimeEnvironment.getApplication()) + "/expenses/task";
        imserver.WorkbenchApi.of(server).addTaskApp(dana.uid,
                new imserver.WorkbenchApi.App("expense", "Expense claim", imserver.WorkbenchApi.APP_TYPE_WEB, page));
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatWithBob(bob);
            ListView messages = chat.findViewById(R.id.list_view);
            await("bob's message", () -> messages.getAdapter().getCount() == 1);
            ChatJobTest.longPress(messages, 0, R.id.tv_chat_content, chat.getString(R.string.create));
            TaskListActivity apps = started(TaskListActivity.class);
            tapRow(apps.findViewById(R.id.list_view), "Expense claim");

            await("the task's page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            android.content.Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(com.mivaro.snmessenger.browser.BrowserActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(page + "?taskId=1", opened.getStringExtra(com.mivaro.imengine.util.EventUtils.EXTRA_LINK_URL));
            imserver.WorkbenchApi.Task task = imserver.WorkbenchApi.of(server).tasks().get(0);
            assertEquals("hi dana", task.message);
            assertEquals("Bob", task.sessionName);
        }
    }

    @Test
    public void theOnlineDocumentOpensOnTheServerOfTheSetting() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatWithBob(bob);
            inputBar(chat, R.string.suning_document);
            android.content.Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(com.mivaro.snmessenger.browser.BrowserActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(com.mivaro.imengine.util.ServerAddress.get(RuntimeEnvironment.getApplication())
                    + "/#/im/sendto?sessionId=" + withBob, opened.getStringExtra(com.mivaro.imengine.util.EventUtils.EXTRA_LINK_URL));
        }
    }

    @Test
    public void theOwnerTurnsOnTheMembersGroupCards() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            RoomInfoActivity[] screen = new RoomInfoActivity[1];
            String room = ownGroupInfo(carol, screen);
            android.widget.ToggleButton cards = screen[0].findViewById(R.id.room_nickname_toggle);
            assertEquals(false, cards.isChecked());
            ViewFinder.tap(cards);

            PacketProtos.Ptf_RoomGroupCardEnableMessage told = PacketProtos.Ptf_RoomGroupCardEnableMessage.parseFrom(carol.await(1810));
            assertEquals(room, told.getRoomMsgHeader().getSessionId());
            assertEquals(true, told.getOpenGroupCard());
            await("the switch settled", cards::isEnabled);
            assertEquals(true, cards.isChecked());
        }
    }

    @Test
    public void aFileIsUploadedToTheGroupsOnlineFilesAndListed() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        java.io.File dir = new java.io.File(com.mivaro.imengine.http.util.DownloaderConstant.FILE_DOWNLOAD_PATH);
        dir.mkdirs();
        byte[] agenda = "launch agenda".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        java.nio.file.Files.write(new java.io.File(dir, "agenda.txt").toPath(), agenda);
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            String[] room = new String[1];
            SessionActivity chat = groupChat(carol, room);
            ViewFinder.tap(chat, R.id.right_icon);
            ViewFinder.tap(started(RoomInfoActivity.class), R.id.wd_online_file);
            com.mivaro.snmessenger.meetingInfo.GroupDocListActivity docs =
                    started(com.mivaro.snmessenger.meetingInfo.GroupDocListActivity.class);
            ViewFinder.tap(docs, R.id.title_operate_text);
            com.mivaro.snmessenger.filemanager.FileManagerSelectionActivity selection =
                    screenFor(docs, com.mivaro.snmessenger.filemanager.FileManagerSelectionActivity.class);
            ViewFinder.tap(selection, R.id.file_manager_local_file);
            com.mivaro.snmessenger.filemanager.FileManagerActivity files =
                    screenFor(selection, com.mivaro.snmessenger.filemanager.FileManagerActivity.class);
            tapRow(files.findViewById(R.id.filelist), "agenda.txt");
            ViewFinder.tap(files, R.id.send_layout);
            result(selection, files);
            result(docs, selection);

            // the group is told of it, and its online files list it
            PacketProtos.Ptf_ChatMessageHeader told = next(carol);
            assertEquals("agenda.txt", new JSONObject(told.getBody()).getString("n"));
            tapRow(docs.findViewById(R.id.wd_online_file_lv), "agenda.txt");

            // the document opens in the browser, at an address that serves it (the pickers, started for
            // their results, are still in the started list before it)
            android.content.Intent[] page = new android.content.Intent[1];
            await("the document's page", () -> {
                for (android.content.Intent i; (i = org.robolectric.Shadows.shadowOf(docs).getNextStartedActivity()) != null; ) {
                    page[0] = com.mivaro.snmessenger.browser.BrowserActivity.class.getName()
                            .equals(i.getComponent().getClassName()) ? i : page[0];
                }
                return page[0] != null;
            });
            try (java.io.InputStream in = new java.net.URL(page[0].getStringExtra(
                    com.mivaro.imengine.util.EventUtils.EXTRA_LINK_URL)).openStream()) {
                assertEquals("launch agenda", new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
            }
        }
    }
}

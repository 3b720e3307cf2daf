package com.mivaro.snmessenger.session;

import static com.mivaro.snmessenger.ViewFinder.await;
import static com.mivaro.snmessenger.session.ChatJobTest.row;
import static com.mivaro.snmessenger.session.ChatJobTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.github.hiteshsondhi88.libffmpeg.ShadowArmArchHelper;
import com.github.hiteshsondhi88.libffmpeg.ShadowFFmpegUtil;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.model.DingMemberBean;
import com.mivaro.imengine.model.ext.DingMessageBx;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.logic.db.manager.storage.DingMessageStorage;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.ding.activity.CreateAndSendDingMessageActivity;
import com.mivaro.snmessenger.ding.activity.DingConfirmDetailActivity;
import com.mivaro.snmessenger.ding.activity.DingFileViewActivity;
import com.mivaro.snmessenger.ding.activity.DingSessionDetailActivity;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.memberselect.MemberSelectActivity;
import com.mivaro.snmessenger.setting.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import imserver.ImServer;
import imserver.PassportApi;

/** Reported (ding) messages: made from the session list's + menu, received, popped up, opened, confirmed and replied to. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArmArchHelper.class, ShadowFFmpegUtil.class, pl.droidsonroids.gif.ShadowGifInfoHandle.class})
public class DingJobTest {

    private static int accounts;
    private ImServer.Account dana;
    private ImServer server;
    private HomeActivity home;

    @Before
    public void signIn() throws Exception {
        dana = new ImServer.Account("dingdana" + (++accounts), "acme", "310" + accounts, "1371000000" + accounts, "Dana", "pw");
        server = SignIn.start(dana, new ImServer.Account("bob", "acme", "1002", "13800000002", "Bob", "pw"),
                new ImServer.Account("carl", "acme", "1003", "13800000003", "Carl", "pw"));
        server.grant(dana.uid, "BIU_MSG");
        PassportApi.whitelistBiu(server, dana.uid);
        home = SignIn.company(dana);
    }

    @After
    public void tearDown() throws Exception {
        SignIn.stop(server);
    }

    private static boolean confirmedBy(String sessionId, String uid) {
        DingMessageBx ding = DingMessageStorage.getDingMessage(sessionId);
        if (ding != null) {
            for (DingMemberBean member : ding.getMembers()) {
                if (uid.equals(member.getJid()) && member.isConfirm()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Bob is among Dana's recent chats, and she reports a message to him (and to the others of her recent chats named)
     * from the + menu; gives the ding as he got it.
     */
    private PacketProtos.Ptf_DingSession dingBob(ChatPeer bob, SessionListActivity sessions, String... others) throws Exception {
        bob.say(dana.uid + "_bob", MessageResolver.getMessageSubType(0), "hi dana");
        ListView list = sessions.findViewById(R.id.session_list);
        await("bob's row", () -> row(list, "Bob") != null);

        ViewFinder.tap(sessions, R.id.title_add);
        Screens.tapMenu(sessions.getString(R.string.reported_message));
        CreateAndSendDingMessageActivity create = started(CreateAndSendDingMessageActivity.class);
        ((EditText) create.findViewById(R.id.edit_sample)).setText("the report is due");
        ViewFinder.tap(create, R.id.select_receive_member);
        MemberSelectActivity members = started(MemberSelectActivity.class);
        ChatActionsJobTest.tapRow(members.findViewById(R.id.recent_contacts_list), "Bob");
        for (String other : others) {
            ChatActionsJobTest.tapRow(members.findViewById(R.id.recent_contacts_list), other);
        }
        ViewFinder.tap(members, R.id.confirm);
        await("the receivers chosen", members::isFinishing);
        ViewFinder.tap(create, R.id.operation);
        await("the ding sent", create::isFinishing);
        return PacketProtos.Ptf_NewDingSessionNotify.parseFrom(bob.await(15007)).getSession();
    }

    @Test
    public void aDingIsCreatedReceivedAndConfirmed() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionListActivity sessions = (SessionListActivity) home.getCurrentActivity();
            PacketProtos.Ptf_DingSession got = dingBob(bob, sessions);
            assertEquals(dana.uid, got.getMessage().getDingHeader().getCreator());
            assertEquals("the report is due", got.getMessage().getBody());
            assertTrue(DingMessageStorage.getDingMessage(got.getSessionId()) != null);

            // Bob confirms it, and Dana's copy shows him confirmed
            bob.send(15003, PacketProtos.Ptf_DingReceipt.newBuilder().setHeader(bob.header()).setConfirm(true).setStatus(2)
                    .setDingHeader(PacketProtos.Ptf_DingMessageHeader.newBuilder().setSessionId(got.getSessionId())).build());
            bob.await(15010);
            await("bob's confirm shown", () -> confirmedBy(got.getSessionId(), "bob"));

            // Bob reports one to Dana: it pops up on her session list, she opens it, and it is confirmed
            bob.send(15001, PacketProtos.Ptf_DingMessage.newBuilder().setHeader(bob.header()).setBody("call me back")
                    .setDingHeader(PacketProtos.Ptf_DingMessageHeader.newBuilder()).addUserIds(dana.uid).build());
            String sessionId = PacketProtos.Ptf_NewDingSessionNotify.parseFrom(bob.await(15007)).getSession().getSessionId();
            await("the ding popped up", () -> sessions.findViewById(R.id.checkout) != null);
            ViewFinder.tap(sessions, R.id.checkout);
            DingSessionDetailActivity detail = started(DingSessionDetailActivity.class);
            PacketProtos.Ptf_DingConfirmNotify confirm = PacketProtos.Ptf_DingConfirmNotify.parseFrom(bob.await(15010));
            assertEquals(sessionId, confirm.getSessionId());
            assertEquals(dana.uid, confirm.getUserId());
            await("dana's confirm kept", () -> confirmedBy(sessionId, dana.uid));

            // she replies there, and Bob gets the reply
            ((EditText) detail.findViewById(R.id.input_message)).setText("calling at two");
            ViewFinder.tap(detail, R.id.send_message);
            PacketProtos.Ptf_DingReply reply = PacketProtos.Ptf_DingReply.parseFrom(bob.await(15002));
            assertEquals("calling at two", reply.getBody());
            assertEquals(dana.uid, reply.getDingHeader().getCreator());
            assertEquals(1, reply.getSeq());
            await("the reply counted", () -> com.mivaro.snmessenger.ViewFinder.find(detail, "Replies (1)") != null);
            detail.finish();
        }
    }

    @Test
    public void bobsReplyIsReadByTheSenderWhoseDetailListsTheReceivers() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob"); ChatPeer carl = new ChatPeer(server, "carl")) {
            SessionListActivity sessions = (SessionListActivity) home.getCurrentActivity();
            carl.say(dana.uid + "_carl", MessageResolver.getMessageSubType(0), "hello dana");
            await("carl's row", () -> row(sessions.findViewById(R.id.session_list), "Carl") != null);
            String sessionId = dingBob(bob, sessions, "Carl").getSessionId();
            // Bob replies, naming Dana; the reply pops up on her session list, and she opens her ding's detail
            bob.send(15002, PacketProtos.Ptf_DingReply.newBuilder().setHeader(bob.header()).setBody("on it").addAtIds(dana.uid)
                    .setDingHeader(PacketProtos.Ptf_DingMessageHeader.newBuilder().setSessionId(sessionId)).build());
            bob.await(15003);
            await("the reply popped up", () -> sessions.findViewById(R.id.checkout) != null);
            ViewFinder.tap(sessions, R.id.checkout);
            DingSessionDetailActivity detail = started(DingSessionDetailActivity.class);
            ChatActionsJobTest.tapRow(detail.findViewById(R.id.ding_reply_list_view), "on it");
            // its receivers read as a list of names
            await("the receivers listed", () -> ViewFinder.find(detail, "Bob, Carl") != null
                    || ViewFinder.find(detail, "Carl, Bob") != null);
            detail.finish();
        }
    }

    @Test
    public void theConfirmationPageListsWhoConfirmedAndWhoNotSwitchingOnATap() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob"); ChatPeer carl = new ChatPeer(server, "carl")) {
            SessionListActivity sessions = (SessionListActivity) home.getCurrentActivity();
            carl.say(dana.uid + "_carl", MessageResolver.getMessageSubType(0), "hello dana");
            await("carl's row", () -> row(sessions.findViewById(R.id.session_list), "Carl") != null);
            String sessionId = dingBob(bob, sessions, "Carl").getSessionId();
            bob.send(15003, PacketProtos.Ptf_DingReceipt.newBuilder().setHeader(bob.header()).setConfirm(true).setStatus(2)
                    .setDingHeader(PacketProtos.Ptf_DingMessageHeader.newBuilder().setSessionId(sessionId)).build());
            bob.await(15010);
            await("bob's confirm kept", () -> confirmedBy(sessionId, "bob"));
            // Bob's reply pops up, and Dana opens her ding's detail and then who confirmed it
            bob.send(15002, PacketProtos.Ptf_DingReply.newBuilder().setHeader(bob.header()).setBody("done").addAtIds(dana.uid)
                    .setDingHeader(PacketProtos.Ptf_DingMessageHeader.newBuilder().setSessionId(sessionId)).build());
            bob.await(15003);
            await("the reply popped up", () -> sessions.findViewById(R.id.checkout) != null);
            ViewFinder.tap(sessions, R.id.checkout);
            DingSessionDetailActivity detail = started(DingSessionDetailActivity.class);
            ViewFinder.tap(detail, R.id.ding_not_confirm_count);
            DingConfirmDetailActivity confirms = started(DingConfirmDetailActivity.class);
            await("carl not confirmed", () -> ViewFinder.find(confirms, "Carl") != null);
            assertTrue(ViewFinder.find(confirms, "Bob") == null);

            ChatJobTest.tap(confirms.getWindow().getDecorView(), "Confirmed (1)");
            await("bob confirmed", () -> ViewFinder.find(confirms, "Bob") != null);
            assertTrue(ViewFinder.find(confirms, "Carl") == null);
            confirms.finish();
            detail.finish();
        }
    }

    @Test
    public void aConfirmToldTwiceIsCountedOnceOnTheDetail() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob"); ChatPeer carl = new ChatPeer(server, "carl")) {
            SessionListActivity sessions = (SessionListActivity) home.getCurrentActivity();
            carl.say(dana.uid + "_carl", MessageResolver.getMessageSubType(0), "hello dana");
            await("carl's row", () -> row(sessions.findViewById(R.id.session_list), "Carl") != null);
            String sessionId = dingBob(bob, sessions, "Carl").getSessionId();
            bob.send(15002, PacketProtos.Ptf_DingReply.newBuilder().setHeader(bob.header()).setBody("on it").addAtIds(dana.uid)
                    .setDingHeader(PacketProtos.Ptf_DingMessageHeader.newBuilder().setSessionId(sessionId)).build());
            bob.await(15003);
            await("the reply popped up", () -> sessions.findViewById(R.id.checkout) != null);
            ViewFinder.tap(sessions, R.id.checkout);
            DingSessionDetailActivity detail = started(DingSessionDetailActivity.class);
            await("two not confirmed", () -> ViewFinder.find(detail, "2 not confirmed") != null);
            // Bob's confirm is told twice, and a reply after it shows both were handled
            for (int i = 0; i < 2; i++) {
                bob.send(15003, PacketProtos.Ptf_DingReceipt.newBuilder().setHeader(bob.header()).setConfirm(true).setStatus(2)
                        .setDingHeader(PacketProtos.Ptf_DingMessageHeader.newBuilder().setSessionId(sessionId)).build());
                bob.await(15010);
            }
            bob.send(15002, PacketProtos.Ptf_DingReply.newBuilder().setHeader(bob.header()).setBody("done")
                    .setDingHeader(PacketProtos.Ptf_DingMessageHeader.newBuilder().setSessionId(sessionId)).build());
            bob.await(15003);
            await("the second reply", () -> ViewFinder.find(detail, "Replies (2)") != null);
            assertTrue(ViewFinder.find(detail, "1 not confirmed") != null);
            detail.finish();
        }
    }

    @Test
    public void aFileOfADingIsDownloadedFromItsViewer() throws Exception {
        ChatJobTest.mountStorage();
        byte[] plan = "the plan".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionListActivity sessions = (SessionListActivity) home.getCurrentActivity();
            String fileId = ChatJobTest.upload("plan.txt", plan);
            bob.send(15001, PacketProtos.Ptf_DingMessage.newBuilder().setHeader(bob.header()).setBody("see the plan")
                    .setDingHeader(PacketProtos.Ptf_DingMessageHeader.newBuilder()).addUserIds(dana.uid)
                    .addFiles(PacketProtos.Ptf_DingFile.newBuilder().setId(fileId).setName("plan.txt").setSize(plan.length))
                    .build());
            bob.await(15007);
            await("the ding popped up", () -> sessions.findViewById(R.id.checkout) != null);
            ViewFinder.tap(sessions, R.id.checkout);
            DingSessionDetailActivity detail = started(DingSessionDetailActivity.class);
            ChatJobTest.tap(detail.getWindow().getDecorView(), "plan.txt");
            DingFileViewActivity viewer = started(DingFileViewActivity.class);
            ViewFinder.tap(viewer, R.id.download_icon);
            await("the file downloaded", () -> viewer.findViewById(R.id.open_btn).getVisibility() == android.view.View.VISIBLE);
            ViewFinder.shown(viewer, R.id.open_icon);
            // Download and Cancel went with their buttons
            assertFalse(viewer.findViewById(R.id.download_icon).isShown() || viewer.findViewById(R.id.cancel_icon).isShown());
            assertEquals("the plan", new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                    FileDownloadStorage.getDownloadFile(fileId).getLocalPath())), java.nio.charset.StandardCharsets.UTF_8));
            viewer.finish();
            detail.finish();
        }
    }
}

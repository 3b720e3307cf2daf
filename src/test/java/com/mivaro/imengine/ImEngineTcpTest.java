package com.mivaro.imengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.ReceiptEntity;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.resolver.ConfigureParserManager;
import com.mivaro.imengine.util.DeviceInfo;
import com.mivaro.imengine.util.ServerAddress;
import com.lidroid.snim.xutils.CookieManagerWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.net.HttpCookie;
import java.net.URI;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import imserver.ImServer;

/**
 * The engine's jobs against the local IM server stand-in: login (the handshake over HTTP at the
 * server the setting names, then connect and bind with the node ticket), sending a chat message and getting its receipt, syncing the sessions, and
 * receiving a message that another user sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImEngineTcpTest {

    private ImServer server;
    private ConnectionWrapper connection;

    @Before
    public void setUp() throws Exception {
        server = new ImServer();
        Application app = RuntimeEnvironment.getApplication();
        ProtocolEngine.createInstance(app);
        ConfigureParserManager.configureParserManager();
        DeviceInfo.getInstance().syncImei();
        // what the passport login leaves behind: a valid passport
        ProtocolEngine.getInstance().setPassportExpired(false);
        connection = ProtocolEngine.getInstance().getConnection();
    }

    @After
    public void tearDown() throws Exception {
        connection.disconnect();
        server.close();
        // the account saved here (no company) is held by the process, not by a new one
        LoginAccountManager.instance = null;
    }

    private void saveAccount(String uid, String ticket) {
        LoginAccount account = new LoginAccount();
        account.setUid(uid);
        account.setNodeIp(server.host());
        account.setNodePort(server.port());
        account.setNodeToken(ticket);
        LoginAccountManager.saveAccount(account);
    }

    @Test
    public void logsInAndSendsAMessageThatTheServerNumbersButNotToOthersSessions() throws Exception {
        saveAccount("alice", server.issueToken("alice"));

        assertTrue(connection.login(false));
        assertTrue(server.boundUsers().contains("alice"));

        MessageBean bean = new MessageBean();
        bean.setMsgBody("hello bob");
        bean.setMsgType(MessageBean.MSG_TYPE_TEXT);
        ProtocolEntity reply = connection.sendMessage("alice_bob", 0, bean);

        assertTrue(reply instanceof ReceiptEntity);
        assertEquals("1", ((ReceiptEntity) reply).getSeqRegion());
        assertEquals(1, server.history("alice_bob").size());
        assertEquals("hello bob", server.history("alice_bob").get(0).getChatMsgHeader().getBody());

        MessageBean stray = new MessageBean();
        stray.setMsgBody("not mine");
        ProtocolEntity refused = connection.sendMessage("bob_carol", 0, stray);
        assertTrue(refused instanceof ErrorEntity);
        assertEquals(ImServer.ERR_NOT_MEMBER, ((ErrorEntity) refused).getCode());
        assertTrue(server.history("bob_carol").isEmpty());
    }

    @Test
    public void logsInThroughTheHandshakeOfTheServerTheSettingNames() throws Exception {
        String http = server.startHttp();
        ServerAddress.set(RuntimeEnvironment.getApplication(), http);
        // what the passport login leaves behind: the login cookie of the user's session
        HttpCookie cookie = new HttpCookie(ImServer.SESSION_COOKIE, server.issueSession("carol"));
        cookie.setPath("/");
        CookieManagerWrapper.cookieManager.getCookieStore().add(URI.create(http), cookie);
        LoginAccountManager.removeAccountInfo();
        try {
            assertTrue(connection.login(false));

            assertTrue(server.boundUsers().contains("carol"));
            assertEquals("carol", LoginAccountManager.getAccount().getUid());
            assertEquals(server.port(), LoginAccountManager.getAccount().getNodePort());
        } finally {
            ServerAddress.set(RuntimeEnvironment.getApplication(), null);
            CookieManagerWrapper.cookieManager.getCookieStore().removeAll();
        }
    }

    @Test
    public void syncsTheSessionsChangedSinceATime() {
        saveAccount("alice", server.issueToken("alice"));
        assertTrue(connection.login(false));
        MessageBean bean = new MessageBean();
        bean.setMsgBody("hello bob");
        assertTrue(connection.sendMessage("alice_bob", 0, bean) instanceof ReceiptEntity);

        com.mivaro.imengine.entity.MySessionsEntity all = connection.getMySessions(0);
        assertEquals(1, all.getSessionItems().size());
        assertEquals("alice_bob", all.getSessionItems().get(0).getSessionBean().getSessionId());
        assertEquals(1L, all.getSessionItems().get(0).getMaxSequence());
        assertTrue(all.getTimestamp() > 0);

        com.mivaro.imengine.entity.MySessionsEntity none = connection.getMySessions(all.getTimestamp());
        assertEquals(0, none.getSessionItems().size());
    }

    @Test
    public void aBindWithAWrongTicketIsRefused() {
        server.issueToken("alice");
        saveAccount("alice", "not-the-ticket");

        assertFalse(connection.login(false));
        assertFalse(server.boundUsers().contains("alice"));
    }

    public static class MessageCatcher {
        final AtomicReference<ProtocolEvents.MessageEntityEvent> event = new AtomicReference<>();
        final CountDownLatch latch = new CountDownLatch(1);

        @Subscribe
        public void onMessage(ProtocolEvents.MessageEntityEvent e) {
            event.set(e);
            latch.countDown();
        }
    }

    @Test
    public void receivesAMessageFromAnotherUser() throws Exception {
        saveAccount("alice", server.issueToken("alice"));
        assertTrue(connection.login(false));
        MessageCatcher catcher = new MessageCatcher();
        EventBus.getDefault().register(catcher);
        try (Socket bob = new Socket(server.host(), server.port())) {
            PacketProtos.Ptf_Header header = PacketProtos.Ptf_Header.newBuilder().setId("b1").build();
            bob.getOutputStream().write(ImServer.frame(ImServer.TYPE_BIND, PacketProtos.Ptf_Bind.newBuilder()
                    .setHeader(header).setUserId("bob").setTicket(server.issueToken("bob")).build()));
            DataInputStream in = new DataInputStream(bob.getInputStream());
            assertEquals(ImServer.TYPE_BIND_RSP, ImServer.readFrame(in)[0]);

            bob.getOutputStream().write(ImServer.frame(ImServer.TYPE_CHAT_MESSAGE, PacketProtos.Ptf_ChatMessage.newBuilder()
                    .setHeader(PacketProtos.Ptf_Header.newBuilder().setId("m1"))
                    .setChatMsgHeader(PacketProtos.Ptf_ChatMessageHeader.newBuilder()
                            .setSessionId("alice_bob").setBody("hi alice").setSubType(1))
                    .build()));
            assertEquals(ImServer.TYPE_RECEIPT_REPLY, ImServer.readFrame(in)[0]);

            assertTrue(catcher.latch.await(10, TimeUnit.SECONDS));
            ProtocolEvents.MessageEntityEvent event = catcher.event.get();
            assertNotNull(event.getEntity());
            assertEquals("alice_bob", event.getEntity().getSessionId());
            assertEquals("bob", event.getEntity().getMessageBean().getSenderJid());
            assertEquals(1L, event.getEntity().getMessageBean().getSeq());
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
    }
}

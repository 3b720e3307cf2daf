package com.mivaro.snmessenger.setting;

import static com.mivaro.snmessenger.ViewFinder.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.login.LoginController;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.mobile.epa.authenticate.login.activity.BindAccountActivity;
import com.mivaro.mobile.epa.authenticate.login.manager.AuthLoginManager;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.PayStandIn;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.session.ChatJobTest;
import com.mivaro.snmessenger.session.ChatPeer;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import imserver.ImServer;
import imserver.WalletApi;
import payserver.PayServer;

/**
 * The wallet and red packets, with the wallet signature from the IM stand-in and the payment
 * stand-in, which pays nothing: the Me tab's wallet opens the wallet home; a red packet sent from a
 * chat and one that Bob sends are handed to the wallet's red packets, whose account query the
 * payment stand-in refuses; without a signature the wallet shows the network error.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest {

    private static final ImServer.Account ALICE = SignIn.ALICE;
    private static final ImServer.Account BOB = SignIn.BOB;

    private PayServer pay;
    private ImServer server;

    @Before
    public void setUp() throws Exception {
        pay = PayStandIn.get();
        pay.requests.clear();
        noWalletLogin();
        server = SignIn.start(ALICE, BOB);
        server.grant(ALICE.uid, "WALLET");
    }

    @After
    public void tearDown() throws Exception {
        SignIn.stop(server);
        PayStandIn.unset();
        noWalletLogin();
    }

    /** As in a new process, no login of the wallet is under way or done (an earlier test's may be). */
    private static void noWalletLogin() {
        LoginController.loginPending = false;
        LoginController.loggedIn = false;
        LoginController.instance = null;
        AuthLoginManager.clearCallback();
    }

    /** The company's wallet settings for Alice, as its merchant signed them. */
    private void aliceHasAWallet() {
        Map<String, String> merchant = new LinkedHashMap<>();
        merchant.put("appId", "snm");
        merchant.put("merchantNo", "M001");
        merchant.put("merchantUserNo", ALICE.uid);
        merchant.put("userAlias", ALICE.mobile);
        merchant.put("signType", "RSA2");
        merchant.put("signkeyIndex", "0001");
        merchant.put("version", "1.0");
        merchant.put("timestamp", "20261215010000");
        merchant.put("sign", "c2lnbmVk");
        WalletApi.of(server).merchant(ALICE.uid, merchant);
    }

    private static Activity mine(HomeActivity home) {
        return SignIn.tab(home, HomeTabView.TAB_MINE);
    }

    @Test
    public void myWalletOnTheMeTabOpensTheWalletHome() throws Exception {
        aliceHasAWallet();
        Activity mine = mine(SignIn.company(ALICE));

        ViewFinder.tap(mine, R.id.my_wallet);

        await("the wallet", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent wallet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.mivaro.epa_plugin.home.HomeActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals("c2lnbmVk", wallet.getStringExtra("signKey"));
        assertEquals(ALICE.uid, wallet.getStringExtra("senderUserId"));
    }

    @Test
    public void theWalletWithItsSignatureRefusedShowsTheNetworkError() throws Exception {
        Activity mine = mine(SignIn.company(ALICE));

        ViewFinder.tap(mine, R.id.my_wallet);

        assertEquals(mine.getString(R.string.network_error), SignIn.nextToast());
    }

    /** Bob sends a message of the type into his chat with Alice or the group given; Alice opens that chat. */
    private SessionActivity chatFromBob(HomeActivity home, String group, int type, String body) throws Exception {
        String title = group == null ? BOB.name : group;
        try (ChatPeer bob = new ChatPeer(server, BOB.uid)) {
            bob.say(group == null ? ALICE.uid + "_" + BOB.uid : bob.createRoom(group, ALICE.uid),
                    MessageResolver.getMessageSubType(type), body);
        }
        ListView sessions = home.getCurrentActivity().findViewById(R.id.session_list);
        await("the chat's row", () -> ChatJobTest.row(sessions, title) != null);
        return ChatJobTest.open(sessions, title);
    }

    /**
     * The wallet's red packets ask the payment service for the user's wallet account first, which
     * the stand-in refuses: the wallet's account binding page opens, and no red packet is paid.
     */
    private void endsAtTheRefusedWalletAccount(Activity from) {
        await("the wallet's account page", () -> shadowOf(from).peekNextStartedActivity() != null);
        assertEquals(BindAccountActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pay.requests.toString(), pay.requests.get(0).startsWith("/ftpgs/basic/openMerchants/queryAccountInfo?"));
    }

    @Test
    public void aRedPacketFromAChatAsksForTheWalletAccountWhichIsRefused() throws Exception {
        aliceHasAWallet();
        SessionActivity chat = chatFromBob(SignIn.company(ALICE), null, 0, "hi");

        ChatJobTest.inputBar(chat, R.string.red_packet);

        endsAtTheRefusedWalletAccount(chat);
        // to send one to Bob in this chat, with Alice's signature
        Bundle packet = EpaPluginConfig.getRedPacketBundle();
        assertEquals(ALICE.uid + "_" + BOB.uid, packet.getString("groupId"));
        assertEquals(1, packet.getInt("hbType"));
        assertEquals("c2lnbmVk", packet.getString("signKey"));
        assertNull(packet.getString("taskOrderNo"));
    }

    @Test
    public void aRedPacketBobSendsToAGroupOpensByItsIdAfterTheRefusedWalletAccount() throws Exception {
        aliceHasAWallet();
        SessionActivity chat = chatFromBob(SignIn.company(ALICE), "Team", 37, "{\"id\":\"HB20261215\",\"desc\":\"Best wishes\"}");
        ListView messages = chat.findViewById(R.id.list_view);
        await("the red packet", () -> ViewFinder.find(chat, "Best wishes") != null);
        View bubble = messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages);

        ViewFinder.tap(bubble.findViewById(R.id.red_packet_layout));

        endsAtTheRefusedWalletAccount(chat);
        Bundle packet = EpaPluginConfig.getRedPacketBundle();
        assertEquals("HB20261215", packet.getString("taskOrderNo"));
        assertEquals(2, packet.getInt("hbType"));
    }
}

package com.mivaro.snmessenger.agent;

import static com.mivaro.snmessenger.ViewFinder.await;
import static com.mivaro.snmessenger.setting.Screens.ALICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.contacts.Acme;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.session.AgentSessionActivity;
import com.mivaro.snmessenger.session.ChatJobTest;
import com.mivaro.snmessenger.session.ChatPeer;
import com.mivaro.snmessenger.setting.Screens;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import imserver.AgentApi;
import imserver.ImServer;
import imserver.ServiceNumberApi;

/**
 * Customer service, from the contacts tab: the channel of a service number the user subscribes to
 * is listed and opens its chat with its welcome and work groups; its robot answers what it was
 * taught; entering a work group queues the chat, an agent (Bob) takes it and talks with the user,
 * ends it, and the user rates it; a search for a channel that does not exist finds none.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceJobTest {

    private static final String CHANNEL = "KFCNL01";
    private static final String SESSION = "10001_" + CHANNEL;

    private ImServer server;
    private ChannelListActivity list;

    @Before
    public void openCustomerService() throws Exception {
        server = Screens.start(ALICE, "ISERV");
        server.addAccount(SignIn.BOB);
        ServiceNumberApi.of(server).addService("isrv02", "Help Desk", "Questions and repairs");
        ServiceNumberApi.of(server).subscriptions(ALICE.uid).add("isrv02");
        AgentApi agents = AgentApi.of(server);
        agents.addChannel("isrv02", CHANNEL, "Help Desk", "Welcome to the help desk", true);
        agents.addWorkgroup(CHANNEL, "wg01", "Repairs", "A repair agent will be with you");
        agents.addAgent("wg01", SignIn.BOB.uid);
        agents.addAnswer(CHANNEL, "Opening hours?", "We are open from 9 to 5");
        HomeActivity home = Screens.signIn(ALICE);
        await("the login's data sync", () -> !LoginUtils.isSyncThreadRunning());
        ViewFinder.tap(SignIn.tab(home, HomeTabView.TAB_CONTACT_LIST), R.id.layout_agent);
        list = Screens.next(home, ChannelListActivity.class);
    }

    @After
    public void stop() throws Exception {
        SignIn.stop(server);
    }

    private AgentSessionActivity openChannel() {
        ListView channels = list.findViewById(R.id.agent_list);
        await("the channel's row", () -> channels.getAdapter().getCount() == 1);
        Acme.tapRow(channels, "Help Desk");
        return Screens.next(list, AgentSessionActivity.class);
    }

    /** The text of the chat's rows (whether the list is scrolled to it or not) that says the words, or null. */
    private static TextView shown(AgentSessionActivity chat, String words) {
        ListView rows = chat.findViewById(R.id.list_view);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View found = ViewFinder.find(rows.getAdapter().getView(i, null, rows), words);
            if (found != null) {
                return (TextView) found;
            }
        }
        return null;
    }

    private static void awaitText(AgentSessionActivity chat, String words) {
        await(words, () -> shown(chat, words) != null);
    }

    /** Taps the link of the chat's text that says the words. */
    private static void tapLink(AgentSessionActivity chat, String words) {
        awaitText(chat, words);
        TextView text = shown(chat, words);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(text);
    }

    private AgentSessionActivity enterRepairs() {
        AgentSessionActivity chat = openChannel();
        tapLink(chat, "1.Repairs");
        awaitText(chat, "You are number 1 in the queue for an agent");
        return chat;
    }

    @Test
    public void aListedChannelOpensWithItsWelcomeAndWorkGroups() {
        AgentSessionActivity chat = openChannel();

        assertEquals("Help Desk", ((TextView) chat.findViewById(R.id.session_name)).getText().toString());
        awaitText(chat, "Welcome to the help desk");
        assertNotNull(shown(chat, "1.Repairs"));
    }

    @Test
    public void theRobotAnswersAQuestionItWasTaught() {
        AgentSessionActivity chat = openChannel();
        ChatJobTest.send(chat, "Opening hours?");

        awaitText(chat, "We are open from 9 to 5");
        assertEquals("Opening hours?", server.history(SESSION).get(0).getChatMsgHeader().getBody());
    }

    @Test
    public void enteringAWorkGroupQueuesTheChat() {
        AgentSessionActivity chat = enterRepairs();

        assertNotNull(shown(chat, "You chose Repairs."));
        awaitText(chat, "A repair agent will be with you");
    }

    @Test
    public void theAgentWhoTakesTheChatTalksWithTheUser() throws Exception {
        AgentSessionActivity chat = enterRepairs();
        try (ChatPeer bob = new ChatPeer(server, SignIn.BOB.uid)) {
            assertEquals(SESSION, AgentApi.of(server).accept(SignIn.BOB.uid));
            awaitText(chat, "Agent Bob is serving you");

            bob.say(SESSION, MessageResolver.getMessageSubType(0), "What is broken?");
            awaitText(chat, "What is broken?");
            ChatJobTest.send(chat, "My screen");
            assertEquals("My screen", PacketProtos.Ptf_ChatMessage.parseFrom(bob.await(ImServer.TYPE_CHAT_MESSAGE))
                    .getChatMsgHeader().getBody());
        }
    }

    @Test
    public void theUserRatesTheSessionOnceItEnds() throws Exception {
        AgentSessionActivity chat = enterRepairs();
        AgentApi agents = AgentApi.of(server);
        agents.accept(SignIn.BOB.uid);
        String agentSession = agents.agentSessionOf(SESSION);
        awaitText(chat, "Agent Bob is serving you");
        agents.close(SignIn.BOB.uid, SESSION);

        tapLink(chat, "The session has ended. Tap Rating to rate the service");
        Screens.tapMenu(chat.getString(R.string.satisfied));

        awaitText(chat, chat.getString(R.string.satisfied_agent_session));
        assertEquals(Integer.valueOf(1), agents.rating(agentSession));
    }

    @Test
    public void aChannelThatDoesNotExistIsNotFound() {
        ViewFinder.tap(list, R.id.operation);
        ChannelSearchActivity search = Screens.next(list, ChannelSearchActivity.class);
        ((EditText) search.findViewById(R.id.title_text)).setText("Canteen");

        TextView none = search.findViewById(R.id.noresult);
        await("the search's answer", () -> none.isShown()
                && search.getString(R.string.search_local_agent_fail).equals(none.getText().toString()));
    }
}

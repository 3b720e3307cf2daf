package com.mivaro.snmessenger.memberinfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.contacts.Acme;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.p2pcall.P2PCallMeetingActivity;
import com.mivaro.snmessenger.organize.OrganizationActivity;
import com.mivaro.snmessenger.session.ChatJobTest;
import com.mivaro.snmessenger.session.ChatPeer;
import com.mivaro.snmessenger.session.SessionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import imserver.ContactsApi;
import imserver.ImServer;

/**
 * A colleague's card, opened from the organisation tree: it shows the fields of their card that
 * the server holds, and its actions lead to their chat, a call, their place in the tree, and save them
 * to the contacts that the contacts tab lists.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonCardTest {

    private ImServer server;
    private Activity contacts;
    private Activity card;

    @Before
    public void signIn() throws Exception {
        server = Acme.start();
        server.grant(Acme.ALICE.uid, "PP-CALL");
        contacts = Acme.contactsTab();
    }

    /** Opens the card of someone in the Web unit from the tree; a colleague not in the contacts. */
    private void openCard(String name) {
        Activity tree = Acme.tap(contacts, R.id.organization_structure_tree);
        ListView list = tree.findViewById(R.id.org_and_emp_list);
        ViewFinder.await(() -> list.getAdapter().getCount() == 3);
        shadowOf(list).performItemClick(Acme.indexOf(list, "Web"));
        ViewFinder.await(() -> Acme.rows(list).toString().contains(name));
        shadowOf(list).performItemClick(Acme.indexOf(list, name));
        card = SignIn.next(tree);
        assertTrue(card instanceof StrangerInfoActivity);
    }

    @After
    public void tearDown() throws Exception {
        SignIn.stop(server);
    }

    private String text(int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheirCardAndLeadsToTheirChatAndTheirUnit() throws Exception {
        openCard("Dave");
        ViewFinder.await(() -> "Tester".equals(text(R.id.job_title)));
        assertEquals("Dave", text(R.id.nick_name));
        assertEquals(Acme.DAVE.username, text(R.id.suning_id));
        assertEquals("Web", text(R.id.department));

        // their chat, new on this device: what is typed there reaches them
        try (ChatPeer dave = new ChatPeer(server, Acme.DAVE.uid)) {
            SessionActivity chat = (SessionActivity) Acme.tap(card, R.id.sendMessage);
            assertEquals("Dave", ((TextView) chat.findViewById(R.id.session_name)).getText().toString());
            ChatJobTest.send(chat, "hello dave");
            assertEquals("hello dave", PacketProtos.Ptf_ChatMessage.parseFrom(dave.await(ImServer.TYPE_CHAT_MESSAGE))
                    .getChatMsgHeader().getBody());
        }

        card.findViewById(R.id.voipCall).performClick();
        Acme.tapMenu(R.string.voice_call);
        Intent call = shadowOf(card).getNextStartedActivity();
        assertEquals(P2PCallMeetingActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(Acme.DAVE.uid, call.getStringExtra(EventUtils.EXTRA_JID));

        OrganizationActivity place = (OrganizationActivity) Acme.tap(card, R.id.get_location_in_ost);
        ListView list = place.findViewById(R.id.org_and_emp_list);
        ViewFinder.await(() -> Acme.rows(list).toString().contains("Dave"));
        assertEquals(3, Acme.rows(place.findViewById(R.id.gallery)).size());
    }

    @Test
    public void savesThemToTheContactsThatTheContactsTabLists() {
        openCard("Carol");
        ViewFinder.await(() -> "Designer".equals(text(R.id.job_title)));
        card.findViewById(R.id.operation).performClick();
        Acme.tapMenu(R.string.save_to_contacts);

        ViewFinder.await(() -> ContactsApi.of(server).contactsOf(Acme.ALICE.uid).contains(Acme.CAROL.uid));
        ListView list = contacts.findViewById(R.id.contacts_listView);
        ViewFinder.await(() -> Acme.rows(list).toString().contains("Carol"));
    }
}

package com.mivaro.snmessenger.memberinfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.logic.manager.VersionProvider;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.contacts.Acme;
import com.mivaro.snmessenger.contacts.activity.BlackListActivity;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.p2pcall.P2PCallMeetingActivity;
import com.mivaro.snmessenger.organize.OrganizationActivity;
import com.mivaro.snmessenger.session.ChatJobTest;
import com.mivaro.snmessenger.session.ChatPeer;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.setting.PrivacyActivity;
import com.mivaro.snmessenger.setting.Screens;
import com.mivaro.snmessenger.setting.SettingActivity;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import imserver.ContactsApi;
import imserver.ImServer;
import imserver.OrgApi;

/**
 * A colleague's card, opened from the organisation tree: it shows the fields of their card that
 * the server holds, and its actions lead to their chat, a call, their place in the tree, and save them
 * to the contacts that the contacts tab lists.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonCardTest {

    private ImServer server;
    private HomeActivity home;
    private Activity contacts;
    private Activity card;

    @Before
    public void signIn() throws Exception {
        server = Acme.start();
        server.grant(Acme.ALICE.uid, "PP-CALL", "PULL_BLACK");
        home = SignIn.company(Acme.ALICE);
        contacts = SignIn.tab(home, HomeTabView.TAB_CONTACT_LIST);
    }

    /** Opens the card of someone in the Web unit from the tree; a colleague not in the contacts. */
    private void openCard(String name) {
        card = cardFromTree(name);
        assertTrue(card instanceof StrangerInfoActivity);
    }

    /** The card that someone in the Web unit opens from the tree. */
    private Activity cardFromTree(String name) {
        Activity tree = Acme.tap(contacts, R.id.organization_structure_tree);
        ListView list = tree.findViewById(R.id.org_and_emp_list);
        ViewFinder.await(() -> list.getAdapter().getCount() == 3);
        shadowOf(list).performItemClick(Acme.indexOf(list, "Web"));
        ViewFinder.await(() -> Acme.rows(list).toString().contains(name));
        shadowOf(list).performItemClick(Acme.indexOf(list, name));
        return SignIn.next(tree);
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

        ViewFinder.tap(card, R.id.voipCall);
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
    public void aTextToTheirWorkPhoneGoesToTheFirstOfTheirTwoNumbers() {
        OrgApi.of(server).staff(Acme.DAVE.uid).set("mobile", "010-1234 5678");
        openCard("Dave");
        // the company shows numbers masked until they are asked for (the "show" button stands in the layout before the card has come)
        ViewFinder.await(() -> card.findViewById(R.id.show_company_phone).getVisibility() == View.VISIBLE
                && text(R.id.company_phone_no).startsWith("010"));
        ViewFinder.tap(card, R.id.show_company_phone);
        assertEquals("0101234\r\n5678", text(R.id.company_phone_no));

        ViewFinder.tap(card, R.id.message_company_phone);
        assertEquals("smsto:0101234", shadowOf(card).getNextStartedActivity().getDataString());
    }

    @Test
    public void savesThemToTheContactsThatTheContactsTabLists() {
        openCard("Carol");
        ViewFinder.await(() -> "Designer".equals(text(R.id.job_title)));
        ViewFinder.tap(card, R.id.operation);
        Acme.tapMenu(R.string.save_to_contacts);

        ViewFinder.await(() -> ContactsApi.of(server).contactsOf(Acme.ALICE.uid).contains(Acme.CAROL.uid));
        ListView list = contacts.findViewById(R.id.contacts_listView);
        ViewFinder.await(() -> Acme.rows(list).toString().contains("Carol"));
    }

    @Test
    public void aContactsRemarkShowsOnTheirCardAndInTheListAndAfterANewLogin() {
        openCard("Carol");
        ViewFinder.await(() -> "Designer".equals(text(R.id.job_title)));
        ViewFinder.tap(card, R.id.operation);
        Acme.tapMenu(R.string.save_to_contacts);
        ListView list = contacts.findViewById(R.id.contacts_listView);
        ViewFinder.await(() -> Acme.rows(list).toString().contains("Carol"));

        // her card, now a contact's
        Activity contact = cardFromTree("Carol");
        assertTrue(contact instanceof ContactInfoActivity);
        ViewFinder.tap(contact, R.id.operation);
        Acme.tapMenu(R.string.modify_remarks);
        Activity remark = SignIn.next(contact);
        ((android.widget.EditText) remark.findViewById(R.id.editName)).setText("Carol of Web");
        ViewFinder.tap(remark, R.id.saveName);
        ViewFinder.await(remark::isFinishing);
        shadowOf(contact).receiveResult(shadowOf(contact).getNextStartedActivityForResult().intent,
                shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
        assertEquals("Carol of Web", ((TextView) contact.findViewById(R.id.beizhuname)).getText().toString());
        ViewFinder.await(() -> Acme.rows(list).toString().contains("Carol of Web"));
        assertEquals("Carol of Web", ContactsApi.of(server).remarkOf(Acme.ALICE.uid, Acme.CAROL.uid));

        // a new login takes the contacts from the server, once its data sync has ended
        Activity again = SignIn.tab(SignIn.company(Acme.ALICE), HomeTabView.TAB_CONTACT_LIST);
        ViewFinder.await("the login's data sync", () -> !com.mivaro.snmessenger.sync.LoginUtils.isSyncThreadRunning());
        ListView relisted = again.findViewById(R.id.contacts_listView);
        ViewFinder.await(() -> Acme.rows(relisted).toString().contains("Carol of Web"));
    }

    /** The attention mark of a person's row in the contacts tab's list. */
    private int attentionMark(ListView list, String name) {
        return list.getAdapter().getView(Acme.indexOf(list, name), null, list).findViewById(R.id.attention).getVisibility();
    }

    @Test
    public void specialAttentionIsAddedListedAndRemoved() {
        openCard("Carol");
        ViewFinder.await(() -> "Designer".equals(text(R.id.job_title)));
        ViewFinder.tap(card, R.id.operation);
        Acme.tapMenu(R.string.save_to_contacts);
        ListView list = contacts.findViewById(R.id.contacts_listView);
        ViewFinder.await(() -> Acme.rows(list).toString().contains("Carol"));

        // the login's sync of the attention list has answered (its answer replaces the list the app holds)
        ViewFinder.await(() -> VersionProvider.getInstance().getVersion("version_provider_query_attention_people") != -1);
        ViewFinder.tap(card, R.id.operation);
        Acme.tapMenu(R.string.add_Special_attention);
        ViewFinder.await(() -> ContactsApi.of(server).attentionOf(Acme.ALICE.uid).contains(Acme.CAROL.uid));
        ViewFinder.await(() -> attentionMark(list, "Carol") == View.VISIBLE);

        // the card's menu now offers to take her off
        ViewFinder.tap(card, R.id.operation);
        Acme.tapMenu(R.string.unfollow_attention);
        ViewFinder.await(() -> ContactsApi.of(server).attentionOf(Acme.ALICE.uid).isEmpty());
        ViewFinder.await(() -> attentionMark(list, "Carol") == View.GONE);
    }

    @Test
    public void aBlacklistedColleagueIsListedInPrivacyAndRemovedThere() throws Exception {
        openCard("Dave");
        ViewFinder.await(() -> "Tester".equals(text(R.id.job_title)));
        ViewFinder.tap(card, R.id.operation);
        Acme.tapMenu(R.string.add_to_blacklist);
        Acme.tapMenu(R.string.ok);
        ViewFinder.await(() -> ContactsApi.of(server).blacklistOf(Acme.ALICE.uid).contains(Acme.DAVE.uid));
        // the card marks him once the app stored him too: the blacklist screen shows its stored list first
        ViewFinder.await(() -> card.findViewById(R.id.in_black_list_layout).getVisibility() == View.VISIBLE);

        String session = Acme.ALICE.uid + "_" + Acme.DAVE.uid;
        try (ChatPeer dave = new ChatPeer(server, Acme.DAVE.uid); ChatPeer alice = new ChatPeer(server, Acme.ALICE.uid)) {
            dave.say(session, MessageResolver.getMessageSubType(0), "not for you");

            SettingActivity settings = Screens.openFromTab(home, HomeTabView.TAB_MINE, R.id.setting_item, SettingActivity.class);
            ListView rows = settings.findViewById(R.id.list_view);
            rows.performItemClick(null, 3, 3);
            PrivacyActivity privacy = Screens.next(settings, PrivacyActivity.class);
            privacy.findViewById(R.id.black_list_layout).performClick();
            BlackListActivity blacklist = Screens.next(privacy, BlackListActivity.class);
            ListView list = blacklist.findViewById(R.id.black_list_view);
            ViewFinder.await(() -> Acme.rows(list).toString().contains("Dave"));
            // the stored list and the server's are both in before the removal, so that neither comes in after it
            ViewFinder.await("the blacklist's loads", SignIn::businessTasksRun);

            list.getOnItemLongClickListener().onItemLongClick(list, ViewFinder.shown(Acme.row(list, "Dave")), 0, 0);
            Screens.tapMenu(blacklist.getString(R.string.remove_black_list));
            ViewFinder.await(() -> list.getAdapter().getCount() == 0);
            assertTrue(ContactsApi.of(server).blacklistOf(Acme.ALICE.uid).isEmpty());

            // what he sent while on the blacklist never reached her; what he sends now does
            dave.say(session, MessageResolver.getMessageSubType(0), "hello again");
            assertEquals("hello again", PacketProtos.Ptf_ChatMessage.parseFrom(alice.await(ImServer.TYPE_CHAT_MESSAGE))
                    .getChatMsgHeader().getBody());
        }
    }

    @Test
    public void aBlacklistSearchTypedWithinTheSearchDelayFindsFromTheWholeList() throws Exception {
        String alice = ImServer.SESSION_COOKIE + "=" + server.issueSession(Acme.ALICE.uid);
        ChatJobTest.post("/center/pullblack/addSessionBlackList.do", "userId=" + Acme.CAROL.uid, alice);
        ChatJobTest.post("/center/pullblack/addSessionBlackList.do", "userId=" + Acme.DAVE.uid, alice);
        SettingActivity settings = Screens.openFromTab(home, HomeTabView.TAB_MINE, R.id.setting_item, SettingActivity.class);
        ListView rows = settings.findViewById(R.id.list_view);
        rows.performItemClick(null, 3, 3);
        PrivacyActivity privacy = Screens.next(settings, PrivacyActivity.class);
        privacy.findViewById(R.id.black_list_layout).performClick();
        BlackListActivity blacklist = Screens.next(privacy, BlackListActivity.class);
        ListView list = blacklist.findViewById(R.id.black_list_view);
        ViewFinder.await(() -> list.getAdapter().getCount() == 2);
        ViewFinder.await("the blacklist's loads", SignIn::businessTasksRun);

        // "Da" typed before the search for "D" ran
        ViewFinder.tap(blacklist, R.id.operation);
        TextView search = blacklist.findViewById(R.id.title_text);
        search.setText("D");
        search.setText("Da");
        ViewFinder.await("the search", () -> list.getAdapter().getCount() != 2);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(Acme.rows(list).get(0).contains("Dave"));
    }
}

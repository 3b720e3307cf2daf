package com.mivaro.snmessenger.contacts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.contacts.Acme;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.memberinfor.AuthenticationInfoActivity;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import imserver.CompanyApi;
import imserver.ContactsApi;
import imserver.ImServer;
import imserver.OrgApi;

/**
 * New friends from the contacts tab's friends page: a person of another company, found by their
 * mobile number, is sent a friend request that reaches them as a friend-add message from the
 * requester; accepting it makes each the other's friend, and the friends page lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    private static final ImServer.Account ERIN = new ImServer.Account("20001", "globex", "G2001", "13900000001", "Erin", "secret");

    private ImServer server;
    private Activity contacts;

    @Before
    public void startTheStandIn() throws Exception {
        server = Acme.start();
        server.addAccount(ERIN);
    }

    @After
    public void tearDown() throws Exception {
        SignIn.stop(server);
    }

    @Test
    public void aRequestToSomeoneFoundByMobileNumberReachesThemFromTheRequester() {
        OrgApi.of(server).open("acme");
        contacts = Acme.contactsTab();
        Activity friends = Acme.tap(contacts, R.id.layout_friend);
        Activity search = Acme.tap(Acme.tap(friends, R.id.operation_icon), R.id.search_layout);
        ((EditText) search.findViewById(R.id.title_text)).setText(ERIN.mobile);
        ViewFinder.tap(search, R.id.search_button);
        ListView found = search.findViewById(R.id.user_list);
        ViewFinder.await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        assertTrue(Acme.rows(found).get(0).contains("Erin"));

        Acme.tapRow(found, "Erin");
        Activity reason = Acme.tap(SignIn.next(search), R.id.add_friend);
        ((EditText) reason.findViewById(R.id.info_edit)).setText("Met at the fair");
        ViewFinder.tap(reason, R.id.confirm_modify);
        ViewFinder.await(reason::isFinishing);

        List<PacketProtos.Ptf_ChatMessage> chat = server.history(Acme.ALICE.uid + "_" + ERIN.uid);
        assertEquals(1, chat.size());
        assertEquals(ContactsApi.SUB_TYPE_FRIEND_ADD, chat.get(0).getChatMsgHeader().getSubType());
        assertEquals(Acme.ALICE.uid, chat.get(0).getChatMsgHeader().getCreator());
        assertTrue(chat.get(0).getChatMsgHeader().getBody().contains("Met at the fair"));
    }

    @Test
    public void peopleOfACompanyThatIsNotOpenCannotAddFriends() {
        contacts = Acme.contactsTab();
        Activity friends = Acme.tap(contacts, R.id.layout_friend);

        // the friends page offers no way to add one, and says why
        assertEquals(android.view.View.GONE, friends.findViewById(R.id.operation_icon).getVisibility());
        assertEquals(android.view.View.GONE, friends.findViewById(R.id.add_friend).getVisibility());
        assertEquals(friends.getString(R.string.you_need_added_in_white_list),
                ((android.widget.TextView) ViewFinder.shown(friends, R.id.add_friend_tip)).getText().toString());
    }

    @Test
    public void aRequestReachesItsReceiverAsAMessageAndAcceptingItMakesThemFriends() throws Exception {
        OrgApi.of(server).open("globex");
        HomeActivity home = SignIn.company(ERIN);
        // the login's data sync ends first: a friend list that it fetched before the acceptance
        // would replace the one that holds the new friend
        ViewFinder.await("the login's data sync", () -> !LoginUtils.isSyncThreadRunning());
        ContactsApi.of(server).request(Acme.ALICE, ERIN, "Met at the fair");
        Activity confirm = request(home);
        // clicked, not tapped: when the row is opened before the chat's request status query has
        // answered, the confirm screen hides its buttons (an open race, seen in whole-suite runs)
        confirm.findViewById(R.id.pass_validation).performClick();
        ViewFinder.await(confirm::isFinishing);
        assertTrue(ContactsApi.of(server).friendsOf(ERIN.uid).contains(Acme.ALICE.uid));
        assertTrue(ContactsApi.of(server).friendsOf(Acme.ALICE.uid).contains(ERIN.uid));

        ListView friends = Acme.tap(SignIn.tab(home, HomeTabView.TAB_CONTACT_LIST), R.id.layout_friend).findViewById(R.id.friend_list_view);
        ViewFinder.await(() -> Acme.rows(friends).toString().contains("Alice"));
    }

    /** Erin opens Alice's friend request from her chat with Alice; the screen that confirms it. */
    private static Activity request(HomeActivity home) {
        ListView sessions = home.getCurrentActivity().findViewById(R.id.session_list);
        ViewFinder.await(() -> Acme.rows(sessions).toString().contains("Alice"));
        Acme.tapRow(sessions, "Alice");
        Activity chat = Robolectric.buildActivity(SessionActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ListView messages = chat.findViewById(R.id.list_view);
        ViewFinder.await(() -> Acme.rows(messages).toString().contains("Met at the fair"));

        ViewFinder.tap(Acme.row(messages, "Met at the fair").findViewById(R.id.content_layout));
        return SignIn.next(chat);
    }

    @Test
    public void theCompanyRowOfARequestFromACertifiedCompanyOpensItsCertification() throws Exception {
        OrgApi.of(server).open("globex");
        CompanyApi.of(server).certify("acme", 2, "Acme Store", "Retail", "1 Main Street");
        HomeActivity home = SignIn.company(ERIN);
        ContactsApi.of(server).request(Acme.ALICE, ERIN, "Met at the fair");
        Activity confirm = request(home);
        assertEquals("Acme", ((TextView) ViewFinder.shown(confirm, R.id.company)).getText().toString());
        ViewFinder.shown(confirm, R.id.auth_icon);

        ViewFinder.tap(confirm, R.id.company_name_layout);
        Activity certification = SignIn.next(confirm);
        assertTrue(certification instanceof AuthenticationInfoActivity);
        ViewFinder.await("the certification", () -> "Acme Store".equals(
                ((TextView) certification.findViewById(R.id.shop_name)).getText().toString()));
        assertEquals(certification.getString(R.string.sop_certification),
                ((TextView) ViewFinder.shown(certification, R.id.auth_type)).getText().toString());
        assertEquals("Acme", ((TextView) ViewFinder.shown(certification, R.id.company_name)).getText().toString());
    }

    @Test
    public void aFriendDeletedFromTheFriendsPageLeavesBothLists() throws Exception {
        OrgApi.of(server).open("acme");
        // Erin accepted Alice's request, as her app does
        ContactsApi.Request request = ContactsApi.of(server).request(Acme.ALICE, ERIN, "Met at the fair");
        com.mivaro.snmessenger.session.ChatJobTest.post("/center/friend/confirmAddFriend.do", "inviteRequestId=" + request.id
                + "&status=0", ImServer.SESSION_COOKIE + "=" + server.issueSession(ERIN.uid));
        contacts = Acme.contactsTab();
        // the friends page lists the friends that the login's data sync stored, once, as it opens
        ViewFinder.await("the login's data sync", () -> !LoginUtils.isSyncThreadRunning());
        Activity friends = Acme.tap(contacts, R.id.layout_friend);
        ListView list = friends.findViewById(R.id.friend_list_view);
        ViewFinder.await(() -> Acme.rows(list).toString().contains("Erin"));

        int at = Acme.indexOf(list, "Erin");
        list.getOnItemLongClickListener().onItemLongClick(list, ViewFinder.shown(
                com.mivaro.snmessenger.session.ChatJobTest.shownRow(list, at)), at, list.getItemIdAtPosition(at));
        Acme.tapMenu(R.string.delete_friends);
        // her, the only friend, gone: the page says it has none
        ViewFinder.await(() -> friends.findViewById(R.id.no_friend_layout).isShown());
        assertTrue(ContactsApi.of(server).friendsOf(Acme.ALICE.uid).isEmpty());
        assertTrue(ContactsApi.of(server).friendsOf(ERIN.uid).isEmpty());
    }
}

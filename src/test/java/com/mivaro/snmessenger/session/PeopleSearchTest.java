package com.mivaro.snmessenger.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.contacts.Acme;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import imserver.ImServer;

/**
 * The global search of the contacts tab finds colleagues on the server by name and by work
 * number, and a found person opens their chat.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleSearchTest {

    private ImServer server;
    private Activity contacts;
    private GlobalSearchActivity search;

    @Before
    public void openTheSearch() throws Exception {
        server = Acme.start();
        contacts = Acme.contactsTab();
        search = (GlobalSearchActivity) Acme.tap(contacts, R.id.search_icon);
    }

    @After
    public void tearDown() throws Exception {
        SignIn.stop(server);
    }

    /** Types the text and waits for the person of that name to be found first. */
    private View firstFound(String text, String name) {
        ((EditText) search.findViewById(R.id.title_text)).setText(text);
        return firstFound(search, name);
    }

    /** Waits for what a search page finds first to show the name. */
    private static View firstFound(GlobalSearchActivity search, String name) {
        ExpandableListView list = search.findViewById(R.id.session_search_expandiblelistview);
        ViewFinder.await(() -> {
            ExpandableListAdapter found = list.getExpandableListAdapter();
            return found != null && found.getGroupCount() > 0 && found.getChildrenCount(0) > 0
                    && Acme.texts(found.getChildView(0, 0, false, null, list)).contains(name);
        });
        return list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
    }

    @Test
    public void findsColleaguesByNameAndWorkNumberAndOpensTheirChat() {
        assertTrue(Acme.texts(firstFound("Bob", "Bob")).contains("Manager"));

        firstFound(Acme.CAROL.username, "Carol");
        ExpandableListView list = search.findViewById(R.id.session_search_expandiblelistview);
        ViewFinder.tap(ChatJobTest.shownRow(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0))));
        Activity chat = SignIn.next(search);
        assertEquals(Acme.CAROL.uid, chat.getIntent().getStringExtra(EventUtils.EXTRA_JID));
        assertEquals("Carol", ((TextView) chat.findViewById(R.id.session_name)).getText().toString());
    }

    /** Bob lets his room be found by its number, as its manage screen does; the user finds it by the number and taps it. */
    private GlobalSearchActivity tapFound(ChatPeer bob, String room) throws Exception {
        bob.send(11059, PacketProtos.Ptf_RoomNumberEnableSearchReq.newBuilder().setHeader(bob.header()).setRoomId(room)
                .setEnable(true).build());
        bob.await(1816);
        ((EditText) search.findViewById(R.id.title_text)).setText(imserver.RoomApi.of(server).room(room).number);
        ViewFinder.tap(search, R.id.search_more);
        GlobalSearchActivity more = (GlobalSearchActivity) SignIn.next(search);
        firstFound(more, "Hiking");
        ExpandableListView found = more.findViewById(R.id.session_search_expandiblelistview);
        ViewFinder.tap(ChatJobTest.shownRow(found, found.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0))));
        return more;
    }

    @Test
    public void aGroupFoundByItsNumberIsJoinedAndItsMembersAreTold() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, Acme.BOB.uid)) {
            String room = bob.createRoom("Hiking", Acme.CAROL.uid);
            Activity chat = SignIn.next(tapFound(bob, room));
            assertEquals("Hiking", ((TextView) chat.findViewById(R.id.session_name)).getText().toString());
            assertEquals(Acme.ALICE.uid, PacketProtos.Ptf_RoomJoinByRoomNumberMessage.parseFrom(bob.await(1817)).getVcard().getUserId());
            assertTrue(imserver.RoomApi.of(server).members(room).contains(Acme.ALICE.uid));
        }
    }

    @Test
    public void aGroupWhoseOwnerApprovesJoinersIsAppliedForAndJoinedOnceHeAgrees() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, Acme.BOB.uid)) {
            String room = bob.createRoom("Hiking", Acme.CAROL.uid);
            imserver.RoomApi.of(server).room(room).validate = true;
            tapFound(bob, room);
            ViewFinder.await("the application's box", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
            View apply = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ((EditText) apply.findViewById(R.id.input)).setText("I hike too");
            ViewFinder.tap(apply.findViewById(R.id.confirm_menu));
            // Bob's device gets the application in his chat with Alice and agrees, as its agree button does
            PacketProtos.Ptf_ChatMessageHeader got = PacketProtos.Ptf_ChatMessage.parseFrom(bob.await(ImServer.TYPE_CHAT_MESSAGE)).getChatMsgHeader();
            org.json.JSONObject application = new org.json.JSONObject(got.getBody());
            assertEquals("I hike too", application.getString("info"));
            bob.send(11044, PacketProtos.Ptf_RoomInviteConfirmReq.newBuilder().setHeader(bob.header()).setSessionId(got.getSessionId())
                    .setRoomId(room).setSeq(got.getSeqId()).addUserId(Acme.ALICE.uid).setSource(application.getInt("sc"))
                    .setRequestId(application.getString("reqid")).build());
            bob.await(11045);
            assertTrue(imserver.RoomApi.of(server).members(room).contains(Acme.ALICE.uid));
            // her chat of the group tells her joining as Bob's addition of her
            ListView sessions = SignIn.tab((HomeActivity) contacts.getParent(), HomeTabView.TAB_CHAT_SESSION).findViewById(R.id.session_list);
            ViewFinder.await("the group's row", () -> ChatJobTest.row(sessions, "Hiking") != null);
            ListView messages = ChatJobTest.open(sessions, "Hiking").findViewById(R.id.list_view);
            ViewFinder.await("Bob's addition", () -> messages.getAdapter().getCount() > 0);
            assertTrue(Acme.texts(ChatJobTest.shownRow(messages, 0)).contains(contacts.getString(
                    R.string.who_invite_who_and_care_privacy, "Bob", contacts.getString(R.string.you))));
        }
    }

    @Test
    public void aColleagueFoundIsSavedToTheContactsWithTheCardThatTheServerHolds() {
        firstFound(Acme.DAVE.username, "Dave");
        ExpandableListView list = search.findViewById(R.id.session_search_expandiblelistview);
        ViewFinder.tap(ChatJobTest.shownRow(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)))
                .findViewById(R.id.add_friend));
        // his full card (the app asks it of the server it is set to) is stored with him
        ListView saved = contacts.findViewById(R.id.contacts_listView);
        ViewFinder.await(() -> Acme.rows(saved).toString().contains("Dave"));
        ViewFinder.await("the saved toast", () -> search.getString(R.string.add_contact_success)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(imserver.ContactsApi.of(server).contactsOf(Acme.ALICE.uid).contains(Acme.DAVE.uid));
        // his picture in the list opens his card
        ViewFinder.tap(ChatJobTest.shownRow(saved, Acme.indexOf(saved, "Dave")).findViewById(R.id.user_header));
        Activity card = SignIn.next(contacts);
        assertEquals("Tester", ((TextView) card.findViewById(R.id.job_title)).getText().toString());
        assertEquals("Web", ((TextView) card.findViewById(R.id.department)).getText().toString());
    }
}

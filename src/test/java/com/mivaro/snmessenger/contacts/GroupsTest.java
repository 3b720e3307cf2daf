package com.mivaro.snmessenger.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.SessionCache;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.meetingInfo.LargeRoomMemberListActivity;
import com.mivaro.snmessenger.meetingInfo.RoomInfoActivity;
import com.mivaro.snmessenger.meetingInfo.RoomMemberListActivity;
import com.mivaro.snmessenger.memberselect.MemberSelectActivity;
import com.mivaro.snmessenger.session.ChatPeer;
import com.mivaro.snmessenger.session.SessionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import imserver.ImServer;
import imserver.RoomApi;

/**
 * Groups from the contacts tab: one is created from the members chosen in the picker, shows in
 * the group list, and its info screen lists, removes and adds members, renames it and leaves it;
 * its members are the IM stand-in's room members; a group made large lists and searches its members
 * on the large-group pages.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    private ImServer server;
    private Activity contacts;

    @Before
    public void signIn() throws Exception {
        server = Acme.start();
        contacts = Acme.contactsTab();
    }

    @After
    public void tearDown() throws Exception {
        SignIn.stop(server);
    }

    /** Alice creates "Project X" with Bob and Carol, saved in her group list; the group's chat opens. */
    private SessionActivity createGroup() {
        Activity rooms = Acme.tap(contacts, R.id.discussion_group);
        ViewFinder.tap(rooms, R.id.operation_icon1);
        Acme.tapMenu(R.string.initiate_chat);
        Activity picker = SignIn.next(rooms);
        ListView list = Acme.organisation(picker);
        Acme.pick(list, "Bob");
        Acme.open(list, "Web");
        Acme.pick(list, "Carol");
        Acme.confirm(picker);
        Activity create = SignIn.next(rooms);
        ((EditText) create.findViewById(R.id.group_name)).setText("Project X");
        ViewFinder.tap(create, R.id.save_group_button);
        return (SessionActivity) Acme.tap(create, R.id.create);
    }

    /** The group that Alice created. */
    private RoomApi.Room room() {
        return RoomApi.of(server).rooms().isEmpty() ? null : RoomApi.of(server).rooms().get(0);
    }

    private java.util.List<String> members() {
        return RoomApi.of(server).members(room().id);
    }

    @Test
    public void aGroupMadeOfChosenMembersIsTheStandInsRoomAndShowsInTheGroupList() {
        SessionActivity chat = createGroup();

        assertEquals("Project X", ((TextView) chat.findViewById(R.id.session_name)).getText().toString());
        assertEquals("Project X", room().subject);
        assertEquals(Arrays.asList(Acme.ALICE.uid, Acme.BOB.uid, Acme.CAROL.uid),
                members().stream().sorted().toList());

        Activity rooms = Acme.tap(contacts, R.id.discussion_group);
        ListView list = rooms.findViewById(R.id.group_list);
        ViewFinder.await(() -> Acme.rows(list).toString().contains("Project X"));
    }

    @Test
    public void theGroupsInfoListsRemovesAndAddsMembersRenamesAndLeaves() {
        SessionActivity chat = createGroup();
        RoomInfoActivity info = (RoomInfoActivity) Acme.tap(chat, R.id.right_icon);

        RoomMemberListActivity members = (RoomMemberListActivity) Acme.tap(info, R.id.meeting_group_membernumber);
        ListView list = members.findViewById(R.id.group_member_listview);
        ViewFinder.await(() -> list.getAdapter().getCount() == 3);
        // the member list's own title bar is another part's screen (its icons have no room yet)
        members.findViewById(R.id.operation_icon2).performClick();
        Acme.tapMenu(R.string.delete_group_members);
        members.findViewById(R.id.operation_icon2).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.selected_members_is_zero),
                ShadowToast.getTextOfLatestToast());
        Acme.tapRow(list, "Carol");
        members.findViewById(R.id.operation_icon2).performClick();
        ViewFinder.await(() -> !members().contains(Acme.CAROL.uid));
        members.finish();

        Activity picker = Acme.tap(info, R.id.group_invite_member);
        ListView org = Acme.organisation(picker);
        Acme.open(org, "Web");
        Acme.pick(org, "Dave");
        Acme.confirm(picker);
        SessionActivity back = (SessionActivity) SignIn.next(info);
        assertTrue(members().contains(Acme.DAVE.uid));

        info = (RoomInfoActivity) Acme.tap(back, R.id.right_icon);
        Activity rename = Acme.tap(info, R.id.meeting_group_name);
        ((EditText) rename.findViewById(R.id.change_name)).setText("Project Y");
        ViewFinder.tap(rename, R.id.title_operate_text);
        ViewFinder.await(() -> "Project Y".equals(room().subject));

        // the screen hides Leave from the group's admin (Alice made it), so this is no tap a user can make
        info.findViewById(R.id.leave_room).performClick();
        Acme.tapMenu(R.string.ok);
        RoomInfoActivity left = info;
        ViewFinder.await(left::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(left).getNextStartedActivity().getComponent().getClassName());
        assertFalse(members().contains(Acme.ALICE.uid));
    }

    @Test
    public void theGroupsMemberSearchFindsNoSavedContactOfAnotherCompany() {
        // Alice saves Dave and Erin, of another company, to her contacts
        server.addAccount(new ImServer.Account("20001", "globex", "E1009", "13900000001", "Erin", "secret"));
        android.os.Handler answers = new android.os.Handler(android.os.Looper.getMainLooper());
        for (String uid : new String[] {Acme.DAVE.uid, "20001"}) {
            com.mivaro.logic.threadpool.ThreadPoolManager.execute(
                    new com.mivaro.snmessenger.businessunit.AddContactRunnable(answers, uid, null));
        }
        ViewFinder.await("the contacts saved", SignIn::businessTasksRun);

        RoomInfoActivity info = (RoomInfoActivity) Acme.tap(createGroup(), R.id.right_icon);
        MemberSelectActivity picker = (MemberSelectActivity) Acme.tap(info, R.id.group_invite_member);
        ViewFinder.tap(picker, R.id.operation);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.View search = null;
        for (androidx.fragment.app.Fragment shown : picker.getSupportFragmentManager().getFragments()) {
            if (shown instanceof com.mivaro.snmessenger.memberselect.SearchMemberFragment) {
                search = shown.getView();
            }
        }
        // both work numbers start so
        ((EditText) search.findViewById(R.id.title_text)).setText("E100");

        String found = Acme.rows(search.findViewById(R.id.list)).toString();
        assertTrue(found, found.contains("Dave"));
        assertFalse(found, found.contains("Erin"));
    }

    @Test
    public void aMemberRemovedFromTheMemberListLeavesItAndItsRowsOpenChatsAgain() {
        RoomInfoActivity info = (RoomInfoActivity) Acme.tap(createGroup(), R.id.right_icon);
        RoomMemberListActivity members = (RoomMemberListActivity) Acme.tap(info, R.id.meeting_group_membernumber);
        ListView list = members.findViewById(R.id.group_member_listview);
        ViewFinder.await(() -> list.getAdapter().getCount() == 3);
        members.findViewById(R.id.operation_icon2).performClick();
        Acme.tapMenu(R.string.delete_group_members);
        Acme.tapRow(list, "Carol");
        members.findViewById(R.id.operation_icon2).performClick();
        ViewFinder.await(() -> !members().contains(Acme.CAROL.uid));

        ViewFinder.await("Carol gone from the list", () -> !Acme.rows(list).toString().contains("Carol"));
        Acme.tapRow(list, "Bob");
        Intent chat = shadowOf(members).getNextStartedActivity();
        assertTrue("Bob's row opens no chat", chat != null);
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(Acme.BOB.uid, chat.getStringExtra(EventUtils.EXTRA_JID));
    }

    @Test
    public void myNicknameSavedInTheGroupShowsOnItsInfo() {
        RoomInfoActivity info = (RoomInfoActivity) Acme.tap(createGroup(), R.id.right_icon);
        Activity nickname = Acme.tap(info, R.id.room_nickname);
        EditText field = nickname.findViewById(R.id.change_name);
        field.setText("Al");
        ViewFinder.tap(nickname, R.id.delete);
        assertEquals("", field.getText().toString());
        field.setText("Ally");
        ViewFinder.tap(nickname, R.id.title_operate_text);
        ViewFinder.await(nickname::isFinishing);
        assertEquals("Ally", room().nicknames.get(Acme.ALICE.uid));
        ViewFinder.await(() -> "Ally".contentEquals(((TextView) ViewFinder.shown(info, R.id.my_nickname)).getText()));
    }

    @Test
    public void aMembersNicknameInTheGroupShowsWithThemInItsMemberList() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, Acme.CAROL.uid)) {
            RoomInfoActivity info = (RoomInfoActivity) Acme.tap(createGroup(), R.id.right_icon);
            // the screen's read of the group is saved before the toggle (a copy read before it would turn the cards off again)
            ViewFinder.await("the group's info", SignIn::businessTasksRun);
            ViewFinder.tap(info, R.id.room_nickname_toggle);
            ViewFinder.await(() -> room().groupCard);
            carol.setNickname(room().id, "Caz");
            // the member list reads the stored members once, as it opens: after the notice is stored
            ViewFinder.await(() -> {
                com.mivaro.imengine.model.ext.RoomMemberBx stored = com.mivaro.logic.db.manager.storage.RoomStorage
                        .getRoomMember(room().id, Acme.CAROL.uid);
                return stored != null && stored.getMember() != null && "Caz".equals(stored.getMember().getNick());
            });

            RoomMemberListActivity members = (RoomMemberListActivity) Acme.tap(info, R.id.meeting_group_membernumber);
            ListView list = members.findViewById(R.id.group_member_listview);
            ViewFinder.await(() -> Acme.rows(list).toString().contains("Caz"));
        }
    }

    /** Alice's group made large by the company (its members are told), its info screen showing so. */
    private RoomInfoActivity largeGroupInfo() {
        RoomInfoActivity info = (RoomInfoActivity) Acme.tap(createGroup(), R.id.right_icon);
        RoomApi.of(server).setLevel(room().id, 1);
        TextView level = info.findViewById(R.id.room_attribute);
        ViewFinder.await("the group shown large", () -> info.getString(R.string.large_room).contentEquals(level.getText()));
        ViewFinder.shown(level);
        return info;
    }

    @Test
    public void aGroupMadeLargeListsItsMembersOnTheLargeGroupPageAndFindsOneBySearch() {
        RoomInfoActivity info = largeGroupInfo();
        LargeRoomMemberListActivity members = (LargeRoomMemberListActivity) Acme.tap(info, R.id.meeting_group_membernumber);
        ListView list = members.findViewById(R.id.group_member_listview);
        ViewFinder.await("the members", () -> Arrays.asList("Alice", "Bob", "Carol").stream()
                .allMatch(Acme.rows(list).toString()::contains));
        assertEquals(android.view.View.GONE, members.findViewById(R.id.search_bar).getVisibility());
        Activity search = Acme.tap(members, R.id.operation_icon1);
        EditText text = search.findViewById(R.id.search_text);
        text.setText("Car");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.group_member_list_view);
        ViewFinder.await("Carol found", () -> Acme.rows(found).toString().contains("Carol"));
        assertEquals(1, found.getAdapter().getCount());
        ViewFinder.shown(Acme.row(found, "Carol"));

        // a search that no member matches says so
        text.setText("Zed");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView none = search.findViewById(R.id.empty_view);
        ViewFinder.await("no member found", () -> none.getVisibility() == android.view.View.VISIBLE);
        assertEquals(search.getString(R.string.no_search_result), ((TextView) ViewFinder.shown(none)).getText().toString());
    }

    @Test
    public void aMemberMadeAnAdministratorOfTheLargeGroupIsListedThoughTheirCardWasNotHeld() {
        Activity manager = Acme.tap(largeGroupInfo(), R.id.manage_group);
        Activity admins = Acme.tap(manager, R.id.room_admin_setting_layout);
        Activity picker = Acme.tap(admins, R.id.add_admin);
        // Bob has not spoken in the group: the app holds no card of his for it
        ListView members = picker.findViewById(R.id.group_member_list_view);
        ViewFinder.await("the members", () -> Acme.rows(members).toString().contains("Bob"));
        Acme.tapRow(members, "Bob");
        ViewFinder.tap(picker, R.id.confirm);
        shadowOf(admins).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ViewFinder.await("Bob made an administrator", () -> room().subOwners.contains(Acme.BOB.uid));
        ListView list = admins.findViewById(R.id.room_admin_list_view);
        ViewFinder.await("Bob listed", () -> Acme.rows(list).toString().contains("Bob"));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aRecentChatPartnerIsPickedFromThePickersOwnList() throws Exception {
        String withBob = Acme.ALICE.uid + "_" + Acme.BOB.uid;
        try (ChatPeer bob = new ChatPeer(server, Acme.BOB.uid)) {
            bob.say(withBob, MessageResolver.getMessageSubType(0), "hello");
        }
        ViewFinder.await("Bob's chat in the session list",
                () -> SessionCache.getSessionList() != null && SessionCache.getSessionList().containsKey(withBob));

        Activity rooms = Acme.tap(contacts, R.id.discussion_group);
        ViewFinder.tap(rooms, R.id.operation_icon1);
        Acme.tapMenu(R.string.initiate_chat);
        Activity picker = SignIn.next(rooms);
        Acme.tapRow(picker.findViewById(R.id.recent_contacts_list), "Bob");
        Acme.confirm(picker);

        // one person picked: their chat opens
        SessionActivity chat = (SessionActivity) SignIn.next(rooms);
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.session_name)).getText().toString());
    }

    @Test
    public void confirmingThePickerWithNoMemberChosenCreatesNoGroup() {
        Activity rooms = Acme.tap(contacts, R.id.discussion_group);
        ViewFinder.tap(rooms, R.id.operation_icon1);
        Acme.tapMenu(R.string.initiate_chat);
        MemberSelectActivity picker = (MemberSelectActivity) SignIn.next(rooms);

        Acme.confirm(picker);

        assertFalse(picker.isFinishing());
        assertEquals(null, room());
    }
}

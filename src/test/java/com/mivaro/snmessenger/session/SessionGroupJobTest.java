package com.mivaro.snmessenger.session;

import static com.mivaro.snmessenger.ViewFinder.await;
import static com.mivaro.snmessenger.session.ChatJobTest.confirm;
import static com.mivaro.snmessenger.session.ChatJobTest.longPressRow;
import static com.mivaro.snmessenger.session.ChatJobTest.row;
import static com.mivaro.snmessenger.session.ChatJobTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.session.group.SessionGroupManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import imserver.ImServer;

/**
 * Session groups: a group made and named in the grouping management of the messages' "+" menu
 * takes the chat that the chat's row moves into it, and the session list shows the group in the
 * chat's place; a group made on another device shows after a new login.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionGroupJobTest {

    /** A new signed-in account for each test: its chats, groups and database start empty. */
    private static int accounts;
    private ImServer.Account alice;
    private String withBob;

    private ImServer server;
    private HomeActivity home;

    @Before
    public void signIn() throws Exception {
        alice = new ImServer.Account("alice-g" + (++accounts), "acme", "300" + accounts, "1370000000" + accounts, "Alice", "pw");
        withBob = alice.uid + "_" + SignIn.BOB.uid;
        server = SignIn.start(alice, SignIn.BOB);
        home = SignIn.company(alice);
    }

    @After
    public void tearDown() throws Exception {
        SignIn.stop(server);
    }

    /** The grouping management, from the "+" menu of the messages tab. */
    private SessionGroupManagerActivity groupingManagement(SessionListActivity sessions) {
        ViewFinder.tap(sessions, R.id.title_add);
        ListView items = ViewFinder.first(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView(), ListView.class);
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItemIdAtPosition(i) == R.string.grouping_management) {
                ChatJobTest.tapRow(items, i);
            }
        }
        return started(SessionGroupManagerActivity.class);
    }

    @Test
    public void aGroupMadeInGroupingManagementTakesAChat() throws Exception {
        SessionListActivity sessions = (SessionListActivity) home.getCurrentActivity();
        ListView list = sessions.findViewById(R.id.session_list);
        try (ChatPeer bob = new ChatPeer(server, SignIn.BOB.uid)) {
            bob.say(withBob, MessageResolver.getMessageSubType(0), "hi alice");
            await("bob's row", () -> row(list, "Bob") != null);

            SessionGroupManagerActivity groups = groupingManagement(sessions);
            ViewFinder.tap(groups, R.id.add_new);
            android.app.DialogFragment dialog = null;
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            for (android.app.Fragment f : groups.getFragmentManager().getFragments()) {
                if (f instanceof android.app.DialogFragment) {
                    dialog = (android.app.DialogFragment) f;
                }
            }
            ViewFinder.first(dialog.getDialog().getWindow().getDecorView(), EditText.class).setText("Work chats");
            confirm(groups, groups.getString(R.string.ok));
            ListView groupList = groups.findViewById(R.id.session_group_list);
            await("the new group", () -> groupList.getAdapter().getCount() == 2);
            groups.finish();

            longPressRow(list, "Bob", sessions.getString(R.string.move_to));
            SessionGroupManagerActivity moveTo = started(SessionGroupManagerActivity.class);
            ListView targets = moveTo.findViewById(R.id.session_group_list);
            assertTrue(ViewFinder.find(targets.getAdapter().getView(1, null, targets), "Work chats") != null);
            ChatJobTest.tapRow(targets, 1);
            confirm(moveTo, moveTo.getString(R.string.ok));
            await("the chat moved", moveTo::isFinishing);

            await("the group's row", () -> row(list, "Work chats") != null);
            assertNull(row(list, "Bob"));
            assertEquals("Bob:hi alice", ChatJobTest.text(row(list, "Work chats"), R.id.ItemText));
        }
    }

    @Test
    public void aGroupMadeOnAnotherDeviceShowsAfterANewLogin() throws Exception {
        ListView list = ((SessionListActivity) home.getCurrentActivity()).findViewById(R.id.session_list);
        try (ChatPeer bob = new ChatPeer(server, SignIn.BOB.uid)) {
            bob.say(withBob, MessageResolver.getMessageSubType(0), "hi alice");
            await("bob's row", () -> row(list, "Bob") != null);
            ChatJobTest.post("/center/sessionGroup/create.do", "groupName=Work+chats&sessionId=" + withBob,
                    ImServer.SESSION_COOKIE + "=" + server.issueSession(alice.uid));

            ListView relisted = ((SessionListActivity) SignIn.company(alice).getCurrentActivity())
                    .findViewById(R.id.session_list);
            await("the group's row", () -> row(relisted, "Work chats") != null);
            assertNull(row(relisted, "Bob"));
        }
    }
}

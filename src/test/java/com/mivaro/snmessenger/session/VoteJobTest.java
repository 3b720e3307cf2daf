package com.mivaro.snmessenger.session;

import static com.mivaro.snmessenger.ViewFinder.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.setting.Screens;
import com.mivaro.snmessenger.voting.MyVoteActivity;
import com.mivaro.snmessenger.voting.VoteDetailActivity;
import com.mivaro.snmessenger.voting.create.CreateVoteActivity;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import imserver.ImServer;
import imserver.WorkbenchApi;

/**
 * A vote made in a group chat (+ > Vote): it goes to the group's members, shows among the votes
 * its maker created (Workbench > My votes), and once voted on, among those the maker joined; its
 * maker deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class VoteJobTest {

    private ImServer server;

    @After
    public void tearDown() throws Exception {
        SignIn.stop(server);
    }

    @Test
    public void aVoteMadeInAGroupIsListedAndVotedOn() throws Exception {
        ImServer.Account alice = new ImServer.Account("alice", "acme", "2001", "13900000001", "Alice", "pw");
        server = SignIn.start(alice, new ImServer.Account("bob", "acme", "1002", "13800000002", "Bob", "pw"));
        server.grant(alice.uid, "IAPP");
        WorkbenchApi.of(server).add(alice.uid, "r1", "Staff", "g1", "Office",
                new WorkbenchApi.App("iapp104", "My votes", WorkbenchApi.APP_TYPE_NATIVE, ""));
        HomeActivity home = Screens.signIn(alice);

        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            String room = bob.createRoom("Team", alice.uid);
            bob.say(room, MessageResolver.getMessageSubType(0), "hi team");
            ListView sessions = SignIn.tab(home, HomeTabView.TAB_CHAT_SESSION).findViewById(R.id.session_list);
            await("the group's row", () -> ChatJobTest.row(sessions, "Team") != null);
            SessionActivity chat = ChatJobTest.open(sessions, "Team");

            ChatJobTest.inputBar(chat, R.string.vote);
            Intent make = shadowOf(chat).getNextStartedActivityForResult().intent;
            CreateVoteActivity create = org.robolectric.Robolectric.buildActivity(CreateVoteActivity.class, make).setup().get();
            ((EditText) create.findViewById(R.id.poll_title)).setText("Lunch");
            LinearLayout options = create.findViewById(R.id.option_listView);
            for (int i = 0; i < options.getChildCount(); i++) {
                ((EditText) options.getChildAt(i).findViewById(R.id.option_title)).setText(i == 0 ? "Noodles" : "Rice " + i);
            }
            ViewFinder.tap(create, R.id.operation);
            await("the made vote", create::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
            shadowOf(chat).receiveResult(make, Activity.RESULT_OK, shadowOf(create).getResultIntent());
            // the group's member gets the vote
            PacketProtos.Ptf_ChatMessageHeader sent = ChatJobTest.next(bob);
            assertTrue(sent.getBody(), sent.getBody().contains("Lunch"));
        }

        SignIn.tab(home, HomeTabView.TAB_WORKBENCH);
        SignIn.tapApp(home, "My votes");
        MyVoteActivity votes = Screens.next(home, MyVoteActivity.class);
        // the screen runs one list request at a time and drops a tab's while the first is out
        await("the joined votes' answer", () -> votes.getFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof com.mivaro.snmessenger.widget.ProgressBarDialogFragment));
        // its request counts as out until its runnable has returned, after the answer, so that is awaited too
        await("the joined votes' request", SignIn::businessTasksRun);
        ViewFinder.tap(votes, R.id.tab_create);
        ListView created = votes.findViewById(R.id.created_list_view);
        await("the created vote", () -> created.getAdapter() != null && created.getAdapter().getCount() > 0
                && com.mivaro.snmessenger.ViewFinder.find(created.getAdapter().getView(0, null, created), "Lunch") != null);

        ChatJobTest.tapRow(created, 0);
        VoteDetailActivity detail = Screens.next(votes, VoteDetailActivity.class);
        await("the vote's options", () -> detail.findViewById(R.id.list_view) != null);
        ListView choices = detail.findViewById(R.id.list_view);
        ChatJobTest.tapRow(choices, 0);
        Button vote = detail.findViewById(R.id.vote);
        ViewFinder.tap(vote);
        await("the ballot", () -> detail.getString(R.string.voted).equals(vote.getText().toString()));
        // the creator sees each option's share: its votes, all votes and the percentage
        await("the option's share", () -> {
            ListView shown = detail.findViewById(R.id.list_view);
            return com.mivaro.snmessenger.ViewFinder.find(shown.getAdapter().getView(0, null, shown), "1/1 votes (100%)") != null;
        });

        ViewFinder.tap(votes, R.id.tab_join);
        ListView joined = votes.findViewById(R.id.joined_list_view);
        await("the joined vote", () -> joined.getAdapter().getCount() > 0
                && com.mivaro.snmessenger.ViewFinder.find(joined.getAdapter().getView(0, null, joined), "Lunch") != null);

        // its maker deletes it
        ViewFinder.tap(detail, R.id.delete_voting);
        com.mivaro.snmessenger.contacts.Acme.tapMenu(R.string.ok);
        await("the vote deleted", detail::isFinishing);
    }
}

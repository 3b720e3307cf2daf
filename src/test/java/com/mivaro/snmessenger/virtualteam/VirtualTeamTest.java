package com.mivaro.snmessenger.virtualteam;

import static com.mivaro.snmessenger.ViewFinder.await;
import static com.mivaro.snmessenger.login.SignIn.ALICE;
import static com.mivaro.snmessenger.login.SignIn.BOB;

import android.widget.ListView;

import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.contacts.Acme;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.setting.Screens;
import com.mivaro.snmessenger.virtualteam.activity.VirtualTeamActivity;
import com.mivaro.snmessenger.virtualteam.activity.VirtualTeamOrgActivity;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import imserver.ImServer;
import imserver.VirtualTeamApi;

/** Contacts > Virtual team: the teams the user is in, and a team's members. */
@RunWith(RobolectricTestRunner.class)
public class VirtualTeamTest {

    private ImServer server;

    @After
    public void stop() throws Exception {
        SignIn.stop(server);
    }

    /** The position of the row of the list that shows the text, or -1. */
    private static int row(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (ViewFinder.find(list.getAdapter().getView(i, null, list), text) != null) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aVirtualTeamListsItsMembers() throws Exception {
        server = SignIn.start(ALICE, BOB);
        VirtualTeamApi.of(server).addTeam("vt1", "Project X", BOB.uid, ALICE.uid);
        HomeActivity home = Screens.signIn(ALICE);

        ViewFinder.tap(SignIn.tab(home, HomeTabView.TAB_CONTACT_LIST), R.id.virtual_team);
        VirtualTeamActivity teams = Screens.next(home, VirtualTeamActivity.class);
        ListView list = teams.findViewById(R.id.virtual_team_list_view);
        await("the team", () -> row(list, "Project X") >= 0);
        Acme.tapRow(list, "Project X");

        VirtualTeamOrgActivity team = Screens.next(teams, VirtualTeamOrgActivity.class);
        ListView members = team.findViewById(R.id.virtual_team_group_list_view);
        await("the team's members", () -> row(members, ALICE.name) >= 0 && row(members, BOB.name) >= 0);
    }
}

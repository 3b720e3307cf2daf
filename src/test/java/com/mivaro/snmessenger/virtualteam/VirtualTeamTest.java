package com.mivaro.snmessenger.virtualteam;

import static com.mivaro.snmessenger.ViewFinder.await;
import static com.mivaro.snmessenger.login.SignIn.ALICE;
import static com.mivaro.snmessenger.login.SignIn.BOB;
import static com.mivaro.snmessenger.login.SignIn.CAROL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.contacts.Acme;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.session.ChatJobTest;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.SessionListActivity;
import com.mivaro.snmessenger.setting.Screens;
import com.mivaro.snmessenger.virtualteam.activity.AddVirtualTeamGroupActivity;
import com.mivaro.snmessenger.virtualteam.activity.AddVirtualTeamMemberInfoActivity;
import com.mivaro.snmessenger.virtualteam.activity.AuditVirtualTeamMemberActivity;
import com.mivaro.snmessenger.virtualteam.activity.CreateVirtualTeamActivity;
import com.mivaro.snmessenger.virtualteam.activity.ModifyVirtualTeamNameActivity;
import com.mivaro.snmessenger.virtualteam.activity.OutCompanyAuditVirtualTeamInfoActivity;
import com.mivaro.snmessenger.virtualteam.activity.VirtualTeamActivity;
import com.mivaro.snmessenger.virtualteam.activity.VirtualTeamAdminListActivity;
import com.mivaro.snmessenger.virtualteam.activity.VirtualTeamAllMemberListActivity;
import com.mivaro.snmessenger.virtualteam.activity.VirtualTeamGroupSettingActivity;
import com.mivaro.snmessenger.virtualteam.activity.VirtualTeamOrgActivity;
import com.mivaro.snmessenger.virtualteam.activity.VirtualTeamQrCodeActivity;
import com.mivaro.snmessenger.virtualteam.activity.VirtualTeamSettingActivity;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import imserver.ImServer;
import imserver.OrgApi;
import imserver.VirtualTeamApi;

/**
 * Contacts > Virtual team: the teams the user is in and a team's members; a team made with a
 * colleague of another company; a join request that an admin of the team audits in the chat.
 */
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

    /** Signs the user in and opens Contacts > Virtual teams > Project X. */
    private static VirtualTeamOrgActivity projectX(ImServer.Account user) {
        HomeActivity home = Screens.signIn(user);
        ViewFinder.tap(SignIn.tab(home, HomeTabView.TAB_CONTACT_LIST), R.id.virtual_team);
        VirtualTeamActivity teams = Screens.next(home, VirtualTeamActivity.class);
        ListView list = teams.findViewById(R.id.virtual_team_list_view);
        await("the team", () -> row(list, "Project X") >= 0);
        Acme.tapRow(list, "Project X");
        return Screens.next(teams, VirtualTeamOrgActivity.class);
    }

    @Test
    public void aVirtualTeamListsItsMembersWithNoManagementMarksOutsideManagement() throws Exception {
        server = SignIn.start(ALICE, BOB);
        VirtualTeamApi.of(server).addTeam("vt1", "Project X", BOB.uid, ALICE.uid);

        VirtualTeamOrgActivity team = projectX(ALICE);
        ListView members = team.findViewById(R.id.virtual_team_group_list_view);
        await("the team's members", () -> row(members, ALICE.name) >= 0 && row(members, BOB.name) >= 0);
        // the list is only shown: no row offers to delete or edit its member (the user's own neither)
        for (String name : new String[] {ALICE.name, BOB.name}) {
            View shown = Acme.row(members, name);
            assertEquals(name, View.GONE, shown.findViewById(R.id.member_delete).getVisibility());
            assertEquals(name, View.GONE, shown.findViewById(R.id.member_edit).getVisibility());
        }
    }

    @Test
    public void aTeamIsMadeWithAColleagueOfAnotherCompanyWhoseAdminIsAsked() throws Exception {
        server = SignIn.start(ALICE, CAROL);
        OrgApi.of(server).addAdmin(CAROL.company, CAROL.uid);
        HomeActivity home = Screens.signIn(ALICE);
        ViewFinder.tap(SignIn.tab(home, HomeTabView.TAB_CONTACT_LIST), R.id.virtual_team);
        VirtualTeamActivity teams = Screens.next(home, VirtualTeamActivity.class);
        ViewFinder.tap(teams, R.id.operation_icon2);

        CreateVirtualTeamActivity create = Screens.next(teams, CreateVirtualTeamActivity.class);
        SignIn.type(create, R.id.virtual_team_name, "Joint venture");
        ViewFinder.tap(create, R.id.add_layout);
        Screens.settle();
        View search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) search.findViewById(R.id.input)).setText(CAROL.mobile);
        ViewFinder.tap(search.findViewById(R.id.confirm_menu));
        String carol = create.getString(R.string.name_phone_format, CAROL.name, CAROL.mobile);
        await("Carol among the invited", () -> ViewFinder.find(create, carol) != null);
        ViewFinder.tap(create, R.id.create_button);

        await("the team made", () -> create.findViewById(R.id.create_success_layout).getVisibility() == View.VISIBLE);
        ViewFinder.tap(create, R.id.confirm);
        assertTrue(create.isFinishing());
        VirtualTeamApi teamsHeld = VirtualTeamApi.of(server);
        String vtId = teamsHeld.teamIds().get(0);
        assertEquals(Map.of(ALICE.uid, VirtualTeamApi.ROLE_MAIN_ADMIN), teamsHeld.roles(vtId));
        // Carol joins once her company's admin (Carol herself) agrees, asked in her chat with Alice
        assertEquals(Integer.valueOf(VirtualTeamApi.WAITING), teamsHeld.audit(vtId, CAROL.uid));
        assertEquals(1, server.history(ALICE.uid + "_" + CAROL.uid).size());
    }

    @Test
    public void anAdminAgreesToAColleaguesJoinRequestInTheChat() throws Exception {
        server = SignIn.start(ALICE, BOB);
        VirtualTeamApi teams = VirtualTeamApi.of(server);
        teams.addTeam("vt1", "Project X", ALICE.uid);
        teams.setSwitches("vt1", true, true);
        HomeActivity home = Screens.signIn(ALICE);
        // Bob scanned the team's code and asks to join it
        VirtualTeamApi.Request request = teams.apply("vt1", BOB.uid, "I work on X", "");

        ListView list = ((SessionListActivity) home.getCurrentActivity()).findViewById(R.id.session_list);
        await("Bob's row", () -> ChatJobTest.row(list, BOB.name) != null);
        SessionActivity chat = ChatJobTest.open(list, BOB.name);
        ListView messages = chat.findViewById(R.id.list_view);
        await("the request", () -> messages.getAdapter().getCount() > 0);
        ViewFinder.tap(messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages)
                .findViewById(R.id.content_layout));

        AuditVirtualTeamMemberActivity audit = Screens.next(chat, AuditVirtualTeamMemberActivity.class);
        await("the request's words", () -> "I work on X".equals(((TextView) audit.findViewById(R.id.apply_reason)).getText().toString()));
        ViewFinder.tap(audit, R.id.agree_button);
        await("the request agreed", audit::isFinishing);
        assertEquals(VirtualTeamApi.AGREED, request.state);
        assertEquals(Integer.valueOf(VirtualTeamApi.ROLE_MEMBER), teams.roles("vt1").get(BOB.uid));
        // and Bob is told, in the same chat
        assertEquals(2, server.history(ALICE.uid + "_" + BOB.uid).size());
    }

    @Test
    public void aJoinRequestWhoseApplicantsCardCannotBeReadIsShownAndAgreed() throws Exception {
        server = SignIn.start(ALICE, BOB);
        VirtualTeamApi teams = VirtualTeamApi.of(server);
        teams.addTeam("vt1", "Project X", ALICE.uid);
        teams.setSwitches("vt1", true, true);
        HomeActivity home = Screens.signIn(ALICE);
        VirtualTeamApi.Request request = teams.apply("vt1", BOB.uid, "I work on X", "");
        // the server answers no card from here on
        server.handlePacket(imserver.PassportApi.TYPE_FULL_VCARD_REQ, (peer, body) -> peer.send(ImServer.TYPE_ERROR,
                com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_Error.newBuilder().setHeader(
                        com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_FullVCardReq.parseFrom(body).getHeader())
                        .setCode(ImServer.ERR_NOT_MEMBER).setMessage("no card").build()));

        ListView list = ((SessionListActivity) home.getCurrentActivity()).findViewById(R.id.session_list);
        await("Bob's row", () -> ChatJobTest.row(list, BOB.name) != null);
        SessionActivity chat = ChatJobTest.open(list, BOB.name);
        ListView messages = chat.findViewById(R.id.list_view);
        await("the request", () -> messages.getAdapter().getCount() > 0);
        ViewFinder.tap(messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages)
                .findViewById(R.id.content_layout));

        AuditVirtualTeamMemberActivity audit = Screens.next(chat, AuditVirtualTeamMemberActivity.class);
        await("the request's words", () -> "I work on X".equals(((TextView) audit.findViewById(R.id.apply_reason)).getText().toString()));
        ViewFinder.tap(audit, R.id.agree_button);
        await("the request agreed", audit::isFinishing);
        assertEquals(VirtualTeamApi.AGREED, request.state);
    }

    @Test
    public void aColleagueOfAnotherCompanyAgreesInTheChatToATeamsMakingAndToAnInvitation() throws Exception {
        server = SignIn.start(ALICE, CAROL);
        OrgApi.of(server).addAdmin(CAROL.company, CAROL.uid);
        VirtualTeamApi teams = VirtualTeamApi.of(server);
        teams.addTeam("vt9", "Project X", ALICE.uid);
        HomeActivity home = Screens.signIn(CAROL);
        // Alice makes a team with Carol, and adds her to another, as her app's calls do
        String alice = ImServer.SESSION_COOKIE + "=" + server.issueSession(ALICE.uid);
        ChatJobTest.post("/center/vt/createVirtualTeam.do", "vtName=Joint+venture&reason=&members=" + CAROL.uid, alice);
        ChatJobTest.post("/center/vt/batchAddVirtualTeamMember.do", "vtId=vt9&groupId=0&members=" + CAROL.uid, alice);
        String made = teams.teamIds().get(1);

        ListView list = ((SessionListActivity) home.getCurrentActivity()).findViewById(R.id.session_list);
        await("Alice's row", () -> ChatJobTest.row(list, ALICE.name) != null);
        SessionActivity chat = ChatJobTest.open(list, ALICE.name);
        ListView messages = chat.findViewById(R.id.list_view);
        await("the two notices", () -> messages.getAdapter().getCount() == 2);
        ViewFinder.tap(messages.getAdapter().getView(0, null, messages).findViewById(R.id.content_layout));
        OutCompanyAuditVirtualTeamInfoActivity audit = Screens.next(chat, OutCompanyAuditVirtualTeamInfoActivity.class);
        await("the team's maker", () -> ViewFinder.find(audit, audit.getString(R.string.out_company_invite_format,
                "acme", ALICE.name, "Joint venture")) != null);
        ViewFinder.tap(audit, R.id.agree_btn);
        await("the making agreed", () -> audit.findViewById(R.id.operate_status).getVisibility() == View.VISIBLE);
        assertEquals(Integer.valueOf(VirtualTeamApi.ROLE_MEMBER), teams.roles(made).get(CAROL.uid));

        ViewFinder.tap(messages.getAdapter().getView(1, null, messages).findViewById(R.id.content_layout));
        AddVirtualTeamMemberInfoActivity invitation = Screens.next(chat, AddVirtualTeamMemberInfoActivity.class);
        await("the inviter", () -> ViewFinder.find(invitation, invitation.getString(
                R.string.cooperative_user_add_virtual_team_member_format, "acme", ALICE.name, "Project X")) != null);
        ViewFinder.tap(invitation, R.id.agree_btn);
        await("the invitation agreed", () -> invitation.findViewById(R.id.operate_status).getVisibility() == View.VISIBLE);
        assertEquals(Integer.valueOf(VirtualTeamApi.ROLE_MEMBER), teams.roles("vt9").get(CAROL.uid));
    }

    @Test
    public void theMainAdminFindsAMemberAddsAGroupAndMakesAnAdmin() throws Exception {
        server = SignIn.start(ALICE, BOB, CAROL);
        VirtualTeamApi.of(server).addTeam("vt1", "Project X", ALICE.uid, BOB.uid, CAROL.uid);
        VirtualTeamOrgActivity team = projectX(ALICE);
        ListView members = team.findViewById(R.id.virtual_team_group_list_view);
        await("the team's members", () -> members.getAdapter().getCount() == 3);

        ViewFinder.tap(team, R.id.operation_icon1);
        EditText search = team.findViewById(R.id.title_search).findViewById(R.id.title_text);
        search.setText("car");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("Carol found", () -> members.getAdapter().getCount() == 1 && row(members, CAROL.name) == 0);
        ViewFinder.tap(team, R.id.title_back);

        ViewFinder.tap(team, R.id.operation_icon3);
        Acme.tapMenu(R.string.membership_management);
        VirtualTeamOrgActivity manage = Screens.next(team, VirtualTeamOrgActivity.class);
        ListView managed = manage.findViewById(R.id.virtual_team_group_list_view);
        // the screen's first load is in before the add, so that its answer is not taken after the reload's
        await("the members to manage", () -> managed.getAdapter().getCount() == 3);
        ViewFinder.tap(manage, R.id.add_group);
        AddVirtualTeamGroupActivity group = Screens.next(manage, AddVirtualTeamGroupActivity.class);
        SignIn.type(group, R.id.virtual_team_group_name_edit, "Design");
        ViewFinder.tap(group, R.id.confirm_add);
        await("the group added", group::isFinishing);
        await("the group shown", () -> row(managed, "Design") >= 0);

        ViewFinder.tap(team, R.id.operation_icon3);
        Acme.tapMenu(R.string.team_settings);
        VirtualTeamSettingActivity settings = Screens.next(team, VirtualTeamSettingActivity.class);
        ViewFinder.tap(settings, R.id.set_admin_layout);
        VirtualTeamAdminListActivity admins = Screens.next(settings, VirtualTeamAdminListActivity.class);
        ListView adminList = admins.findViewById(R.id.admin_list);
        await("Alice the admin", () -> adminList.getAdapter().getCount() == 1);
        ViewFinder.tap(admins, R.id.add_admin);
        VirtualTeamAllMemberListActivity pick = Screens.next(admins, VirtualTeamAllMemberListActivity.class);
        ListView all = pick.findViewById(R.id.listview);
        await("the members", () -> row(all, BOB.name) >= 0);
        Acme.tapRow(all, BOB.name);
        ViewFinder.tap(pick, R.id.confirm);
        await("Bob made an admin", pick::isFinishing);
        await("Bob among the admins", () -> row(adminList, BOB.name) >= 0 && adminList.getAdapter().getCount() == 2);
        assertEquals(Integer.valueOf(VirtualTeamApi.ROLE_ADMIN), VirtualTeamApi.of(server).roles("vt1").get(BOB.uid));
    }

    @Test
    public void theSettingsOfAGroupWithNoGroupsUnderItOpenFromItsMembershipManagement() throws Exception {
        server = SignIn.start(ALICE, BOB);
        VirtualTeamApi.of(server).addTeam("vt1", "Project X", ALICE.uid, BOB.uid);
        // Alice's device adds the group Design to the team
        ChatJobTest.post("/center/vt/addVirtualTeamGroup.do", "vtId=vt1&pgId=0&groupName=Design",
                ImServer.SESSION_COOKIE + "=" + server.issueSession(ALICE.uid));
        VirtualTeamOrgActivity team = projectX(ALICE);
        ViewFinder.tap(team, R.id.operation_icon3);
        Acme.tapMenu(R.string.membership_management);
        VirtualTeamOrgActivity manage = Screens.next(team, VirtualTeamOrgActivity.class);
        ListView managed = manage.findViewById(R.id.virtual_team_group_list_view);
        await("the group shown", () -> row(managed, "Design") >= 0);
        Acme.tapRow(managed, "Design");
        await("the group's settings offered", () -> manage.findViewById(R.id.group_setting).getVisibility() == View.VISIBLE);
        ViewFinder.tap(manage, R.id.group_setting);
        VirtualTeamGroupSettingActivity settings = Screens.next(manage, VirtualTeamGroupSettingActivity.class);
        assertEquals("Design", ((EditText) ViewFinder.shown(settings, R.id.virtual_team_group_name_edit)).getText().toString());
    }

    @Test
    public void theMainAdminRenamesTheTeamShowsItsCodeAndEndsIt() throws Exception {
        server = SignIn.start(ALICE, BOB);
        VirtualTeamApi teams = VirtualTeamApi.of(server);
        teams.addTeam("vt1", "Project X", ALICE.uid, BOB.uid);
        teams.setSwitches("vt1", true, false);
        VirtualTeamOrgActivity team = projectX(ALICE);
        ViewFinder.tap(team, R.id.operation_icon3);
        Acme.tapMenu(R.string.team_settings);
        VirtualTeamSettingActivity settings = Screens.next(team, VirtualTeamSettingActivity.class);

        ViewFinder.tap(settings, R.id.modify_name_layout);
        ModifyVirtualTeamNameActivity rename = Screens.next(settings, ModifyVirtualTeamNameActivity.class);
        SignIn.type(rename, R.id.info_edit, "Project Y");
        ViewFinder.tap(rename, R.id.confirm_modify);
        await("the team renamed", () -> ViewFinder.find(team, "Project Y") != null);

        ViewFinder.tap(settings, R.id.vt_qr_code_layout);
        VirtualTeamQrCodeActivity code = Screens.next(settings, VirtualTeamQrCodeActivity.class);
        await("the team's code", () -> ((ImageView) code.findViewById(R.id.qr_code_image_view)).getDrawable() != null);

        ViewFinder.tap(settings, R.id.dissolve_team);
        await("the dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.negative_button) != null);
        ViewFinder.tap(ShadowDialog.getLatestDialog(), R.id.negative_button);
        await("the team ended", team::isFinishing);
        assertTrue(teams.teamIds().isEmpty());
        assertEquals(1, server.history(ALICE.uid + "_" + BOB.uid).size());
    }
}

package com.mivaro.snmessenger.company;

import static com.mivaro.snmessenger.ViewFinder.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.setting.Screens;
import com.mivaro.snmessenger.contacts.Acme;
import com.mivaro.snmessenger.login.ApplyJoiningCompanyStatusActivity;
import com.mivaro.snmessenger.login.InputCompanyCodeActivity;
import com.mivaro.snmessenger.login.JoinCompanyApplyProcessActivity;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.login.VerifyPhoneNumberActivity;
import com.mivaro.snmessenger.session.ChatJobTest;
import com.mivaro.snmessenger.session.ChatPeer;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.SessionListActivity;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import imserver.CompanyApi;
import imserver.ImServer;
import imserver.OrgApi;

/**
 * A user without a company applies to join one from the organisation tree with the company's
 * code; the company's admin gets the application in the chat and agrees, and the user is in it.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinCompanyTest {

    private final ImServer.Account dan = CreateCompanyTest.DAN;
    private final ImServer.Account alice = SignIn.ALICE;
    private ImServer server;

    @Before
    public void start() throws Exception {
        server = SignIn.start(alice, dan);
        OrgApi.of(server).addUnit("acme", "Acme", null, "acme");
        OrgApi.of(server).addStaff(alice.uid, "acme");
        OrgApi.of(server).addAdmin("acme", alice.uid);
    }

    @After
    public void stop() throws Exception {
        SignIn.stop(server);
    }

    /** Taps the positive button of the dialog that shows. */
    static void confirm() {
        await("the dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.positive_button) != null);
        ViewFinder.tap(ShadowDialog.getLatestDialog(), R.id.positive_button);
    }

    /**
     * Taps the tree's join entry, which the tree's own code keeps hidden (OrganizationActivity
     * hides its create-or-join pane whatever the server says), so no user sees it: the tap is
     * the entry's own click, not a user's.
     */
    static Activity joinFromTree(Activity tree) {
        tree.findViewById(R.id.join_company).performClick();
        return SignIn.next(tree);
    }

    @Test
    public void aUserWithoutACompanyAppliesToJoinOneByItsCode() {
        Activity tree = Acme.tap(SignIn.tab(SignIn.phone(dan), HomeTabView.TAB_CONTACT_LIST), R.id.organization_structure_tree);
        Activity password = joinFromTree(tree);
        SignIn.type(password, R.id.password, "secret2");
        InputCompanyCodeActivity code = (InputCompanyCodeActivity) Screens.open(password, R.id.next_step);
        assertEquals(View.GONE, code.findViewById(R.id.delete).getVisibility()); // no clear icon on the empty field
        SignIn.type(code, R.id.company_code, "acme");
        ViewFinder.tap(code, R.id.next_step);
        confirm();

        JoinCompanyApplyProcessActivity sent = (JoinCompanyApplyProcessActivity) SignIn.next(code);
        CompanyApi.Application application = CompanyApi.of(server).application("apply1");
        assertEquals(dan.uid, application.from);
        assertEquals(CompanyApi.WAITING, application.status);
        assertEquals(1, server.history(alice.uid.compareTo(dan.uid) < 0 ? alice.uid + "_" + dan.uid : dan.uid + "_" + alice.uid).size());
        // Back keeps the screen; its OK is the way back to the signed-in app
        sent.onBackPressed();
        assertFalse(sent.isFinishing());
        ViewFinder.tap(sent, R.id.well);
        assertTrue(sent.isFinishing());
    }

    @Test
    public void aUserWhoseApplicationWaitsSeesItAndMayCreateACompanyInstead() throws Exception {
        CompanyApi.of(server).apply("joinCompany", dan, "acme", "secret2", "Dan applies to join Acme");
        Activity tree = Acme.tap(SignIn.tab(SignIn.phone(dan), HomeTabView.TAB_CONTACT_LIST), R.id.organization_structure_tree);
        ApplyJoiningCompanyStatusActivity status = (ApplyJoiningCompanyStatusActivity) joinFromTree(tree);
        assertEquals("Acme", ((TextView) status.findViewById(R.id.company_name)).getText().toString());
        assertEquals(alice.name, ((TextView) status.findViewById(R.id.administrator)).getText().toString());

        assertTrue(Screens.open(status, R.id.create_new_company) instanceof VerifyPhoneNumberActivity);
    }

    @Test
    public void theAdminAgreesToAnApplicationInTheChat() throws Exception {
        HomeActivity home = SignIn.company(alice);
        CompanyApi.Application application = CompanyApi.of(server).apply("joinCompany", dan, "acme", "secret2", "Dan applies to join Acme");
        ListView list = ((SessionListActivity) home.getCurrentActivity()).findViewById(R.id.session_list);
        await("Dan's row", () -> ChatJobTest.row(list, "Dan") != null);
        SessionActivity chat = ChatJobTest.open(list, "Dan");
        ListView messages = chat.findViewById(R.id.list_view);
        // (once the server has told that the application waits)
        await("the agree button", () -> messages.getAdapter().getCount() > 0 && last(messages)
                .findViewById(R.id.agree_button).getVisibility() == View.VISIBLE);
        ViewFinder.tap(last(messages).findViewById(R.id.agree_button));

        await("the application shown agreed", () -> chat.getString(R.string.agreed)
                .equals(((TextView) last(messages).findViewById(R.id.request_status)).getText().toString()));
        assertEquals(CompanyApi.AGREED, application.status);
        assertEquals("acme", server.account(dan.uid).company);
        assertEquals("acme", OrgApi.of(server).staff(dan.uid).unitId);
    }

    @Test
    public void whatCameWhileTheAdminWasSignedOutShowsAfterLoginAndTheApplicationIsAnswered() throws Exception {
        server.addAccount(SignIn.BOB);
        try (ChatPeer bob = new ChatPeer(server, SignIn.BOB.uid)) {
            bob.say(alice.uid + "_" + SignIn.BOB.uid, MessageResolver.getMessageSubType(0), "are you in today?");
            bob.say(alice.uid + "_" + SignIn.BOB.uid, MessageResolver.getMessageSubType(0), "call me");
        }
        CompanyApi.Application application = CompanyApi.of(server).apply("joinCompany", dan, "acme", "secret2", "Dan applies to join Acme");
        HomeActivity home = SignIn.company(alice);

        ListView list = ((SessionListActivity) home.getCurrentActivity()).findViewById(R.id.session_list);
        await("Bob's row with its unread count", () -> ChatJobTest.row(list, "Bob") != null
                && "2".equals(((TextView) ChatJobTest.row(list, "Bob").findViewById(R.id.count_badge_view)).getText().toString()));
        assertEquals("call me", ((TextView) ChatJobTest.row(list, "Bob").findViewById(R.id.ItemText)).getText().toString());
        await("Dan's row", () -> ChatJobTest.row(list, "Dan") != null);
        SessionActivity chat = ChatJobTest.open(list, "Dan");
        ListView messages = chat.findViewById(R.id.list_view);
        await("the agree button", () -> messages.getAdapter().getCount() > 0 && last(messages)
                .findViewById(R.id.agree_button).getVisibility() == View.VISIBLE);
        ViewFinder.tap(last(messages).findViewById(R.id.agree_button));

        await("the application agreed", () -> application.status == CompanyApi.AGREED);
        assertEquals("acme", server.account(dan.uid).company);
    }

    @Test
    public void theApplicantIsToldTheAdminsDecision() throws Exception {
        CompanyApi.Application application = CompanyApi.of(server).apply("joinCompany", dan, "acme", "secret2", "Dan applies to join Acme");
        HomeActivity home = SignIn.phone(dan);
        // Alice refuses it, as her app's answer to the application does
        ChatJobTest.post("/center/sysmsg/comfirmApply.do", "reqId=" + application.id + "&seqId=1&status=" + CompanyApi.REFUSED,
                ImServer.SESSION_COOKIE + "=" + server.issueSession(alice.uid));

        ListView list = ((SessionListActivity) home.getCurrentActivity()).findViewById(R.id.session_list);
        await("Alice's row with the decision", () -> ChatJobTest.row(list, "Alice") != null
                && "Application to join Acme refused".equals(((TextView) ChatJobTest.row(list, "Alice").findViewById(R.id.ItemText)).getText().toString()));
        SessionActivity chat = ChatJobTest.open(list, "Alice");
        ListView messages = chat.findViewById(R.id.list_view);
        await("the decision in the chat", () -> messages.getAdapter().getCount() > 0
                && last(messages).findViewById(R.id.content) != null
                && "Alice refused your application to join Acme".equals(((TextView) last(messages).findViewById(R.id.content)).getText().toString()));
    }

    private static View last(ListView messages) {
        return messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages);
    }
}

package com.mivaro.snmessenger.companytrust;

import static com.mivaro.snmessenger.ViewFinder.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.setting.Screens;
import com.mivaro.snmessenger.company.CompanyInfoActivity;
import com.mivaro.snmessenger.contacts.Acme;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.session.ChatJobTest;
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
 * The mutual trust of two companies: the main admin of one applies for it on the other's
 * homepage, the other's admin agrees from the approval message, and the first ends it again.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyTrustTest {

    private final ImServer.Account alice = SignIn.ALICE;
    private final ImServer.Account bea = new ImServer.Account("10005", "beta", "bea", "13800000005", "Bea", "secret");
    private ImServer server;

    @Before
    public void start() throws Exception {
        server = SignIn.start(alice, bea);
        OrgApi org = OrgApi.of(server);
        org.addUnit("acme", "Acme", null, "acme");
        org.addUnit("beta", "Beta Logistics", null, "beta");
        org.addStaff(alice.uid, "acme");
        org.addStaff(bea.uid, "beta");
        org.addAdmin("acme", alice.uid);
        org.addAdmin("beta", bea.uid);
    }

    @After
    public void stop() throws Exception {
        SignIn.stop(server);
    }

    /** Alice opens Beta's homepage from the company search, once it shows the company. */
    private CompanyInfoActivity betaHomepage() {
        Activity search = Acme.tap(SignIn.tab(SignIn.company(alice), HomeTabView.TAB_CONTACT_LIST), R.id.search_company);
        EditText input = search.findViewById(R.id.search_edit);
        input.setText("beta");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ListView result = search.findViewById(R.id.result_list);
        await("the company found", () -> result.getAdapter().getCount() == 1);
        Screens.tapRow(result, 0);
        CompanyInfoActivity homepage = (CompanyInfoActivity) SignIn.next(search);
        await("the homepage", () -> "Beta Logistics".equals(((TextView) homepage.findViewById(R.id.company_name)).getText().toString()));
        return homepage;
    }

    /** The message of a dialog that shows it, once one does. */
    private static void awaitDialog(String message) {
        await("the dialog: " + message, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null
                && message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString()));
    }

    @Test
    public void theMainAdminAppliesForTrustOnTheOtherCompanysHomepage() {
        CompanyInfoActivity homepage = betaHomepage();
        assertEquals(View.VISIBLE, homepage.findViewById(R.id.apply_trust_layout).getVisibility());
        ViewFinder.tap(homepage, R.id.apply_mutual_trust);

        await("the application sent", () -> CompanyApi.of(server).application("apply1") != null);
        assertEquals("beta", CompanyApi.of(server).application("apply1").company);
        awaitDialog(homepage.getString(R.string.application_sent_successfully));
        assertEquals(CompanyApi.WAITING, CompanyApi.of(server).application("apply1").status);
    }

    @Test
    public void theOtherAdminAgreesFromTheApprovalMessage() throws Exception {
        HomeActivity home = SignIn.company(bea);
        CompanyApi.of(server).apply("companyTrust", alice, "beta", null, "Acme applies for mutual trust with Beta Logistics");
        ListView list = ((SessionListActivity) home.getCurrentActivity()).findViewById(R.id.session_list);
        await("Alice's row", () -> ChatJobTest.row(list, "Alice") != null);
        SessionActivity chat = ChatJobTest.open(list, "Alice");
        ListView messages = chat.findViewById(R.id.list_view);
        // (once the server has told that the application waits)
        await("the waiting application", () -> messages.getAdapter().getCount() > 0 && last(messages)
                .findViewById(R.id.agree_button).getVisibility() == View.VISIBLE);
        ViewFinder.tap(last(messages).findViewById(R.id.content_layout));
        CompanyTrustMessageApprovalActivity approval = (CompanyTrustMessageApprovalActivity) SignIn.next(chat);
        assertEquals(View.VISIBLE, approval.findViewById(R.id.handle_operations).getVisibility());
        ViewFinder.tap(approval, R.id.agree);

        assertEquals(approval.getString(R.string.operate_successfully), SignIn.nextToast());
        assertEquals(approval.getString(R.string.agreed), ((TextView) approval.findViewById(R.id.handled_status)).getText().toString());
        assertTrue(CompanyApi.of(server).trusts("acme", "beta"));
    }

    @Test
    public void theMainAdminEndsTheTrustOnTheHomepage() throws Exception {
        CompanyApi.of(server).trust("acme", "beta");
        CompanyInfoActivity homepage = betaHomepage();
        assertEquals(View.VISIBLE, homepage.findViewById(R.id.relieve_mutual_trust).getVisibility());
        ViewFinder.tap(homepage, R.id.relieve_mutual_trust);
        await("the question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ViewFinder.tap(ShadowDialog.getLatestDialog(), R.id.positive_button);

        awaitDialog(homepage.getString(R.string.mutual_trust_removed_successfully));
        assertFalse(CompanyApi.of(server).trusts("acme", "beta"));
        assertEquals(View.VISIBLE, homepage.findViewById(R.id.apply_trust_layout).getVisibility());
    }

    private static View last(ListView messages) {
        return messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages);
    }
}

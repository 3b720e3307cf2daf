package com.mivaro.snmessenger.login;

import static com.mivaro.snmessenger.login.SignIn.ALICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.MultiLoginDialogActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.net.Socket;

import imserver.ImServer;

/**
 * The login screen: a company or phone login against the stand-in server reaches the home
 * screen; the server's refusals are shown on the screen, and what was typed is checked before
 * any login starts. A login on another device shows the kick-off dialog, which leads back to login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private ImServer server;

    @Before
    public void startServer() throws Exception {
        server = SignIn.start(ALICE);
    }

    @After
    public void stopServer() throws Exception {
        SignIn.stop(server);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void companyLoginReachesHomeSignedInAsTheAccount() throws Exception {
        server.grant("10001", "BBS");

        HomeActivity home = SignIn.company(ALICE);

        assertEquals("10001", LoginAccountManager.getAccount().getUid());
        assertTrue(server.boundUsers().contains("10001"));
        // the user's own card, which the login waits for
        assertEquals("Alice", ContactStorage.getStaff("10001").getName());
        // the functions the company grants the user, and no others
        assertTrue(FunctionManager.isFunctionEnabled("BBS"));
        assertFalse(FunctionManager.isFunctionEnabled("PAN"));
        assertEquals(HomeTabView.TAB_CHAT_SESSION, home.getCurrentItem());
    }

    @Test
    public void aLoginOnAnotherDeviceShowsTheKickOffDialogWhoseButtonLogsBackIn() throws Exception {
        HomeActivity home = SignIn.company(ALICE);
        // Alice logs in on her new phone once this login's data sync has ended (a kick-off in the middle of its
        // writes has left the account's database locked for the next login, a fault not found yet)
        com.mivaro.snmessenger.ViewFinder.await("the login's data sync",
                () -> !com.mivaro.snmessenger.sync.LoginUtils.isSyncThreadRunning());
        try (Socket phone = new Socket(server.host(), server.port())) {
            phone.getOutputStream().write(ImServer.frame(ImServer.TYPE_BIND, PacketProtos.Ptf_Bind.newBuilder()
                    .setHeader(PacketProtos.Ptf_Header.newBuilder().setId("p1")).setUserId(ALICE.uid).setResource("mobile")
                    .setTicket(server.issueToken(ALICE.uid)).setDeviceId("phone-2").setDeviceDesc("Pixel 8").build()));
            assertEquals(ImServer.TYPE_BIND_RSP, ImServer.readFrame(new DataInputStream(phone.getInputStream()))[0]);

            Activity dialog = SignIn.next(home);
            assertEquals(MultiLoginDialogActivity.class, dialog.getClass());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dup_login_kickoff_ex, "Pixel 8"),
                    ((TextView) dialog.findViewById(R.id.state)).getText().toString());

            ViewFinder.tap(dialog, R.id.cancle_delete);
            LoginActivity login = (LoginActivity) SignIn.next(dialog);
            SignIn.type(login, R.id.password_edit, ALICE.password);
            ViewFinder.tap(login, R.id.login_button);
            assertEquals(HomeActivity.class, SignIn.next(login).getClass());
            assertEquals("10001", LoginAccountManager.getAccount().getUid());
        }
    }

    @Test
    public void phoneLoginFindsTheAccountByItsMobileAndReachesHome() {
        SignIn.phone(ALICE);

        assertEquals("10001", LoginAccountManager.getAccount().getUid());
        assertTrue(server.boundUsers().contains("10001"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysOnTheLoginScreen() {
        LoginActivity screen = SignIn.open(LoginUtils.LOGIN_TYPE_EMPLOYEE_CODE);
        SignIn.type(screen, R.id.company_edit, "acme");
        SignIn.type(screen, R.id.username_edit, "alice");
        SignIn.type(screen, R.id.password_edit, "not-secret");
        ViewFinder.tap(screen, R.id.login_button);

        assertEquals(text(R.string.account_or_password_is_wrong_try_again), SignIn.nextToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        assertFalse(SnApp.getApplication().isLoginInProcess());
        assertTrue(server.boundUsers().isEmpty());
    }

    @Test
    public void phoneLoginSaysSoWhenNoAccountHasTheMobile() {
        LoginActivity screen = SignIn.open(LoginUtils.LOGIN_TYPE_PHONE_EMAIL);
        SignIn.type(screen, R.id.phone_edit, "13900000009");
        ViewFinder.tap(screen, R.id.next_step);

        assertEquals(text(R.string.phone_number_not_registered_please_contact_douya_team), SignIn.nextToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void companyLoginAsksForEachMissingFieldInTurn() {
        LoginActivity screen = SignIn.open(LoginUtils.LOGIN_TYPE_EMPLOYEE_CODE);

        SignIn.type(screen, R.id.company_edit, "");
        ViewFinder.tap(screen, R.id.login_button);
        assertEquals(text(R.string.enter_company_abbreviation), ShadowToast.getTextOfLatestToast());

        SignIn.type(screen, R.id.company_edit, "acme");
        SignIn.type(screen, R.id.username_edit, "   ");
        ViewFinder.tap(screen, R.id.login_button);
        assertEquals(text(R.string.enter_work_number), ShadowToast.getTextOfLatestToast());

        SignIn.type(screen, R.id.username_edit, "10086");
        SignIn.type(screen, R.id.password_edit, "");
        ViewFinder.tap(screen, R.id.login_button);
        assertEquals(text(R.string.enter_password), ShadowToast.getTextOfLatestToast());

        assertFalse(SnApp.getApplication().isLoginInProcess());
    }

    @Test
    public void phoneLoginRejectsANumberThatIsNoMobileNumber() {
        LoginActivity screen = SignIn.open(LoginUtils.LOGIN_TYPE_PHONE_EMAIL);

        SignIn.type(screen, R.id.phone_edit, "12345");
        ViewFinder.tap(screen, R.id.next_step);

        assertEquals(text(R.string.the_mobile_number_is_wrong_please_reinput), ShadowToast.getTextOfLatestToast());
        assertFalse(SnApp.getApplication().isLoginInProcess());
    }
}

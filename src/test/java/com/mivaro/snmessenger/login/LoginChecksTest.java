package com.mivaro.snmessenger.login;

import static com.mivaro.snmessenger.login.SignIn.ALICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.company.CreateCompanyTest;
import com.mivaro.snmessenger.setting.VerifyPhoneNumberForLoginActivity;
import com.mivaro.snmessenger.setting.VerifyPhoneNumberSuccessActivity;
import com.mivaro.snmessenger.sync.LoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import imserver.ImServer;
import imserver.PassportApi;

/**
 * The checks the passport asks of a login: an account not yet activated is activated with the
 * code sent to its mobile and a password; a device the account does not trust is verified with a
 * code; a mobile number that conflicts with another account's is verified before the login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginChecksTest {

    private ImServer server;

    @Before
    public void startServer() throws Exception {
        server = SignIn.start(ALICE);
    }

    @After
    public void stopServer() throws Exception {
        SignIn.stop(server);
    }

    private static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    /** The login screen of a company login, with the account's credentials typed and login tapped. */
    private static LoginActivity companyLogin() {
        LoginActivity login = SignIn.open(LoginUtils.LOGIN_TYPE_EMPLOYEE_CODE);
        SignIn.type(login, R.id.company_edit, ALICE.company);
        SignIn.type(login, R.id.username_edit, ALICE.username);
        SignIn.type(login, R.id.password_edit, ALICE.password);
        ViewFinder.tap(login, R.id.login_button);
        return login;
    }

    @Test
    public void anAccountNotYetActivatedIsActivatedWithACodeAndAPassword() {
        PassportApi.of(server).holdInactive(ALICE.uid);
        LoginActivity login = SignIn.open(LoginUtils.LOGIN_TYPE_PHONE_EMAIL);
        SignIn.type(login, R.id.phone_edit, ALICE.mobile);
        ViewFinder.tap(login, R.id.next_step);
        VerifyPhoneNumberActivity verify = (VerifyPhoneNumberActivity) SignIn.next(login);
        String code = CreateCompanyTest.received(server, ALICE.mobile);
        CreateCompanyTest.enterCode(verify, wrong(code));
        assertEquals(verify.getString(R.string.get_sms_captcha_wrong_reminder), SignIn.nextToast());
        CreateCompanyTest.enterCode(verify, code);
        PasswordSettingActivity password = (PasswordSettingActivity) SignIn.next(verify);
        SignIn.type(password, R.id.password, "secret22");
        ViewFinder.tap(password, R.id.next_step);

        assertTrue(SignIn.next(password) instanceof HomeActivity);
        assertEquals("secret22", server.account(ALICE.uid).password);
        assertEquals(ALICE.uid, LoginAccountManager.getAccount().getUid());
    }

    @Test
    public void aLoginFromADeviceTheAccountDoesNotTrustIsVerifiedWithACode() {
        PassportApi.of(server).checkDevices(ALICE.uid);
        LoginActivity login = companyLogin();
        VerifyPhoneActivity verify = (VerifyPhoneActivity) SignIn.next(login);
        // the screen asks for a code as it opens (the latest one sent counts): its countdown runs once sent
        ViewFinder.await("the code sent", () -> ((TextView) verify.findViewById(R.id.get_code)).getText().toString()
                .startsWith(verify.getString(R.string.format_get_captcha_again, "#").split("#")[0]));
        String code = PassportApi.of(server).code(ALICE.mobile);
        SignIn.type(verify, R.id.code_edit, wrong(code));
        ViewFinder.tap(verify, R.id.next_step);
        assertEquals(verify.getString(R.string.verification_code_error), SignIn.nextToast());
        SignIn.type(verify, R.id.code_edit, code);
        ViewFinder.tap(verify, R.id.next_step);

        assertTrue(SignIn.next(verify) instanceof HomeActivity);
        assertEquals(ALICE.uid, LoginAccountManager.getAccount().getUid());
    }

    @Test
    public void aMobileThatConflictsWithAnotherAccountsIsVerifiedBeforeTheLogin() {
        server.addAccount(new ImServer.Account("10007", "beta", "bea", ALICE.mobile, "Bea", "secret"));
        PassportApi.of(server).holdConflicting(ALICE.uid);
        LoginActivity login = companyLogin();
        ViewFinder.await("the conflict's question", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.negative_button) != null);
        ViewFinder.tap(ShadowDialog.getLatestDialog(), R.id.negative_button);
        Activity verify = SignIn.next(login);
        assertTrue(verify instanceof VerifyPhoneNumberForLoginActivity);
        String code = CreateCompanyTest.received(server, ALICE.mobile);
        CreateCompanyTest.enterCode(verify, wrong(code));
        ViewFinder.await("the wrong code's dialog", () -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null
                && verify.getString(R.string.verification_code_error).equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString()));
        ShadowDialog.getLatestDialog().dismiss();
        CreateCompanyTest.enterCode(verify, code);

        assertTrue(SignIn.next(verify) instanceof VerifyPhoneNumberSuccessActivity);
        assertTrue(SignIn.company(ALICE) != null);
    }
}

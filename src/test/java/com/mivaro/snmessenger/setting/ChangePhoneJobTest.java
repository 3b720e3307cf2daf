package com.mivaro.snmessenger.setting;

import static com.mivaro.snmessenger.setting.Screens.ALICE;
import static com.mivaro.snmessenger.setting.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.company.CreateCompanyTest;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import imserver.ImServer;

/**
 * Account and security's phone number: after the password, the new number and the code sent to
 * it, the account is at the new number; a wrong code is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneJobTest {

    private static final String NEW_MOBILE = "13900000007";
    private ImServer server;
    private AccountSecurityActivity security;

    @Before
    public void openAccountSecurity() throws Exception {
        server = Screens.start(ALICE);
        SettingActivity settings = Screens.openFromMine(Screens.signIn(ALICE), R.id.setting_item, SettingActivity.class);
        Screens.tapRow(settings.findViewById(R.id.list_view), 0);
        security = next(settings, AccountSecurityActivity.class);
    }

    @After
    public void stop() throws Exception {
        SignIn.stop(server);
    }

    /** Taps the positive button of the dialog that shows, once it does. */
    private static void confirm() {
        ViewFinder.await("the dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.positive_button) != null);
        ViewFinder.tap(ShadowDialog.getLatestDialog(), R.id.positive_button);
    }

    /** Enters a code on the verification screen (which asked for it as it opened) and taps the change on the screen that asks to confirm. */
    private static void change(VerifyPhoneNumberForChangeActivity verify, String code) {
        ViewFinder.first(verify.findViewById(R.id.captcha_input), EditText.class).setText(code);
        ViewFinder.tap(verify, R.id.next_step);
        ConfirmChangePhoneNumberActivity confirm = next(verify, ConfirmChangePhoneNumberActivity.class);
        ViewFinder.tap(confirm, R.id.change);
        ViewFinder.await("the answer", () -> confirm.isFinishing()
                || confirm.findViewById(R.id.success).getVisibility() == View.VISIBLE);
        if (confirm.isFinishing()) {
            shadowOf(verify).receiveResult(shadowOf(verify).getNextStartedActivityForResult().intent,
                    shadowOf(confirm).getResultCode(), null);
        }
    }

    @Test
    public void thePhoneNumberIsChangedWithTheCodeSentToTheNewNumber() {
        ViewFinder.tap(security, R.id.login_phone_layout);
        VerifyPasswordActivity password = next(security, VerifyPasswordActivity.class);
        ViewFinder.tap(password, R.id.change);
        ViewFinder.await("the password's question", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.input) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input)).setText(ALICE.password);
        confirm();
        ChangePhoneNumberActivity number = next(password, ChangePhoneNumberActivity.class);
        ((EditText) number.findViewById(R.id.new_phone)).setText(NEW_MOBILE);
        ViewFinder.tap(number, R.id.next_step);
        confirm();
        VerifyPhoneNumberForChangeActivity verify = next(number, VerifyPhoneNumberForChangeActivity.class);
        String code = CreateCompanyTest.received(server, NEW_MOBILE);

        change(verify, code.equals("000000") ? "111111" : "000000");
        ViewFinder.await("the wrong code's dialog", () -> ShadowDialog.getLatestDialog().isShowing()
                && verify.getString(R.string.verification_code_error).equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString()));
        assertEquals(ALICE.mobile, server.account(ALICE.uid).mobile);
        ShadowDialog.getLatestDialog().dismiss();
        change(verify, code);

        assertEquals(NEW_MOBILE, server.account(ALICE.uid).mobile);
        // account and security shows the new number
        Activity again = org.robolectric.Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        assertEquals(NEW_MOBILE, ((TextView) again.findViewById(R.id.login_phone)).getText().toString());
    }
}

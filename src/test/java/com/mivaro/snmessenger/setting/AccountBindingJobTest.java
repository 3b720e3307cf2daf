package com.mivaro.snmessenger.setting;

import static com.mivaro.snmessenger.setting.Screens.ALICE;
import static com.mivaro.snmessenger.setting.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.login.SignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import imserver.ImServer;
import imserver.SettingsApi;

/**
 * Account security's bindings, from the mine tab's settings: an outside account that the server
 * holds bound is unbound with the password; the bound pay account is changed to another with the
 * code sent to that account's mobile and its certificate; the cloud key, none bound, offers its
 * binding and sends its code to the company mobile.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountBindingJobTest {

    private ImServer server;
    private SettingsApi bindings;

    private void start(String... functions) throws Exception {
        server = Screens.start(ALICE, functions);
        bindings = SettingsApi.of(server);
    }

    /** Signs in and opens Account security from the mine tab's settings. */
    private AccountSecurityActivity security() {
        HomeActivity home = Screens.signIn(ALICE);
        SettingActivity settings = Screens.openFromMine(home, R.id.setting_item, SettingActivity.class);
        Screens.tapRow(settings.findViewById(R.id.list_view), 0);
        return next(settings, AccountSecurityActivity.class);
    }

    @After
    public void stop() throws Exception {
        SignIn.stop(server);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void anECommerceAccountIsUnboundWithThePassword() throws Exception {
        start();
        bindings.bindRelation(ALICE.uid, 2, "alice.shop");
        AccountSecurityActivity security = security();
        ViewFinder.await("the bound account", () -> "alice.shop".equals(text(security, R.id.e_commerce_account)));

        ViewFinder.tap(security, R.id.e_commerce_account_layout);
        UnbindRelationActivity unbind = next(security, UnbindRelationActivity.class);
        ViewFinder.tap(unbind, R.id.unbind);
        shadowOf(security).receiveResult(shadowOf(security).getNextStartedActivityForResult().intent,
                shadowOf(unbind).getResultCode(), null);
        ViewFinder.await("the password's question", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.input) != null);
        Dialog asked = ShadowDialog.getLatestDialog();
        ((EditText) asked.findViewById(R.id.input)).setText(ALICE.password);
        ViewFinder.tap(asked, R.id.positive_button);

        ViewFinder.await("the account unbound", () -> security.getString(R.string.unbound).equals(text(security, R.id.e_commerce_account)));
        assertNull(bindings.relation(ALICE.uid, 2));
    }

    @Test
    public void theBoundPayAccountIsChangedWithTheCodeSentToTheOther() throws Exception {
        start("WALLET");
        bindings.addPayAccount("alice.pay", "13912345678", "1234");
        bindings.addPayAccount("alice.savings", "13987654321", "567X");
        bindings.bindPayAccount(ALICE.uid, "alice.pay");
        AccountSecurityActivity security = security();
        ViewFinder.await("the bound pay account", () -> "alice.pay".equals(text(security, R.id.financial_account)));

        ViewFinder.tap(security, R.id.bind_pay_account);
        ChangeFinancialAccountActivity change = next(security, ChangeFinancialAccountActivity.class);
        ViewFinder.tap(change, R.id.change_button);
        VertifyAccountIdentifyActivity verify = next(change, VertifyAccountIdentifyActivity.class);
        ((EditText) verify.findViewById(R.id.account_input)).setText("alice.savings");
        ViewFinder.tap(verify, R.id.get_verification_code);
        ViewFinder.await("the code's mobile shown", () -> !text(verify, R.id.sent_msg_to_text).isEmpty());
        ((EditText) verify.findViewById(R.id.id_input)).setText("567X");
        ((EditText) verify.findViewById(R.id.verification_code_input)).setText(bindings.code("13987654321"));
        ViewFinder.tap(verify, R.id.bind_button);
        assertEquals(verify.getString(R.string.successful_replacement), SignIn.nextToast());

        // Account security again, from what the server holds
        AccountSecurityActivity again = Robolectric.buildActivity(AccountSecurityActivity.class, security.getIntent()).setup().get();
        ViewFinder.await("the new pay account", () -> "alice.savings".equals(text(again, R.id.financial_account)));
    }

    @Test
    public void theCloudKeyNoneBoundSendsItsCodeToTheCompanyMobile() throws Exception {
        start("CLOUDTOKEN");
        AccountSecurityActivity security = security();
        ViewFinder.tap(security, R.id.cloud_key_layout);
        CloudKeyActivity cloudKey = next(security, CloudKeyActivity.class);
        ViewFinder.await("the binding offered", () -> cloudKey.findViewById(R.id.bind_layout).getVisibility() == View.VISIBLE);

        ViewFinder.tap(cloudKey, R.id.fetch_verify_code);
        ViewFinder.await("the code sent", () -> bindings.code(ALICE.mobile) != null);
        ViewFinder.await("the next code held back", () -> !cloudKey.findViewById(R.id.fetch_verify_code).isEnabled());
    }
}

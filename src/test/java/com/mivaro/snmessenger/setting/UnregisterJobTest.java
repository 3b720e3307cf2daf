package com.mivaro.snmessenger.setting;

import static com.mivaro.snmessenger.setting.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.company.CreateCompanyTest;
import com.mivaro.snmessenger.login.LoginActivity;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import imserver.ImServer;
import imserver.PassportApi;

/** A user without a company unregisters the account from account and security, and is signed out. */
@RunWith(RobolectricTestRunner.class)
public class UnregisterJobTest {

    private final ImServer.Account dan = CreateCompanyTest.DAN;
    private ImServer server;

    @Before
    public void start() throws Exception {
        server = SignIn.start(dan);
    }

    @After
    public void stop() throws Exception {
        SignIn.stop(server);
    }

    @Test
    public void anAccountWithoutACompanyIsUnregistered() {
        SettingActivity settings = Screens.openFromMine(SignIn.phone(dan), R.id.setting_item, SettingActivity.class);
        Screens.tapRow(settings.findViewById(R.id.list_view), 0);
        AccountSecurityActivity security = next(settings, AccountSecurityActivity.class);
        View row = security.findViewById(R.id.account_unregister_layout);
        assertEquals(View.VISIBLE, row.getVisibility());
        ViewFinder.tap(row);
        ViewFinder.await("the notice", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.positive_button) != null);
        ViewFinder.tap(ShadowDialog.getLatestDialog(), R.id.positive_button);
        PersonalAccountUnregisterActivity unregister = next(security, PersonalAccountUnregisterActivity.class);
        ((RadioGroup) unregister.findViewById(R.id.reason_group)).check(R.id.reason_do_not_want_to_use);
        ViewFinder.tap(unregister, R.id.account_unregister_submit_button);

        assertEquals(unregister.getString(R.string.account_cancelled_success), SignIn.nextToast());
        ViewFinder.await("the login screen", () -> shadowOf(unregister).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(unregister).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PassportApi.of(server).isUnregistered(dan.uid));
    }
}

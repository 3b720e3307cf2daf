package com.mivaro.snmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;
import android.os.Looper;

import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.login.LoginActivity;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.setting.PrivacyAgreeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import imserver.ImServer;
import imserver.ReminderApi;

/**
 * The program's start: the Application, then the launcher, the privacy agreement, the welcome
 * pages and the login screen, as a first start goes through them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPagerTest {

    private static SharedPreferences appPreferences() {
        return SharedPreferencesManager.getAppSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static void passTime() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(StartPager.STORAGE_PERMISSIONS);
    }

    @Test
    public void firstStartAsksForTheAgreementBeforeAnythingElse() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SnApp);

        StartPager start = Robolectric.buildActivity(StartPager.class).setup().get();

        ShadowActivity.IntentForResult asked = shadowOf(start).getNextStartedActivityForResult();
        assertNotNull(asked);
        assertEquals(PrivacyAgreeActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(1095, asked.requestCode);
        assertNull(shadowOf(start).getLastRequestedPermission());
    }

    @Test
    public void declinedAgreementClosesTheStartAndIsNotStored() {
        PrivacyAgreeActivity agree = Robolectric.buildActivity(PrivacyAgreeActivity.class).setup().get();
        ViewFinder.tap(agree, R.id.disagree);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(agree).getResultCode());
        assertTrue(agree.isFinishing());
        assertFalse(appPreferences().getBoolean("agree_privacy_protocol", false));

        StartPager start = Robolectric.buildActivity(StartPager.class).setup().get();
        start.onActivityResult(1095, Activity.RESULT_CANCELED, null);
        assertTrue(start.isFinishing());
    }

    @Test
    public void agreedOnceTheNextStartAsksForStorageInstead() {
        PrivacyAgreeActivity agree = Robolectric.buildActivity(PrivacyAgreeActivity.class).setup().get();
        ViewFinder.tap(agree, R.id.agree);
        assertEquals(Activity.RESULT_OK, shadowOf(agree).getResultCode());
        assertTrue(appPreferences().getBoolean("agree_privacy_protocol", false));

        StartPager start = Robolectric.buildActivity(StartPager.class).setup().get();
        // What starts is the system's permission request, not the privacy screen again.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(start).getNextStartedActivityForResult().intent.getAction());
        assertNotNull(shadowOf(start).getLastRequestedPermission());
    }

    @Test
    public void firstInstallShowsTheWelcomePagesThenLogin() {
        appPreferences().edit().putBoolean("agree_privacy_protocol", true).commit();
        grantStorage();

        StartPager start = Robolectric.buildActivity(StartPager.class).setup().get();
        passTime();

        Intent welcome = shadowOf(start).getNextStartedActivity();
        assertNotNull(welcome);
        assertEquals(WelcomePageActivity.class.getName(), welcome.getComponent().getClassName());
        assertTrue(welcome.getBooleanExtra(EventUtils.EXTRA_FIRST_INSTALL, false));
        assertTrue(start.isFinishing());
        // The welcome pages show once per installed version.
        assertEquals("1.0.0", appPreferences().getString("version_code", ""));

        WelcomePageActivity pages = Robolectric.buildActivity(WelcomePageActivity.class, welcome).setup().get();
        passTime();
        if (!pages.isFinishing()) {
            ViewFinder.tap(pages, R.id.loading_exit);
        }
        Intent login = shadowOf(pages).getNextStartedActivity();
        assertNotNull(login);
        // No passport yet: the login screen, not the home screen.
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void returningUserWithoutPassportGoesStraightToLogin() {
        appPreferences().edit().putBoolean("agree_privacy_protocol", true).putString("version_code", "1.0.0").commit();
        grantStorage();

        StartPager start = Robolectric.buildActivity(StartPager.class).setup().get();
        passTime();

        Intent next = shadowOf(start).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSignedInUsersStartFetchesTheReminderAndShowsItsPage() throws Exception {
        ImServer server = SignIn.start(SignIn.ALICE);
        try {
            SignIn.company(SignIn.ALICE);
            ReminderApi.of(server).remind(SignIn.ALICE.uid, "birthday", "b1", "Happy birthday, Alice", "", 0);
            appPreferences().edit().putBoolean("agree_privacy_protocol", true).putString("version_code", "1.0.0").commit();
            grantStorage();

            StartPager start = Robolectric.buildActivity(StartPager.class).setup().get();
            // The main thread runs what the request posts while no time passes, so the start's
            // time limit does not end the wait.
            long end = System.currentTimeMillis() + 10_000;
            while (shadowOf(start).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            Intent next = shadowOf(start).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(RemindPage.class.getName(), next.getComponent().getClassName());
        } finally {
            SignIn.stop(server);
        }
    }
}

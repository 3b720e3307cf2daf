package com.mivaro.snmessenger.setting;

import static com.mivaro.snmessenger.setting.Screens.ALICE;
import static com.mivaro.snmessenger.setting.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.lidroid.snim.xutils.CookieManagerWrapper;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.setting.privacysetting.PrivacySettings;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.VcardEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.login.LoginActivity;
import com.mivaro.snmessenger.login.SelectOtherAccountActivity;
import com.mivaro.snmessenger.login.SwitchAccountActivity;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.mivaro.snmessenger.login.SignIn;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import imserver.ImServer;
import imserver.SettingsApi;

/**
 * The settings of the mine tab: what the user sets in the notification, privacy and general
 * settings holds when the screens open again (the privacy switches on the server); logout leads
 * back to the login screen; the password changed on the server's page is the one the next login
 * takes; the other account of the user's mobile is switched to.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    // rows of the settings list (dividers included), then its footers
    private static final int ROW_ACCOUNT_SECURITY = 0;
    private static final int ROW_NOTICE = 2;
    private static final int ROW_PRIVACY = 3;
    private static final int ROW_COMMON = 4;

    private ImServer server;
    private SettingActivity settings;

    @Before
    public void openSettings() throws Exception {
        server = Screens.start(ALICE);
        // an open company, whose people choose whether they may be found by search
        imserver.OrgApi.of(server).open(ALICE.company);
        HomeActivity home = Screens.signIn(ALICE);
        settings = Screens.openFromMine(home, R.id.setting_item, SettingActivity.class);
    }

    @After
    public void stop() throws Exception {
        SignIn.stop(server);
    }

    private <T extends Activity> T open(int row, Class<T> cls) {
        ListView list = settings.findViewById(R.id.list_view);
        Screens.tapRow(list, row);
        return next(settings, cls);
    }

    private static void userSwitches(CompoundButton button) {
        button.setPressed(true);
        ViewFinder.tap(button);
        button.setPressed(false);
    }

    private void tapLogoutAndConfirm() {
        ListView list = settings.findViewById(R.id.list_view);
        Screens.tapRow(list, list.getCount() - 1);
        ViewFinder.await("the logout's question", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.positive_button) != null);
        ViewFinder.tap(ShadowDialog.getLatestDialog(), R.id.positive_button);
    }

    /** Logs out from the settings: the login screen opens. */
    private void logout() {
        tapLogoutAndConfirm();
        ViewFinder.await("the login screen", () -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsHoldWhenTheirScreensOpenAgain() {
        NotifySettingsActivity notify = open(ROW_NOTICE, NotifySettingsActivity.class);
        ToggleButton handsUp = notify.findViewById(R.id.btn_hands_up);
        boolean bannered = handsUp.isChecked();
        userSwitches(handsUp);
        PrivacyActivity privacy = open(ROW_PRIVACY, PrivacyActivity.class);
        ToggleButton search = privacy.findViewById(R.id.open_search);
        boolean searchable = search.isChecked();
        userSwitches(search);
        ViewFinder.await("the search switch kept", () -> PrivacySettings.isOpenSearch() != searchable);
        CommonActivity common = open(ROW_COMMON, CommonActivity.class);
        ListView commonList = common.findViewById(R.id.list_view);
        // the earphone row's switch
        CompoundButton earphone = commonList.getChildAt(3).findViewById(R.id.toggle_button);
        boolean onEarphone = earphone.isChecked();
        userSwitches(earphone);

        assertEquals(!bannered, ((ToggleButton) open(ROW_NOTICE, NotifySettingsActivity.class)
                .findViewById(R.id.btn_hands_up)).isChecked());
        ToggleButton searchAgain = open(ROW_PRIVACY, PrivacyActivity.class).findViewById(R.id.open_search);
        ViewFinder.await("the search switch from the server", () -> searchAgain.isChecked() != searchable);
        assertEquals(!onEarphone, ((CompoundButton) ((ListView) open(ROW_COMMON, CommonActivity.class)
                .findViewById(R.id.list_view)).getChildAt(3).findViewById(R.id.toggle_button)).isChecked());
    }

    @Test
    public void thePushSwitchIsKeptByTheServer() {
        ToggleButton push = open(ROW_NOTICE, NotifySettingsActivity.class).findViewById(R.id.btn_push_on);
        boolean on = push.isChecked();

        userSwitches(push);

        ViewFinder.await("the push switch on the server",
                () -> SettingsApi.of(server).push(ALICE.uid, "Android") != null
                        && String.valueOf(!on).equals(SettingsApi.of(server).push(ALICE.uid, "Android").get("pushOn")));
        // the screen shows what the app stored from the server's answer
        ViewFinder.await("the push switch stored",
                () -> com.mivaro.snmessenger.setting.notifysetting.NotifySettings.isPushOn() != on);
        assertEquals(!on, ((ToggleButton) open(ROW_NOTICE, NotifySettingsActivity.class)
                .findViewById(R.id.btn_push_on)).isChecked());
    }

    @Test
    public void theLoginHistoryListsTheLogin() {
        AccountSecurityActivity security = open(ROW_ACCOUNT_SECURITY, AccountSecurityActivity.class);
        ViewFinder.tap(security, R.id.user_login_log_layout);
        ListView history = next(security, UserLoginLogActivity.class).findViewById(R.id.login_log_list_view);

        com.mivaro.snmessenger.ViewFinder.await(() -> history.getAdapter().getCount() == 1);
        com.mivaro.imengine.entity.http.LoginDeviceEntity login =
                (com.mivaro.imengine.entity.http.LoginDeviceEntity) history.getAdapter().getItem(0);
        assertEquals(ALICE.uid, login.getUserId());
        assertTrue(System.currentTimeMillis() - login.getLoginDate() < 120_000);
    }

    @Test
    public void aPrivacySwitchTheServerRefusesTurnsBack() {
        PrivacyActivity privacy = open(ROW_PRIVACY, PrivacyActivity.class);
        ToggleButton search = privacy.findViewById(R.id.open_search);
        // the switches' load from the server is in before the switch, so that its answer cannot turn it after the refusal's
        ViewFinder.await("the privacy settings' load", SignIn::businessTasksRun);
        Screens.settle();
        boolean searchable = search.isChecked();
        // the server no longer knows the session
        CookieManagerWrapper.cookieManager.getCookieStore().removeAll();

        int shown = ShadowToast.shownToastCount();
        userSwitches(search);

        ViewFinder.await("the refusal", () -> ShadowToast.shownToastCount() > shown);
        assertEquals(searchable, search.isChecked());
        assertEquals(privacy.getString(R.string.fail_to_set), ShadowToast.getTextOfLatestToast());
    }

    /** A login from the login screen that the server refuses: the screen says so and stays. */
    private static void loginIsRefused(ImServer.Account account) {
        LoginActivity login = SignIn.open(LoginUtils.LOGIN_TYPE_EMPLOYEE_CODE);
        SignIn.type(login, R.id.company_edit, account.company);
        SignIn.type(login, R.id.username_edit, account.username);
        SignIn.type(login, R.id.password_edit, account.password);
        ShadowToast.reset();
        ViewFinder.tap(login, R.id.login_button);
        ViewFinder.await("the refusal", () -> ShadowToast.shownToastCount() > 0);
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(SnApp.getApplication().isLoginOK());
    }

    /** What a browser does with the page's form: fetches the page and posts the fields to its action. */
    private static int submitForm(String pageUrl, String fields) throws Exception {
        String cookie = CookieManagerWrapper.getCookie(pageUrl);
        HttpURLConnection get = (HttpURLConnection) new URL(pageUrl).openConnection();
        get.setRequestProperty("Cookie", cookie);
        String page = new String(get.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(page);
        assertTrue(action.find());
        HttpURLConnection post = (HttpURLConnection) new URL(new URL(pageUrl), action.group(1)).openConnection();
        post.setRequestProperty("Cookie", cookie);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.setDoOutput(true);
        post.getOutputStream().write(fields.getBytes(StandardCharsets.UTF_8));
        return post.getResponseCode();
    }

    @Test
    public void logoutLeadsToTheLoginScreenWhereANewLoginWorks() {
        logout();

        assertTrue(settings.isFinishing());
        assertFalse(SnApp.getApplication().isLoginOK());
        SignIn.company(ALICE);
        assertTrue(SnApp.getApplication().isLoginOK());
    }

    @Test
    public void theNextLoginTakesTheChangedPassword() throws Exception {
        AccountSecurityActivity security = open(ROW_ACCOUNT_SECURITY, AccountSecurityActivity.class);
        // the row shows once the server has told the account's password page
        android.view.View row = security.findViewById(R.id.modify_psw_layout);
        ViewFinder.await("the change-password row", () -> row.isShown() && row.hasOnClickListeners());
        ViewFinder.tap(row);
        Intent browser = shadowOf(security).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        String page = browser.getStringExtra(EventUtils.EXTRA_LINK_URL);
        // the page's form, as the browser would send it (this host has no web engine)
        assertEquals(403, submitForm(page, "oldPassword=wrong&newPassword=secret2"));
        assertEquals(200, submitForm(page, "oldPassword=secret1&newPassword=secret2"));
        logout();

        loginIsRefused(ALICE);
        SignIn.company(new ImServer.Account("10001", "acme", "alice", "13800000000", "Alice", "secret2"));
        assertTrue(SnApp.getApplication().isLoginOK());
    }

    @Test
    public void switchingToTheOtherAccountOfTheMobileSignsItIn() {
        server.addAccount(new ImServer.Account("10003", "beta", "alice", "13800000000", "Alice", "secret3"));
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = settings.findViewById(R.id.list_view);
        ViewFinder.await("the switch footer", () -> list.getFooterViewsCount() == 2);
        // the switch footer, above logout
        int footer = list.getCount() - 2;
        Screens.tapRow(list, footer);
        SelectOtherAccountActivity accounts = next(settings, SelectOtherAccountActivity.class);
        ListView others = accounts.findViewById(R.id.account_list);
        for (int i = others.getHeaderViewsCount(); i < others.getCount(); i++) {
            if ("10003".equals(((VcardEntity) others.getAdapter().getItem(i)).getUserId())) {
                Screens.tapRow(others, i);
            }
        }
        SwitchAccountActivity switching = next(accounts, SwitchAccountActivity.class);
        SignIn.type(switching, R.id.password_edit, "secret3");
        ViewFinder.tap(switching, R.id.login_button);

        assertTrue(SignIn.next(switching) instanceof HomeActivity);
        assertEquals("10003", LoginAccountManager.getAccount().getUid());
        assertTrue(SnApp.getApplication().isLoginOK());
    }

    @Test
    public void aLogoutTheServerRefusesStaysSignedIn() {
        // the screen's first load (the mobile, then its cards) is in before the logout, so that its answer does not end the wait for the logout's
        ViewFinder.await("the settings' first load", () -> settings.getFragmentManager().getFragments().isEmpty() && SignIn.businessTasksRun());
        Screens.settle();
        CookieManagerWrapper.cookieManager.getCookieStore().removeAll();

        tapLogoutAndConfirm();

        ViewFinder.await("the server's answer", () -> settings.getFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof com.mivaro.snmessenger.widget.ProgressBarDialogFragment));
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertTrue(SnApp.getApplication().isLoginOK());
    }
}

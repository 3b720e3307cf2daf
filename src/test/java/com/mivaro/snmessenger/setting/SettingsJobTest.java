package com.mivaro.snmessenger.setting;

import static com.mivaro.snmessenger.setting.Screens.next;
import static com.mivaro.snmessenger.setting.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.lidroid.snim.xutils.CookieManagerWrapper;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.login.LoginActivity;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.mivaro.snmessenger.login.SignIn;

import imserver.ImServer;

/**
 * The settings of the mine tab: what the user sets in the notification, privacy and general
 * settings holds when the screens open again (the privacy switches on the server), and logout
 * leads back to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    // rows of the settings list (dividers included), then its footers
    private static final int ROW_NOTICE = 2;
    private static final int ROW_PRIVACY = 3;
    private static final int ROW_COMMON = 4;

    private static final ImServer.Account ALICE =
            new ImServer.Account("10001", "acme", "alice", "13800000000", "Alice", "secret1");

    private ImServer server;
    private SettingActivity settings;

    @Before
    public void openSettings() throws Exception {
        server = Screens.start(ALICE);
        HomeActivity home = Screens.signIn(ALICE);
        Activity mine = Screens.tab(home, HomeTabView.TAB_MINE);
        mine.findViewById(R.id.setting_item).performClick();
        settings = next(home, SettingActivity.class);
    }

    @After
    public void stop() throws Exception {
        SignIn.stop(server);
    }

    private <T extends Activity> T open(int row, Class<T> cls) {
        ListView list = settings.findViewById(R.id.list_view);
        list.performItemClick(null, row, row);
        return next(settings, cls);
    }

    private static void userSwitches(CompoundButton button) {
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
    }

    private void tapLogoutAndConfirm() {
        ListView list = settings.findViewById(R.id.list_view);
        list.performItemClick(null, list.getCount() - 1, 0);
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        settle();
    }

    @Test
    public void settingsHoldWhenTheirScreensOpenAgain() {
        NotifySettingsActivity notify = open(ROW_NOTICE, NotifySettingsActivity.class);
        userSwitches((ToggleButton) notify.findViewById(R.id.btn_notify_sound));
        PrivacyActivity privacy = open(ROW_PRIVACY, PrivacyActivity.class);
        ToggleButton search = privacy.findViewById(R.id.open_search);
        boolean searchable = search.isChecked();
        userSwitches(search);
        settle();
        CommonActivity common = open(ROW_COMMON, CommonActivity.class);
        ListView commonList = common.findViewById(R.id.list_view);
        // the earphone row's switch
        CompoundButton earphone = commonList.getChildAt(3).findViewById(R.id.toggle_button);
        boolean onEarphone = earphone.isChecked();
        userSwitches(earphone);

        assertFalse(((ToggleButton) open(ROW_NOTICE, NotifySettingsActivity.class)
                .findViewById(R.id.btn_notify_sound)).isChecked());
        assertEquals(!searchable, ((ToggleButton) open(ROW_PRIVACY, PrivacyActivity.class)
                .findViewById(R.id.open_search)).isChecked());
        assertEquals(!onEarphone, ((CompoundButton) ((ListView) open(ROW_COMMON, CommonActivity.class)
                .findViewById(R.id.list_view)).getChildAt(3).findViewById(R.id.toggle_button)).isChecked());
    }

    @Test
    public void aPrivacySwitchTheServerRefusesTurnsBack() {
        PrivacyActivity privacy = open(ROW_PRIVACY, PrivacyActivity.class);
        ToggleButton search = privacy.findViewById(R.id.open_search);
        boolean searchable = search.isChecked();
        // the server no longer knows the session
        CookieManagerWrapper.cookieManager.getCookieStore().removeAll();

        userSwitches(search);
        settle();

        assertEquals(searchable, search.isChecked());
        assertEquals(privacy.getString(R.string.fail_to_set), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutLeadsToTheLoginScreen() {
        tapLogoutAndConfirm();

        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertFalse(SnApp.getApplication().isLoginOK());
    }

    @Test
    public void aLogoutTheServerRefusesStaysSignedIn() {
        CookieManagerWrapper.cookieManager.getCookieStore().removeAll();

        tapLogoutAndConfirm();

        assertNull(shadowOf(settings).getNextStartedActivity());
        assertTrue(SnApp.getApplication().isLoginOK());
    }
}

package com.mivaro.snmessenger.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.setting.notifysetting.NotifySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The message notification settings: what the user switches is kept and shown again; the
 * screen's own setting of its switches stores nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifySettingsActivityTest {

    private static ToggleButton toggle(NotifySettingsActivity screen, int id) {
        return (ToggleButton) screen.findViewById(id);
    }

    private static void userSwitches(ToggleButton button, boolean on) {
        button.setPressed(true);
        button.setChecked(on);
        button.setPressed(false);
    }

    @Test
    public void aSwitchTheUserTurnsOffStaysOff() {
        assertTrue(NotifySettings.isRingerPromptOn());
        NotifySettingsActivity screen = Robolectric.buildActivity(NotifySettingsActivity.class).setup().get();
        assertTrue(toggle(screen, R.id.btn_notify_sound).isChecked());

        userSwitches(toggle(screen, R.id.btn_notify_sound), false);
        userSwitches(toggle(screen, R.id.btn_notify_screen_ctrl), true);

        assertFalse(NotifySettings.isRingerPromptOn());
        assertTrue(NotifySettings.isScreenOn());
        NotifySettingsActivity again = Robolectric.buildActivity(NotifySettingsActivity.class).setup().get();
        assertFalse(toggle(again, R.id.btn_notify_sound).isChecked());
        assertTrue(toggle(again, R.id.btn_notify_screen_ctrl).isChecked());
    }

    @Test
    public void switchesSetByTheScreenStoreNothing() {
        NotifySettingsActivity screen = Robolectric.buildActivity(NotifySettingsActivity.class).setup().get();

        toggle(screen, R.id.btn_notify_vibrate).setChecked(false);

        assertTrue(NotifySettings.isVibratePromptOn());
    }
}

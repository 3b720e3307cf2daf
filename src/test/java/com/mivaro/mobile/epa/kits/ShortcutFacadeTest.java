package com.mivaro.mobile.epa.kits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.mivaro.mobile.epa.kits.shortcut.ShortcutFacade;
import com.mivaro.mobile.epa.kits.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/**
 * A home-screen shortcut (the payment code's): asked for when none of that name exists, it is pinned
 * under its module's id with its label and the intent that opens the module. Also the kits' area file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShortcutFacadeTest {

    @Test
    public void missingShortcutIsPinnedWithItsModule() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setComponent(new ComponentName(activity.getPackageName(), "com.example.PayCode"));
        intent.putExtra("module", "paymentCode");

        assertFalse(ShortcutFacade.hasShortCut(activity, "Pay code", intent));
        ShortcutFacade.addShortCut(activity, "Pay code", android.R.drawable.ic_menu_add, "paymentCode", intent);

        List<ShortcutInfo> pinned = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("paymentCode", pinned.get(0).getId());
        assertEquals("Pay code", pinned.get(0).getShortLabel().toString());
        assertEquals("paymentCode", pinned.get(0).getIntent().getStringExtra("module"));
    }

    @Test
    public void areaFileIsWrittenInsideTheFilesFolder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileUtil.writeStringToFile(activity, new StringBuffer("A=1"));
        assertTrue(new File(activity.getFilesDir(), "PayAera.json").exists());
    }
}

package com.mivaro.easypromotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.mivaro.easypromotion.douyinapi.DouYinEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Douyin promotion: a page that asks for Douyin authorization gets its error page when Douyin
 * cannot be asked; the authorization flag is kept per employee; the SDK's entry screen closes on
 * an intent it cannot read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DyRedHelperTest {

    @Test
    public void withoutDouyinThePageGetsItsErrorUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        DyRedHelper.init(RuntimeEnvironment.getApplication(), "E100");

        DyRedHelper.openDyAuthorize(activity, "https://promo.example.invalid/error", "android", "open-1", webView);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("https://promo.example.invalid/error", shadowOf(webView).getLastLoadedUrl());
        assertFalse(DyRedHelper.isAuthed());
        DyRedHelper.sharedPreferences.edit().putBoolean(DyRedConfig.KEY_ISAUTHED + "E100", true).commit();
        assertTrue(DyRedHelper.isAuthed());
        // An empty number keeps the employee stored before.
        DyRedHelper.init(RuntimeEnvironment.getApplication(), "");
        assertEquals("E100", DyRedHelper.getEmployeeNo());
    }

    @Test
    public void entryScreenClosesOnAnUnreadableIntent() {
        DouYinEntryActivity screen = Robolectric.buildActivity(DouYinEntryActivity.class).setup().get();
        assertTrue(screen.isFinishing());
    }
}

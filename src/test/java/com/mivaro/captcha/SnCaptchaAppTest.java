package com.mivaro.captcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The slide captcha the login screens show: it opens the captcha page for the ticket in a dialog,
 * and the page's answer through its JavaScript bridge becomes success (with the result) or error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SnCaptchaAppTest {

    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SnCaptchaApp.getInstance().setSnListener(new SnCaptchaApp.SnListener() {
            @Override
            public void snGetDialogResult(String result) {
                events.add("result:" + result);
            }

            @Override
            public void snDialogClose() {
                events.add("close");
            }

            @Override
            public void snDialogReady() {
                events.add("ready");
            }

            @Override
            public void snDialogOnError() {
                events.add("error");
            }

            @Override
            public void snCancelDialog() {
                events.add("cancel");
            }

            @Override
            public void snDialogSuccess() {
                events.add("success");
            }
        });
    }

    @Test
    public void thePageAnswerBecomesSuccessWithItsResult() {
        SnCaptchaApp.getInstance().init(activity, "T-1", 300, 200, "sit");
        CaptchaDialog dialog = SnCaptchaApp.getInstance().dialog;
        assertTrue(dialog.isShowing());
        String url = shadowOf(dialog.webView).getLastLoadedUrl();
        assertTrue(url, url.contains("ticket=T-1") && url.contains("env=sit"));

        CaptchaDialog.JsBridge bridge = (CaptchaDialog.JsBridge) shadowOf(dialog.webView).getJavascriptInterface("JSInterface");
        assertNotNull(bridge);
        bridge.captchaCallBack("1", "validate-ok", "token");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("success", events.get(0));
        assertEquals("result:validate-ok", events.get(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFailedAnswerOrNoTicketIsAnError() {
        SnCaptchaApp.getInstance().init(activity, "", 0, 0, null);
        assertEquals("error", events.get(0));

        SnCaptchaApp.getInstance().init(activity, "T-2", 0, 0, null);
        CaptchaDialog dialog = SnCaptchaApp.getInstance().dialog;
        ((CaptchaDialog.JsBridge) shadowOf(dialog.webView).getJavascriptInterface("JSInterface"))
                .captchaCallBack("0", "wrong", null);
        // A code that is no number gives no answer at all.
        ((CaptchaDialog.JsBridge) shadowOf(dialog.webView).getJavascriptInterface("JSInterface"))
                .captchaCallBack("x", "?", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, events.size());
        assertEquals("error", events.get(1));
        assertTrue(dialog.isShowing());
    }
}

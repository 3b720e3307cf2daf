package com.mivaro.epa.sminip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.mivaro.epa.sminip.proxy.SNFMPProxy;
import com.mivaro.mobile.mp.sloader.preloadreact.PreLoadReactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The wallet opens a mini-program through SNFMPProxy.loadSMP: the mini-program named before the
 * address's parameters opens on the page its "path" parameter names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiniProgramEntryTest {

    @Test
    public void addressWithPathOpensTheLoaderOnThatPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        SNFMPProxy.getInstance().loadSMP(host, "wallet01?path=pages%2Fbill");

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(PreLoadReactActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pages/bill", next.getStringExtra("path"));
        assertEquals("wallet01", next.getStringExtra("appId"));
    }
}

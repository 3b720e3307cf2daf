package com.telmerex.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.telmerex.sdk.LinkApplication;
import com.telmerex.sdk.voip.MediaType;

import org.fenvavia.ngn.NgnApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The call and conference screens as the voice engine opens them for a call that comes in: the
 * program's own application is the engine's, so the screens reach its services; with no voice
 * service registered here (no SIP server), each closes by its own check.
 */
@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {

    /** Creates the screen that was started; one that finishes in onCreate goes no further, as on a device. */
    private Activity open(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).create().get();
    }

    @Test
    public void incomingCallAndConferenceScreensOpenOnTheProgramsApplication() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, NgnApplication.getInstance());

        AVCallActivity.receiveCall("10002", "call-1", MediaType.audio, LinkApplication.getContext());
        assertTrue(open(AVCallActivity.class).isFinishing());

        AudioConfActivity.receiveConferenceCall("conf-1", MediaType.audio, LinkApplication.getContext());
        assertTrue(open(VideoConfActivity.class).isFinishing());
    }
}

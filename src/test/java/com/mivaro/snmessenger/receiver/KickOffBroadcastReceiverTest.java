package com.mivaro.snmessenger.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mivaro.snmessenger.login.LoginActivity;
import com.mivaro.snmessenger.login.SignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The engine's connection status broadcasts that end a session: a client too old for the server
 * sends the user to login; a kick-off is answered once until its dialog is released.
 */
@RunWith(RobolectricTestRunner.class)
public class KickOffBroadcastReceiverTest {

    @After
    public void releasePopup() {
        KickOffBroadcastReceiver.release();
        // the logout that the receiver hands to the task pool ends in this test, not in the next
        SignIn.endBackgroundWork();
    }

    @Test
    public void clientVersionTooLowOpensTheLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent status = new Intent("com.mivaro.IM.intent.CONNECT_STATUS").putExtra("status", "client_version_low");

        new KickOffBroadcastReceiver().onReceive(app, status);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void onlyTheFirstKickOffIsAnsweredUntilReleased() {
        assertTrue(KickOffBroadcastReceiver.reqire());
        assertTrue(KickOffBroadcastReceiver.isConflictPopup());
        assertFalse(KickOffBroadcastReceiver.reqire());

        KickOffBroadcastReceiver.release();
        assertFalse(KickOffBroadcastReceiver.isConflictPopup());
        assertTrue(KickOffBroadcastReceiver.reqire());
    }
}

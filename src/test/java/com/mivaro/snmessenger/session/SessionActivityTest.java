package com.mivaro.snmessenger.session;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A chat screen opened without saying which chat closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionActivityTest {

    @Test
    public void aChatWithoutASessionCloses() {
        SessionActivity activity = Robolectric.buildActivity(SessionActivity.class, new Intent()).create().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAgentChatWithoutAChannelCloses() {
        AgentSessionActivity activity = Robolectric.buildActivity(AgentSessionActivity.class, new Intent()).create().get();
        assertTrue(activity.isFinishing());
    }
}

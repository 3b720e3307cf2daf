package com.mivaro.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.mivaro.component.net.detection.DetectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The network diagnosis screen: started for a host, it opens with its output view and begins
 * the diagnosis of that host; leaving it stops the diagnosis.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetectionActivityTest {

    @Test
    public void opensForTheHostItWasStartedFor() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DetectionActivity.startDetectionActivity(caller, "127.0.0.1");
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(DetectionActivity.DetectionActivityAssistantActivity.class.getName(),
                started.getComponent().getClassName());
        assertEquals("127.0.0.1", started.getStringExtra("detection_ip"));

        ActivityController<DetectionActivity.DetectionActivityAssistantActivity> controller =
                Robolectric.buildActivity(DetectionActivity.DetectionActivityAssistantActivity.class, started).setup();
        DetectionActivity.DetectionActivityAssistantActivity screen = controller.get();
        assertNotNull(screen.outputView);
        assertTrue(screen.scrollView.getChildCount() == 1);
        assertNotNull(screen.helper);

        controller.pause().stop().destroy();
    }
}

package com.mivaro.snmessenger.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The progress dialogs that screens show while a request is out, and close when its reply comes. */
@RunWith(RobolectricTestRunner.class)
public class BaseDialogFragmentTest {

    @Test
    public void aDialogClosedByAReplyThatCameBeforeItWasAttachedDoesNotStayShown() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressBarDialogFragment progress = ProgressBarDialogFragment.getInstance(screen);
        progress.show(screen.getFragmentManager(), null);
        // the reply is handled before the main thread has attached the dialog
        progress.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getFragmentManager().getFragments().isEmpty());
    }
}

package com.mivaro.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.mivaro.calendar.library.R;
import com.mivaro.calendar.utils.CalendarEventUtils;
import com.mivaro.calendar.utils.CalendarJumper;
import com.mivaro.imengine.ProtocolEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A schedule opened from the calendar: the details screen asks for it and, when it cannot be
 * had (no signed-in session here), says so and offers no editing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QueryScheduleActivityTest {

    @Test
    public void scheduleThatCannotBeLoadedIsReportedAndNotEditable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProtocolEngine.createInstance(app);
        android.app.Activity calendar = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        CalendarJumper.jump2scheduleDetailActivity(calendar, 42, false, CalendarJumper.ORIGIN_CALENDAR, 0L);
        Intent intent = shadowOf(calendar).getNextStartedActivity();
        assertEquals(QueryScheduleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(42, intent.getIntExtra(CalendarEventUtils.EXTRA_SCHEDULE_ID, -1));

        QueryScheduleActivity activity = Robolectric.buildActivity(QueryScheduleActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(activity.getString(R.string.schedule_load_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.schedule_edit_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.schedule_delete_button).getVisibility());
    }
}

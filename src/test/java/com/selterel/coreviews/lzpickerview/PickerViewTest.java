package com.selterel.coreviews.lzpickerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.mivaro.snmessenger.ViewFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The pickers as the calendar and work-task screens build them: the chosen date comes back on OK,
 * hidden columns keep the start value, and the options picker reports the chosen index.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickerViewTest {

    @Test
    public void timePickerReturnsTheDateOnOk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calendar start = Calendar.getInstance();
        start.set(2024, Calendar.FEBRUARY, 29, 10, 30, 15);
        final List<Date> picked = new ArrayList<>();
        TimePickerView picker = new TimePickerView.Builder(activity, (date, v) -> picked.add(date))
                .setDate(start)
                .setLabel("", "", "", "", "", "")
                .setType(new boolean[]{true, true, true, false, false, false})
                .build();
        picker.show();
        assertTrue(picker.isShowing());

        ShadowLooper.idleMainLooper();
        ViewFinder.tap(picker.btnSubmit);

        assertFalse(picker.isShowing());
        assertEquals(1, picked.size());
        Calendar c = Calendar.getInstance();
        c.setTime(picked.get(0));
        assertEquals(2024, c.get(Calendar.YEAR));
        assertEquals(Calendar.FEBRUARY, c.get(Calendar.MONTH));
        assertEquals(29, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(10, c.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void cancelClosesWithoutAnswerAndOptionsReportTheIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Date> picked = new ArrayList<>();
        TimePickerView time = new TimePickerView.Builder(activity, (date, v) -> picked.add(date)).build();
        final int[] dismissed = {0};
        time.setOnDismissListener(o -> dismissed[0]++);
        time.show();
        ShadowLooper.idleMainLooper();
        ViewFinder.tap(time.btnCancel);
        ShadowLooper.idleMainLooper();
        assertTrue(picked.isEmpty());
        assertEquals(1, dismissed[0]);

        final int[] chosen = {-1};
        OptionsPickerView<String> options = new OptionsPickerView.Builder(activity,
                (o1, o2, o3, v) -> chosen[0] = o1).build();
        options.setPicker(Arrays.asList("Meeting", "Personal", "Holiday"));
        options.setSelectOptions(2);
        options.show();
        ShadowLooper.idleMainLooper();
        ViewFinder.tap(options.btnSubmit);
        assertEquals(2, chosen[0]);
    }
}

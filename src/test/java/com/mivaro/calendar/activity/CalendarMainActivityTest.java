package com.mivaro.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;

import com.mivaro.calendar.library.R;
import com.mivaro.calendar.schedule.ScheduleLayout;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.DatabaseManager;
import com.mivaro.logic.db.manager.storage.ContactStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * The calendar's main screen opens on today with its schedule body and switches between list, day
 * and month as the bottom bar is tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarMainActivityTest {

    @Test
    public void opensOnTodayAndSwitchesViews() {
        // the engine the app's start-up creates before any screen
        ProtocolEngine.createInstance(RuntimeEnvironment.getApplication());
        // a signed-in user with a staff entry, as after login
        LoginAccountManager.saveAccountUid("user-1");
        DatabaseManager.openDatabase(RuntimeEnvironment.getApplication(), "user-1");
        SmallStaffBean self = new SmallStaffBean();
        self.setJid("user-1");
        self.setEmployeeCode("E001");
        ContactStorage.insertSmallStaff(DatabaseManager.getDatabase(), self);
        SmallStaffCache.update(self);
        CalendarMainActivity activity = Robolectric.buildActivity(CalendarMainActivity.class).setup().get();
        ScheduleLayout schedule = activity.findViewById(R.id.slSchedule);
        assertNotNull(schedule);
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR), schedule.getCurrentSelectYear());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), schedule.getCurrentSelectDay());

        activity.findViewById(R.id.operation_day).performClick();
        assertEquals(View.VISIBLE, schedule.getDayCalendarView().getVisibility());
        assertEquals(View.GONE, schedule.getMonthEventsCalendar().getVisibility());

        activity.findViewById(R.id.operation_month).performClick();
        assertEquals(View.VISIBLE, schedule.getMonthEventsCalendar().getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.month_top_layout).getVisibility());

        activity.findViewById(R.id.operation_list).performClick();
        assertEquals(View.GONE, schedule.getDayCalendarView().getVisibility());
        assertEquals(View.VISIBLE, schedule.getSchedulerRecyclerView().getVisibility());
    }
}

/*
 * Starts the schedule member list screen and the schedule detail screen, packing each screen's
 * inputs into Intent extras under keys from CalendarEventUtils. The detail launcher has a
 * five-argument overload that forwards to the six-argument one, and the query-only flag decides
 * how many extras are sent.
 */
package com.mivaro.calendar.utils;

import android.content.Context;
import android.content.Intent;

import com.mivaro.calendar.activity.QueryScheduleActivity;
import com.mivaro.calendar.activity.ScheduleMemberActivity;
import com.mivaro.imengine.entity.http.CalendarParticipantEntity;

import java.util.ArrayList;

public class CalendarJumper {
    public static int ORIGIN_CALENDAR = 1;
    public static int ORIGIN_SCHEDULE = 2;

    /**
     * The list goes through the Serializable overload of putExtra, so every element must serialize
     * too. No FLAG_ACTIVITY_NEW_TASK is added, so the start relies on mContext being an Activity.
     */
    public static void jump2scheduleMembersActivity(Context mContext, ArrayList<CalendarParticipantEntity> data, String title) {
        Intent intent = new Intent(mContext, ScheduleMemberActivity.class);
        intent.putExtra(CalendarEventUtils.EXTRA_SCHEDULE_PARTICIPANT_LIST, data);
        intent.putExtra(CalendarEventUtils.EXTRA_ACTIVITY_TITLE, title);
        mContext.startActivity(intent);
    }

    public static void jump2scheduleDetailActivity(Context mContext, int id, boolean queryOnly, int origin, long currentTime) {
        // Forwards -1 as empKalendarId; that value reaches the Intent only when queryOnly is
        // false.
        jump2scheduleDetailActivity(mContext, id, queryOnly, origin, currentTime, -1);
    }

    public static void jump2scheduleDetailActivity(Context mContext, int id, boolean queryOnly, int origin, long currentTime, int empKalendarId) {
        Intent intent = new Intent(mContext, QueryScheduleActivity.class);
        intent.putExtra(CalendarEventUtils.EXTRA_SCHEDULE_ID, id);
        // Query-only mode sends just the id and mode 1; origin, currentTime and empKalendarId are
        // dropped, so the detail screen receives none of them.
        if (queryOnly) {
            intent.putExtra(CalendarEventUtils.EXTRA_SCHEDULE_QUERY_MODE, 1);
        } else {
            intent.putExtra(CalendarEventUtils.EXTRA_SCHEDULE_QUERY_MODE, 0);
            intent.putExtra(CalendarEventUtils.EXTRA_SCHEDULE_ORIGIN, origin);
            intent.putExtra(CalendarEventUtils.EXTRA_SCHEDULE_CURRENT_TIME, currentTime);
            intent.putExtra(CalendarEventUtils.EXTRA_SCHEDULE_EMP_KALENADAR_ID, empKalendarId);
        }
        mContext.startActivity(intent);
    }

}

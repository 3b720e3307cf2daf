/*
 * Adds, deletes and reads events in the Android system calendar through the CalendarContract
 * content provider. Before writing, checkAndAddCalendarAccount looks up the app's own calendar
 * with checkCalendarAccount, inserts it as a sync adapter via addCalendarAccount when absent, then
 * looks it up again. addCalendarEvent attaches the event and a single alert reminder to that
 * calendar id. The query methods map event rows into CalendarEventInfo objects and stamp each with
 * the account calendar id found at call time.
 */
package com.mivaro.calendar.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.mivaro.calendar.moudle.CalendarEventInfo;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarSystemDbUtils {
    /**
     * The account name and type are used both by the insert and by the lookup selection. Changing
     * either hides an existing calendar from checkCalendarAccount, and the next add then creates a
     * second one.
     */
    private static String CALENDARS_NAME = "workcal";
    private static String CALENDARS_ACCOUNT_NAME = "cn.workcal.example";
    private static String CALENDARS_ACCOUNT_TYPE = "cn.workcal.example";
    private static String CALENDARS_DISPLAY_NAME = "workcal";
    /**
     * These are the raw forms of CalendarContract's Calendars, Events and Reminders content URIs.
     */
    private static String CALENDER_URL = "content://com.android.calendar/calendars";
    private static String CALENDER_EVENT_URL = "content://com.android.calendar/events";
    private static String CALENDER_REMINDER_URL = "content://com.android.calendar/reminders";

    /**
     * 添加账户
     */
    private static long addCalendarAccount(Context context) {
        // The calendar's time zone is the device default at creation time; nothing in this class
        // updates it later.
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);
        // Visible, owner access level and SYNC_EVENTS set to 1 make the calendar shown and
        // editable in the system calendar.
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarAddUri = Uri.parse(CALENDER_URL);
        // The provider accepts calendar inserts only from a sync adapter, which is why
        // CALLER_IS_SYNCADAPTER=true and the matching account name and type are appended as query
        // parameters.
        Uri uri = calendarAddUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE).build();
        uri = context.getContentResolver().insert(uri, value);
        // A null result Uri maps to -1; otherwise the new row id is parsed from the last path
        // segment of the returned Uri.
        long _id = uri == null ? -1 : ContentUris.parseId(uri);
        return _id;
    }


    /**
     * 添加一条事件，若无账户，则创建
     */
    public static void addCalendarEvent(Context context, String title, String desc, long begin, long end, int advanceDays) {
        // Every failure here returns silently: a null context, no account calendar, or a failed
        // event or reminder insert gives the caller no signal.
        if (context == null) {
            return;
        }

        int calId = checkAndAddCalendarAccount(context);
        if (calId < 0) {
            return;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, desc);
        event.put(CalendarContract.Events.CALENDAR_ID, calId);
        event.put(CalendarContract.Events.DTSTART, begin);
        event.put(CalendarContract.Events.DTEND, end);
        // HAS_ALARM is set before the reminder row exists; if the reminder insert fails, the event
        // keeps the flag but has no reminder.
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // The event zone is the fixed Asia/Shanghai, not the device zone used for the calendar;
        // begin and end are epoch milliseconds.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
        Uri newEvent = context.getContentResolver().insert(Uri.parse(CALENDER_EVENT_URL), event);
        if (newEvent == null) {
            return;
        }
        // 插入提醒，提前 advanceDays 天
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        // Minutes count back from the event start: advanceDays 1 gives 1 * 24 * 60 = 1440 minutes,
        // and 0 gives an alert at the start itself.
        values.put(CalendarContract.Reminders.MINUTES, advanceDays * 24 * 60);
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri uri = context.getContentResolver().insert(Uri.parse(CALENDER_REMINDER_URL), values);
        if (uri == null) {
            return;
        }
    }

    /**
     * Returns the existing account calendar id if there is one. Otherwise it inserts the account and
     * queries again instead of using the inserted id, and returns -1 if the insert fails.
     */
    private static int checkAndAddCalendarAccount(Context context) {
        int oldId = checkCalendarAccount(context);
        if (oldId >= 0) {
            return oldId;
        } else {
            long addId = addCalendarAccount(context);
            if (addId >= 0) {
                return checkCalendarAccount(context);
            } else {
                return -1;
            }
        }
    }


    /**
     * 检查是否存在账户
     */
    public static int checkCalendarAccount(Context context) {
        // The query selects only the calendar of this app's account, as addCalendarAccount creates it.
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDER_URL), null,
                CalendarContract.Calendars.ACCOUNT_NAME + " = ? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?",
                new String[]{CALENDARS_ACCOUNT_NAME, CALENDARS_ACCOUNT_TYPE}, null);
        // A null cursor means the query could not run; it is reported as -1, the same as when no
        // calendar matches.
        if (null == cursor) {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }
        try {
            int count = cursor.getCount();
            if (count > 0) {
                // When several rows match, the first row the provider returns wins.
                cursor.moveToFirst();
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {
                return -1;
            }
        } finally {

            // The finally block closes the cursor on both return paths.
            cursor.close();
        }

    }

    /**
     * Deletes every event whose title equals title exactly, from every calendar the provider
     * returns and not only this app's. A null or empty title deletes nothing but still scans all
     * rows.
     */
    public static void deleteCalendarEvent(Context context, String title) {
        if (context == null) {
            return;
        }
        Cursor eventCursor = context.getContentResolver().query(Uri.parse(CALENDER_EVENT_URL), null, null, null, null);
        if (null == eventCursor) {
            if (eventCursor != null) {
                eventCursor.close();
            }
            return;
        }
        try {
            if (eventCursor.getCount() > 0) {
                eventCursor.moveToFirst();
                while (!eventCursor.isAfterLast()) {
                    String eventName = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                    if (!TextUtils.isEmpty(title) && title.equals(eventName)) {
                        // Calendars._ID and Events._ID are both the "_id" column, so this reads
                        // the event's own id.
                        int id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Calendars._ID));
                        Uri deleteUri = ContentUris.withAppendedId(Uri.parse(CALENDER_EVENT_URL), id);
                        // Each match is deleted through its own event Uri, so N matching events
                        // cost N delete calls.
                        int rows = context.getContentResolver().delete(deleteUri, null, null);
                        if (rows == -1) {
                            return;
                        }
                    }
                    eventCursor.moveToNext();
                }
            }
        } finally {
            eventCursor.close();
        }
    }

    /**
     * Returns the event with this id. It returns null if the context is null, the query fails, or
     * no row matches. kalendarId and empKalendarId hold the account calendar's id, which may be -1,
     * and type is always 1.
     */
    public static CalendarEventInfo queryCalendarEvent(Context context, int eventId) {
        if (context == null) {
            return null;
        }
        // The account id is looked up before the event query and copied into both kalendar fields,
        // whichever calendar the event belongs to.
        int calId = checkCalendarAccount(context);
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDER_EVENT_URL), null,
                String.format(Locale.ROOT, "_id = %d", eventId), null, null);
        if (null == cursor) {
            return null;
        }
        ArrayList<CalendarEventInfo> eventInfoList = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                CalendarEventInfo eventInfo = new CalendarEventInfo();
                eventInfo.setId(cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID)));
                eventInfo.setKalendarId(calId);
                eventInfo.setEmpKalendarId(calId);
                eventInfo.setStartTimestamp(cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART)));
                eventInfo.setEndTimestamp(cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTEND)));
                // EVENT_COLOR is read as a string, so the colour arrives as the stored number in
                // text form, or null when the event has none.
                eventInfo.setKalendarColor(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EVENT_COLOR)));
                // Only an ALL_DAY value of exactly 1 counts as a full-day event.
                eventInfo.setFullDay(cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.ALL_DAY)) == 1);
                eventInfo.setContent(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE)));
                eventInfo.setType(1);
                eventInfoList.add(eventInfo);
            }
        } finally {
            cursor.close();
        }
        // Event ids are unique, so the list holds at most one row; with no row the method returns
        // null.
        if (!eventInfoList.isEmpty()) {
            return eventInfoList.get(0);
        }
        return null;
    }

    /**
     * Returns events from every calendar that lie wholly inside start and end, in epoch
     * milliseconds; with start 1000 and end 2000, an event from 1500 to 2500 is left out. A null
     * context or null cursor gives null, while no match gives an empty list, so callers must
     * handle both.
     */
    public static ArrayList<CalendarEventInfo> queryCalendarEvents(Context context, long start, long end) {
        if (context == null) {
            return null;
        }
        int calId = checkCalendarAccount(context);
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDER_EVENT_URL), null,
                String.format(Locale.ROOT, "dtstart>=%d AND dtend<=%d", start, end), null, null);
        if (null == cursor) {
            return null;
        }
        ArrayList<CalendarEventInfo> eventInfoList = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                // Rows are mapped exactly as in queryCalendarEvent, with the account calendar id
                // in both kalendar fields and type fixed at 1.
                CalendarEventInfo eventInfo = new CalendarEventInfo();
                eventInfo.setId(cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID)));
                eventInfo.setKalendarId(calId);
                eventInfo.setEmpKalendarId(calId);
                eventInfo.setStartTimestamp(cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART)));
                eventInfo.setEndTimestamp(cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTEND)));
                eventInfo.setKalendarColor(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EVENT_COLOR)));
                eventInfo.setFullDay(cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.ALL_DAY)) == 1);
                eventInfo.setContent(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE)));
                eventInfo.setType(1);
                eventInfoList.add(eventInfo);
            }
        } finally {
            cursor.close();
        }
        return eventInfoList;
    }
}

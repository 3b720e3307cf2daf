/*
 * Defines the string keys under which calendar screens pass values to each other in Intent extras.
 * Every key except the last is built as PACKAGE_NAME plus ".intent.extra." plus an upper-case
 * suffix. A sender and a reader agree only when both use the same constant; CalendarJumper, for
 * example, writes the schedule and participant keys that its target activities read back. The keys
 * carry no value type, so the type put under a key must match the type the reader asks for.
 */
package com.mivaro.calendar.utils;

/**
 * Every field is a compile-time constant built from literals, so Java inlines the string at each
 * reference; a changed key takes effect only where callers are recompiled.
 */
public class CalendarEventUtils {

    /**
     * Prefix shared by all the extra keys below; changing it changes every one of them at once.
     */
    public static final String PACKAGE_NAME = "com.mivaro.calendar";

    /**
     * jump2scheduleMembersActivity stores its title argument under this key, next to the
     * participant list.
     */
    public static final String EXTRA_ACTIVITY_TITLE = PACKAGE_NAME + ".intent.extra.ACTIVITY_TITLE";

    /**
     * These keys share the CREATE or CALENDAR wording but are distinct strings, so an all-day
     * flag, create type, entity and the create start and end times never overwrite each other in
     * one Intent.
     */
    public static final String EXTRA_CALENDAR_ALLDAY = PACKAGE_NAME + ".intent.extra.CALENDAR_ALLDAY";
    public static final String EXTRA_CREATE_TYPE = PACKAGE_NAME + ".intent.extra.CREATE_TYPE";
    public static final String EXTRA_CREATE_CALENDAR_ENTITY = PACKAGE_NAME + ".intent.extra.CREATE_CALENDAR_ENTITY";
    public static final String EXTRA_CREATE_START_TIME = PACKAGE_NAME + ".intent.extra.CREATE_START_TIME";
    public static final String EXTRA_CREATE_END_TIME = PACKAGE_NAME + ".intent.extra.CREATE_END_TIME";

    /**
     * The REPEAT start and end dates are separate keys from the CREATE start and end times above,
     * so a reader must ask for the same one its sender used.
     */
    public static final String EXTRA_SCHEDULE_SELECT_ENTITY = PACKAGE_NAME + ".intent.extra.SCHEDULE_SELECT_ENTITY";
    public static final String EXTRA_REPEAT_TYPE = PACKAGE_NAME + ".intent.extra.REPEAT_TYPE";
    public static final String EXTRA_REPEAT_START_DATE = PACKAGE_NAME + ".intent.extra.REPEAT_START_DATE";
    public static final String EXTRA_REPEAT_END_DATE = PACKAGE_NAME + ".intent.extra.REPEAT_END_DATE";
    public static final String EXTRA_REMINDER_CONTENT = PACKAGE_NAME + ".intent.extra.REMINDER_CONTENT";
    public static final String EXTRA_REPEAT_CONTENT = PACKAGE_NAME + ".intent.extra.REPEAT_CONTENT";
    public static final String EXTRA_REPEAT_WEEK_CONTENT = PACKAGE_NAME + ".intent.extra.REPEAT_WEEK_CONTENT";


    /**
     * These keys have no group word in their suffix; they are still distinct strings from the
     * create and meeting-room time keys despite the similar names.
     */
    public static final String EXTRA_CALENDAR_ID = PACKAGE_NAME + ".intent.extra.CALENDAR_ID";
    public static final String EXTRA_START_TIME = PACKAGE_NAME + ".intent.extra.START_TIME";
    public static final String EXTRA_END_TIME = PACKAGE_NAME + ".intent.extra.END_TIME";
    public static final String EXTRA_TOTAL_COUNT = PACKAGE_NAME + ".intent.extra.TOTAL_COUNT";

    /**
     * The meeting-room start, end and location have their own keys, so they can sit in the same
     * Intent as EXTRA_START_TIME and EXTRA_END_TIME without colliding.
     */
    public static final String EXTRA_MEETING_ROOM_START_TIME = PACKAGE_NAME + ".intent.extra.MEETING_ROOM_START_TIME";
    public static final String EXTRA_MEETING_ROOM_END_TIME = PACKAGE_NAME + ".intent.extra.MEETING_ROOM_END_TIME";
    public static final String EXTRA_MEETING_ROOM_LOCATION = PACKAGE_NAME + ".intent.extra.MEETING_ROOM_LOCATION";

    /**
     * The KALENDAR spelling is part of the key text, so these keys never match a CALENDAR-spelled
     * key such as EXTRA_CALENDAR_ID.
     */
    public static final String EXTRA_KALENDAR_ID = PACKAGE_NAME + ".intent.extra.KALENDAR_ID";
    public static final String EXTRA_KALENDAR_OWNER = PACKAGE_NAME + ".intent.extra.KALENDAR_OWNER";
    public static final String EXTRA_KALENDAR_SELECTED_TIME = PACKAGE_NAME + ".intent.extra.KALENDAR_SELECTED_TIME";

    /**
     * jump2scheduleDetailActivity always writes EXTRA_SCHEDULE_ID, and writes the current time,
     * origin and EMP_KALENADAR_ID only when queryOnly is false; EXTRA_SCHEDULE_QUERY_MODE then
     * holds 1 for query-only and 0 otherwise.
     */
    public static final String EXTRA_SCHEDULE_CURRENT_TIME = PACKAGE_NAME + ".intent.extra.SCHEDULE_CURRENT_TIME";
    public static final String EXTRA_SCHEDULE_ID = PACKAGE_NAME + ".intent.extra.SCHEDULE_ID";
    public static final String EXTRA_SCHEDULE_ORIGIN = PACKAGE_NAME + ".intent.extra.SCHEDULE_ORIGIN";
    public static final String EXTRA_SCHEDULE_BEAN = PACKAGE_NAME + ".intent.extra.SCHEDULE_BEAN";
    public static final String EXTRA_SCHEDULE_QUERY_MODE = PACKAGE_NAME + ".intent.extra.SCHEDULE_QUERY_MODE";
    /**
     * The suffix is spelled KALENADAR, unlike the KALENDAR keys above; the key text keeps that
     * spelling, so readers must use this constant rather than retype the key.
     */
    public static final String EXTRA_SCHEDULE_EMP_KALENADAR_ID = PACKAGE_NAME + ".intent.extra.SCHEDULE_EMP_KALENADAR_ID";

    public static final String EXTRA_QUERY_ONLY = PACKAGE_NAME + ".intent.extra.QUERY_ONLY";
    public static final String EXTRA_MODIFY_TYPE = PACKAGE_NAME + ".intent.extra.MODIFY_TYPE";
    public static final String EXTRA_LOAD_FROM_REMOTE = PACKAGE_NAME + ".intent.extra.LOAD_FROM_REMOTE";

    public static final String EXTRA_OPERATE_SCHEDULE_MODE = PACKAGE_NAME + ".intent.extra.OPERATE_SCHEDULE_MODE";
    public static final String EXTRA_FROM_MEETING_SETTINGS = PACKAGE_NAME + ".intent.extra.FROM_MEETING_SETTINGS";
    public static final String EXTRA_MEETING_SETTINGS_PASSWORD = PACKAGE_NAME + ".intent.extra.MEETING_SETTINGS_PASSWORD";
    public static final String EXTRA_MEETING_SETTINGS_LOCK_MEETING = PACKAGE_NAME + ".intent.extra.MEETING_SETTINGS_LOCK_MEETING";
    public static final String EXTRA_MEMBER_JIDS = PACKAGE_NAME + ".intent.extra.MEMBER_JIDS";
    public static final String EXTRA_EXCEPT_PARTICIPANT_JIDS = PACKAGE_NAME + ".intent.extra.EXCEPT_PARTICIPANT_JIDS";

    public static final String EXTRA_SCHEDULE_MEMBER_MODE = PACKAGE_NAME + ".intent.extra.SCHEDULE_MEMBER_MODE";
    public static final String EXTRA_SCHEDULE_DESCRIPTION = PACKAGE_NAME + ".intent.extra.SCHEDULE_DESCRIPTION";
    public static final String EXTRA_SCHEDULE_DESCRIPTION_EDITABLE = PACKAGE_NAME + ".intent.extra.SCHEDULE_DESCRIPTION_EDITABLE";
    /**
     * jump2scheduleMembersActivity stores its participant ArrayList under
     * EXTRA_SCHEDULE_PARTICIPANT_LIST; the STAFF and CO_HOST lists use separate keys, so several
     * lists can travel in one Intent.
     */
    public static final String EXTRA_SCHEDULE_PARTICIPANT_LIST = PACKAGE_NAME + ".intent.extra.SCHEDULE_PARTICIPANT_LIST";
    public static final String EXTRA_SCHEDULE_PARTICIPANT_STAFF_LIST = PACKAGE_NAME + ".intent.extra.SCHEDULE_PARTICIPANT_STAFF_LIST";
    public static final String EXTRA_SCHEDULE_CO_HOST_LIST = PACKAGE_NAME + ".intent.extra.SCHEDULE_CO_HOST_LIST";
    public static final String EXTRA_SCHEDULE_CO_HOST_STAFF_LIST = PACKAGE_NAME + ".intent.extra.SCHEDULE_CO_HOST_STAFF_LIST";

    public static final String EXTRA_TABLE_FILE_NEED_UPLOAD = PACKAGE_NAME + ".intent.extra.TABLE_FILE_NEED_UPLOAD";
    public static final String EXTRA_TABLE_FILE_LIST = PACKAGE_NAME + ".intent.extra.TABLE_FILE_LIST";
    public static final String EXTRA_UPLOAD_FILE_LIST = PACKAGE_NAME + ".intent.extra.UPLOAD_FILE_LIST";

    public static final String EXTRA_MEETING_ROOM_ID = PACKAGE_NAME + ".intent.extra.MEETING_ROOM_ID";
    public static final String EXTRA_MEETING_ROOM_HISTORY_CITY = PACKAGE_NAME + ".intent.extra.MEETING_ROOM_HISTORY_CITY";

    public static final String EXTRA_MEETING_ROOM_RESERVE_EMP_ID = PACKAGE_NAME + ".intent.extra.MEETING_ROOM_RESERVE_EMP_ID";

    /**
     * Unlike every key above, this value is not prefixed with PACKAGE_NAME and uses an
     * action-style path, so the stored string begins with a dot.
     */
    public static final String CALENDARS_CONFERENCE_LOCATION = ".intent.action.event.CALENDARS_CONFERENCE_LOCATION";

}

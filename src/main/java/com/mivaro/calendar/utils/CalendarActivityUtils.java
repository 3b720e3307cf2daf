/*
 * Holds shared int constants for the calendar screens. The MSG_CODE values identify messages that
 * report operation results, mostly in success and failure pairs. The REQUEST_CODE values are used
 * to start activities or make requests and to match the results that come back. Each value must
 * stay unique within its group, because a receiver tells results apart only by the number.
 */
package com.mivaro.calendar.utils;

/**
 * 新日历中某些控件采用Activity，涉及到参数传递、返回值、转跳的公共类
 *
 */
public class CalendarActivityUtils {
    private static final String TAG = "CalendarActivityUtils";

    /**
     * Message codes start at 100 and request codes at 1000, so the two groups never overlap.
     */
    public static final int MSG_CODE_NETWORK_ERROR = 100;

    /**
     * From here to 118, and again from 123 to 142, each operation takes two consecutive codes: the
     * success code is odd and the failure code is one higher, for example 101 and 102.
     */
    public static final int MSG_CODE_LIST_TIME_TABLE_SUCCESS = 101;
    public static final int MSG_CODE_LIST_TIME_TABLE_FAIL = 102;

    public static final int MSG_CODE_CREATE_TIME_TABLE_SUCCESS = 103;
    public static final int MSG_CODE_CREATE_TIME_TABLE_FAIL = 104;

    public static final int MSG_CODE_SHOW_INVITEE_BUSY_VIEW_SUCCESS = 105;
    public static final int MSG_CODE_SHOW_INVITEE_BUSY_VIEW_FAIL = 106;

    public static final int MSG_CODE_GET_TIME_TABLE_SUCCESS = 107;
    public static final int MSG_CODE_GET_TIME_TABLE_FAIL = 108;

    public static final int MSG_CODE_REMOVE_TIME_TABLE_SUCCESS = 109;
    public static final int MSG_CODE_REMOVE_TIME_TABLE_FAIL = 110;

    public static final int MSG_CODE_CREATE_GROUP_SUCCESS = 111;
    public static final int MSG_CODE_CREATE_GROUP_FAIL = 112;

    public static final int MSG_CODE_JOIN_TIME_TABLE_SUCCESS = 113;
    public static final int MSG_CODE_JOIN_TIME_TABLE_FAIL = 114;

    public static final int MSG_CODE_REJECT_TIME_TABLE_SUCCESS = 115;
    public static final int MSG_CODE_REJECT_TIME_TABLE_FAIL = 116;

    public static final int MSG_CODE_COMMISSION_TIME_TABLE_SUCCESS = 117;
    public static final int MSG_CODE_COMMISSION_TIME_TABLE_FAIL = 118;

    /**
     * Location search uses an empty-key code where other operations have a failure code, and the
     * numbering skips 121 and 122 before the next pair.
     */
    public static final int MSG_CODE_LOCATION_SEARCH_KEY_EMPTY = 119;
    public static final int MSG_CODE_LOCATION_SEARCH_SUCCESS = 120;

    public static final int MSG_CODE_QUERY_CALENDAR_TYPE_SHOW_SUCCESS = 123;
    public static final int MSG_CODE_QUERY_CALENDAR_TYPE_SHOW_FAIL = 124;

    public static final int MSG_CODE_QUERY_CALENDAR_DAYS_SUCCESS = 125;
    public static final int MSG_CODE_QUERY_CALENDAR_DAYS_FAIL = 126;

    public static final int MSG_CODE_REMOVE_ATTACHMENT_SUCCESS = 127;
    public static final int MSG_CODE_REMOVE_ATTACHMENT_FAIL = 128;

    public static final int MSG_CODE_MODIFY_TIME_TABLE_SUCCESS = 129;
    public static final int MSG_CODE_MODIFY_TIME_TABLE_FAIL = 130;

    public static final int MSG_CODE_LIST_KALENDAR_SUCCESS = 131;
    public static final int MSG_CODE_LIST_KALENDAR_FAIL = 132;

    public static final int MSG_CODE_URL_UPDATE_KALENDAR_VISIBILITY_SUCCESS = 133;
    public static final int MSG_CODE_URL_UPDATE_KALENDAR_VISIBILITY_FAIL = 134;

    public static final int MSG_CODE_GET_KALENDAR_SUCCESS = 135;
    public static final int MSG_CODE_GET_KALENDAR_FAIL = 136;

    public static final int MSG_CODE_SET_SHARE_KALENDAR_COLOR_SUCCESS = 137;
    public static final int MSG_CODE_SET_SHARE_KALENDAR_COLOR_FAIL = 138;

    public static final int MSG_CODE_GET_KALENDAR_SETTING_SUCCESS = 139;
    public static final int MSG_CODE_GET_KALENDAR_SETTING_FAIL = 140;

    public static final int MSG_CODE_UPDATE_KALENDAR_SETTING_SUCCESS = 141;
    public static final int MSG_CODE_UPDATE_KALENDAR_SETTING_FAIL = 142;

    /**
     * From 143 on, several pairs put the failure code first at the lower value, for example 143
     * fail and 144 success. The parity of a code therefore no longer tells success from failure,
     * and each handler has to compare against the exact constant.
     */
    public static final int MSG_CODE_GET_CITY_NAME_FAIL = 143;
    public static final int MSG_CODE_GET_CITY_NAME_SUCCESS = 144;
    public static final int MSG_CODE_MLOS_GET_MEETING_INFO_FAIL = 145;
    public static final int MSG_CODE_MLOS_GET_MEETING_INFO_SUCCESS = 146;
    public static final int MSG_CODE_MLOS_CHECK_MEETING_ROOM_TIME_FAIL = 147;
    public static final int MSG_CODE_MLOS_CHECK_MEETING_ROOM_TIME_SUCCESS = 148;
    public static final int MSG_CODE_MLOS_LOCK_MEETING_ROOM_TIME_FAIL = 149;
    public static final int MSG_CODE_MLOS_LOCK_MEETING_ROOM_TIME_SUCCESS = 150;
    /**
     * Single codes with no matching failure value, so a receiver only ever gets the success
     * message for these operations.
     */
    public static final int MSG_CODE_MERGE_SCHEDULE_DATA_SUCCESS = 151;
    public static final int MSG_CODE_GET_SCHEDULE_DB_DATA_SUCCESS = 152;
    public static final int MSG_CODE_SCAN_OK = 153;
    /**
     * The save pair puts success first again, 154 then 155, before the next pairs return to
     * failure first.
     */
    public static final int MSG_CODE_SAVE_KALENDAR_SUCCESS = 154;
    public static final int MSG_CODE_SAVE_KALENDAR_FAIL = 155;
    public static final int MSG_CODE_MLOS_UNLOCK_MEETING_ROOM_TIME_FAIL = 156;
    public static final int MSG_CODE_MLOS_UNLOCK_MEETING_ROOM_TIME_SUCCESS = 157;
    public static final int MSG_CODE_MERGE_SYSTEM_DATA_SUCCESS = 158;
    public static final int MSG_CODE_GET_SHARE_LINK_FAIL = 159;
    public static final int MSG_CODE_GET_SHARE_LINK_SUCCESS = 160;
    public static final int MSG_CODE_LOAD_PARTICIPANT_FAIL = 161;
    public static final int MSG_CODE_LOAD_PARTICIPANT_SUCCESS = 162;
    /**
     * The values from 163 to 168 are not in declaration order, since 165 is declared after 166;
     * compare numbers rather than positions when choosing a new free code, which is 169 here.
     */
    public static final int MSG_CODE_CREATE_TIME_TABLE_START_TIME_BEFORE_CURRENT = 163;
    public static final int MSG_CODE_MODIFY_TIME_TABLE_START_TIME_BEFORE_CURRENT = 164;
    public static final int MSG_CODE_CANCEL_TIME_TABLE_START_TIME_BEFORE_CURRENT = 166;
    public static final int MSG_CODE_SORT_MEMBERS = 165;
    public static final int MSG_CODE_IN_MEETING_CAN_NOT_MODIFY = 167;
    public static final int MSG_CODE_IN_MEETING_CAN_NOT_CANCEL = 168;

    /**
     * Request codes run from 1000 to 1020 with no gaps and no repeats, so 1021 is the next free
     * value.
     */
    public static final int REQUEST_CODE_DEFAULT = 1000;
    public static final int REQUEST_CODE_GET_CONFERENCE_GPS = 1001;
    public static final int REQUEST_CODE_REMINDER = 1002;
    public static final int REQUEST_CODE_REPEAT = 1003;
    public static final int REQUEST_CODE_SELECT_MEMBER_JOIN_SCHEDULE = 1004;
    public static final int REQUEST_CODE_SELECT_MEMBER_DELEGATE = 1005;
    public static final int REQUEST_CODE_SELECT_MEETING_ROOM = 1006;
    public static final int REQUEST_CODE_SELECT_MEETING_CITY = 1007;
    public static final int REQUEST_CODE_CAMERA_IMAGE = 1008;
    public static final int REQUEST_CODE_PHOTO_ALBUM = 1009;
    public static final int REQUEST_CODE_CHECK_ATTACHMENT = 1010;
    public static final int REQUEST_CODE_ADD_VIEW_MEMBER = 1011;
    public static final int REQUEST_CODE_ADD_EDIT_MEMBER = 1012;
    public static final int REQUEST_CODE_SCHEDULE_DESCRIPTION = 1013;
    public static final int REQUEST_CODE_SELECT_ROOM_MEMBER = 1014;
    public static final int REQUEST_CODE_SELECT_ORGANIZATION = 1015;
    /**
     * These four codes are named for permission, overlay, system-settings and app-details
     * requests, and they share the numbering with the activity codes above, so every result is
     * still told apart by value alone.
     */
    public static final int REQUEST_CODE_PERMISSION = 1016;
    public static final int REQUEST_CODE_OVERLAY_PERMISSION = 1017;
    public static final int REQUEST_CODE_WRITE_SETTINGS_PERMISSION = 1018;
    public static final int REQUEST_CODE_APPLICATION_DETAILS = 1019;
    public static final int REQUEST_CODE_MEETING_SETTINGS = 1020;
}

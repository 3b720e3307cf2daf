/*
 * Holds the preference file base names and the entry key strings that the engine uses with
 * SharedPreferences. The two FILE_ names are turned into per-environment file names by
 * SharedPreferencesManager. The KEY_ constants name single entries. Constants whose value contains
 * %s are templates: a caller fills the placeholder, for example with a session or role id, to
 * derive one key per value. Stored data is found only by the exact string, so persisted data
 * depends on the string values, not on the constant names.
 */
package com.mivaro.imengine.sharedprefs;

/**
 * Has only static final String fields set from literals, so each one is a compile-time constant
 * that javac copies into every caller. After changing a value, those callers must be recompiled to
 * pick it up.
 */
public class SharedPrefsConstants {

    /** shared preferences file name for all users */
    public static final String FILE_APP_SHARED_PREFS = "im";

    /** Traffic counters of the IM connection. */
    public static final String FILE_XMPP_TRAFFIC_SHARED_PREFS = "im_traffic";

    /** Address of the server the engine talks to, e.g. "http://127.0.0.1:8080"; unset means the built-in hosts. */
    public static final String KEY_SERVER_ADDRESS = "server_address";

    /**
     * KEY_VERSION_CODE ("version_code") and KEY_APP_VERSION_CODE ("app_version_code") are
     * different strings, so the two entries never overwrite each other.
     */
    public static final String KEY_VERSION_CODE = "version_code";
    public static final String KEY_DEVICE_INFO_IMEI = "device_info_imei";
    public static final String KEY_LANGUAGE_TYPE = "language_type";
    /**
     * Distinct from KEY_PROMOTION_EMOJIS ("promotion_emojis") and KEY_LOCAL_ROAMING_EMOJIS
     * ("local_roaming_emojis"). The differing strings keep these three lists in separate entries.
     */
    public static final String KEY_LOCAL_PROMOTION_EMOJIS = "local_promotion_emojis";

    // login action
    public static final String KEY_LOGIN_USER_NAME = "login_user_name";
    public static final String KEY_IS_SCREENCAST_OVERLAY = "is_screencast_overlay";
    public static final String KEY_USES_PERMISSION_OVERLAY = "uses_permission_overlay";
    public static final String KEY_LOGIN_PHONE = "login_phone";
    public static final String KEY_LOGIN_TYPE = "login_type";
    public static final String KEY_LOGIN_COMPANY = "login_company";
    /**
     * "login_last_user_id" is a separate entry from KEY_NODE_LOGIN_UID ("node_login_uid"), so
     * writing one leaves the other unchanged.
     */
    public static final String KEY_LOGIN_LAST_USER_ID = "login_last_user_id";
    public static final String KEY_PASSPORT_EXPIRED = "passport_expired";
    public static final String KEY_HAS_LOGIN_COOKIE = "has_login_cookie";
    public static final String KEY_IS_THEME_UPLOADED = "is_theme_uploaded";
    public static final String KEY_CUSTOM_SKIN_SESSION_BACKGROUND_PATH =
            "custom_skin_session_background_path";
    public static final String KEY_FIRST_ENTER_CUSTOM_SKIN = "first_enter_custom_skin";
    public static final String KEY_SESSION_FIRST_BAR_FLAG = "session_first_bar_flag";
    public static final String KEY_SESSION_FIRST_RECALL_FLAG = "session_first_recall_flag";

    // settings
    public static final String KEY_NOTIFY_SETTINGS_MESSAGE_NOTICE_ON =
            "notify_settings_message_notice_on";
    /**
     * Each notify_settings_ key is its own entry, so every notification switch in this group is
     * stored, read and cleared independently of the others.
     */
    public static final String KEY_NOTIFY_SETTINGS_RINGER_PROMPT_ON =
            "notify_settings_ringer_prompt_on";
    public static final String KEY_NOTIFY_SETTINGS_VIBRATE_PROMPT_ON =
            "notify_settings_vibrate_prompt_on";
    public static final String KEY_NOTIFY_SETTINGS_PUSH_ON = "notify_settings_push_on";
    public static final String KEY_NOTIFY_SETTINGS_NOTIFY_SCREEN_ON =
            "notify_settings_notify_screen_on";
    public static final String KEY_NOTIFY_SETTINGS_NIGHT_DND_ON = "notify_settings_night_dnd_on";
    public static final String KEY_NOTIFY_SETTINGS_MOBILE_MUTE = "notify_settings_mobile_mute";
    public static final String KEY_NOTIFY_SETTINGS_HANDS_UP_ON = "notify_settings_hands_up_on";
    public static final String KEY_PRIVACY_SETTINGS_OPEN_SEARCH =
            "privacy_settings_open_search";
    public static final String KEY_PRIVACY_SETTINGS_OPEN_VIEW_MOBILE =
            "privacy_settings_open_view_mobile";
    public static final String KEY_PRIVACY_SETTINGS_OPEN_VIEW_COMPANY_INFO =
            "privacy_settings_open_view_company_info";

    // session function
    public static final String KEY_ORGNAIZATION_CURRENT_ID = "orgnaization_current_id";
    public static final String KEY_ORGNAIZATION_CURRENT_POSITION = "orgnaization_current_position";
    public static final String KEY_SHOW_OFFLINE_ROOM_MEMBER_NUM = "show_offline_room_member_num";
    public static final String KEY_LARGE_ROOM_TABLE_CHECK_TIME = "large_room_table_check_time";
    public static final String KEY_IS_FIRST_TIME_OPEN_GROUP_SESSION = "is_first_time_open_group_session";

    // session input content
    public static final String KEY_SESSION_INPUT_CONTENT_TEXT_FORMATTER =
            "session_input_content_text_%s";
    /**
     * The template is filled with String.format. A session id of 123 gives
     * "session_input_status_of_sid_123", and the text template just above gives
     * "session_input_content_text_123", so one session owns two distinct entries. A null argument
     * is formatted as the text "null".
     */
    public static final String KEY_SESSION_INPUT_STATUS_FORMATTER =
            "session_input_status_of_sid_%s";

    // versions
    /** set to null if need force update / set to newest version code to filter the dialog */
    public static final String KEY_VERSION_CHECK_NEED_UPDATE = "version_check_need_update";
    /** verion code number remind latest version */
    public static final String KEY_VERSION_CHECK_NEWEST_VERSION_CODE =
            "version_check_newest_version_code";
    /**
     * Differs from KEY_VERSION_CHECK_NEWEST_VERSION_CODE only by the "_remind" suffix, so the two
     * values are stored and cleared separately.
     */
    public static final String KEY_VERSION_CHECK_NEWEST_VERSION_CODE_REMIND =
            "version_check_newest_version_code_remind";
    public static final String KEY_VERSION_CHECK_TIME = "version_check_time";
    /** set to gray version code if need gray update / set to 0 if get newest version */
    public static final String KEY_GRAY_VERSION_CHECK_NEED_UPDATE =
            "gray_version_check_need_update";
    /** verion code number remind gray version */
    public static final String KEY_GRAY_VERSION_CODE = "gray_version_code";
    /** app version code, callback login interface send to client */
    public static final String KEY_APP_VERSION_CODE = "app_version_code";

    // sessions
    public static final String KEY_AT_ME_SESSIONS = "at_me_sessions";
    /**
     * Each session list in this group has its own string, so the at-me, special-at, attention and
     * topmost data never share an entry.
     */
    public static final String KEY_SPECIAL_AT_SESSIONS = "special_at_sessions";
    public static final String KEY_ATTENTION_SESSIONS = "attention_sessions";
    public static final String KEY_ATTENTION_PEOPLES = "attention_peoples";
    /**
     * The stored string is mixed case ("session_topmost_sessionIDs"). SharedPreferences keys are
     * case-sensitive, so it must be spelled exactly this way to find data already saved under it.
     */
    public static final String KEY_SESSION_TOPMOST_SESSIONS = "session_topmost_sessionIDs";

    // captcha special
    public static final String KEY_FAILED_UNLOCK_COUNT = "failed_unlock_count";

    // last report log date
    public static final String KEY_LAST_REPORT_LOG_TIME = "last_report_log_time";

    public static final String KEY_FIRST_OPEN_WORKBENCH = "first_open_workbench";

    // dynamic
    public static final String KEY_DYNAMIC_NOTIFY_NUM = "dynamic_notify_num";
    public static final String KEY_DYNAMIC_NOTIFY_IMG = "dynamic_notify_img";
    public static final String KEY_DYNAMIC_AUTO_CHECK_CONTACT = "dynamic_auto_check_contact";
    /**
     * Each auto-check key has a matching "_shown" key, giving pairs for contact, entrance and
     * square that are stored as six separate entries.
     */
    public static final String KEY_DYNAMIC_AUTO_CHECK_CONTACT_SHOWN = "dynamic_auto_check_contact_shown";
    public static final String KEY_DYNAMIC_AUTO_CHECK_ENTRANCE = "dynamic_auto_check_entrance";
    public static final String KEY_DYNAMIC_AUTO_CHECK_ENTRANCE_SHOWN = "dynamic_auto_check_entrance_shown";
    public static final String KEY_DYNAMIC_AUTO_CHECK_SQUARE = "dynamic_auto_check_square";
    public static final String KEY_DYNAMIC_AUTO_CHECK_SQUARE_SHOWN = "dynamic_auto_check_square_shown";

    // new short video
    public static final String KEY_HOME_PAGE_COVER_ID = "cover_id";
    /**
     * Stored under the string "cover_uri" even though the constant is called a local path. Only
     * the string value decides which saved entry is read, so renaming the constant moves no data
     * but editing the string does.
     */
    public static final String KEY_HOME_PAGE_COVER_LOCAL_PATH = "cover_uri";
    public static final String KEY_IS_FIRST_PLAY_SHORT_VIDEO = "is_first_play_short_video";
    public static final String KEY_SHORT_VIDEO_POLLING_TIMESTAMP = "short_video_polling_timestamp";
    public static final String KEY_SHORT_VIDEO_VERSION_LATEST = "short_video_version_latest";
    public static final String KEY_SHORT_VIDEO_HAS_NEW_VERSION = "short_video_has_new_version";

    // AuthsCheckEvent
    public static final String KEY_AUTHS_JSON_STRING = "auths_json_string";
    /**
     * Not the same entry as KEY_LOGIN_ACCOUNT_ADMIN_TYPE, whose string is
     * "login_account_admin_type".
     */
    public static final String KEY_ADMIN_TYPE = "admin_type";

    //company workbench
    public static final String KEY_ROOM_WORK_AREA_QUICK_ENTRY_SWITCH = "room_work_area_quick_entry_switch";

    // face
    public static final String KEY_HAS_BEEN_REGISTERED_FACE = "has_been_registered_face";

    // dynamic node_info start --------------------------------------------------------------------------------------------------------------------------------------
    /**
     * user登录节点服务器ip
     */
    public static final String KEY_NODE_IP ="node_login_ip";
    
    /**
     * user登录节点服务器 备用ip（主ip不用的时候使用）
     */
    public static final String KEY_NODE_STANDBY_IP ="node_standby_ip";

    /**
     * user登录节点服务器端口号
     */
    public static final String KEY_NODE_LOGIN_PORT ="node_login_port";

    /**
     * user登录节点服务器SSL端口号
     */
    public static final String KEY_NODE_LOGIN_SSL_PORT ="node_login_ssl_port";

    /**
     * login uid
     */
    public static final String KEY_NODE_LOGIN_UID ="node_login_uid";

    /**
     * login token
     */
    public static final String KEY_NODE_LOGIN_TOKEN ="node_login_token";

    /**
     * 企业订购的ad域
     */
    public static final String KEY_NODE_LOGIN_DOMAIN ="node_login_domain";
    /**
     * node 登录的时候使用的iApp Type
     */
    public static final String KEY_NODE_LOGIN_IAPP_TYPE ="node_login_iApp_type";
    /**
     * 企业编号
     */
    public static final String KEY_NODE_LOGIN_EPP_NO ="node_login_epp_no";

    /**
     * 登录app系统类型
     */
    public static final String KEY_NODE_LOGIN_ACSYSTEM ="node_login_acSystem";

    /**
     * 登录单个iApp已订购文件容量(MB)
     */
    public static final String KEY_NODE_LOGIN_MAX_UPLOAD_FILE_SIZE_IN_MB ="node_login_max_upload_file_size_in_MB";

    /**
     * 登录单个iApp已订购多文件总容量(MB)
     */
    public static final String KEY_NODE_LOGIN_MAX_UPLOAD_MULTI_FILE_SIZE_IN_MB ="node_login_max_upload_multi_file_size_in_MB";
    /**
     * appUidIdx
     */
    public static final String KEY_NODE_LOGIN_APP_IDX ="node_login_app_Idx";

    /**
     * 用户appUid
     */
    public static final String KEY_NODE_LOGIN_APP_UID ="node_login_app_uid";
    /**
     * appUid app_IdxName
     */
    public static final String KEY_NODE_LOGIN_APP_IDX_NAME ="node_login_app_Idx_name";

    /**
     * login 企业编码
     */
    public static final String KEY_NODE_COMPANY_CODE ="node_company_code";

    /**
     * login 企业名称
     */
    public static final String KEY_NODE_COMPANY_NAME ="node_company_name";

    /**
     * is company agent
     */
    public static final String KEY_NODE_IS_AGENT ="node_is_agent";


    /**
     * has water mark
     */
    public static final String KEY_NODE_HAS_WATER_MARK ="node_has_water_mark";

    /**
     * is in biu white list
     */
    public static final String KEY_NODE_IN_BIU_MSG_WHITE_LIST ="node_in_biu_msg_white_list";


    /**
     * is in white
     */
    public static final String KEY_NODE_IN_WHITE_LIST ="node_in_white_list";


    //  dynamic node_info end --------------------------------------------------------------------------------------------------------------------------------------


    // dynamic appkey info start ---------------------------------------------------------------------------------------------------------------------------------
    public static final String KEY_NODE_COMPANY_FACE_STATUS ="node_company_face_status";
    /**
     * Shares the "node_" prefix with the node info keys above, but "node_company_face_status" and
     * "node_user_face_status" are two separate entries.
     */
    public static final String KEY_NODE_USER_FACE_STATUS ="node_user_face_status";
    public static final String KEY_NODE_OPEN_COMPANY ="node_open_company";
    // dynamic appkey info end  ---------------------------------------------------------------------------------------------------------------------------------


    /** sepcial unique key generate formatter rule */
    public final static String KEY_VERSION_PROVIDER_ROOM_MEMBER_SIGNATURE_FORMATTER =
            "version_provider_room_member_signature_%s";
    // version provider
    public final static String KEY_VERSION_PROVIDER_ROSTER = "version_provider_roster";
    /**
     * Each version_provider_ key is a full, separate string. "version_provider_room_members" is
     * not the room-member signature template above: that template adds "_signature_" and a filled
     * id, for example "version_provider_room_member_signature_55" for id 55.
     */
    public final static String KEY_VERSION_PROVIDER_MY_SESSIONS = "version_provider_my_sessions";
    public final static String KEY_VERSION_PROVIDER_MY_DUU_SESSIONS = "version_provider_my_duu_sessions";
    public final static String KEY_VERSION_PROVIDER_MY_DING_SESSIONS = "version_provider_my_ding_sessions";
    public final static String KEY_VERSION_PROVIDER_ROOM_MEMBERS = "version_provider_room_members";
    public final static String KEY_VERSION_PROVIDER_SERVICE_NUMBER = "version_provider_service_number";
    public final static String KEY_VERSION_PROVIDER_MY_EMOJI_PACKETS =
            "version_provider_my_emoji_packets";
    public final static String KEY_VERSION_PROVIDER_MY_FAV_ROOMS = "version_provider_my_fav_rooms";
    public final static String KEY_VERSION_PROVIDER_MY_SESSION_SETTINGS =
            "version_provider_my_session_settings";
    public final static String KEY_VERSION_PROVIDER_QUERY_ATTENTION_PEOPLE =
            "version_provider_query_attention_people";
    public final static String KEY_VERSION_PROVIDER_ROAMING_EMOJI =
            "version_provider_roaming_emoji";
    public final static String KEY_VERSION_PROVIDER_PROMOTION_EMOJI =
            "version_provider_promotion_emoji";
    public final static String KEY_VERSION_PROVIDER_FRIEND_LIST = "version_provider_friend_list";
    public final static String KEY_VERSION_PROVIDER_MY_SESSION_GROUP =
            "version_provider_my_session_group";
    public final static String KEY_VERSION_PROVIDER_SESSION_BLACKLIST =
            "version_provider_session_blacklist";
    /**
     * Separate from the "chat_status_enable_room_ids" and "chat_status_disable_room_ids" entries
     * further down. Only the exact string decides which entry is read.
     */
    public static final String KEY_VERSION_PROVIDER_ROOM_ID_CHAT_STATUS = "version_provider_room_id_chat_status";
    public static final String KEY_LIVE_ROOM_CREATE_RECOMMEND_PC_PROMPT = "live_room_create_recommend_pc_prompt";

    // pan account info
    public static final String KEY_PAN_ACCOUNT_TOKEN = "pan_account_token";
    public static final String KEY_PAN_ACCOUNT_USER_ID = "pan_account_user_id";
    public static final String KEY_PAN_ACCOUNT_IM_FOLDER_ID = "pan_account_im_folder_id";
    public static final String KEY_PAN_ACCOUNT_ROOT_ID = "pan_account_root_id";
    public static final String KEY_GALLERY_ADAPTER_DATA = "gallery_adapter_data";

    /**
     * String.format with a reminder id, for example 9, gives "remind_id_9", and the skip-time
     * template on the next line gives "last_skip_time_9". Each reminder id therefore owns two
     * entries.
     */
    public final static String KEY_REMINDER_ID_FORMAT = "remind_id_%s";
    public final static String KEY_REMINDER_LAST_SKIP_TIME_FORMAT = "last_skip_time_%s";
    public static final String KEY_SERVICE_LIST_CACHE = "service_list_cache";
    public static final String KEY_APP_LIST_CACHE = "app_list_cache";
    /**
     * The stored string is "cloud_info", without the "_key" found in the constant name.
     */
    public static final String KEY_CLOUD_KEY_INFO = "cloud_info";

    //live meeting log
    public static final String KEY_LIVE_MEETING_BARRAGE = "live_meeting_barrage";
    public static final String KEY_LIVE_MEETING_GIFT = "live_meeting_gift";
    public static final String KEY_LIVE_MEETING_LOG = "live_meeting_log";
    public static final String KEY_UPLOAD_LIVE_MEETING_LOG = "upload_live_meeting_log";
    public static final String KEY_UPLOAD_PPMEETING_SDK_LOG = "upload_ppmeeting_sdk_log";

    // OA Promotion
    public static final String KEY_PROMOTION_ICON = "promotion_icon";
    public static final String KEY_PROMOTION_ENABLE = "promotion_enable";
    public static final String KEY_PROMOTION_EMOJIS = "promotion_emojis";
    /**
     * "server_roaming_emojis" and "local_roaming_emojis" are two independent entries, and both
     * differ from KEY_VERSION_PROVIDER_ROAMING_EMOJI.
     */
    public static final String KEY_SERVER_ROAMING_EMOJIS = "server_roaming_emojis";
    public static final String KEY_LOCAL_ROAMING_EMOJIS = "local_roaming_emojis";

    /**
     * 是否是管理员角色
     */
    public static final String KEY_LOGIN_ACCOUNT_IS_ADMIN = "login_account_is_admin";
    /**
     * 管理员角色的key，用来区分不同管理员角色
     */
    public static final String KEY_LOGIN_ACCOUNT_ADMIN_TYPE = "login_account_admin_type";
    public static final String KEY_HAS_ASKED_FOR_SAVING_DUU_PHONE_NUMBER =
            "has_asked_for_saving_duu_phone_number";

    /**
     * Unlike its neighbours, the stored string keeps a "key_" prefix, and so does
     * KEY_HAS_DIAL_TEST_DIALOG_SHOW. Dropping the prefix would stop previously saved values from
     * being found.
     */
    public static final String KEY_DIAL_TEST_TOGGLE = "key_dial_test_toggle";

    /**
     * 本地是否有拨测弹框的显示记录
     */
    public static final String KEY_HAS_DIAL_TEST_DIALOG_SHOW = "key_has_dial_test_dialog_show";

    public static final String KEY_AUDIO_VIDEO_MEETING_ID = "audio_video_meeting_id";

    public static final String KEY_NEED_FIND_PERSON = "need_find_person";

    public static final String KEY_GET_REMIND_PAGE_TIMESTAMP = "get_remind_page_timestamp";

    public static final String KEY_IS_FIRST_LOGIN = "is_first_login";

    public static final String KEY_NETWORK_LIMIT = "network_limit";

    /**
     * 存放设备token
     */
    public static final String KEY_DEVICE_TOKEN_FOR_PUSH = "device_token_for_push";
    /**
     * 存放设备token同步的时间
     */
    public static final String KEY_DEVICE_TOKEN_SYNC_TIME_FOR_PUSH = "device_token_sync_time_for_push";

    /** 功能存储 */
    public static final String KEY_FUNCTION_COMPANY_SETTING_SHARED_KEYS =
            "function_company_setting_shared_keys";
    /**
     * Separate from KEY_FUNCTION_COMPANY_SETTING_SHARED_KEYS, whose string adds
     * "company_setting_", so the two are stored apart.
     */
    public static final String KEY_FUNCTION_SHARED_KEYS = "function_shared_keys";

    //duu权限文件存储
    public static final String KEY_DUU_VOIP = "duu_voip";
    public static final String KEY_DUU_FLOAT_WINDOW_PERMISSION = "duu_float_window_permission";
    public static final String KEY_DUU_SMS = "duu_sms";

    /**
     * The stored strings end in the plural "room_ids" although the constant names are singular.
     * The enable and disable lists are two independent entries.
     */
    public static final String KEY_CHAT_STATUS_ENABLE_ROOM_ID = "chat_status_enable_room_ids";
    public static final String KEY_CHAT_STATUS_DISABLE_ROOM_ID = "chat_status_disable_room_ids";

    // kalendar
    public static final String KEY_KALENDAR_DISPLAY_MODE = "kalendar_display_mode";
    public static final String KEY_KALENDAR_LOCAL_VIEW_SHOW = "kalendar_local_view_show";
    public static final String KEY_KALENDAR_SETTINGS = "kalendar_settings";

    public static final String KEY_SESSION_HAS_ALREADY_SHOW_DIALOG = "session_has_already_show_dialog";
    public static final String KEY_SESSION_AUDIO_MSG_PLAY_MDDE = "session_audio_msg_play_mode";
    public static final String KEY_OPEN_SESSION_GROUP = "open_session_group";
    public static final String KEY_BURN_MESSAGES = "burn_messages";
    public static final String KEY_REEDITABLE_RECALL_MESSAGES = "reeditable_recall_messages";
    public static final String KEY_WORKBENCH_EVENT_APP = "workbench_event_app";
    public static final String KEY_WORKBENCH_RECENT_APPS = "workbench_recent_apps";
    public static final String KEY_LAST_USED_BLUETOOTH_DEVICE_MAC = "last_used_bluetooth_device_mac";
    public static final String KEY_LAST_USED_BLUETOOTH_DEVICE_NAME = "last_used_bluetooth_device_name";
    public static final String KEY_VERSION_PROVIDER_GET_RECENT_USED_IAPP_LIST = "version_provider_get_recent_used_iapp_list";
    public static final String KEY_AGREE_PRIVACY_PROTOCOL = "agree_privacy_protocol";
    public static final String KEY_LOGOUT_KICK_OFF_REASON = "logout_kick_off_reason";
    public static final String KEY_VERSION_PROVIDER_WORKBENCH_ROLE_LIST = "version_provider_workbench_role_list";
    /**
     * A role-scoped template. String.format with a role id such as "r1" gives
     * "version_provider_workbench_current_role_recommended_r1". The other workbench _FORMATTER
     * keys below follow the same pattern of one %s at the end.
     */
    public static final String KEY_VERSION_PROVIDER_WORKBENCH_CURRENT_ROLE_RECOMMENDED_FORMATTER = "version_provider_workbench_current_role_recommended_%s";
    public static final String KEY_WORKBENCH_CURRENT_ROLE_ID = "workbench_current_role_id";
    public static final String KEY_VERSION_PROVIDER_WORKBENCH_CURRENT_ROLE_APP_GROUP_FORMATTER = "version_provider_workbench_current_role_app_group_%s";
    /**
     * The prefix ends in "_format_" before the placeholder, so a filled value of 7 yields
     * "workbench_role_popular_apps_format_7".
     */
    public static final String KEY_WORKBENCH_ROLE_POPULAR_APPS_FORMATTER = "workbench_role_popular_apps_format_%s";
    public static final String KEY_WORKBENCH_CURRENT_ROLE_RECOMMEND_CACHE_FORMATTER = "workbench_current_role_recommend_cache_%s";
    public static final String KEY_WORKBENCH_LASTED_USED_TAB_FORMATTER = "workbench_lasted_used_tab_%s";
    public static final String KEY_WORKBENCH_HAS_NEW_AI_RECOMMEND_FORMATTER = "workbench_has_new_ai_recommend_%s";
    /**
     * Differs from the next template only by "user" versus "sys", so the same filled value, for
     * example 5, gives two distinct keys and two separate lists.
     */
    public static final String KEY_VERSION_PROVIDER_WORKBENCH_USER_INTELLECT_RECOMMEND_APP_LIST_FORMATTER = "version_provider_workbench_user_intellect_recommend_app_list_%s";
    public static final String KEY_VERSION_PROVIDER_WORKBENCH_SYS_INTELLECT_RECOMMEND_APP_LIST_FORMATTER = "version_provider_workbench_sys_intellect_recommend_app_list_%s";
    public static final String KEY_VERSION_PROVIDER_WORKBENCH_CURRENT_ROLE_APP_CENTER_TREE_FORMATTER = "version_provider_workbench_current_role_app_center_tree_%s";
    public static final String KEY_FIRST_OPEN_WORKCARD_LIST = "first_open_workcard_list";
    public static final String KEY_FIRST_OPEN_WORKCARD_ENTER = "first_open_workcard_enter";
    /**
     * Has no placeholder, so it holds one fixed entry, unlike the templated workbench keys above,
     * which produce one entry per filled value.
     */
    public static final String KEY_VERSION_PROVIDER_WORKBENCH_POPULAR_APP_LIST = "version_provider_workbench_popular_app_list";
    public static final String KEY_VERSION_PROVIDER_WORKBENCH_ALL_ROLE_APP_CENTER_TREE = "version_provider_workbench_all_role_app_center_tree";
    /**
     * "friend_default_group_id" and "roster_default_group_id" are separate entries, so the two
     * default group ids are kept apart.
     */
    public static final String KEY_FRIEND_DEFAULT_GROUP_ID = "friend_default_group_id";
    public static final String KEY_ROSTER_DEFAULT_GROUP_ID = "roster_default_group_id";
    public static final String KEY_DELETE_CURRENT_SECURITY_DEVICE = "delete_current_security_device";
    public static final String KEY_LEND_CAR_LOCATION_LAST_UPLOAD_TIME = "lend_car_location_last_upload_time";
    public static final String KEY_LOCK_PATTERN_PWD = "lock_pattern_pwd";
    /**
     * String.format fills the %s, so a value of 3 gives "user_img_url_3". Filling it with the text
     * "index" yields "user_img_url_index", the same string as KEY_USER_IMG_URL_INDEX on the next
     * line, and the two would then share one entry.
     */
    public static final String KEY_USER_IMG_URL_FORMATTER = "user_img_url_%s";
    public static final String KEY_USER_IMG_URL_INDEX = "user_img_url_index";
}

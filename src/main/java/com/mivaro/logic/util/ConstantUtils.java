/*
 * Holds compile-time constants and one small enum for use across the program. The groups are XML
 * element names for message payloads, integer result codes numbered from 10000 up, Android intent
 * action strings and extra keys that share one package prefix, paging sizes, activity request
 * codes, status values, and a database file-name pattern. There are no methods and no mutable
 * state, and each value works only as an agreed key, so a sender and a receiver must refer to the
 * same constant. Every field is a static final int or String set by a constant expression, so
 * javac copies its value into each class that reads it, and a changed value reaches only classes
 * that are recompiled. DATABASE_NAME_FORMATTER fills its two %s slots in order: String.format with
 * "u_" and "1001" gives "u_1001.db", and a null argument prints as the text null.
 */
package com.mivaro.logic.util;

/**
 * 常量类
 */
public class ConstantUtils {

    // xmpp标签 "content"
    public static final String TAG_CONTENT = "content";
    // xmpp标签 "title"
    public static final String TAG_TITLE = "title";
    // xmpp标签 "sub"
    public static final String TAG_SUB = "sub";
    // xmpp标签 "img"
    public static final String TAG_IMG = "img";
    // xmpp标签 "plink"
    public static final String TAG_PLINK = "plink";
    // xmpp标签 "mlink"
    public static final String TAG_MLINK = "mlink";
    // xmpp标签 "hlink"
    public static final String TAG_HLINK = "hlink";
    // xmpp标签 "type"
    public static final String TAG_TYPE = "type";
    // xmpp标签 "objectId"
    public static final String TAG_OBJECTID = "objectId";
    // xmpp标签 "fileName"
    public static final String TAG_FILENAME = "fileName";
    // xmpp标签 "fileSize"
    public static final String TAG_FILESIZE = "fileSize";
    /**
     * These element names have no comments of their own, unlike the tags above. As Java strings
     * they match with equals only on exact case, so photoid and partakeNum must stay as written.
     * TAG_TOPIC_NAME and TAG_TOPIC_DESC hold the short forms name and desc, not the constant
     * names.
     */
    public static final String TAG_DURATION = "duration";
    public static final String TAG_TOPIC_NAME = "name";
    public static final String TAG_TOPIC_DESC = "desc";
    public static final String TAG_TOPIC_PHOTOID = "photoid";
    public static final String TAG_TOPIC_PARTAKENUM = "partakeNum";
    public static final String URI_LOCAL_FILE = "file://";

    /**
     * Unlike the EXTRA_ keys further down, these three keys have no package prefix and are plain
     * lowercase names.
     */
    public static final String MEDIA_LIST = "media_list";
    public static final String MODE_ONE_TOPIC = "mode_one_topic";
    public static final String SEARCH_TIME = "search_time";

    /**
     * Result codes from 10061 to 10111 are declared out of numeric order: 10080 comes first and
     * 10061 comes later. Scan the whole class before choosing a value. In this class no two codes
     * at or above 10000 share a number, and 10104 to 10109 are unused.
     */
    public static final int ADD_COMMENT_SUCCESS = 10080;
    public static final int ADD_COMMENT_FAIL = 10081;
    public static final int ADD_FAVORITE_SUCCESS = 10063;
    public static final int ADD_FAVORITE_FAIL = 10064;
    public static final int REMOVE_FAVORITE_SUCCESS = 10065;
    public static final int REMOVE_FAVORITE_FAIL = 10066;
    public static final int REMOVE_FAVORITE_NOT_EXIST = 10067;
    public static final int LOAD_LOCAL_FAVORITES = 10068;
    public static final int GET_FAVORITES_SUCCESS = 10061;
    public static final int GET_FAVORITES_FAIL = 10062;
    public static final int SERVICE_CODE_SERVER_SEARCH_SUCCESS = 10069;
    public static final int SERVICE_CODE_SERVER_SEARCH_FAIL = 10070;
    public static final int SERVICE_CODE_LOCAL_SEARCH_SUCCESS = 10071;
    public static final int SERVICE_CODE_LOCAL_SEARCH_FAIL = 10072;
    public static final int REQUEST_IS_CANCELED = 10073;
    public static final int GET_TOPIC_CLASSIFY_SUCCESS = 10074;
    public static final int GET_TOPIC_CLASSIFY_FAIL = 10075;
    public static final int GET_HOT_TOPICS_SUCCESS = 10076;
    public static final int GET_HOT_TOPICS_FAIL = 10077;
    public static final int GET_SQUARE_LIST_SUCCESS = 10078;
    public static final int GET_SQUARE_LIST_FAIL = 10079;
    public static final int GET_PARTAKE_TOPICS_SUCCESS = 10082;
    public static final int GET_PARTAKE_TOPICS_FAIL = 10083;
    public static final int CREATE_ROOM_FAIL = 10084;
    public static final int ADD_MEMEBERS_SUCCESS = 10085;
    public static final int ADD_MEMEBERS_FAIL = 10086;
    public static final int MODIFY_SUBJECT_SUCCESS = 10087;
    public static final int MODIFY_SUBJECT_FAIL = 10088;
    public static final int CREATE_ROOM_SUCCESS = 10089;
    public static final int REFRESH_THE_PIC = 10090;
    public static final int REFRESH_STRANGER_INFO = 10091;
    public static final int UPDATE_VCARD_SUCCESS = 10092;
    public static final int UPDATE_VCARD_FAIL = 10093;
    public static final int TRANSFER_AUTHORITY_SUCCESS = 10094;
    public static final int TRANSFER_AUTHORITY_FAIL = 10095;
    public static final int DESTROY_ROOM_SUCCESS = 10096;
    public static final int DESTROY_ROOM_FAIL = 10097;
    public static final int REMOVE_ROOM_MEMBER_SUCCESS = 10098;
    public static final int REMOVE_ROOM_MEMBER_FAIL = 10099;
    public static final int QUIT_ROOM_SUCCESS = 10100;
    public static final int QUIT_ROOM_FAIL = 10101;
    public static final int GET_ROOM_NOTICE_LIST_SUCESS = 10102;
    public static final int GET_ROOM_NOTICE_LIST_FAIL = 10103;
    public static final int CHANGE_ROOM_NOTICE_SUCCESS = 10110;
    public static final int CHANGE_ROOM_NOTICE_FAIL = 10111;


    // 动态
    public static final int COMPLETE_GROUP_REFRESH = 10000; // 下拉刷新完成
    /**
     * The code range starts at 10000 here. From this point the codes rise by one, with no gaps, up
     * to 10031.
     */
    public static final int REFRESH_GROUP_VIA_PULL = 10001; // 通过下拉刷新出的
    // 动态
    public static final int GET_DYNAMIC_FROM_SERVER_COMPLETE = 10002; // 获得动态列表完毕
    /**
     * Pull-down and pull-up loads get separate codes, 10003 and 10004, so a receiver comparing the
     * code can tell a refresh from an appended page.
     */
    public static final int GET_DYNAMIC_FROM_SERVER_PULLDOWN = 10003; // 下拉时
    public static final int GET_DYNAMIC_FROM_SERVER_PULLUP = 10004; // 上啦加载更多
    public static final int GET_DYNAMIC_FROM_SERVER_FAIL = 10005; // 获取动态列表出错
    public static final int GET_MORE_COMMENTS_RESULT_SUCCESS = 10006; // 获取更多评论数据成功
    public static final int GET_MORE_COMMENTS_RESULT_FAIL = 10007; // 获取更多评论数据失败
    // 话题
    public static final int GET_TOPIC_FROM_SERVER_PULLUP = 10008; // 上拉加载更多
    /**
     * Topic loading has a pull-up code and a fail code but no pull-down code of its own in this
     * group.
     */
    public static final int GET_TOPIC_FROM_SERVER_FAIL = 10009; // 获取话题失败
    public static final int REFRESH_TOPIC_LIST = 10010; // 刷新话题
    public static final int REFRESH_TOPIC_LIST_PIC = 10011; // 刷新话题图片
    // 消息通知
    public static final int REFRESH_NOTIFICATION_LIST = 10012; // 刷新消息通知列表
    // 二维码扫描
    public static final int SCAN_OK = 10013; // 扫描完成
    // 群组
    public static final int SEARCH_LEADER_INFO = 10014;
    /**
     * REFRESH_GROUP_LIST and DONOT_LOGIN continue the run at 10015 and 10016.
     */
    public static final int REFRESH_GROUP_LIST = 10015;
    public static final int DONOT_LOGIN = 10016;


    // 群管理
    public static final int FAIL_GET_ROOM_MEMBERS = 10017;
    /**
     * IS_ALREADY_UNEXIST (10018) and IS_ALREADY_DISMISS (10020) sit on either side of
     * SUCCESS_GET_ROOM_MEMBERS (10019). Failure and success codes in this group are interleaved,
     * not paired.
     */
    public static final int IS_ALREADY_UNEXIST = 10018;
    public static final int SUCCESS_GET_ROOM_MEMBERS = 10019;
    public static final int IS_ALREADY_DISMISS = 10020;
    // 通讯录
    public static final int SEARCH_COLLEAGUE_INFO = 10021;

    // 聊天
    public static final int MSG_SERVER_ERROR = 10022;
    /**
     * This code sits under the chat heading but continues the same shared numbering as its
     * neighbours.
     */
    public static final int DYNAMIC_STATE_PRASISE_RESULT = 10023;

    // 动态
    public static final int DYNAMIC_STATE_OPERATION_SUCCESS = 10024;
    public static final int DYNAMIC_STATE_OPERATION_FAIL = 10025;

    // 周围的人
    public static final int GET_FRIENDS_NEARBY_SUCCESS = 10026;
    public static final int GET_FRIENDS_NEARBY_FAIL = 10027;
    /**
     * SEARCH_DONE (10028) closes this group. The next three codes carry the run on to 10031.
     */
    public static final int SEARCH_DONE = 10028;

    /**
     * The numbering breaks after this group. 10029 to 10031 follow on, and 10032 to 10034 are not
     * used in this class. 10035, 10036, 10059 and 10060 are mixed in before the 10037 to 10047
     * block below.
     */
    public static final int SET_MEETING_MSG_NOTIFY_RESULT = 10029;
    public static final int CLEAR_CHAT_HISTROY_RESULT = 10030;
    public static final int QUERY_FILE_RESULT = 10031;
    public static final int LOCAL_SEARCH_RESULT = 10035;
    public static final int MODIFY_HTTP_SUB_SERVICE = 10036;
    public static final int SERVER_SEARCH_RESULT = 10059;
    public static final int SERVICE_MENU_REQUEST_RESULT = 10060;
    /**
     * This is a count, not a result code. Its value, 3, lies far below the 10000 range the codes
     * use, so it cannot collide with them but also must not be read as one.
     */
    public static final int LOCAL_SEARCH_RESULT_CATEGORY_COUNT = 3;

    /**
     * 10037 to 10047 run without gaps. The SMS and room-info codes that follow pick up at 10048.
     */
    public static final int DELETE_SESSION_RESULT = 10037;
    public static final int DELETE_SN_CLOUD_FILE_SUCCESS = 10038;
    public static final int DELETE_SN_CLOUD_FILE_FAIL = 10039;
    public static final int SEARCH_SN_CLOUD_FILE_RESULT = 10040;
    public static final int GET_CLOUD_ACCOUNT_RESULT = 10041;
    public static final int GET_CLOUD_FILE_LIST_RESULT = 10042;
    public static final int GET_SERVICE_NUMBER_DETAIL_RESULT = 10043;
    public static final int DELETE_SERVICE_SESSION_RESULT = 10044;
    public static final int CLEAR_ALL_SESSION_HISTORY_RESULT = 10045;
    public static final int GET_UPLOAD_URL_RESULT = 10046;
    public static final int GET_NOTIFICATION_DISCONNECTED = 10047;
    // 找回密码
    public static final int GET_SMS_CODE_SUCCESS = 10048;
    public static final int GET_SMS_CODE_ERROR = 10049;
    /**
     * GET_SMS_CODE_NEED_PIC_CAPTCHA is a third outcome, separate from plain success (10048) and
     * error (10049).
     */
    public static final int GET_SMS_CODE_NEED_PIC_CAPTCHA = 10050;
    public static final int FAIL_GET_ROOM_INFO = 10051;
    public static final int SUCCESS_GET_ROOM_INFO = 10052;
    public static final int ORG_LOAD_CHILDREN_AND_GALLERY_BAR_LIST = 10053;
    public static final int LOCATE_SUCCESS = 10054;
    /**
     * ORG_USER_IN_BLACKLIST (10056) is declared before ORG_REQUEST_RESULT_IS_NULL (10055). The
     * ORG_ codes fill 10053 to 10058 out of order.
     */
    public static final int ORG_USER_IN_BLACKLIST = 10056;
    public static final int ORG_REQUEST_RESULT_IS_NULL = 10055;
    public static final int ORG_NOT_INTRANET_IP_ACCESS = 10057;
    public static final int ORG_REQUEST_FAIL = 10058;

    /**
     * 启动登录界面的action
     */
    public static final String ACTION_LOGIN = "com.mivaro.snmessenger.intent.action.LOGIN";

    /**
     * Action strings use the package prefix followed by .intent.action. and then a suffix. Android
     * matches an intent action by exact string, so a receiver gets only the action it filtered
     * for.
     */
    public static final String ACTION_LOGIN_SUCCESS = "com.mivaro.snmessenger.intent.action.LOGIN_SUCCESS";
    /**
     * 订阅号是否被侧滑删除
     */
    public static final String ACTION_PA_ISSUBSCRIBE = "com.mivaro.snmessenger.intent.action.PA_ISSUBSCRIBE";
    /**
     * This action and ACTION_APP_UPDATE add an extra .event. segment. They do not follow the plain
     * .intent.action. pattern, so use the constant rather than rebuilding the string.
     */
    public static final String ACTION_SERVICE_NO_UPDATE = "com.mivaro.snmessenger.intent.action.event.SERVICE_NO_UPDATE";

    public static final String ACTION_APP_UPDATE = "com.mivaro.snmessenger.intent.action.event.APP_UPDATE";
    // 取消消息通知
    public static final String ACTION_CANCEL_MESSAGE_NOTIFICATION = "com.mivaro.snmessenger.intent.action.CANCEL_MESSAGE_NOTIFICATION";
    // 生成/取消 消息通知
    public static final String ACTION_NEW_MESSAGE_NOTIFICATION = "com.mivaro.snmessenger.intent.action.NEW_MESSAGE_NOTIFICATION";

    public static final String ACTION_PING_SERVICE = "com.mivaro.snmessenger.intent.action.PING_SERVICE";
    public static final String ACTION_FRIENDS_STATUS_CHANGED = "com.mivaro.snmessenger.intent.action.FRIENDS_STATUS_CHANGED";
    public static final String ACTION_GROUP_MEMBERS_PICS = "com.mivaro.snmessenger.intent.action.GROUP_MEMBERS_PICS";
    // 头像更新
    public static final String ACTION_MSG_PHOTO_CHANGES = "com.mivaro.snmessenger.intent.action.MSG_PHOTO_CHANGES";
    // 原信息员工离职
    public static final String ACTION_MSG_EMPLOYEE_FIRED = "com.mivaro.snmessenger.intent.action.MSG_EMPLOYEE_FIRED";
    //增加新好友
    public static final String ACTION_NEW_FRIEND_ADDED = "com.mivaro.snmessenger.intent.action.NEW_FRIEND_ADDED";

    public final static String ACTION_MEDIA_CAPTURE = "com.mivaro.snmessenger.intent.action.MEDIA_CAPTURE";
    /**
     * 发送多选文件的action
     */
    public final static String ACTION_SEND_MSG_MULTI = "com.mivaro.snmessenger.intent.action.SEND_MSG_MULTI";
    /**
     * 录制开始
     */
    public final static String ACTION_RECORDER_START = "com.mivaro.snmessenger.intent.action.RECORDER_START";
    /**
     * 录制结束
     */
    public final static String ACTION_RECORDER_STOP = "com.mivaro.snmessenger.intent.action.RECORDER_STOP";
    /**
     * The burn-clock action is paired with the extra key below. That key uses dots inside
     * MSG_BURN.START.TIME, where most keys use underscores.
     */
    public final static String ACTION_BURNING_CLOCK_START = "com.mivaro.snmessenger.intent.action.BURNING_CLOCK_START";
    public final static String EXTRA_MSG_BURN_START_TIME = "com.mivaro.snmessenger.intent.extra.MSG_BURN.START.TIME";
    /**
     * 录制计时
     */
    public final static String ACTION_RECORD_CLOCK = "com.mivaro.snmessenger.intent.action.RECORD_CLOCK";
    /**
     * This string is distinct from ACTION_RECORD_CLOCK above. The two differ only in their final
     * word.
     */
    public final static String ACTION_RECORD_TIME = "com.mivaro.snmessenger.intent.action.RECORD_TIME";
    /**
     * 通知好友中有 @ 自己的消息
     */
    public final static String ACTION_NOTIFY_AT_SOMEONE = "com.mivaro.snmessenger.intent.action.NOTIFY_AT_SOMEONE";

    /**
     * Each of these actions is a full literal string. Nothing here builds it from PACKAGE_NAME at
     * runtime.
     */
    public static final String ACTION_AMP_RECALL_NOTIFICATION = "com.mivaro.snmessenger.intent.action.AMP_RECALL_NOTIFICATION";

    /**
     * The draft-send action is separate from ACTION_SEND_MSG_MULTI, so each reaches only receivers
     * registered for its exact string.
     */
    public final static String ACTION_SEND_DRAFT_MESSAGE = "com.mivaro.snmessenger.intent.action.SEND_DRAFT_MESSAGE";
    // 更新地址
    public static final String ACTION_UPDATE_AREA = "com.mivaro.snmessenger.intent.action.UPDATE_AREA";
    /**
     * The one-click session, one-click contacts and double-click session tab events are three
     * separate strings. A receiver registered for one does not get the others.
     */
    public static final String ACTION_ONE_CLICK_SESSION_TAB = "com.mivaro.snmessenger.intent.action.ONE_CLICK_SESSION_TAB";
    public static final String ACTION_ONE_CLICK_CONTACTS_TAB = "com.mivaro.snmessenger.intent.action.ONE_CLICK_CONTACTS_TAB";
    public static final String ACTION_DOUBLE_CLICK_SESSION_TAB = "com.mivaro.snmessenger.intent.action.DOUBLE_CLICK_SESSION_TAB";
    /**
     * The rejoin notice (next line) and this kicked-or-destroyed notice are separate actions, not
     * one action with a flag.
     */
    public static final String ACTION_NOTIFY_ISKICKEDOR_DESTORY = "com.mivaro.snmessenger.intent.action.NOTIFY_ISKICKEDOR_DESTORY";
    public static final String ACTION_NOTIFY_IS_REJOIN = "com.mivaro.snmessenger.intent.action.NOTIFY_IS_REJOIN";
    /**
     * The three download actions share one stem and differ only in UPDATE, STOP and COMPLETE.
     * Matching is exact, so each must be filtered on its own.
     */
    public static final String ACTION_FILE_DOWNLOADING_PROCESS_UPDATE = "com.mivaro.snmessenger.intent.action.FILE_DOWNLOADING_PROCESS_UPDATE";
    public static final String ACTION_FILE_DOWNLOADING_PROCESS_STOP = "com.mivaro.snmessenger.intent.action.FILE_DOWNLOADING_PROCESS_STOP";
    public static final String ACTION_FILE_DOWNLOADING_PROCESS_COMPLETE = "com.mivaro.snmessenger.intent.action.FILE_DOWNLOADING_PROCESS_COMPLETE";
    /**
     * This value uses action_FILE_TRANSMIT with an underscore where the other actions have a dot.
     * It is therefore not the common action prefix plus a suffix.
     */
    public static final String ACTION_FILE_TRANSMIT = "com.mivaro.snmessenger.intent.action_FILE_TRANSMIT";
    public static final String ACTION_PICTURE_DOWNLOADED = "com.mivaro.snmessenger.intent.action.PICTURE_DOWNLOADED";
    public static final String ACTION_FILE_HAS_BEEN_ROLLBACK = "com.mivaro.snmessenger.intent.action.FILE_HAS_BEEN_ROLLBACK";
    /**
     * This action adds a .dynamic. segment after .action., and the room-title action below adds
     * .session.
     */
    public static final String ACTION_CHANGE_COVER_SUCCESS = "com.mivaro.snmessenger.intent.action.dynamic.CHANGE_COVER_SUCCESS";

    public static final String ACTION_REFRESH_ROOM_TITLE = "com.mivaro.snmessenger.intent.action.session.REFRESH_ROOM_TITLE";
    // 获取人员或群组的功能菜单
    public static final String ACTION_GET_FUNCTION_LIST = "com.mivaro.snmessenger.intent.action.GET_FUNCTION_LIST";
    /**
     * The final segment repeats ACTION_ inside the string itself. The string, not the constant
     * name, is what an intent carries.
     */
    public static final String ACTION_CHAT_STATE = "com.mivaro.snmessenger.intent.action.ACTION_CHAT_STATE";

    /**
     * Extra keys use the package prefix followed by .intent.extra. Android stores extras in a
     * Bundle keyed by these exact strings, so a put and a get meet only if they use the same text.
     * Some keys end in a space, namely FROM_ACTIVITY, LOCATION_INFO and LOCATION_LAT.
     * EXTRA_IS_FROM_CONTACTLISTACTIVITY holds S_FROM_CONTACTLISTACTIVITY. These details matter
     * whenever a key is retyped instead of taken from the constant.
     */
    public static final String EXTRA_INFO = "com.mivaro.snmessenger.intent.extra.INFO";
    // 返回当前是哪个界面
    public static final String EXTRA_FROM_ACTIVITY = "com.mivaro.snmessenger.intent.extra.FROM_ACTIVITY ";
    // 是否来自联系人列表界面
    public static final String EXTRA_IS_FROM_CONTACTLISTACTIVITY = "com.mivaro.snmessenger.intent.extra.S_FROM_CONTACTLISTACTIVITY ";
    /**
     * Stranger mobile, department and duty are separate keys, so a receiver reads each one on its
     * own.
     */
    public static final String EXTRA_STRANGER_MOBILE = "com.mivaro.snmessenger.intent.extra.STRANGER_MOBILE";
    public static final String EXTRA_OUT_SHARE_FILE_PATH = "com.mivaro.snmessenger.intent.extra.OUT_SHARE_FILE_PATH";
    public static final String EXTRA_OUT_SHARE_TEXT = "com.mivaro.snmessenger.intent.extra.OUT_SHARE_TEXT";
    public static final String EXTRA_GOTO_SESSION_ID = "com.mivaro.snmessenger.intent.extra.GOTO_SESSION_ID";
    public static final String EXTRA_GOTO_SESSION_NAME = "com.mivaro.snmessenger.intent.extra.GOTO_SESSION_NAME";
    public static final String EXTRA_GOTO_IM_FOLDER = "com.mivaro.snmessenger.intent.extra.GOTO_IM_FOLDER";
    public static final String EXTRA_COMPANY_MOBILE = "com.mivaro.snmessenger.intent.extra.COMPANY_MOBILE";
    public static final String EXTRA_STRANGER_DEPARTMENT = "com.mivaro.snmessenger.intent.extra.STRANGER_DEPARTMENT";
    public static final String EXTRA_STRANGER_DUTY = "com.mivaro.snmessenger.intent.extra.STRANGER_DUTY";
    /**
     * APP_GROUP_ID, like MEDIA_LIST above, is a bare key with no package prefix.
     */
    public static final String APP_GROUP_ID = "app_group_id";


    // 参数
    public static final String EXTRA_MIXED_MESSAGE_POSITION = "com.mivaro.snmessenger.intent.extra.MIXED_MESSAGE_POSITION";
    /**
     * The forward-message key is distinct from EXTRA_FWD_MSG further down. The two strings do not
     * match each other.
     */
    public static final String EXTRA_FORWARD_MESSAGE_BEAN = "com.mivaro.snmessenger.intent.extra.FORWARD_MESSAGE_BEAN";

    public static final String EXTRA_CLASSIFY_ID = "com.mivaro.snmessenger.intent.extra.CLASSIFY_ID";
    /**
     * Directory selection and file selection (EXTRA_FILE_SELECTION below) are separate keys.
     */
    public static final String EXTRA_DIR_SELECTION = "com.mivaro.snmessenger.intent.extra.DIR_SELECTION";

    public static final String EXTRA_MODE = "com.mivaro.snmessenger.intent.extra.MODE";
    public static final String EXTRA_FILE_SOURCE = "com.mivaro.snmessenger.intent.extra.FILE_SOURCE";
    /**
     * EXTRA_MODE, EXTRA_FILE_MODE, EXTRA_SELECTION_MODE, EXTRA_MSG_MODE and EXTRA_SHARE_FILE_MODE
     * are all different strings. A mode put under one is not visible under another.
     */
    public static final String EXTRA_FILE_MODE = "com.mivaro.snmessenger.intent.extra.FILE_MODE";

    public static final String EXTRA_MSG_FRIENDS = "com.mivaro.snmessenger.intent.extra.MSG_FRIENDS";
    public static final String EXTRA_POSITION = "com.mivaro.snmessenger.intent.extra.POSITION";
    public static final String EXTRA_SELECTED_FILE_ID = "com.mivaro.snmessenger.intent.extra.SELECTED_FILE_ID";
    public static final String EXTRA_SELECTED_FILE_SIZE = "com.mivaro.snmessenger.intent.extra.SELECTED_FILE_SIZE";
    public static final String EXTRA_SELECTED_FILE_NAME = "com.mivaro.snmessenger.intent.extra.SELECTED_FILE_NAME";
    /**
     * The scan result's type and content go under two keys, so a reader needs both to rebuild it.
     */
    public static final String EXTRA_SCAN_RESULT_TYPE = "com.mivaro.snmessenger.intent.extra.SCAN_RESULT_TYPE";
    public static final String EXTRA_SCAN_RESULT_CONTENT = "com.mivaro.snmessenger.intent.extra.SCAN_RESULT_CONTENT";
    public static final String EXTRA_TITLE = "com.mivaro.snmessenger.intent.extra.TITLE";
    public static final String EXTRA_SYSTEM_MESSAGE = "com.mivaro.snmessenger.intent.extra.SYSTEM_MESSAGE";
    public static final String EXTRA_CONTENT = "com.mivaro.snmessenger.intent.extra.CONTENT";
    public static final String EXTRA_LINK_NAME = "com.mivaro.snmessenger.intent.extra.LINK_NAME";
    public static final String EXTRA_LINK_URL = "com.mivaro.snmessenger.intent.extra.LINK_URL";
    public static final String EXTRA_USER_NAME = "com.mivaro.snmessenger.intent.extra.USER_NAME";
    public static final String EXTRA_USER_MOBILE = "com.mivaro.snmessenger.intent.extra.USER_MOBILE";
    public static final String EXTRA_MSG_ID = "com.mivaro.snmessenger.intent.extra.MSG_ID";
    /**
     * EXTRA_FWD_MSG and EXTRA_MSG_ID share the MSG wording but are unrelated keys.
     */
    public static final String EXTRA_FWD_MSG = "com.mivaro.snmessenger.intent.extra.FWD_MSG";
    /**
     * 是否是订阅号
     */
    public static final String EXTRA_IS_SUBSCRIBE = "com.mivaro.snmessenger.intent.extra.IS_SUBSCRIBE";

    public static final String EXTRA_IS_TOPIC = "com.mivaro.snmessenger.intent.extra.IS_TOPIC";
    /**
     * 公共账户实体类
     */
    public static final String SUBSCRIBE_PUBLIC_ACCOUNT_ENTITY = "subscribe_public_account_entity";
    /**
     * 公共账户JID和名称
     */
    public static final String EXTRA_PA_JID = "com.mivaro.snmessenger.intent.extra.PA_JID";
    /**
     * PA_JID and PA_NAME are two keys, so the JID and display name travel separately.
     */
    public static final String EXTRA_PA_NAME = "com.mivaro.snmessenger.intent.extra.PA_NAME";
    public static final String EXTRA_NEED_NOTIFY_SOME = "com.mivaro.snmessenger.intent.extra.NEED_NOTIFY_SOME";
    /**
     * This extra key sits under .intent.action. instead of .intent.extra., and its last segment
     * repeats EXTRA_. It is still a key, just with a different namespace.
     */
    public static final String EXTRA_PROTOCOL_ENTITY = "com.mivaro.snmessenger.intent.action.EXTRA_PROTOCOL_ENTITY";
    public static final String EXTRA_FROM = "com.mivaro.snmessenger.intent.extra.FROM";
    public static final String EXTRA_ROOM_JID = "com.mivaro.snmessenger.intent.extra.ROOM_JID";
    /**
     * The value ends in SENDER_JID, without the ROOM_ seen in the constant name, so the key text
     * and the name differ.
     */
    public static final String EXTRA_ROOM_SENDER_JID = "com.mivaro.snmessenger.intent.extra.SENDER_JID";
    public static final String EXTRA_MEETING_INFO_TYPE = "com.mivaro.snmessenger.intent.extra.MEETING_INFO_TYPE";


    /**
     * EXTRA_MEDIA_DURATION, EXTRA_RECORD_DURATION and EXTRA_DURATION_TIME further down are three
     * distinct keys.
     */
    public static final String EXTRA_MEDIA_DURATION = "com.mivaro.snmessenger.intent.extra.MEDIA_DURATION";
    public static final String EXTRA_RECORD_DURATION = "com.mivaro.snmessenger.intent.extra.RECORD_DURATION";
    public static final String EXTRA_LOCAL_PATH = "com.mivaro.snmessenger.intent.extra.LOCAL_PATH";
    public static final String EXTRA_REMOTE_PHOTO_PATH = "com.mivaro.snmessenger.intent.extra.REMOTE_PHOTO_PATH";
    public static final String EXTRA_FIRST_FRAME_PATH = "com.mivaro.snmessenger.intent.extra.FIRST_FRAME_PATH";
    public static final String EXTRA_FILE_LENGTH = "com.mivaro.snmessenger.intent.extra.FILE_LENGTH";
    /**
     * Burn messages are marked by this key, and the burn start time uses EXTRA_MSG_BURN_START_TIME
     * above.
     */
    public static final String EXTRA_IS_BURN_MSG = "com.mivaro.snmessenger.intent.extra.IS_BURN_MSG";
    public static final String EXTRA_TOPIC_NAME = "com.mivaro.snmessenger.intent.extra.TOPIC_NAME";
    public static final String EXTRA_TOPIC_AVATAR = "com.mivaro.snmessenger.intent.extra.TOPIC_AVATAR";
    public static final String EXTRA_TOPIC_DESC = "com.mivaro.snmessenger.intent.extra.TOPIC_DESC";
    /**
     * The four topic keys here parallel the TAG_TOPIC_ element names above, but they are full
     * extra keys, not element names.
     */
    public static final String EXTRA_TOPIC_PARTAKE_NUM = "com.mivaro.snmessenger.intent.extra.TOPIC_PARTAKE_NUM";

    public static final String EXTRA_AT_SOMEONE_NAME = "com.mivaro.snmessenger.intent.extra.AT_SOMEONE_NAME";
    /**
     * The @ mention's name and JID travel as two keys alongside ACTION_NOTIFY_AT_SOMEONE.
     */
    public static final String EXTRA_AT_SOMEONE_JID = "com.mivaro.snmessenger.intent.extra.AT_SOMEONE_JID";
    public static final String EXTRA_MSG_MODE = "com.mivaro.snmessenger.intent.extra.MSG_MODE";
    public static final String EXTRA_CAMERA_PREVIEW_URI = "com.mivaro.snmessenger.intent.extra.CAMERA_PREVIEW_URI";
    /**
     * EXTRA_GOTO_SESSION_JID sits beside EXTRA_GOTO_SESSION_ID and EXTRA_GOTO_SESSION_NAME above.
     * The three keys are distinct.
     */
    public static final String EXTRA_GOTO_SESSION_JID = "com.mivaro.snmessenger.intent.extra.GOTO_SESSION_JID";
    public final static String EXTRA_DELAYED = "com.mivaro.snmessenger.intent.extra.DELAYED";
    /**
     * Each friend field has its own key, so passing a friend means putting each field that is
     * wanted.
     */
    public static final String EXTRA_FRIEND_JID = "com.mivaro.snmessenger.intent.extra.FRIEND_JID";
    public static final String EXTRA_HOMEPAGE_COVER_ID = "com.mivaro.snmessenger.intent.extra.HOMEPAGE_COVER_ID";
    public static final String EXTRA_FRIEND_SEX = "com.mivaro.snmessenger.intent.extra.FRIEND_SEX";
    public static final String EXTRA_FRIEND_NAME = "com.mivaro.snmessenger.intent.extra.FRIEND_NAME";
    public static final String EXTRA_FRIEND_DISPLAY_NAME = "com.mivaro.snmessenger.intent.extra.FRIEND_DISPLAY_NAME";
    public static final String EXTRA_FRIEND_ACCOUNT_NAME = "com.mivaro.snmessenger.intent.extra.FRIEND_ACCOUNT_NAME";//员工账号
    public static final String EXTRA_FRIEND_REMARK = "com.mivaro.snmessenger.intent.extra.FRIEND_REMARK";
    public static final String EXTRA_FRIEND_SIGNATURE = "com.mivaro.snmessenger.intent.extra.FRIEND_SIGNATURE";
    public static final String EXTRA_FRIEND_AREA = "com.mivaro.snmessenger.intent.extra.FRIEND_AREA";
    public static final String EXTRA_FRIEND_SUBSTATUS = "com.mivaro.snmessenger.intent.extra.FRIEND_SUBSTATUS";
    public static final String EXTRA_FRIEND_CARD_ID = "com.mivaro.snmessenger.intent.extra.FRIEND_CARD_ID";
    public static final String EXTRA_SEX = "com.mivaro.snmessenger.intent.extra.SEX";
    /**
     * Province is the only mixed-case final segment among these keys. Bundle keys are
     * case-sensitive, so PROVINCE would not match.
     */
    public static final String EXTRA_PROVINCE = "com.mivaro.snmessenger.intent.extra.Province";
    public static final String EXTRA_NEED_SYNC_FRIENDS = "com.mivaro.snmessenger.intent.extra.NEED_SYNC_FRIENDS";
    public static final String EXTRA_IS_FROM_DYNAMIC = "com.mivaro.snmessenger.intent.extra.IS_FROM_DYNAMIC";
    public static final String EXTRA_IS_FROM_SYSTEM_SHARE = "com.mivaro.snmessenger.intent.extra.IS_SHARE_MSG";
    public static final String EXTRA_RECOMMEND_MSG = "com.mivaro.snmessenger.intent.extra.RECOMMEND_MSG";
    /**
     * Equal to the leading text of every ACTION_ and EXTRA_ string in this class, though those
     * strings are written out in full, not built from this field.
     */
    public static final String PACKAGE_NAME = "com.mivaro.snmessenger";
    /**
     * The standard Android permission name for placing phone calls. Android compares permission
     * names exactly.
     */
    public static final String CALL_PHONE_PERMISSION = "android.permission.CALL_PHONE";
    public static final String EXTRA_VIDEO_PATH = "com.mivaro.snmessenger.intent.extra.VIDEO_PATH";
    public static final String EXTRA_DATA = "com.mivaro.snmessenger.intent.extra.DATA";

    public static final String EXTRA_IMAGE_PATH = "com.mivaro.snmessenger.intent.extra.IMAGE_PATH";

    /**
     * 是否是管理员
     */
    public static final String EXTRA_IS_ADMINISTRATOR = "com.mivaro.snmessenger.intent.extra.IS_ADMINISTRATOR";
    /**
     * EXTRA_ROOM_ID and EXTRA_ROOM_JID above are separate keys.
     */
    public static final String EXTRA_ROOM_ID = "com.mivaro.snmessenger.intent.extra.ROOM_ID";
    public static final String EXTRA_NOTIFY_JID = "com.mivaro.snmessenger.intent.extra.NOTIFY_JID";
    public static final String EXTRA_NID = "com.mivaro.snmessenger.intent.extra.NID";

    /**
     * The final segment is lowercase (from_setting_activity), unlike most keys, and case is part
     * of the match.
     */
    public static final String EXTRA_FROM_SETTING_ACTIVITY = "com.mivaro.snmessenger.intent.extra.from_setting_activity";
    public static final String EXTRA_SESSION_ID = "com.mivaro.snmessenger.intent.extra.SESSION_ID";
    public static final String EXTRA_SESSION_NAME = "com.mivaro.snmessenger.intent.extra.SESSION_NAME";
    public static final String EXTRA_SESSION_SERVICE_MSG_CONTENT = "com.mivaro.snmessenger.intent.extra.SESSION_SERVICE_MSG_CONTENT";
    public static final String EXTRA_CUSTOM_TITLE = "com.mivaro.snmessenger.intent.extra.CUSTOM_TITLE";

    public static final String EXTRA_FILE_SELECTION = "com.mivaro.snmessenger.intent.extra.FILE_SELECTION";
    public static final String EXTRA_SELECTION_MODE = "com.mivaro.snmessenger.intent.extra.SELECTION_MODE";
    /**
     * EDITABLE and TIME both sit under an extra .CONTENT. segment, while EXTRA_CONTENT is just
     * ...extra.CONTENT. All three are distinct keys.
     */
    public static final String EXTRA_EDITABLE = "com.mivaro.snmessenger.intent.extra.CONTENT.EDITABLE";
    public static final String EXTRA_TIME = "com.mivaro.snmessenger.intent.extra.CONTENT.TIME";

    public static final String EXTRA_FAVORITE_BEAN = "com.mivaro.snmessenger.intent.extra.FAVORITE_BEAN";

    public static final String EXTRA_SHARE_FILE = "com.mivaro.snmessenger.intent.extra.SHARE_FILE";
    /**
     * The share-file position, transmit flag, mode and id (below) are separate keys from
     * EXTRA_SHARE_FILE itself.
     */
    public static final String EXTRA_SHARE_FILE_POSITION = "com.mivaro.snmessenger.intent.extra.SHARE_FILE_POSITION";
    public static final String EXTRA_SHARE_FILE_TRANSMIT = "com.mivaro.snmessenger.intent.extra.SHARE_FILE_TRANSMIT";
    public static final String EXTRA_FILE_DOWNLOAD_ID = "com.mivaro.snmessenger.intent.extra.FILE_DOWNLOAD_ID";
    /**
     * The download percent pairs with EXTRA_FILE_DOWNLOAD_ID. Both go with the
     * ACTION_FILE_DOWNLOADING_ actions above.
     */
    public static final String EXTRA_FILE_DOWNLOAD_PERCENT = "com.mivaro.snmessenger.intent.extra.FILE_DOWNLOAD_PERCENT";
    public static final String EXTRA_SN_CLOUD_FILE_ID = "com.mivaro.snmessenger.intent.extra.SN_CLOUD_FILE_ID";
    public static final String EXTRA_CLOUD_FILE_INFO = "com.mivaro.snmessenger.intent.extra.CLOUD_FILE_INFO";
    public static final String EXTRA_SHARE_FILE_MODE = "com.mivaro.snmessenger.intent.extra.SHARE_FILE_MODE";
    public static final String EXTRA_SHARE_FILE_ID = "com.mivaro.snmessenger.intent.extra.SHARE_FILE_ID";
    public static final String EXTRA_SHARE_SERVICE_MSG = "com.mivaro.snmessenger.intent.extra.SHARE_SERVICE_MSG";
    /**
     * The key text repeats EXTRA_ (EXTRA_PHOTO_NAME), while EXTRA_PHOTO_URI on the next line does
     * not.
     */
    public static final String EXTRA_PHOTO_NAME = "com.mivaro.snmessenger.intent.extra.EXTRA_PHOTO_NAME";
    public static final String EXTRA_PHOTO_URI = "com.mivaro.snmessenger.intent.extra.PHOTO_URI";
    public static final String EXTRA_NAME = "com.mivaro.snmessenger.intent.extra.NAME";
    /**
     * LOCATION_INFO and LOCATION_LAT end with a space, while LOCATION_LON does not, so the
     * latitude and longitude keys are not parallel strings.
     */
    public static final String EXTRA_LOCATION_INFO = "com.mivaro.snmessenger.intent.extra.LOCATION_INFO ";
    public static final String EXTRA_LOCATION_LAT = "com.mivaro.snmessenger.intent.extra.LOCATION_LAT ";
    public static final String EXTRA_LOCATION_LON = "com.mivaro.snmessenger.intent.extra.LOCATION_LON";
    public static final String EXTRA_LOCATION_TYPE = "com.mivaro.snmessenger.intent.extra.LOCATION_TYPE";
    public static final String EXTRA_LOCATE_ID = "com.mivaro.snmessenger.intent.extra.LOCATE_ID";
    public static final String EXTRA_LOCATE_TYPE = "com.mivaro.snmessenger.intent.extra.LOCATE_TYPE";
    /**
     * The login user and company keys use lowercase final segments, as do the login type and phone
     * keys further down.
     */
    public static final String EXTRA_LOGIN_USER = "com.mivaro.snmessenger.intent.extra.login_user";
    public static final String EXTRA_LOGIN_COMPANY = "com.mivaro.snmessenger.intent.extra.login_company";
    /**
     * Again the value repeats EXTRA_ (EXTRA_GET_VCARD_JID), unlike EXTRA_VCARD_NAME on the next
     * line.
     */
    public static final String EXTRA_GET_VCARD_JID = "com.mivaro.snmessenger.intent.extra.EXTRA_GET_VCARD_JID";
    public static final String EXTRA_VCARD_NAME = "com.mivaro.snmessenger.intent.extra.VCARD_NAME";
    // 发送名片
    public static final String EXTRA_SEND_VCARD = "com.mivaro.snmessenger.intent.extra.SEND_VCARD";
    public static final String EXTRA_FROM_CONTACTS = "com.mivaro.snmessenger.intent.extra.FROM_CONTACTS";
    public static final String EXTRA_WARNING_DIALOG = "com.mivaro.snmessenger.intent.extra.WARNING_DIALOG";
    /**
     * The service message position and jex keys use lowercase final segments.
     */
    public static final String EXTRA_SERVICE_MESSAGE_POSITION = "com.mivaro.snmessenger.intent.extra.service_message_position";
    public static final String EXTRA_SERVICE_MESSAGE_JEX = "com.mivaro.snmessenger.intent.extra.service_message_jex";
    public static final String EXTRA_DURATION_TIME = "com.mivaro.snmessenger.intent.extra.DURATION_TIME";
    public static final String EXTRA_START_MEETING = "com.mivaro.snmessenger.intent.extra.START_MEETING";
    /**
     * EXTRA_SHARE_TOPIC_ID and EXTRA_TOPIC_ID are distinct keys, as is EXTRA_DYNAMIC_LIST_TOPIC_ID
     * below.
     */
    public static final String EXTRA_SHARE_TOPIC_ID = "com.mivaro.snmessenger.intent.extra.SHARE_TOPIC_ID";
    public static final String EXTRA_TOPIC_ID = "com.mivaro.snmessenger.intent.extra.TOPIC_ID";
    public static final String EXTRA_DYNAMIC_STATE_ITEM = "com.mivaro.snmessenger.intent.extra.DYNAMIC_STATE_ITEM";
    public static final String EXTRA_DYNAMIC_STATE_ID = "com.mivaro.snmessenger.intent.extra.DYNAMIC_STATE_ID";
    public static final String EXTRA_DYNAMIC_PUBLISH_ID = "com.mivaro.snmessenger.intent.extra.DYNAMIC_PUBLISH_ID";
    public static final String EXTRA_DYNAMIC_LOCATION = "com.mivaro.snmessenger.intent.extra.DYNAMIC_LOCATION";
    public static final String EXTRA_DYNAMIC_LIST_JID = "com.mivaro.snmessenger.intent.extra.DYNAMIC_LIST_JID";
    public static final String EXTRA_DYNAMIC_LIST_TOPIC_ID = "com.mivaro.snmessenger.intent.extra.DYNAMIC_LIST_TOPIC_ID";
    public static final String EXTRA_DYNAMIC_LIST_IS_SQUARE = "com.mivaro.snmessenger.intent.extra.DYNAMIC_LIST_IS_SQUARE";
    /**
     * The image-picking keys here carry the chosen paths, the clicked position, the count already
     * chosen and the maximum allowed. They are four separate keys.
     */
    public static final String EXTRA_DYNAMIC_ALREADY_SELECT_IMAGE_PATH = "com.mivaro.snmessenger.intent.extra.DYNAMIC_ALREADY_SELECT_IMAGE_PATH";
    public static final String EXTRA_DYANMIC_CLICK_IMAGE_POSITION = "com.mivaro.snmessenger.intent.extra.DYANMIC_CLICK_IMAGE_POSITION";
    public static final String EXTRA_SELECTED_DYNAMIC_PICTURE_COUNT = "com.mivaro.snmessenger.intent.extra.SELECTED_DYNAMIC_PICTURE_COUNT";
    public static final String EXTRA_MAX_SELECT_IMAGE_COUNT = "com.mivaro.snmessenger.intent.extra.MAX_SELECT_IMAGE_COUNT";

    /**
     * Lowercase service_code and service_code_title. These differ from the integer SERVICE_CODE_
     * result constants, which are codes, not keys.
     */
    public static final String EXTRA_SERVICE_CODE = "com.mivaro.snmessenger.intent.extra.service_code";
    public static final String EXTRA_SERVICE_CODE_TITLE = "com.mivaro.snmessenger.intent.extra.service_code_title";
    public static final String EXTRA_SESSION_ENTITY_LIST = "com.mivaro.snmessenger.intent.extra.SESSION_ENTITY_LIST";
    public static final String EXTRA_MESSAGE_ID = "com.mivaro.snmessenger.intent.extra.MESSAGE_ID";
    public static final String EXTRA_LOGIN_TYPE = "com.mivaro.snmessenger.intent.extra.login_type";
    public static final String EXTRA_LOGIN_PHONE = "com.mivaro.snmessenger.intent.extra.login_phone";
    /**
     * The session timestamp key differs from EXTRA_TIME, which lives under .CONTENT.
     */
    public static final String EXTRA_SESSION_TIMESTAMP = "com.mivaro.snmessenger.intent.extra.SESSION_TIMESTAMP";

    /**
     * The constant names spell ATTATCHMENT while the key text reads attachment_, so search by
     * constant name when tracing these four.
     */
    public static final String EXTRA_ATTATCHMENT_FILE_NAME = "com.mivaro.snmessenger.intent.extra.attachment_file_name";
    public static final String EXTRA_ATTATCHMENT_FORMAT_SIZE = "com.mivaro.snmessenger.intent.extra.attachment_format_size";
    public static final String EXTRA_ATTATCHMENT_FILE_SIZE = "com.mivaro.snmessenger.intent.extra.attachment_file_size";
    public static final String EXTRA_ATTATCHMENT_RESULT_CODE = "com.mivaro.snmessenger.intent.extra.attachment_result_code";
    public static final String EXTRA_PIC_URIS = "com.mivaro.snmessenger.intent.extra.PIC_URIS";

    /**
     * The file-origin key is distinct from EXTRA_FILE_SOURCE above.
     */
    public static final String EXTRA_FILE_FROM_TYPE = "com.mivaro.snmessenger.intent.extra.FILE_FROM_TYPE";

    /**
     * These are field names for paging. At PAGE_SIZE 20, a total_count of 45 spans three pages,
     * the last holding 5 items (45 = 20 + 20 + 5).
     */
    public static final String PAGE_SIZE_FIELD = "page_size";
    public static final String TOTAL_COUNT_FIELD = "total_count";
    public static final String CURRENT_PAGE_NO_FIELD = "current_page_no";
    /**
     * 20 items per page. NUMBER_OF_REFRESH and NUMBER_PRE_PAGE below are separate values of 10 and
     * are not derived from this one.
     */
    public static final int PAGE_SIZE = 20;
    public static final String QUERY_FILE_TOTAL_SIZE = "query_file_total_size";

    /**
     * The last extra key in this block before the paging comments.
     */
    public static final String EXTRA_PB_TITLE = "com.mivaro.snmessenger.intent.extra.PB_TITLE";

    /*下拉刷新每次刷新的页码 */
    public static final int NUMBER_OF_REFRESH = 10;
    /* 消息界面每页显示的消息条数 */
    public static final int NUMBER_PRE_PAGE = 10;

    /**
     * 搜索模式(本地,服务器)
     */
    public static enum SearchMode {
        /**
         * The ordinals are LOCAL = 0 and SERVER = 1, and reordering the values changes ordinal().
         * SearchMode.valueOf accepts only the exact names LOCAL and SERVER and throws
         * IllegalArgumentException for anything else.
         */
        LOCAL, SERVER
    }

    /**
     * 数据库名的格式化字符串，格式: 前缀 + 名称 + .db
     */
    public static final String DATABASE_NAME_FORMATTER = "%s%s.db";
    /**
     * The key reads MAGE_PATH_CLICK. It is distinct from EXTRA_IMAGE_PATH above and
     * EXTRA_IMAGE_PATH_ALL below.
     */
    public static final String EXTRA_IMAGE_PATH_CLICK = "com.mivaro.snmessenger.intent.extra.MAGE_PATH_CLICK";
    public static final String EXTRA_IMAGE_PATH_ALL = "com.mivaro.snmessenger.intent.extra.IMAGE_PATH_ALL";
    /**
     * A key for a play-only flag, separate from EXTRA_EDITABLE.
     */
    public static final String EXTRA_PLAY_ONLY_MODE = "com.mivaro.snmessenger.intent.extra.PLAY_ONLY_MODE";

    // btn tag
    public static final int BUSINESS_STATUS_REMIND = 0;
    /**
     * With REMIND at 0, the five statuses run from 0 to 4 without gaps, so a status can index a
     * five-element array.
     */
    public static final int BUSINESS_STATUS_AGREED = 1;
    public static final int BUSINESS_STATUS_NOT_AGREE = 2;
    public static final int BUSINESS_STATUS_REJECTED = 3;
    public static final int BUSINESS_STATUS_APPROVED = 4;

    /**
     * A fixed file name, so every crop uses this same name.
     */
    public static final String CROP_IMAGE_DST_NAME = "crop_image_dst_name.jpg";

    /**
     * << binds tighter than |, so this is (16 << 16) | (4 << 8) = 1048576 | 1024 = 1049600, or
     * 0x100400. PICK and CROP change only the second shift, giving 0x100500 and 0x100600. The low
     * byte of all three is zero.
     */
    public static final int REQUEST_CAPTURE = 16 << 16 | 4 << 8;
    public static final int REQUEST_PICK = 16 << 16 | 5 << 8;
    public static final int REQUEST_CROP = 16 << 16 | 6 << 8;
    /**
     * The phone number to verify is passed under this key.
     */
    public static final String EXTRA_VERIFY_PHONE_NUMBER = "com.mivaro.snmessenger.intent.extra.verify_phone_number";

    /**
     * Login types start at 1, and 0 has no meaning assigned here.
     */
    public static final int LOGIN_TYPE_PHONE_EMAIL = 1;
    public static final int LOGIN_TYPE_EMPLOYEE_CODE = 2;

    /**
     * These resume the code range at 10112, directly after CHANGE_ROOM_NOTICE_FAIL (10111), and
     * end at 10116.
     */
    public static final int LOGIN_SUCCESS = 10112;
    public static final int LOGIN_FAIL = 10113;
    public static final int LOGIN_CANCEL = 10114;
    public static final int DOWNLOAD_FILE_STATUS_CODE = 10115;
    public static final int MODIFY_HTTP_SUB_SERVICE_FAIL = 10116;
    /**
     * A general result key, separate from EXTRA_ATTATCHMENT_RESULT_CODE.
     */
    public static final String EXTRA_RESULT = "com.mivaro.snmessenger.intent.extra.RESULT";

    /**
     * The SERVER_TYPE values reuse 0 and 1, which BUSINESS_STATUS_REMIND and
     * BUSINESS_STATUS_AGREED also hold. These small ints have meaning only within their own group
     * and cannot be told apart by value.
     */
    public static final int SERVER_TYPE_NORMAL = 0;
    public static final int SERVER_TYPE_BUSINESS_REMIND = 1;


}

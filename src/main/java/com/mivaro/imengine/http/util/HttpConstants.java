/*
 * Holds the endpoint addresses used by the HTTP layer as mutable static strings. Per-environment
 * host literals (PRD_, SIT_, PRE_ and PDE_ prefixes) and shared path segments such as CENTER are
 * set by their field initializers; the endpoint fields start out null. The static block picks a
 * few page URLs and then calls updateHttpConstants. That method reads BuildProperties.SERVER_TYPE,
 * chooses one host per backend and builds each endpoint by appending a path to that host. Every
 * derived URL is concatenated from values assigned earlier, so correctness depends on the order of
 * assignments inside that method and on the static block staying after all field declarations.
 */
package com.mivaro.imengine.http.util;

import com.mivaro.imengine.BuildProperties;

/**
 * Every member is static, so the whole process shares one set of URLs and there is no per-instance
 * state. URL_IM_SUNING is the only final field, so any code can overwrite any other value. A host
 * reassigned after class initialization reaches the derived endpoints only when
 * updateHttpConstants runs again.
 */
public final class HttpConstants {

    /**
     * Path segments that sit between a host and an endpoint path. Each begins and ends with a
     * slash, the host bases such as URL_JBOSS have no trailing slash, and the endpoint strings in
     * updateHttpConstants have no leading slash. So URL_JBOSS + CENTER + "handshake.do" gets
     * exactly one slash at each seam. Keep that convention when editing any of the three parts,
     * because a doubled or missing slash goes straight into the final URL.
     */
    public static String CENTER = "/center/";
    public static String RES = "/res/";
    public static String IMSERVER = "/imserver/";
    public static String SNWEB = "/snim-web/";
    public static String MDMOBILE_ADMIN = "/mdmobile-admin/";
    public static String MONITOR_WEB = "/monitor-web/";
    /**
     * Ends in "#/", so the page names appended to it in updateHttpConstants land in the URL
     * fragment as a client-side route, not in the server path. For example, URL_HONOR_MEDAL_WALL
     * becomes URL_JBOSS + "/honor/#/" + "medal-wall".
     */
    public static String HONOR = "/honor/#/";
    // 短视频 短视频 短视频详情页分隔符 短视频
    public static String SHORT_VIDEO_DETAIL = "/video/!/video-details";
    /**
     * Null until updateHttpConstants assigns PRD_OAUTH_PREFIX, SIT_OAUTH_PREFIX or, for every
     * other server type, PRE_OAUTH_PREFIX. It is not a finished URL: HOST_MLOS is built by
     * appending an encoded host directly after it.
     */
    public static String OAUTH_PREFIX;

    /**
     * Set in updateHttpConstants to one of four key strings according to server type. Unlike the
     * three-way URL choices, it has its own value for the fallback case, which applies whenever
     * SERVER_TYPE is none of PRD, SIT or PRE.
     */
    public static String PASSPORT_LOGIN_FLAG;

    /**
     * Chosen four ways in updateHttpConstants: PRD, SIT and PRE each get their own literal, and
     * anything else falls through to PDE_HOST_PASSPORT. That includes a null SERVER_TYPE, because
     * null equals none of the three. The value ends in "/ids" with no trailing slash, and every
     * passport endpoint appends a path that starts with "/", so URL_PASSPORT is HOST_PASSPORT +
     * "/login".
     */
    public static String HOST_PASSPORT;
    /**
     * The per-environment literals are read only inside updateHttpConstants, never directly by the
     * endpoint fields. Assigning a new value to one of them therefore changes nothing until that
     * method is called again.
     */
    public static String PDE_HOST_PASSPORT = "http://impassportpde.corp.example/ids";
    // 预发非携港
    public static String PRE_HOST_PASSPORT = "http://impassportpre.corp.example/ids";
    public static String PRD_HOST_PASSPORT = "https://impassport.example/ids";
    public static String SIT_HOST_PASSPORT = "https://impassportsit.corp.example/ids";
    /**
     * Each OAuth prefix stops just after the encoded "state=" inside its redirect_uri, so whatever
     * is concatenated onto it becomes the state value carried through the redirect. This is why
     * the MLOS host strings appended to it in updateHttpConstants are percent-encoded one layer
     * deeper than the rest of the prefix.
     */
    public static String PRE_OAUTH_PREFIX = "http://impassportprexg.corp.example/ids/oauth20/authorize?client_id=YOUR_IM_CLIENT_ID&response_type=code&redirect_uri=http%3a%2f%2fssoprexg.corp.example%2fids%2flogin%3foauth_provider%3dImProvider%26state%3d";
    public static String PRD_OAUTH_PREFIX = "https://impassport.example/ids/oauth20/authorize?client_id=YOUR_IM_CLIENT_ID&response_type=code&redirect_uri=http%3a%2f%2fsso.corp.example%2fids%2flogin%3foauth_provider%3dImProvider%26state%3d";
    public static String SIT_OAUTH_PREFIX = "https://impassportsit.corp.example/ids/oauth20/authorize?client_id=YOUR_IM_CLIENT_ID&response_type=code&redirect_uri=http%3a%2f%2fssosit.corp.example%2fids%2flogin%3foauth_provider%3dImProvider%26state%3d";

    /**
     * Assigned three ways in updateHttpConstants: PRD and SIT each get their own literal, and
     * every other server type gets the PRE one. The PRD and SIT literals are complete authorize
     * URLs whose redirect target carries its own encoded target URL. Each level of nesting
     * therefore adds one more layer of percent-encoding: %3A, then %253A, then %25253A.
     */
    public static String HOST_FEEDBACK;
    public static String PRE_HOST_FEEDBACK = "";
    public static String PRD_HOST_FEEDBACK = "https://impassport.example/ids/oauth20/authorize?client_id=YOUR_IM_CLIENT_ID&response_type=code&redirect_uri=https%3A%2F%2Fsso.corp.example%2Fids%2Flogin%3Foauth_provider%3DImProvider%26state%3Dhttps%253A%252F%252Fueipadmin.corp.example%252Fauth%253FtargetUrl%253Dhttps%25253A%25252F%25252Fueipadmin.corp.example%25252Fdouya-work-wap%25252Findex.html%252523%25252FchooseType";
    public static String SIT_HOST_FEEDBACK = "https://impassportsit.corp.example/ids/oauth20/authorize?client_id=YOUR_IM_CLIENT_ID&response_type=code&redirect_uri=https%3A%2F%2Fssosit.corp.example%2Fids%2Flogin%3Foauth_provider%3DImProvider%26state%3Dhttp%253A%252F%252Fueipadminsit.corp.example%252Fauth%253FtargetUrl%253Dhttp%25253A%25252F%25252Fueipadminsit.corp.example%25252Fdouya-work-wap%25252Findex.html%252523%25252FchooseType";
    /**
     * A composite value: OAUTH_PREFIX followed by the environment's MLOS host, giving an authorize
     * URL whose state parameter holds the meeting-room service address. Because it reads
     * OAUTH_PREFIX, updateHttpConstants must assign it after that field.
     */
    public static String HOST_MLOS;
    // 预发
    public static String PRE_HOST_MLOS = "http%253a%252f%252fmmlosxgpre.corp.example%252fmlos-web";
    // 正式
    public static String PRD_HOST_MLOS = "https%253a%252f%252fmmlos.corp.example%252fmlos-web";
    // 测试
    public static String SIT_HOST_MLOS = "https%253a%252f%252fmmlossit.corp.example%252fmlos-web";
    // 日历
    public static String PRE_HOST_CALENDAR = "https://scalendarpre.corp.example/calendar";
    // 日历 正式
    public static String PRD_HOST_CALENDAR = "https://scalendar.corp.example/calendar";
    /**
     * The three calendar literals feed HOST_CALENDAR. The PRE literal serves every server type
     * other than PRD and SIT, including PDE.
     */
    public static String SIT_HOST_CALENDAR = "https://schedulesit.corp.example/calendar";
    /**
     * Base for every calendar and timetable endpoint. It ends without a slash, so each appended
     * path starts with "/". It is assigned in updateHttpConstants before the first calendar URL is
     * built, and it is read again near the end of that method.
     */
    public static String HOST_CALENDAR;
    /**
     * Hosts for the main IM backend: scheme and host only, no trailing slash. Each endpoint then
     * adds a segment such as CENTER, IMSERVER, RES or HONOR, and the slashes on those segments
     * complete the path.
     */
    public static String PRE_URL_JBOSS = "http://nimpre.corp.example";
    public static String PRD_URL_JBOSS = "https://nim.example";
    public static String SIT_URL_JBOSS = "https://nimsit.corp.example";
    public static String PDE_URL_JBOSS = "http://nimpde.corp.example";
    /**
     * Host for the workbench and approval-flow endpoints, all of which append MDMOBILE_ADMIN. It
     * is chosen four ways like HOST_PASSPORT, with PDE as the fallback.
     */
    public static String URL_EWPMS;
    public static String PRE_URL_EWPMS = "https://ewpmsprexg.corp.example";
    public static String PRD_URL_EWPMS = "https://ewpadmin.example";
    public static String SIT_URL_EWPMS = "https://ewpmssit.corp.example";
    public static String PDE_URL_EWPMS = "https://ewpmspde.corp.example";
    public static String PRE_URL_SNIM = "http://snimpre.corp.example";
    public static String PRD_URL_SNIM = "https://snim.example";
    public static String SIT_URL_SNIM = "http://snimsit.corp.example";
    /**
     * Host for the card-message and work-task endpoints, which append SNWEB. It is chosen four
     * ways, with PDE_URL_SNIM as the fallback.
     */
    public static String URL_SNIM;
    public static String PDE_URL_SNIM = "http://snimpde.corp.example";
    public static String PRE_URL_MONITOR = "https://monitorprexg.corp.example";
    public static String PRD_URL_MONITOR = "https://monitor.example";
    public static String SIT_URL_MONITOR = "https://monitorsit.corp.example";
    /**
     * Chosen only among PRD, SIT and PRE, so a PDE build, or any other server type, gets
     * PRE_URL_MONITOR. Log submission, anonymous log submission and click logging are built from
     * it plus MONITOR_WEB.
     */
    public static String URL_MONITOR;
    /**
     * The host behind most endpoints. updateHttpConstants assigns it four ways and then reads it
     * in well over a hundred later assignments, so it must stay near the top of that method. Any
     * endpoint built ahead of it on the first run would start with the text "null".
     */
    public static String URL_JBOSS;
    public static String PRE_URL_DY_PORTAL = "http://dyportalpre.corp.example/ewpMobile";
    public static String PRD_URL_DY_PORTAL = "https://dyportal.corp.example/ewpMobile";
    public static String SIT_URL_DY_PORTAL = "http://dyportalsit.corp.example/ewpMobile";
    /**
     * Chosen three ways in updateHttpConstants, with PRE for everything other than PRD and SIT. It
     * is the base for URL_PORTAL and the short-video endpoints, whose paths start with "/".
     */
    public static String URL_DY_PORTAL;
    /**
     * Built as URL_DY_PORTAL plus a page path that already carries a query string. Any extra
     * parameter must therefore be joined with "&", not "?".
     */
    public static String URL_PORTAL;
    // 网盘
    public static String PRE_URL_WD = "http://geekpre.corp.example";
    public static String PRD_URL_WD = "http://wd.example";
    public static String SIT_URL_WD = "http://geeksit.corp.example";
    /**
     * Network-drive host, chosen three ways with PRE as the fallback. The two drive pages built
     * from it put their route after "#/", so the route is in the fragment.
     */
    public static String URL_WD;
    // 协议
    public static String PRIVACY_POLICY_URL = "https://oss.example/douya/im_portal/9eb981572c50e85d42d06d2d35b6be75.html";
    public static String SERVICE_PROTOCOL_URL = "https://oss.example/douya/im_portal/fd312e30b1e07f97ef15b5b1f5fdf07c.html";
    /**
     * From here on, the endpoint fields stay null after their declarations run, and
     * updateHttpConstants gives them their values. Any read before class initialization finishes
     * sees null. The order of these declarations has no effect; only the order of assignments
     * inside updateHttpConstants matters.
     */
    public static String URL_ADD_ADMINS;
    public static String URL_ADD_CARD_COMMENT;
    public static String URL_ADD_COMMENT;
    public static String URL_ADD_CRASH_LOG;
    public static String URL_ADD_EMOJI;
    public static String URL_ADD_EMOJI_PACKET;
    public static String URL_ADD_EMPLOYEE;
    public static String URL_ADD_FAVORITE;
    public static String URL_ADD_OFFICE_LOCATION;
    public static String URL_ADD_ORG;
    public static String URL_ADD_ORG_MEMBER;
    public static String URL_ADD_PRAISE;
    public static String URL_ADD_SESSION_BLACKLIST;
    public static String URL_ADD_SESSION_TO_SESSION_GROUP;
    public static String URL_ADD_SUGGEST;
    public static String URL_ADD_VIRTUAL_TEAM_ADMIN;
    public static String URL_ADD_VIRTUAL_TEAM_GROUP;
    public static String URL_ADD_WORK_TASK_COMMENT_URL;
    public static String URL_AI_CREATE_NEW_SESSION;
    public static String URL_ANSWER_QUESTION;
    public static String URL_APPLY_COMPANY_TRUST;
    public static String URL_APPLY_LIVE_ROOM_SPEAKER;
    public static String URL_ASK_QUESTION;
    public static String URL_ATTENTION_PEOPLE;
    public static String URL_ATTENTION_SESSION_RECEIPT;
    public static String URL_AT_SESSION_RECEIPT;
    public static String URL_AUDIT_VIRTUAL_TEAM;
    /**
     * 获取虚拟团队 入群处理 审核信息
     */
    public static String URL_AUDIT_VIRTUAL_TEAM_DETAIL;
    public static String URL_AUDIT_VIRTUAL_TEAM_MEMBER;
    public static String URL_BATCH_ADD_FAVORITE;
    public static String URL_BATCH_ADD_VIRTUAL_TEAM_MEMBER;
    public static String URL_BATCH_UPDATE_SESSION_TO_SESSION_GROUP;
    public static String URL_BLOG_ADD_PRAISE;
    public static String URL_BLOG_ADD_THUMBS;
    public static String URL_BLOG_CANCEL_PRAISE;
    public static String URL_BLOG_CANCEL_THUMBS;
    public static String URL_BLOG_CREATE_FOLLOWER;
    public static String URL_BLOG_DELETE_FOLLOWER;
    public static String URL_BLOG_GET_FOLLOWER_LIST;
    public static String URL_BLOG_GET_MY_COMMENT_LIST;
    public static String URL_BLOG_GET_MY_INFO;
    public static String URL_BLOG_GET_MY_PRAISE_LIST;
    public static String URL_BLOG_GET_MY_STATUS_LIST;
    public static String URL_BLOG_GET_TOPIC_INFO;
    public static String URL_CANCEL_PRAISE;
    public static String URL_CANCEL_PRE_LIVE;
    public static String URL_CANCEL_PRE_MEETING;
    public static String URL_CHANGE_EMOJI_ORDER;
    public static String URL_CHANGE_LIVE_REPLAY_DATE;
    public static String URL_CHANGE_LIVE_REPLAY_ENABLE;
    public static String URL_CHANGE_LIVE_ROOM_MUTE;
    public static String URL_CHANGE_LIVE_ROOM_SPEAKER;
    public static String URL_CHANGE_LIVE_SETTING;
    public static String URL_CHANGE_PASSWORD;
    public static String URL_CHANGE_PHONE_NUMBER;
    public static String URL_CHECK_MOBILE_REGISTER;
    public static String URL_CHECK_REGISTER;
    public static String URL_CHECK_SMS_VERIFY_CODE;
    public static String URL_CHECK_USER_FORM_ALL;
    public static String URL_CHECK_WD_VALIDATE;
    public static String URL_CLAIM_WORK_TASK_URL;
    public static String URL_CLICK_LOG;
    public static String URL_CLIENT_VERSION_CHECK;
    public static String URL_CLOUD_GET_DOWNLOAD_URL;
    public static String URL_CLOUD_GET_FILE_LIST;
    public static String URL_CLOUD_GET_FILE_LIST_BY_TYPE;
    public static String URL_CLOUD_SEARCH;
    public static String URL_CLOUD_TOKEN_BIND;
    /**
     * PC双重认证--云token--查询私有密钥绑定时接口
     */
    public static String URL_CLOUD_TOKEN_BIND_CHECK;
    /**
     * PC双重认证--云token--发送短信验证码接口
     */
    public static String URL_CLOUD_TOKEN_SEND_SMS_CODE;
    /**
     * PC双重认证--云token--根据公网IP校验是否为同一公网用户接口
     */
    public static String URL_CLOUD_TOKEN_SYN_CHECK;
    /**
     * PC双重认证--云token--解绑接口
     */
    public static String URL_CLOUD_TOKEN_UNBIND;
    public static String URL_COMMENT_AGENT_SESSION;
    public static String URL_COMMISSION_TIME_TABLE;
    public static String URL_COMPANY_REGISTER;
    public static String URL_COMPLETE_ROOM_TO_DO;
    public static String URL_COMPLETE_WORK_TASK_URL;
    public static String URL_CONFIRM_APPLY;
    public static String URL_CONFIRM_JOIN_VIRTUAL_TEAM;
    public static String URL_COPY_TO_SUNING_FILE;
    public static String URL_COPY_WD_FILE;
    // 创建默认头像地址
    public static String URL_CREATE_DEFAULT_HEAD_IMAGE;
    public static String URL_CREATE_GROUP;
    public static String URL_CREATE_LIVE_ROOM;
    public static String URL_CREATE_PRE_LIVE;
    public static String URL_CREATE_PRE_MEETING;
    public static String URL_CREATE_ROOM_TO_DO;
    public static String URL_CREATE_ROSTER_ITEM;
    public static String URL_CREATE_SESSION_GROUP;
    public static String URL_CREATE_TASK;
    public static String URL_CREATE_TIME_TABLE;
    public static String URL_CREATE_VIRTUAL_TEAM;
    public static String URL_CREATE_VOTE;
    /**
     * 创建工作台任务
     */
    public static String URL_CREATE_WORK_TASK_URL;
    public static String URL_DEL_SESSION_BLACKLIST;
    public static String URL_DELETE_ATTENTION_MESSAGE;

    public static String URL_DELETE_CARD_COMMENT;
    public static String URL_DELETE_EMOJI;
    public static String URL_DELETE_MY_VIDEO_ROOM;
    public static String URL_DELETE_OFFICE_LOCATION;
    public static String URL_DELETE_PAN_FILE;
    public static String URL_DELETE_SESSION_FROM_SESSION_GROUP;
    public static String URL_DELETE_SESSION_GROUP;
    public static String URL_DELETE_VIRTUALT_TEAM_ADMIN;
    public static String URL_DELETE_VIRTUAL_TEAM_GROUP;
    public static String URL_DELETE_VIRTUAL_TEAM_MEMBER;
    public static String URL_DELETE_WD_FILE;
    public static String URL_DELETE_WORK_TASK_URL;
    public static String URL_DISMISS_COMPANY;
    public static String URL_DISMISS_LIVE_ROOM;
    public static String URL_DISSOLVE_VIRTUAL_TEAM;
    public static String URL_DOWNLOAD_ALL_EMOJIS;
    public static String URL_DOWNLOAD_ALL_PROMOTION_EMOJI;
    public static String URL_DOWNLOAD_CALENDAR_ATTACHMENT;
    public static String URL_DOWNLOAD_OBJECT;
    public static String URL_DUMP_OFFLINE_FILE;
    public static String URL_DUMP_PAN_FILE;
    public static String URL_EDIT_VCARD;
    public static String URL_EPP_ACCOUNT_BIND;
    public static String URL_EPP_SEND_VERIFY_CODE;
    public static String URL_EXIT_COMPANY;
    public static String URL_EXIT_LIVE_ROOM;
    public static String URL_FILE_FORWARD;
    public static String URL_FILE_RECALL;
    public static String URL_FOLLOW_WORK_TASK_URL;
    public static String URL_FORCE_PC_DEVICE_LOGOUT;
    public static String URL_FRIEND_ADD_FRIEND_REQUEST;
    public static String URL_FRIEND_CONFIRM_ADD_FRIEND;
    public static String URL_FRIEND_GET_BLACK_LIST;
    public static String URL_FRIEND_GET_FRIEND_LIST;
    public static String URL_FRIEND_REMOVE_BLACK_LIST_ITEM;
    public static String URL_FRIEND_REMOVE_FRIEND;
    public static String URL_FRIEND_SEARCH_BY_USER_ID;
    public static String URL_FRIEND_SEARCH_USER;
    public static String URL_FUZZY_SEARCH_VIRTUAL_TEAM_MEMBER;
    public static String URL_GET_ACCESS_URL;
    public static String URL_GET_ADMIN_AUTH_INFO;
    public static String URL_GET_AGENT_FORM;
    public static String URL_GET_ALL_MEDALS_BY_PAGE;
    public static String URL_GET_ALL_VIRTUAL_TEAM;
    public static String URL_GET_BIND_USERS_INFO;
    public static String URL_GET_BLOG_FOLLOW_STATUS_LIST;
    public static String URL_GET_BLOG_SQUARE_STATUS_LIST;
    public static String URL_GET_BUSINESS_TYPE_LIST;
    public static String URL_GET_CARD_COMMENT_LIST;
    public static String URL_GET_CARD_CONTENT;
    public static String URL_GET_CARD_INFO_LIST;
    public static String URL_GET_CARD_MESSAGE_LIST;
    public static String URL_GET_CLASSIFY_LIST;
    public static String URL_GET_CLIENT_OPEN_API_LIST;
    public static String URL_GET_COMPANY_INFO_BY_INVITED_CODE;
    //  获取会议分享信息
    public static String URL_GET_CONFERENCE_SHARE_INFO;
    public static String URL_GET_CONFIG_SHOW_MEDALS;
    public static String URL_GET_DEEP_SEEK_URL;
    public static String URL_GET_DEVICE_LIST;
    public static String URL_GET_EMAILS;
    public static String URL_GET_EMOJI_PACKET_INFO;
    public static String URL_GET_EMOJI_PACKET_LIST;
    public static String URL_GET_ESSENSE_STATUS;
    public static String URL_GET_EVENT_INFO;
    public static String URL_GET_FAVORITE_LIST;
    public static String URL_GET_FILE_LIST;
    public static String URL_GET_FILE_RECEIVE_USER_LIST;
    public static String URL_GET_GROUP_REPORT_BY_ID;
    public static String URL_GET_GROUP_REPORT_INFO;
    public static String URL_GET_GROUP_REPORT_LENGTH;
    public static String URL_GET_HISTORY_MESSAGE;
    public static String URL_GET_HOT_STATUS;
    public static String URL_GET_HOT_TOPICS;
    public static String URL_GET_IMG_URL;

    public static String URL_GET_ISRV_BY_CODES;
    public static String URL_GET_ISRV_INFO;

    // 日历专属
    public static String URL_GET_KALENDAR;

    public static String URL_GET_KALENDAR_SETTING;
    public static String URL_GET_LARGE_ROOM_FILE_RECEIVE_USER_LIST;
    public static String URL_GET_LARGE_ROOM_MEMBERS;
    public static String URL_GET_LARGE_ROOM_USERS;
    public static String URL_GET_LIST_LIVING_ROOM;
    public static String URL_GET_LIVE_REPLAY_LIST;
    public static String URL_GET_LIVE_ROOM_INFO;
    public static String URL_GET_LIVE_ROOM_INVITE_MEMBER;
    public static String URL_GET_LIVE_ROOM_MEMBERS;
    public static String URL_GET_LIVE_ROOM_STATUS;
    public static String URL_GET_LIVE_STATUS;
    public static String URL_GET_MAX_SEQUENCE_LIST;
    public static String URL_GET_MEETING_INFO_BY_NUMBER;
    public static String URL_GET_MEETING_JOINED_RECORD;
    public static String URL_GET_MEETING_ROOM_INVITE_MEMBER;
    // 获取分享链接
    public static String URL_GET_MEETING_SHARE_LINK;
    // 获取分享二维码
    public static String URL_GET_MEETING_SHARE_QRCODE;
    public static String URL_GET_MEMBER_REWARD_INFO;
    public static String URL_GET_MOBILE_LOCATION;
    public static String URL_GET_MORE_CARD_COMMENT_LIST;
    public static String URL_GET_MY_VIDEO_ROOM_LIST;
    public static String URL_GET_NETWORK_INFO;
    public static String URL_GET_NOTICE_COUNT;
    public static String URL_GET_NOTICE_LIST;
    public static String URL_GET_OFFLINE_INFO;
    public static String URL_GET_ORG_AND_EMP;
    public static String URL_GET_PAN_USER;
    public static String URL_GET_PERMISSION_INFO;
    public static String URL_GET_PERSONAL_SETTINGS;
    public static String URL_GET_PRE_LIVE_INFO;
    public static String URL_GET_PRE_MEETING_INFO;
    public static String URL_GET_PUSH_URL;
    public static String URL_GET_REMINDER;
    public static String URL_GET_REMIND_CARD_LIST;
    public static String URL_GET_REQUEST_STATUS;
    public static String URL_GET_REVE_GEO_INFO;
    public static String URL_GET_REWARD_SUMMARY;
    public static String URL_GET_ROOM_OFFLINE_MEMBERS_LIST;
    public static String URL_GET_ROOM_QR_CODE;
    public static String URL_GET_ROSTER;
    public static String URL_GET_SCREEN_CODE;
    public static String URL_GET_SCREEN_MEETING_LIST;
    public static String URL_GET_SHARE_LINK;
    public static String URL_GET_SHARE_QRCODE;
    public static String URL_GET_SQUARE_STATUS;
    public static String URL_GET_STATUS_BY_TOPIC;
    public static String URL_GET_TASK_APP_LIST;
    public static String URL_GET_TEST_PUSH_URL;
    public static String URL_GET_TIMETABLE_BY_MEETING_ID;
    public static String URL_GET_TIME_TABLE;

    public static String URL_GET_TO_DO_LIST;
    public static String URL_GET_UNREAD_MESSAGE;
    public static String URL_GET_USER_IDENTITY_TOKEN;
    public static String URL_GET_USER_LABEL;

    public static String URL_GET_USER_LOGIN_LOG;
    public static String URL_GET_USER_MOBILE;
    public static String URL_GET_VCARDS_BY_MOBILE;
    public static String URL_GET_VERIFY_CODE_TICKET;
    public static String URL_GET_VIDEO_ROOM_JOINED_LIST;
    public static String URL_GET_VIRTUAL_TEAM_BY_ID;
    public static String URL_GET_VIRTUAL_TEAM_GROUP;
    public static String URL_GET_VIRTUAL_TEAM_MEMBERS;
    public static String URL_GET_VIRTUAL_TEAM_MEMBER_DETAIL;
    public static String URL_GET_VIRTUAL_TEAM_QR_CODE;
    public static String URL_GET_VOTE_INFO;
    public static String URL_GET_VOTE_LIST;
    public static String URL_GET_WALLET_SIGH;
    public static String URL_GET_WD_FILE_LIST;
    public static String URL_GET_WORK_TASK_URL;
    public static String URL_GET_WORK_TASK_WARN_LIST;
    /**
     * 获取元宝首页底部tab data栏小红点
     */
    public static String URL_GET_YQ_TAB_UNREAD_COUNT;
    public static String URL_GET__SESSION_BLACKLIST;
    /**
     * 点赞
     */
    public static String URL_GIVE_LIKE;
    public static String URL_GIVE_REWARD;
    public static String URL_GRANT_VIRTUAL_TEAM_AUTHORITY;
    public static String URL_GROUP_REPORT_CREATE_DRAFT;
    /**
     * 群共享 分享
     */
    public static String URL_GROUP_SHARE;
    /**
     * 群共享 删除群共享文件
     */
    public static String URL_GROUP_SHARE_DELETE_FILE;
    // 获取荣誉勋章H5页面地址
    public static String URL_HONOR_MEDAL_DETAIL;
    // 获取荣誉勋章H5页面地址
    public static String URL_HONOR_MEDAL_WALL;
    public static String URL_IMAGE_CODE;
    public static String URL_IM_PUSH_BIND;
    public static String URL_IM_PUSH_UNBIND;
    /**
     * IM日志上传（匿名）
     */
    public static String URL_IM_SUBMIT_LOG_ANONYMOUS;
    /**
     * The only final field. It is a compile-time constant, so it is the same for every server type
     * and updateHttpConstants leaves it alone. Other classes that read it get the literal inlined
     * at compile time, so editing it requires recompiling those classes as well.
     */
    public static final String URL_IM_SUNING = "https://im.example";
    public static String URL_INVITE_LIVE_MEMBER;
    /**
     * 邀请入群
     */
    public static String URL_INVITE_VIRTUAL_TEAM;
    public static String URL_ISRV_CONFIRM_APPLY;
    public static String URL_ISRV_QUERY_APPLY_STATUS;
    public static String URL_JBOSS_LOGIN;
    public static String URL_JOIN_COMPANY;
    public static String URL_JOIN_COMPANY_ANONYMOUS;
    public static String URL_JOIN_LIVE_ROOM;
    public static String URL_JOIN_TIME_TABLE;
    public static String URL_JOIN_VIRTUAL_TEAM_STATUS;
    public static String URL_LARGE_ROOM_SEARCH_MEMBER;
    public static String URL_LATER_CREATE;
    public static String URL_LATER_GET_USER_LATER_INFO;
    public static String URL_LATER_GET_USER_LATER_LIST;
    public static String URL_LATER_QUERY;
    public static String URL_LATER_QUERY_BY_CONTENT;
    public static String URL_LATER_UPDATE;
    /**
     * 稍后处理更新未读状态
     */
    public static String URL_LATER_UPDATE_USER_RECEIPT;
    public static String URL_LEND_CAR_REPORT;

    public static String URL_LIST_BY_CLASSIFY;
    public static String URL_LIST_CAUTH;
    public static String URL_LIST_ISRV;
    // 日历专属
    public static String URL_LIST_KALENDAR;
    public static String URL_LIST_TIME_TABLE;

    public static String URL_LIVE_GET_LINK_INFO;
    public static String URL_LIVE_INVITE_ROOM_MEMBERS;
    /**
     * Ends with a slash, not with an endpoint name, so it acts as a prefix for a further path
     * segment. URL_MEETING_JOIN_HEADER has the same shape.
     */
    public static String URL_LIVE_JOIN_HEADER;
    public static String URL_LOAD_PARTICIPIANT;
    public static String URL_LOCK_LIVE_ROOM;

    /**
     * Its literals end inside the encoded redirect_uri, on an encoded "=". Text appended to this
     * value becomes the value of the last parameter of that nested URL, so it has to be
     * percent-encoded to match. PRD and SIT each get their own literal, and all other types get
     * the third.
     */
    public static String URL_MAIL_SEND_BASE;


    public static String URL_MANAGE_MONEY;
    public static String URL_MEETING_GET_HISTORY_MESSAGE;
    public static String URL_MEETING_GET_LINK_INFO;
    public static String URL_MEETING_JOIN_HEADER;
    public static String URL_MESSAGE_DELETE;
    public static String URL_MESSAGE_DELETE_BY_SEQ_LIST;
    public static String URL_MLOS_CHECK_MEETING_ROOM_TIME;
    public static String URL_MLOS_GET_MEETING_INFO;
    public static String URL_MLOS_LOCK_MEETING_ROOM_TIME;
    public static String URL_MLOS_UNLOCK_MEETING_ROOM_TIME;
    public static String URL_MODIFY_GROUP_VCARD_NAME;
    /**
     * 更新/设置日程
     */
    public static String URL_MODIFY_TIME_TABLE;

    public static String URL_MODIFY_VIRTUAL_TEAM_GROUP;
    public static String URL_MODIFY_VIRTUAL_TEAM_INFO;
    public static String URL_MODIFY_VIRTUAL_TEAM_MEMBER_INFO;
    public static String URL_MY_ISRV;
    public static String URL_NEW_JOIN_COMPANY;
    public static String URL_NOTICE_DELETE;
    // 获取用户是否开启促销Emoji权限
    public static String URL_OBTAIN_PROMOTION_ENABLE;
    public static String URL_PARTAKE_TOPIC_LIST;
    /**
     * Built as HOST_PASSPORT + "/login". In a PDE build this points at PDE_HOST_PASSPORT, while
     * hosts chosen only three ways (monitor, calendar, portal, drive) use their PRE values. One
     * build can therefore mix PDE and PRE hosts.
     */
    public static String URL_PASSPORT;
    public static String URL_PERSONAL_ACCOUNT_REGISTER;
    public static String URL_PERSONAL_ACCOUNT_UNREGISTER;
    public static String URL_QR_LOGIN_FACE_RECOGNITION;
    public static String URL_QR_LOGIN_MOBILE_AUTHORIZE;
    public static String URL_QR_LOGIN_MOBILE_CANCEL;
    public static String URL_QR_LOGIN_MOBILE_COMMON_AUTHORIZE;
    public static String URL_QR_LOGIN_MOBILE_SCAN;

    public static String URL_QUERY_ADMIN;

    public static String URL_QUERY_ATTENTION_MESSAGE;
    public static String URL_QUERY_ATTENTION_PEOPLE;
    public static String URL_QUERY_AT_MESSAGE;
    public static String URL_QUERY_BIND_RELATION;
    // 获取元宝首页日历时间规划数据
    public static String URL_QUERY_CALENDAR_DAYS;

    public static String URL_QUERY_CALENDAR_TYPE_SHOW;
    public static String URL_QUERY_COMPANY_ADMINS;
    public static String URL_QUERY_IM_BIND_RELATION;
    public static String URL_QUERY_MESSAGE_NOTICE;
    public static String URL_QUERY_OFFICE_LOCATIONS;
    /**
     * 意见反馈（问答管家）
     */
    public static String URL_QUERY_QA;
    /**
     * 群待办列表
     */
    public static String URL_QUERY_ROOM_TO_DO;
    public static String URL_QUERY_SYNC_LAST_SESSION;
    public static String URL_QUERY_SYSMSG_STATUS;
    public static String URL_QUERY_USER_JOIN_APPLY;
    /**
     * 查询虚拟团队审核日志
     */
    public static String URL_QUERY_VIRTUAL_TEAM_AUDIT_LOG;
    public static String URL_QUERY_VOTE_STATUS;
    public static String URL_QUERY_VOTE_USER;
    public static String URL_QUIT_RECORDS;
    public static String URL_QUIT_VIRTUAL_TEAM;
    public static String URL_REGISTER_ACCOUNT;
    public static String URL_REJECT_TIME_TABLE;
    public static String URL_RELIEVE_COMPANY_TRUST;
    public static String URL_REMOVE_ADMIN;
    public static String URL_REMOVE_ATTACHMENT;
    public static String URL_REMOVE_AT_MESSAGE;
    public static String URL_REMOVE_COMMENT;
    public static String URL_REMOVE_DEVICE;
    public static String URL_REMOVE_EMOJI_PACKET;
    public static String URL_REMOVE_FAVORITE;
    public static String URL_REMOVE_LATER;
    public static String URL_REMOVE_ORG;
    public static String URL_REMOVE_ORG_MEMBER;
    // 删除待办
    public static String URL_REMOVE_ROOM_TO_DO;
    public static String URL_REMOVE_ROSTER_ITEM;
    public static String URL_REMOVE_TIME_TABLE;
    public static String URL_REMOVE_USER_LOCATION;
    public static String URL_REMOVE_VOTE;
    public static String URL_RENAME_COMPANY;
    public static String URL_REPORT_LOCATION;
    public static String URL_REPORT_MSG;
    public static String URL_RESET_PASSWORD;
    public static String URL_ROAMING_MESSAGES;
    public static String URL_ROLE_WORKBENCH_GET_APP_INFO;
    /**
     * 角色工作台--获取人工智能推荐应用信息
     */
    public static String URL_ROLE_WORKBENCH_GET_INTELLECT_RECOMMEND_APP_LIST;
    public static String URL_ROLE_WORKBENCH_GET_RECOMMENDED_APP_LIST;
    public static String URL_ROLE_WORKBENCH_GET_ROLE_LIST;
    public static String URL_ROLE_WORKBENCH_LIST_APP_CENTER_TREE;

    public static String URL_ROLE_WORKBENCH_MY_APPS_BY_GROUP;
    public static String URL_ROLE_WORKBENCH_SEARCH_APP_BY_NAME;
    public static String URL_SAVE_KALENDAR;
    public static String URL_SDOSS_CALLBACK;
    public static String URL_SEARCH_LIVE_ROOM_MEMBER;
    public static String URL_SEARCH_MEMBERS;
    /**
     * 搜索话题/群
     */
    public static String URL_SEARCH_TOPIC;
    /**
     * 搜索用户
     */
    public static String URL_SEARCH_USER;
    public static String URL_SEND_MESSAGE;
    public static String URL_SEND_MOBILE_VERIFY_CODE;
    public static String URL_SEND_SMS_VERIFY_CODE;
    public static String URL_SEND_VOTE_RESULT;
    /**
     * Holds a "%s" placeholder rather than a finished URL. For example,
     * String.format(URL_SERVICE_HISTORY_MOBILE_MSG_FORMAT_STRING, "42") gives the same address
     * ending in "mobileMsg.do?id=42". A literal "%" added to this path would have to be written
     * "%%" for String.format to accept it.
     */
    public static String URL_SERVICE_HISTORY_MOBILE_MSG_FORMAT_STRING;
    public static String URL_SET_PASSWORD;
    public static String URL_SET_PERSONAL_SETTINGS;
    public static String URL_SET_SESSION_SETTING;
    public static String URL_SET_SHARE_KALENDAR_COLOR;
    // shake 摇一摇请求接口地址：
    public static String URL_SHAKE_RESULT;
    // 短视频 获取短视频列表 短视频
    public static String URL_SHORT_VIDEO_GET_VIDEO_LIST;
    // 短视频 取消点赞 短视频
    public static String URL_SHORT_VIDEO_PRAISE_CANCEL;
    // 短视频 点赞 短视频
    public static String URL_SHORT_VIDEO_PRAISE_DO;
    // 短视频 查询点赞数 短视频
    public static String URL_SHORT_VIDEO_PRAISE_QUERY;
    // 短视频 分享相关 短视频
    public static String URL_SHORT_VIDEO_SHARE;
    // 短视频 获取最新版本号 短视频
    public static String URL_SHORT_VIDEO_VERSION_LATEST;
    // 短视频 查询浏览量 短视频
    public static String URL_SHORT_VIDEO_VIEW_QUERY;
    // 短视频 上报浏览量 短视频
    public static String URL_SHORT_VIDEO_VIEW_REPORT;
    public static String URL_SHOW_INVITEE_BUSY_VIEW;
    public static String URL_SIGN;
    public static String URL_SOP_GET_COMPANY_INFO;
    public static String URL_SOP_OAUTH;
    public static String URL_SOP_SEARCH_COMPANY;
    public static String URL_SORT_EMOJI_PACKET_LIST;
    public static String URL_START_PRE_LIVE_ROOM;
    public static String URL_START_PRE_MEETING_ROOM;
    public static String URL_START_PUSH_LIVE_ROOM;
    public static String URL_STATUS_DESTROY;
    // 获取消息的所有评论
    public static String URL_STATUS_GET_COMMENTS;
    public static String URL_STATUS_GET_LATEST_PICTURES;
    public static String URL_STATUS_HOME_TIMELINE;
    // 获取状态信息详情
    public static String URL_STATUS_SHOW_BY_ID;
    public static String URL_STATUS_USER_TIMELINE;
    public static String URL_SUBMIT_CARD_MESSAGE;
    public static String URL_SUBMIT_LOCATION;
    public static String URL_SUBMIT_LOG;
    public static String URL_SUBMIT_VOICE_TO_TEXT;
    public static String URL_SUB_APP;
    public static String URL_SUNING_FILE;
    public static String URL_SUNING_OAUTH;
    public static String URL_TOP_SESSIONS;
    public static String URL_TRANSFER_ADMIN;
    public static String URL_TRANSFER_LIVE_ROOM_OWNER;
    public static String URL_TRANSFER_SESSION_TO_SESSION_GROUP;
    public static String URL_TRANS_ATTACH_BY_EMAIL;
    public static String URL_UNBIND_RELATION;
    public static String URL_UNSUB_APP;
    public static String URL_UPDATE_FACE_STATUS;
    // 更新元宝日历展示的日历类型
    public static String URL_UPDATE_KALENDAR_SETTING;
    public static String URL_UPDATE_KALENDAR_VISIBILITY;
    public static String URL_UPDATE_MESSAGE_NOTICE;
    public static String URL_UPDATE_MOMENTS_COVER;
    public static String URL_UPDATE_OFFICE_LOCATION;
    public static String URL_UPDATE_ORG;
    public static String URL_UPDATE_ORG_MEMBER;
    public static String URL_UPDATE_PRE_LIVE;
    public static String URL_UPDATE_PRE_MEETING;
    public static String URL_UPDATE_RECOGNITION;
    /**
     * 更新群待办信息
     */
    public static String URL_UPDATE_ROOM_TO_DO;
    public static String URL_UPDATE_ROSTER_ITEM;
    public static String URL_UPDATE_SESSION_GROUP;
    public static String URL_UPDATE_STATUS;
    public static String URL_UPDATE_SYNC_LAST_SESSION;
    public static String URL_UPLOAD_CALENDAR_ATTACHMENT;
    public static String URL_UPLOAD_EMOJI_FILE;
    public static String URL_UPLOAD_FILE;
    public static String URL_UPLOAD_PUSH_STATUS;
    /**
     * 层级目录上传文件
     */
    public static String URL_UPLOAD_WD_FILE;
    public static String URL_USER_EXPERIENCE_SUBMIT;
    public static String URL_VERIFY_PASSWORD;
    public static String URL_VERIFY_TOKEN;
    public static String URL_VIEW_TIME_TABLE;
    public static String URL_VIRTUAL_TEAM_GET_MOBILE_LOCATION;
    public static String URL_WD_SDOSS_CALLBACK;
    public static String URL_WORKBENCH_ADD_POPULAR_APP;
    public static String URL_WORKBENCH_GET_POPULAR_APP_LIST;
    /**
     * 工作台--获取最近使用的IApp列表
     */
    public static String URL_WORKBENCH_GET_RECENT_USED_IAPP_LIST;
    public static String URL_WORKBENCH_GET_WORKBENCH_AGENCY_INFO;
    public static String URL_WORKBENCH_REMOVE_POPULAR_APP;
    public static String URL_WORKBENCH_SAVE_POPULAR_APP_LIST;
    /**
     * 工作流审批同意/拒绝
     */
    public static String URL_WORKBENCH_SUBMIT_APPROVE_PROCESS;
    /**
     * 工作台--提交IApp使用统计
     */
    public static String URL_WORKEBNCH_SUBMIT_IAPP_STATISTICS_LOGGER;
    public static String URl_ISRV_SEND_WELCOME_MESSAGE;

    /**
     * Set only in the static block, after updateHttpConstants returns: one value for PRD and one
     * shared by SIT, PRE and every other type. Re-running updateHttpConstants does not change it,
     * and the same holds for URL_YIQI_STUDY.
     */
    public static String URL_GAO_GUAN_CAN_TING;
    public static String URL_YIQI_STUDY;
    /**
     * Both values are assigned only in the static block, so a later call to updateHttpConstants
     * after a change of server type leaves them pointing at the environment chosen at class load.
     */
    public static String URL_AI_ASSISTANT_DETAILS;
    public static String URL_AI_SKILLS_MARKET;

    static {
        // heike starts with the SIT address, so a server type that matches none of the three
        // branches below (PDE, or a null SERVER_TYPE) ends up with the SIT page. The explicit SIT
        // branch just reassigns the same string.
        String heike = "https://efasit.corp.example/efa-res/#/efadetail/";
        // PRD gets an authorize address whose redirect chain ends at the target page. SIT and PRE
        // point straight at the page. The skills-market value below is chosen with the same
        // pattern.
        if (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD) {
            heike = "https://impassport.example/ids/tool/authorize?redirect_uri=https://impassport.example/ids/login?state=https://efa.corp.example/auth?targetUrl=https%3A%2F%2Fefa.corp.example%2Fefa-res%2F%23%2Fefadetail/";
        } else if (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.SIT) {
            heike = "https://efasit.corp.example/efa-res/#/efadetail/";
        } else if (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRE) {
            heike = "https://efapre.corp.example/efa-res/#/efadetail/";
        }
        // heike is only a scratch holder that gets reused for the second page, so this assignment
        // must come before the reset on the next line. Otherwise both fields would hold the
        // skills-market address.
        URL_AI_ASSISTANT_DETAILS = heike;
        // Reset to the SIT default, with the same fallthrough rule as above: any type other than
        // PRD, SIT or PRE keeps this value.
        heike = "https://efasit.corp.example/efa-res/#/techmarket/";
        if (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD) {
            heike = "https://impassport.example/ids/tool/authorize?redirect_uri=https://impassport.example/ids/login?state=https://efa.corp.example/auth?targetUrl=https%3A%2F%2Fefa.corp.example%2Fefa-res%2F%23%2Ftechmarket/";
        } else if (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.SIT) {
            heike = "https://efasit.corp.example/efa-res/#/techmarket/";
        } else if (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRE) {
            heike = "https://efapre.corp.example/efa-res/#/techmarket/";
        }
        // Completes the second selection. From here on, heike is unused, and both AI page fields
        // are fixed for the life of the class.
        URL_AI_SKILLS_MARKET = heike;
        // This call comes after every field initializer because the static block is last in the
        // source, and Java runs static initializers in textual order. updateHttpConstants reads
        // the per-environment literals inside a method body, which the forward-reference check
        // does not cover. Moving this block above the declarations would still compile but would
        // concatenate nulls, giving URLs that start with "null". The two assignments after this
        // call do not read anything it sets.
        updateHttpConstants();
        //高管餐厅
        URL_GAO_GUAN_CAN_TING = BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD ?
            "https://ssirs.corp.example/ssirs-web/mobile/canteen/viewQuota.htm" :
            "http://ssirssit2.corp.example/ssirs-web/mobile/canteen/viewQuota.htm";

        // 驿栖学习
        URL_YIQI_STUDY = BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD ?
            "https://sup.example/sup-web/index.html?templateCode=20240416173053343006" :
            "http://supsit.corp.example/sup-web/index.html#/suningStoreHome?portalCode=20210706095804868003";
    }

    /**
     * Rebuilds every derived host and endpoint from BuildProperties.SERVER_TYPE and the
     * per-environment literals, overwriting each field in place. The static block calls it once,
     * and because it is public it can be called again. A second run picks up changed literals or a
     * changed server type, but it leaves the four page URLs set in the static block untouched.
     * Fields are written one by one with no lock, so a reader on another thread during a run can
     * see some URLs rebuilt and others still old.
     */
    public static void updateHttpConstants() {
        // With SERVER_TYPE PRD, the first test matches and PRD_HOST_PASSPORT is taken. With PDE,
        // all three tests fail and the last operand wins. A null SERVER_TYPE also fails all three
        // tests, so it gets the PDE host instead of an exception.
        HOST_PASSPORT = (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD) ? PRD_HOST_PASSPORT :
                (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.SIT) ? SIT_HOST_PASSPORT :
                        (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRE) ? PRE_HOST_PASSPORT : PDE_HOST_PASSPORT;

        // Every passport endpoint below reads HOST_PASSPORT, so it must come after the assignment
        // above. If the order were swapped, the first run would build "null/login", and a later
        // run would keep the previous environment's host.
        URL_PASSPORT = HOST_PASSPORT + "/login";
        URL_SEND_SMS_VERIFY_CODE = HOST_PASSPORT + "/sendSmsVerifyCode";
        URL_SEND_MOBILE_VERIFY_CODE = HOST_PASSPORT + "/sendMobileVerifyCode";
        URL_CHECK_MOBILE_REGISTER = HOST_PASSPORT + "/checkMobileRegister";
        URL_PERSONAL_ACCOUNT_REGISTER = HOST_PASSPORT + "/personalAccountRegister";
        URL_PERSONAL_ACCOUNT_UNREGISTER = HOST_PASSPORT + "/personalAccountUnregister";
        URL_QR_LOGIN_MOBILE_CANCEL = HOST_PASSPORT + "/qrLoginMobileCancel";
        // Unlike its neighbours, this does not use HOST_PASSPORT, so moving the passport hosts
        // does not move it. PRD gets one literal, and SIT and every other type resolve to the same
        // second literal.
        URL_IMAGE_CODE = (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD) ? "http://vcs.example/vcs/imageCode.htm" : (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.SIT) ? "http://vcspre.corp.example/vcs/imageCode.htm" : "http://vcspre.corp.example/vcs/imageCode.htm";
        URL_GET_VERIFY_CODE_TICKET = HOST_PASSPORT + "/getVerifyCodeTicket";
        URL_VERIFY_TOKEN = HOST_PASSPORT + "/verifyToken";
        URL_QR_LOGIN_MOBILE_AUTHORIZE = HOST_PASSPORT + "/qrLoginMobileAuthorize";
        URL_QR_LOGIN_MOBILE_COMMON_AUTHORIZE = HOST_PASSPORT + "/qrLoginMobileCommonAuthorize";
        URL_QR_LOGIN_MOBILE_SCAN = HOST_PASSPORT + "/qrLoginMobileScan";
        URL_QR_LOGIN_FACE_RECOGNITION = HOST_PASSPORT + "/qrLoginFaceRecognition";
        URL_RESET_PASSWORD = HOST_PASSPORT + "/toReset1";
        URL_CHANGE_PASSWORD = HOST_PASSPORT + "/toChangePassword";
        URL_UPDATE_RECOGNITION = HOST_PASSPORT + "/frpm/updateRecognition";
        // 所有以/center/为前缀的接口HOST地址
        URL_JBOSS = (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD) ? PRD_URL_JBOSS :
                (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.SIT) ? SIT_URL_JBOSS :
                        (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRE) ? PRE_URL_JBOSS : PDE_URL_JBOSS;
        // Chosen four ways, with PDE_URL_EWPMS as the fallback. It must be assigned before the
        // workbench group further down appends MDMOBILE_ADMIN paths to it.
        URL_EWPMS = (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD) ? PRD_URL_EWPMS :
                (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.SIT) ? SIT_URL_EWPMS :
                        (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRE) ? PRE_URL_EWPMS : PDE_URL_EWPMS;
        // Chosen four ways, with PDE_URL_SNIM as the fallback. It is first read much further down,
        // by the card-message group, but it still has to precede that group.
        URL_SNIM = (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD) ? PRD_URL_SNIM :
                (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.SIT) ? SIT_URL_SNIM :
                        (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRE) ? PRE_URL_SNIM : PDE_URL_SNIM;
        // A three-way choice only. For SERVER_TYPE PDE the first two tests fail and
        // PRE_URL_MONITOR is taken, so URL_SUBMIT_LOG becomes PRE_URL_MONITOR + "/monitor-web/" +
        // "log/submitLog.do".
        URL_MONITOR = (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD) ? PRD_URL_MONITOR :
                (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.SIT) ? SIT_URL_MONITOR : PRE_URL_MONITOR;


        // More passport endpoints, still after HOST_PASSPORT and following the same rule: each
        // path starts with "/" because the host has no trailing slash.
        URL_REGISTER_ACCOUNT = HOST_PASSPORT + "/registerAccount";
        URL_SET_PASSWORD = HOST_PASSPORT + "/setPassword";
        URL_CHECK_REGISTER = HOST_PASSPORT + "/checkRegister";
        URL_CHECK_SMS_VERIFY_CODE = HOST_PASSPORT + "/checkSmsVerifyCode";

        // First of the IM-backend endpoints. With SERVER_TYPE SIT this is SIT_URL_JBOSS followed
        // by "/center/handshake.do". Most lines below repeat this three-part pattern, and their
        // paths must not start with "/" because CENTER already ends with one.
        URL_JBOSS_LOGIN = URL_JBOSS + CENTER + "handshake.do";
        URL_CREATE_ROSTER_ITEM = URL_JBOSS + CENTER + "roster/createRosterItem.do";
        URL_CANCEL_PRAISE = URL_JBOSS + CENTER + "status/cancelPraise.do";
        URL_CLIENT_VERSION_CHECK = URL_JBOSS + CENTER + "clientVersion/check.do";
        URL_NOTICE_DELETE = URL_JBOSS + CENTER + "notice/delete.do";
        URL_CLOUD_TOKEN_SEND_SMS_CODE = URL_JBOSS + CENTER + "cloudtoken/sendSmsCode.do";
        URL_CLOUD_TOKEN_BIND_CHECK = URL_JBOSS + CENTER + "cloudtoken/bindCheck.do";
        URL_CLOUD_TOKEN_UNBIND = URL_JBOSS + CENTER + "cloudtoken/unbind.do";
        URL_ADD_COMMENT = URL_JBOSS + CENTER + "blog/addComment.do";
        URL_REMOVE_COMMENT = URL_JBOSS + CENTER + "blog/removeComment.do";
        URL_REMOVE_ROSTER_ITEM = URL_JBOSS + CENTER + "roster/removeRosterItem.do";
        URL_STATUS_DESTROY = URL_JBOSS + CENTER + "blog/deleteBlogStatus.do";
        URL_MESSAGE_DELETE = URL_JBOSS + CENTER + "message/delete.do";
        URL_MESSAGE_DELETE_BY_SEQ_LIST = URL_JBOSS + CENTER + "message/deleteBySeqList.do";
        URL_GROUP_SHARE_DELETE_FILE = URL_JBOSS + CENTER + "groupshare/deleteFile.do";
        URL_CLOUD_GET_DOWNLOAD_URL = URL_JBOSS + CENTER + "cloud/getDownloadUrl.do";
        URL_FILE_FORWARD = URL_JBOSS + CENTER + "im/fileForward.do";
        URL_LIST_CAUTH = URL_JBOSS + CENTER + "cauth/listCAuth.do";
        URL_GET_PAN_USER = URL_JBOSS + CENTER + "cloud/getPanUser.do";
        URL_STATUS_SHOW_BY_ID = URL_JBOSS + CENTER + "blog/getBlogStatusInfo.do";
        URL_STATUS_GET_COMMENTS = URL_JBOSS + CENTER + "blog/getBlogCommentList.do";
        URL_STATUS_USER_TIMELINE = URL_JBOSS + CENTER + "status/userTimeline.do";
        URL_STATUS_HOME_TIMELINE = URL_JBOSS + CENTER + "status/homeTimeline.do";
        URL_STATUS_GET_LATEST_PICTURES = URL_JBOSS + CENTER + "status/getLatestPictures.do";
        URL_CLOUD_GET_FILE_LIST = URL_JBOSS + CENTER + "cloud/getFileList.do";
        URL_CLOUD_GET_FILE_LIST_BY_TYPE = URL_JBOSS + CENTER + "cloud/getFileListByType.do";
        URL_CLOUD_SEARCH = URL_JBOSS + CENTER + "cloud/search.do";
        URL_GET_HOT_STATUS = URL_JBOSS + CENTER + "status/getHotStatus.do";
        URL_GET_ESSENSE_STATUS = URL_JBOSS + CENTER + "status/getEssenseStatus.do";
        URL_GET_SQUARE_STATUS = URL_JBOSS + CENTER + "status/getSquareStatus.do";
        // The workbench group uses URL_EWPMS + MDMOBILE_ADMIN instead of URL_JBOSS + CENTER, so it
        // follows the EWPMS host. The two "flows/" entries that close the group use the same base.
        URL_ROLE_WORKBENCH_SEARCH_APP_BY_NAME = URL_EWPMS + MDMOBILE_ADMIN + "workbench/searchAppByName.do";
        URL_ROLE_WORKBENCH_GET_APP_INFO = URL_EWPMS + MDMOBILE_ADMIN + "workbench/getAppInfo.do";
        URL_ROLE_WORKBENCH_GET_RECOMMENDED_APP_LIST = URL_EWPMS + MDMOBILE_ADMIN + "workbench/getRecommendedAppList.do";
        URL_ROLE_WORKBENCH_GET_ROLE_LIST = URL_EWPMS + MDMOBILE_ADMIN + "workbench/getRoleList.do";
        URL_ROLE_WORKBENCH_MY_APPS_BY_GROUP = URL_EWPMS + MDMOBILE_ADMIN + "workbench/myAppsByGroup.do";
        URL_ROLE_WORKBENCH_LIST_APP_CENTER_TREE = URL_EWPMS + MDMOBILE_ADMIN + "workbench/listAppCenterTree.do";
        URL_WORKBENCH_SAVE_POPULAR_APP_LIST = URL_EWPMS + MDMOBILE_ADMIN + "workbench/savePopularAppList.do";
        URL_WORKBENCH_GET_POPULAR_APP_LIST = URL_EWPMS + MDMOBILE_ADMIN + "workbench/getPopularAppList.do";
        URL_ROLE_WORKBENCH_GET_INTELLECT_RECOMMEND_APP_LIST = URL_EWPMS + MDMOBILE_ADMIN + "workbench/getIntellectRecommendAppList.do";
        URL_WORKEBNCH_SUBMIT_IAPP_STATISTICS_LOGGER = URL_EWPMS + MDMOBILE_ADMIN + "workbench/submitIAppStatLogger.do";
        URL_WORKBENCH_GET_RECENT_USED_IAPP_LIST = URL_EWPMS + MDMOBILE_ADMIN + "workbench/getRecentUsedIAppList.do";
        URL_GET_EVENT_INFO = URL_EWPMS + MDMOBILE_ADMIN + "workbench/getEventInfo.do";
        URL_GET_TASK_APP_LIST = URL_EWPMS + MDMOBILE_ADMIN + "workbench/getTaskAppList.do";
        URL_GET_TO_DO_LIST = URL_EWPMS + MDMOBILE_ADMIN + "workbench/getTodoList.do";
        URL_WORKBENCH_ADD_POPULAR_APP = URL_EWPMS + MDMOBILE_ADMIN + "workbench/addPopularApp.do";
        URL_WORKBENCH_REMOVE_POPULAR_APP = URL_EWPMS + MDMOBILE_ADMIN + "workbench/removePopularApp.do";
        URL_WORKBENCH_GET_WORKBENCH_AGENCY_INFO = URL_EWPMS + MDMOBILE_ADMIN + "flows/getWorkBenchAgencyInfo.do";
        URL_WORKBENCH_SUBMIT_APPROVE_PROCESS = URL_EWPMS + MDMOBILE_ADMIN + "flows/submitApproveProcess.do";

        // The bind endpoint follows the usual /center/ pattern. Its sync-check sibling on the next
        // line does not use URL_JBOSS at all.
        URL_CLOUD_TOKEN_BIND = URL_JBOSS + CENTER + "cloudtoken/bind.do";
        // Chooses its host inline, one for PRD and one for every other type, then appends a fixed
        // path ending in "?param=". Whatever is concatenated onto it becomes the raw param value,
        // so it must already be percent-encoded.
        URL_CLOUD_TOKEN_SYN_CHECK = ((BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD) ? "http://uctp.example" : "http://10.27.94.74") + "/cloud-token-server/BusinessUse/SynCheck?param=";
        URL_GET_NOTICE_LIST = URL_JBOSS + CENTER + "notice/getList.do";
        URL_GET_NOTICE_COUNT = URL_JBOSS + CENTER + "notice/getCount.do";
        URL_GET_OFFLINE_INFO = URL_JBOSS + CENTER + "im/getOfflineInfo.do";
        URL_GET_REMINDER = URL_JBOSS + CENTER + "reminder/getReminder.do";
        URL_GET_ROSTER = URL_JBOSS + CENTER + "roster/getRoster.do";
        URL_GET_STATUS_BY_TOPIC = URL_JBOSS + CENTER + "blog/getBlogStatusByTopic.do";
        URL_ADD_FAVORITE = URL_JBOSS + CENTER + "favorites/addFavorite.do";
        URL_BATCH_ADD_FAVORITE = URL_JBOSS + CENTER + "favorites/batchAddFavorite.do";
        URL_CREATE_VOTE = URL_JBOSS + CENTER + "vote/createVote.do";
        URL_GET_FAVORITE_LIST = URL_JBOSS + CENTER + "favorites/getFavoriteList.do";
        URL_GET_HOT_TOPICS = URL_JBOSS + CENTER + "blog/getRecommendTopicList.do";
        URL_QUERY_ADMIN = URL_JBOSS + CENTER + "topic/queryAdmin.do";
        URL_PARTAKE_TOPIC_LIST = URL_JBOSS + CENTER + "topic/partakeTopicList.do";
        URL_GET_VOTE_LIST = URL_JBOSS + CENTER + "vote/getVotelist.do";
        URL_QUERY_VOTE_STATUS = URL_JBOSS + CENTER + "vote/queryVoteStatus.do";
        URL_QUERY_VOTE_USER = URL_JBOSS + CENTER + "vote/queryVoteUser.do";
        URL_REMOVE_FAVORITE = URL_JBOSS + CENTER + "favorites/removeFavorite.do";
        URL_MY_ISRV = URL_JBOSS + CENTER + "isrv/myIsrv.do";
        URL_GET_ISRV_INFO = URL_JBOSS + CENTER + "isrv/getIsrvInfo.do";
        URL_GET_ISRV_BY_CODES = URL_JBOSS + CENTER + "isrv/getIsrvByCodes.do";
        URL_LIST_ISRV = URL_JBOSS + CENTER + "isrv/listIsrv.do";
        URL_REPORT_LOCATION = URL_JBOSS + CENTER + "isrv/reportLocation.do";
        URL_ISRV_CONFIRM_APPLY = URL_JBOSS + CENTER + "isrv/applymsg/confirmApply.do";
        URL_ISRV_QUERY_APPLY_STATUS = URL_JBOSS + CENTER + "isrv/applymsg/queryApplyStatus.do";
        URL_SUB_APP = URL_JBOSS + CENTER + "iapp/subApp.do";
        URL_UNSUB_APP = URL_JBOSS + CENTER + "iapp/unsubApp.do";
        URL_UPDATE_MOMENTS_COVER = URL_JBOSS + CENTER + "blog/cover.do";
        URL_GET_MOBILE_LOCATION = URL_JBOSS + CENTER + "organization/getMobileLocation.do";
        URL_ADD_PRAISE = URL_JBOSS + CENTER + "status/addPraise.do";
        URL_GET_ORG_AND_EMP = URL_JBOSS + CENTER + "organization/getOrgAndEmp.do";
        URL_GET_FILE_LIST = URL_JBOSS + CENTER + "groupshare/getFileList.do";
        // Uses IMSERVER instead of CENTER, so it resolves to URL_JBOSS + "/imserver/" +
        // "lbs/removeUserLocation.do". URL_SHAKE_RESULT does the same, and a change to CENTER
        // would not reach either of them.
        URL_REMOVE_USER_LOCATION = URL_JBOSS + IMSERVER + "lbs/removeUserLocation.do";
        URL_REMOVE_VOTE = URL_JBOSS + CENTER + "vote/removeVote.do";
        URL_DELETE_PAN_FILE = URL_JBOSS + CENTER + "cloud/deletePanFile.do";
        URL_DUMP_PAN_FILE = URL_JBOSS + CENTER + "cloud/dumpPanFile.do";
        URL_DUMP_OFFLINE_FILE = URL_JBOSS + CENTER + "cloud/dumpOfflineFile.do";
        URL_SDOSS_CALLBACK = URL_JBOSS + CENTER + "im/sdossCallback.do";
        URL_FILE_RECALL = URL_JBOSS + CENTER + "im/recall.do";
        URL_SEARCH_USER = URL_JBOSS + CENTER + "user/search.do";
        URL_SEARCH_TOPIC = URL_JBOSS + CENTER + "blog/searchTopic.do";
        URL_UPDATE_STATUS = URL_JBOSS + CENTER + "blog/createBlogStatus.do";
        URL_GET_VOTE_INFO = URL_JBOSS + CENTER + "vote/getVoteInfo.do";
        URL_SEND_VOTE_RESULT = URL_JBOSS + CENTER + "vote/sendVoteResult.do";
        URL_SET_SESSION_SETTING = URL_JBOSS + CENTER + "session/setSetting.do";
        URL_SHAKE_RESULT = URL_JBOSS + IMSERVER + "shake/shakeResult.do";
        URL_GET_CLASSIFY_LIST = URL_JBOSS + CENTER + "blog/getTopicClassifyList.do";
        URL_LIST_BY_CLASSIFY = URL_JBOSS + CENTER + "blog/getBlogTopicList.do";
        URL_TRANS_ATTACH_BY_EMAIL = URL_JBOSS + CENTER + "im/transAttachByEmail.do";
        URL_UPDATE_ROSTER_ITEM = URL_JBOSS + CENTER + "roster/updateRosterItem.do";
        URL_GROUP_SHARE = URL_JBOSS + CENTER + "groupshare/share.do";
        URL_EDIT_VCARD = URL_JBOSS + CENTER + "user/editVCard.do";
        URL_CREATE_DEFAULT_HEAD_IMAGE = URL_JBOSS + CENTER + "user/createDefaultHeadImage.do";
        URL_UPDATE_FACE_STATUS = URL_JBOSS + CENTER + "user/updateFaceStatus.do";
        // The placeholder stays in the stored string. Callers must run it through a formatter
        // before using it as an address, or the server receives the literal "%s".
        URL_SERVICE_HISTORY_MOBILE_MSG_FORMAT_STRING = URL_JBOSS + CENTER + "isrvHis/mobileMsg.do?id=%s";
        URL_COMMENT_AGENT_SESSION = URL_JBOSS + CENTER + "agent/commentAgentSession.do";
        URL_GET_AGENT_FORM = URL_JBOSS + CENTER + "agent/getAgentForm.do";
        URL_CHECK_USER_FORM_ALL = URL_JBOSS + CENTER + "agent/checkUserFormAll.do";
        URL_GET_IMG_URL = URL_JBOSS + CENTER + "redPacket/getImgUrl.do";
        URL_GET_WALLET_SIGH = URL_JBOSS + CENTER + "redPacket/getWalletSign.do";
        URL_GET_DEVICE_LIST = URL_JBOSS + CENTER + "device/getDeviceList.do";
        URL_REMOVE_DEVICE = URL_JBOSS + CENTER + "device/removeDevice.do";
        URL_FORCE_PC_DEVICE_LOGOUT = URL_JBOSS + CENTER + "device/forcePCDeviceLogout.do";
        URL_GET_USER_LOGIN_LOG = URL_JBOSS + CENTER + "device/getUserLoginLog.do";
        URL_GET_ROOM_QR_CODE = URL_JBOSS + CENTER + "qr/getRoomQrCode.do";

        URL_UPLOAD_FILE = URL_JBOSS + CENTER + "im/uploadFile.do";
        URL_DOWNLOAD_OBJECT = URL_JBOSS + CENTER + "im/downloadObject.do";
        URL_UPLOAD_EMOJI_FILE = URL_JBOSS + CENTER + "im/uploadEmojiFile.do";
        URL_SEARCH_MEMBERS = URL_JBOSS + CENTER + "vt/searchMembers.do";
        URL_GET_VIRTUAL_TEAM_MEMBERS = URL_JBOSS + CENTER + "vt/getMembers.do";
        URL_CREATE_VIRTUAL_TEAM = URL_JBOSS + CENTER + "vt/createVirtualTeam.do";
        URL_INVITE_VIRTUAL_TEAM = URL_JBOSS + CENTER + "vt/inviteVirtualTeam.do";
        URL_AUDIT_VIRTUAL_TEAM = URL_JBOSS + CENTER + "vt/auditVirtualTeam.do";
        URL_AUDIT_VIRTUAL_TEAM_DETAIL = URL_JBOSS + CENTER + "vt/auditVirtualTeamDetail.do";
        URL_JOIN_VIRTUAL_TEAM_STATUS = URL_JBOSS + CENTER + "vt/joinVirtualTeamStatus.do";
        URL_GET_ALL_VIRTUAL_TEAM = URL_JBOSS + CENTER + "vt/getAllVirtualTeam.do";
        URL_GET_VIRTUAL_TEAM_BY_ID = URL_JBOSS + CENTER + "vt/getVirtualTeamById.do";
        URL_GET_VIRTUAL_TEAM_GROUP = URL_JBOSS + CENTER + "vt/getVirtualTeamGroup.do";
        URL_BATCH_ADD_VIRTUAL_TEAM_MEMBER = URL_JBOSS + CENTER + "vt/batchAddVirtualTeamMember.do";
        URL_CONFIRM_JOIN_VIRTUAL_TEAM = URL_JBOSS + CENTER + "vt/confirmJoinVirtualTeam.do";
        URL_AUDIT_VIRTUAL_TEAM_MEMBER = URL_JBOSS + CENTER + "vt/auditVirtualTeamMember.do";
        URL_DELETE_VIRTUAL_TEAM_MEMBER = URL_JBOSS + CENTER + "vt/deleteVirtualTeamMember.do";
        URL_QUIT_VIRTUAL_TEAM = URL_JBOSS + CENTER + "vt/quitVirtualTeam.do";
        URL_MODIFY_VIRTUAL_TEAM_MEMBER_INFO = URL_JBOSS + CENTER + "vt/modifyVirtualTeamMemberInfo.do";
        URL_MODIFY_VIRTUAL_TEAM_INFO = URL_JBOSS + CENTER + "vt/modifyVirtualTeamInfo.do";
        URL_GET_VIRTUAL_TEAM_MEMBER_DETAIL = URL_JBOSS + CENTER + "vt/getVirtualTeamMemberDetail.do";
        URL_GRANT_VIRTUAL_TEAM_AUTHORITY = URL_JBOSS + CENTER + "vt/grantVirtualTeamAuthority.do";
        URL_DISSOLVE_VIRTUAL_TEAM = URL_JBOSS + CENTER + "vt/dissolveVirtualTeam.do";
        URL_FUZZY_SEARCH_VIRTUAL_TEAM_MEMBER = URL_JBOSS + CENTER + "vt/fuzzySearchVirtualTeamMember.do";
        URL_ADD_VIRTUAL_TEAM_GROUP = URL_JBOSS + CENTER + "vt/addVirtualTeamGroup.do";
        URL_GET_VIRTUAL_TEAM_QR_CODE = URL_JBOSS + CENTER + "vt/getVirtualTeamQrCode.do";
        URL_MODIFY_VIRTUAL_TEAM_GROUP = URL_JBOSS + CENTER + "vt/modifyVirtualTeamGroup.do";
        URL_DELETE_VIRTUAL_TEAM_GROUP = URL_JBOSS + CENTER + "vt/deleteVirtualTeamGroup.do";
        URL_DELETE_VIRTUALT_TEAM_ADMIN = URL_JBOSS + CENTER + "vt/deleteVirtualTeamAdmin.do";
        URL_VIRTUAL_TEAM_GET_MOBILE_LOCATION = URL_JBOSS + CENTER + "vt/getMobileLocation.do";
        URL_ADD_VIRTUAL_TEAM_ADMIN = URL_JBOSS + CENTER + "vt/addVirtualTeamAdmin.do";

        URL_GET_MY_VIDEO_ROOM_LIST = URL_JBOSS + CENTER + "vc/getMyVideoRoomList.do";
        URL_GET_VIDEO_ROOM_JOINED_LIST = URL_JBOSS + CENTER + "vc/getVideoRoomJoinedList.do";
        URL_GET_MEETING_JOINED_RECORD = URL_JBOSS + CENTER + "vc/getMeetingJoinedRecord.do";
        URL_QUERY_VIRTUAL_TEAM_AUDIT_LOG = URL_JBOSS + CENTER + "vt/queryVirtualTeamAuditLog.do";
        URL_DELETE_MY_VIDEO_ROOM = URL_JBOSS + CENTER + "vc/deleteMyVideoRoom.do";
        URL_GET_LIVE_ROOM_STATUS = URL_JBOSS + CENTER + "conferenceLive/getLiveRoomStatus.do";
        URL_GET_LIVE_STATUS = URL_JBOSS + CENTER + "livev2/getLiveStatus.do";
        URL_CREATE_LIVE_ROOM = URL_JBOSS + CENTER + "livev2/create.do";
        URL_INVITE_LIVE_MEMBER = URL_JBOSS + CENTER + "livev2/invite.do";
        URL_JOIN_LIVE_ROOM = URL_JBOSS + CENTER + "livev2/join.do";
        URL_EXIT_LIVE_ROOM = URL_JBOSS + CENTER + "livev2/exit.do";
        URL_DISMISS_LIVE_ROOM = URL_JBOSS + CENTER + "livev2/dismiss.do";
        URL_LOCK_LIVE_ROOM = URL_JBOSS + CENTER + "livev2/lock.do";
        URL_TRANSFER_LIVE_ROOM_OWNER = URL_JBOSS + CENTER + "livev2/transferOwner.do";
        URL_CHANGE_LIVE_ROOM_SPEAKER = URL_JBOSS + CENTER + "livev2/changeSpeaker.do";
        URL_CHANGE_LIVE_ROOM_MUTE = URL_JBOSS + CENTER + "livev2/changeMute.do";
        URL_APPLY_LIVE_ROOM_SPEAKER = URL_JBOSS + CENTER + "livev2/applySpeak.do";
        URL_START_PUSH_LIVE_ROOM = URL_JBOSS + CENTER + "livev2/startPush.do";
        URL_GET_LIVE_ROOM_INFO = URL_JBOSS + CENTER + "livev2/getLiveInfo.do";
        URL_GET_PUSH_URL = URL_JBOSS + CENTER + "livev2/getPushUrl.do";
        URL_GET_TEST_PUSH_URL = URL_JBOSS + CENTER + "livev2/getTestPushUrl.do";
        URL_GIVE_REWARD = URL_JBOSS + CENTER + "livev2/giveReward.do";
        URL_GIVE_LIKE = URL_JBOSS + CENTER + "livev2/giveLike.do";
        URL_GET_PERMISSION_INFO = URL_JBOSS + CENTER + "livev2/getPermissionInfo.do";
        URL_SEND_MESSAGE = URL_JBOSS + CENTER + "livev2/sendMessage.do";
        URL_GET_REWARD_SUMMARY = URL_JBOSS + CENTER + "livev2/getRewardSummary.do";
        URL_GET_MEMBER_REWARD_INFO = URL_JBOSS + CENTER + "livev2/getMemberRewardInfo.do";
        URL_GET_HISTORY_MESSAGE = URL_JBOSS + CENTER + "livev2/getHistoryMessage.do";
        URL_UPLOAD_PUSH_STATUS = URL_JBOSS + CENTER + "livev2/uploadPushStatus.do";
        URL_SEARCH_LIVE_ROOM_MEMBER = URL_JBOSS + CENTER + "livev2/searchMember.do";
        URL_GET_LIVE_ROOM_MEMBERS = URL_JBOSS + CENTER + "livev2/getLiveRoomMembers.do";
        URL_LIVE_INVITE_ROOM_MEMBERS = URL_JBOSS + CENTER + "livev2/inviteRoomMembers.do";
        URL_CHANGE_LIVE_SETTING = URL_JBOSS + CENTER + "livev2/changeLiveSetting.do";
        URL_ASK_QUESTION = URL_JBOSS + CENTER + "livev2/askQuestion.do";
        URL_ANSWER_QUESTION = URL_JBOSS + CENTER + "livev2/answerQuestion.do";
        URL_GET_ADMIN_AUTH_INFO = URL_JBOSS + CENTER + "company/getAdminAuthInfo.do";
        URL_COMPANY_REGISTER = URL_JBOSS + CENTER + "company/companyRegister.do";
        URL_EXIT_COMPANY = URL_JBOSS + CENTER + "company/exitCompany";
        URL_JOIN_COMPANY = URL_JBOSS + CENTER + "company/joinCompany";
        URL_DISMISS_COMPANY = URL_JBOSS + CENTER + "company/dismissCompany";
        URL_TRANSFER_ADMIN = URL_JBOSS + CENTER + "company/transferAdmin.do";
        URL_RENAME_COMPANY = URL_JBOSS + CENTER + "company/renameCompany.do";
        URL_REMOVE_ORG = URL_JBOSS + CENTER + "company/removeOrg.do";
        URL_REMOVE_ORG_MEMBER = URL_JBOSS + CENTER + "company/removeOrgMember.do";
        URL_REMOVE_ADMIN = URL_JBOSS + CENTER + "company/removeAdmin.do";
        URL_ADD_ADMINS = URL_JBOSS + CENTER + "company/addAdmins.do";
        URL_ADD_ORG = URL_JBOSS + CENTER + "company/addOrg.do";
        URL_UPDATE_ORG = URL_JBOSS + CENTER + "company/updateOrg.do";
        URL_UPDATE_ORG_MEMBER = URL_JBOSS + CENTER + "company/updateOrgMember.do";
        URL_ADD_ORG_MEMBER = URL_JBOSS + CENTER + "company/addOrgMember.do";
        URL_QUERY_COMPANY_ADMINS = URL_JBOSS + CENTER + "company/queryAdmins.do";
        URL_ADD_EMPLOYEE = URL_JBOSS + CENTER + "company/addEmployee.do";
        URL_GET_PERSONAL_SETTINGS = URL_JBOSS + CENTER + "user/getPersonalSettings.do";
        URL_SET_PERSONAL_SETTINGS = URL_JBOSS + CENTER + "user/setPersonalSettings.do";
        URL_FRIEND_SEARCH_USER = URL_JBOSS + CENTER + "friend/searchUser.do";
        URL_FRIEND_SEARCH_BY_USER_ID = URL_JBOSS + CENTER + "friend/searchByUserId.do";
        URL_FRIEND_ADD_FRIEND_REQUEST = URL_JBOSS + CENTER + "friend/addFriendRequest.do";
        URL_FRIEND_REMOVE_FRIEND = URL_JBOSS + CENTER + "friend/removeFriend.do";
        URL_FRIEND_GET_FRIEND_LIST = URL_JBOSS + CENTER + "friend/getFriendList.do";
        URL_FRIEND_GET_BLACK_LIST = URL_JBOSS + CENTER + "friend/getBlackList.do";
        URL_FRIEND_REMOVE_BLACK_LIST_ITEM = URL_JBOSS + CENTER + "friend/removeBlackListItem.do";
        URL_FRIEND_CONFIRM_ADD_FRIEND = URL_JBOSS + CENTER + "friend/confirmAddFriend.do";
        URL_GET_REQUEST_STATUS = URL_JBOSS + CENTER + "friend/getRequestStatus.do";
        URL_VERIFY_PASSWORD = URL_JBOSS + CENTER + "mobile/verifyPassword.do";
        URL_CHANGE_PHONE_NUMBER = URL_JBOSS + CENTER + "mobile/changeNumber.do";
        URL_CREATE_TASK = URL_JBOSS + CENTER + "task/create.do";
        URL_ADD_OFFICE_LOCATION = URL_JBOSS + CENTER + "officeLocation/addOfficeLocation.do";
        URL_QUERY_OFFICE_LOCATIONS = URL_JBOSS + CENTER + "officeLocation/getOfficeLocation.do";
        URL_UPDATE_OFFICE_LOCATION = URL_JBOSS + CENTER + "officeLocation/updateOfficeLocation.do";
        URL_DELETE_OFFICE_LOCATION = URL_JBOSS + CENTER + "officeLocation/deleteOfficeLocation.do";
        URL_CREATE_SESSION_GROUP = URL_JBOSS + CENTER + "sessionGroup/create.do";
        URL_DELETE_SESSION_GROUP = URL_JBOSS + CENTER + "sessionGroup/delete.do";
        URL_UPDATE_SESSION_GROUP = URL_JBOSS + CENTER + "sessionGroup/update.do";
        URL_ADD_SESSION_TO_SESSION_GROUP = URL_JBOSS + CENTER + "sessionGroup/addSession.do";
        URL_DELETE_SESSION_FROM_SESSION_GROUP = URL_JBOSS + CENTER + "sessionGroup/deleteSession.do";
        URL_TRANSFER_SESSION_TO_SESSION_GROUP = URL_JBOSS + CENTER + "sessionGroup/transferSession.do";
        URL_QUIT_RECORDS = URL_JBOSS + CENTER + "room/quitRecords.do";
        URL_BATCH_UPDATE_SESSION_TO_SESSION_GROUP = URL_JBOSS + CENTER + "sessionGroup/batchUpdateSession.do";
        // Built entirely from literals, one for PRD, one for SIT and one for every other type, so
        // it does not follow HOST_PASSPORT or any PRD_/SIT_ host field. A change to the passport
        // hosts has to be made in these literals as well.
        URL_SUNING_OAUTH = (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD) ? "https://passport.example/ids/oauth/20/auth?client_id=YOUR_PASSPORT_CLIENT_ID&response_type=code&scope=basic&terminal=WAP&redirect_uri=https%3A%2F%2Fimpassport.example%2Fids%2Flogin%3Foauth_provider%3DNewSnProvider&state=https%253A%252F%252Fimpassport.example%252Fids%252Fbind%252FloginSuccess%253FrememberMe%253Dtrue" : (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.SIT) ? "https://passportsit.corp.example/ids/oauth/20/auth?client_id=YOUR_PASSPORT_CLIENT_ID&response_type=code&scope=basic&terminal=WAP&redirect_uri=https%3A%2F%2Fimpassportsit.corp.example%2Fids%2Flogin%3Foauth_provider%3DNewSnProvider&state=https%253A%252F%252Fimpassportsit.corp.example%252Fids%252Fbind%252FloginSuccess%253FrememberMe%253Dtrue" : "https://passportprexg.corp.example/ids/oauth/20/auth?client_id=YOUR_PASSPORT_CLIENT_ID&response_type=code&scope=basic&terminal=WAP&redirect_uri=https%3A%2F%2Fimpassportprexg.corp.example%2Fids%2Flogin%3Foauth_provider%3DNewSnProvider&state=https%253A%252F%252Fimpassportprexg.corp.example%252Fids%252Fbind%252FloginSuccess%253FrememberMe%253Dtrue";
        // Same three-way shape as the line above. In the PRD and SIT literals the login redirect
        // is nested in redirect_uri, which in turn nests the post-login page in state, and each
        // nesting level adds one layer of percent-encoding.
        URL_SOP_OAUTH = (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD) ? "https://mpassport.example/ids/oauth20/authorize?client_id=YOUR_SOP_CLIENT_ID&response_type=code&redirect_uri=https%3A%2F%2Fimpassport.example%2Fids%2Flogin%3Foauth_provider%3DSopProvider%26state%3Dhttps%253A%252F%252Fimpassport.example%252Fids%252Fbind%252FloginSuccess%253FrememberMe%253Dtrue%2526sourceType%253Dmobile" : (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.SIT) ? "https://mpassportsit.corp.example/ids/oauth20/authorize?client_id=YOUR_SOP_CLIENT_ID&response_type=code&redirect_uri=https%3A%2F%2Fimpassportsit.corp.example%2Fids%2Flogin%3Foauth_provider%3DSopProvider%26state%3Dhttps%253A%252F%252Fimpassportsit.corp.example%252Fids%252Fbind%252FloginSuccess%253FrememberMe%253Dtrue%2526sourceType%253Dmobile" : "https://mpassportpre.corp.example/ids/oauth20/authorize?client_id=YOUR_SOP_CLIENT_ID&response_type=code&redirect_uri=https//impassportpre.corp.example/ids/login?oauth_provider=SopProvider&state=https//impassportpre.corp.example/ids/bind/loginSuccess?rememberMe=true";
        URL_CONFIRM_APPLY = URL_JBOSS + CENTER + "sysmsg/comfirmApply.do";
        URL_QUERY_SYSMSG_STATUS = URL_JBOSS + CENTER + "sysmsg/querySysMsgStatus.do";
        URL_SOP_GET_COMPANY_INFO = URL_JBOSS + CENTER + "sop/getCompanyInfo.do";
        URL_SOP_SEARCH_COMPANY = URL_JBOSS + CENTER + "sop/searchCompany.do";
        URL_QUERY_BIND_RELATION = URL_JBOSS + CENTER + "oauth/queryBindRelation.do";
        URL_UNBIND_RELATION = URL_JBOSS + CENTER + "oauth/unbindRelation.do";
        URL_GET_SCREEN_MEETING_LIST = URL_JBOSS + CENTER + "imscreen/getScreenMeetingList.do";
        URL_GET_SCREEN_CODE = URL_JBOSS + CENTER + "imscreen/getScreenCode.do";
        // The path already carries a "?service=" query parameter, so any further parameter
        // appended to it needs "&".
        URL_MANAGE_MONEY = URL_JBOSS + CENTER + "thirdparty/finance/gateway.do?service=suning.fosps.licai.cloud.page";
        // Log submission goes to the monitor host chosen near the top, so in a PDE build it uses
        // the PRE monitor host. URL_IM_SUBMIT_LOG_ANONYMOUS two lines down shares that base.
        URL_SUBMIT_LOG = URL_MONITOR + MONITOR_WEB + "log/submitLog.do";
        URL_SUBMIT_VOICE_TO_TEXT = URL_JBOSS + CENTER + "voice/submitLog.do";
        URL_IM_SUBMIT_LOG_ANONYMOUS = URL_MONITOR + MONITOR_WEB + "log/submitLogAnonymous.do";
        URL_REPORT_MSG = URL_JBOSS + CENTER + "msgReport/reportMsg.do";
        URL_GET_USER_LABEL = URL_JBOSS + CENTER + "label/getUserLabel.do";
        // Built from RES rather than CENTER and ends in a "#/" fragment route, so anything
        // appended becomes a client-side route within that page.
        URL_SIGN = URL_JBOSS + RES + "signing/index.html#/";
        URL_GET_EMAILS = URL_JBOSS + CENTER + "user/getEmails.do";
        // Like the OAuth values above, this ignores HOST_PASSPORT and picks among three full
        // literals, with SIT matched explicitly and PRE-style for every other non-PRD type.
        URL_MAIL_SEND_BASE = (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD) ? "https://impassport.example/ids/oauth20/authorize?client_id=YOUR_MAIL_CLIENT_ID&response_type=code&redirect_uri=https%3a%2f%2fwww.mail.example%2fsnmweb-mail%2fsuningImCallBack.htm%3foauth_provider%3dSsoProvider%26targetUrl%3dhttps%3a%2f%2fwww.mail.example%26draftType%3dIMDraft%26imUserIds%3d" : (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.SIT) ? "https://impassportsit.corp.example/ids/oauth20/authorize?client_id=YOUR_MAIL_CLIENT_ID&response_type=code&redirect_uri=https%3a%2f%2fmailsit.mail.example%2fsnmweb-mail%2fsuningImCallBack.htm%3foauth_provider%3dSsoProvider%26targetUrl%3dhttps%3a%2f%2fmailsit.mail.example%26draftType%3dIMDraft%26imUserIds%3d" : "https://impassportprexg.corp.example/ids/oauth20/authorize?client_id=YOUR_MAIL_CLIENT_ID&response_type=code&redirect_uri=https%3a%2f%2fmailpre.mail.example%2fsnmweb-mail%2fsuningImCallBack.htm%3foauth_provider%3dSsoProvider%26targetUrl%3dhttps%3a%2f%2fmailpre.mail.example%26draftType%3dIMDraft%26imUserIds%3d";
        URL_ADD_EMOJI = URL_JBOSS + CENTER + "emojiOperate/addEmoji.do";
        URL_DELETE_EMOJI = URL_JBOSS + CENTER + "emojiOperate/deleteEmoji.do";
        URL_DOWNLOAD_ALL_EMOJIS = URL_JBOSS + CENTER + "emojiOperate/downloadAllEmoji.do";
        URL_CHANGE_EMOJI_ORDER = URL_JBOSS + CENTER + "emojiOperate/changeEmojiOrder.do";
        URL_DOWNLOAD_ALL_PROMOTION_EMOJI = URL_JBOSS + CENTER + "emojiOperate/downloadAllPromotionEmoji.do";
        URL_OBTAIN_PROMOTION_ENABLE = URL_JBOSS + CENTER + "emojiOperate/obtainPromotionEnable.do";
        URL_ADD_CRASH_LOG = URL_JBOSS + CENTER + "log/addCrashLog.do";
        URL_QUERY_IM_BIND_RELATION = URL_JBOSS + CENTER + "epp/queryIMBindRelation.do";
        URL_EPP_SEND_VERIFY_CODE = URL_JBOSS + CENTER + "epp/sendVerifyCode.do";
        URL_EPP_ACCOUNT_BIND = URL_JBOSS + CENTER + "epp/eppAccountBind.do";
        // 用于判断阿波罗配置的tag
        PASSPORT_LOGIN_FLAG = (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD) ? "impassport.login.flag" : (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.SIT) ? "impassport.sit.login.flag" : (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRE) ? "impassport.pre.login.flag" : "impassport.prexg.login.flag";
        // The "later/" group uses the standard URL_JBOSS + CENTER pattern. The fields are only
        // grouped here by feature; their order within the group has no effect.
        URL_LATER_CREATE = URL_JBOSS + CENTER + "later/create.do";
        URL_REMOVE_LATER = URL_JBOSS + CENTER + "later/remove.do";
        URL_LATER_UPDATE = URL_JBOSS + CENTER + "later/update.do";
        URL_LATER_QUERY = URL_JBOSS + CENTER + "later/query.do";
        URL_LATER_QUERY_BY_CONTENT = URL_JBOSS + CENTER + "later/queryByContent.do";
        URL_LATER_GET_USER_LATER_INFO = URL_JBOSS + CENTER + "later/getUserLaterInfo.do";
        URL_LATER_UPDATE_USER_RECEIPT = URL_JBOSS + CENTER + "later/updateUserReceipt.do";
        URL_LATER_GET_USER_LATER_LIST = URL_JBOSS + CENTER + "later/getUserLaterList.do";

        URL_GET_USER_IDENTITY_TOKEN = URL_JBOSS + CENTER + "user/getUserIdentityToken.do";

        URL_ADD_SUGGEST = URL_JBOSS + CENTER + "suggest/addSuggest.do";

        URL_GET_NETWORK_INFO = URL_JBOSS + CENTER + "vc/getNetworkInfo.do";

        URL_LEND_CAR_REPORT = URL_JBOSS + CENTER + "lendcar/report.do";

        URL_GET_EMOJI_PACKET_INFO = URL_JBOSS + CENTER + "emojiPacket/getEmojiPacketInfo.do";
        URL_SORT_EMOJI_PACKET_LIST = URL_JBOSS + CENTER + "emojiPacket/sortEmojiPacketList.do";
        URL_GET_EMOJI_PACKET_LIST = URL_JBOSS + CENTER + "emojiPacket/getEmojiPacketList.do";
        URL_ADD_EMOJI_PACKET = URL_JBOSS + CENTER + "emojiPacket/addEmojiPacket.do";
        URL_REMOVE_EMOJI_PACKET = URL_JBOSS + CENTER + "emojiPacket/removeEmojiPacket.do";
        URL_ADD_SESSION_BLACKLIST = URL_JBOSS + CENTER + "pullblack/addSessionBlackList.do";
        URL_DEL_SESSION_BLACKLIST = URL_JBOSS + CENTER + "pullblack/delSessionBlackList.do";
        URL_GET__SESSION_BLACKLIST = URL_JBOSS + CENTER + "pullblack/getSessionBlackList.do";

        URL_LARGE_ROOM_SEARCH_MEMBER = URL_JBOSS + CENTER + "lr/searchMember.do";
        URL_GET_LARGE_ROOM_MEMBERS = URL_JBOSS + CENTER + "lr/getLargeRoomMembers.do";
        URL_GET_LARGE_ROOM_USERS = URL_JBOSS + CENTER + "lr/getLargeRoomUsers.do";
        URL_MODIFY_GROUP_VCARD_NAME = URL_JBOSS + CENTER + "lr/modifyGroupVcardName.do";

        URL_IM_PUSH_BIND = URL_JBOSS + CENTER + "impush/bind.do";
        URL_IM_PUSH_UNBIND = URL_JBOSS + CENTER + "impush/unbind.do";

        URL_JOIN_COMPANY_ANONYMOUS = URL_JBOSS + CENTER + "company/joinCompanyAnonymous.do";


        URL_QUERY_USER_JOIN_APPLY = URL_JBOSS + CENTER + "company/queryUserJoinApply.do";

        URL_GET_COMPANY_INFO_BY_INVITED_CODE = URL_JBOSS + CENTER + "company/getCompanyInfoByInviteCode.do";

        URL_NEW_JOIN_COMPANY = URL_JBOSS + CENTER + "company/joinCompany.do";

        // 网盘
        URL_WD = (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD) ? PRD_URL_WD :
                (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.SIT) ? SIT_URL_WD : PRE_URL_WD;
        // URL_WD has no trailing slash, so "/#/im/sendto" supplies the slash before the fragment.
        // The "im/sendto" route lives in the fragment, which browsers do not send to the server as
        // part of the request path.
        URL_SUNING_FILE = URL_WD + "/#/im/sendto";
        URL_COPY_TO_SUNING_FILE = URL_WD + "/#/im/copyto";

        URL_MEETING_GET_HISTORY_MESSAGE = URL_JBOSS + CENTER + "meeting/getHistoryMessage.do";

        // 元宝 Start 元宝 元宝
        // 日历
        HOST_CALENDAR = (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD) ? PRD_HOST_CALENDAR :
                (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.SIT) ? SIT_HOST_CALENDAR : PRE_HOST_CALENDAR;
        // Assigned here, just before HOST_MLOS reads it on the next statement. With SERVER_TYPE
        // PRD it becomes PRD_OAUTH_PREFIX. With PDE, the PRD and SIT tests fail and
        // PRE_OAUTH_PREFIX is used.
        OAUTH_PREFIX = (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD) ? PRD_OAUTH_PREFIX :
                (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.SIT) ? SIT_OAUTH_PREFIX : PRE_OAUTH_PREFIX;
        // For SERVER_TYPE SIT this yields SIT_OAUTH_PREFIX + SIT_HOST_MLOS, which places the MLOS
        // host as the state value. The outer parentheses keep the conditional as the right operand
        // of "+". Without them, "+" would bind first, the condition would be a String, and the
        // line would not compile.
        HOST_MLOS = OAUTH_PREFIX + ((BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD) ? PRD_HOST_MLOS :
                (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.SIT) ? SIT_HOST_MLOS : PRE_HOST_MLOS);
        // Calendar endpoints append to HOST_CALENDAR, assigned a few lines above, with paths that
        // begin with "/". Some sit under "/timeTable/" and some directly under the host. The same
        // base is read again after the MLOS lines and near the end of the method.
        URL_LIST_TIME_TABLE = HOST_CALENDAR + "/listTimeTable.htm";
        URL_CREATE_TIME_TABLE = HOST_CALENDAR + "/timeTable/createTimeTable.htm";
        URL_SHOW_INVITEE_BUSY_VIEW = HOST_CALENDAR + "/showInviteeBusyView.htm";
        URL_GET_TIME_TABLE = HOST_CALENDAR + "/timeTable/getTimeTable.htm";
        URL_REMOVE_TIME_TABLE = HOST_CALENDAR + "/timeTable/removeTimeTable.htm";
        URL_CREATE_GROUP = HOST_CALENDAR + "/kalendar/createGroup.htm";
        URL_JOIN_TIME_TABLE = HOST_CALENDAR + "/timeTable/joinTimeTable.htm";
        URL_REJECT_TIME_TABLE = HOST_CALENDAR + "/timeTable/rejectTimeTable.htm";
        URL_COMMISSION_TIME_TABLE = HOST_CALENDAR + "/timeTable/commissionTimeTable.htm";
        URL_UPLOAD_CALENDAR_ATTACHMENT = HOST_CALENDAR + "/uploadAttachment.htm";
        URL_QUERY_CALENDAR_TYPE_SHOW = HOST_CALENDAR + "/companyManager/queryCalendarTypeShow.htm";
        URL_QUERY_CALENDAR_DAYS = HOST_CALENDAR + "/queryCalendarDays.htm";
        URL_REMOVE_ATTACHMENT = HOST_CALENDAR + "/removeAttachment.htm";
        URL_MODIFY_TIME_TABLE = HOST_CALENDAR + "/timeTable/modifyTimeTable.htm";
        // 日历专用
        URL_LIST_KALENDAR = HOST_CALENDAR + "/listKalendar.htm";
        URL_UPDATE_KALENDAR_VISIBILITY = HOST_CALENDAR + "/updateKalendarVisibility.htm";
        URL_GET_KALENDAR = HOST_CALENDAR + "/getKalendar.htm";
        URL_SAVE_KALENDAR = HOST_CALENDAR + "/saveKalendar.htm";
        URL_SET_SHARE_KALENDAR_COLOR = HOST_CALENDAR + "/setShareKalendarColor.htm";
        URL_GET_KALENDAR_SETTING = HOST_CALENDAR + "/getKalendarSetting.htm";
        URL_UPDATE_KALENDAR_SETTING = HOST_CALENDAR + "/updateKalendarSetting.htm";
        URL_DOWNLOAD_CALENDAR_ATTACHMENT = HOST_CALENDAR + "/downloadAttachment.htm";
        // 会议室接口地址经过两次url encode后拼接在授权地址后
        URL_MLOS_GET_MEETING_INFO = HOST_MLOS + "%252fmeeting%252fapi%252fgetMeetingInfo.htm";
        // The MLOS endpoints write their slashes as %252f, the same encoding depth as the host
        // they follow inside the state value. That keeps the whole appended state value
        // consistently double-encoded.
        URL_MLOS_CHECK_MEETING_ROOM_TIME = HOST_MLOS + "%252fmeeting%252fapi%252fcheckMeetingRoomTime.htm";
        URL_MLOS_LOCK_MEETING_ROOM_TIME = HOST_MLOS + "%252fmeeting%252fapi%252flockMeetingRoomTime.htm";
        URL_MLOS_UNLOCK_MEETING_ROOM_TIME = HOST_MLOS + "%252fmeeting%252fapi%252funlockMeetingRoomTime.htm";
        URL_VIEW_TIME_TABLE = HOST_CALENDAR + "/mobile/viewTimeTable.htm";
        // 直播预约
        URL_CREATE_PRE_LIVE = URL_JBOSS + CENTER + "live/book/createPreLive.do";
        URL_UPDATE_PRE_LIVE = URL_JBOSS + CENTER + "live/book/updatePreLive.do";
        URL_GET_PRE_LIVE_INFO = URL_JBOSS + CENTER + "live/book/getPreLiveInfo.do";
        URL_CANCEL_PRE_LIVE = URL_JBOSS + CENTER + "live/book/cancelPreLive.do";
        URL_GET_SHARE_LINK = URL_JBOSS + CENTER + "live/book/getShareLink.do";
        URL_GET_SHARE_QRCODE = URL_JBOSS + CENTER + "live/book/getShareQrCode.do";
        URL_START_PRE_LIVE_ROOM = URL_JBOSS + CENTER + "live/book/startPreLiveRoom.do";
        // Ends with a slash instead of ".do", so it is a prefix for a further segment, not a
        // complete endpoint.
        URL_LIVE_JOIN_HEADER = URL_JBOSS + CENTER + "live/join/";
        URL_LIVE_GET_LINK_INFO = URL_JBOSS + CENTER + "live/book/getLinkInfo.do";
        URL_GET_LIVE_ROOM_INVITE_MEMBER = URL_JBOSS + CENTER + "live/book/getLiveRoomInviteMember.do";
        // 元宝 End 元宝 元宝

        URL_ATTENTION_PEOPLE = URL_JBOSS + CENTER + "attention/attentionPeople.do";
        URL_QUERY_ATTENTION_PEOPLE = URL_JBOSS + CENTER + "attention/queryAttentionPeople.do";
        URL_QUERY_ATTENTION_MESSAGE = URL_JBOSS + CENTER + "attention/queryAttentionMessage.do";
        URL_ATTENTION_SESSION_RECEIPT = URL_JBOSS + CENTER + "attention/attentionSessionReceipt.do";
        URL_DELETE_ATTENTION_MESSAGE = URL_JBOSS + CENTER + "attention/deleteAttentionMessage.do";
        URL_TOP_SESSIONS = URL_JBOSS + CENTER + "attention/topSessions.do";
        URL_QUERY_AT_MESSAGE = URL_JBOSS + CENTER + "at/queryAtMessage.do";
        URL_AT_SESSION_RECEIPT = URL_JBOSS + CENTER + "at/atSessionReceipt.do";
        URL_REMOVE_AT_MESSAGE = URL_JBOSS + CENTER + "at/removeAtMessage.do";
        URL_GET_VCARDS_BY_MOBILE = URL_JBOSS + CENTER + "user/getVCardsByMobile.do";
        URL_GET_USER_MOBILE = URL_JBOSS + CENTER + "user/getMobile.do";
        URL_APPLY_COMPANY_TRUST = URL_JBOSS + CENTER + "company/applyCompanyTrust.do";
        URL_RELIEVE_COMPANY_TRUST = URL_JBOSS + CENTER + "company/relieveCompanyTrust.do";
        // 会议预约
        URL_CREATE_PRE_MEETING = URL_JBOSS + CENTER + "meeting/book/createPreMeeting.do";
        URL_GET_PRE_MEETING_INFO = URL_JBOSS + CENTER + "meeting/book/getPreMeetingInfo.do";
        URL_MEETING_GET_LINK_INFO = URL_JBOSS + CENTER + "meeting/book/getLinkInfo.do";
        URL_GET_MEETING_ROOM_INVITE_MEMBER = URL_JBOSS + CENTER + "meeting/book/getMeetingRoomInviteMember.do";
        URL_UPDATE_PRE_MEETING = URL_JBOSS + CENTER + "meeting/book/updatePreMeeting.do";
        URL_CANCEL_PRE_MEETING = URL_JBOSS + CENTER + "meeting/book/cancelPreMeeting.do";
        URL_START_PRE_MEETING_ROOM = URL_JBOSS + CENTER + "meeting/book/startPreMeetingRoom.do";
        URL_GET_MEETING_SHARE_LINK = URL_JBOSS + CENTER + "meeting/book/getShareLink.do";
        URL_GET_MEETING_SHARE_QRCODE = URL_JBOSS + CENTER + "meeting/book/getShareQrCode.do";
        // Like URL_LIVE_JOIN_HEADER, this ends in "/" and is a prefix for one more path segment.
        URL_MEETING_JOIN_HEADER = URL_JBOSS + CENTER + "meeting/join/";
        // 离线归档消息
        URL_ROAMING_MESSAGES = URL_JBOSS + RES + "roaming-messages/";

        // 回放
        URL_CHANGE_LIVE_REPLAY_ENABLE = URL_JBOSS + CENTER + "livev2/changeLiveReplayEnable.do";
        URL_CHANGE_LIVE_REPLAY_DATE = URL_JBOSS + CENTER + "livev2/changeLiveReplayDate.do";
        URL_GET_LIVE_REPLAY_LIST = URL_JBOSS + CENTER + "livev2/getLiveReplayList.do";
        // 意见反馈 start----------------------------------------------------------------------------
        HOST_FEEDBACK = (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD) ? PRD_HOST_FEEDBACK :
                (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.SIT) ? SIT_HOST_FEEDBACK : PRE_HOST_FEEDBACK;
        // Although it sits under the feedback heading, this endpoint uses URL_JBOSS + CENTER and
        // does not read HOST_FEEDBACK.
        URL_GET_BIND_USERS_INFO = URL_JBOSS + CENTER + "sdk/getBindUsersInfo.do";
        // 意见反馈（问答管家）
        URL_QUERY_QA = URL_JBOSS + CENTER + "livev2/queryQA.do";
        URL_USER_EXPERIENCE_SUBMIT = URL_JBOSS + CENTER + "userexperience/submit.do";

        // 网盘 网盘 网盘 网盘 网盘
        URL_GET_ACCESS_URL = URL_JBOSS + CENTER + "wd/getAccessUrl.do";
        URL_COPY_WD_FILE = URL_JBOSS + CENTER + "wd/copyFile.do";
        URL_GET_WD_FILE_LIST = URL_JBOSS + CENTER + "wd/getFileList.do";
        URL_DELETE_WD_FILE = URL_JBOSS + CENTER + "wd/deleteFile.do";
        URL_CHECK_WD_VALIDATE = URL_JBOSS + CENTER + "wd/checkValidate.do";
        URL_UPLOAD_WD_FILE = URL_JBOSS + CENTER + "wd/uploadFile.do";
        URL_WD_SDOSS_CALLBACK = URL_JBOSS + CENTER + "wd/sdossCallback.do";

        // Click logging uses URL_MONITOR + MONITOR_WEB, both assigned well before this line, so it
        // goes to whichever monitor host the three-way choice picked.
        URL_CLICK_LOG = URL_MONITOR + MONITOR_WEB + "log/clickLog.do";

        URL_UPDATE_MESSAGE_NOTICE = URL_JBOSS + CENTER + "messageNotice/update.do";
        URL_QUERY_MESSAGE_NOTICE = URL_JBOSS + CENTER + "messageNotice/query.do";
        URL_UPDATE_SYNC_LAST_SESSION = URL_JBOSS + CENTER + "syncLastSession/update.do";
        URL_QUERY_SYNC_LAST_SESSION = URL_JBOSS + CENTER + "syncLastSession/query.do";

        // A three-way choice with PRE as the fallback. It must come before URL_PORTAL and the
        // short-video endpoints, which all append to it.
        URL_DY_PORTAL = (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD) ? PRD_URL_DY_PORTAL :
                (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.SIT) ? SIT_URL_DY_PORTAL : PRE_URL_DY_PORTAL;
        // With SERVER_TYPE PRD this is PRD_URL_DY_PORTAL followed by
        // "/index-mobile.html?isNew=true". Any other type uses that type's portal host with the
        // same suffix.
        URL_PORTAL = URL_DY_PORTAL + "/index-mobile.html?isNew=true";
        URL_SHORT_VIDEO_GET_VIDEO_LIST = URL_DY_PORTAL + "/video/list";
        URL_SHORT_VIDEO_PRAISE_DO = URL_DY_PORTAL + "/video/praise/do";
        URL_SHORT_VIDEO_PRAISE_CANCEL = URL_DY_PORTAL + "/video/praise/cancel";
        URL_SHORT_VIDEO_VIEW_REPORT = URL_DY_PORTAL + "/video/view/report";
        URL_SHORT_VIDEO_VIEW_QUERY = URL_DY_PORTAL + "/video/view/query";
        URL_SHORT_VIDEO_PRAISE_QUERY = URL_DY_PORTAL + "/video/praise/query";
        URL_SHORT_VIDEO_VERSION_LATEST = URL_DY_PORTAL + "/video/version/latest";
        // Unlike the "/video/..." endpoints above, this points at a share page directly under the
        // portal base.
        URL_SHORT_VIDEO_SHARE = URL_DY_PORTAL + "/index-share.html";
        URL_GET_CONFIG_SHOW_MEDALS = URL_JBOSS + CENTER + "medal/getConfigShowMedals.do";
        URL_GET_ALL_MEDALS_BY_PAGE = URL_JBOSS + CENTER + "medal/getAllMedalsByPage.do";
        // With SERVER_TYPE PRE this is PRE_URL_JBOSS + "/honor/#/medal-wall", where medal-wall is
        // the fragment route that follows the HONOR segment.
        URL_HONOR_MEDAL_WALL = URL_JBOSS + HONOR + "medal-wall";
        URL_HONOR_MEDAL_DETAIL = URL_JBOSS + HONOR + "medal-detail";
        // HOST_CALENDAR was assigned much earlier in this method, so these three calendar
        // endpoints still read the current environment's value, not null.
        URL_GET_CONFERENCE_SHARE_INFO = HOST_CALENDAR + "/timeTable/getConferenceShareInfo.htm";
        URL_GET_TIMETABLE_BY_MEETING_ID = HOST_CALENDAR + "/timeTable/getTimeTableByMeetingId.htm";
        URL_LOAD_PARTICIPIANT = HOST_CALENDAR + "/timeTable/loadParticipant.htm";
        URL_GET_MEETING_INFO_BY_NUMBER = URL_JBOSS + CENTER + "meeting/getMeetingInfoByNumber.do";
        URL_GET_LIST_LIVING_ROOM = URL_JBOSS + CENTER + "conferenceLive/v2/guest/listLivingRooms.do";
        URL_GET_CLIENT_OPEN_API_LIST = URL_JBOSS + CENTER + "client/getClientOpenApiList.do";

        URL_QUERY_ROOM_TO_DO = URL_JBOSS + CENTER + "todo/queryRoomToDo.do";
        URL_CREATE_ROOM_TO_DO = URL_JBOSS + CENTER + "todo/createRoomToDo.do";
        URL_UPDATE_ROOM_TO_DO = URL_JBOSS + CENTER + "todo/updateRoomToDo.do";
        URL_REMOVE_ROOM_TO_DO = URL_JBOSS + CENTER + "todo/removeRoomToDo.do";
        URL_COMPLETE_ROOM_TO_DO = URL_JBOSS + CENTER + "todo/completeRoomToDo.do";

        URL_GET_ROOM_OFFLINE_MEMBERS_LIST = URL_JBOSS + CENTER + "room/getOfflineMembers.do";
        URL_GET_FILE_RECEIVE_USER_LIST = URL_JBOSS + CENTER + "im/getFileReceiveUserList.do";
        URL_GET_LARGE_ROOM_FILE_RECEIVE_USER_LIST = URL_JBOSS + CENTER + "im/getLargeRoomFileReceiveUserList.do";

        URL_GET_REVE_GEO_INFO = URL_JBOSS + CENTER + "location/getReveGeoInfo.do";
        URl_ISRV_SEND_WELCOME_MESSAGE = URL_JBOSS + CENTER + "isrv/sendWelcomeMessage.do";
        //--------卡片消息
        URL_GET_CARD_MESSAGE_LIST = URL_SNIM + SNWEB + "cm/getCardMessageList.do";
        URL_SUBMIT_LOCATION = URL_JBOSS + CENTER + "location/submitLocation.do";
        // The card-message group uses URL_SNIM + SNWEB. URL_SUBMIT_LOCATION, placed inside the
        // group, uses URL_JBOSS + CENTER instead, so grouping here does not imply a shared host.
        URL_SUBMIT_CARD_MESSAGE = URL_SNIM + SNWEB + "cm/submitCardMessage.do";
        URL_GET_CARD_CONTENT = URL_SNIM + SNWEB + "cm/getCardMessageInfo.do";
        URL_GET_CARD_INFO_LIST = URL_SNIM + SNWEB + "cm/getCardInfoList.do";
        URL_GET_BUSINESS_TYPE_LIST = URL_SNIM + SNWEB + "cm/getCardTypeList.do";
        URL_GET_MAX_SEQUENCE_LIST = URL_SNIM + SNWEB + "cm/getMaxSequenceList.do";
        URL_GET_UNREAD_MESSAGE = URL_SNIM + SNWEB + "cm/getUnReadMessage.do";
        URL_GET_REMIND_CARD_LIST = URL_SNIM + SNWEB + "cm/getRemindCardInfoList.do";
        URL_GET_CARD_COMMENT_LIST = URL_SNIM + SNWEB + "cm/getCardCommentList.do";
        URL_ADD_CARD_COMMENT = URL_SNIM + SNWEB + "cm/addCardComment.do";
        URL_DELETE_CARD_COMMENT = URL_SNIM + SNWEB + "cm/deleteCardComment.do";
        URL_GET_MORE_CARD_COMMENT_LIST = URL_SNIM + SNWEB + "cm/getMoreCardCommentList.do";
        URL_GET_YQ_TAB_UNREAD_COUNT = URL_SNIM + SNWEB + "cm/getUnReadCardCount.do";

        URL_GET_GROUP_REPORT_INFO = URL_JBOSS + CENTER + "report/getRoomReportInfo.do";
        URL_GET_GROUP_REPORT_BY_ID = URL_JBOSS + CENTER + "report/getWorkReport.do";
        URL_GROUP_REPORT_CREATE_DRAFT = URL_JBOSS + CENTER + "report/createRoomReport.do";
        URL_GET_GROUP_REPORT_LENGTH = URL_JBOSS + CENTER + "report/getRoomReportLength.do";

        URL_BLOG_ADD_PRAISE = URL_JBOSS + CENTER + "blog/addPraise.do";
        URL_BLOG_CANCEL_PRAISE = URL_JBOSS + CENTER + "blog/cancelPraise.do";
        URL_BLOG_ADD_THUMBS = URL_JBOSS + CENTER + "blog/addThumbsDown.do";
        URL_BLOG_CANCEL_THUMBS = URL_JBOSS + CENTER + "blog/cancelThumbsDown.do";
        URL_BLOG_GET_MY_INFO = URL_JBOSS + CENTER + "blog/myInfo.do";
        URL_BLOG_CREATE_FOLLOWER = URL_JBOSS + CENTER + "blog/createFollower.do";
        URL_BLOG_DELETE_FOLLOWER = URL_JBOSS + CENTER + "blog/deleteFollower.do";
        URL_BLOG_GET_MY_COMMENT_LIST = URL_JBOSS + CENTER + "blog/myCommentList.do";
        URL_BLOG_GET_MY_PRAISE_LIST = URL_JBOSS + CENTER + "blog/myPraiseList.do";
        URL_BLOG_GET_MY_STATUS_LIST = URL_JBOSS + CENTER + "blog/myStatusList.do";
        URL_BLOG_GET_TOPIC_INFO = URL_JBOSS + CENTER + "blog/getBlogTopicInfo.do";
        URL_BLOG_GET_FOLLOWER_LIST = URL_JBOSS + CENTER + "blog/getFollowerList.do";
        URL_GET_BLOG_SQUARE_STATUS_LIST = URL_JBOSS + CENTER + "blog/getPublicBlogStatusList.do";
        URL_GET_BLOG_FOLLOW_STATUS_LIST = URL_JBOSS + CENTER + "blog/getFollowBlogStatusList.do";
        URL_AI_CREATE_NEW_SESSION = URL_JBOSS + CENTER + "isrv/createNewSession.do";

        // The work-task endpoints also append SNWEB to URL_SNIM, so they follow the four-way SNIM
        // choice made near the top.
        URL_CREATE_WORK_TASK_URL = URL_SNIM + SNWEB + "task/createWorkTask.do";
        URL_GET_WORK_TASK_URL = URL_SNIM + SNWEB + "task/getWorkTask.do";
        URL_DELETE_WORK_TASK_URL = URL_SNIM + SNWEB + "task/removeWorkTask.do";
        URL_COMPLETE_WORK_TASK_URL = URL_SNIM + SNWEB + "task/completeWorkTask.do";
        URL_ADD_WORK_TASK_COMMENT_URL = URL_SNIM + SNWEB + "task/addWorkTaskComment.do";
        URL_FOLLOW_WORK_TASK_URL = URL_SNIM + SNWEB + "task/followWorkTask.do";
        URL_CLAIM_WORK_TASK_URL = URL_SNIM + SNWEB + "task/claimWorkTask.do";
        URL_GET_WORK_TASK_WARN_LIST = URL_SNIM + SNWEB + "task/getWorkTaskWarn.do";
        // The last assignment. A new endpoint can go here or anywhere else in the method, as long
        // as its base host is assigned above it.
        URL_GET_DEEP_SEEK_URL = URL_JBOSS + CENTER + "deepSeek/getDeepSeekUrl.do";
    }
}

/*
 * Holds the engine's shared compile-time constants in one interface, so every field is implicitly
 * public, static and final. They are read as Constants.NAME or used directly by implementing
 * types. The values form families: meeting event codes, lottery result codes, intent action names
 * and extra keys, connection status strings, timeouts, friend status codes, employee flags and
 * group limits. The constants carry no behaviour; their meaning comes from the code that compares
 * against them, so changing a value changes what every sender and receiver agrees on.
 */
package com.mivaro.imengine.util;

public interface Constants {

    /**
     * Meeting event codes run in sequence from 101 to 105, one per event type.
     */
    int MEETING_INVITE = 101;

    int MEETING_QUIT = 102;

    int MEETING_DISMISS = 103;

    int MEETING_SUBJECT = 104;

    int MEETING_TRANSFER = 105;

    /**
     * Lottery result codes are not contiguous (0, 401, 503 and 400), so they can only be matched
     * by exact value.
     */
    int Lottery_SUCCESS = 0;

    int Lottery_FORBIDDEN = 401;

    int Lottery_NOT_FOUND = 503;

    int Lottery_PENDING = 400;

    /**
     * Action strings carry the com.mivaro.IM.intent prefix, while the INTENT_EXTRA_ keys below are
     * short plain strings. An extra is only found when sender and receiver use the same key.
     */
    String ACTION_IM_PAN_ACTIVATE = "com.mivaro.IM.intent.PAN_ACCOUNT_ACTIVATE";

    String ACTION_IM_CONNECT_STATUS = "com.mivaro.IM.intent.CONNECT_STATUS";

    String INTENT_EXTRA_IS_BIND = "ext.IS_BIND";

    String INTENT_EXTRA_ACCOUNT = "ext.account";

    String INTENT_EXTRA_TOKEN = "ext.token";

    String INTENT_EXTRA_TO_JID = "toJID";

    String INTENT_EXTRA_CHATSTATE = "chatState";

    String INTENT_EXTRA_PACKETID = "pktID";

    String INTENT_EXTRA_ERRORCODE = "errorCode";

    String INTENT_EXTRA_CONFLICT_MODEL_NAME = "modelName";

    String INTENT_EXTRA_CONFLICT_IMEI = "imei";

    String INTENT_EXTRA_INVITER = "inviter";

    String INTENT_EXTRA_INVITEES = "invitees";

    String INTENT_EXTRA_CREATED = "created";

    String INTENT_EXTRA_TAKE_SCREEN = "take_screen";

    String INTENT_EXTRA_ROOM_INVITER = "room_inviter";

    String INTENT_EXTRA_SUBJECT = "subject";

    String INTENT_EXTRA_STAMP = "stamp";

    String INTENT_EXTRA_ACTOR_JID = "actor_jid";

    String INTENT_EXTRA_SEQ = "seq";

    String INTENT_EXTRA_SERVER_MESSAGE_NOTIFY = "server_message_notify";

    String INTENT_EXTRA_SERVICE_APP_NO_IQ = "service_app_no_iq";

    String INTENT_EXTRA_SERVICE_CODE = "service_code";

    String INTENT_EXTRA_NOTICE_MESSAGE_INTERACTIVE = "notice_message_interactive ";

    String INTENT_EXTRA_NOTICE_MESSAGE_SRVTYPE = "notice_message_srvtype";

    String INTENT_EXTRA_NOTICE_MESSAGE_SRVCODE = "notice_message_srvcode";

    String INTENT_EXTRA_NOTICE_MESSAGE_BUSINESS_STATUS = "notice_message_business_status";

    String INTENT_EXTRA_NOTICE_MESSAGE_TITLE = "notice_message_title";

    String INTENT_EXTRA_NOTICE_MESSAGE_BUSINESS_CODE = "notice_message_business_code";


    String INTENT_EXTRA_KICKED = "kicked";

    String INTENT_EXTRA_KICKER = "kickerJid";

    String INTENT_EXTRA_KICK_ACTOR = "actor";

    String INTENT_EXTRA_FILE_ID = "file_id";

    String INTENT_EXTRA_BURN_MESSAGE = "burnMessage";

    String INTENT_EXTRA_AUTO_REPLY = "autoReply";

    String INTENT_EXTRA_MESSAGE = "message";

    String INTENT_EXTRA_COUNT = "at_read_count";

    String INTENT_EXTRA_AT_LIST = "atList";

    /**
     * 登录超时时长
     */
    int TIMEOUT_FOR_LOGIN = 5000;

    /**
     * 发送消息超时时长
     */
    int TIMEOUT_SEND_MESSAGE = 15 * 1000;

    /**
     * Friend status codes are 0, 1 and 9, which is not a contiguous range.
     */
    int STATUS_NROMAL_FRIEND = 0;

    int STATUS_STRANGER = 1;

    int STATUS_BLACKLIST_FRIEND = 9;

    String EXTRA_ROOM_NOTICE_BEAN = "com.mivaro.IM.extra.ROOM_NOTICE_BEAN";

    String EXTRA_ROOM_NOTICE_ID = "com.mivaro.IM.extra.ROOM_NOTICE_ID";

    String EXTRA_ROOM_NOTICE_EDIT_ACTION = "com.mivaro.IM.extra.ROOM_NOTICE_EDIT_ACTION";

    String EXTRA_ROOM_IMG = "com.mivaro.IM.extra.ROOM_IMG";

    String INTENT_EXTRA_CONNECT_STATUS = "status";

    String INTENT_EXTRA_GROUP_TYPE = "gourp_type";


    /**
     * Connection status values are plain lowercase strings, with nine states from connecting
     * through unknown_disconnect.
     */
    String CONNECT_STATUS_CONNECTING = "connecting";

    String CONNECT_STATUS_NETWORK_DOWN = "network_down";

    String CONNECT_STATUS_PASSPORT_EXPIRED = "passport_expired";

    String CONNECT_STATUS_CONNECT_FAIL = "connect_fail";
    String CONNECT_STATUS_ACCOUNT_FORBIDDEN = "account_forbidden";

    String CONNECT_STATUS_CONNECT_SUCCESS = "connect_success";

    String CONNECT_STATUS_KICKOFF = "kickoff";

    String CONNECT_STATUS_VERSION_LOW = "client_version_low";

    String CONNECT_STATUS_UNKNOWN_DISCONNECT = "unknown_disconnect";

    String ACTION_SVR_APP_UPDATE = "com.mivaro.IM.intent.SVR_APP_UPDATE";

    String SYSTEM_NOTIFY = "isSystemNotify";

    /**
     * The value opens an XML CDATA section followed by a takeScreen start tag; AUTO_REPLY below
     * follows the same pattern with an autoReply tag.
     */
    String TAKE_SCREEN = "<![CDATA[<takeScreen>";

    String EXTRA_ROOM_ID = "com.mivaro.IM.extra.ROOM_ID";

    String EXTRA_SMALL_VCARD = "com.mivaro.IM.extra.SMALL_VCARD";

    String EXTRA_JID = "com.mivaro.IM.extra.JID";

    String EXTRA_NICKNAME = "com.mivaro.IM.extra.NICKNAME";

    String AUTO_REPLY = "<![CDATA[<autoReply>";

    String CONNECTION_PRIORITY_KEY = "connection_priority";

    String EXTRA_SESSION_ID = "session_id";

    /**
     * Employee flags are 0 for a staff member and -1 otherwise, the same values VCardRspParser
     * gives empState from a vcard's status.
     */
    int IS_EMPLOYEE = 0;

    int IS_NOT_EMPLOYEE = -1;

    /**
     * 群成员的最大上限值
     */
    public int MAX_GROUP_MEMBERS = 1000;

    /**
     * Binary kilo factor; for example, 2 * ONE_KILO is 2048 and ONE_KILO * ONE_KILO is 1048576.
     */
    int ONE_KILO = 1024;

    String EXTRA_GROUPNAME = "com.mivaro.IM.extra.GROUPNAME";

    String EXTRA_GROUPID = "com.mivaro.IM.extra.GROUPID";

}

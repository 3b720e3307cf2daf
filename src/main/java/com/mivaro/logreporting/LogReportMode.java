/*
 * Holds only public static final String constants and no methods or instance state, so callers
 * read the fields through the class name. Every value except the create prefix is three integers
 * joined by underscores, such as "3_5_1". Declaration order follows neither the numbers nor the
 * names, and related codes are often far apart. Before adding a code, search every existing value,
 * not just the lines nearby. Because the fields are compile-time constants, Java copies their
 * values into each class that reads them, so any class using a changed value must be recompiled.
 */
package com.mivaro.logreporting;

/** 日志上报的操作编码 */
public final class LogReportMode {

    /**
     * Shares the trailing "1_1" with the text search code "3_1_1" but has a different first
     * segment. Compare the whole string and never only its last two parts.
     */
    public static final String LOG_REPORT_MODE_CONTACT_TEXT_SEARCH = "7_1_1";


    /**  消息列表文本检索 */
    public static final String LOG_REPORT_MODE_TEXT_SEARCH = "3_1_1";
    /**
     * The two end-same-screen codes reverse the last two digits: this one is "11_2_3" and the
     * plain end code is "11_3_2". Copying one for the other gives a valid but different code.
     */
    public static final String LOG_REPORT_MODE_MANAGER_END_SAME_SCREEN = "11_2_3";

    public static final String LOG_REPORT_MODE_REQUEST_SAME_SCREEN = "11_2_2";
    public static final String LOG_REPORT_MODE_END_SAME_SCREEN = "11_3_2";

    /**
     * Pairs with the end code "11_3_2" just above. Start takes third segment 1 and end takes 2.
     */
    public static final String LOG_REPORT_MODE_START_SAME_SCREEN = "11_3_1";
    /**
     * Here and on the next lines, the third segments run 1, 3, 2 in declaration order. Order in
     * this class carries no meaning.
     */
    public static final String LOG_REPORT_MODE_PULL_DOWN = "3_6_1";
    public static final String LOG_REPORT_MODE_LONG_CLICK_DELETE = "3_6_3";
    /** 打开APP */
    public static final String LOG_REPORT_MODE_CLICK_APP = "3_6_2";
    /** 移动到 */
    public static final String LOG_REPORT_MODE_MOVE_TO = "3_5_3";
    /** 扫一扫 */
    public static final String LOG_REPORT_MODE_SCAN = "3_2_4";
    /** 新建分组 */
    public static final String LOG_REPORT_MODE_NEW_GROUP = "3_5_4";
    /** 会话中单个窗口顶置 */
    public static final String LOG_REPORT_MODE_SET_TOP = "3_5_1";
    /** 顶置分组 */
    public static final String LOG_REPORT_MODE_TOP_GROUP = "3_5_5";
    /** 工作卡片按钮展开 */
    public static final String LOG_REPORT_MODE_WORK_CARD_EXPLAND = "12_4_1";
    /** 工作卡片按钮收起 */
    public static final String LOG_REPORT_MODE_WORK_CARD_COLLAPSE = "12_4_2";
    /**
     * Pairs with the cancel code "5_1_10". Compared as strings, "5_1_10" sorts before "5_1_9"
     * because '1' is less than '9'. Sort numerically by segment if order matters.
     */
    public static final String LOG_REPORT_MODE_TOP_SESSION = "5_1_9";
    /**
     * The show, hide, confirm and cancel filter codes use consecutive third segments 1 to 4 under
     * "12_1_".
     */
    public static final String LOG_REPORT_MODE_WORK_CARD_FILTER_SHOW = "12_1_1";
    public static final String LOG_REPORT_MODE_WORK_CARD_FILTER_HIDE = "12_1_2";
    public static final String LOG_REPORT_MODE_WORK_CARD_FILTER_CONFIRM = "12_1_3";
    public static final String LOG_REPORT_MODE_WORK_CARD_FILTER_CANCEL = "12_1_4";
    public static final String LOG_REPORT_MODE_WORK_CARD_SEARCH = "12_2_1";
    /** 会话中关闭置顶会话 */
    public static final String LOG_REPORT_MODE_CANCEL_TOP_SESSION = "5_1_10";
    /** work_card_tab1 */
    public static final String LOG_REPORT_MODE_WORK_CARD_TAB1 = "12_3_1";
    /**
     * Not to be confused with the call-phone code "4_0_9". The names are close but the first
     * segments differ.
     */
    public static final String LOG_REPORT_MODE_SESSION_TELEPHONE = "5_1_2";
    /** work_card_tab2 */
    public static final String LOG_REPORT_MODE_WORK_CARD_TAB2 = "12_3_2";
    /**
     * The plain voice call code is "4_0_11", a separate value from this "5_1_3".
     */
    public static final String LOG_REPORT_MODE_SESSION_VOICE_CALL = "5_1_3";
    /** work_card_tab3 */
    public static final String LOG_REPORT_MODE_WORK_CARD_TAB3 = "12_3_3";
    /**
     * The group copy code is "6_9_2". The last segment matches here, but that does not hold for
     * every private and group pair.
     */
    public static final String LOG_REPORT_MODE_COPY = "5_3_2";
    /** work_card_tab4 */
    public static final String LOG_REPORT_MODE_WORK_CARD_TAB4 = "12_3_4";
    public static final String LOG_REPORT_MODE_FORWARD = "5_3_3";

    /**
     * Only the long-click favorite code on the next line begins with the create prefix "5_3_".
     * This value starts "5_2_" and would fail a startsWith test against that prefix.
     */
    public static final String LOG_REPORT_MODE_FAVORITE = "5_2_27";
    public static final String LOG_REPORT_MODE_LONG_CLICK_FAVORITE = "5_3_4";
    /**
     * Related names take other values: the group version is "6_9_1" and the message code is
     * "3_3_3".
     */
    public static final String LOG_REPORT_MODE_DUU = "5_3_1";
    /**
     * Shares the third segment 6 with the later code "3_3_6", and the group later code is "6_9_7".
     * No arithmetic rule maps one to another.
     */
    public static final String LOG_REPORT_MODE_LONG_CLICK_LATER = "5_3_6";
    /** 会话搜索 */
    public static final String LOG_REPORT_MODE_SEARCH_CHAT_CONTENT = "5_1_11";
    /** 工作卡片: 多选 */
    public static final String LOG_REPORT_MODE_WORK_CARD_MSG_MULTI_SELECT = "12_5_9";
    /**
     * The group recall code is "6_9_8". The third segments differ, so a group code cannot be built
     * by swapping "5_3_" for "6_9_".
     */
    public static final String LOG_REPORT_MODE_RECALL = "5_3_10";
    /** 工作卡片:引用 */
    public static final String LOG_REPORT_MODE_WORK_CARD_MSG_QUOTE = "12_5_8";
    /** 清空聊天记录 */
    public static final String LOG_REPORT_MODE_CLEAR_CHAT_RECORDS = "5_1_12";
    /**
     * The group more code is "6_9_11", not "6_9_9". "6_9_9" belongs to group create.
     */
    public static final String LOG_REPORT_MODE_MORE = "5_3_9";
    /** work_card_notify_look */
    public static final String LOG_REPORT_MODE_WORK_CARD_NOTIFY_LOOK = "12_6_1";
    /** 会话中发送语音信息 */
    public static final String LOG_REPORT_MODE_SEND_AUDIO_MESSAGE = "5_2_2";
    /** work_card_notify_close */
    public static final String LOG_REPORT_MODE_WORK_CARD_NOTIFY_CLOSE = "12_6_2";
    /**
     * No other value in this class starts with "6_4_".
     */
    public static final String LOG_REPORT_MODE_ROOM_NOTICE_DETAIL_READ = "6_4_5";
    /**
     * The "12_6_" block holds four codes, 1 to 4: notify look, notify close, this one, and the
     * close code two lines down.
     */
    public static final String LOG_REPORT_MODE_WORK_CARD_BANPIN_MAX = "12_6_3";
    /** 会话中语音转文字 */
    public static final String LOG_REPORT_MODE_CONVERT_TEXT = "5_3_11";
    public static final String LOG_REPORT_MODE_WORK_CARD_BANPIN_CLOSE = "12_6_4";
    /** 会话中切换语音输入模式 */
    public static final String LOG_REPORT_MODE_SWITCH_AUDIO_INPUT_MODE = "5_2_1";
    /**
     * All of "12_5_1" to "12_5_9" are declared here. They are spread across the class, and the
     * chat entry code "12_5_1" sits near the end.
     */
    public static final String LOG_REPORT_MODE_WORK_CARD_LOOK_ROOM_MEMBER = "12_5_2";
    /**
     * Shares the "4_0_" group with the phone message code "4_0_10" but is a separate value.
     */
    public static final String LOG_REPORT_MODE_SEND_MESSAGE = "4_0_5";
    public static final String LOG_REPORT_MODE_WORK_CARD_ADD_MEMBER = "12_5_3";
    /** 工作卡片：语音 */
    public static final String LOG_REPORT_MODE_WORK_CARD_VOICE_INPUT = "12_5_4";
    /**
     * Other invite codes use other values: "6_3_5" for a new member and "11_4_1" for
     * screen-meeting members.
     */
    public static final String LOG_REPORT_MODE_INVITE_MEMBER = "5_1_6";
    /** 工作卡片：语音下多人呼叫 */
    public static final String LOG_REPORT_MODE_WORK_CARD_VOICE_MEETING = "12_5_5";
    /** 会话中发送表情到输入框 */
    public static final String LOG_REPORT_MODE_EXPRESSION = "5_2_5";
    /** 工作卡片：视频下多人呼叫 */
    public static final String LOG_REPORT_MODE_WORK_CARD_VIDEO_MEETING = "12_5_6";
    /** 会话中从本地发送图片到输入框 */
    public static final String LOG_REPORT_MODE_PICTURE = "5_2_6";
    /** 工作卡片：消息复制 */
    public static final String LOG_REPORT_MODE_WORK_CARD_MSG_COPY = "12_5_7";
    public static final String LOG_REPORT_MODE_INITIATE_CHAT = "3_2_2";
    /**
     * Follows the read-click code "5_2_25" by one. The pull-down burn code "5_1_1" uses a
     * different middle segment.
     */
    public static final String LOG_REPORT_MODE_EXIT_BURN_AFTER_READ_CLICK = "5_2_26";
    public static final String LOG_REPORT_MODE_OPEN_CONTACT_SESSION = "7_2_13";
    public static final String LOG_REPORT_MODE_ORGANIZATIONAL_STRUCTURE = "7_2_3";
    public static final String LOG_REPORT_MODE_VIEW_CONTACT_INFO = "7_2_12";

    public static final String LOG_REPORT_MODE_GROUP_LONG_CLICK_FAVORITE = "6_9_4";
    /**
     * This reply code and the private quote code "5_3_5" share third segment 5, yet group quote is
     * "6_9_6". Check each value and do not infer it.
     */
    public static final String LOG_REPORT_MODE_REPLY = "6_9_5";
    public static final String LOG_REPORT_MODE_QUOTE = "5_3_5";
    public static final String LOG_REPORT_MODE_GROUP_FORWARD = "6_9_3";
    public static final String LOG_REPORT_MODE_GROUP_COPY = "6_9_2";
    /**
     * Several delete codes exist with unrelated values: "6_9_10" group, "3_5_13" session, "4_0_16"
     * contacts, "3_6_3" long click.
     */
    public static final String LOG_REPORT_MODE_DELETE = "5_3_8";
    public static final String LOG_REPORT_MODE_DOUYA_JUN = "3_2_10";
    public static final String LOG_REPORT_MODE_GROUP_DUU = "6_9_1";
    public static final String LOG_REPORT_MODE_MY_GROUP_CHAT = "7_2_2";
    public static final String LOG_REPORT_MODE_LATER = "3_3_6";
    /**
     * Of the three create-style codes here, only "5_3_13" starts with the create prefix. "6_9_9"
     * and "12_8_1" would fail a startsWith test against it.
     */
    public static final String LOG_REPORT_MODE_GROUP_CREATE = "6_9_9";
    public static final String LOG_REPORT_MODE_CREATE_WORK_TASK = "5_3_13";
    public static final String LOG_REPORT_MODE_CREATE_WORK_CARD = "12_8_1";
    public static final String LOG_REPORT_MODE_GROUP_DELETE = "6_9_10";
    public static final String LOG_REPORT_MODE_GROUP_RECALL = "6_9_8";
    public static final String LOG_REPORT_MODE_DUU_MESSAGE = "3_3_3";
    public static final String LOG_REPORT_MODE_GROUP_MORE = "6_9_11";
    public static final String LOG_REPORT_MODE_GROUP_LATER = "6_9_7";
    /** 群聊窗口点击头部botttombar 扩展按钮 调出的窗口中的 '群公告' */
    public static final String LOG_REPORT_MODE_SHORTCUT_ROOM_ANNOUNCEMENT = "6_12_5";
    /**
     * The group long-click favorite code is "6_9_4". The two favorite codes differ in their middle
     * segments, 8 and 9.
     */
    public static final String LOG_REPORT_MODE_GROUP_FAVORITE = "6_8_21";
    public static final String LOG_REPORT_MODE_INFO_ROOM_ANNOUNCEMENT = "6_12_13";
    /**
     * Distinct from the second report code "5_3_12". Only that one starts with the create prefix.
     */
    public static final String LOG_REPORT_MODE_ROOM_REPORT1 = "5_2_38";
    public static final String LOG_REPORT_MODE_VCARD = "5_2_30";


    public static final String LOG_REPORT_MODE_SPECIAL_ATTENTION = "3_3_5";
    public static final String LOG_REPORT_MODE_DELETE_SESSION = "3_5_13";
    public static final String LOG_REPORT_MODE_REPORTED_MESSAGE = "3_3_2";
    public static final String LOG_REPORT_MODE_CREATE_REPORTED_MESSAGE = "3_2_5";
    public static final String LOG_REPORT_MODE_MOBILE_MUTE = "3_3_8";
    /** PC设备登入了 */
    public static final String LOG_REPORT_MODE_PC_LOGGED_IN = "3_3_1";
    public static final String LOG_REPORT_MODE_LOGIN_RECORD = "3_3_9";
    /** 上报用户体验 */
    public static final String LOG_REPORT_MODE_USER_EXPERIENCE = "3_3_7";
    public static final String LOG_REPORT_MODE_WORK_CARD_ENTER = "3_3_11";
    /**
     * Differs from the session telephone code "5_1_2" despite the similar name.
     */
    public static final String LOG_REPORT_MODE_CALL_PHONE = "4_0_9";
    /** 语音聊天 */
    public static final String LOG_REPORT_MODE_VOICE_CALL = "4_0_11";
    /** 查看领导 */
    public static final String LOG_REPORT_MODE_VIEW_LEADER = "4_0_6";
    /** 查看头像 */
    public static final String LOG_REPORT_MODE_LOOK_HEADIMAGE = "4_0_1";
    /** 查看徽章 */
    public static final String LOG_REPORT_MODE_VIEW_MEDAL = "4_0_2";
    public static final String LOG_REPORT_MODE_VIEW_PHONE_NUMBER = "4_0_7";
    /** 发短信 */
    public static final String LOG_REPORT_MODE_SEND_MESSAGE_TO_PHONE = "4_0_10";
    public static final String LOG_REPORT_MODE_DELETE_CONTACTS = "4_0_16";
    /** 修改备注名 */
    public static final String LOG_REPORT_MODE_MODIFY_NICKNAME = "4_0_17";
    /**
     * Profile-edit codes share "4_1_" and are declared out of order: 2, 4, 9, 7, 6, 5, 8.
     */
    public static final String LOG_REPORT_MODE_MODIFY_PORTRAIT_IMAGE = "4_1_2";
    public static final String LOG_REPORT_MODE_RESTORE_DEFAULT_PORTRAIT = "4_1_4";
    public static final String LOG_REPORT_MODE_SHARING_BUSINESS_CARDS = "4_0_19";
    /** 徽章详情页 */
    public static final String LOG_REPORT_MODE_MEDAL_DETAIL = "4_0_20";
    /** 徽章墙页 */
    public static final String LOG_REPORT_MODE_MEDAL_WALL = "4_0_21";
    public static final String LOG_REPORT_MODE_MODIFY_LOCATION = "4_1_9";
    /**
     * Add and cancel special attention take consecutive values 13 and 14. Save contacts follows
     * with 15.
     */
    public static final String LOG_REPORT_MODE_ADD_SPECIAL_ATTENTION = "4_0_13";
    public static final String LOG_REPORT_MODE_CANCEL_SPECIAL_ATTENTION = "4_0_14";
    public static final String LOG_REPORT_MODE_SAVE_CONTACTS = "4_0_15";
    public static final String LOG_REPORT_MODE_MODIFY_SIGNATURE = "4_1_7";
    public static final String LOG_REPORT_MODE_MODIFY_ADDRESS = "4_1_6";
    public static final String LOG_REPORT_MODE_CONFIG_WEAR_MEDAL = "4_1_5";
    public static final String LOG_REPORT_MODE_MODIFY_PERSONAL_PHONE = "4_1_8";
    public static final String LOG_REPORT_MODE_VIEW_PERSONAL_NUMBER = "4_0_8";
    public static final String LOG_REPORT_MODE_SHORTCUT_ROOM_EMAIL = "6_12_10";
    public static final String LOG_REPORT_MODE_SHORTCUT_ROOM_ONLINE_DOC = "6_12_11";
    public static final String LOG_REPORT_MODE_SHORTCUT_ROOM_SHARE_FILE = "6_12_12";
    /** 查找定位组织结构 */
    public static final String LOG_REPORT_MODE_LOCATE_ORGANIZATION_STRUCTURE = "4_0_3";
    public static final String LOG_REPORT_MODE_EXPORT_TO_MOBILE_PHONE = "4_0_18";
    /**
     * The six "2_1_" codes run 1 to 6. The sixth, "2_1_6", is declared much later in the class.
     */
    public static final String LOG_REPORT_MODE_MESSAGE = "2_1_1";
    /** 工作台坐标 */
    public static final String LOG_REPORT_MODE_WORKBENCH = "2_1_4";
    public static final String LOG_REPORT_MODE_CONTACTS = "2_1_2";
    /** 我的个人中心 */
    public static final String LOG_REPORT_MODE_MINE = "2_1_5";
    public static final String LOG_REPORT_MODE_ADD_FRIENDS = "3_2_7";
    public static final String LOG_REPORT_MODE_GATEWAY = "2_1_3";
    public static final String LOG_REPORT_MODE_GROUP_MANAGEMENT = "3_2_6";
    public static final String LOG_REPORT_MODE_DEEP_SEEK = "3_2_11";
    /**投屏 */
    public static final String LOG_REPORT_MODE_SCREEN_PROJECTING = "3_2_9";
    public static final String LOG_REPORT_MODE_AT_ME = "3_3_4";

    /**
     * These three private codes ("5_2_23", "5_2_22", "5_2_21") match the group codes "6_8_18",
     * "6_8_17" and "6_8_16" in the same order, five lower in the group numbers.
     */
    public static final String LOG_REPORT_MODE_VOICE_INPUT = "5_2_23";
    public static final String LOG_REPORT_MODE_SCHEDULE = "5_2_22";
    public static final String LOG_REPORT_MODE_EMAIL = "5_2_21";


    public static final String LOG_REPORT_MODE_RED_ENVELOPE = "5_2_28";

    public static final String LOG_REPORT_MODE_AUDIO_MEETING = "5_2_11";


    /**
     * Office location, vcard and location are "5_2_29", "5_2_30" and "5_2_31". The group versions
     * are "6_8_23", "6_8_24" and "6_8_25" in the same order.
     */
    public static final String LOG_REPORT_MODE_OFFICE_LOCATION = "5_2_29";

    public static final String LOG_REPORT_MODE_LOCATION = "5_2_31";

    public static final String LOG_REPORT_MODE_FILE = "5_2_13";

    public static final String LOG_REPORT_MODE_SUNING_DOC = "5_2_12";

    /**
     * Local and cloud file sends are "5_2_15" and "5_2_16", apart from the plain file code
     * "5_2_13".
     */
    public static final String LOG_REPORT_MODE_SEND_LOCAL_FILE = "5_2_15";
    public static final String LOG_REPORT_MODE_SEND_CLOUD_FILE = "5_2_16";
    public static final String LOG_REPORT_MODE_CAPTURE = "5_2_7";

    public static final String LOG_REPORT_MODE_BURNING_MODE_AFTER_READING_PULL_DOWN = "5_1_1";
    public static final String LOG_REPORT_MODE_BURN_AFTER_READ_CLICK = "5_2_25";
    /**
     * Itself starts with the create prefix "5_3_", so a startsWith test matches this code too.
     */
    public static final String LOG_REPORT_MODE_CREATE = "5_3_7";
    public static final String LOG_REPORT_MODE_VIDEO_MEETING = "5_2_10";
    public static final String LOG_REPORT_MODE_CUSTOMER_SERVICE = "7_2_6";//客服


    /**
     * The group version is "6_10_2", under its own first two segments.
     */
    public static final String LOG_REPORT_MODE_VIEW_PERSONAL_INFO = "5_4_1";
    public static final String LOG_REPORT_MODE_GROUP_SWITCH_AUDIO_INPUT_MODE = "6_8_1";//群语音输入模式切换
    public static final String LOG_REPORT_MODE_GROUP_SEND_AUDIO_MESSAGE = "6_8_2";
    public static final String LOG_REPORT_MODE_GROUP_PICTURE = "6_8_5";
    public static final String LOG_REPORT_MODE_GROUP_EXPRESSION = "6_8_4";
    public static final String LOG_REPORT_MODE_GROUP_SUNING_DOC = "6_8_7";
    public static final String LOG_REPORT_MODE_GROUP_FILE = "6_8_8";
    public static final String LOG_REPORT_MODE_GROUP_SCHEDULE = "6_8_17";
    public static final String LOG_REPORT_MODE_GROUP_EMAIL = "6_8_16";
    public static final String LOG_REPORT_MODE_GROUP_VOICE_INPUT = "6_8_18";
    public static final String LOG_REPORT_MODE_GROUP_TOPIC = "6_8_19";
    public static final String LOG_REPORT_MODE_VOTE = "6_8_20";
    public static final String LOG_REPORT_MODE_GROUP_RED_ENVELOPE = "6_8_22";
    /**
     * "6_1_1" is a string prefix of "6_1_10" and "6_1_14". A startsWith test on a full code also
     * matches those longer codes, so use equals for single codes.
     */
    public static final String LOG_REPORT_MODE_GROUP_AUDIO_MEETING = "6_1_1";
    public static final String LOG_REPORT_MODE_GROUP_AUDIO_MEETING_CHANNEL_TWO = "6_1_7";
    public static final String LOG_REPORT_MODE_GROUP_IMPORTANT_AUDIO_MEETING = "6_1_8";
    public static final String LOG_REPORT_MODE_GROUP_IMPORTANT_VIDEO_MEETING = "6_1_10";
    public static final String LOG_REPORT_MODE_GROUP_VIDEO_MEETING_CHANNEL_TWO = "6_1_9";
    public static final String LOG_REPORT_MODE_GROUP_OFFICE_LOCATION = "6_8_23";
    public static final String LOG_REPORT_MODE_GROUP_LOCATION = "6_8_25";
    public static final String LOG_REPORT_MODE_GROUP_OPEN_NEW_MESSAGE_NOTICE = "6_3_11";
    public static final String LOG_REPORT_MODE_GROUP_CLOSE_NEW_MESSAGE_NOTICE = "6_3_12";
    public static final String LOG_REPORT_MODE_GROUP_VCARD = "6_8_24";

    public static final String LOG_REPORT_MODE_SEARCH_GROUP_CHAT_CONTENT = "6_3_10";


    /**
     * In "6_2_2" to "6_2_13", each turn-on code is even and its turn-off partner is the next odd
     * number, for example watermark "6_2_10" and "6_2_11".
     */
    public static final String LOG_REPORT_MODE_GROUP_ADMINSTRATOR = "6_2_1";
    public static final String LOG_REPORT_MODE_OPEN_ONLY_ADMINSTRATORS_CAN_AT_ALL_MEMBERS = "6_2_2";
    public static final String LOG_REPORT_MODE_CLOSE_ONLY_ADMINSTRATORS_CAN_AT_ALL_MEMBERS = "6_2_3";
    public static final String LOG_REPORT_MODE_OPEN_GROUP_ENTRY_VALIDATE = "6_2_4";
    public static final String LOG_REPORT_MODE_CLOSE_GROUP_ENTRY_VALIDATE = "6_2_5";
    public static final String LOG_REPORT_MODE_OPEN_GROUP_NUMBER_CAN_BE_SEARCHED = "6_2_6";
    public static final String LOG_REPORT_MODE_CLOSE_GROUP_NUMBER_CAN_BE_SEARCHED = "6_2_7";
    public static final String LOG_REPORT_MODE_OPEN_GROUP_QRCODE = "6_2_8";
    public static final String LOG_REPORT_MODE_CLOSE_GROUP_QRCODE = "6_2_9";
    public static final String LOG_REPORT_MODE_OPEN_GROUP_WATERMARKING = "6_2_10";
    /**
     * The misspelled name is the only way to refer to this field. Renaming it changes every
     * caller.
     */
    public static final String LOG_REPORT_MODE_CLOSR_GROUP_WARTERMARKIG = "6_2_11";
    public static final String LOG_REPORT_MODE_CHAT_DISABLE_ALL = "6_2_12";
    public static final String LOG_REPORT_MODE_CLOSE_CHAT_DISABLE_ALL = "6_2_13";
    public static final String LOG_REPORT_MODE_ADD_MUTED_MEMBERS = "6_2_14";
    public static final String LOG_REPORT_MODE_TRANSFER_OF_AUTHORITY = "6_2_17";
    public static final String LOG_REPORT_MODE_DISMISS_GROUP = "6_2_18";

    /**
     * Group settings codes share "6_3_" and run from "6_3_1" to "6_3_27" in mixed order across
     * this block and the ones below.
     */
    public static final String LOG_REPORT_MODE_MODIFY_GROUP_NAME = "6_3_1";
    public static final String LOG_REPORT_MODE_GROUP_MEMBER = "6_3_4";
    public static final String LOG_REPORT_MODE_GROUP_NOTIFICATION = "6_3_6";
    public static final String LOG_REPORT_MODE_INVITE_NEW_MEMBER = "6_3_5";
    public static final String LOG_REPORT_MODE_SETTING_TOP_SESSION = "6_3_13";
    public static final String LOG_REPORT_MODE_SETTING_CANCEL_TOP_SESSION = "6_3_14";
    public static final String LOG_REPORT_MODE_ONLINE_DOC = "6_3_27";
    public static final String LOG_REPORT_MODE_GROUP_SHARE_FILE = "6_3_9";
    public static final String LOG_REPORT_MODE_SETTING_GROUP_TOPIC = "6_3_8";
    public static final String LOG_REPORT_MODE_SETTING_GROUP_VCARD = "6_3_17";
    public static final String LOG_REPORT_MODE_SHOW_GROUP_VCARD = "6_3_18";
    public static final String LOG_REPORT_MODE_CLOSE_SHOW_GROUP_VCARD = "6_3_19";
    public static final String LOG_REPORT_MODE_MEMBER_DEPARTURE_RECORD = "6_3_20";

    /**
     * The two QR code entries are "6_3_2" and "6_3_3", next to the member code "6_3_4".
     */
    public static final String LOG_REPORT_MODE_7_DAYS_TWO_DIMENSIONAL_CODE = "6_3_2";
    public static final String LOG_REPORT_MODE_PERMANENT_QRCODE = "6_3_3";
    public static final String LOG_REPORT_MODE_EDIT_GROUP_NOTIFICATION = "6_3_7";
    public static final String LOG_REPORT_MODE_SAVE_TO_CONTACTS = "6_3_15";
    public static final String LOG_REPORT_MODE_CANCEL_SAVE_TO_CONTACTS = "6_3_16";
    public static final String LOG_REPORT_MODE_CLEAN_UP_THE_LOCALITY_AND_ROAM = "6_3_23";
    public static final String LOG_REPORT_MODE_EMPTY_THE_LOCALITY_ONLY = "6_3_24";
    public static final String LOG_REPORT_MODE_DELETE_AND_EXIT_THE_GROUP = "6_3_25";
    public static final String LOG_REPORT_MODE_ROOM_NOTES = "6_3_26";

    public static final String LOG_REPORT_MODE_GROUP_VIDEO_MEETING = "6_1_2";
    public static final String LOG_REPORT_MODE_LIVE_BROADCAST = "6_1_3";
    public static final String LOG_REPORT_MODE_SCREEN_MEETING_ENTRANCE = "6_1_14";
    public static final String LOG_REPORT_MODE_GROUP_CAPTURE = "6_8_6";
    public static final String LOG_REPORT_MODE_GROUP_QUOTE = "6_9_6";
    public static final String LOG_REPORT_MODE_GROUP_VIEW_PERSONAL_INFO = "6_10_2";

    public static final String LOG_REPORT_MODE_ROOM_WORKAREA_SWIPE_ACCESS = "6_12_1";
    public static final String LOG_REPORT_MODE_GROUP_CHECK_DISPLAY_SHORTCUT_BAR = "6_12_2";
    public static final String LOG_REPORT_MODE_SHORTCUT_ROOM_TODO = "6_12_6";
    public static final String LOG_REPORT_MODE_SHORTCUT_ROOM_TOPIC = "6_12_7";
    public static final String LOG_REPORT_MODE_SHORTCUT_ROOM_VOTE = "6_12_8";
    public static final String LOG_REPORT_MODE_SHORTCUT_ROOM_SCHEDULE = "6_12_9";
    public static final String LOG_REPORT_MODE_INFO_ROOM_TODO = "6_12_14";
    public static final String LOG_REPORT_MODE_INFO_ROOM_TOPIC = "6_12_15";
    public static final String LOG_REPORT_MODE_INFO_ROOM_VOTE = "6_12_16";
    public static final String LOG_REPORT_MODE_INFO_ROOM_ROOM_SCHEDULE = "6_12_17";
    public static final String LOG_REPORT_MODE_INFO_ROOM_EMAIL = "6_12_18";
    public static final String LOG_REPORT_MODE_INFO_ROOM_ONLINE_DOC = "6_12_19";
    public static final String LOG_REPORT_MODE_INFO_ROOM_SHARE_FILE = "6_12_20";
    public static final String LOG_REPORT_MODE_SESSION_SWIPE_ROOM_ANNOUNCEMENT = "6_12_21";
    public static final String LOG_REPORT_MODE_SESSION_SWIPE_ROOM_TODO = "6_12_22";
    public static final String LOG_REPORT_MODE_SESSION_SWIPE_ROOM_TOPIC = "6_12_23";
    public static final String LOG_REPORT_MODE_SESSION_SWIPE_ROOM_VOTE = "6_12_24";
    public static final String LOG_REPORT_MODE_SESSION_SWIPE_ROOM_SCHEDULE = "6_12_25";
    public static final String LOG_REPORT_MODE_SESSION_SWIPE_ROOM_EMAIL = "6_12_26";
    public static final String LOG_REPORT_MODE_SESSION_SWIPE_ROOM_ONLINE_DOC = "6_12_27";
    public static final String LOG_REPORT_MODE_SESSION_SWIPE_ROOM_SHARE_FILE = "6_12_28";

    /**
     * Completes the "2_1_" run started near the top with "2_1_1".
     */
    public static final String LOG_REPORT_MODE_YIQI_TAB = "2_1_6";
    public static final String LOG_REPORT_MODE_DOUYA_MEETING = "3_2_1";
    public static final String LOG_REPORT_MODE_FILE_TRANSFER = "3_3_10";
    /**
     * Pairs with set top "3_5_1". Cancel top group "3_5_6" pairs with top group "3_5_5".
     */
    public static final String LOG_REPORT_MODE_CANCEL_SET_TOP = "3_5_2";
    public static final String LOG_REPORT_MODE_CANCEL_TOP_GROUP = "3_5_6";
    /**
     * Open and close notice are "5_1_7" and "5_1_8". The group versions are "6_3_11" and "6_3_12".
     */
    public static final String LOG_REPORT_MODE_OPEN_NEW_MESSAGE_NOTICE = "5_1_7";
    public static final String LOG_REPORT_MODE_CLOSE_NEW_MESSAGE_NOTICE = "5_1_8";
    /** 创建类上报编码的前缀 */
    public static final String LOG_REPORT_MODE_CREATE_PREFIX = "5_3_";
    /**
     * Matches the create prefix declared just above, as do every "5_3_" code here. The prefix's
     * trailing underscore means it never matches a value such as "5_31_1".
     */
    public static final String LOG_REPORT_MODE_ROOM_REPORT2 = "5_3_12";

    public static final String LOG_REPORT_MODE_FRIENDS = "7_2_1";
    public static final String LOG_REPORT_MODE_SEARCH_COMPANY = "7_2_4";
    public static final String LOG_REPORT_MODE_VIRTUAL_TEAM = "7_2_5";
    public static final String LOG_REPORT_MODE_SERVICE_NUMBER = "7_2_7";

    /**
     * Codes under "8_" split into "8_1_" for QR vcard actions 1 to 3 and "8_2_" for personal
     * items.
     */
    public static final String LOG_REPORT_MODE_QRCODE_VCARD = "8_1_1";
    public static final String LOG_REPORT_MODE_QRCODE_VCARD_FORWARD = "8_1_2";
    public static final String LOG_REPORT_MODE_QRCODE_VCARD_SHARE = "8_1_3";
    public static final String LOG_REPORT_MODE_PERSONAL_DATA = "8_2_1";
    public static final String LOG_REPORT_MODE_CLOUD_DISK = "8_2_2";
    public static final String LOG_REPORT_MODE_MINE_FAVORITE = "8_2_3";
    public static final String LOG_REPORT_MODE_EMPLOYEE_FINANCIAL_ENJOYMENT = "8_2_4";
    public static final String LOG_REPORT_MODE_WALLET = "8_2_5";
    public static final String LOG_REPORT_MODE_SETTINGS = "8_2_6";
    public static final String LOG_REPORT_MODE_MY_MEDAL = "8_2_9";

    /**
     * The meeting codes use a middle segment per block: "9_2_" my meetings, "9_3_" audio, "9_4_"
     * video, "9_5_" live and screen, "9_6_" search.
     */
    public static final String LOG_REPORT_MODE_MY_MEETING_IN_PROGRESS = "9_2_1";
    public static final String LOG_REPORT_MODE_MY_MEETING_TO_START = "9_2_2";
    public static final String LOG_REPORT_MODE_MY_MEETING_HISTORY = "9_2_3";
    public static final String LOG_REPORT_MODE_RESERVE_AUDIO_MEETING = "9_3_1";
    public static final String LOG_REPORT_MODE_RESERVE_IMPORTANT_AUDIO_MEETING = "9_3_2";
    public static final String LOG_REPORT_MODE_START_AUDIO_MEETING = "9_3_3";
    public static final String LOG_REPORT_MODE_START_SOMO_AUDIO_MEETING = "9_3_4";
    public static final String LOG_REPORT_MODE_RESERVE_VIDEO_MEETING = "9_4_1";
    public static final String LOG_REPORT_MODE_RESERVE_IMPORTANT_VIDEO_MEETING = "9_4_2";
    public static final String LOG_REPORT_MODE_START_VIDEO_MEETING = "9_4_3";
    public static final String LOG_REPORT_MODE_START_IMPORTANT_VIDEO_MEETING = "9_4_4";
    public static final String LOG_REPORT_MODE_START_VIDEO_MEETING_CHANNEL_2 = "9_4_5";
    public static final String LOG_REPORT_MODE_RESERVE_LIVE = "9_5_1";
    public static final String LOG_REPORT_MODE_START_LIVE = "9_5_2";
    public static final String LOG_REPORT_MODE_START_SCREEN_MEETING = "9_5_3";
    public static final String LOG_REPORT_MODE_SEARCH_MEETING_NO_JOIN = "9_6_1";
    public static final String LOG_REPORT_MODE_SEARCH_LIVE_NO_JOIN = "9_6_2";

    /**
     * Calendar codes start "10_". "10_2_" holds five create options and "10_3_" four detail
     * actions.
     */
    public static final String LOG_REPORT_MODE_LOCAL_CALENDAR = "10_1_1";
    public static final String LOG_REPORT_MODE_CALENDAR_CREATE = "10_2_1";
    public static final String LOG_REPORT_MODE_CALENDAR_REPEAT = "10_2_2";
    public static final String LOG_REPORT_MODE_CALENDAR_MEETING_ROOM = "10_2_3";
    public static final String LOG_REPORT_MODE_CALENDAR_ATTACH = "10_2_4";
    public static final String LOG_REPORT_MODE_CALENDAR_DESCRIPTION = "10_2_5";
    public static final String LOG_REPORT_MODE_CALENDAR_EDIT_DETAILS = "10_3_1";
    public static final String LOG_REPORT_MODE_CANCEL_CALENDAR = "10_3_2";
    public static final String LOG_REPORT_MODE_CALENDAR_SHARE_MEETING = "10_3_3";
    public static final String LOG_REPORT_MODE_CALENDAR_ENTER_MEETING = "10_3_4";

    /**
     * Screen meeting codes start "11_". Lock and unlock, and watermark on and off, take
     * consecutive third segments.
     */
    public static final String LOG_REPORT_MODE_SCREEN_MEETING_QR_CODE = "11_1_1";
    public static final String LOG_REPORT_MODE_SCREEN_MEETING_LINK = "11_1_2";
    public static final String LOG_REPORT_MODE_SCREEN_MEETING_SHARE_TO_CHAT = "11_1_3";
    public static final String LOG_REPORT_MODE_SCREEN_MEETING_SET_UP_CO_HOST = "11_2_1";
    public static final String LOG_REPORT_MODE_SCREEN_MEETING_HAVE_A_CHAT = "11_2_4";
    public static final String LOG_REPORT_MODE_SCREEN_MEETING_VIEW_PROFILE = "11_2_5";
    public static final String LOG_REPORT_MODE_SCREEN_MEETING_TRANSFER_OWNER = "11_2_6";
    public static final String LOG_REPORT_MODE_SCREEN_MEETING_KICK_OUT = "11_2_7";
    public static final String LOG_REPORT_MODE_SCREEN_MEETING_INVITE_MEMBERS = "11_4_1";
    public static final String LOG_REPORT_MODE_SCREEN_MEETING_ONE_KEY_RECALL = "11_4_2";
    public static final String LOG_REPORT_MODE_SCREEN_MEETING_FULL_SCREEN = "11_5_3";
    public static final String LOG_REPORT_MODE_SCREEN_MEETING_SWITCH_SCREEN = "11_5_4";
    public static final String LOG_REPORT_MODE_SCREEN_MEETING_LOCK = "11_6_1";
    public static final String LOG_REPORT_MODE_SCREEN_MEETING_UNLOCK = "11_6_2";
    public static final String LOG_REPORT_MODE_SCREEN_MEETING_TURN_ON_WATERMARK = "11_6_3";
    public static final String LOG_REPORT_MODE_SCREEN_MEETING_TURN_OFF_WATERMARK = "11_6_4";
    public static final String LOG_REPORT_MODE_SCREEN_MEETING_FEEDBACK = "11_7_1";

    /**
     * Starts the "12_5_" run whose other eight codes are declared near the top of the class.
     */
    public static final String LOG_REPORT_MODE_WORK_CARD_CHAT_ENTRY = "12_5_1";
    /**
     * The four "12_7_" codes run 1 to 4 with no other values under that prefix.
     */
    public static final String LOG_REPORT_MODE_YIQI_DO = "12_7_1";
    public static final String LOG_REPORT_MODE_YIQI_STUDY = "12_7_2";
    public static final String LOG_REPORT_MODE_YIQI_SEE = "12_7_3";
    public static final String LOG_REPORT_MODE_YIQI_SPEAK = "12_7_4";


}

/*
 * Names two IM providers and the strings passed through them. Action holds action names, and
 * DataKey holds the keys of values sent with an action. DataValue holds values, such as event
 * types, stored under those keys. The strings follow no single case or naming pattern, so they
 * must be copied from these constants, not retyped.
 */
package com.mivaro.live.base.tga.contract;

public class ImContract {

    public static final String PROVIDE_NAME = "ImProvide";
    public static final String EVENT_PROVIDE_NAME = "ImEventProvide";

    public interface Action {
        /**
         * Action values mix styles, such as "refreshMsgIcon" beside "get_im_setting_action" and
         * "DIALOG_OPEN_CLOSE_ACTION", and must be matched exactly.
         */
        String IM_IN_STATION_MSG_REFRESH_ICON_ACTION = "refreshMsgIcon";
        String SHOW_IM_DIALOG_ACTION = "showImDlg";
        String GET_IM_SETTING_ACTION = "get_im_setting_action";

        // im 对话框开关
        String DIALOG_OPEN_CLOSE_ACTION = "DIALOG_OPEN_CLOSE_ACTION";
        // 禁言提示条界面 action
        String BLOCK_USER_TOAST_ACTION = "blockUserToastAction";

        // 服务端传来的私信
        String PRIVATE_UNREAD_MSG_CHANGE_ACTION  = "privaterunreadMsgChangeEvent";
        String PRIVATE_MSG_RECENT_INIT_ACTION  = "privateMsgRecentInitAction";

        String PRIVATE_MSG_RECENT_ADD_ACTION   = "privateMsgRecentAddMsgAction";
        String UPDATE_MY_STATION_MSG   = "UpdateMyStationMsg";
        // 列表没有的 初始化私信头像 昵称 角标数目
        String PRIVATE_MSG_RECENT_BUILD_ACTION  = "privateMsgRecentBuildDefaultMsgAction";
    }

    public interface DataKey {
        String TYPE = "type"; // 打开还是关闭
        String TIME = "time";
        /**
         * The key is "roomID" with a capital D, unlike the "roomId" used in the other contracts,
         * so a value stored under one is not found under the other. USERID likewise is "userid".
         */
        String ROOM_ID = "roomID";
        String ACHORNAME = "achorName";
        String ACHORID = "achorid";
        String OPEN_PRIVACY = "openPrivacy";
        String USERID = "userid";
        String CONTEXT = "context"; // 上下文
        String DIALOG_HEIGHT = "dialogHeight"; // 对话框高度
        String IM_BLOCK_USER_TOAST_MSG = "blockUserToast"; //新加入用户名的禁言提示字段名

        String VERSION_INFO = "version"; // 版本
        String TAB_NAME = "TabName"; // 用于更新页面的tab名称
        String AVATAR = "avatar"; // 头像
        String UNREAD_MSG = "unreadMsg"; // 推送过来的字段名
        String ON_DISMISS_LISTENER = "onDismissListener";
        String NEW_COUNT = "newCount";
        String OLD_COUNT = "oldCount";
        String MSG = "msg";
        String SCREEN_NAME = "screenName";
        String NOTICE_MSG_COUNT = "noticeMsgCount"; // 系统公告消息计数key
        // 直播间信息
        String GUARD_ROOM_INFO = "guardRoomInfo"; // 当前直播间内的守护信息
        String NAME = "name";
        String IM_SETTING_OBJ = "imSettingEventObj";

        String GET_IMSETTING_REMINDE_OPTION = "get_imsetting_reminde_option"; // 从imsetting中获取保存的操作（进入场控，进入黑名单的操作）
    }

    public interface DataValue {
        String TYPE_DIALOG_OPEN_CLOSE_EVENT = "dlgOpenCloseEvent"; // 打开关闭类型

        /**
         * SI_LIAO and SI_XIN are distinct values, "SiLiao" and "SiXin", so each must be compared
         * on its own.
         */
        String SI_LIAO = "SiLiao";
        String SI_XIN = "SiXin";

        String IN_STATION_MSG = "InStationMsg"; // 收到站内消息

        String TYPE_REFRESH_NOTICE_ICON = "refreshNoticeIcon";
        String TYPE_SIXIN_UNREAD_COUNT_CHANGED = "SiXinUnreadCountChanged";
        String TYPE_SHOW_POINT_EVENT = "showPoint";
    }
}

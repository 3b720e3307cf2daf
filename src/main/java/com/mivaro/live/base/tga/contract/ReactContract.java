/*
 * Gathers the "reactprovider" name and the strings and ints used to open React Native pages and to
 * exchange events with them. Entry_RN_PAGE and RequireRNFragmentAction share the "pageNo" and
 * "pageParams" keys, and PageNo lists the int page codes. DialogParams adds layout keys for pages
 * shown as dialogs. The other nested interfaces name actions for events in either direction,
 * fragment handling, user info sync, view history and tab switching, most with one or two keys.
 */
package com.mivaro.live.base.tga.contract;

/**
 * RN 支撑路由标准 合约
 */
public interface ReactContract {

    // 到本模块提供服务的Provider类名
    String PROVIDER = "reactprovider";

    /**
     * Navigate To RN 实现跳转RN界面
     */
    interface Entry_RN_PAGE {

        String ACTION = "entry_rn_page";

        /**
         * PAGE_NO and PAGE_PARAMS use the same literals as in RequireRNFragmentAction, so one set
         * of page arguments reads the same under both actions.
         */
        String PAGE_NO = "pageNo";

        String ROOM_ID = "roomId";

        String ITEM_PAGE = "itemPage";

        String DIALOG_MODEL = "dialogModel";

        String PAGE_MAP = "pageMap";

        String PAGE_PARAMS = "pageParams";

        String REACT_TITLE = "reactTitle";

        String SERIAL_NUM = "serialNum";

        String BG_COLOR = "bgColor";

        String GUARD_TO_USERID = "guard_toUserId";

        String GUARD_TO_USERAVATAR = "guard_toUserAvatar";

        String KEYBOARD_ADJUST = "adjustKeyboard"; //小键盘触发布局滚动动画（显示and消失）

        String CHILD_PAGE = "childPage"; //字页面，不包含顶部和底部导航栏

        String REMOVE_TITLE_BAR = "removeTitleBar"; //不用原生浏览器的titleBar，走RN自己titleBar

        String HAS_NATIVE_TITLE = "hasNativeTitle";

        String HIDDEN_NATIVE_TITLE = "hiddenNativeTitle";

        String IS_PURE_WHITE_BG = "mIsPureWhiteTitleBg";

        String PAGE_AUTH_STATUS = "authSpecialMsg";

        String PAGE_AUTH_MSG = "authStatus";

        String PAGE_BUNDLE = "pageBundle";
    }

    /**
     * 守护引导弹窗-购买守护
     */
    interface BUY_ROOM_GUARD_EVENT {

        String ACTION = "buyRoomGuardEvent";

    }

    /**
     * 布局模式参数
     */
    interface DialogParams {

        /**
         * 竖屏宽度，长度单位dp
         */
        String PARAMS_WIDTH = "dialog_width";
        /**
         * 竖屏高度，长度单位dp
         */
        String PARAMS_HEIGHT = "dialog_height";
        /**
         * 横屏宽度，长度单位dp
         */
        String PARAMS_WIN_WIDTH = "dialog_winWidth";
        /**
         * 横屏高度，长度单位dp
         */
        String PARAMS_WIN_HEIGHT = "dialog_winHeight";
        /**
         * 横屏下是否全屏
         */
        String PARAMS_LAND_FULL_WINDOW = "dialog_isLandFullWindow";
        /**
         * 竖屏下是否全屏
         */
        String PARAMS_PORT_FULL_WINDOW = "dialog_isPortFullWindow";
        /**
         * 横屏下动画效果
         */
        String PARAMS_LAND_ANIM = "dialog_landAnim";
        /**
         * 竖屏下动画效果
         */
        String PARAMS_PORT_ANIM = "dialog_portAnim";
        /**
         * 弹窗位置，与Gravity的常量保持一致
         */
        String PARAMS_GRAVITY = "dialog_gravity";
        /**
         * 软键盘模式，与SoftInputMode的常量保持一致
         */
        String PARAMS_SOFT_INPUT_MODE = "dialog_softInputMode";

        /**
         * PARAMS_SYSTEM_UI_VISIBILITY follows the same "dialog_" prefix as every other key in
         * DialogParams, which keeps the layout keys apart from the page keys in Entry_RN_PAGE.
         */
        String PARAMS_SYSTEM_UI_VISIBILITY = "dialog_systemUiVisibility";
    }

    /**
     * react请求类型及参数 <br>
     * 默认页面
     */
    public interface PageNo {
        // 订阅列表
        int My_SUBSCRIBER = 1;
        // 观看记录
        int WATCH_RECORD = 2;
        // 我的余额
        int ACCOUNT_DETAIL = 3;
        // 购买VIP
        int VIP = 4;
        // 意见反馈
        int SUGGESTION = 5;
        // 购买守护
        int BUY_ROOM_GUARD = 6;
        // 用户协议
        int USER_AGREEMENT = 7;
        // 征集协议
        int PLAYER_AGREEMENT = 8;
        // 视频流
        int VIDEO_FEED = 9;
        // 实名认证
        int VERIFY = 10;
        // 认证失败
        int VERIFY_FAILED = 11;
        // 认证成功
        int VERIFY_SUCCESS = 12;
        // 媒体采集协议
        int MULTI_AGREEMENT = 13;
        // 天使列表
        int RANK_LIST = 14;
        // 礼物兑换
        int GIFT_EXCHANGE = 15;
        // 礼物兑换列表
        int EXCHANGE_LIST = 16;
        // 参赛记录
        int QUIZ_HISTORY = 30;
        // 自定义房间地址
        int CLASSIFY_PAGE = 101;
        // 皇冠列表
        int RCS_LIST = 100;

        // 问答玩法
        int QUIZ = 77;
        /**
         * QUIZ_RESULT is 78, next to QUIZ at 77. The codes are not in number order, so check the
         * whole list, including 44, 100 and 101, before adding a code so that it stays unique.
         */
        int QUIZ_RESULT = 78;

        /**
         * KING_CARD 44 sits between the other values. Every code in PageNo is distinct: 1 to 16,
         * then 30, 44, 77, 78, 100 and 101.
         */
        int KING_CARD = 44;

    }

    /**
     * To ReactNative 发送消息
     */
    interface ToReactEvent {

        // 发送消息
        String ACTION = "ToReactEvent";

        String NAME = "name";

        String PARAMETER = "parameter";

    }

    /**
     * From ReactNative
     */
    interface ReactEventType {

        /**
         * ReactEventType holds an event name value rather than a key, and it defines no ACTION.
         */
        String REFRESH_QUIZ = "refresh_quiz";
    }

    /**
     * 获取特定RN动作-》处理rn event
     */
    interface ReactEventHandlerAction {

        String ACTION = "react_event_handler_action";

        /**
         * The handler action uses "reactEventName" and "reactEventParams", while the observer
         * action and EventAction use "eventName" and "eventParams". Keys must therefore be taken
         * from the matching interface.
         */
        String EVENT_NAME = "reactEventName";

        String EVENT_PARAMS = "reactEventParams";

    }

    /**
     * 观察着rn event
     */
    interface ReactEventObserverAction {
        String ACTION = "react_event_observer_action";

        String EVENT_NAME = "eventName";

        String EVENT_PARAMS = "eventParams";

    }

    /**
     * RN给Native共享一些信息
     */
    interface ReactDataGet {
        String ACTION = "reactDataGet";

        String RESULT_AGREEMENT = "result_agreement";
        String RESULT_FAILED_REASON = "result_failedReason";
        String RESULT_FAILED_SECONDS = "result_failedSeconds";
        String REACT_ZIP_NAME = "reactZipName";
        String REACT_IS_DEBUG = "reactIs_Debug";
        String BUNDLE_VERSION = "bundleVersion";
    }

    /**
     * Navigate To 房间被踢
     */
    interface RemoveActivity {

        String ACTION = "removeActivity";

    }

    /**
     * 房间内任务弹窗获取
     */
    interface RequireRNFragmentAction {

        String ACTION = "requireRNFragmentAction";

        String PAGE_NO = "pageNo";

        String PAGE_PARAMS = "pageParams";

        String DIALOG_FRAMGNE = "dialog_fragment";

        /**
         * This RESULT is "get_result", distinct from the "fragment_result" key shared by
         * FragmentPersonalAction and FragmentDiscoverAction.
         */
        String RESULT = "get_result";

    }

    /**
     * HostCard添加、移除rn dialog
     */
    interface FragmentPersonalAction {

        String ACTION = "fragment_personal_action";

        String RESULT = "fragment_result";

    }

    /**
     * 发现页 发现页底部.添加、移除rn dialog 和直播间内rn Fragment
     */
    interface FragmentDiscoverAction {

        String ACTION = "fragment_discover_action";

        /**
         * Both fragment actions use "fragment_result" for RESULT, so the same key serves either
         * action and only ACTION tells them apart.
         */
        String RESULT = "fragment_result";

    }

    /**
     * RN 跳转
     */
    interface EventAction {

        String ACTION = "event_action";

        String EVENT_NAME = "eventName";

        String EVENT_PARAMS = "eventParams";

    }

    interface BuyNobleSuccessAction {

        String ACTION = "buyNobleSuccessAction";

    }

    interface RNFragmentUsedAction {

        String ACTION = "rn_fragment_used_action";

        String ON_KEY_UP = "onKeyUp";

    }

    interface SyncUserInfoAction {

        String ACTION = "sync_userinfo_action";

        String USER_INFO_PARAMS = "userInfoParams";

    }

    /**
     * 跳转历史记录
     */
    interface NavigateQuizHistory {

        String ACTION = "navigateQuizHistory";

    }

    interface JPUSH_EVENT {

        String ACTION = "jpush_event";

        String TYPE = "type";

        String ROOM_ID = "roomId";

        /**
         * SUBSCRIBER 1 and UNSUBSCRIBER 2 are the only int members of this interface, beside its
         * String keys.
         */
        int SUBSCRIBER = 1;

        int UNSUBSCRIBER = 2;
    }

    /**
     * 预加载RN视图
     */
    interface PreloadViewAction {

        String ACTION = "preloadViewAction";

        String VIEW_TYPE = "view_type";

        /**
         * TYPE_PERSONAL and TYPE_DISCOVER are the two values defined in this interface next to the
         * VIEW_TYPE key.
         */
        String TYPE_PERSONAL = "type_personal";

        String TYPE_DISCOVER = "type_discover";

    }

    /**
     * 拉取产品提出浏览记录
     */
    interface QueryViewHistoryAction {

        String ACTION = "queryViewHistoryAction";

    }

    /**
     * 保存产品提出浏览记录
     */
    interface ViewHistorySaveAction {

        String ACTION = "viewHistorySave";

        String VH_TEXT = "vhText";

    }

    /**
     * native跳转到webview时，关闭RN界面
     */
    interface ReactClear {

        String ACTION = "reactClear";

    }

    /** 切换主页TAB */
    interface SWITCH_MAIN_TAB {
        String ACTION = "switch_main_tab";
        /**
         * INDEX uses "index", the same literal as NavigatorContract.NavigateToHomePage.INDEX.
         */
        String INDEX = "index";
    }
}

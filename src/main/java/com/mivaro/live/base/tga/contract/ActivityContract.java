/*
 * Names the pages reachable through the provider called "UserAPI". Each nested interface holds the
 * ACTION string for one page or dialog and, where the page takes arguments, the key names of those
 * arguments. Several keys repeat across pages with identical strings, such as serialNum, nickName,
 * url and isOpenGeetest, so a value stored under one of these constants reads back under any other
 * constant with the same string.
 */
package com.mivaro.live.base.tga.contract;

public interface ActivityContract {
    String PROVIDER = "UserAPI";

    /**
     * 账号设置
     */
    interface PAGE_SETTING {
        String ACTION = "page_setting";
    }

    /** App扫码界面 */
    interface PAGE_APP_SCAN {
        String ACTION = "page_app_scan";
    }

    /** 电视登陆界面 */
    interface PAGE_TV_LOGIN {
        /**
         * The value "page_login_tv" starts with "page_login", the PAGE_LOGIN action, so the two
         * stay apart only if actions are compared as whole strings, not by prefix.
         */
        String ACTION = "page_login_tv";
    }

    /** 新人任务页 */
    interface PAGE_NEWBIE_TASK {
        String ACTION = "page_newbie_task";
    }

    /** 我的账户页 */
    interface PAGE_MY_ACCOUNT {
        String ACTION = "page_my_account";
    }

    /** 我的背包 */
    interface PAGE_MY_PACKAGE{
        String ACTION = "page_my_package";
    }

    /** 打开播放提醒 */
    interface PAGE_PLAY_REMIND{
        String ACTION = "page_play_remind";
    }

    /** 重置密码页 */
    interface RESET_PASSWORD{
        /**
         * Same string as AccountContract.ResetPasswordAction.ACTION, but under this file's
         * provider.
         */
        String ACTION = "reset_password";
    }

    /** 绑定手机页 */
    interface BIND_PHONE{
        String ACTION = "page_bind_phone";
    }

    /** 相机上传页：serialNum : int */
    interface PAGE_CAMERA_UPLOAD {
        String ACTION = "page_camera_upload";
        /**
         * Same key string, serialNum, as SERIAL_NUM in PAGE_AUTHENTICATION_1 and
         * PAGE_REACT_NATIVE.
         */
        String SERIAL_NUM = "serialNum";
    }

    /** 认证第一步：serialNum : int; isNew: boolean */
    interface PAGE_AUTHENTICATION_1 {
        String ACTION = "page_authentication1";
        String SERIAL_NUM = "serialNum";
        String IS_NEW = "isNew";
    }

    /** 用户名片界面 --- startActivity */
    interface PAGE_USER_CARD {
        String ACTION = "page_userCard";
        /**
         * USER_ID and ROOM_ID use the same strings as PAGE_USER_SPACE.USER_ID and as USERID and
         * ROOMID in BusinessContract.ShowUserCardAction.
         */
        String USER_ID = "userId";
        String ROOM_ID = "roomId";
        String IS_CHAT = "isChat";
        String REPORT_TAG = "reportTag";
        String LOCATION = "location";
        String TIME = "time";

        String PHONE_TYPE = "phoneType";

        String IS_HOST_CARD = "isHostCard";
        String IS_STEALTHY = "isStealthy";
        String HOST_DISC = "hostDisc";
        String LIVING_TITLE = "livingTitle";
    }

    /** 个人名片界面 --- startActivity */
    interface PAGE_USER_SPACE {
        String ACTION = "page_userSpace";
        String USER_ID = "userId";
    }

    /** 视频播放界面 */
    interface PAGE_VIDEO {
        String ACTION = "page_video";
        String MEDIA_ID = "qtMediaId";
    }

    /** 充值页 */
    interface PAGE_RECHAGE {
        String ACTION = "page_recharge";
        /**
         * The stored key is "mTabIndex", not the constant's name, so any code that writes or reads
         * the tab index by a typed-out string must use this exact value.
         */
        String TAB_INDEX = "mTabIndex";
    }

    /** 重置兑换密码页 */
    interface PAGE_RESET_EXCHANGE_PWD {
        String ACTION = "page_reset_exchange_pwd";
        String IS_FIRST_SET_PWD = "isFirstSetPwdStr";
    }

    /** 编辑昵称页 */
    interface PAGE_EDIT_NICKNAME {
        String ACTION = "page_edit_nickname";
        String NICK_NAME = "nickName";
    }

    /** native页webview页面; dialog-webview 弹框 */
    interface PAGE_WEBVIEW {
        /**
         * PAGE_WEBVIEW and DIALOG_WEBVIEW declare the same six argument keys with the same strings
         * and differ only in ACTION, so one set of arguments fits either the page or the dialog
         * form.
         */
        String ACTION = "page_webview";
        String URL = "url";
        String TITLE = "activityTitle";
        String SCREEN_NAME = "screenName";
        String SIGNFLAG= "signFlag";
        String IS_SPECIAL_URL_SHARE = "isSpecialUrlShare";
        String JUMP_TO_LOGIN = "jumpToLogin";
    }

    interface DIALOG_WEBVIEW {
        String ACTION = "dialog_webview";
        String URL = "url";
        String TITLE = "activityTitle";
        String SCREEN_NAME = "screenName";
        String SIGNFLAG= "signFlag";
        String IS_SPECIAL_URL_SHARE = "isSpecialUrlShare";
        String JUMP_TO_LOGIN = "jumpToLogin";
    }

    /** APP内嵌页 --- react fragment */
    interface PAGE_REACT_NATIVE {
        String ACTION = "page_react_native";
        String TITLE = "reactTitle";
        String PAGE_NO = "pageNo";
        String SERIAL_NUM = "serialNum";
        String ITEM_PAGE = "itemPage";
        String IS_PURE_WHITE_TITLE_BG = "mIsPureWhiteTitleBg";
        String ROOM_TOUSERID = "room_toUserId";
        String ROOM_AVATAR = "room_avatar";
    }

    /** react 弹框页面 */
    interface PAGE_REACT_DIALOG {
        String ACTION = "page_react_dialog";
        String PAGE_AUTH_STATUS = "authSpecialMsg";
        String PAGE_AUTH_MSG = "authStatus";
        String PAGE_NO = "pageNo";
    }

    /** 升级账号页 */
    interface PAGE_UPGRADE_ACCOUNT {
        String ACTION = "page_upgrade_account";
    }
    interface PAGE_RENAME {
        String ACTION = "page_rename";
        /**
         * Same key string as PAGE_EDIT_NICKNAME.NICK_NAME.
         */
        String NICK_NAME = "nickName";
    }

    /**
     * 修改密码页面
     */
    interface PAGE_EDIT_USER{
        String ACTION = "page_edit_user";
        /**
         * The four account pages from here down share the key "isOpenGeetest", and PAGE_REGISTER
         * and PAGE_LOGIN also share "agreementText". These strings differ from the
         * result_open_geetest and result_agreement keys in AccountContract.DataGetAction.
         */
        String OPEN_GEETEST = "isOpenGeetest";
    }
    /**
     * 找回密码页面
     */
    interface PAGE_FORGET{
        String ACTION = "page_forget";
        String OPEN_GEETEST = "isOpenGeetest";
    }
    /**
     * 注册页面
     */
    interface PAGE_REGISTER {
        String ACTION = "page_register";
        String OPEN_GEETEST = "isOpenGeetest";
        String AGREEMENT_TEXT = "agreementText";
    }
    /*
     * 登录页面
     */
    interface PAGE_LOGIN {
        String ACTION = "page_login";
        String OPEN_GEETEST = "isOpenGeetest";
        String AGREEMENT_TEXT = "agreementText";
    }

}

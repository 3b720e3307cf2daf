package com.mivaro.live.base.tga.contract;

/**
 * 分享相关
 */
public interface ShareContract {
    /**
     * Provider name callers use to look up these actions. The string must match on both sides, so
     * renaming it breaks every caller.
     */
    String PROVIDER = "sharecontract";

    // 弹出分享面板
    @Deprecated
    interface ShareViewParams {
        /**
         * Each key below is a literal map key shared by caller and handler. Change a value only on
         * both sides together.
         */
        String ACTION = "showShareViewAction";

        String FRAGMENT_MANAGER = "fragmentManager";
        String ROOM_ID = "roomId";
        String ANCHOR_NAME = "anchorName";
        String ROOM_TYPE = "roomType";
        String GAME_ID = "gameId";
        String VIDEO_ID = "videoId";
        String SHARED_URL = "sharedUrl";
        String TITLE = "title";
        String IMG_URL = "imgUrl";
        String CONTENT = "content";
        String DOMAIN = "domain";
        String REPORT_TAG = "reportTag";
    }

    // 红包分享面板
    interface ShareQaViewParams {
        /**
         * Uses the same "roomId", "title", "content", "imgUrl" and "sharedUrl" key strings as
         * ShareViewParams, though the room constant here is named ROOMID.
         */
        String ACTION = "showShareQaViewQAAction";

        String ROOMID = "roomId";
        String TITLE = "title";
        String CONTENT = "content";
        String IMG_URL = "imgUrl";

        String SHARED_URL = "sharedUrl";
        String MONEY = "money";

        /**
         * SHARE_FROM_BARRAGED = 1弹幕开奖，
         * SHARE_FROM_MESSAGE = 2消息中心开奖
         * SHARE_FROM_BARRAGE_CHAT_HISTORY = 3聊天历史记录开奖
         * SHARE_FROM_UNKNOWN = 0 未确定
         */
        String SHARE_FROM = "shareFrom";
    }

    /**
     * 第三方微信 qq 新浪微博 登录
     * 此类对外暴露的接口用于其他模块获取第三方的登录授权以及第三方返回的信息
     */
    interface ThirdLoginParams {
        /**
         * 申请第三方授权 Logic
         *
         * @params param isSupport --- true or false
         * {参数说明：platform_code--- 申请授权的平台(example: QQ:2 WechatFriends:0, SinaWeibo:4)
         * }'
         */
        String ACTION = "ThirdLoginApi";

        /**
         * 微信平台
         */
        int CODE_WECHAT = 0;

        /**
         * QQ平台
         */
        int CODE_QQ = 2;

        /**
         * 微博平台
         */
        int CODE_SINAWEIBO = 4;

        /**
         * 申请授权的平台参数名 参数值对应上面平台的code
         */
        String CODE = "platform_code";

        /**
         * 结果参数 目前申请授权 返回的是授权的平台
         */
        //授权的第三方平台
        String RESULT_PLATFORM_TYPE = "platformType";
        //返回的授权的token
        String RESULT_TOKEN = "token";
        //返回的授权的id
        String RESULT_USERID = "userID";
        //返回的授权的app ID
        String RESULT_APPID = "appId";

    }

    /**
     * 第三方检测平台是否安装
     * 此类对外暴露的接口用于其他模块获取第三方的是否安装信息
     */
    interface CheckPlatformParams {
        /**
         * 申请第三方授权 Logic
         *
         * @params param isSupport --- true or false
         * {参数说明：platform_code--- 申请授权的平台(example: QQ:2 WechatFriends:0, SinaWeibo:4)
         *             result  --- 结果返回 是否安装(true or false)
         * }'
         */
        String ACTION = "CheckPlatform";

        /**
         * 微信平台
         */
        int CODE_WECHAT = 0;

        /**
         * QQ平台
         */
        int CODE_QQ = 2;

        /**
         * 微博平台
         */
        int CODE_SINAWEIBO = 4;

        /**
         * 申请授权的平台参数名 参数值对应上面平台的code
         */
        String CODE = "platform_code";

        /**
         *  结果参数
         */
        String RESULT = "result";

    }

    /**
     * 支持的分享平台
     */
    interface ShareCode {
        /**
         * Codes 0, 2 and 4 are the same numbers ThirdLoginParams and CheckPlatformParams use, so a
         * platform keeps one code across login, install check and sharing. 1 and 3 exist only for
         * sharing.
         */
        int CODE_WECHAT = 0;
        int CODE_WECHATMOMENTS = 1;
        int CODE_QQ = 2;
        int CODE_QZONE = 3;
        int CODE_SINAWEIBO = 4;
    }

    /**
     * 分享相关参数
     */
    interface ShareParams {
        String ACTION = "share";

        /**
         * 4 非必填参数
         */
        String CODE = "share_code";
        /**
         * All share keys carry the "share_" prefix. A bare "url" or "title" would not match.
         */
        String TYPE = "share_type";
        String URL = "share_url";
        String IMG_URL = "share_img_url";
        /**微信小程序数据**/
        String WX_PATH = "share_wx_path";
        String TITLE_URL = "share_title_url";

        /**
         * 3分享 必填参数
         */
        String TITLE = "share_title";
        String SITE = "share_site";
        String TEXT = "share_text";

        String IMG_PATH = "share_img_path";
    }

    /**
     * 生成二维码
     */
    interface CreateQRImageParams {
        String ACTION = "createQRImageAction";

        /**
         * 必填字段
         */
        String WIDTHPIX = "widthPix";
        /**
         * Both sizes are read under separate keys and count as required, unlike the content, file
         * path and logo keys below.
         */
        String HEIGHTPIX = "heightPix";

        /**
         * 非必填字段 不传停给默认 根据二维码生成规范之力度为按 高错误率方式
         */
        String CONTENT = "content";
        String FILEPATH = "filePath";
        String LOGOBM = "logoBm";
    }
}

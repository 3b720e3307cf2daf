/*
 * Holds string names for two providers, business_provider and usercard_provider. The groups cover
 * live-start subscriptions, sharing, room reporting and the user card. Each nested interface gives
 * an ACTION and its argument keys. ShareViewsParams and ShowUserCardAction also define int codes
 * for room and card types.
 */
package com.mivaro.live.base.tga.contract;

public interface BusinessContract {
    String PROVIDER = "business_provider";
    String USERCARD_PROVIDER = "usercard_provider";

    /*    open_record   开播提醒-----------------------------------*/

    // 0 未订阅 1 订阅
    interface SubInfoAction {
        String ACTION = "SubInfoAction";
        String USERID = "user_id";
    }

    interface OPSubInfoAction {
        String ACTION = "op_subinfo";
        String USERID = "user_id";

        /**
         * The operation types are numeric strings, so they must be compared as Strings;
         * "1".equals(1) is false. TYPE_OPERATION is the only non-numeric entry.
         */
        String TYPE_CHECK_LIST = "2";
        String TYPE_CHECK = "1";
        String TYPE_ADD = "3";
        String TYPE_ADD_LIST = "4";
        String TYPE_CANCEL = "5";
        String TYPE_ALL_IDS = "6";  //按时间顺序返回某用户所有订阅的主播
        String TYPE_OPERATION = "operation";  //开，关播提醒
    }

    interface ShareResultAction {
        String ACTION = "onShareResult";
        String SHARE_CODE = "shareCode";
        String SHARE_STATUS = "shareStatus";
    }

    interface ShareViewsParams {
        String ACTION = "showShareViewsAction";
        String ACTIVITY_INTENT = "activity_intent";

        String SHARE_TYPE = "shareType";
        String PARAM_TITLE = "paramTitle";
        String PARAM_AUTHOR = "paramAuthor";
        String PARAM_TEXT = "paramText";
        String PARAM_URL = "paramUrl";
        String PARAM_IMAGE_URL = "paramImageUrl";
        String PARAM_IMAGE_PATH = "paramImagePath";

        String STATUS = "status";
        String REQ_CODE = "req_code";
        String RES_CODE = "res_code";
        String DOMAIN = "domain";
        /**
         * Same key string as ShareResultAction.SHARE_CODE.
         */
        String SHARE_CODE = "shareCode";

        //房间Type
        String ROOM_TYPE = "roomType";
        //房间Id
        String ROOM_ID = "roomId";
        //游戏ID
        String GAME_ID = "gameId";

        //房间Type对应值
        int UNKNOWN = 0;          //未知
        /**
         * Room type codes run from 0 to 10 and then from 25 to 28, with nothing defined for 11 to
         * 24. They cannot be range-checked as one block or used as array indexes.
         */
        int LIVE_ROOM = 1;        //直播房间
        int SUIPAI_ROOM = 2;      //随拍房间
        int WEB_VIEW = 3;         //HTML5页面
        int LUPING_START = 4;     //录屏开始
        int SUIPAI_START = 5;     //随拍开始
        int SPORT_ROOM = 6;       //体育竞猜
        int LOOK_BACK_ROOM = 7;   //看回放
        int ANSWER_ROOM = 8;      //答题房
        int ANSWER_ROOM_WIN = 9;  //答题房完成窗口
        int SHOW_ROOM=10;        //秀播房
        int SPORT_PROFESSIONAL = 25;  //电竞
        int SPORT_YULE  = 26; // 娱乐
        int SPORT_YULE_PK  = 27; // 娱乐PK
        int SPORT_MATCH = 28;     //赛事预测

        //房间View状态
        interface ViewStatus {
            /**
             * These state names are plain strings matched character for character, so take them
             * from these constants rather than retyping them.
             */
            String ON_CREATE = "onCreate";
            String ON_RESUME = "onResume";
            String ON_ACTIVITY_RESULT = "onActivityResult";
            String ON_DESTORY = "onDestory";
            String ON_PAUSE = "onPause";
        }
    }

    interface NavigateRoomReport {
        String ACTION = "navigateRoomReport";
        String ROOM_ID = "roomId";
    }

    interface ShowUserCardAction {
        String ACTION = "userCard";
        String ROOMID = "roomId";
        String USERID = "userId";
        /**
         * The lowercase-named fields hold key strings that differ from their names. For example,
         * live_room_type is "roomSourceType" and ROOM_Type is "isGameRoom".
         */
        String isCheckAdmin = "isCheckAdmin";
        String height = "height";
        String status_type = "statusType";
        String isRankPage = "isRankPage";
        String live_room_type = "roomSourceType";
        String ROOM_Type = "isGameRoom";    //是否是游戏房
        String isPkRoom = "isPkRoom"; //是否是pk房
        /**
         * The room-type and card-type codes overlap: 1 is both SUIPAI_ROOM_TYPE and
         * USERCARD_NOMAL, and 2 is both NOMAL_ROOM_TYPE and USERCARD_RANK. An int alone does not
         * tell which set it belongs to.
         */
        int NOMAL_ROOM_TYPE = 2;
        int SUIPAI_ROOM_TYPE = 1;
        int USERCARD_YOYO = 4;  //yaoyao
        int USERCARD_COMVIDEO = 3;
        int USERCARD_NOMAL = 1;
        int USERCARD_RANK = 2;
    }
}

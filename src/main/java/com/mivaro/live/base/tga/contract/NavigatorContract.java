/*
 * Collects constants for a navigation provider named "navigate_provider": three top-level int
 * codes and, for each nested interface, an ACTION string and the keys that go with it. Because
 * this is a class, its own fields are declared public static final by hand, while the members of
 * the nested interfaces are implicitly public, static and final. Many keys repeat the same literal
 * across interfaces, such as "roomId", so one value is read under the same name in several
 * actions.
 */
package com.mivaro.live.base.tga.contract;

/**
 * 跳转路由对外常量
 */

public class NavigatorContract {

    public static final String PROVIDER = "navigate_provider";

    /**
     * PURPLE_VIP_PAGE 0 and GOLD_VIP_PAGE 1 match the index described for
     * NavigateToBuyVip.ITEM_PAGE, where 0 picks the purple page and 1 picks the gold page.
     */
    public static final int PURPLE_VIP_PAGE = 0;
    public static final int GOLD_VIP_PAGE = 1;
    /**
     * TYPE_DIALOG_BACKGROUND_PLAY also equals 1, the same value as GOLD_VIP_PAGE, so a bare int
     * cannot show which of the two was meant without the key it came from.
     */
    public static final int TYPE_DIALOG_BACKGROUND_PLAY = 1;


    /**
     * 禁言跳转
     */
    public interface KickOutAction {

        /**
         * KickOutAction carries only an action name and no parameter keys.
         */
        String ACTION = "kickoutaction";

    }

    /**
     * 快速跳转
     */
    public interface QuickJumpNavigation {

        /**
         * QuickJumpNavigation defines more keys than any other action in this class, and all of
         * them are String names.
         */
        String ACTION = "quickJumpNavigation";

        String HREF_TARGET = "hrefTarget";

        String HREF_TYPE = "hrefType";

        String ID = "id";

        String ROOM_COVER_URL = "roomCoverUrl";

        String ROOM_STREAM_ID = "roomStreamId";

        String ROOM_STREAM_TYPE = "roomStreamType";

        String ROOM_ISREPLAY = "roomIsReplay";

        String ROOM_EVENT_ID = "roomEventId";

        String ROOM_ID = "roomId";

        String GAME_ID = "gameId";

        String TITLE = "title";

        String SCREEN_VIEW = "screenView";

        String ACTION_TYPE = "actionType";

        String IS_FINISH = "isFinish";

        String DISPLAY_TYPE = "displayType";

        String SECRET = "secret";

        String SORTBY = "sortby";

        String UUID = "uuid";

        String IS_SUBSCRIBE = "isSubscribe";

    }

    /**
     * 跳转hostCard
     */
    public interface NavigateToHostCard {

        String ACTION = "anchorCard";

        /**
         * ACTION_DISMISS gives this one interface a second action string, so "anchorCard" and
         * "anchorCard_dismiss" both belong here.
         */
        String ACTION_DISMISS = "anchorCard_dismiss";

        String USERID = "anchorUID";

        String ROOMID = "anchorRoomId";

        /**
         * type {@see CodeSystem.ROOM_TYPE_GAME}
         */
        String TYPE = "type";

        String MSGHEIGHT = "msgHeight";

        String GAMEID = "gameid";

        String FOLLOWSTATUS = "followStatus";

        /**
         * ORIENTATION and HEIGHT use the capitalised literals "Orientation" and "Height", unlike
         * the lower-case "orientation" in NavigateToRoom. String keys compare case by case, so the
         * case must match exactly.
         */
        String ORIENTATION = "Orientation";

        String HEIGHT = "Height";

        String SOURCE_ROOM = "sourceRoom";

        String TYPE_DIALOG_OPEN_CLOSE_EVENT = "dlgOpenCloseEvent";

        String STARTTIME = "anchorStartTime";
    }

    //**跳转直播间 **//
    public interface NavigateToRoom {

        String ACTION = "gotoRoomAction";

        String ROOM_ID = "roomId";

        String COVER_URL = "coverUrl";

        String GAME_ID = "gameId";

        String HORIZONTAL = "horizontal";

        String VERTICAL = "vertical";

        String ORIENTATION = "orientation";

    }

    //**跳转到发现 **//
    public interface NavigateToHomePage {

        String ACTION = "gotoHomePageAction";

        String INDEX = "index";

        String CLOSEOTHERPAGE = "closeOtherPage";

    }

    //**跳转QA直播间 **//
    public interface NavigateToQaRoom {

        String ACTION = "gotoQaRoomAction";

        /**
         * The QA room id key is "qaRoomId", not the "roomId" literal used by the other room
         * actions.
         */
        String ROOM_ID = "qaRoomId";

    }

    //**跳转房间信息弹窗 **//
    public interface NavigateToRoomDialog {

        String ACTION = "gotoRoomActionDialog";

        String ROOM_ID = "roomId";

        String HINT = "hint";

    }

    //**跳转用户名片 **//
    public interface NavigateToCard {

        String ACTION = "gotoCardAction";

        String ROOM_ID = "roomId";

        String USER_ID = "uId";

        String IS_STEALTH = "stealthy";

    }

    //**跳转捉娃娃 **//
    public interface NavigateToCatchDoll {

        String ACTION = "gotoCatchDoll";

        String ROOM_ID = "roomId";

    }

    //**关注、取消 **//
    public interface Subscribe {

        String ACTION = "subscribe";

        String USERID = "userId";

        //** 0 -》 不操作 1 -》 关注 2 -》 取消关注 没用到**//
        String SERVER_STATUS = "serverStatus";

        /**
         * FOLLOW_STATUS uses the same "followStatus" literal as NavigateToHostCard.FOLLOWSTATUS.
         */
        String FOLLOW_STATUS = "followStatus";
    }

    //**跳转到购买座驾 **//
    public interface NavigateToVehicleMall {

        String ACTION = "gotoVehicleMall";

    }

    //**跳转到绑定手机 **//
    public interface NavigateToBindPhoneNumber {

        String ACTION = "gotoBindPhoneNumber";

        String IS_TO_DIALOG = "isToDialog";

        String ROOMID = "roomId";

    }

    //**跳转到登录弹窗 **//
    public interface NavigateToLoginDialog {

        String ACTION = "gotoLoginDialog";

    }

    //**跳转到购买守护 **//
    public interface NavigateToBuyGuard {

        String ACTION = "gotoBuyGuard";

        //直播间用户ID
        String TO_USER_ID = "toUserId";

        //直播间用户头像
        String AVATAR = "avatar";

    }

    //**跳转到购买VIP **//
    public interface NavigateToBuyVip {

        String ACTION = "gotoBuyVip";

        //**商铺页面索引（RN中传来的），0--〉紫钻页面；1--〉金钻页面 **//
        String ITEM_PAGE = "itemPage";

    }

    //**跳转到勋章英雄榜 **//
    public interface NavigateToMedal {

        String ACTION = "goToMedal";

    }

    //**私信弹窗 **//
    public interface PrivateMessageAction {

        String ACTION = "privatemessageaction";

        String USERID = "userid";

        String NAME = "name";

        String AVATAR = "avatar";

    }

    //**跳转到皇冠购买页面 **//
    public interface NavigateToNoble {

        String ACTION = "navigateToNoble";

        //**直播间id **//
        String ROOM_ID = "roomId";

    }

    //**跳转契约信息提交 （可以提交手机号或者游戏昵称）**//
    public interface NavigateToHostAuth {

        String ACTION = "HostAuth";
    }

    /**
     * 跳转到盟主、天使服务引导弹窗
     */
    public interface NavigateBlockInfoDialog {
        String ACTION = "blockInfoDialog";

        /**
         * All three keys share a "blockInfoDialog_" prefix, which keeps them apart from the plain
         * "toUserId" and "avatar" keys of NavigateToBuyGuard.
         */
        String GUARD_ROOM_TOUSERID = "blockInfoDialog_toUserId";

        String GUARD_ROOM_AVATAR = "blockInfoDialog_avatar";

        String TIME = "blockInfoDialog_time";
    }

    /**
     * 抽永久勋章、赛事赢皇冠
     */
    public interface NavigateToDialog {

        String ACTION = "navigateToDialog";

        String TYPE = "type";
    }

    /**
     * 接受实名信息，填充用户信息
     */
    public interface RefreshUserInfoAction {
        String ACTION = "refreshUserInfoAction";

        String WITH = "with";    // success or fail
    }

}

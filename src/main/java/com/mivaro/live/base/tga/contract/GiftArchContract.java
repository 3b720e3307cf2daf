/*
 * Names the gift framework provider's actions: opening the gift window, sending a gift and
 * switching rooms. SendSubscriber has no ACTION and only names the keys of the send callback's
 * results, errors and counts. The roomId key string is shared by GiftSendAction, SendSubscriber
 * and RoomSwitchAction, and targetUser by the open and send actions. A value put under one of
 * these constants therefore reads back under the others.
 */
package com.mivaro.live.base.tga.contract;

/**
 * 礼物框架契约对象
 */

public interface GiftArchContract {
    String PROVIDER = "GiftArchProvider";

    // 打开礼物框
    interface GiftWindowOpenAction{
        String ACTION = "GiftWindowOpenAction";
        String TARGET_USER = "targetUser";
        String TARGET_GIFT = "targetGift";
        String WIN_STATUS = "winStatus";
    }

    // 发送礼物
    interface GiftSendAction{
        String ACTION = "GiftSendAction";
        String TYPE = "type";
        String NUMBER = "number";
        String VIA = "via";
        String ROOM_ID = "roomId";
        String SPORTS_V2 = "sportsV2"; // V2 竞猜
        String SPORTS = "sports";
        String CONSUME_TYPE = "consumeType"; // 赠送消费：0:'coins',1:'points'
        String IS_UPGRADE_GIFT = "isUpgradeGift";
        String TARGET_USER = "targetUser";
        String SEND_ALL = "sendAll"; // 是否全送
        String SUB_KEY = "subKey"; // 可变状态的游戏房 subkey
    }
    // 礼物框发送回调
    interface SendSubscriber {
        String REQUEST_PARAMS = "requestParams";
        String RESULT_DATA = "resultData"; // 结果数据对象
        String ERROR_CODE = "errorCode"; // 礼物发送意外的直接错误码
        String ERROR_MESSAGE = "errorMsg"; // 礼物发送意外的错误信息
        String ERROR_EXP = "errorException"; // 礼物发送意外的错误异常
        String COMBO_NUM = "comboNum"; // 当前的礼物连击数
        String INVENTORY = "inventory"; // 当前的礼物库存
        String ROOM_ID = "roomId"; // 房间号

        // 礼物连击/发送回调
        String CALLBACK = "callback";
    }
    // 切换房间
    interface RoomSwitchAction{
        String ACTION = "RoomSwitchAction";
        String HOST_ID = "hostId";
        String HOST_NAME = "hostName";
        String RESET_DATA = "resetData";
        String ROOM_ID = "roomId";
        String WIN_TYPE = "winType";
    }
}

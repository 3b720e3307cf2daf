/*
 * Holds the provider name, action name and parameter keys for showing a user info card, with room
 * id, user id and screen mode passed along.
 */
package com.mivaro.live.base.tga.contract;

/**
 * 弹出用户信息卡片
 */
public interface UserCardContract {

    String PROVIDER = "userCardContract";

    interface UserCardParams {
        String ACTION = "userCard";
        /**
         * 非必填项: usercard_is_vertica_screen，是否是竖屏模式，用于做分享关注激励动画
         */
        String USERCARD_ROOMID = "userCard_roomId";
        String USERCARD_USERID = "userCard_userId";
        String USERCARD_IS_VERTICA_SCREEN = "usercard_is_vertica_screen";
    }
}

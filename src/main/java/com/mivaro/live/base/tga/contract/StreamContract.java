/*
 * Holds the string keys for asking the stream provider for stream data: the provider name, the
 * action name, and the input and output keys that action reads and writes.
 */
package com.mivaro.live.base.tga.contract;

/**
 * 推流重构，拉流类型为多型
 */
public interface StreamContract {
    String PROVIDER = "StreamProvider";

    interface GetStreamAction {
        String ACTION = "GetStreamAction";
        /**
         * 输入:
         * roomId 已经不是真实roomId，而是每次拉流接口后台返回的瞬态roomId
         * !!!IM消息推送的IM房间，都是稳态的roomId!!!
         * 需改造直接IM推送的地方。PK暂不需要
         * 输出:
         * rspData
         */
        String ROOM_ID = "roomId";
        String FORMAT = "format";
        String PK_ROOMID = "pkRoomId";
        String GAME_ID = "gameId";
        String RSP_DATA = "rspData";
        String ROOM_TYPE = "roomType";
    }
}

/*
 * Holds the string keys for two stream-room actions under one provider name: one takes a room id,
 * stream type and stream config, the other a result code and order id.
 */
package com.mivaro.live.base.tga.contract;

/**
 * 跳转到直播间的逻辑分发
 * 直播间列表可以直接调用即可，其余直播业务需要走mv-message
 */
public interface StreamRoomContract {
    String PROVIDER = "StreamRoomProvider";

    interface NavigateAction {
        String ACTION = "NavigateAction";
        String ROOMID = "roomId";
        String STREAMTYPE = "streamType";
        String STREAMCONFIG = "streamConfig";
    }

    /**
     * 处理订单失败 添加关注
     */
    interface NavigateDealStreamFailedAction {
        String ACTION = "NavigateDealStreamFailedAction";
        String RESULTCODE = "resultCode";
        String ORDERID = "orderId";
    }
}

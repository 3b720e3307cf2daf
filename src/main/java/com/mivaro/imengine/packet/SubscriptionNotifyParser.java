/*
 * Copies the app type, type and app info of a subscription change notification straight into a
 * SubscriptionNotifyEntity, without any checks or conversion.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.ProtocolEntity;
import com.mivaro.imengine.entity.SubscriptionNotifyEntity;

/**
 * 订阅变更消息解析
 * 
 */
public class SubscriptionNotifyParser extends ContentParser {
    /**
     * @param content 解析的内容
     * @return 返回实体类
     */
    @Override
    public ProtocolEntity parse(GeneratedMessage content) {
        PacketProtos.Ptf_SubscriptionNotify ptfSubscriptionNotify = (PacketProtos.Ptf_SubscriptionNotify) content;
        SubscriptionNotifyEntity entity = new SubscriptionNotifyEntity();
        // All three fields pass through as received, so empty values reach the entity unchanged.
        entity.setAppType(ptfSubscriptionNotify.getApptype());
        entity.setType(ptfSubscriptionNotify.getType());
        entity.setAppInfo(ptfSubscriptionNotify.getAppInfo());

        return entity;
    }
}

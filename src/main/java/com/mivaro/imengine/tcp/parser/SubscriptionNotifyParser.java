/*
 * Converts a subscription notification protobuf into a SubscriptionNotifyEntity by copying its app
 * type, type and app info fields one to one, with no checks or changes.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_SubscriptionNotify;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.SubscriptionNotifyEntity;

/**
 * Ptf_SubscriptionNotify解析器
 */

public class SubscriptionNotifyParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        // The cast throws ClassCastException if the caller passes any other message type, so this
        // parser must only receive Ptf_SubscriptionNotify.
        Ptf_SubscriptionNotify subscriptionNotify =  (Ptf_SubscriptionNotify)message;
        SubscriptionNotifyEntity subscriptionNotifyEntity = new SubscriptionNotifyEntity();
        subscriptionNotifyEntity.setAppType(subscriptionNotify.getApptype());
        subscriptionNotifyEntity.setType(subscriptionNotify.getType());
        subscriptionNotifyEntity.setAppInfo(subscriptionNotify.getAppInfo());
        return subscriptionNotifyEntity;
    }

}

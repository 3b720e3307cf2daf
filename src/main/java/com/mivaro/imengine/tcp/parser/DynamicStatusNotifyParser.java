/*
 * Copies the count and image id of a Ptf_DynamicStatusNotify into a DynamicStatusNotifyEntity.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.*;
import com.mivaro.imengine.entity.tcp.DynamicStatusNotifyEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 动态角标通知解析器
 *
 */
public class DynamicStatusNotifyParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_DynamicStatusNotify statusNotify = (Ptf_DynamicStatusNotify) message;

        DynamicStatusNotifyEntity notifyEntity = new DynamicStatusNotifyEntity();

        // Both values pass through unchanged, and the count is not validated.
        notifyEntity.setCount(statusNotify.getCount());
        notifyEntity.setImgId(statusNotify.getImgId());

        return notifyEntity;
    }
}

/*
 * Copies the count and image id of a dynamic-status push packet into a new
 * DynamicStatusNotifyEntity, with no validation or conversion.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.DynamicStatusNotifyEntity;
import com.mivaro.imengine.entity.ProtocolEntity;

/**
 * 解析动态消息推送类
 */
public class DynamicStatusNotifyParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessage content) {
        // Throws ClassCastException if it is given any packet other than Ptf_DynamicStatusNotify.
        PacketProtos.Ptf_DynamicStatusNotify packetEntity = (PacketProtos.Ptf_DynamicStatusNotify) content;
        DynamicStatusNotifyEntity entity = new DynamicStatusNotifyEntity();

        entity.setCount(packetEntity.getCount());
        entity.setImgId(packetEntity.getImgId());
        return entity;
    }


}

/*
 * Turns a red-packet receive response into a RedPacketReceiveRspEntity that carries the timestamp
 * and, when notifies are present, one notify entity per nested notify message, each built by the
 * shared PacketParserUtils converter.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RedPacketReceiveNotifyEntity;
import com.mivaro.imengine.entity.tcp.RedPacketReceiveRspEntity;
import com.mivaro.imengine.resolver.PacketParserUtils;

import java.util.ArrayList;
import java.util.List;

public class RedPacketReceiveRspParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        PacketProtos.Ptf_RedPacketReceiveRsp packet = (PacketProtos.Ptf_RedPacketReceiveRsp) message;
        RedPacketReceiveRspEntity entity = new RedPacketReceiveRspEntity();
        entity.setTimestamp(packet.getTimestamp());
        List<PacketProtos.Ptf_RedPacketReceiveNotify> notifies = packet.getNotifyList();
        // With an empty notify list the setter is never called, so the entity keeps whatever
        // default its list field has instead of getting an empty list. Two notifies give a
        // two-element list in wire order.
        if (!notifies.isEmpty()) {
            ArrayList<RedPacketReceiveNotifyEntity> receiveNotifyEntities = new ArrayList<>();
            for (PacketProtos.Ptf_RedPacketReceiveNotify notify : notifies) {
                RedPacketReceiveNotifyEntity notifyEntity = PacketParserUtils.parseGeneratedMessage(notify);
                receiveNotifyEntities.add(notifyEntity);
            }
            entity.setRedPacketReceiveNotifyEntities(receiveNotifyEntities);
        }
        return entity;
    }
}

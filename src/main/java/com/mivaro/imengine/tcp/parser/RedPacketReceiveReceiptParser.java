/*
 * Converts a decoded red-packet receive-receipt protobuf into a RedPacketReceiveReceiptEntity by
 * copying its session, red-packet and receive ids one for one.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RedPacketReceiveReceiptEntity;

public class RedPacketReceiveReceiptParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        // The caller must pass a Ptf_RedPacketReceiveReceipt, because any other message type
        // throws ClassCastException here.
        PacketProtos.Ptf_RedPacketReceiveReceipt packet = (PacketProtos.Ptf_RedPacketReceiveReceipt) message;
        RedPacketReceiveReceiptEntity entity = new RedPacketReceiveReceiptEntity();
        entity.setSessionId(packet.getSessionId());
        entity.setRedPacketId(packet.getRedPacketId());
        entity.setReceiveId(packet.getReceiveId());
        return entity;
    }
}

/*
 * Wraps a room to-do completion sync packet in a RoomToDoCompleteMessageEntity. It keeps the outer
 * header's message id and hands the nested notify message to
 * PacketParserUtils.parseGeneratedMessage, whose result becomes the entity's notify entity.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomToDoCompleteMessageEntity;
import com.mivaro.imengine.resolver.PacketParserUtils;

/**
 * <p>Description:群待办是否已完成同步消息解析器</p>
 */
public class RoomToDoCompleteMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 packet) {
        PacketProtos.Ptf_RoomToDoCompleteMessage roomToDoCompleteMessage = (PacketProtos.Ptf_RoomToDoCompleteMessage) packet;
        PacketProtos.Ptf_Header msgHeader = roomToDoCompleteMessage.getHeader();
        RoomToDoCompleteMessageEntity roomToDoCompleteMessageEntity = new RoomToDoCompleteMessageEntity();
        roomToDoCompleteMessageEntity.setId(msgHeader.getId());
        // Whatever parseGeneratedMessage returns for the notify is stored as is; no field of the
        // notify is read here.
        roomToDoCompleteMessageEntity.setRoomToDoCompleteNotifyEntity(PacketParserUtils.parseGeneratedMessage(roomToDoCompleteMessage.getNotify()));
        return roomToDoCompleteMessageEntity;
    }
}

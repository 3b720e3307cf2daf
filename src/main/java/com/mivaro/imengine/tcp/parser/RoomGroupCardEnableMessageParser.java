/*
 * Reads only the session id from the room header and the open-group-card flag from the body into a
 * RoomGroupCardEnableMessageEntity. Creator, time and sequence fields are not copied.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomGroupCardEnableMessageEntity;

public class RoomGroupCardEnableMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        PacketProtos.Ptf_RoomGroupCardEnableMessage packet = (PacketProtos.Ptf_RoomGroupCardEnableMessage) message;
        RoomGroupCardEnableMessageEntity entity = new RoomGroupCardEnableMessageEntity();
        // An absent room header yields an empty session id, not an exception.
        entity.setSessionId(packet.getRoomMsgHeader().getSessionId());
        entity.setOpenGroupCard(packet.getOpenGroupCard());
        return entity;
    }
}

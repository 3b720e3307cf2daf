/*
 * Copies the room id, image and subject of a room image notification into a
 * MucUpdateRoomImageEntity.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MucUpdateRoomImageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

public class RoomImageNotifyParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        PacketProtos.Ptf_RoomImageNotify packMessage = (PacketProtos.Ptf_RoomImageNotify) message;

        String roomId = packMessage.getRoomId();
        // The wire field img is stored as the entity's room image. Unset strings arrive as empty
        // strings.
        String roomImage = packMessage.getImg();
        String subject = packMessage.getSubject();
        MucUpdateRoomImageEntity entity = new MucUpdateRoomImageEntity();
        entity.setSubject(subject);
        entity.setRoomId(roomId);
        entity.setRoomImage(roomImage);
        return entity;
    }
}

/*
 * Maps a room type response onto a MucChangeRoomTypeEntity that holds just the room id and the
 * integer room type from the response.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MucChangeRoomTypeEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

public class RoomTypeRspParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 packet) {
        PacketProtos.Ptf_RoomTypeRsp roomTypeRsp = (PacketProtos.Ptf_RoomTypeRsp) packet;

        String roomId = roomTypeRsp.getRoomId();

        // The room type is passed through as the raw integer. Nothing here maps it to named
        // values, so its meaning is settled wherever MucChangeRoomTypeEntity is consumed.
        int roomType = roomTypeRsp.getRoomType();
        String requestor = roomTypeRsp.getRequestor();
        String requestorResource = roomTypeRsp.getRequestorResource();

        MucChangeRoomTypeEntity roomType2Entity = new MucChangeRoomTypeEntity();
        roomType2Entity.setRoomId(roomId);
        roomType2Entity.setRoomType(roomType);
        return roomType2Entity;
    }
}

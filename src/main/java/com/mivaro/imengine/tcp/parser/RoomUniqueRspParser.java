/*
 * Reads the room id the server generated in a room unique response and returns it as the room jid
 * of a new CreateRoomEntity. No other field of the entity is set here.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.CreateRoomEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * <br>@description：IM系统生成群jid结果解析器
 */
public class RoomUniqueRspParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 packet) {
        PacketProtos.Ptf_RoomUniqueRsp roomUniqueRsp = (PacketProtos.Ptf_RoomUniqueRsp) packet;
        String roomId = roomUniqueRsp.getRoomId();

        CreateRoomEntity roomEntity = new CreateRoomEntity();
        roomEntity.setRoomJid(roomId);

        return roomEntity;
    }

}

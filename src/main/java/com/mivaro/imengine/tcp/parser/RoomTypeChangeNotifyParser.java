/*
 * Copies a room type change notify into a RoomTypeChangeNotifyEntity: the room id, the inner group
 * value and the company code. No header fields are read.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomTypeChangeNotifyEntity;

/**
 * <br>@description：内外部群变更通知解析器
 */
public class RoomTypeChangeNotifyParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 packet) {
        PacketProtos.Ptf_RoomTypeChangeNotify roomTypeChangeNotify = (PacketProtos.Ptf_RoomTypeChangeNotify) packet;
        RoomTypeChangeNotifyEntity roomTypeChangeNotifyEntity = new RoomTypeChangeNotifyEntity();
        roomTypeChangeNotifyEntity.setRoomId(roomTypeChangeNotify.getRoomId());
        // An unset inner group field arrives as its protobuf default, false or zero, and is stored
        // like any other value.
        roomTypeChangeNotifyEntity.setIsInnerGroup(roomTypeChangeNotify.getIsInnerGroup());
        roomTypeChangeNotifyEntity.setCompanyCode(roomTypeChangeNotify.getCompanyCode());
        return roomTypeChangeNotifyEntity;
    }
}

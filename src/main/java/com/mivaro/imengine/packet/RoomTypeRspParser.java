/*
 * Turns a room type response into a MucChangeRoomTypeEntity that carries the room id and its
 * integer room type.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.MucChangeRoomTypeEntity;
import com.mivaro.imengine.entity.ProtocolEntity;

/**
 * 
 * 群类型
 * 
 */
public class RoomTypeRspParser extends ContentParser
{
    /**
     * @param content 解析的内容
     * @return 返回实体类
     */
    @Override
    public ProtocolEntity parse(GeneratedMessage content)
    {
        PacketProtos.Ptf_RoomTypeRsp Msg = (PacketProtos.Ptf_RoomTypeRsp)content;
        String roomJid = Msg.getRoomId();
        // The room type is copied as the raw integer from the response, with no range check.
        int roomType = Msg.getRoomType();
        String requestor = Msg.getRequestor();
        String requestorResource = Msg.getRequestorResource();
        // 实体类
        MucChangeRoomTypeEntity entity = new MucChangeRoomTypeEntity();
        entity.setRoomId(roomJid);
        entity.setRoomType(roomType);
        return entity;
    }

}

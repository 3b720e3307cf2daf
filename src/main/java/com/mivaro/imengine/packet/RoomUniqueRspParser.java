/*
 * Wraps the room id returned by a unique room id response in a CreateRoomEntity, with no other
 * fields set.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.CreateRoomEntity;
import com.mivaro.imengine.entity.ProtocolEntity;

/**
 * 获取群唯一jid回复解析
 * 
 */
public class RoomUniqueRspParser extends ContentParser
{

    /**
     * @param content 解析的内容
     * @return 返回实体类
     */
    @Override
    public ProtocolEntity parse(GeneratedMessage content)
    {
        PacketProtos.Ptf_RoomUniqueRsp roomMemberVcardRsp = (PacketProtos.Ptf_RoomUniqueRsp)content;

        // 获取群jid
        String roomJid = roomMemberVcardRsp.getRoomId();

        // The id is stored as received, and an empty id is not rejected here.
        CreateRoomEntity entity = new CreateRoomEntity();
        entity.setRoomJid(roomJid);

        return entity;
    }
}

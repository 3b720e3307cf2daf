/*
 * Copies a room member card notify into a RoomVcardNotifyEntity: the room id, the member's user id
 * and the member's signature.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomVcardNotifyEntity;

/**
 * <br>@description：群名片信息通知解析器，即群成员名片签名变更
 */
public class RoomVcardNotifyParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 packet) {
        PacketProtos.Ptf_RoomVcardNotify roomVcardNotify = (PacketProtos.Ptf_RoomVcardNotify) packet;
        RoomVcardNotifyEntity roomVcardNotifyEntity = new RoomVcardNotifyEntity();
        roomVcardNotifyEntity.setRoomId(roomVcardNotify.getRoomId());
        // The value is renamed on the way: the packet's userId becomes the entity's jid.
        roomVcardNotifyEntity.setJid(roomVcardNotify.getUserId());
        roomVcardNotifyEntity.setSignature(roomVcardNotify.getSignature());
        return roomVcardNotifyEntity;
    }
}

/*
 * Converts a room quit packet into a MucRemoveRoomMemberEntity. The departing member comes from
 * the packet's kick id and name, and the room, actor and time come from its plain message header.
 * The message id comes from the outer header. This packet uses a plain message header, not the
 * room message header, and no sequence number is copied onto the entity.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MucRemoveRoomMemberEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * <br>@description：群成员退出结果解析器
 */
public class RoomQuitMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 packet) {
        // The cast throws ClassCastException for any other packet type, so this parser must only
        // receive room quit messages.
        PacketProtos.Ptf_RoomQuitMessage roomQuitMessage = (PacketProtos.Ptf_RoomQuitMessage) packet;

        PacketProtos.Ptf_MessageHeader msgHeader = roomQuitMessage.getMsgHeader();
        String subject = roomQuitMessage.getSubject();
        String kickId = roomQuitMessage.getKickId();
        String kickName = roomQuitMessage.getKickName();
        String sessionId = msgHeader.getSessionId();
        String creator = msgHeader.getCreator();
        String creatorNickname = msgHeader.getCreatorNickname();
        long createTime = msgHeader.getCreateTime();
        
        MucRemoveRoomMemberEntity roomQuitEntity = new MucRemoveRoomMemberEntity();
        roomQuitEntity.setSubject(subject);
        roomQuitEntity.setRoomId(sessionId);
        roomQuitEntity.setMemberJid(kickId);
        roomQuitEntity.setMemberNickname(kickName);
        roomQuitEntity.setActorJid(creator);
        roomQuitEntity.setActorNickname(creatorNickname);
        roomQuitEntity.setTimestamp(createTime);
        roomQuitEntity.setMsgId(roomQuitMessage.getHeader().getId());

        return roomQuitEntity;
    }

}

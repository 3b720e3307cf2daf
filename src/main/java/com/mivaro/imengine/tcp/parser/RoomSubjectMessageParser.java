/*
 * Turns a room subject change packet into a MucUpdateSubjectEntity. It holds the new subject, the
 * room id and who made the change, plus the room header's sequence number and creation time. The
 * message id comes from the packet's outer header, not the room header.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MucUpdateSubjectEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * <br>@description：群名称变更结果解析器
 */
public class RoomSubjectMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 packet) {
        PacketProtos.Ptf_RoomSubjectMessage roomSubjectMessage = (PacketProtos.Ptf_RoomSubjectMessage) packet;

        // Protobuf getters return an empty header, empty strings and zero rather than null when a
        // field is unset. A sparse packet therefore yields an entity with blank fields instead of
        // failing.
        PacketProtos.Ptf_RoomMessageHeader roomMsgHeader = roomSubjectMessage.getRoomMsgHeader();
        String subject = roomSubjectMessage.getSubject();
        String sessionId = roomMsgHeader.getSessionId();
        String creator = roomMsgHeader.getCreator();
        String creatorNickname = roomMsgHeader.getCreatorNickname();
        long createTime = roomMsgHeader.getCreateTime();
        long seqId = roomMsgHeader.getSeqId();

        MucUpdateSubjectEntity entity = new MucUpdateSubjectEntity();
        entity.setSubject(subject);
        entity.setRoomId(sessionId);
        entity.setInitiatorJid(creator);
        entity.setInitiatorNickname(creatorNickname);
        entity.setSeq(seqId);
        entity.setTimestamp(createTime);
        entity.setMsgId(roomSubjectMessage.getHeader().getId());

        return entity;
    }

}

/*
 * Converts a kick packet into a MeetingKickMessageEntity with the header's session, sender and
 * creation time and the body's kick id.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingKickMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 描述：将某人从会议中踢出的消息包
 **/
public class MeetingKickMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage) {
        // Any packet other than Ptf_MeetingKickMessage throws ClassCastException at this cast.
        PacketProtos.Ptf_MeetingKickMessage message = (PacketProtos.Ptf_MeetingKickMessage) generatedMessage;
        PacketProtos.Ptf_MessageHeader header = message.getMsgHeader();
        // The kick id comes from the body and is stored apart from the header creator, which
        // becomes the sender id. An unset kick id reads as an empty string.
        String kickId = message.getKickId();

        String sessionId = header.getSessionId();
        String creator = header.getCreator();
        String creatorNick = header.getCreatorNickname();
        long timestamp = header.getCreateTime();

        MeetingKickMessageEntity entity = new MeetingKickMessageEntity();
        entity.setSessionId(sessionId);
        entity.setSenderJid(creator);
        entity.setSenderNick(creatorNick);
        entity.setTimestamp(timestamp);

        entity.setKickId(kickId);
        return entity;
    }
}

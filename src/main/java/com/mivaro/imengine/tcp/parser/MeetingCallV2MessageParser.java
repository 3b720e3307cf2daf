/*
 * Maps a decoded version-two meeting call packet onto a MeetingCallV2MessageEntity with the same
 * field mapping as MeetingCallMessageParser. The header gives session, sender and time, and the
 * body gives subject, type, mode and room type.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingCallV2MessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 描述：会议呼叫消息的消息内容解析
 **/
public class MeetingCallV2MessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage) {
        // Only Ptf_MeetingCallV2Message is accepted; other types throw ClassCastException.
        PacketProtos.Ptf_MeetingCallV2Message message = (PacketProtos.Ptf_MeetingCallV2Message) generatedMessage;
        PacketProtos.Ptf_MessageHeader header = message.getMsgHeader();

        String subject = message.getSubject();
        int type = message.getType();

        String sessionId = header.getSessionId();
        String creator = header.getCreator();
        String creatorNick = header.getCreatorNickname();
        long timestamp = header.getCreateTime();

        MeetingCallV2MessageEntity entity = new MeetingCallV2MessageEntity();
        entity.setSessionId(sessionId);
        entity.setSenderJid(creator);
        entity.setSenderNick(creatorNick);
        entity.setTimestamp(timestamp);

        entity.setSubject(subject);
        // The body's type field lands in meetingType, and mode and room type pass through
        // unchecked.
        entity.setMeetingType(type);
        entity.setMode(message.getMode());
        entity.setRoomType(message.getRoomType());
        return entity;
    }
}

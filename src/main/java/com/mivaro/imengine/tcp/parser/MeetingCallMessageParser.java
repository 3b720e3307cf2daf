/*
 * Maps a decoded meeting call packet onto a MeetingCallMessageEntity. Header fields give the
 * session id, sender id, sender nickname and creation time, and the body gives the subject, type,
 * mode and room type, all copied unchanged.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingCallMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 描述：会议呼叫消息的消息内容解析
 **/
public class MeetingCallMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage) {
        // Fails with ClassCastException if given any message other than Ptf_MeetingCallMessage.
        PacketProtos.Ptf_MeetingCallMessage message = (PacketProtos.Ptf_MeetingCallMessage) generatedMessage;
        PacketProtos.Ptf_MessageHeader header = message.getMsgHeader();

        String subject = message.getSubject();
        int type = message.getType();

        String sessionId = header.getSessionId();
        String creator = header.getCreator();
        String creatorNick = header.getCreatorNickname();
        long timestamp = header.getCreateTime();

        MeetingCallMessageEntity entity = new MeetingCallMessageEntity();
        entity.setSessionId(sessionId);
        entity.setSenderJid(creator);
        entity.setSenderNick(creatorNick);
        entity.setTimestamp(timestamp);

        entity.setSubject(subject);
        // The body's type field is stored as meetingType. Mode and room type are read straight
        // from the message rather than through locals, and none of these values is range checked.
        entity.setMeetingType(type);
        entity.setMode(message.getMode());
        entity.setRoomType(message.getRoomType());
        return entity;
    }
}

/*
 * Turns a decoded meeting call answer packet into a MeetingCallHandlingMessageEntity. The header
 * supplies the session id, sender id, sender nickname and creation time, and the body supplies the
 * answer code.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingCallHandlingMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 描述：会议接听或拒绝的消息的包内容解析
 **/
public class MeetingCallHandlingMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage) {
        // The cast assumes the caller chose this parser for this packet type; any other message
        // type throws ClassCastException here.
        PacketProtos.Ptf_MeetingCallHandlingMessage message = (PacketProtos.Ptf_MeetingCallHandlingMessage) generatedMessage;
        PacketProtos.Ptf_MessageHeader header = message.getMsgHeader();

        int answer = message.getAnswer();

        String sessionId = header.getSessionId();
        String creator = header.getCreator();
        String creatorNick = header.getCreatorNickname();
        long timestamp = header.getCreateTime();

        MeetingCallHandlingMessageEntity entity = new MeetingCallHandlingMessageEntity();
        entity.setSessionId(sessionId);
        entity.setSenderJid(creator);
        entity.setSenderNick(creatorNick);
        entity.setTimestamp(timestamp);

        // The answer code is copied as a plain int with no range check, and an unset field reads
        // as 0.
        entity.setAnswer(answer);
        return entity;
    }
}

/*
 * Converts a meeting exit packet into a MeetingExitMessageEntity. Only header fields are read, so
 * the entity holds just the session id, sender id, sender nickname and creation time.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingExitMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 描述：多人会议退出消息
 **/
public class MeetingExitMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage) {
        // The cast assumes this parser was selected for Ptf_MeetingExitMessage; other types throw
        // ClassCastException.
        PacketProtos.Ptf_MeetingExitMessage message = (PacketProtos.Ptf_MeetingExitMessage) generatedMessage;
        PacketProtos.Ptf_MessageHeader header = message.getMsgHeader();

        String sessionId = header.getSessionId();
        String creator = header.getCreator();
        String creatorNick = header.getCreatorNickname();
        long timestamp = header.getCreateTime();

        MeetingExitMessageEntity entity = new MeetingExitMessageEntity();
        entity.setSessionId(sessionId);
        entity.setSenderJid(creator);
        entity.setSenderNick(creatorNick);
        entity.setTimestamp(timestamp);
        return entity;
    }
}

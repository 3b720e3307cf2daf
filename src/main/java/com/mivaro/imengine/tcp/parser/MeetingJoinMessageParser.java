/*
 * Converts a meeting join packet into a MeetingJoinMessageEntity. Only header fields are read:
 * session id, sender id, sender nickname and creation time.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingJoinMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 描述：多人会议或辅助讨论组进入消息
 **/
public class MeetingJoinMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage) {
        // The cast ties this parser to Ptf_MeetingJoinMessage; any other type throws
        // ClassCastException.
        PacketProtos.Ptf_MeetingJoinMessage message = (PacketProtos.Ptf_MeetingJoinMessage) generatedMessage;
        PacketProtos.Ptf_MessageHeader header = message.getMsgHeader();

        String sessionId = header.getSessionId();
        String creator = header.getCreator();
        String creatorNick = header.getCreatorNickname();
        long timestamp = header.getCreateTime();

        MeetingJoinMessageEntity entity = new MeetingJoinMessageEntity();
        // The header's creator maps to senderJid and its nickname maps to senderNick.
        entity.setSessionId(sessionId);
        entity.setSenderJid(creator);
        entity.setSenderNick(creatorNick);
        entity.setTimestamp(timestamp);
        return entity;
    }
}

/*
 * Converts a dismiss-meeting packet into a MeetingDismissMessageEntity holding the header's
 * session, sender and creation time plus the body's type code.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingDismissMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 描述：解散会议消息包体解析
 **/
public class MeetingDismissMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage) {
        // Throws ClassCastException for any packet other than Ptf_MeetingDismissMessage.
        PacketProtos.Ptf_MeetingDismissMessage message = (PacketProtos.Ptf_MeetingDismissMessage) generatedMessage;
        PacketProtos.Ptf_MessageHeader header = message.getMsgHeader();
        int type = message.getType();

        String sessionId = header.getSessionId();
        String creator = header.getCreator();
        String creatorNick = header.getCreatorNickname();
        long timestamp = header.getCreateTime();

        MeetingDismissMessageEntity entity = new MeetingDismissMessageEntity();
        entity.setSessionId(sessionId);
        entity.setSenderJid(creator);
        entity.setSenderNick(creatorNick);
        entity.setTimestamp(timestamp);

        // The type code is passed through unchanged. This parser does not check which values are
        // valid, and an unset code reads as 0.
        entity.setType(type);
        return entity;
    }
}

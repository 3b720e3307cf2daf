/*
 * Converts a Ptf_MeetingApplySpeakMessage into a MeetingApplySpeakMessageEntity. The session id,
 * creator as sender jid, creator nickname and create time come from the nested message header. The
 * apply flag comes from the message itself.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.*;
import com.mivaro.imengine.entity.tcp.MeetingApplySpeakMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 举手协议解析器
 *
 */

public class MeetingApplySpeakMessageParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_MeetingApplySpeakMessage chatMessage = (Ptf_MeetingApplySpeakMessage) message;

        // Protobuf message getters return a default instance when a field is unset, so this header
        // is never null.
        Ptf_MessageHeader msgHeader = chatMessage.getMsgHeader();

        String sessionId = msgHeader.getSessionId();
        String senderJid = msgHeader.getCreator();
        String creatorNickname = msgHeader.getCreatorNickname();
        long timestamp = msgHeader.getCreateTime();

        MeetingApplySpeakMessageEntity meetingApplySpeakMessageEntity =
                new MeetingApplySpeakMessageEntity();
        meetingApplySpeakMessageEntity.setSenderJid(senderJid);
        meetingApplySpeakMessageEntity.setSenderNick(creatorNickname);
        meetingApplySpeakMessageEntity.setSessionId(sessionId);
        meetingApplySpeakMessageEntity.setTimestamp(timestamp);
        // apply is the only value read from the message body rather than from its header.
        meetingApplySpeakMessageEntity.setApply(chatMessage.getApply());

        return meetingApplySpeakMessageEntity;
    }
}

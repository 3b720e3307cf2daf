/*
 * Converts a meeting lock packet into a MeetingLockMessageEntity with the body's locked flag and
 * the header's session, sender and creation time.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingLockMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 描述：锁定会议消息
 **/
public class MeetingLockMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage) {
        // Throws ClassCastException when given anything but Ptf_MeetingLockMessage.
        PacketProtos.Ptf_MeetingLockMessage message = (PacketProtos.Ptf_MeetingLockMessage) generatedMessage;
        PacketProtos.Ptf_MessageHeader header = message.getMsgHeader();

        // The flag is read before the header fields and copied as it is into isLocked. Under
        // protobuf defaults an unset flag reads as false.
        boolean isLocked = message.getLocked();
        String sessionId = header.getSessionId();
        String creator = header.getCreator();
        String creatorNick = header.getCreatorNickname();
        long timestamp = header.getCreateTime();

        MeetingLockMessageEntity entity = new MeetingLockMessageEntity();
        entity.setSessionId(sessionId);
        entity.setSenderJid(creator);
        entity.setSenderNick(creatorNick);
        entity.setTimestamp(timestamp);
        entity.setIsLocked(isLocked);
        return entity;
    }
}

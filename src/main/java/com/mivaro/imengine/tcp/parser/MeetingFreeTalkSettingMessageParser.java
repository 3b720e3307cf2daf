/*
 * Converts a free-talk setting packet into a MeetingFreeTalkSettingMessageEntity. It holds the
 * header's session, creator and time and the body's free-talk flag.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingFreeTalkSettingMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 描述：自由发言模式切换消息
 **/
public class MeetingFreeTalkSettingMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage) {
        PacketProtos.Ptf_MeetingFreeTalkSettingMessage message = (PacketProtos.Ptf_MeetingFreeTalkSettingMessage) generatedMessage;
        PacketProtos.Ptf_MessageHeader header = message.getMsgHeader();

        String sessionId = header.getSessionId();
        String creator = header.getCreator();
        String creatorNick = header.getCreatorNickname();
        long timestamp = header.getCreateTime();
        // An unset flag reads as false.
        boolean isFreeTalk = message.getFreeTalk();

        MeetingFreeTalkSettingMessageEntity entity = new MeetingFreeTalkSettingMessageEntity();
        entity.setSessionId(sessionId);
        // This entity uses the creator, creatorName and timeStamp setters instead of the
        // senderJid, senderNick and timestamp setters the other meeting parsers use, so code
        // reading it must use those names.
        entity.setCreator(creator);
        entity.setCreatorName(creatorNick);
        entity.setTimeStamp(timestamp);
        entity.setFreeTalk(isFreeTalk);
        return entity;
    }
}

/*
 * Converts a change-speaker packet into a MeetingChangeSpeakerMessageEntity. It copies the
 * header's session, sender and time and the body's added and removed speaker ids.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingChangeSpeakerMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 描述：改变发言人的包内容解析
 **/
public class MeetingChangeSpeakerMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage) {
        // The cast fails with ClassCastException if any packet other than
        // Ptf_MeetingChangeSpeakerMessage is passed in.
        PacketProtos.Ptf_MeetingChangeSpeakerMessage message = (PacketProtos.Ptf_MeetingChangeSpeakerMessage) generatedMessage;
        PacketProtos.Ptf_MessageHeader header = message.getMsgHeader();

        String sessionId = header.getSessionId();
        String creator = header.getCreator();
        String creatorNick = header.getCreatorNickname();
        long timestamp = header.getCreateTime();

        MeetingChangeSpeakerMessageEntity entity = new MeetingChangeSpeakerMessageEntity();
        entity.setSenderJid(creator);
        entity.setSenderNick(creatorNick);
        entity.setSessionId(sessionId);
        entity.setTimestamp(timestamp);

        // Both speaker ids are copied unchanged, and an unset one reads as an empty string rather
        // than null.
        entity.setAddSpeakerId(message.getAddSpeakerId());
        entity.setRemoveSpeakerId(message.getRemoveSpeakerId());
        return entity;
    }
}

/*
 * Converts a change-host packet into a MeetingChangeHostMessageEntity. It copies the header's
 * session, sender and time and the body's added and removed host ids.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingChangeHostMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 描述：改变主持人的包内容解析
 **/
public class MeetingChangeHostMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage) {
        // The cast fails with ClassCastException if another packet type is routed here.
        PacketProtos.Ptf_MeetingChangeHostMessage message = (PacketProtos.Ptf_MeetingChangeHostMessage) generatedMessage;
        PacketProtos.Ptf_MessageHeader header = message.getMsgHeader();

        String sessionId = header.getSessionId();
        String creator = header.getCreator();
        String creatorNick = header.getCreatorNickname();
        long timestamp = header.getCreateTime();

        MeetingChangeHostMessageEntity entity = new MeetingChangeHostMessageEntity();
        entity.setSenderJid(creator);
        entity.setSenderNick(creatorNick);
        entity.setSessionId(sessionId);
        entity.setTimestamp(timestamp);

        // Both ids are copied as they are, and under protobuf getter rules an unset string field
        // reads as an empty string rather than null.
        entity.setAddHostId(message.getAddHostId());
        entity.setRemoveHostId(message.getRemoveHostId());
        return entity;
    }
}

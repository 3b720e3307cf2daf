/*
 * Converts a screen-share kick packet into a MeetingKickShareScreenMessageEntity using only header
 * fields: session id, sender id, creation time and sender nickname.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingKickShareScreenMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 描述：踢出屏幕分享参与成员消息的包内容解析
 **/
public class MeetingKickShareScreenMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage) {
        // Throws ClassCastException for anything other than Ptf_MeetingKickShareScreenMessage.
        PacketProtos.Ptf_MeetingKickShareScreenMessage message = (PacketProtos.Ptf_MeetingKickShareScreenMessage) generatedMessage;
        PacketProtos.Ptf_MessageHeader header = message.getMsgHeader();

        String sessionId = header.getSessionId();
        String creator = header.getCreator();
        long timestamp = header.getCreateTime();

        MeetingKickShareScreenMessageEntity entity = new MeetingKickShareScreenMessageEntity();
        entity.setSessionId(sessionId);
        entity.setSenderJid(creator);
        entity.setTimestamp(timestamp);
        // No body field is read, so everything in the entity comes from the header. The nickname
        // is fetched inline rather than through a local.
        entity.setSenderNick(header.getCreatorNickname());
        return entity;
    }
}

/*
 * Converts a screen-share invite packet into a MeetingInviteShareScreenMessageEntity filled only
 * from the header: session id, sender id, creation time and sender nickname.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingInviteShareScreenMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 描述：邀请屏幕分享消息的包内容解析
 **/
public class MeetingInviteShareScreenMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage) {
        // Throws ClassCastException if passed anything but Ptf_MeetingInviteShareScreenMessage.
        PacketProtos.Ptf_MeetingInviteShareScreenMessage message = (PacketProtos.Ptf_MeetingInviteShareScreenMessage) generatedMessage;
        PacketProtos.Ptf_MessageHeader header = message.getMsgHeader();

        String sessionId = header.getSessionId();
        String creator = header.getCreator();
        long timestamp = header.getCreateTime();

        MeetingInviteShareScreenMessageEntity entity = new MeetingInviteShareScreenMessageEntity();
        entity.setSessionId(sessionId);
        entity.setSenderJid(creator);
        entity.setTimestamp(timestamp);
        // The nickname is read inline rather than through a local, but it comes from the same
        // header field used by the other parsers.
        entity.setSenderNick(header.getCreatorNickname());
        return entity;
    }
}

/*
 * Turns a screenshot notice packet into a ScreenShotMessageEntity. It records the session, the
 * sender with nickname, the time and the outer header's message id. Every value except the id
 * comes from the message header.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.ScreenShotMessageEntity;

/**
 * <br>@description：截屏消息解析器
 */
public class ScreenShotMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 packet) {
        PacketProtos.Ptf_ScreenShotMessage screenShotMessage = (PacketProtos.Ptf_ScreenShotMessage) packet;

        // A plain message header, not a room or chat header, carries the session and sender. If
        // the header is unset, it yields empty strings and a zero time.
        PacketProtos.Ptf_MessageHeader msgHeader = screenShotMessage.getMsgHeader();
        String sessionId = msgHeader.getSessionId();
        String creator = msgHeader.getCreator();
        long createTime = msgHeader.getCreateTime();
        int chatType = msgHeader.getChatType();

        ScreenShotMessageEntity screenShotMessageEntity = new ScreenShotMessageEntity();
        screenShotMessageEntity.setMsgId(screenShotMessage.getHeader().getId());
        screenShotMessageEntity.setSessionId(sessionId);
        screenShotMessageEntity.setSenderJid(creator);
        screenShotMessageEntity.setSenderNick(msgHeader.getCreatorNickname());
        screenShotMessageEntity.setTimestamp(createTime);

        return screenShotMessageEntity;
    }
}

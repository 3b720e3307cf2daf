/*
 * Reduces a Ptf_Inputting packet to an InputtingEntity that holds the session id, the creator as
 * sender jid, and the composing flag.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.*;
import com.mivaro.imengine.entity.tcp.InputtingEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 正在输入解析器
 *
 */
public class InputtingParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_Inputting packet = (Ptf_Inputting) message;
        Ptf_MessageHeader msgHeader = packet.getMsgHeader();
        boolean composing = packet.getComposing();
        String sessionId = msgHeader.getSessionId();
        int chatType = msgHeader.getChatType();
        // The header's creator is what the entity exposes as the sender jid.
        String senderJid = msgHeader.getCreator();
        String creatorResource = msgHeader.getCreatorResource();
        String creatorNickname = msgHeader.getCreatorNickname();
        long createTime = msgHeader.getCreateTime();

        InputtingEntity entity = new InputtingEntity();
        entity.setSessionId(sessionId);
        entity.setSenderJid(senderJid);
        // The flag is carried as sent; the parser keeps no state between packets, so each packet
        // stands on its own.
        entity.setComposing(composing);

        return entity;
    }
}

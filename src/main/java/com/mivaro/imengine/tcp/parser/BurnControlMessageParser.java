/*
 * Turns a burn control message into a BurnControlMessageEntity that carries only the session id
 * from its message header and the burn flag from the body.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_BurnControlMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_MessageHeader;
import com.mivaro.imengine.entity.tcp.BurnControlMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 解析 BurnControlMessage
 *
 */
public class BurnControlMessageParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage) {
        Ptf_BurnControlMessage controlMessage = (Ptf_BurnControlMessage) generatedMessage;

        Ptf_MessageHeader messageHeader = controlMessage.getMsgHeader();
        boolean burnMode = controlMessage.getBurn();
        messageHeader.getChatType();

        BurnControlMessageEntity entity = new BurnControlMessageEntity();
        entity.setSessionId(messageHeader.getSessionId());
        // Only these two values reach the entity; the sender, sequence and timestamp in the header
        // are not copied.
        entity.setBurnMode(burnMode);
        return entity;
    }

}

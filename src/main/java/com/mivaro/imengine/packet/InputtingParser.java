/*
 * Translates a typing-indicator packet into a MessageEventEntity that holds the session id, the
 * sender and whether that sender is composing.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.MessageEventEntity;
import com.mivaro.imengine.entity.ProtocolEntity;

/**
 * 正在输入状态类解析
 */
public class InputtingParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessage content) {
        PacketProtos.Ptf_Inputting packetEntity = (PacketProtos.Ptf_Inputting) content;
        PacketProtos.Ptf_MessageHeader header = packetEntity.getMsgHeader();
        boolean composing = packetEntity.getComposing();

        String convId = header.getSessionId();
        header.getChatType();
        String senderJid = header.getCreator();
        header.getCreatorResource();
        header.getCreatorNickname();
        header.getCreateTime();

        // A new entity is built for each packet. Only the session id, the creator and the
        // composing flag reach it; the creator's resource, nickname and create time are not kept.
        MessageEventEntity messageEventEntity = new MessageEventEntity();
        messageEventEntity.setSessionId(convId);
        messageEventEntity.setSenderJid(senderJid);
        messageEventEntity.setComposing(composing);
        return messageEventEntity;
    }

}

/*
 * Turns a burn-control command into a BurnControlMessageEntity carrying the header's session id
 * and whether burn mode is on or off.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.BurnControlMessageEntity;
import com.mivaro.imengine.entity.ProtocolEntity;

/**
 * 阅后即焚控制命令消息体解析器
 */

public class BurnControlMessageParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessage generatedMessage) {
        PacketProtos.Ptf_BurnControlMessage ptfBurnControlMessage = (PacketProtos.Ptf_BurnControlMessage) generatedMessage;
        PacketProtos.Ptf_MessageHeader ptfMessageHeader = ptfBurnControlMessage.getMsgHeader();
        boolean burn = ptfBurnControlMessage.getBurn();

        // The returned chat type is discarded, so this line does not change the result.
        ptfMessageHeader.getChatType();
        BurnControlMessageEntity burnControlMessageEntity = new BurnControlMessageEntity();
        burnControlMessageEntity.setSessionId(ptfMessageHeader.getSessionId());
        // The burn value is stored as given, so true turns burn mode on for the session and false
        // turns it off.
        burnControlMessageEntity.setBurnMode(burn);
        return burnControlMessageEntity;
    }
}

/*
 * Wraps the single session carried by a Ptf_DuuSessionRsp into a DuuSessionRspEntity. The session
 * goes through PacketParserUtils.parseGeneratedMessage, and the result is stored as the entity's
 * messageBx.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.*;
import com.mivaro.imengine.entity.tcp.DuuSessionRspEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.resolver.PacketParserUtils;

/**
 * 朋友圈消息查询回包解析器
 *
 */
public class DuuSessionRspParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_DuuSessionRsp duuSessionRsp = (Ptf_DuuSessionRsp) message;

        DuuSessionRspEntity entity = new DuuSessionRspEntity();

        // The session is the only field of the response that is read.
        entity.setMessageBx(PacketParserUtils.parseGeneratedMessage(duuSessionRsp.getSession()));
        return entity;
    }

}

/*
 * Hands the Ptf_DuuReply to the shared PacketParserUtils.parseGeneratedMessage overload, which
 * DuuSessionReplyRspParser also uses for every reply in its list, so both paths build the same
 * entity.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.*;
import com.mivaro.imengine.entity.tcp.DuuReplyEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.resolver.PacketParserUtils;

/**
 * 朋友圈回复消息解析器
 *
 */
public class DuuReplyParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        return PacketParserUtils.parseGeneratedMessage((Ptf_DuuReply) message);
    }
}

/*
 * Casts the packet to a ding reply and hands the whole conversion to PacketParserUtils, returning
 * its result unchanged as the ProtocolEntity.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.resolver.PacketParserUtils;

public class DingReplyParser extends ContentParser {

	@Override
	public ProtocolEntity parse(GeneratedMessageV3 message) {
		PacketProtos.Ptf_DingReply reply = (PacketProtos.Ptf_DingReply) message;
		return PacketParserUtils.parseGeneratedMessage(reply);
	}

}

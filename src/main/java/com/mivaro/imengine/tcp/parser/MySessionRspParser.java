/*
 * Wraps the single session carried by a my-session response into a MySessionEntity and leaves the
 * field mapping to PacketParserUtils.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MySessionEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.resolver.PacketParserUtils;

public class MySessionRspParser extends ContentParser {
	@Override
	public ProtocolEntity parse(GeneratedMessageV3 message) {
		PacketProtos.Ptf_MySessionRsp packet = (PacketProtos.Ptf_MySessionRsp) message;
		// Protobuf getters return a default instance when a message field is unset, so session is
		// never null here.
		PacketProtos.Ptf_Session session = packet.getSession();
		MySessionEntity entity = new MySessionEntity();
		entity.setSessionItem(PacketParserUtils.parseGeneratedMessage(session));
		return entity;
	}
}

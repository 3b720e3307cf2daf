/*
 * Converts the packet's single session with PacketParserUtils and stores it in a new
 * DingSessionRspEntity through setMessageBx.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.DingSessionRspEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.resolver.PacketParserUtils;

public class DingSessionRspParser extends ContentParser {

	@Override
	public ProtocolEntity parse(GeneratedMessageV3 message) {
		PacketProtos.Ptf_DingSessionRsp dingSessionRsp = (PacketProtos.Ptf_DingSessionRsp) message;
		DingSessionRspEntity dingSessionRspEntity = new DingSessionRspEntity();
		// If the session field is unset, protobuf returns a default instance, so the converter
		// always receives a non-null message.
		dingSessionRspEntity.setMessageBx(PacketParserUtils.parseGeneratedMessage(dingSessionRsp.getSession()));
		return dingSessionRspEntity;
	}

}

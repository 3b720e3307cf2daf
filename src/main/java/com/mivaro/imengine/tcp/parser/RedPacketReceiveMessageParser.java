/*
 * Converts a red-packet receive message into an entity holding the header id and the notify
 * payload, which PacketParserUtils converts.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RedPacketReceiveMessageEntity;
import com.mivaro.imengine.resolver.PacketParserUtils;

public class RedPacketReceiveMessageParser extends ContentParser {
	@Override
	public ProtocolEntity parse(GeneratedMessageV3 message) {
		PacketProtos.Ptf_RedPacketReceiveMessage redPacketMessage = (PacketProtos.Ptf_RedPacketReceiveMessage) message;
		PacketProtos.Ptf_Header header = redPacketMessage.getHeader();
		RedPacketReceiveMessageEntity entity = new RedPacketReceiveMessageEntity();
		// Only the header id is kept; the header version is not copied into the entity.
		entity.setId(header.getId());
		entity.setRedPacketReceiveNotifyEntity(PacketParserUtils.parseGeneratedMessage(redPacketMessage.getNotify()));
		return entity;
	}
}

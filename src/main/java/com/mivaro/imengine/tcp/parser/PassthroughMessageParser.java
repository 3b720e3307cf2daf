/*
 * Copies a passthrough message field by field into a PassthroughMessageEntity: sender ids,
 * recipient uids, sub-type, timestamp and body. The body is passed on without being read.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.PassthroughMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 透传消息解析器
 */
public class PassthroughMessageParser extends ContentParser {

	@Override
	public ProtocolEntity parse(GeneratedMessageV3 message) {
		PacketProtos.Ptf_PassthroughMessage passthroughMessage = (PacketProtos.Ptf_PassthroughMessage) message;
		PassthroughMessageEntity entity = new PassthroughMessageEntity();
		entity.setFromUid(passthroughMessage.getFromUid());
		entity.setFromAppUid(passthroughMessage.getFromAppUid());
		List<String> uids = passthroughMessage.getToUidsList();
		ArrayList<String> toUids = new ArrayList<>();
		// Copied into a new ArrayList because protobuf repeated getters return an unmodifiable
		// list; empty or duplicate uids are kept as sent.
		for (String uid : uids) {
			toUids.add(uid);
		}
		entity.setToUids(toUids);
		entity.setSubType(passthroughMessage.getSubType());
		entity.setTimestamp(passthroughMessage.getTimestamp());
		entity.setBody(passthroughMessage.getBody());
		return entity;
	}
	
}

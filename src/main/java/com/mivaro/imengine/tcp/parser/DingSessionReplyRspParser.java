/*
 * Builds a DingSessionReplyRspEntity that holds the packet's count and its replies, with each
 * reply converted by PacketParserUtils in packet order.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.DingReplyEntity;
import com.mivaro.imengine.entity.tcp.DingSessionReplyRspEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.resolver.PacketParserUtils;

import java.util.ArrayList;
import java.util.List;

public class DingSessionReplyRspParser extends ContentParser {

	@Override
	public ProtocolEntity parse(GeneratedMessageV3 message) {
		PacketProtos.Ptf_DingSessionReplyRsp replyRsp = (PacketProtos.Ptf_DingSessionReplyRsp) message;
		DingSessionReplyRspEntity replyRspEntity = new DingSessionReplyRspEntity();
		// The count is copied as sent and is not derived from the reply list, so nothing here
		// keeps the two equal; for example, a count of 20 can arrive with 5 replies.
		replyRspEntity.setCount(replyRsp.getCount());
		ArrayList<DingReplyEntity> replies = new ArrayList<>();
		for (PacketProtos.Ptf_DingReply reply : replyRsp.getRepliesList()) {
			replies.add(PacketParserUtils.parseGeneratedMessage(reply));
		}
		replyRspEntity.setReplies(replies);
		return replyRspEntity;
	}

}

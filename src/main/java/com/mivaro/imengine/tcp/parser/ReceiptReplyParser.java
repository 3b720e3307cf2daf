/*
 * Maps a receipt reply into a ReceiptEntity the same way ReceiptParser does, except that sender
 * nickname and recall type are not set here.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.ReceiptEntity;

import java.util.List;

public class ReceiptReplyParser extends ContentParser {
	@Override
	public ProtocolEntity parse(GeneratedMessageV3 message) {
		PacketProtos.Ptf_ReceiptReply receipt = (PacketProtos.Ptf_ReceiptReply) message;
		PacketProtos.Ptf_MessageHeader messageHeader = receipt.getMsgHeader();
		messageHeader.getChatType();
		// The timestamp is taken from the header's create time.
		long createTime = messageHeader.getCreateTime();
		int status = receipt.getStatus();
		String seqRegion = receipt.getSeqRegion();
		List<Long> atMeSeqs = receipt.getAtMeSeqsList();

		ReceiptEntity entity = new ReceiptEntity();
		entity.setSessionId(messageHeader.getSessionId());
		entity.setSenderJid(messageHeader.getCreator());
		entity.setStatus(status);
		entity.setSeqRegion(seqRegion);
		entity.setTimestamp(createTime);
		// The protobuf list is stored directly, so it cannot be modified.
		entity.setAtMeSeqs(atMeSeqs);
		return entity;
	}
}

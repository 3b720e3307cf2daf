/*
 * Maps a message receipt into a ReceiptEntity. Session id, sender, sender nickname and time come
 * from the message header; status, seq region, at-me seqs and recall type come from the receipt
 * itself.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.ReceiptEntity;

import java.util.List;

public class ReceiptParser extends ContentParser {
	@Override
	public ProtocolEntity parse(GeneratedMessageV3 message) {
		PacketProtos.Ptf_Receipt receipt = (PacketProtos.Ptf_Receipt) message;
		PacketProtos.Ptf_MessageHeader messageHeader = receipt.getMsgHeader();
		messageHeader.getChatType();
		// The entity timestamp is the header's create time, not a field of the receipt.
		long createTime = messageHeader.getCreateTime();
		int status = receipt.getStatus();
		String seqRegion = receipt.getSeqRegion();
		List<Long> atMeSeqs = receipt.getAtMeSeqsList();
		int recallType = receipt.getRecallType();

		ReceiptEntity entity = new ReceiptEntity();
		entity.setSessionId(messageHeader.getSessionId());
		entity.setSenderJid(messageHeader.getCreator());
		entity.setSenderNickname(messageHeader.getCreatorNickname());
		entity.setStatus(status);
		entity.setSeqRegion(seqRegion);
		entity.setTimestamp(createTime);
		// The protobuf list itself is stored, so the entity holds an unmodifiable list.
		entity.setAtMeSeqs(atMeSeqs);
		entity.setRecallType(recallType);
		return entity;
	}
}

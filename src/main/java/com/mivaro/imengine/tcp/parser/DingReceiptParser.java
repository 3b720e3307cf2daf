/*
 * Fills a DingReceiptEntity from a receipt packet. The session, creator, nickname and create time
 * come from the nested ding header, while confirm, seq, status and category come from the receipt
 * itself.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.DingReceiptEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

public class DingReceiptParser extends ContentParser {

	@Override
	public ProtocolEntity parse(GeneratedMessageV3 message) {
		PacketProtos.Ptf_DingReceipt receipt = (PacketProtos.Ptf_DingReceipt) message;
		DingReceiptEntity dingReceipt = new DingReceiptEntity();
		PacketProtos.Ptf_DingMessageHeader header = receipt.getDingHeader();
		// If the packet has no ding header, protobuf returns a default instance, so these four
		// fields get default values instead of causing an exception.
		dingReceipt.setSessionId(header.getSessionId());
		dingReceipt.setCreator(header.getCreator());
		dingReceipt.setCreatorNickname(header.getCreatorNickname());
		dingReceipt.setCreateTime(header.getCreateTime());
		dingReceipt.setConfirm(receipt.getConfirm());
		dingReceipt.setSeq(receipt.getSeq());
		dingReceipt.setStatus(receipt.getStatus());
		dingReceipt.setCategory(receipt.getCategory());
		return dingReceipt;
	}

}

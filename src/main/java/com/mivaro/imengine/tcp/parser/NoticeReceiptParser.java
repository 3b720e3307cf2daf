/*
 * Reduces a notice receipt to a NoticeReceiptEntity that holds only two values: the session id
 * from the message header and the notice id. All other header fields are dropped.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.NoticeReceiptEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

public class NoticeReceiptParser extends ContentParser {
	@Override
	public ProtocolEntity parse(GeneratedMessageV3 message) {
		PacketProtos.Ptf_NoticeReceipt receipt = (PacketProtos.Ptf_NoticeReceipt) message;
		// An unset header comes back as the default instance, whose session id is the empty string
		// rather than null.
		PacketProtos.Ptf_MessageHeader messageHeader = receipt.getMsgHeader();
		String noticeId = receipt.getNoticeId();

		NoticeReceiptEntity entity = new NoticeReceiptEntity();
		entity.setSessionId(messageHeader.getSessionId());
		entity.setNoticeId(noticeId);
		return entity;
	}
}

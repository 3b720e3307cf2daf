/*
 * Copies the session ID, sequence ID and card message text of a card message notification into a
 * new CardMessageNotifyEntity.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.CardMessageNotifyEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

public class CardMessageNotifyParser extends ContentParser {

	@Override
	public ProtocolEntity parse(GeneratedMessageV3 message) {
		PacketProtos.Ptf_CardMessageNotify cardMessageNotify = (PacketProtos.Ptf_CardMessageNotify) message;
		// The session ID is held in a local named creator and passed as the entity's first
		// constructor argument.
		String creator = cardMessageNotify.getSessionId();
		long seqId = cardMessageNotify.getSeqId();
		String cardMessage = cardMessageNotify.getCardMessage();
		return new CardMessageNotifyEntity(creator, seqId, cardMessage);
	}
}

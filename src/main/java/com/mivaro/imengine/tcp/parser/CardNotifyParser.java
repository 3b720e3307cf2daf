/*
 * Maps a card notification packet field by field onto a new CardNotifyEntity, with no filtering,
 * validation or defaults of its own.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.CardNotifyEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

public class CardNotifyParser extends ContentParser {

	@Override
	public ProtocolEntity parse(GeneratedMessageV3 message) {
		PacketProtos.Ptf_CardNotify cardNotify = (PacketProtos.Ptf_CardNotify) message;
		CardNotifyEntity cardNotifyEntity = new CardNotifyEntity();
		cardNotifyEntity.setCardId(cardNotify.getCardId());
		cardNotifyEntity.setParentCid(cardNotify.getParentCId());
		cardNotifyEntity.setPreposeCid(cardNotify.getPreposeCId());
		cardNotifyEntity.setBusinessId(cardNotify.getBusinessId());
		cardNotifyEntity.setBusinessType(cardNotify.getBusinessType());
		cardNotifyEntity.setCreator(cardNotify.getCreator());
		// User type, status, card type and level go through String.valueOf because the entity
		// stores them as strings; for example, an integer 3 is stored as "3".
		cardNotifyEntity.setUserType(String.valueOf(cardNotify.getUserType()));
		cardNotifyEntity.setCardMessage(cardNotify.getCardMessage());
		cardNotifyEntity.setStatus(String.valueOf(cardNotify.getStatus()));
		cardNotifyEntity.setCardType(String.valueOf(cardNotify.getCardType()));
		cardNotifyEntity.setLevel(String.valueOf(cardNotify.getLevel()));
		cardNotifyEntity.setForward(cardNotify.getForward());
		cardNotifyEntity.setWarn(cardNotify.getWarn());
		// The packet's isEnd flag is stored through setEnd.
		cardNotifyEntity.setEnd(cardNotify.getIsEnd());
		// The four times (create, received, update and process) are copied unchanged, with no
		// conversion and no check on how they are ordered.
		cardNotifyEntity.setCreateTime(cardNotify.getCreateTime());
		cardNotifyEntity.setReceivedTime(cardNotify.getReceivedTime());
		cardNotifyEntity.setUpdateTime(cardNotify.getUpdateTime());
		cardNotifyEntity.setProcessTime(cardNotify.getProcessTime());
		return cardNotifyEntity;
	}

}

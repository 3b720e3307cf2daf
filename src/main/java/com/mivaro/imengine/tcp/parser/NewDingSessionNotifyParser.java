/*
 * Handles the push for a new Ding session. PacketParserUtils converts the embedded Ptf_DingSession
 * into a DingMessageBx, which is wrapped in a NewDingSessionNotifyEntity.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.model.ext.DingMessageBx;
import com.mivaro.imengine.entity.tcp.NewDingSessionNotifyEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.resolver.PacketParserUtils;

public class NewDingSessionNotifyParser extends ContentParser {
	@Override
	public ProtocolEntity parse(GeneratedMessageV3 message) {
		PacketProtos.Ptf_NewDingSessionNotify notify = (PacketProtos.Ptf_NewDingSessionNotify) message;
		final PacketProtos.Ptf_DingSession session = notify.getSession();
		// If the notify carries no session, getSession() returns the default instance, so the
		// helper still gets a non-null message.
		DingMessageBx messageBx = PacketParserUtils.parseGeneratedMessage(session);
		NewDingSessionNotifyEntity entity = new NewDingSessionNotifyEntity();
		entity.setMessageBx(messageBx);
		return entity;
	}
}

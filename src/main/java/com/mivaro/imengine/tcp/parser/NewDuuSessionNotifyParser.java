/*
 * Handles the push for a new Duu session. PacketParserUtils converts the embedded Ptf_DuuSession
 * into a DuuMessageBx, which is wrapped in a NewDuuSessionNotifyEntity.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.model.ext.DuuMessageBx;
import com.mivaro.imengine.entity.tcp.NewDuuSessionNotifyEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.resolver.PacketParserUtils;

public class NewDuuSessionNotifyParser extends ContentParser {
	@Override
	public ProtocolEntity parse(GeneratedMessageV3 message) {
		PacketProtos.Ptf_NewDuuSessionNotify notify = (PacketProtos.Ptf_NewDuuSessionNotify) message;
		// Protobuf returns a default Ptf_DuuSession when the field is absent, so session is never
		// null.
		final PacketProtos.Ptf_DuuSession session = notify.getSession();
		DuuMessageBx messageBx = PacketParserUtils.parseGeneratedMessage(session);
		NewDuuSessionNotifyEntity entity = new NewDuuSessionNotifyEntity();
		entity.setMessageBx(messageBx);
		return entity;
	}
}

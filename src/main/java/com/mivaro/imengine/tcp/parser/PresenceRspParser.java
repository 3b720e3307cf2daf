/*
 * Converts a presence query response into a PresenceEntity. Each Ptf_Presence becomes a Presence
 * with the same eight fields the single-presence parser copies, in response order.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.Presence;
import com.mivaro.imengine.entity.tcp.PresenceEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

import java.util.ArrayList;
import java.util.List;

public class PresenceRspParser extends ContentParser {
	@Override
	public ProtocolEntity parse(GeneratedMessageV3 message) {
		PacketProtos.Ptf_PresenceRsp presenceRsp = (PacketProtos.Ptf_PresenceRsp) message;
		List<PacketProtos.Ptf_Presence> _presences = presenceRsp.getPresencesList();
		ArrayList<Presence> presences = new ArrayList<>();
		// Each entry is copied as sent, so duplicate user ids remain separate Presence objects.
		for (PacketProtos.Ptf_Presence _presence : _presences) {
			String userId = _presence.getUserId();
			boolean available = _presence.getAvailable();
			String resource = _presence.getResource();
			String platform = _presence.getPlatform();
			String show = _presence.getShow();
			String status = _presence.getStatus();
			long timestamp = _presence.getTimestamp();
			int agentStatus = _presence.getAgentStatus();
			Presence presencePojo = new Presence();
			presencePojo.setUserId(userId);
			presencePojo.setAvailable(available);
			presencePojo.setResource(resource);
			presencePojo.setPlatform(platform);
			presencePojo.setShow(show);
			presencePojo.setStatus(status);
			presencePojo.setTimestamp(timestamp);
			presencePojo.setAgentStatus(agentStatus);
			presences.add(presencePojo);
		}

		// An empty response returns null rather than an empty entity, so callers must handle null.
		// A response with two presences gives a two-element list.
		if (presences.isEmpty()) {
			return null;
		}
		return new PresenceEntity(presences);
	}
}

/*
 * Turns a single pushed presence update into a PresenceEntity holding a one-element list. Its
 * result has the same shape as the list built by the presence response parser.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.Presence;
import com.mivaro.imengine.entity.tcp.PresenceEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

import java.util.ArrayList;
import java.util.List;

public class PresenceParser extends ContentParser {
	@Override
	public ProtocolEntity parse(GeneratedMessageV3 message) {
		PacketProtos.Ptf_Presence presence = (PacketProtos.Ptf_Presence) message;
		ArrayList<Presence> presences = new ArrayList<>();
		String userId = presence.getUserId();
		boolean available = presence.getAvailable();
		String resource = presence.getResource();
		String platform = presence.getPlatform();
		String show = presence.getShow();
		String status = presence.getStatus();
		long timestamp = presence.getTimestamp();
		int agentStatus = presence.getAgentStatus();
		// All eight fields are copied as sent; unset strings arrive as empty strings, and unset
		// numbers and flags as 0 or false.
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

		// Unlike the response parser, this always returns an entity and never null.
		return new PresenceEntity(presences);
	}
}

/*
 * Converts one page of a paged session-list result into a MySessionsMultiResultEntity.
 * PacketParserUtils maps each Ptf_Session to a MySessionItem, and the timestamp, paging counters
 * and unread session ids are copied across unchanged.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MySessionItem;
import com.mivaro.imengine.entity.tcp.MySessionsMultiResultEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.resolver.PacketParserUtils;

import java.util.ArrayList;
import java.util.List;

public class MySessionsMultiResultParser extends ContentParser {
	@Override
	public ProtocolEntity parse(GeneratedMessageV3 message) {
		PacketProtos.Ptf_MySessionsMultiResult multiMessage = (PacketProtos.Ptf_MySessionsMultiResult) message;
		MySessionsMultiResultEntity entity = new MySessionsMultiResultEntity();
		entity.setTimestamp(multiMessage.getTimestamp());
		List<PacketProtos.Ptf_Session> packetSessions = multiMessage.getSessionsList();
		ArrayList<MySessionItem> sessions = new ArrayList<>();
		for (PacketProtos.Ptf_Session session : packetSessions) {
			sessions.add(PacketParserUtils.parseGeneratedMessage(session));
		}
		entity.setSessionItem(sessions);
		// Page number, page count and total size are passed through as sent and are not checked
		// against the number of sessions in this page.
		entity.setPageNo(multiMessage.getPageNo());
		entity.setTotalPages(multiMessage.getTotalPages());
		entity.setTotalSize(multiMessage.getTotalSize());
		//未读会话id
		List<String> messageUnReadSessionIds = multiMessage.getUnreadSessionIdsList();
		ArrayList<String> unReadSessionIds = new ArrayList<>();
		// Copied into an ArrayList because protobuf repeated-field getters return an unmodifiable
		// list; duplicates stay as sent.
		for (String unReadSessionId : messageUnReadSessionIds) {
			unReadSessionIds.add(unReadSessionId);
		}
		entity.setUnreadSessionIds(unReadSessionIds);

		return entity;
	}
}

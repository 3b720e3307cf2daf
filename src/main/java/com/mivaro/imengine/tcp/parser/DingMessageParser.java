/*
 * Builds a DingMessageEntity, taking the message ID from the outer header and the session,
 * creator, nickname and create time from the ding header. Files and pictures are both converted
 * into DingFileBean lists, and each bean is stamped with the message's session ID. Files keep
 * their own type, while every picture gets type 1000 whatever the packet says. Recipient user IDs
 * are copied only when the packet lists any.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.DingMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.model.DingFileBean;

import java.util.ArrayList;
import java.util.List;

public class DingMessageParser extends ContentParser {

	@Override
	public ProtocolEntity parse(GeneratedMessageV3 message) {
		PacketProtos.Ptf_DingMessage ding = (PacketProtos.Ptf_DingMessage) message;
		DingMessageEntity dingMessage = new DingMessageEntity();
		dingMessage.setMsgId(ding.getHeader().getId());
		PacketProtos.Ptf_DingMessageHeader header = ding.getDingHeader();
		String sessionId = header.getSessionId();
		dingMessage.setSessionId(sessionId);
		dingMessage.setCreator(header.getCreator());
		dingMessage.setCreatorNick(header.getCreatorNickname());
		dingMessage.setCreateTime(header.getCreateTime());
		dingMessage.setBody(ding.getBody());
		dingMessage.setType(ding.getType());
		// Both attachment lists are always set, so a packet without files or pictures yields empty
		// lists rather than null.
		ArrayList<DingFileBean> filelist = new ArrayList<>();
		List<PacketProtos.Ptf_DingFile> files = ding.getFilesList();
		for (PacketProtos.Ptf_DingFile file : files) {
			DingFileBean fileBean = new DingFileBean();
			fileBean.setSessionId(sessionId);
			fileBean.setName(file.getName());
			fileBean.setId(file.getId());
			fileBean.setSize(file.getSize());
			fileBean.setType(file.getType());
			filelist.add(fileBean);
		}
		dingMessage.setFiles(filelist);
		ArrayList<DingFileBean> piclist = new ArrayList<>();
		List<PacketProtos.Ptf_DingFile> pics = ding.getPicsList();
		for (PacketProtos.Ptf_DingFile pic : pics) {
			DingFileBean fileBean = new DingFileBean();
			fileBean.setSessionId(sessionId);
			fileBean.setName(pic.getName());
			fileBean.setId(pic.getId());
			fileBean.setSize(pic.getSize());
			// pictures are tagged with a fixed file type
			fileBean.setType(1000);
			piclist.add(fileBean);
		}
		dingMessage.setPictures(piclist);
		List<String> ids = ding.getUserIdsList();
		// With no recipients setUserIds is never called, so the entity keeps whatever value it
		// starts with; otherwise a new ArrayList copy of the IDs is stored.
		if (!ids.isEmpty()) {
			dingMessage.setUserIds(new ArrayList<String>(ids));
		}
		return dingMessage;
	}

}

/*
 * Converts a service chat packet into a MessageEntity in the same way as the ordinary chat parser,
 * with three differences. It calls MessageResolver with its first flag set to true, and it adds
 * the packet's service code and from value. It does not copy file IDs, the security flag, the
 * at-reader count, topic or reference fields, and it always marks the resulting MessageBean with
 * setForword(true).
 */
package com.mivaro.imengine.tcp.parser;

import android.text.TextUtils;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.ProtocolStringList;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.MessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.CommonUtils;

/**
 * 即时服务消息解析器
 */
public class ChatServiceMessageParser extends ContentParser {

	@Override
	public ProtocolEntity parse(GeneratedMessageV3 message) {
		PacketProtos.Ptf_ChatServiceMessage serviceMsg = (PacketProtos.Ptf_ChatServiceMessage) message;
		PacketProtos.Ptf_ChatMessageHeader chatMsgHeader = serviceMsg.getChatMsgHeader();
		String srvCode = serviceMsg.getSrvCode();
		ProtocolStringList atIdsList = serviceMsg.getAtIdsList();
		chatMsgHeader.getChatType();
		String body = chatMsgHeader.getBody();// 消息体，具体内容根据subType变化
		int subType = chatMsgHeader.getSubType();// 消息文本类型
		String creator = chatMsgHeader.getCreator();
		long createTime = chatMsgHeader.getCreateTime();
		long seqId = chatMsgHeader.getSeqId();
		// The true second argument is the only resolver argument that differs from the ordinary
		// chat parser; a null MessageJex ends the parse with null.
		MessageJex messageJex = MessageResolver.parseMessageJexBySubType(subType, true, false, creator, body);
		if (messageJex == null) {
			return null;
		}
		int msgType = messageJex.getMessageType();
		String msgDigest = messageJex.getMessageDigest();
		boolean isMock = TextUtils.equals(LoginAccountManager.getAccount().getUid(), creator);
		// 组装MessageBean
		MessageBean tcpMsgBx = new MessageBean();
		tcpMsgBx.setSeq(seqId);
		// The message ID is read from the outer packet header rather than from the chat header.
		tcpMsgBx.setMsgId(serviceMsg.getHeader().getId());
		tcpMsgBx.setMsgBody(body);
		tcpMsgBx.setMsgType(msgType);
		tcpMsgBx.setSenderJid(creator);
		tcpMsgBx.setSenderNick(chatMsgHeader.getCreatorNickname());
		tcpMsgBx.setTimestamp(createTime);
		tcpMsgBx.setDirection(isMock ? 1 : 0);
		tcpMsgBx.setBurnMsg(false);
		tcpMsgBx.setMessage(msgDigest);
		tcpMsgBx.setSrvCode(srvCode);
		tcpMsgBx.setAtIds(CommonUtils.getNoRepeatListString(atIdsList));
		// Every service message gets the forword flag set, whoever sent it.
		tcpMsgBx.setForword(true);
		tcpMsgBx.setMsgFrom(serviceMsg.getFrom());

		return new MessageEntity(chatMsgHeader.getSessionId(), tcpMsgBx);
	}
}

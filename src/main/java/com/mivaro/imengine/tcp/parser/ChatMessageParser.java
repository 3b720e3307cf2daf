/*
 * Converts an ordinary chat packet into a MessageEntity for the session named in its chat header.
 * The message type and digest are not read from the packet. They are derived by MessageResolver
 * from the header's subType and body, and a null result from it makes this parser return null.
 * At-IDs, file IDs, topic, reference fields and the other values are copied onto a new
 * MessageBean.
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

public class ChatMessageParser extends ContentParser {

	@Override
	public ProtocolEntity parse(GeneratedMessageV3 message) {
		PacketProtos.Ptf_ChatMessage chatMessage = (PacketProtos.Ptf_ChatMessage) message;
		PacketProtos.Ptf_ChatMessageHeader chatMsgHeader = chatMessage.getChatMsgHeader();
		ProtocolStringList atIdsList = chatMessage.getAtIdsList();
		ProtocolStringList fileIdsList = chatMessage.getFileIdsList();
		chatMsgHeader.getChatType();
		int atReaderCount = chatMessage.getAtReaderCount();
		boolean security = chatMessage.getSecurity();
		String body = chatMsgHeader.getBody();// 消息体，具体内容根据subType变化
		int subType = chatMsgHeader.getSubType();// 消息文本类型
		String creator = chatMsgHeader.getCreator();
		long createTime = chatMsgHeader.getCreateTime();
		long seqId = chatMsgHeader.getSeqId();
		// Both flags are false, unlike the service-message parser, which passes true first; a null
		// MessageJex stops the parse here.
		MessageJex messageJex = MessageResolver.parseMessageJexBySubType(subType, false, false, creator, body);
		if (messageJex == null) {
			return null;
		}
		int msgType = messageJex.getMessageType();
		String msgDigest = messageJex.getMessageDigest();
		// Compares the logged-in account's uid with the creator: a match gives direction 1, and
		// any other creator, including an empty one, gives 0.
		boolean isMock = TextUtils.equals(LoginAccountManager.getAccount().getUid(), creator);
		// 组装MessageBean
		MessageBean tcpMsgBx = new MessageBean();
		tcpMsgBx.setSeq(seqId);
		tcpMsgBx.setMsgId(chatMessage.getHeader().getId());
		tcpMsgBx.setMsgBody(body);
		tcpMsgBx.setMsgType(msgType);
		tcpMsgBx.setSenderJid(creator);
		tcpMsgBx.setSenderNick(chatMsgHeader.getCreatorNickname());
		tcpMsgBx.setTimestamp(createTime);
		tcpMsgBx.setDirection(isMock ? 1 : 0);
		// The burn flag is always false for this packet type, whatever the packet contains.
		tcpMsgBx.setBurnMsg(false);
		tcpMsgBx.setMessage(msgDigest);
		tcpMsgBx.setSecurity(security);
		tcpMsgBx.setAtReadCount(atReaderCount);
		tcpMsgBx.setAtIds(CommonUtils.getNoRepeatListString(atIdsList));
		tcpMsgBx.setFileIds(CommonUtils.getNoRepeatListString(fileIdsList));
		tcpMsgBx.setTopicId(chatMessage.getTopicId());
		tcpMsgBx.setTopicName(chatMessage.getTopicName());
		tcpMsgBx.setReferenceContent(chatMessage.getReferName());
		// The packet's referName fills the reference content, and its referSeqId becomes the
		// reference sequence ID.
		tcpMsgBx.setReferenceSequenceId(chatMessage.getReferSeqId());
		return new MessageEntity(chatMsgHeader.getSessionId(), tcpMsgBx);
	}
}

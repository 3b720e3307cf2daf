/*
 * Converts an auto reply protobuf into a MessageEntity keyed by the session id from its message
 * header, wrapping a MessageBean built from the reply text. The bean takes its sender, nickname
 * and time from the header. Sequence, type, direction and burn are fixed values, and the reply
 * text serves as both body and display message.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_AutoReply;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_MessageHeader;
import com.mivaro.imengine.entity.tcp.MessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.model.MessageBean;

/**
 * 解析AutoReply
 * 
 *
 */
public class AutoReplyParser extends ContentParser
{
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage)
    {
        Ptf_AutoReply reply = (Ptf_AutoReply) generatedMessage;
        
        Ptf_MessageHeader messageHeader = reply.getMsgHeader();
        String message = reply.getAutoReply();
        String senderJid = messageHeader.getCreator();
        long sendTime = messageHeader.getCreateTime();
        messageHeader.getChatType();
        
        MessageBean bean = new MessageBean();
        // Sequence and type are fixed at 0, and direction is fixed at 0, the value the chat
        // parsers give to messages not sent by the logged-in account, whoever created the reply.
        bean.setSeq(0L);
        bean.setMsgId(reply.getHeader().getId());
        bean.setMsgBody(message);
        bean.setMsgType(0);
        bean.setSenderJid(senderJid);
        bean.setSenderNick(messageHeader.getCreatorNickname());
        bean.setTimestamp(sendTime);
        bean.setDirection(0);
        bean.setBurnMsg(false);
        bean.setMessage(message);
        return new MessageEntity(messageHeader.getSessionId(), bean);
    }
    
}

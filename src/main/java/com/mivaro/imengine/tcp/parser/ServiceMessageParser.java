/*
 * Converts a service message packet into a MessageEntity for its session. The chat header's sub
 * type and body go through MessageResolver.parseMessageJexBySubType to get a message type and
 * digest. The sender is compared with the logged in account to set direction. The service fields
 * are copied onto a MessageBean with the header's seq, time and sender, and a body the resolver
 * rejects makes the parse return null.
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
 * 服务消息解析器
 */
public class ServiceMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 packet) {
        PacketProtos.Ptf_ServiceMessage serviceMessage = (PacketProtos.Ptf_ServiceMessage) packet;

        PacketProtos.Ptf_ChatMessageHeader chatMsgHeader = serviceMessage.getChatMsgHeader();
        String srvCode = serviceMessage.getSrvCode();
        String subject = serviceMessage.getSubject();
        ProtocolStringList fileIdsList = serviceMessage.getFileIdsList();
        boolean folding = serviceMessage.getFolding();
        boolean security = serviceMessage.getSecurity();
        int msgLevel = serviceMessage.getMsgLevel();
        
        int chatType = chatMsgHeader.getChatType();
        String body = chatMsgHeader.getBody();
        int subType = chatMsgHeader.getSubType();
        String creator = chatMsgHeader.getCreator();
        long createTime = chatMsgHeader.getCreateTime();
        long seqId = chatMsgHeader.getSeqId();

        // The resolver gets the sub type, two false flags, the creator and the raw body. Its
        // result is the only source of the message type and digest used below, so a null result
        // must stop the parse before any bean is built.
        MessageJex messageJex = MessageResolver.parseMessageJexBySubType(subType, false, false, creator, body);
        if (messageJex == null) { // 异常消息体
            return null;
        }

        int messageType = messageJex.getMessageType();
        String messageDigest = messageJex.getMessageDigest();

        // 方向：1 为自己发出，0 为他人发出
        boolean isSenderSelf = TextUtils.equals(LoginAccountManager.getAccount().getUid(), creator);
        int direction = isSenderSelf ? 1 : 0;

        MessageBean messageBean = new MessageBean();
        messageBean.setSeq(seqId);
        messageBean.setMsgId(serviceMessage.getHeader().getId());
        messageBean.setMsgBody(body);
        messageBean.setMsgType(messageType);
        messageBean.setSenderJid(creator);
        messageBean.setSenderNick(chatMsgHeader.getCreatorNickname());
        messageBean.setTimestamp(createTime);
        messageBean.setDirection(direction);
        // Service messages are never marked as burn after reading here, whatever the packet holds.
        messageBean.setBurnMsg(false);
        messageBean.setMessage(messageDigest);
        messageBean.setSrvCode(srvCode);
        messageBean.setSubject(subject);
        messageBean.setFileIds(CommonUtils.getNoRepeatListString(fileIdsList));
        messageBean.setFolding(folding);
        messageBean.setSecurity(security);
        messageBean.setMsgLevel(msgLevel);
        
        // The session id comes from the chat header. Together with the earlier early return,
        // callers receive either null or this entity.
        return new MessageEntity(chatMsgHeader.getSessionId(), messageBean);
    }

}

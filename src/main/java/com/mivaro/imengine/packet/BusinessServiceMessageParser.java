/*
 * Turns a business service message into a MessageEntity. Body, sub type, creator, time, sequence
 * id and session come from the chat header. The service code, business code, status, subject and
 * folding flag from the packet are added to the message. The resolver step and the sub type 0 rule
 * match the other chat parsers. Burn mode is always off, and a null resolver result makes parse
 * return null.
 */
package com.mivaro.imengine.packet;

import android.text.TextUtils;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.entity.MessageEntity;
import com.mivaro.imengine.entity.ProtocolEntity;
import com.mivaro.imengine.entity.ext.json.MessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.resolver.MessageResolver;

/**
 * 业务服务消息体解析器
 */

public class BusinessServiceMessageParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessage generatedMessage) {
        PacketProtos.Ptf_BusinessServiceMessage ptfBusinessServiceMessage = (PacketProtos.Ptf_BusinessServiceMessage) generatedMessage;
        PacketProtos.Ptf_ChatMessageHeader ptfChatMessageHeader = ptfBusinessServiceMessage.getChatMsgHeader();
        // These packet fields are read before the resolver runs but are used only if a message is
        // built.
        String srvCode = ptfBusinessServiceMessage.getSrvCode();
        String subject = ptfBusinessServiceMessage.getSubject();
        String businessCode = ptfBusinessServiceMessage.getBusinessCode();
        int status = ptfBusinessServiceMessage.getStatus();
        boolean folding = ptfBusinessServiceMessage.getFolding();

        // parse message header
        ptfChatMessageHeader.getChatType();
        String jsonBody = ptfChatMessageHeader.getBody();
        int subType = ptfChatMessageHeader.getSubType();
        String msgCreator = ptfChatMessageHeader.getCreator();
        long msgTime = ptfChatMessageHeader.getCreateTime();
        long seqId = ptfChatMessageHeader.getSeqId();
        boolean mBurnMode = false;

        MessageJex messageJex = MessageResolver.parseMessageJexBySubType(subType, jsonBody);
        MessageEntity messageEntity = null;
        if (messageJex != null) {
            int messageType = messageJex.getMessageType();
            String messageDigest = messageJex.getMessageDigest();

            // Only sub type 0 bodies are rewritten from the MessageJex; for example, sub type 3
            // keeps the header body exactly as received.
            if (subType == 0) {
                jsonBody = messageJex.toJsonBody();
            }
            // 1: sent by the current account, 0: received
            int msgState = TextUtils.equals(XmppAccountManager.getAccount().getUid(), msgCreator) ? 1 : 0;

            MessageBean messageBean = new MessageBean(seqId, jsonBody, messageType, msgCreator,
                    msgTime, msgState, mBurnMode, messageDigest);
            messageBean.setSrvCode(srvCode);
            messageBean.setBusinessCode(businessCode);
            // The packet's status value is stored on the message as its handling status.
            messageBean.setHandlingStatus(status);
            messageBean.setSubject(subject);
            // The folding flag is copied unchanged from the packet.
            messageBean.setFolding(folding);

            String mSessionId = ptfChatMessageHeader.getSessionId();
            messageEntity = new MessageEntity(mSessionId, messageBean);
        }
        return messageEntity;
    }
}

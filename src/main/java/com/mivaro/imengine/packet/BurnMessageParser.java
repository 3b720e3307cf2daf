/*
 * Turns a burn message into a MessageEntity. Body, sub type, creator, time, sequence id and
 * session come from the chat header. At ids, file ids and the at-reader count are attached to the
 * message. If MessageResolver cannot build a MessageJex, parse returns null. Every message built
 * here has burn mode set to true.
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
import com.mivaro.imengine.util.CommonUtils;

import java.util.List;

/**
 * 阅后即焚消息体解析器
 */

public class BurnMessageParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessage generatedMessage) {
        PacketProtos.Ptf_BurnMessage ptfBurnMessage = (PacketProtos.Ptf_BurnMessage) generatedMessage;
        PacketProtos.Ptf_ChatMessageHeader ptfChatMessageHeader = ptfBurnMessage.getChatMsgHeader();
        int atReaderCount = ptfBurnMessage.getAtReaderCount();
        List<String> atIdsList = ptfBurnMessage.getAtIdsList();
        List<String> fileIdsList = ptfBurnMessage.getFileIdsList();

        // parse message header
        ptfChatMessageHeader.getChatType();
        String jsonBody = ptfChatMessageHeader.getBody();
        int subType = ptfChatMessageHeader.getSubType();
        String msgCreator = ptfChatMessageHeader.getCreator();
        long msgTime = ptfChatMessageHeader.getCreateTime();
        long seqId = ptfChatMessageHeader.getSeqId();
        // Always true, because every message passing through this parser is a burn message.
        boolean mBurnMode = true;

        MessageJex messageJex = MessageResolver.parseMessageJexBySubType(subType, jsonBody);
        MessageEntity messageEntity = null;
        if (messageJex != null) {
            int messageType = messageJex.getMessageType();
            String messageDigest = messageJex.getMessageDigest();

            // Only sub type 0 bodies are replaced with the resolver's re-serialised JSON. Other
            // sub types keep the raw header body while still taking their type and digest from the
            // resolver.
            if (subType == 0) {
                jsonBody = messageJex.toJsonBody();
            }
            // 1: sent by the current account, 0: received
            int msgState = TextUtils.equals(XmppAccountManager.getAccount().getUid(), msgCreator) ? 1 : 0;

            MessageBean messageBean = new MessageBean(seqId, jsonBody, messageType, msgCreator,
                    msgTime, msgState, mBurnMode, messageDigest);
            // Both id lists pass through CommonUtils.getNoRepeatListString before they are stored
            // on the message.
            messageBean.setAtIds(CommonUtils.getNoRepeatListString(atIdsList));
            messageBean.setFileIds(CommonUtils.getNoRepeatListString(fileIdsList));
            // The at-reader count is copied from the packet as is.
            messageBean.setAtReadCount(atReaderCount);

            String mSessionId = ptfChatMessageHeader.getSessionId();
            messageEntity = new MessageEntity(mSessionId, messageBean);
        }
        return messageEntity;
    }
}

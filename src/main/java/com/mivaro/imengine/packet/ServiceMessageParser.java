/*
 * Builds a MessageEntity from a service message. It combines the service fields (service code,
 * subject, file ids, folding flag) with the chat header's session, body, sender, time and sequence
 * id. The body is first run through MessageResolver by subtype to get a message type and digest,
 * and parsing stops with null when that fails. The sender is compared with the current account to
 * mark messages this user sent.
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
 * 服务消息解析
 * 
 */
public class ServiceMessageParser extends ContentParser
{
    /*
     * @see ContentParser#parse(GeneratedMessage)
     */
    @Override
    public ProtocolEntity parse(GeneratedMessage content)
    {
        // 转化消息
        final PacketProtos.Ptf_ServiceMessage receivedMessage = (PacketProtos.Ptf_ServiceMessage)content;

        // 获取消息头
        PacketProtos.Ptf_ChatMessageHeader messageHeader = receivedMessage.getChatMsgHeader();
        String srvCode = receivedMessage.getSrvCode();
        String subject = receivedMessage.getSubject();
        List<String> fileIds = receivedMessage.getFileIdsList();
        boolean folding = receivedMessage.getFolding();
        // 解析消息头，获取聊天类型
        int chatType = messageHeader.getChatType();
        // 解析消息头，获取会话id
        String escapeSessionId = messageHeader.getSessionId();
        // 消息内容
        String messageBody = messageHeader.getBody();
        int subType = messageHeader.getSubType();
        // 发起人独立jid
        String senderJid = messageHeader.getCreator();
        long serverTs = messageHeader.getCreateTime();
        long seqId = messageHeader.getSeqId();
        // 解析json
        MessageJex resultData = MessageResolver.parseMessageJexBySubType(subType, messageBody);
        // A null result from the resolver makes the whole parse return null, so callers must
        // accept a null entity for bodies the resolver cannot read.
        if (null == resultData)
        {
            // 解析失败
            return null;
        }
        MessageEntity messageEntity = null;
        int msgType = resultData.getMessageType();
        // 消息摘要
        String digest = resultData.getMessageDigest();
        // subType为0时，使用解析后的jsonBody
        if (0 == subType)
        {
            // For subtype 0, the stored body is replaced by the resolver's JSON form, while other
            // subtypes keep the raw header body.
            messageBody = resultData.toJsonBody();
        }
        // An equal uid and sender give 1, and anything else gives 0. This reads the account from
        // XmppAccountManager, so an account must be present when parsing.
        int isMyselfSend = TextUtils.equals(XmppAccountManager.getAccount().getUid(), senderJid) ? 1 : 0;
        MessageBean messageBean = new MessageBean(seqId, messageBody, msgType, senderJid, serverTs, isMyselfSend, false, digest);
        messageBean.setSrvCode(srvCode);
        messageBean.setSubject(subject);
        // File ids are passed through CommonUtils to drop repeated entries before they are set.
        messageBean.setFileIds(CommonUtils.getNoRepeatListString(fileIds));
        messageBean.setFolding(folding);
        messageEntity = new MessageEntity(escapeSessionId, messageBean);

        return messageEntity;
    }
}

/*
 * Converts a burn-after-reading chat message into a MessageEntity keyed by session id. The chat
 * header's sub type, sender and body go to MessageResolver.parseMessageJexBySubType, which yields
 * the message type and display digest; if it returns null, parse returns null. The bean then gets
 * its direction by comparing the sender with the logged-in uid, is marked as burn, and stores
 * de-duplicated at-ids and file ids along with the at-read count.
 */
package com.mivaro.imengine.tcp.parser;

import android.text.TextUtils;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.ProtocolStringList;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_BurnMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_ChatMessageHeader;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.MessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.CommonUtils;

/**
 * 解析PB的阅后即焚消息实体 -> 消息对象
 */
public class BurnMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage) {
        //获取消息头信息
        Ptf_BurnMessage burnMessage = (Ptf_BurnMessage) generatedMessage;
        Ptf_ChatMessageHeader messageHeader = burnMessage.getChatMsgHeader();
        int atCount = burnMessage.getAtReaderCount();
        ProtocolStringList atreaders = burnMessage.getAtIdsList();
        ProtocolStringList fileIds = burnMessage.getFileIdsList();

        messageHeader.getChatType();
        String message = messageHeader.getBody();
        int subType = messageHeader.getSubType();
        String senderJid = messageHeader.getCreator();
        long sendTime = messageHeader.getCreateTime();
        long seq = messageHeader.getSeqId();

        // Callers must handle a null return, which happens whenever the resolver gives no
        // MessageJex for this sub type and body.
        MessageJex jex = MessageResolver.parseMessageJexBySubType(subType, false, false, senderJid, message);
        if (jex == null) {
            return null;
        }
        int msgType = jex.getMessageType();
        String messageDigest = jex.getMessageDigest();
        //判断消息方向：自己发送为1，否则为0
        boolean isMe = TextUtils.equals(LoginAccountManager.getAccount().getUid(), senderJid);
        int direction = isMe ? 1 : 0;
        MessageBean bean = new MessageBean();
        bean.setSeq(seq);
        bean.setMsgId(burnMessage.getHeader().getId());
        bean.setMsgBody(message);
        bean.setMsgType(msgType);
        bean.setSenderJid(senderJid);
        bean.setSenderNick(messageHeader.getCreatorNickname());
        bean.setTimestamp(sendTime);
        bean.setDirection(direction);
        bean.setBurnMsg(true);
        bean.setMessage(messageDigest);
        // At-ids and file ids pass through CommonUtils.getNoRepeatListString, so repeated ids in
        // the packet are not stored twice.
        bean.setAtIds(CommonUtils.getNoRepeatListString(atreaders));
        bean.setFileIds(CommonUtils.getNoRepeatListString(fileIds));
        bean.setAtReadCount(atCount);
        return new MessageEntity(messageHeader.getSessionId(), bean);
    }

}

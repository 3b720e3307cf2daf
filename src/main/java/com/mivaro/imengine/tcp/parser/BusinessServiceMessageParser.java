/*
 * Converts a business service chat message into a MessageEntity keyed by the session id in its
 * chat header. The type and display digest come from MessageResolver.parseMessageJexBySubType with
 * the business flag set and the burn flag cleared; when it returns null, the message is dropped
 * and parse returns null. Direction is decided by comparing the sender with the logged-in uid.
 * Besides the chat fields, the bean carries the business code, service code, subject, handling
 * status and folding flag from the message body.
 */
package com.mivaro.imengine.tcp.parser;

import android.text.TextUtils;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_BusinessServiceMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_ChatMessageHeader;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.MessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.resolver.MessageResolver;

/**
 * 解析PB的业务服务消息实体 -> 消息对象
 */
public class BusinessServiceMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage) {
        //获取消息头信息
        Ptf_BusinessServiceMessage msg = (Ptf_BusinessServiceMessage) generatedMessage;
        Ptf_ChatMessageHeader messageHeader = msg.getChatMsgHeader();

        //获取业务信息
        String businessCode = msg.getBusinessCode();
        String subject = msg.getSubject();
        String srvCode = msg.getSrvCode();
        int status = msg.getStatus();
        boolean folding = msg.getFolding();

        messageHeader.getChatType();
        String message = messageHeader.getBody();
        int subType = messageHeader.getSubType();
        String senderJid = messageHeader.getCreator();
        long sendTime = messageHeader.getCreateTime();
        long seq = messageHeader.getSeqId();

        /*burnmsg*/
        boolean isBurnMsg = false;
        /*businessmsg*/
        boolean isBusinessMsg = true;

        // The same isBurnMsg value is passed to the resolver and stored on the bean, so the two
        // cannot disagree.
        MessageJex jex = MessageResolver.parseMessageJexBySubType(subType, isBurnMsg, isBusinessMsg, senderJid, message);
        // A null result here becomes a null return, so callers must not assume an entity comes
        // back.
        if (jex == null) {
            return null;
        }
        int msgType = jex.getMessageType();
        String messageDigest = jex.getMessageDigest();

        //判断消息方向：自己发送为1，否则为0
        boolean isMe = TextUtils.equals(LoginAccountManager.getAccount().getUid(), senderJid);
        // Direction is 1 only when the creator equals the logged-in uid, for example both "u1";
        // any other creator gives 0.
        int direction = isMe ? 1 : 0;
        MessageBean bean = new MessageBean();
        bean.setSeq(seq);
        bean.setMsgId(msg.getHeader().getId());
        bean.setMsgBody(message);
        bean.setMsgType(msgType);
        bean.setSenderJid(senderJid);
        bean.setSenderNick(messageHeader.getCreatorNickname());
        bean.setTimestamp(sendTime);
        bean.setDirection(direction);
        bean.setBurnMsg(isBurnMsg);
        bean.setMessage(messageDigest);
        // The business fields are copied from the message body as received, without any validation
        // or mapping.
        bean.setSrvCode(srvCode);
        bean.setBusinessCode(businessCode);
        bean.setHandlingStatus(status);
        bean.setSubject(subject);
        bean.setFolding(folding);
        return new MessageEntity(messageHeader.getSessionId(), bean);
    }

}

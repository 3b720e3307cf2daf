/*
 * Turns a received protobuf chat message into a MessageEntity keyed by the header's session id.
 * The header body is decoded by MessageResolver according to its sub-type. The resulting
 * MessageJex supplies the message type and digest, and for sub-type 0 it also replaces the body
 * with its own JSON form. The sender is compared with the logged-in account to mark the user's own
 * messages, and the at and file id lists go through CommonUtils before they are attached to the
 * bean.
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
 * 聊天消息解析类
 */
public class ChatMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessage content) {
        // The caller must pass a Ptf_ChatMessage, because any other GeneratedMessage fails this
        // cast with a ClassCastException.
        PacketProtos.Ptf_ChatMessage packetEntity = (PacketProtos.Ptf_ChatMessage) content;
        PacketProtos.Ptf_ChatMessageHeader header = packetEntity.getChatMsgHeader();

        List<String> atIds = packetEntity.getAtIdsList();
        List<String> fileIds = packetEntity.getFileIdsList();

        String convid = header.getSessionId();
        header.getChatType();
        int atReaderCount = packetEntity.getAtReaderCount();

        String body = header.getBody();
        int subtype = header.getSubType();
        String senderJid = header.getCreator();
        long senderTimestamp = header.getCreateTime();
        long seq = header.getSeqId();
        // 解析content字段，不一样的type有不一样的content结构
        MessageJex messageJex = MessageResolver.parseMessageJexBySubType(subtype, body);
        // If the resolver cannot decode the body, the whole packet is dropped and the caller gets
        // null instead of an entity.
        if (null == messageJex) {
            return null;
        }
        int messageType = messageJex.getMessageType();
        String messageDigest = messageJex.getMessageDigest();
        // subType为0时，用解析结果重新生成body
        if (subtype == 0) {
            body = messageJex.toJsonBody();
        }
        // Live chat packets carry no burn-after-read flag, so this path always builds beans with
        // false.
        boolean isBurnAfterRead = false;
        // Own messages get flag 1 and others get 0. TextUtils.equals also returns true when both
        // sides are null.
        boolean isSelf = TextUtils.equals(XmppAccountManager.getAccount().getUid(), senderJid);
        // 创建消息对象
        MessageBean messageBean = new MessageBean(seq, body, messageType, senderJid, senderTimestamp, isSelf ? 1 : 0,
                isBurnAfterRead, messageDigest);
        messageBean.setAtIds(CommonUtils.getNoRepeatListString(atIds));
        messageBean.setFileIds(CommonUtils.getNoRepeatListString(fileIds));
        messageBean.setAtReadCount(atReaderCount);
        return new MessageEntity(convid, messageBean);
    }

}

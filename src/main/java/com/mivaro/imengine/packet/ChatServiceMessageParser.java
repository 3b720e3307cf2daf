/*
 * Converts a service-assistant message packet into a MessageEntity. It decodes the header the same
 * way as the plain chat parser and also stores the packet's service code. Unlike that parser, it
 * remaps message type 16 to 20 for every packet, always marks the bean as forwarded, and reads no
 * at or file ids.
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
 * 服务助手消息对象解析类
 */
public class ChatServiceMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessage content) {
        PacketProtos.Ptf_ChatServiceMessage packetEntity = (PacketProtos.Ptf_ChatServiceMessage) content;
        PacketProtos.Ptf_ChatMessageHeader header = packetEntity.getChatMsgHeader();

        String srvCode = packetEntity.getSrvCode();

        String convId = header.getSessionId();
        header.getChatType();

        String body = header.getBody();
        int subType = header.getSubType();
        String senderJid = header.getCreator();
        long senderTimestamp = header.getCreateTime();
        long seq = header.getSeqId();
        // 解析content字段，不一样的type有不一样的content结构
        MessageJex messageJex = MessageResolver.parseMessageJexBySubType(subType, body);
        // An undecodable body drops the packet, and null is returned.
        if (null == messageJex) {
            return null;
        }
        int messageType = messageJex.getMessageType();
        String simpleBody = messageJex.getMessageDigest();
        // subType为0时，用解析结果重新生成body
        if (subType == 0) {
            body = messageJex.toJsonBody();
        }
        boolean isBurnAfterRead = false;

        boolean isSelf = TextUtils.equals(XmppAccountManager.getAccount().getUid(), senderJid);

        // 服务消息中类型16按20处理
        if (messageType == 16) {
            messageType = 20;
        }

        // 创建消息对象
        MessageBean messageBean = new MessageBean(seq, body, messageType, senderJid, senderTimestamp, isSelf ? 1 : 0,
                isBurnAfterRead, simpleBody);
        messageBean.setSrvCode(srvCode);
        // Every service message is marked as forwarded, whatever the packet contains.
        messageBean.setForword(true);
        return new MessageEntity(convId, messageBean);
    }

}

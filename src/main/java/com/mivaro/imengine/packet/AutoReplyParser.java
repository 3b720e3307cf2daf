/*
 * Turns an auto-reply packet into a MessageEntity. The reply text is used as the body, and the
 * message header supplies the creator, time and session. The body always goes through
 * MessageResolver with sub type 0. If the resolver returns null, parse returns null and no entity
 * is built. Otherwise the message gets sequence id 0, burn mode off, and a state that marks
 * whether the current account sent it.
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
 * 服务消息自动回复消息体解析器
 */

public class AutoReplyParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessage generatedMessage) {
        PacketProtos.Ptf_AutoReply ptfAutoReply = (PacketProtos.Ptf_AutoReply) generatedMessage;
        PacketProtos.Ptf_MessageHeader ptfMessageHeader = ptfAutoReply.getMsgHeader();
        String autoReply = ptfAutoReply.getAutoReply();

        // parse message header
        int subType = 0;
        // With subType fixed at 0, the resolver always treats the auto-reply text as a sub type 0
        // body.
        String jsonBody = autoReply;
        String msgCreator = ptfMessageHeader.getCreator();

        long msgTime = ptfMessageHeader.getCreateTime();
        // The return value is discarded, so this call has no effect on the result.
        ptfMessageHeader.getChatType();
        // The auto-reply packet supplies no sequence id here, so the message always gets 0.
        long seqId = 0;
        boolean mBurnMode = false;

        MessageJex messageJex = MessageResolver.parseMessageJexBySubType(subType, jsonBody);
        MessageEntity messageEntity = null;
        if (messageJex != null) {
            int messageType = messageJex.getMessageType();
            String messageDigest = messageJex.getMessageDigest();
            // The body is replaced with the resolver's re-serialised form.
            jsonBody = messageJex.toJsonBody();

            // 1: sent by the current account, 0: received
            int state = TextUtils.equals(XmppAccountManager.getAccount().getUid(), msgCreator) ? 1 : 0;
            // TextUtils.equals returns true when both values are null. A null creator therefore
            // counts as the current account only if that account's uid is also null.
            int msgState = state;

            MessageBean messageBean = new MessageBean(seqId, jsonBody, messageType, msgCreator,
                    msgTime, msgState, mBurnMode, messageDigest);

            String mSessionId = ptfMessageHeader.getSessionId();
            messageEntity = new MessageEntity(mSessionId, messageBean);
        }
        return messageEntity;
    }
}

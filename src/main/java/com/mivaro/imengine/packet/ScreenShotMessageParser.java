/*
 * Turns a screenshot message into a MessageEntity for its session. The sender id and creation time
 * from the message header go into a ScreenShotMessageEntity, which EntityTranslator converts into
 * a MessageBean using the context held by ProtocolEngine.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.MessageEntity;
import com.mivaro.imengine.entity.ProtocolEntity;
import com.mivaro.imengine.entity.ScreenShotMessageEntity;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EntityTranslator;

/**
 * 截屏消息解析
 * 
 */
public class ScreenShotMessageParser extends ContentParser
{

    /**
     * @param content 解析的内容
     * @return 返回实体类
     */
    @Override
    public ProtocolEntity parse(GeneratedMessage content)
    {
        // 转化消息
        PacketProtos.Ptf_ScreenShotMessage screenShotMessage = (PacketProtos.Ptf_ScreenShotMessage)content;

        // 获取消息头
        PacketProtos.Ptf_MessageHeader messageHeader = screenShotMessage.getMsgHeader();

        // 解析消息头，获取会话id
        String escapeSessionId = messageHeader.getSessionId();

        // 解析消息头，获取发送者用户jid
        String senderJid = messageHeader.getCreator();

        // 截屏消息时间
        long timestamp = messageHeader.getCreateTime();

        // 聊天类型
        int chatType = messageHeader.getChatType();

        // 将截屏消息转化为ui层实体类
        ScreenShotMessageEntity screenShotMessageEntity = new ScreenShotMessageEntity();
        screenShotMessageEntity.setSenderJid(senderJid);
        screenShotMessageEntity.setTimestamp(timestamp);

        // EntityTranslator builds the MessageBean from the sender and timestamp set just above, so
        // both must be set before this call.
        MessageBean messageBean =
            EntityTranslator.getScreenShotMessage(ProtocolEngine.getContext(), screenShotMessageEntity);

        // The header's session id is passed unchanged, so the bean is attached to the conversation
        // that the header names.
        MessageEntity messageEntity = new MessageEntity(escapeSessionId, messageBean);

        return messageEntity;
    }
}

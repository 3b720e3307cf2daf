/*
 * Converts a Ptf_MailMessage into a MailMessageEntity. The message id comes from the packet
 * header, and the session id, sender id, nickname and create time come from the message header.
 * The code and a copy of the file map are also added. A packet without any files produces null
 * instead of an entity.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.*;
import com.mivaro.imengine.entity.tcp.MailMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 邮件协议内容解析器
 *
 */
public class MailMessageParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_MailMessage mailMessage = (Ptf_MailMessage) message;

        Ptf_MessageHeader msgHeader = mailMessage.getMsgHeader();

        String toUserId = mailMessage.getToUserId();

        int code = mailMessage.getCode();
        Map<String, Long> filesMap = mailMessage.getFiles();
        Map<String, Long> files = null;

        // This early return happens before the entity is built, so callers must handle a null
        // result for this packet type whenever the file map is empty.
        if (null == filesMap || filesMap.isEmpty()) {
            return null;
        }

        files = new HashMap<>();
        files.putAll(filesMap);

        String reason = mailMessage.getReason();

        String sessionId = msgHeader.getSessionId();
        int chatType = msgHeader.getChatType();
        String senderJid = msgHeader.getCreator();
        long timestamp = msgHeader.getCreateTime();

        MailMessageEntity mailMessageEntity = new MailMessageEntity();
        mailMessageEntity.setMsgId(mailMessage.getHeader().getId());
        mailMessageEntity.setSessionId(sessionId);
        mailMessageEntity.setSenderJid(senderJid);
        mailMessageEntity.setSenderNick(msgHeader.getCreatorNickname());
        mailMessageEntity.setTimestamp(timestamp);
        mailMessageEntity.setCode(code);
        // The entity gets its own HashMap, so later changes to it do not reach the protobuf's map.
        mailMessageEntity.setFiles(new HashMap<>(files));

        return mailMessageEntity;
    }
}

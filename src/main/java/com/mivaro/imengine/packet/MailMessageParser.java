/*
 * Handles mail message packets that report offline files sent to email. When the packet's file map
 * is not empty, the sender, create time, code and a copy of the files are packed into an
 * OfflineFileToEmailMessageEntity. EntityTranslator then turns that entity into a MessageBean
 * using the engine context. If the file map is empty, the packet yields null.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.MessageEntity;
import com.mivaro.imengine.entity.OfflineFileToEmailMessageEntity;
import com.mivaro.imengine.entity.ProtocolEntity;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EntityTranslator;

import java.util.HashMap;
import java.util.Map;

/**
 * 邮件消息解析类
 */
public class MailMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessage content) {
        PacketProtos.Ptf_MailMessage packetEntity = (PacketProtos.Ptf_MailMessage) content;
        PacketProtos.Ptf_MessageHeader header = packetEntity.getMsgHeader();

        packetEntity.getToUserId();
        int code = packetEntity.getCode();
        Map<String, Long> files = packetEntity.getFiles();
        // The offline entity stores this HashMap copy of the file map, not the map returned by the
        // packet.
        HashMap<String, Long> tempFiles = new HashMap<>();
        tempFiles.putAll(files);
        packetEntity.getReason();

        String convId = header.getSessionId();
        header.getChatType();
        String senderJid = header.getCreator();
        long senderTimestamp = header.getCreateTime();

        MessageBean messageBean = null;
        if (!files.isEmpty()) {
            OfflineFileToEmailMessageEntity offlineEntity = new OfflineFileToEmailMessageEntity();
            offlineEntity.setSenderJid(senderJid);
            offlineEntity.setTimestamp(senderTimestamp);
            offlineEntity.setCode(code);
            offlineEntity.setFiles(tempFiles);
            messageBean = EntityTranslator.getOfflineFileToEmailMessage(ProtocolEngine.getContext(), offlineEntity);
        }
        // A packet with no files builds no bean and returns null. Otherwise, whatever
        // EntityTranslator returned is wrapped with the session id, even if that value is null.
        return files.isEmpty() ? null : new MessageEntity(convId, messageBean);
    }


}

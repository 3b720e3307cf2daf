/*
 * Maps a server receipt reply into the same AmpMessageEntity shape that ReceiptParser builds,
 * except that the creator's nickname is not copied. That field is left at whatever value the
 * entity starts with.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.AmpMessageEntity;
import com.mivaro.imengine.entity.ProtocolEntity;

import java.util.List;

/**
 * Message receipt reply of server
 */
public class ReceiptReplyParser extends ContentParser {
    /**
     * 拿到了返回业务数据单元 --> 可作具体业务处理了
     * type: Ptf_ReceiptReply
     *
     * @param mergedContent 待解析的PDF格式数据
     * @return 解析出来的对象
     */
    @Override
    public ProtocolEntity parse(GeneratedMessage mergedContent) {
        PacketProtos.Ptf_ReceiptReply reply = (PacketProtos.Ptf_ReceiptReply) mergedContent;
        PacketProtos.Ptf_MessageHeader messageHeader = reply.getMsgHeader();

        // The result is unused; the chat type is read but not stored.
        messageHeader.getChatType();
        long timestamp = messageHeader.getCreateTime();
        int status = reply.getStatus();
        String seqRegion = reply.getSeqRegion();
        // The list is empty, never null, when the reply carries no @-me sequences, and protobuf's
        // list cannot be modified.
        List<Long> atMeSeqs = reply.getAtMeSeqsList();

        AmpMessageEntity ampMessageEntity = new AmpMessageEntity();
        ampMessageEntity.setSessionId(messageHeader.getSessionId());
        ampMessageEntity.setSenderJid(messageHeader.getCreator());
        ampMessageEntity.setAmpStatus(status);
        ampMessageEntity.setSeqRegion(seqRegion);
        ampMessageEntity.setTimestamp(timestamp);
        ampMessageEntity.setAtMeSeqs(atMeSeqs);
        return ampMessageEntity;
    }
}

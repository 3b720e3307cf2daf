/*
 * Converts a server message receipt into an AmpMessageEntity. Session id, creator, creator
 * nickname and create time come from the message header; status, sequence region and the @-me
 * sequence list come from the receipt itself.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.AmpMessageEntity;
import com.mivaro.imengine.entity.ProtocolEntity;

import java.util.List;

/**
 * Message receipt of server
 */
public class ReceiptParser extends ContentParser {
    /**
     * 拿到了返回业务数据单元 --> 可作具体业务处理了
     * type: Ptf_Receipt
     *
     * @param mergedContent 待解析的PDF格式数据
     * @return 解析出来的对象
     */
    @Override
    public ProtocolEntity parse(GeneratedMessage mergedContent) {
        PacketProtos.Ptf_Receipt receipt = (PacketProtos.Ptf_Receipt) mergedContent;
        PacketProtos.Ptf_MessageHeader messageHeader = receipt.getMsgHeader();

        // The return value is discarded, so the chat type never reaches the entity.
        messageHeader.getChatType();
        long timestamp = messageHeader.getCreateTime();
        int status = receipt.getStatus();
        String seqRegion = receipt.getSeqRegion();
        // Protobuf returns an unmodifiable list, empty rather than null when no @-me sequences
        // were sent, and it is handed to the entity as it is.
        List<Long> atMeSeqs = receipt.getAtMeSeqsList();

        AmpMessageEntity ampMessageEntity = new AmpMessageEntity();
        ampMessageEntity.setSessionId(messageHeader.getSessionId());
        ampMessageEntity.setSenderJid(messageHeader.getCreator());
        ampMessageEntity.setSenderNickname(messageHeader.getCreatorNickname());
        ampMessageEntity.setAmpStatus(status);
        ampMessageEntity.setSeqRegion(seqRegion);
        // The timestamp is the header's create time, not a local clock reading.
        ampMessageEntity.setTimestamp(timestamp);
        ampMessageEntity.setAtMeSeqs(atMeSeqs);
        return ampMessageEntity;
    }
}

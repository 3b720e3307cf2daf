/*
 * Maps a Ptf_DuuReceipt protobuf onto a DuuReceiptEntity. Session, creator, nickname and create
 * time come from its nested Duu header, and confirm, seq, status and category come from the
 * receipt itself.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.*;
import com.mivaro.imengine.entity.tcp.DuuReceiptEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 发送朋友圈消息回执解析器
 *
 */
public class DuuReceiptParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_DuuReceipt duuReceipt = (Ptf_DuuReceipt) message;

        DuuReceiptEntity entity = new DuuReceiptEntity();
        // The header is read once and reused for the four header-based fields below.
        Ptf_DuuMessageHeader duuHeader = duuReceipt.getDuuHeader();

        entity.setSessionId(duuHeader.getSessionId());
        entity.setCreator(duuHeader.getCreator());
        entity.setCreatorNickname(duuHeader.getCreatorNickname());
        entity.setCreateTime(duuHeader.getCreateTime());
        entity.setConfirm(duuReceipt.getConfirm());
        entity.setSeq(duuReceipt.getSeq());
        entity.setStatus(duuReceipt.getStatus());
        entity.setCategory(duuReceipt.getCategory());

        return entity;
    }
}

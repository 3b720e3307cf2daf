/*
 * Maps a group-notice receipt to a NoticeReceiptEntity that carries the session id from the
 * message header and the notice id; no other receipt fields are read.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.NoticeReceiptEntity;
import com.mivaro.imengine.entity.ProtocolEntity;

/**
 * 群公告回执解析
 */
public class NoticeReceiptParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessage mergedContent) {
        // If the header is unset, protobuf returns its default instance, so the session id comes
        // back empty instead of throwing.
        PacketProtos.Ptf_NoticeReceipt noticeReceipt = (PacketProtos.Ptf_NoticeReceipt) mergedContent;
        PacketProtos.Ptf_MessageHeader messageHeader = noticeReceipt.getMsgHeader();
        String roomNoticeId = noticeReceipt.getNoticeId();

        NoticeReceiptEntity responseEntity = new NoticeReceiptEntity();
        responseEntity.setSessionId(messageHeader.getSessionId());
        responseEntity.setNoticeId(roomNoticeId);
        return responseEntity;
    }

}

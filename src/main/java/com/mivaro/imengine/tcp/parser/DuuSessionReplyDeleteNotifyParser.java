/*
 * Builds a DuuSessionReplyDeleteNotifyEntity from a Ptf_DuuSessionReplyDeleteNotify, carrying only
 * the session id and the deleteSeq.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.*;
import com.mivaro.imengine.entity.tcp.DuuSessionReplyDeleteNotifyEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 朋友圈删除评论通知解析器
 *
 */
public class DuuSessionReplyDeleteNotifyParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_DuuSessionReplyDeleteNotify deleteNotify = (Ptf_DuuSessionReplyDeleteNotify) message;

        DuuSessionReplyDeleteNotifyEntity entity = new DuuSessionReplyDeleteNotifyEntity();
        entity.setSessionId(deleteNotify.getSessionId());
        // deleteSeq is copied as it arrives; no other field of the notify reaches the entity.
        entity.setDeleteSeq(deleteNotify.getDeleteSeq());

        return entity;
    }
}

/*
 * Converts a Ptf_DuuConfirmNotify protobuf message into a DuuConfirmNotifyEntity by copying its
 * session id, user id and confirm time across one to one.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.*;
import com.mivaro.imengine.entity.tcp.DuuConfirmNotifyEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 状态确认通知解析器
 *
 */
public class DuuConfirmNotifyParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        // The cast throws ClassCastException for any other message type, so the dispatcher must
        // pair this parser only with this packet type.
        Ptf_DuuConfirmNotify packet = (Ptf_DuuConfirmNotify) message;

        DuuConfirmNotifyEntity entity = new DuuConfirmNotifyEntity();
        entity.setSessionId(packet.getSessionId());
        entity.setUserId(packet.getUserId());
        entity.setConfirmTime(packet.getConfirmTime());

        return entity;
    }
}

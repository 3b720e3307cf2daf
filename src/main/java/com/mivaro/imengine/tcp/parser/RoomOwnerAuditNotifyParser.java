/*
 * Copies the fields of a room owner audit notification, which has no message header, straight into
 * a RoomOwnerAuditNotifyEntity: session id, request id, status, audit id and audit name.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomOwnerAuditNotifyEntity;

public class RoomOwnerAuditNotifyParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        // Other message types fail at this cast.
        PacketProtos.Ptf_RoomOwnerAuditNotify auditNotifyMsg =
                (PacketProtos.Ptf_RoomOwnerAuditNotify) message;

        RoomOwnerAuditNotifyEntity notifyEntity = new RoomOwnerAuditNotifyEntity();
        notifyEntity.setSessionId(auditNotifyMsg.getSessionId());
        // The message's requestId field is stored through setReqId.
        notifyEntity.setReqId(auditNotifyMsg.getRequestId());
        notifyEntity.setStatus(auditNotifyMsg.getStatus());
        notifyEntity.setAuditId(auditNotifyMsg.getAuditId());
        notifyEntity.setAuditName(auditNotifyMsg.getAuditName());
        return notifyEntity;
    }
}

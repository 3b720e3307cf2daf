/*
 * Copies the session id, sequence, status, audit id and audit name of an invite-confirmation
 * response into a RoomInviteConfirmRspEntity, one field for one field.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomInviteConfirmRspEntity;

public class RoomInviteConfirmRspParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        PacketProtos.Ptf_RoomInviteConfirmRsp packet = (PacketProtos.Ptf_RoomInviteConfirmRsp) message;
        RoomInviteConfirmRspEntity entity = new RoomInviteConfirmRspEntity();
        entity.setSessionId(packet.getSessionId());
        entity.setSeq(packet.getSeq());
        // The status value is passed through unchanged, and no status codes are interpreted here.
        entity.setStatus(packet.getStatus());
        entity.setAuditId(packet.getAuditId());
        entity.setAuditName(packet.getAuditName());
        return entity;
    }
}

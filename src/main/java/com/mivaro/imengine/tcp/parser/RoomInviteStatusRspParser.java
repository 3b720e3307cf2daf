/*
 * Turns an invite-status response into a RoomInviteStatusRspEntity holding the session id and one
 * RoomInviteStatusResultEntity per result. Each result entity copies the sequence, invite status,
 * audit id and audit name.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomInviteStatusResultEntity;
import com.mivaro.imengine.entity.tcp.RoomInviteStatusRspEntity;

import java.util.ArrayList;
import java.util.List;

public class RoomInviteStatusRspParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        PacketProtos.Ptf_RoomInviteStatusRsp packet = (PacketProtos.Ptf_RoomInviteStatusRsp) message;
        RoomInviteStatusRspEntity entity = new RoomInviteStatusRspEntity();
        entity.setSessionId(packet.getSessionId());
        List<PacketProtos.Ptf_RoomInviteStatusResult> resultList = packet.getResultList();
        // Unlike the red-packet response parser, this one always sets the list. An empty result
        // list therefore produces an empty ArrayList rather than leaving the field untouched, and
        // entries keep wire order.
        ArrayList<RoomInviteStatusResultEntity> resultEntities = new ArrayList<>();
        for (PacketProtos.Ptf_RoomInviteStatusResult result : resultList) {
            RoomInviteStatusResultEntity resultEntity = new RoomInviteStatusResultEntity();
            resultEntity.setSeq(result.getSeq());
            resultEntity.setInviteStatus(result.getInviteStatus());
            resultEntity.setAuditId(result.getAuditId());
            resultEntity.setAuditName(result.getAuditName());
            resultEntities.add(resultEntity);
        }
        entity.setResultEntities(resultEntities);
        return entity;
    }
}

/*
 * Turns a room join approval setting change into a RoomValidateEnableMessageEntity. Room id,
 * actor, nickname, creation time and seq come from the room message header. The new approval flag
 * comes from the packet body and the message id from the outer header.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomValidateEnableMessageEntity;

/**
 * <br>@description：群进群主审核变更消息解析器
 */
public class RoomValidateEnableMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 packet) {
        PacketProtos.Ptf_RoomValidateEnableMessage roomValidateEnableMessage = (PacketProtos.Ptf_RoomValidateEnableMessage) packet;

        PacketProtos.Ptf_RoomMessageHeader roomMsgHeader = roomValidateEnableMessage.getRoomMsgHeader();
        // Under protobuf defaults an unset validate field reads as false, so the entity then
        // reports approval as switched off.
        boolean validate = roomValidateEnableMessage.getValidate();
        String sessionId = roomMsgHeader.getSessionId();
        String creator = roomMsgHeader.getCreator();
        String creatorNickname = roomMsgHeader.getCreatorNickname();
        long createTime = roomMsgHeader.getCreateTime();
        long seqId = roomMsgHeader.getSeqId();

        RoomValidateEnableMessageEntity validateEnableMessageEntity = new RoomValidateEnableMessageEntity();
        // Unlike the Muc entities, this entity stores the header values under their header names,
        // sessionId and creator, rather than roomId and initiator.
        validateEnableMessageEntity.setSessionId(sessionId);
        validateEnableMessageEntity.setCreator(creator);
        validateEnableMessageEntity.setCreatorNickname(creatorNickname);
        validateEnableMessageEntity.setTimestamp(createTime);
        validateEnableMessageEntity.setSeq(seqId);
        validateEnableMessageEntity.setMsgId(roomValidateEnableMessage.getHeader().getId());
        validateEnableMessageEntity.setValidate(validate);

        return validateEnableMessageEntity;
    }

}

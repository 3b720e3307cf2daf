/*
 * Turns a room watermark setting change into a RoomWatermarkEnableMessageEntity. It has the same
 * shape as the approval setting parser: header values come from the room message header and the
 * on/off flag from the packet body. The message id comes from the outer header.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomWatermarkEnableMessageEntity;

/**
 * <br>@description：群水印开启变更消息解析器
 */
public class RoomWatermarkEnableMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 packet) {
        PacketProtos.Ptf_RoomWatermarkEnableMessage roomWatermarkEnableMessage = (PacketProtos.Ptf_RoomWatermarkEnableMessage) packet;

        PacketProtos.Ptf_RoomMessageHeader roomMsgHeader = roomWatermarkEnableMessage.getRoomMsgHeader();
        // An unset flag reads as false under protobuf defaults, which the entity then reports as
        // watermark off.
        boolean openWatermark = roomWatermarkEnableMessage.getOpenWatermark();
        String sessionId = roomMsgHeader.getSessionId();
        String creator = roomMsgHeader.getCreator();
        String creatorNickname = roomMsgHeader.getCreatorNickname();
        long createTime = roomMsgHeader.getCreateTime();
        long seqId = roomMsgHeader.getSeqId();

        // Despite its snapshot name, the variable holds a RoomWatermarkEnableMessageEntity, and
        // every setter below writes watermark entity fields.
        RoomWatermarkEnableMessageEntity roomSnapshotEnableMessageEntity = new RoomWatermarkEnableMessageEntity();
        roomSnapshotEnableMessageEntity.setSessionId(sessionId);
        roomSnapshotEnableMessageEntity.setCreator(creator);
        roomSnapshotEnableMessageEntity.setCreatorNickname(creatorNickname);
        roomSnapshotEnableMessageEntity.setTimestamp(createTime);
        roomSnapshotEnableMessageEntity.setSeq(seqId);
        roomSnapshotEnableMessageEntity.setMsgId(roomWatermarkEnableMessage.getHeader().getId());
        roomSnapshotEnableMessageEntity.setOpenWatermark(openWatermark);

        return roomSnapshotEnableMessageEntity;
    }

}

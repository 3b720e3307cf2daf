/*
 * Converts a room @all-disable toggle into a RoomMemberAtAllDisableMessageEntity by copying the
 * common room header fields, the outer message id and the at-all-disable flag.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomMemberAtAllDisableMessageEntity;

public class RoomMemberAtAllDisableMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        // As in the other room parsers, this cast fails with ClassCastException if a different
        // message type is passed in.
        PacketProtos.Ptf_RoomMemberAtAllDisableMessage packMessage = (PacketProtos.Ptf_RoomMemberAtAllDisableMessage) message;

        PacketProtos.Ptf_RoomMessageHeader roomMsgHeader = packMessage.getRoomMsgHeader();
        // The flag is read from the packet body, and an unset field reads as false.
        boolean atAllDisable = packMessage.getAtAllDisable();

        String sessionId = roomMsgHeader.getSessionId();
        String creator = roomMsgHeader.getCreator();
        String creatorNickname = roomMsgHeader.getCreatorNickname();
        long timestamp = roomMsgHeader.getCreateTime();
        long seq = roomMsgHeader.getSeqId();

        RoomMemberAtAllDisableMessageEntity mAtAllDisableMessageBean = new RoomMemberAtAllDisableMessageEntity();
        mAtAllDisableMessageBean.setSessionId(sessionId);
        mAtAllDisableMessageBean.setCreator(creator);
        mAtAllDisableMessageBean.setCreatorNickname(creatorNickname);
        mAtAllDisableMessageBean.setTimestamp(timestamp);
        mAtAllDisableMessageBean.setSeq(seq);
        mAtAllDisableMessageBean.setMsgId(packMessage.getHeader().getId());
        mAtAllDisableMessageBean.setAtAllDisable(atAllDisable);
        return mAtAllDisableMessageBean;
    }
}

/*
 * Maps a room copy-forward toggle message onto a RoomCopyForwardEnableMessageEntity with the same
 * header-to-entity layout as the other room notification parsers. Session, creator, nickname,
 * create time and sequence come from the room header, and the message id comes from the packet
 * header.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomCopyForwardEnableMessageEntity;

public class RoomCopyForwardEnableMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        PacketProtos.Ptf_RoomCopyForwardEnableMessage packMessage = (PacketProtos.Ptf_RoomCopyForwardEnableMessage) message;

        PacketProtos.Ptf_RoomMessageHeader roomMsgHeader = packMessage.getRoomMsgHeader();
        // The enable flag comes from the packet body, not the room header, and an unset flag reads
        // as false.
        boolean copyForwardEnable = packMessage.getCopyForwardEnable();

        String sessionId = roomMsgHeader.getSessionId();
        String creator = roomMsgHeader.getCreator();
        String creatorNickname = roomMsgHeader.getCreatorNickname();
        long timestamp = roomMsgHeader.getCreateTime();
        long seq = roomMsgHeader.getSeqId();

        RoomCopyForwardEnableMessageEntity mCopyForwardMessageBean = new RoomCopyForwardEnableMessageEntity();
        mCopyForwardMessageBean.setSessionId(sessionId);
        mCopyForwardMessageBean.setCreator(creator);
        mCopyForwardMessageBean.setCreatorNickname(creatorNickname);
        mCopyForwardMessageBean.setTimestamp(timestamp);
        mCopyForwardMessageBean.setSeq(seq);
        // The message id is read from the outer packet header, which is a separate message from
        // the room header used above.
        mCopyForwardMessageBean.setMsgId(packMessage.getHeader().getId());
        mCopyForwardMessageBean.setCopyForwardEnable(copyForwardEnable);
        return mCopyForwardMessageBean;
    }
}

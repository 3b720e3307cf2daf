/*
 * Builds a RoomChatDisableMessageEntity from a room chat-disable message. Session, creator,
 * nickname, create time and sequence id come from the nested room header, the message id comes
 * from the outer packet header, and the flag comes from the packet body.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomChatDisableMessageEntity;

public class RoomChatDisableMessagePaser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        PacketProtos.Ptf_RoomChatDisableMessage packMessage = (PacketProtos.Ptf_RoomChatDisableMessage) message;

        // If the room header is absent, protobuf returns its default instance, so each copied
        // field becomes an empty string or 0 instead of the parse failing.
        PacketProtos.Ptf_RoomMessageHeader roomMsgHeader = packMessage.getRoomMsgHeader();
        boolean chatDisable = packMessage.getChatDisable();

        String sessionId = roomMsgHeader.getSessionId();
        String creator = roomMsgHeader.getCreator();
        String creatorNickname = roomMsgHeader.getCreatorNickname();
        // The header's create time is what the entity stores as its timestamp.
        long timestamp = roomMsgHeader.getCreateTime();
        long seq = roomMsgHeader.getSeqId();

        RoomChatDisableMessageEntity mChatDisableMessageBean = new RoomChatDisableMessageEntity();
        mChatDisableMessageBean.setSessionId(sessionId);
        mChatDisableMessageBean.setCreator(creator);
        mChatDisableMessageBean.setCreatorNickname(creatorNickname);
        mChatDisableMessageBean.setTimestamp(timestamp);
        mChatDisableMessageBean.setSeq(seq);
        mChatDisableMessageBean.setMsgId(packMessage.getHeader().getId());
        mChatDisableMessageBean.setChatDisable(chatDisable);
        return mChatDisableMessageBean;
    }
}

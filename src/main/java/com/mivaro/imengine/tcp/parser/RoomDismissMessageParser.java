/*
 * Converts a room dismissal message into a MucDestroyRoomEntity, so a dismissal is represented by
 * the room-destroy entity rather than a type of its own.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MucDestroyRoomEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

public class RoomDismissMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        PacketProtos.Ptf_RoomDismissMessage packMessage = (PacketProtos.Ptf_RoomDismissMessage) message;

        PacketProtos.Ptf_RoomMessageHeader roomMsgHeader = packMessage.getRoomMsgHeader();

        String sessionId = roomMsgHeader.getSessionId();
        String creator = roomMsgHeader.getCreator();
        String creatorResource = roomMsgHeader.getCreatorResource();
        String creatorNickname = roomMsgHeader.getCreatorNickname();
        long timestamp = roomMsgHeader.getCreateTime();
        long seq = roomMsgHeader.getSeqId();

        MucDestroyRoomEntity mDestroyRoomBean = new MucDestroyRoomEntity();
        // Field names change on the way through. The header's session id becomes the room id, and
        // its creator becomes the destroyer jid.
        mDestroyRoomBean.setRoomId(sessionId);
        mDestroyRoomBean.setDestroyerJid(creator);
        mDestroyRoomBean.setSeq(seq);
        // The room header's create time is stored as the timestamp, next to the header's sequence
        // id.
        mDestroyRoomBean.setTimestamp(timestamp);
        mDestroyRoomBean.setMsgId(packMessage.getHeader().getId());
        mDestroyRoomBean.setSenderNick(roomMsgHeader.getCreatorNickname());
        return mDestroyRoomBean;
    }
}

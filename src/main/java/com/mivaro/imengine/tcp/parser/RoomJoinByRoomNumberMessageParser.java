/*
 * Maps a join-by-room-number message onto a RoomJoinByRoomNumberMessageEntity. The room header
 * supplies session, creator, nickname, create time and sequence, the outer header supplies the
 * message id, and the joining user's vcard becomes the invitee.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomJoinByRoomNumberMessageEntity;
import com.mivaro.imengine.resolver.PacketParserUtils;

public class RoomJoinByRoomNumberMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        PacketProtos.Ptf_RoomJoinByRoomNumberMessage packMessage = (PacketProtos.Ptf_RoomJoinByRoomNumberMessage) message;

        PacketProtos.Ptf_RoomMessageHeader roomMsgHeader = packMessage.getRoomMsgHeader();

        String sessionId = roomMsgHeader.getSessionId();
        String creator = roomMsgHeader.getCreator();
        String creatorNickname = roomMsgHeader.getCreatorNickname();
        long timestamp = roomMsgHeader.getCreateTime();
        long seq = roomMsgHeader.getSeqId();

        RoomJoinByRoomNumberMessageEntity mJoinByRoomNumberMessageBean = new RoomJoinByRoomNumberMessageEntity();
        mJoinByRoomNumberMessageBean.setSessionId(sessionId);
        mJoinByRoomNumberMessageBean.setCreator(creator);
        mJoinByRoomNumberMessageBean.setCreatorNickname(creatorNickname);
        mJoinByRoomNumberMessageBean.setTimestamp(timestamp);
        mJoinByRoomNumberMessageBean.setSeq(seq);
        mJoinByRoomNumberMessageBean.setMsgId(packMessage.getHeader().getId());
        // The vcard is converted by PacketParserUtils.parseGeneratedMessage. When the packet
        // carries no vcard, protobuf hands over its default instance, so the converter sees an
        // empty card rather than null.
        mJoinByRoomNumberMessageBean.setInvitee(PacketParserUtils.parseGeneratedMessage(packMessage.getVcard()));
        return mJoinByRoomNumberMessageBean;
    }
}

/*
 * Builds a RoomJoinMessageEntity for a room join from the room header fields, the outer message
 * id, the sharer's user id and nickname, and the joiner's vcard converted through
 * PacketParserUtils.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomJoinMessageEntity;
import com.mivaro.imengine.resolver.PacketParserUtils;

public class RoomJoinMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        PacketProtos.Ptf_RoomJoinMessage packMessage = (PacketProtos.Ptf_RoomJoinMessage) message;

        PacketProtos.Ptf_RoomMessageHeader roomMsgHeader = packMessage.getRoomMsgHeader();
        // The share user id and nickname come from the packet body. When these fields are unset,
        // both read as empty strings, which is how protobuf returns unset string fields.
        String shareUserId = packMessage.getShareUserId();
        String shareNickName = packMessage.getShareNickName();
        String sessionId = roomMsgHeader.getSessionId();
        String creator = roomMsgHeader.getCreator();
        String creatorNickname = roomMsgHeader.getCreatorNickname();
        long timestamp = roomMsgHeader.getCreateTime();
        long seq = roomMsgHeader.getSeqId();

        RoomJoinMessageEntity mJoinMessageBean = new RoomJoinMessageEntity();
        mJoinMessageBean.setSessionId(sessionId);
        mJoinMessageBean.setCreator(creator);
        mJoinMessageBean.setCreatorNickname(creatorNickname);
        mJoinMessageBean.setTimestamp(timestamp);
        mJoinMessageBean.setSeq(seq);
        mJoinMessageBean.setMsgId(packMessage.getHeader().getId());
        mJoinMessageBean.setShareUserId(shareUserId);
        mJoinMessageBean.setShareNickName(shareNickName);
        // The vcard is always passed to the converter, and if it was unset it is the protobuf
        // default instance rather than null.
        mJoinMessageBean.setInvitee(PacketParserUtils.parseGeneratedMessage(packMessage.getVcard()));
        return mJoinMessageBean;
    }
}

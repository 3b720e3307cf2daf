/*
 * Converts a room authority transfer packet into a MucTransferAuthorityEntity. The initiator and
 * room come from the room message header, and the member receiving authority comes from the
 * packet's transfer id and name. Seq, creation time and the outer header's message id are copied
 * alongside.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MucTransferAuthorityEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * <br>@description：管理员转让通知消息解析器
 */
public class RoomTransferMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 packet) {
        PacketProtos.Ptf_RoomTransferMessage roomTransferMessage = (PacketProtos.Ptf_RoomTransferMessage) packet;

        PacketProtos.Ptf_RoomMessageHeader roomMsgHeader = roomTransferMessage.getRoomMsgHeader();
        String subject = roomTransferMessage.getSubject();
        String transferId = roomTransferMessage.getTransferId();
        String transferName = roomTransferMessage.getTransferName();
        String sessionId = roomMsgHeader.getSessionId();
        String creator = roomMsgHeader.getCreator();
        String creatorNickname = roomMsgHeader.getCreatorNickname();
        long createTime = roomMsgHeader.getCreateTime();
        long seqId = roomMsgHeader.getSeqId();

        MucTransferAuthorityEntity transferAuthorityEntity = new MucTransferAuthorityEntity();
        transferAuthorityEntity.setRoomId(sessionId);
        transferAuthorityEntity.setInitiatorJid(creator);
        transferAuthorityEntity.setInitiatorNickname(creatorNickname);
        // Member fields hold the transfer target from the packet body, while initiator fields hold
        // the header's creator. Swapping these sources would invert who gave authority and who
        // received it.
        transferAuthorityEntity.setMemberJid(transferId);
        transferAuthorityEntity.setMemberNickname(transferName);
        transferAuthorityEntity.setSeq(seqId);
        transferAuthorityEntity.setTimestamp(createTime);
        transferAuthorityEntity.setMsgId(roomTransferMessage.getHeader().getId());

        return transferAuthorityEntity;
    }

}

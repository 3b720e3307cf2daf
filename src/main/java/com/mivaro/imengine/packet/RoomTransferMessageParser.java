/*
 * Converts a room transfer message into a MucTransferAuthorityEntity. The transferee's id and name
 * come from the message body. The room id, the initiator, the creation time and the sequence id
 * come from the room message header.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.MucTransferAuthorityEntity;
import com.mivaro.imengine.entity.ProtocolEntity;

/**
 * 群转让管理员权限
 * 
 */
public class RoomTransferMessageParser extends ContentParser
{
    /**
     * @param content 解析的内容
     * @return 返回实体类
     */
    @Override
    public ProtocolEntity parse(GeneratedMessage content)
    {
        // 强转格式
        PacketProtos.Ptf_RoomTransferMessage msg = (PacketProtos.Ptf_RoomTransferMessage)content;

        // 群消息头
        PacketProtos.Ptf_RoomMessageHeader roomMsgHeader = msg.getRoomMsgHeader();

        // 主题
        String subject = msg.getSubject();
        // 被转让人JID
        String memberJid = msg.getTransferId();

        // 被转让人昵称
        String memberName = msg.getTransferName();

        // 群JID
        String roomJid = roomMsgHeader.getSessionId();
        // 发起人JID
        String creator = roomMsgHeader.getCreator();
        // 发起人昵称
        String creatorNickname = roomMsgHeader.getCreatorNickname();

        long timestamp = roomMsgHeader.getCreateTime();
        long seq = roomMsgHeader.getSeqId();

        // 实体对象
        MucTransferAuthorityEntity entity = new MucTransferAuthorityEntity();
        // Room and initiator fields come from the header, while seq and timestamp are copied
        // unchanged from the same header.
        entity.setRoomId(roomJid);
        entity.setInitiatorJid(creator);
        entity.setInitiatorNickname(creatorNickname);
        // The member fields come from the transfer target, not from the header creator, so the
        // initiator and the member can name different users.
        entity.setMemberJid(memberJid);
        entity.setMemberNickname(memberName);
        entity.setSeq(seq);
        entity.setTimestamp(timestamp);
        // 返回实例
        return entity;
    }
}

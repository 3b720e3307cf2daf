/*
 * Extracts a room subject change message into a MucUpdateSubjectEntity. The new subject comes from
 * the message body. The room id, the initiator's id and nickname, the creation time and the
 * sequence id come from the room message header.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.MucUpdateSubjectEntity;
import com.mivaro.imengine.entity.ProtocolEntity;

/**
 * 群主题变更消息解析
 * 
 */
public class RoomSubjectMessageParser extends ContentParser
{
    /**
     * @param content 解析的内容
     * @return 返回实体类
     */
    @Override
    public ProtocolEntity parse(GeneratedMessage content)
    {
        // 强转格式
        PacketProtos.Ptf_RoomSubjectMessage msg = (PacketProtos.Ptf_RoomSubjectMessage)content;

        // 群消息头
        PacketProtos.Ptf_RoomMessageHeader roomMsgHeader = msg.getRoomMsgHeader();

        // 主题
        String subject = msg.getSubject();

        // 群JID
        String roomJid = roomMsgHeader.getSessionId();
        // 变更主题发起人JID
        String creator = roomMsgHeader.getCreator();
        // 变更主题发起人昵称
        String creatorNickname = roomMsgHeader.getCreatorNickname();

        // Creation time and sequence id are passed through unchanged as longs, with no unit
        // conversion or validation.
        long timestamp = roomMsgHeader.getCreateTime();
        long seq = roomMsgHeader.getSeqId();

        // 实体对象
        MucUpdateSubjectEntity entity = new MucUpdateSubjectEntity();
        entity.setSubject(subject);
        entity.setRoomId(roomJid);
        entity.setInitiatorJid(creator);
        entity.setInitiatorNickname(creatorNickname);
        entity.setSeq(seq);
        entity.setTimestamp(timestamp);
        // 返回实例
        return entity;
    }
}

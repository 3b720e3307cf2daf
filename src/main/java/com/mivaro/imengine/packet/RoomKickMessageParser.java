/*
 * Maps a room kick notice into a MucRemoveRoomMemberEntity. The removed member's id and name come
 * from the message body, while the acting member, room id, sequence and create time come from the
 * room message header.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.MucRemoveRoomMemberEntity;
import com.mivaro.imengine.entity.ProtocolEntity;

/**
 *
 * 群消息解析类 -- 群踢人
 *
 */
public class RoomKickMessageParser extends ContentParser {

    /**
     * 拿到了返回业务数据单元 --> 可作具体业务处理了
     * type: Ptf_RoomKickMessage
     *
     * @param mergedContent 待解析的PDF格式数据
     * @return 解析出来的对象
     */
    @Override
    public ProtocolEntity parse(GeneratedMessage mergedContent) {

        PacketProtos.Ptf_RoomKickMessage kickMessage = (PacketProtos.Ptf_RoomKickMessage) mergedContent;
        PacketProtos.Ptf_RoomMessageHeader roomMessageHeader = kickMessage.getRoomMsgHeader();

        String subject = kickMessage.getSubject();
        // The kicked member is read from the body, whereas the header's creator is the member who
        // performed the kick; mixing the two up would reverse who was removed and who removed
        // them.
        String memberJid = kickMessage.getKickId();
        String memberNickname = kickMessage.getKickName();

        String roomId = roomMessageHeader.getSessionId();
        String kickerJid = roomMessageHeader.getCreator();
        String kickerNickName = roomMessageHeader.getCreatorNickname();
        long timestamp = roomMessageHeader.getCreateTime();
        long seq = roomMessageHeader.getSeqId();

        MucRemoveRoomMemberEntity resultEntity = new MucRemoveRoomMemberEntity();
        resultEntity.setSubject(subject);
        resultEntity.setRoomId(roomId);
        resultEntity.setMemberJid(memberJid);
        resultEntity.setMemberNickname(memberNickname);
        // The actor fields receive the header creator, the member who did the kicking.
        resultEntity.setActorJid(kickerJid);
        resultEntity.setActorNickname(kickerNickName);
        resultEntity.setSeq(seq);
        resultEntity.setTimestamp(timestamp);

        return resultEntity;
    }
}

/*
 * Reads a room-dismissal notice and produces a MucDestroyRoomEntity that names the room and the
 * member who dismissed it, with the sequence id and create time taken from the room message
 * header.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.MucDestroyRoomEntity;
import com.mivaro.imengine.entity.ProtocolEntity;

/**
 *
 * 群消息解析类 -- 群销毁
 *
 */
public class RoomDismissMessageParser extends ContentParser {

    /**
     * 拿到了返回业务数据单元 --> 可作具体业务处理了
     * type: Ptf_RoomDismissMessage
     *
     * @param mergedContent 待解析的PDF格式数据
     * @return 解析出来的对象
     */
    @Override
    public ProtocolEntity parse(GeneratedMessage mergedContent) {

        PacketProtos.Ptf_RoomDismissMessage roomDismissMessage = (PacketProtos.Ptf_RoomDismissMessage) mergedContent;
        PacketProtos.Ptf_RoomMessageHeader roomMsgHeader = roomDismissMessage.getRoomMsgHeader();

        String roomId = roomMsgHeader.getSessionId();
        String dismisserJid = roomMsgHeader.getCreator();
        // The results of these two getters are discarded, so the creator's resource and nickname
        // never reach the entity.
        roomMsgHeader.getCreatorResource();
        roomMsgHeader.getCreatorNickname();
        long timestamp = roomMsgHeader.getCreateTime();
        // The sequence id and create time are copied unchanged; unset values read as 0.
        long seq = roomMsgHeader.getSeqId();

        MucDestroyRoomEntity resultEntity = new MucDestroyRoomEntity();
        resultEntity.setRoomId(roomId);
        resultEntity.setDestroyerJid(dismisserJid);
        resultEntity.setSeq(seq);
        resultEntity.setTimestamp(timestamp);

        return resultEntity;
    }

}

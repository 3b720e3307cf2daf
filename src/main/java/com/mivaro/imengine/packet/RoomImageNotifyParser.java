/*
 * Maps a room image change notice into a MucUpdateRoomImageEntity with the room id, new image and
 * subject. Unlike the other room parsers, it takes the room id from the notice body rather than a
 * room message header, and it sets no sequence or timestamp.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.MucUpdateRoomImageEntity;
import com.mivaro.imengine.entity.ProtocolEntity;

/**
 *
 * 群消息解析类 -- 修改群头像
 *
 */
public class RoomImageNotifyParser extends ContentParser {
    /**
     * 拿到了返回业务数据单元 --> 可作具体业务处理了
     * type: Ptf_RoomImageNotify
     *
     * @param mergedContent 待解析的PDF格式数据
     * @return 解析出来的对象
     */
    @Override
    public ProtocolEntity parse(GeneratedMessage mergedContent) {
        PacketProtos.Ptf_RoomImageNotify imageNotify = (PacketProtos.Ptf_RoomImageNotify) mergedContent;

        // Unset string fields arrive as empty strings, not null.
        String roomId = imageNotify.getRoomId();
        String image = imageNotify.getImg();
        String subject = imageNotify.getSubject();

        MucUpdateRoomImageEntity resultEntity = new MucUpdateRoomImageEntity();
        resultEntity.setSubject(subject);
        resultEntity.setRoomId(roomId);
        resultEntity.setRoomImage(image);

        return resultEntity;
    }
}

/*
 * Converts a my-rooms response into a GetRoomsEntity with one RoomBean for each room in the
 * packet, in packet order. Each bean copies the room id, subject, owner, member count, image and
 * notice id. Its room type is overwritten where needed to encode membership state, and an empty
 * room list gives an entity with an empty list.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.GetRoomsEntity;
import com.mivaro.imengine.entity.ProtocolEntity;
import com.mivaro.imengine.model.RoomBean;

import java.util.ArrayList;
import java.util.List;

/**
 * room房间返回消息
 */
public class MyRoomsRspParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessage content) {
        List<PacketProtos.Ptf_Room> roomList = ((PacketProtos.Ptf_MyRoomsRsp) content).getRoomsList();
        ArrayList<RoomBean> rooms = new ArrayList<>();
        RoomBean room;
        for (PacketProtos.Ptf_Room pdfRoom : roomList) {
            room = new RoomBean();
            int roomType = pdfRoom.getRoomType();
            String jid = pdfRoom.getRoomId();
            String creator = pdfRoom.getOwner();
            int memberCount = pdfRoom.getUserCount();
            String name = pdfRoom.getSubject();
            String portraitId = pdfRoom.getImg();
            boolean myself = pdfRoom.getIsMember();
            boolean dismissed = pdfRoom.getDismissed();// 是否已解散
            String noticeId=pdfRoom.getNoticeId();//群聊公告

            room.setRoomJid(jid);
            room.setRoomName(name);
            room.setMembersNum(memberCount);
            room.setAdminJid(creator);
            room.setPortraitId(portraitId);
            // 已解散记为-1，不再是成员记为-2
            if (dismissed) {
                roomType = -1;
            } else if (!myself) {
                roomType = -2;
            }

            room.setRoomType(roomType);
            room.setNoticeId(noticeId);
            rooms.add(room);
        }

        GetRoomsEntity getRoomsEntity = new GetRoomsEntity();
        getRoomsEntity.setRooms(rooms);
        return getRoomsEntity;
    }
}

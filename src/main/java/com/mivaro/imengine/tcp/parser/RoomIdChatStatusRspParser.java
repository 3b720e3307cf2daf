/*
 * Builds a RoomIdChatStatusEntity from a response that lists the room ids with chat disabled and
 * the room ids with chat enabled, plus a version value.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomIdChatStatusEntity;

import java.util.ArrayList;
import java.util.List;

public class RoomIdChatStatusRspParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        PacketProtos.Ptf_RoomIdChatStatusRsp packet = (PacketProtos.Ptf_RoomIdChatStatusRsp) message;
        RoomIdChatStatusEntity entity = new RoomIdChatStatusEntity();
        List<String> chatDisableList = packet.getChatDisableRoomIdList();
        List<String> chatEnableList = packet.getChatEnableRoomIdList();
        // Both protobuf lists are copied element by element into new ArrayLists for the entity
        // setters. Generated repeated-field lists are unmodifiable, so only these copies can be
        // changed by later code. Order is preserved and duplicates are kept.
        ArrayList<String> disableRoomIds = new ArrayList<>();
        for (String roomId : chatDisableList) {
            disableRoomIds.add(roomId);
        }
        ArrayList<String> enableRoomIds = new ArrayList<>();
        for (String roomId : chatEnableList) {
            enableRoomIds.add(roomId);
        }
        entity.setChatDisableList(disableRoomIds);
        entity.setChatEnableList(enableRoomIds);
        entity.setVersion(packet.getVersion());
        return entity;
    }
}

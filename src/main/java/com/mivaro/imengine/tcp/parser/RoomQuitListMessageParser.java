/*
 * Builds a RoomQuitListMessageEntity from a room quit list message. It holds the subject, the
 * room, creator, nickname and time from the message header, the message id from the general
 * header, and separate maps of successful and failed entries. Unlike the room message parsers, it
 * reads Ptf_MessageHeader and sets no sequence.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomQuitListMessageEntity;

import java.util.HashMap;
import java.util.Map;

public class RoomQuitListMessageParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        PacketProtos.Ptf_RoomQuitListMessage quitListMessage =
                (PacketProtos.Ptf_RoomQuitListMessage)message;
        //消息头
        PacketProtos.Ptf_MessageHeader quitListMessageHeader = quitListMessage.getMsgHeader();
        //退出成功列表
        Map<String, String> successMaps = quitListMessage.getSuccessMap();
        Map<String, String> successMap = new HashMap<>();
        // Both maps are copied, so the entity always gets a HashMap, empty when the message has no
        // entries.
        if (successMaps != null && !successMaps.isEmpty()) {
            successMap.putAll(successMaps);
        }
        Map<String, String> failedMaps = quitListMessage.getFailedMap();
        Map<String, String> failedMap = new HashMap<>();
        if (failedMaps != null && !failedMaps.isEmpty()) {
            failedMap.putAll(failedMaps);
        }
        //解析MessageHeader protobuf
        String sessionId = quitListMessageHeader.getSessionId();
        String creator = quitListMessageHeader.getCreator();
        String creatorNickname = quitListMessageHeader.getCreatorNickname();
        long createTime = quitListMessageHeader.getCreateTime();

        RoomQuitListMessageEntity roomQuitListMessageEntity = new RoomQuitListMessageEntity();
        roomQuitListMessageEntity.setSubject(quitListMessage.getSubject());
        // The header's session id is stored as the room id, and the creator as the creator jid.
        roomQuitListMessageEntity.setRoomId(sessionId);
        roomQuitListMessageEntity.setCreatorJid(creator);
        roomQuitListMessageEntity.setCreatorNickname(creatorNickname);
        roomQuitListMessageEntity.setTimestamp(createTime);
        roomQuitListMessageEntity.setMsgId(quitListMessage.getHeader().getId());
        // Each map is copied again, so the entity owns instances separate from the locals built
        // above.
        roomQuitListMessageEntity.setSuccessMap(new HashMap<>(successMap));
        roomQuitListMessageEntity.setFailedMap(new HashMap<>(failedMap));
        return roomQuitListMessageEntity;
    }
}

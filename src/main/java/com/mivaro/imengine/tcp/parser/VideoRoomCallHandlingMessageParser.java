/*
 * Builds a VideoRoomCallHandlingMessageEntity from the common message header of a video room call
 * handling message. It copies the session id, creator JID, creator nickname and creation time, and
 * reads no field outside the header.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_MessageHeader;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_VideoRoomCallHandlingMessage;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.VideoRoomCallHandlingMessageEntity;

/**
 * Ptf_VideoRoomCallHandlingMessage解析器
 */

public class VideoRoomCallHandlingMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_VideoRoomCallHandlingMessage packetVideoRoomCallHandlingMessage = (Ptf_VideoRoomCallHandlingMessage)message;
        // If the header is unset, protobuf returns its default instance, so the entity gets
        // default values rather than a NullPointerException.
        Ptf_MessageHeader header = packetVideoRoomCallHandlingMessage.getMsgHeader();
        String sessionId = header.getSessionId();
        String senderJid = header.getCreator();
        String senderName = header.getCreatorNickname();
        long timestamp = header.getCreateTime();

        VideoRoomCallHandlingMessageEntity videoRoomCallHandlingMessageEntity = new VideoRoomCallHandlingMessageEntity();
        videoRoomCallHandlingMessageEntity.setSessionId(sessionId);
        videoRoomCallHandlingMessageEntity.setSenderJid(senderJid);
        // The header's creator becomes the sender, so the entity's sender fields name whoever
        // created the message.
        videoRoomCallHandlingMessageEntity.setSenderNick(senderName);
        videoRoomCallHandlingMessageEntity.setTimestamp(timestamp);
        return videoRoomCallHandlingMessageEntity;
    }
}

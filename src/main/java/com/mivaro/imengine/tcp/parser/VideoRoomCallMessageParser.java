/*
 * Turns a video room call message into a VideoRoomCallMessageEntity. The session and sender fields
 * come from the shared message header, read the same way as in VideoRoomCallHandlingMessageParser.
 * The room number, subject, reason and room type come from the message body.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_MessageHeader;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_VideoRoomCallMessage;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.VideoRoomCallMessageEntity;

/**
 * 视频会话发起消息语句结构--VideoRoomCallMessage
 */

public class VideoRoomCallMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_VideoRoomCallMessage packetVideoRoomCallMessage = (Ptf_VideoRoomCallMessage)message;
        // An unset header yields protobuf's default instance, so the sender fields and timestamp
        // take default values instead of failing.
        Ptf_MessageHeader header = packetVideoRoomCallMessage.getMsgHeader();
        String sessionId = header.getSessionId();
        String senderJid = header.getCreator();
        String senderName = header.getCreatorNickname();
        long timestamp = header.getCreateTime();
        VideoRoomCallMessageEntity videoRoomCallMessageEntity =
                new VideoRoomCallMessageEntity();
        videoRoomCallMessageEntity.setSessionId(sessionId);
        videoRoomCallMessageEntity.setSenderJid(senderJid);
        videoRoomCallMessageEntity.setSenderNick(senderName);
        videoRoomCallMessageEntity.setTimestamp(timestamp);

        // Body fields are copied as sent, and room type values are not checked against any set.
        videoRoomCallMessageEntity.setRoomNumber(packetVideoRoomCallMessage.getRoomNumber());
        videoRoomCallMessageEntity.setSubject(packetVideoRoomCallMessage.getSubject());
        videoRoomCallMessageEntity.setReason(packetVideoRoomCallMessage.getReason());
        videoRoomCallMessageEntity.setRoomType(packetVideoRoomCallMessage.getRoomType());
        return videoRoomCallMessageEntity;
    }
}

/*
 * Converts a video room creation response into a VideoRoomCreateRspEntity. PacketParserUtils
 * converts the nested room message into the room entity, and the access token and timestamp are
 * copied straight across.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_VideoRoomCreateRsp;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.VideoRoomCreateRspEntity;
import com.mivaro.imengine.resolver.PacketParserUtils;

/**
 * Ptf_VideoRoomCreateRsp解析器
 */

public class VideoRoomCreateRspParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_VideoRoomCreateRsp ptf_videoRoomCreateRsp = (Ptf_VideoRoomCreateRsp)message;
        VideoRoomCreateRspEntity videoRoomCreateRspEntity = new VideoRoomCreateRspEntity();
        // getRoom returns the default room message when the field is unset, so the utility
        // receives a non-null argument either way.
        videoRoomCreateRspEntity.setVideoRoomEntity(PacketParserUtils.parseGeneratedMessage(ptf_videoRoomCreateRsp.getRoom()));
        videoRoomCreateRspEntity.setAccessToken(ptf_videoRoomCreateRsp.getAccessToken());
        videoRoomCreateRspEntity.setTimestamp(ptf_videoRoomCreateRsp.getTimestamp());
        return videoRoomCreateRspEntity;
    }
}

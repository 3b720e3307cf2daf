/*
 * Wraps the content of a Ptf_LiveRoomMessage in a LiveRoomMessageEntity; no other field is read.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.*;
import com.mivaro.imengine.entity.tcp.LiveRoomMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 直播房间消息解析器
 *
 */
public class LiveRoomMessageParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_LiveRoomMessage liveRoomMessage = (Ptf_LiveRoomMessage) message;

        LiveRoomMessageEntity liveRoomMessageEntity = new LiveRoomMessageEntity();
        // Content is copied as is; any further decoding is left to the code that handles the
        // entity.
        liveRoomMessageEntity.setContent(liveRoomMessage.getContent());

        return liveRoomMessageEntity;
    }
}

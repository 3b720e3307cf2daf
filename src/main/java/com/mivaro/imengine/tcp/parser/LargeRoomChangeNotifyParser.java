/*
 * Copies the session id, room level and maximum user count from a Ptf_LargeRoomChangeNotify into a
 * LargeRoomChangeNotifyEntity.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.*;
import com.mivaro.imengine.entity.tcp.LargeRoomChangeNotifyEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 大群属性变更通知解析器
 *
 */
public class LargeRoomChangeNotifyParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_LargeRoomChangeNotify packet = (Ptf_LargeRoomChangeNotify) message;
        LargeRoomChangeNotifyEntity notifyEntity = new LargeRoomChangeNotifyEntity();

        notifyEntity.setSessionId(packet.getSessionId());
        // Level and max users are stored as received with no bounds check, so any limit checks are
        // left to the consumer.
        notifyEntity.setRoomLevel(packet.getRoomLevel());
        notifyEntity.setMaxUsers(packet.getMaxUsers());

        return notifyEntity;
    }
}

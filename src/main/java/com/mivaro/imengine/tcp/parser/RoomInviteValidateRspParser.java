/*
 * Answers any message with a new, empty RoomInviteValidateRspEntity, without casting or reading
 * anything from the packet.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomInviteValidateRspEntity;

public class RoomInviteValidateRspParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        return new RoomInviteValidateRspEntity();
    }
}

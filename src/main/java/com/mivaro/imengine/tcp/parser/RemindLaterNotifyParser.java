/*
 * Copies the later-id, content and timestamp of a remind-later notification into a
 * RemindLaterNotifyEntity.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RemindLaterNotifyEntity;

public class RemindLaterNotifyParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        // Unset protobuf fields read as defaults, so missing content becomes an empty string and a
        // missing timestamp becomes 0, never null.
        PacketProtos.Ptf_RemindLaterNotify packet = (PacketProtos.Ptf_RemindLaterNotify) message;
        RemindLaterNotifyEntity entity = new RemindLaterNotifyEntity();
        entity.setLaterId(packet.getLaterId());
        entity.setContent(packet.getContent());
        entity.setTimestamp(packet.getTimestamp());
        return entity;
    }
}

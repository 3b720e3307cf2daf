/*
 * Copies the content string of a Ptf_MeetingRoomMessage into a MeetingRoomMessageEntity; no other
 * field of the message is read.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingRoomMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

public class MeetingRoomMessageParser extends ContentParser
{

    @Override
    public ProtocolEntity parse( GeneratedMessageV3 message )
    {
        // A message of another type throws ClassCastException at this cast.
        PacketProtos.Ptf_MeetingRoomMessage packet = (PacketProtos.Ptf_MeetingRoomMessage) message;

        String content = packet.getContent();

        MeetingRoomMessageEntity entity = new MeetingRoomMessageEntity();
        entity.setContent( content );

        return entity;
    }
}

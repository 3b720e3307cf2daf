/*
 * Wraps the room key from a Ptf_MeetingRoomKeyRsp in a MeetingRoomKeyRspEntity, carrying no
 * header, sender or time fields.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingRoomKeyRspEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

public class MeetingRoomKeyRspParser extends ContentParser
{

    @Override
    public ProtocolEntity parse( GeneratedMessageV3 message )
    {
        // Any message other than Ptf_MeetingRoomKeyRsp makes this cast throw ClassCastException.
        PacketProtos.Ptf_MeetingRoomKeyRsp packet = (PacketProtos.Ptf_MeetingRoomKeyRsp) message;
        MeetingRoomKeyRspEntity entity = new MeetingRoomKeyRspEntity();
        entity.setRoomKey( packet.getRoomKey() );
        return entity;
    }
}

/*
 * Maps a screen share protobuf to a MeetingScreenShareMessageEntity, taking session, sender and
 * create time from the header and the stream id from the body.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingScreenShareMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

public class MeetingScreenShareMessageParser extends ContentParser
{
    @Override
    public ProtocolEntity parse( GeneratedMessageV3 message )
    {
        // The argument must be a Ptf_MeetingScreenShareMessage, otherwise the cast throws
        // ClassCastException.
        PacketProtos.Ptf_MeetingScreenShareMessage proto_message = (PacketProtos.Ptf_MeetingScreenShareMessage)message;

        PacketProtos.Ptf_MessageHeader proto_header = proto_message.getMsgHeader();

        String sessionId = proto_header.getSessionId();
        String creator = proto_header.getCreator();
        String creatorNickname = proto_header.getCreatorNickname();
        long createTime = proto_header.getCreateTime();

        MeetingScreenShareMessageEntity event = new MeetingScreenShareMessageEntity();
        event.setSenderJid( creator );
        event.setSenderNick( creatorNickname );
        event.setSessionId( sessionId );
        event.setTimestamp( createTime );
        // The stream id is copied unchanged and is the only body field this parser reads.
        event.setStreamId( proto_message.getStreamId() );

        return event;
    }
}

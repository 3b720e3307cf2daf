/*
 * Turns a peer-to-peer call protobuf into a MeetingP2PCallMessageEntity, combining the header's
 * session, sender and create time with the body's call id, call type and room key.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingP2PCallMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

public class MeetingP2PCallMessageParser extends ContentParser
{
    @Override
    public ProtocolEntity parse( GeneratedMessageV3 message )
    {
        // The argument must be a Ptf_MeetingP2PCallMessage; a different message type fails here
        // with ClassCastException.
        PacketProtos.Ptf_MeetingP2PCallMessage proto_message = (PacketProtos.Ptf_MeetingP2PCallMessage)message;

        PacketProtos.Ptf_MessageHeader proto_header = proto_message.getMsgHeader();

        String sessionId = proto_header.getSessionId();
        String creator = proto_header.getCreator();
        String creatorNickname = proto_header.getCreatorNickname();
        long createTime = proto_header.getCreateTime();

        MeetingP2PCallMessageEntity event = new MeetingP2PCallMessageEntity();
        event.setSenderJid( creator );
        event.setSenderNick( creatorNickname );
        event.setSessionId( sessionId );
        event.setTimestamp( createTime );
        event.setCallId( proto_message.getCallId() );
        event.setType( proto_message.getType() );
        // The room key is copied unchanged from the body; the entity does no lookup or validation
        // of it.
        event.setRoomKey( proto_message.getRoomKey() );

        return event;
    }
}

/*
 * Maps a peer-to-peer call handling protobuf to a MeetingP2PCallHandlingMessageEntity, copying
 * session, sender and create time from the message header and call id, answer, type and device
 * info from the body.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingP2PCallHandlingMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

public class MeetingP2PCallHandlingMessageParser extends ContentParser
{
    @Override
    public ProtocolEntity parse( GeneratedMessageV3 message )
    {
        // The argument must be a Ptf_MeetingP2PCallHandlingMessage, or this cast throws
        // ClassCastException.
        PacketProtos.Ptf_MeetingP2PCallHandlingMessage proto_message = (PacketProtos.Ptf_MeetingP2PCallHandlingMessage)message;

        PacketProtos.Ptf_MessageHeader proto_header = proto_message.getMsgHeader();

        String sessionId = proto_header.getSessionId();
        String creator = proto_header.getCreator();
        String creatorNickname = proto_header.getCreatorNickname();
        long createTime = proto_header.getCreateTime();

        MeetingP2PCallHandlingMessageEntity event = new MeetingP2PCallHandlingMessageEntity();
        event.setSenderJid( creator );
        event.setSenderNick( creatorNickname );
        event.setSessionId( sessionId );
        event.setTimestamp( createTime );
        // These four body fields pass through as read, so the call id links this entity to the
        // call entity that carried the same id.
        event.setCallId( proto_message.getCallId() );
        event.setAnswer( proto_message.getAnswer() );
        event.setType( proto_message.getType() );
        event.setDeviceInfo( proto_message.getDeviceInfo() );

        return event;
    }
}

/*
 * Converts a meeting member status change protobuf into a MeetingMemberStatusChangeMessageEntity,
 * taking session, sender and time from the shared message header and the member id and status from
 * the body.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingMemberStatusChangeMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

public class MeetingMemberStatusChangeMessageParser extends ContentParser
{
    @Override
    public ProtocolEntity parse( GeneratedMessageV3 message )
    {
        // The caller must pass a Ptf_MeetingMemberStatusChangeMessage; any other message type
        // fails this cast with a ClassCastException.
        PacketProtos.Ptf_MeetingMemberStatusChangeMessage proto_message = (PacketProtos.Ptf_MeetingMemberStatusChangeMessage)message;

        PacketProtos.Ptf_MessageHeader proto_header = proto_message.getMsgHeader();
        String userId = proto_message.getUserId();
        int status = proto_message.getStatus();

        String sessionId = proto_header.getSessionId();
        String creator = proto_header.getCreator();
        String creatorNickname = proto_header.getCreatorNickname();
        long createTime = proto_header.getCreateTime();

        MeetingMemberStatusChangeMessageEntity event = new MeetingMemberStatusChangeMessageEntity();
        event.setSessionId( sessionId );
        // The sender fields come from the header's creator, while setUserId below takes the member
        // from the body, so the two ids can differ.
        event.setSenderJid( creator );
        event.setSenderNick( creatorNickname );
        event.setTimestamp( createTime );
        event.setUserId( userId );
        event.setStatus( status );

        return event;
    }
}

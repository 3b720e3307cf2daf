/*
 * Converts a reject screen share protobuf into a MeetingRejectShareScreenMessageEntity, copying
 * session, sender and create time from the header and the reason from the body.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingRejectShareScreenMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

public class MeetingRejectShareScreenMessageParser extends ContentParser
{
    @Override
    public ProtocolEntity parse( GeneratedMessageV3 message )
    {
        // The argument must be a Ptf_MeetingRejectShareScreenMessage; other types fail this cast
        // with ClassCastException.
        PacketProtos.Ptf_MeetingRejectShareScreenMessage proto_message = (PacketProtos.Ptf_MeetingRejectShareScreenMessage)message;

        PacketProtos.Ptf_MessageHeader proto_header = proto_message.getMsgHeader();

        String sessionId = proto_header.getSessionId();
        String creator = proto_header.getCreator();
        String creatorNickname = proto_header.getCreatorNickname();
        long createTime = proto_header.getCreateTime();

        MeetingRejectShareScreenMessageEntity event = new MeetingRejectShareScreenMessageEntity();
        event.setSenderJid( creator );
        event.setSenderNick( creatorNickname );
        event.setSessionId( sessionId );
        event.setTimestamp( createTime );
        // The reason is the only body field read and is copied exactly as sent.
        event.setReason( proto_message.getReason() );

        return event;
    }
}

/*
 * Converts a meeting transfer protobuf into a MeetingTransferMessageEntity, copying session,
 * sender and create time from the header and the transfer id from the body.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingTransferMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

public class MeetingTransferMessageParser extends ContentParser
{

    @Override
    public ProtocolEntity parse( GeneratedMessageV3 message )
    {
        // The argument must be a Ptf_MeetingTransferMessage, or this cast throws
        // ClassCastException.
        PacketProtos.Ptf_MeetingTransferMessage proto_message = (PacketProtos.Ptf_MeetingTransferMessage)message;

        PacketProtos.Ptf_MessageHeader proto_header = proto_message.getMsgHeader();

        // The transfer id is read from the body, not the header, and is set on the entity last,
        // after the header fields.
        String transferId = proto_message.getTransferId();
        String sessionId = proto_header.getSessionId();
        String creator = proto_header.getCreator();
        String creatorNickname = proto_header.getCreatorNickname();
        long createTime = proto_header.getCreateTime();

        MeetingTransferMessageEntity event = new MeetingTransferMessageEntity();
        event.setSessionId( sessionId );
        event.setSenderJid( creator );
        event.setSenderNick( creatorNickname );
        event.setTimestamp( createTime );

        event.setTransferId( transferId );

        return event;
    }
}

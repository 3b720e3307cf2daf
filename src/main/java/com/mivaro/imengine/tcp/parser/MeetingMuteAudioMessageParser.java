/*
 * Builds a MeetingMuteAudioMessageEntity from a mute audio protobuf: the header supplies session,
 * sender and create time, and the body supplies the mute state and the muted user id.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingMuteAudioMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

public class MeetingMuteAudioMessageParser extends ContentParser
{
    @Override
    public ProtocolEntity parse( GeneratedMessageV3 message )
    {
        // Only a Ptf_MeetingMuteAudioMessage may be passed here; any other GeneratedMessageV3
        // subtype throws ClassCastException at this cast.
        PacketProtos.Ptf_MeetingMuteAudioMessage proto_message = (PacketProtos.Ptf_MeetingMuteAudioMessage)message;

        PacketProtos.Ptf_MessageHeader proto_header = proto_message.getMsgHeader();

        String sessionId = proto_header.getSessionId();
        String creator = proto_header.getCreator();
        String creatorNickname = proto_header.getCreatorNickname();
        long createTime = proto_header.getCreateTime();

        MeetingMuteAudioMessageEntity event = new MeetingMuteAudioMessageEntity();
        event.setSenderJid( creator );
        event.setSenderNick( creatorNickname );
        event.setSessionId( sessionId );
        event.setTimestamp( createTime );
        // Mute state and muted user id are copied from the body without any check, so the encoded
        // values reach the entity unchanged.
        event.setMuteState( proto_message.getMuteState() );
        event.setMuteUserId( proto_message.getMuteUserId() );

        return event;
    }
}

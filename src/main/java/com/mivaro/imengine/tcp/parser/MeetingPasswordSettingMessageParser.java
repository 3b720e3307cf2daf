/*
 * Maps a meeting password setting protobuf to a MeetingPasswordSettingMessageEntity, taking
 * session, creator, creator nickname and create time from the header and the password from the
 * body.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingPasswordSettingMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

public class MeetingPasswordSettingMessageParser extends ContentParser
{

    @Override
    public ProtocolEntity parse( GeneratedMessageV3 message )
    {
        // The caller must supply a Ptf_MeetingPasswordSettingMessage, otherwise this cast throws
        // ClassCastException.
        PacketProtos.Ptf_MeetingPasswordSettingMessage proto_message = (PacketProtos.Ptf_MeetingPasswordSettingMessage)message;

        PacketProtos.Ptf_MessageHeader proto_header = proto_message.getMsgHeader();

        String sessionId = proto_header.getSessionId();
        String creator = proto_header.getCreator();
        String creatorName = proto_header.getCreatorNickname();
        long timeStamp = proto_header.getCreateTime();
        String password = proto_message.getPassword();

        MeetingPasswordSettingMessageEntity event = new MeetingPasswordSettingMessageEntity();
        event.setSessionId( sessionId );
        // Unlike the other meeting parsers, this entity takes creator, creatorName and timeStamp
        // setters rather than sender and timestamp ones, so code reading it must use those names.
        event.setCreator( creator );
        event.setCreatorName( creatorName );
        event.setTimeStamp( timeStamp );
        event.setPassword( password );
        return event;
    }
}

/*
 * Maps a watermark setting protobuf to a MeetingWatermarkSettingMessageEntity, taking session,
 * creator, nickname and create time from the header and the on/off watermark flag from the body.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingWatermarkSettingMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

public class MeetingWatermarkSettingMessageParser extends ContentParser
{

    @Override
    public ProtocolEntity parse( GeneratedMessageV3 message )
    {
        // Only a Ptf_MeetingWatermarkSettingMessage may be passed; any other type throws
        // ClassCastException here.
        PacketProtos.Ptf_MeetingWatermarkSettingMessage proto_message = (PacketProtos.Ptf_MeetingWatermarkSettingMessage)message;

        PacketProtos.Ptf_MessageHeader proto_header = proto_message.getMsgHeader();

        String sessionId = proto_header.getSessionId();
        String creator = proto_header.getCreator();
        String creatorName = proto_header.getCreatorNickname();
        long timeStamp = proto_header.getCreateTime();
        // The flag is a plain boolean copied as received, and like the password parser this entity
        // uses creator, creatorName and timeStamp setters.
        boolean watermark = proto_message.getWatermark();

        MeetingWatermarkSettingMessageEntity event = new MeetingWatermarkSettingMessageEntity();
        event.setSessionId( sessionId );
        event.setCreator( creator );
        event.setCreatorName( creatorName );
        event.setTimeStamp( timeStamp );
        event.setWatermark( watermark );

        return event;
    }
}

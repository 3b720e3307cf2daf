/*
 * Converts a join reply into a MeetingJoinRspMessageEntity. It passes the nested meeting info to
 * PacketParserUtils.parseGeneratedMessage and copies the reply's top-level timestamp.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.entity.tcp.MeetingJoinRspMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.resolver.PacketParserUtils;

/**
 * 描述：加入会议或讨论组的回复的包内容解析
 **/
public class MeetingJoinRspMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage) {
        PacketProtos.Ptf_MeetingJoinRsp message = (PacketProtos.Ptf_MeetingJoinRsp) generatedMessage;
        PacketProtos.Ptf_MeetingInfo tcpMeetingInfo = message.getMeetingInfo();
        // Conversion is delegated, so this reply and the create and info replies share one
        // conversion path for Ptf_MeetingInfo.
        MeetingInfoEntity meetingInfo = PacketParserUtils.parseGeneratedMessage(tcpMeetingInfo);
        // The time comes from the reply itself because there is no message header here.
        long timestamp = message.getTimestamp();

        MeetingJoinRspMessageEntity meetingJoinRspMessageEntity = new MeetingJoinRspMessageEntity();
        meetingJoinRspMessageEntity.setMeetingInfoEntity(meetingInfo);
        meetingJoinRspMessageEntity.setTimestamp(timestamp);
        return meetingJoinRspMessageEntity;
    }
}

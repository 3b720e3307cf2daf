/*
 * Converts a meeting info reply into a MeetingInfoRspEntity. It passes the nested meeting info to
 * PacketParserUtils.parseGeneratedMessage and copies the reply's own timestamp.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoRspEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.resolver.PacketParserUtils;

/**
 * 描述：获取会议信息的回复消息
 **/
public class MeetingInfoRspParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage) {
        PacketProtos.Ptf_MeetingInfoRsp rsp = (PacketProtos.Ptf_MeetingInfoRsp) generatedMessage;
        // If the reply has no meeting info set, the protobuf getter returns a default instance,
        // which is still passed to the shared converter.
        PacketProtos.Ptf_MeetingInfo tcpMeetingInfo = rsp.getMeetingInfo();
        MeetingInfoEntity meetingInfo = PacketParserUtils.parseGeneratedMessage(tcpMeetingInfo);
        long timestamp = rsp.getTimestamp();

        MeetingInfoRspEntity entity = new MeetingInfoRspEntity();
        entity.setTimestamp(timestamp);
        entity.setMeetingInfoEntity(meetingInfo);
        return entity;
    }
}

/*
 * Converts a create-meeting reply into a MeetingCreateRspEntity. The nested meeting info is passed
 * to PacketParserUtils.parseGeneratedMessage to become a MeetingInfoEntity, and the reply's own
 * timestamp is stored beside it.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingCreateRspEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.resolver.PacketParserUtils;

/**
 * 描述：创建会议的回复消息的包内容解析
 **/
public class MeetingCreateRspParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage) {
        PacketProtos.Ptf_MeetingCreateRsp message = (PacketProtos.Ptf_MeetingCreateRsp) generatedMessage;
        PacketProtos.Ptf_MeetingInfo info = message.getMeetingInfo();
        MeetingInfoEntity meetingInfoEntity = PacketParserUtils.parseGeneratedMessage(info);
        // Unlike the notification parsers, this one takes the time from the reply's top-level
        // timestamp field, because the reply has no message header.
        long timestamp = message.getTimestamp();

        MeetingCreateRspEntity entity = new MeetingCreateRspEntity();
        entity.setTimestamp(timestamp);
        entity.setMeetingInfoEntity(meetingInfoEntity);
        return entity;
    }
}

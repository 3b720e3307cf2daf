/*
 * Converts a live-status change packet into a MeetingLiveStatusChangedMessageEntity holding the
 * header's session, sender and time plus the body's live status code.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingLiveStatusChangedMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 描述：关于改变直播状态的通知消息的包内容解析
 **/
public class MeetingLiveStatusChangedMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage) {
        // The cast requires a Ptf_MeetingLiveStatusChangedMessage; other types throw
        // ClassCastException.
        PacketProtos.Ptf_MeetingLiveStatusChangedMessage message = (PacketProtos.Ptf_MeetingLiveStatusChangedMessage) generatedMessage;
        PacketProtos.Ptf_MessageHeader header = message.getMsgHeader();

        String sessionId = header.getSessionId();
        String creator = header.getCreator();
        String creatorNick = header.getCreatorNickname();
        long timestamp = header.getCreateTime();

        MeetingLiveStatusChangedMessageEntity entity = new MeetingLiveStatusChangedMessageEntity();
        entity.setSenderJid(creator);
        entity.setSenderNick(creatorNick);
        entity.setSessionId(sessionId);
        entity.setTimestamp(timestamp);

        // The status is an int copied without checking. Because an unset field reads as 0 under
        // protobuf defaults, an unset status cannot be told apart from an explicit 0.
        int liveStatus = message.getLiveStatus();
        entity.setLiveStatus(liveStatus);
        return entity;
    }
}

/*
 * Converts an invite packet into a MeetingInviteMessageEntity. Each vCard in the body is turned
 * into a SmallStaffBean through PacketParserUtils.parseGeneratedMessage, and the resulting list is
 * stored with the header's session, sender and time.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingInviteMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.resolver.PacketParserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：多人会议或辅助讨论组中，受邀请人进入消息
 **/
public class MeetingInviteMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage) {
        PacketProtos.Ptf_MeetingInviteMessage message = (PacketProtos.Ptf_MeetingInviteMessage) generatedMessage;
        PacketProtos.Ptf_MessageHeader header = message.getMsgHeader();
        // Packet order is kept because beans are appended in the same order as the vCards. An
        // invite with three cards gives a three-element staff list, and one with no cards gives an
        // empty list rather than null.
        List<PacketProtos.Ptf_VCard> vCardsList = message.getVcardsList();
        ArrayList<SmallStaffBean> staffList = new ArrayList<>();
        for (PacketProtos.Ptf_VCard vCard : vCardsList) {
            SmallStaffBean bean = PacketParserUtils.parseGeneratedMessage(vCard);
            staffList.add(bean);
        }

        String sessionId = header.getSessionId();
        String creator = header.getCreator();
        String creatorNick = header.getCreatorNickname();
        long timestamp = header.getCreateTime();

        MeetingInviteMessageEntity entity = new MeetingInviteMessageEntity();
        entity.setSessionId(sessionId);
        entity.setSenderJid(creator);
        entity.setSenderNick(creatorNick);
        entity.setTimestamp(timestamp);

        entity.setStaffs(staffList);
        return entity;
    }
}

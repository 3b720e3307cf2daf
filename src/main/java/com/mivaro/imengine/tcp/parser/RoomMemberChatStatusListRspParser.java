/*
 * Builds a RoomMemberChatStatusListEntity for one room from the response's two vcard lists, one
 * for members with chat disabled and one for members with chat enabled, converting each card
 * through PacketParserUtils.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomMemberChatStatusListEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.resolver.PacketParserUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomMemberChatStatusListRspParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        PacketProtos.Ptf_RoomMemberChatStatusListRsp packet = (PacketProtos.Ptf_RoomMemberChatStatusListRsp) message;
        RoomMemberChatStatusListEntity entity = new RoomMemberChatStatusListEntity();
        entity.setRoomId(packet.getRoomId());
        //禁言群成员列表
        ArrayList<SmallStaffBean> disableMemberList = new ArrayList<>();
        List<PacketProtos.Ptf_VCard> vCardList = packet.getChatDisableVcardList();
        // Each list is converted in wire order with no deduplication or filtering, so a user
        // present in both lists ends up in both entity lists.
        for (PacketProtos.Ptf_VCard vCard : vCardList) {
            disableMemberList.add(PacketParserUtils.parseGeneratedMessage(vCard));
        }
        //解禁群成员列表
        ArrayList<SmallStaffBean> enableMemberList = new ArrayList<>();
        List<PacketProtos.Ptf_VCard> enableVcardList = packet.getChatEnableVcardList();
        for (PacketProtos.Ptf_VCard vCard : enableVcardList) {
            enableMemberList.add(PacketParserUtils.parseGeneratedMessage(vCard));
        }
        // Both setters always run, so empty vcard lists give empty ArrayLists.
        entity.setChatDisableMembers(disableMemberList);
        entity.setChatEnableMembers(enableMemberList);
        return entity;
    }
}

/*
 * Builds a FriendChangeNotifyEntity from a Ptf_FriendChangeNotify. The action becomes the entity's
 * sub type, and the group id and name are wrapped in a new FriendGroupBean. The vcard is turned
 * into a staff bean by PacketParserUtils, and the request id is copied.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.*;
import com.mivaro.imengine.entity.tcp.FriendChangeNotifyEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.model.FriendGroupBean;
import com.mivaro.imengine.resolver.PacketParserUtils;

/**
 * 好友关系变更通知协议解析器
 *
 */
public class FriendChangeNotifyParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_FriendChangeNotify packet = (Ptf_FriendChangeNotify) message;
        // action is stored as subType without translation, so its int values keep the meaning they
        // have in the packet.
        int action = packet.getAction();
        String groupId = packet.getGroupId();
        String groupName = packet.getGroupName();

        // A FriendGroupBean is created even when the packet names no group, so the entity's group
        // bean is never null.
        FriendGroupBean friendGroupBean = new FriendGroupBean();
        friendGroupBean.setGroupId(groupId);
        friendGroupBean.setGroupName(groupName);

        FriendChangeNotifyEntity friendChangeNotifyEntity = new FriendChangeNotifyEntity();
        friendChangeNotifyEntity.setSubType(action);
        friendChangeNotifyEntity.setFriendGroupBean(friendGroupBean);

        friendChangeNotifyEntity.setSmallStaffBean(PacketParserUtils.parseGeneratedMessage(packet.getVcard()));
        friendChangeNotifyEntity.setRequestId(packet.getRequestId());

        return friendChangeNotifyEntity;
    }
}

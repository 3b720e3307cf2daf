/*
 * Converts a roster change notify into a ChangeRosterEntity. The action string is mapped to an
 * integer code, and the nested vcard is converted by PacketParserUtils.parseGeneratedMessage. The
 * target group's id and name are packed into a RosterGroupBean that the entity carries.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ChangeRosterEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.model.RosterGroupBean;
import com.mivaro.imengine.resolver.PacketParserUtils;

public class RosterChangeNotifyParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 packet) {
        PacketProtos.Ptf_RosterChangeNotify rosterChangeNotify = (PacketProtos.Ptf_RosterChangeNotify) packet;
        String userId = rosterChangeNotify.getUserId();
        String action = rosterChangeNotify.getAction();
        String groupId = rosterChangeNotify.getGroupId();
        String groupName = rosterChangeNotify.getGroupName();
        String rosterNickname = rosterChangeNotify.getRosterNickname();

        RosterGroupBean group = new RosterGroupBean();
        group.setGroupId(groupId);
        group.setGroupName(groupName);

        // 1 = add, 2 = remove, 3 = update; any other action is treated as add
        int changeAction = 1;
        // Matching ignores case, so "Add", "ADD" and "add" all give 1, and an unknown action such
        // as "move" keeps the default of 1. toLowerCase uses the default locale.
        if ("add".equals(action.toLowerCase())) {
            changeAction = 1;
        } else if ("remove".equals(action.toLowerCase())) {
            changeAction = 2;
        } else if ("update".equals(action.toLowerCase())) {
            changeAction = 3;
        }

        return new ChangeRosterEntity(changeAction, PacketParserUtils.parseGeneratedMessage(rosterChangeNotify.getVcard()), group);
    }

}

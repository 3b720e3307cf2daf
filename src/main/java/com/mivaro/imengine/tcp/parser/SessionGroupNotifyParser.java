/*
 * Copies a session group change notify field by field into a SessionGroupNotifyEntity. It holds
 * the action, group id and name, a single session id, the top value, the new group id, the list of
 * session ids and the icon type.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.SessionGroupNotifyEntity;

/**
 * <br>@description：会话分组变更通知解析器
 */
public class SessionGroupNotifyParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 packet) {
        PacketProtos.Ptf_SessionGroupNotify sessionGroupNotify = (PacketProtos.Ptf_SessionGroupNotify) packet;

        SessionGroupNotifyEntity entity = new SessionGroupNotifyEntity();
        // The action is stored as it arrives, with none of the string to code mapping that the
        // roster parser applies.
        entity.setAction(sessionGroupNotify.getAction());
        entity.setGroupId(sessionGroupNotify.getGroupId());
        entity.setGroupName(sessionGroupNotify.getGroupName());
        entity.setSessionId(sessionGroupNotify.getSessionId());
        entity.setTop(sessionGroupNotify.getTop());
        entity.setNewGroupId(sessionGroupNotify.getNewGroupId());
        entity.setSessionIds(sessionGroupNotify.getSessionIdsList());
        entity.setIconType(sessionGroupNotify.getIconType());
        return entity;
    }
}

/*
 * Copies a session setting notify into a SessionSettingNotifyEntity: the session id plus its
 * notHint and top values, unchanged.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.SessionSettingNotifyEntity;

/**
 * <br>@description：免打扰普通会话变更通知解析器
 */
public class SessionSettingNotifyParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 packet) {
        PacketProtos.Ptf_SessionSettingNotify sessionSettingNotify = (PacketProtos.Ptf_SessionSettingNotify) packet;
        SessionSettingNotifyEntity sessionSettingNotifyEntity = new SessionSettingNotifyEntity();
        sessionSettingNotifyEntity.setSessionId(sessionSettingNotify.getSessionId());
        // Both values come straight from the packet. Unset fields read as their protobuf default,
        // false or zero, and the entity receives that default like any other value.
        sessionSettingNotifyEntity.setNotHint(sessionSettingNotify.getNotHint());
        sessionSettingNotifyEntity.setTop(sessionSettingNotify.getTop());
        return sessionSettingNotifyEntity;
    }

}

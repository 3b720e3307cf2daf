/*
 * Maps a Ptf_IAppNotify onto an AppNotifyEntity holding its app code and version.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.*;
import com.mivaro.imengine.entity.tcp.AppNotifyEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 应用提醒通知解析器
 *
 */public class IAppNotifyParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_IAppNotify packet = (Ptf_IAppNotify) message;

        AppNotifyEntity entity = new AppNotifyEntity();
        entity.setAppCode(packet.getAppCode());
        // The packet's remind version is stored in the entity's plain version field.
        entity.setVersion(packet.getRemindVersion());

        return entity;
    }
}

/*
 * Builds an AppNotifyEntity from an app notification packet by copying the app code and the
 * packet's remind version.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.AppNotifyEntity;
import com.mivaro.imengine.entity.ProtocolEntity;

/**
 * 应用消息推送 解析类
 */
public class IAppNotifyParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessage content) {
        PacketProtos.Ptf_IAppNotify packetEntity = (PacketProtos.Ptf_IAppNotify) content;
        AppNotifyEntity entity = new AppNotifyEntity();
        entity.setAppCode(packetEntity.getAppCode());
        // The packet's remind version is stored under the entity's plain version field.
        entity.setVersion(packetEntity.getRemindVersion());
        return entity;
    }

}

/*
 * Turns a single pushed presence message into a PresenceEntity holding a one-element list, the
 * same output shape the list-based presence response parser produces.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.PresenceEntity;
import com.mivaro.imengine.entity.ProtocolEntity;

import java.util.ArrayList;

/**
 * 获取员工在线状态消息解析
 */
public class PresenceParser extends ContentParser {
    /**
     * 拿到了返回业务数据单元 --> 可作具体业务处理了
     * type: Ptf_Presence
     *
     * @param mergedContent 待解析的PDF格式数据
     * @return 解析出来的对象
     */
    @Override
    public ProtocolEntity parse(GeneratedMessage mergedContent) {
        PacketProtos.Ptf_Presence presenceRsp = (PacketProtos.Ptf_Presence) mergedContent;

        // A list is built even for one presence because PresenceEntity is constructed from a list.
        ArrayList<PresenceEntity.Presence> presences = new ArrayList<>();

        String userId = presenceRsp.getUserId();
        boolean available = presenceRsp.getAvailable();
        String resource = presenceRsp.getResource();
        long timestamp = presenceRsp.getTimestamp();
        String platform = presenceRsp.getPlatform();
        String status = presenceRsp.getStatus();
        String show = presenceRsp.getShow();

        // Arguments must follow the Presence constructor's order: user id, availability, resource,
        // timestamp, platform, status, show. Several of them are Strings, so swapping two of those
        // would still compile and silently mislabel the data.
        PresenceEntity.Presence presence = new PresenceEntity.Presence(userId, available, resource,
                timestamp, platform, status, show);
        presences.add(presence);

        PresenceEntity presenceEntity = new PresenceEntity(presences);
        return presenceEntity;
    }
}

/*
 * Maps a presence query response, which may list many users, into one PresenceEntity with one
 * Presence for each entry, in wire order; it returns null instead of an entity when the response
 * lists nobody.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.PresenceEntity;
import com.mivaro.imengine.entity.ProtocolEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取员工在线状态消息返回消息解析
 */
public class PresenceRspParser extends ContentParser {
    /**
     * 拿到了返回业务数据单元 --> 可作具体业务处理了
     * type: Ptf_PresenceRsp
     *
     * @param mergedContent 待解析的PDF格式数据
     * @return 解析出来的对象
     */
    @Override
    public ProtocolEntity parse(GeneratedMessage mergedContent) {
        PacketProtos.Ptf_PresenceRsp presenceRsp = (PacketProtos.Ptf_PresenceRsp) mergedContent;

        List<PacketProtos.Ptf_Presence> presenceList = presenceRsp.getPresencesList();
        ArrayList<PresenceEntity.Presence> presences = new ArrayList<>();

        // Each entry is copied field by field, with the same constructor argument order as the
        // single-presence parser.
        for (PacketProtos.Ptf_Presence prsence : presenceList) {
            String userId = prsence.getUserId();
            boolean available = prsence.getAvailable();
            String resource = prsence.getResource();
            long timestamp = prsence.getTimestamp();
            String platform = prsence.getPlatform();
            String status = prsence.getStatus();
            String show = prsence.getShow();

            PresenceEntity.Presence presence = new PresenceEntity.Presence(userId, available, resource,
                    timestamp, platform, status, show);
            presences.add(presence);
        }

        // An empty response yields null rather than an empty entity, so callers must null-check
        // the result.
        if (presences.isEmpty()) {
            return null;
        }

        PresenceEntity presenceEntity = new PresenceEntity(presences);
        return presenceEntity;
    }
}

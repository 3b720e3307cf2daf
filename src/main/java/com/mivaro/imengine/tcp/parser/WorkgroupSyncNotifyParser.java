/*
 * Converts a workgroup sync notification into a WorkgroupSyncNotifyEntity. It carries the same
 * session id, workgroup id, waiting value and timestamp as WorkgroupNotifyParser plus a status
 * value, all copied unchanged into a new entity.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_WorkgroupSyncNotify;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.WorkgroupSyncNotifyEntity;

public class WorkgroupSyncNotifyParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_WorkgroupSyncNotify packetWorkgroupSyncNotify = (Ptf_WorkgroupSyncNotify) message;
        String sessionId = packetWorkgroupSyncNotify.getSessionId();
        String workgroupId = packetWorkgroupSyncNotify.getWorkgroupId();
        // Status is copied as a raw int and not checked against any known values, and an unset
        // status reads as its protobuf default.
        int status = packetWorkgroupSyncNotify.getStatus();
        int waiting = packetWorkgroupSyncNotify.getWaiting();
        long timeStamp = packetWorkgroupSyncNotify.getTimestamp();

        WorkgroupSyncNotifyEntity workgroupSyncNotifyEntity = new WorkgroupSyncNotifyEntity();
        workgroupSyncNotifyEntity.setSessionId(sessionId);
        workgroupSyncNotifyEntity.setWorkgroupId(workgroupId);
        workgroupSyncNotifyEntity.setStatus(status);
        workgroupSyncNotifyEntity.setWaiting(waiting);
        workgroupSyncNotifyEntity.setTimestamp(timeStamp);

        return workgroupSyncNotifyEntity;
    }


}

/*
 * Converts a workgroup notification into a WorkgroupNotifyEntity holding the session id, workgroup
 * id, waiting value and timestamp. Fields are read into locals first and then set on a new entity,
 * with no checks between.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_WorkgroupNotify;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.WorkgroupNotifyEntity;

public class WorkgroupNotifyParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_WorkgroupNotify packetWorkgroupNotify = (Ptf_WorkgroupNotify) message;
        String sessionId = packetWorkgroupNotify.getSessionId();
        String workgroupId = packetWorkgroupNotify.getWorkgroupId();
        // Waiting is a plain int and the timestamp a long, and unset fields read as their protobuf
        // defaults, so here a default cannot be told apart from a value that was sent.
        int waiting = packetWorkgroupNotify.getWaiting();
        long timeStamp = packetWorkgroupNotify.getTimestamp();

        WorkgroupNotifyEntity workgroupNotifyEntity = new WorkgroupNotifyEntity();
        workgroupNotifyEntity.setSessionId(sessionId);
        workgroupNotifyEntity.setWorkgroupId(workgroupId);
        workgroupNotifyEntity.setWaiting(waiting);
        workgroupNotifyEntity.setTimestamp(timeStamp);

        return workgroupNotifyEntity;
    }
}

/*
 * Converts a workgroup response into a WorkgroupRspEntity with the session id, workgroup id and
 * waiting value. Unlike the notify variant, it reads no timestamp.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_WorkgroupRsp;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.WorkgroupRspEntity;

public class WorkgroupRspParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_WorkgroupRsp ptfWorkgroup = (Ptf_WorkgroupRsp) message;

        String sessionId = ptfWorkgroup.getSessionId();
        String workgroupId = ptfWorkgroup.getWorkgroupId();
        // An unset waiting field reads as its protobuf default rather than null.
        int waiting = ptfWorkgroup.getWaiting();

        WorkgroupRspEntity workgroup = new WorkgroupRspEntity();
        workgroup.setSessionId(sessionId);
        workgroup.setWorkgroupId(workgroupId);
        workgroup.setWaiting(waiting);
        return workgroup;
    }


}

/*
 * Copies a service application status notify into a ServiceApplyStatusNotifyEntity: the session
 * id, the request id and the integer status, all unchanged.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.ServiceApplyStatusNotifyEntity;

/**
 * <br>@description：唯服务申请结果
 */
public class ServiceApplyStatusNotifyParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 packet) {
        PacketProtos.Ptf_ServiceApplyStatusNotify serviceApplyStatusNotify = (PacketProtos.Ptf_ServiceApplyStatusNotify) packet;
        String sessionId = serviceApplyStatusNotify.getSessionId();
        String requestId = serviceApplyStatusNotify.getRequestId();
        // Status stays a raw int. When it is unset in the packet it reads as zero under protobuf
        // defaults, so a zero status cannot be told apart from a missing one.
        int status = serviceApplyStatusNotify.getStatus();
        ServiceApplyStatusNotifyEntity serviceApplyStatusNotifyEntity = new ServiceApplyStatusNotifyEntity();
        serviceApplyStatusNotifyEntity.setSessionId(sessionId);
        serviceApplyStatusNotifyEntity.setRequestId(requestId);
        serviceApplyStatusNotifyEntity.setStatus(status);
        return serviceApplyStatusNotifyEntity;
    }
}

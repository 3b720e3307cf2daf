/*
 * Copies the session id, user id, method and status of a Ptf_DuuSessionMethodNotify into a
 * DuuSessionMethodNotifyEntity.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.*;
import com.mivaro.imengine.entity.tcp.DuuSessionMethodNotifyEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 联系人权限变更解析器
 *
 */
public class DuuSessionMethodNotifyParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_DuuSessionMethodNotify methodNotify = (Ptf_DuuSessionMethodNotify) message;

        String sessionId = methodNotify.getSessionId();
        String userId = methodNotify.getUserId();
        // Method and status pass through as raw ints with no range check, so what each value means
        // is left to whoever consumes the entity.
        int method = methodNotify.getMethod();
        int status = methodNotify.getStatus();

        DuuSessionMethodNotifyEntity entity = new DuuSessionMethodNotifyEntity();
        entity.setSessionId(sessionId);
        entity.setUserId(userId);
        entity.setMethod(method);
        entity.setStatus(status);

        return entity;
    }
}

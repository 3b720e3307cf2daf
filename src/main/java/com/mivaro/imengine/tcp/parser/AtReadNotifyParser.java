/*
 * Turns a pushed at-mention read count notification into an AtReadCountNotifyEntity holding the
 * session id, the sequence id of the message and its count.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_AtReadNotify;
import com.mivaro.imengine.entity.tcp.AtReadCountNotifyEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * push@消息数量解析类
 */
public class AtReadNotifyParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage) {
        Ptf_AtReadNotify atReadNotify = (Ptf_AtReadNotify) generatedMessage;

        String sessionId = atReadNotify.getSessionId();
        long seqId = atReadNotify.getSeqId();
        int count = atReadNotify.getCount();

        // The three values go straight into the entity constructor without any checks, so zero or
        // default protobuf values pass through unchanged.
        return new AtReadCountNotifyEntity(sessionId, seqId, count);
    }
}

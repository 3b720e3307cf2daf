/*
 * Turns an at-read-count response into a GetAtReadCountEntity that carries the session id and a
 * map from sequence id to count.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.GetAtReadCountEntity;
import com.mivaro.imengine.entity.ProtocolEntity;

import java.util.HashMap;
import java.util.Map;

public class AtReadCountRspParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessage generatedMessage) {
        // The caller must pass a Ptf_AtReadCountRsp; any other message type makes this cast throw
        // ClassCastException.
        PacketProtos.Ptf_AtReadCountRsp ptfAtReadCountRsp = (PacketProtos.Ptf_AtReadCountRsp) generatedMessage;
        Map<Long, Integer> longIntegerMap = ptfAtReadCountRsp.getSeqMap();
        HashMap<Long, Integer> messageSeqMap = new HashMap<>();
        // Protobuf map getters return an unmodifiable view. Copying it gives the entity its own
        // HashMap that can change without touching the message.
        messageSeqMap.putAll(longIntegerMap);
        GetAtReadCountEntity getAtReadCountEntity = new GetAtReadCountEntity();
        getAtReadCountEntity.setSessionId(ptfAtReadCountRsp.getSessionId());
        getAtReadCountEntity.setSeqMap(messageSeqMap);
        return getAtReadCountEntity;
    }
}

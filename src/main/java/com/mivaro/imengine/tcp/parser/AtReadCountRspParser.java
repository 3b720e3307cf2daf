/*
 * Builds a GetAtReadCountEntity from an at-mention read count response: the session id plus a map
 * keyed by sequence id with the read count as value.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_AtReadCountRsp;
import com.mivaro.imengine.entity.tcp.GetAtReadCountEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取@已读数消息解析类
 */
public class AtReadCountRspParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage) {

        Ptf_AtReadCountRsp atRead = (Ptf_AtReadCountRsp) generatedMessage;
        // Entries are copied into a fresh HashMap owned by the entity; when the response has no
        // entries, the entity still receives an empty map, never null.
        HashMap<Long, Integer> seqMap = new HashMap<>();
        Map<Long, Integer> countMap = atRead.getSeqMap();
        if (countMap != null && !countMap.isEmpty()) {
            seqMap.putAll(countMap);
        }

        GetAtReadCountEntity readCountEntity = new GetAtReadCountEntity();
        readCountEntity.setSessionId(atRead.getSessionId());
        readCountEntity.setSeqMap(seqMap);
        return readCountEntity;
    }
}

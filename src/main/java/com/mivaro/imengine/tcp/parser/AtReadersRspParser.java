/*
 * Converts an at-mention readers response into a GetAtReadersEntity. It copies the session id and
 * the readers map, which is keyed by sequence id with one string value per entry, into a new
 * HashMap.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_AtReadersRsp;
import com.mivaro.imengine.entity.tcp.GetAtReadersEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

import java.util.HashMap;

/**
 * 获取@对象已读回执解析类
 */
public class AtReadersRspParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage) {
        Ptf_AtReadersRsp atReadersRsp = (Ptf_AtReadersRsp) generatedMessage;
        GetAtReadersEntity atReadersEntity = new GetAtReadersEntity();
        atReadersEntity.setSessionId(atReadersRsp.getSessionId());
        HashMap<Long, String> map = new HashMap<>();
        // A response without readers yields an empty HashMap on the entity rather than null.
        map.putAll(atReadersRsp.getReaders());
        atReadersEntity.setAtReadersMap(map);
        return atReadersEntity;
    }
}

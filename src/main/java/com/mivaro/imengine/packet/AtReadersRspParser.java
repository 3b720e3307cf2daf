/*
 * Turns an at-readers response into a GetAtReadersEntity that carries the session id and a map
 * from long keys to reader strings.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.GetAtReadersEntity;
import com.mivaro.imengine.entity.ProtocolEntity;

import java.util.HashMap;
import java.util.Map;

public class AtReadersRspParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessage generatedMessage) {
        PacketProtos.Ptf_AtReadersRsp ptfAtReadersRsp = (PacketProtos.Ptf_AtReadersRsp) generatedMessage;
        GetAtReadersEntity getAtReadersEntity = new GetAtReadersEntity();
        getAtReadersEntity.setSessionId(ptfAtReadersRsp.getSessionId());
        Map<Long, String> longStringMap = ptfAtReadersRsp.getReaders();
        HashMap<Long, String> atReadersMap = new HashMap<>();
        // Copies the unmodifiable protobuf map into a HashMap the entity owns, so later edits do
        // not touch the message.
        atReadersMap.putAll(longStringMap);
        getAtReadersEntity.setAtReadersMap(atReadersMap);
        return getAtReadersEntity;
    }
}

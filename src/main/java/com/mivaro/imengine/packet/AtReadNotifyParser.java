/*
 * Turns an at-read notification into an AtReadCountNotifyEntity holding the session id, sequence
 * id and count.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.AtReadCountNotifyEntity;
import com.mivaro.imengine.entity.ProtocolEntity;

public class AtReadNotifyParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessage generatedMessage) {
        PacketProtos.Ptf_AtReadNotify ptfAtReadNotify = (PacketProtos.Ptf_AtReadNotify) generatedMessage;
        String sessionId = ptfAtReadNotify.getSessionId();
        long seqId = ptfAtReadNotify.getSeqId();
        int count = ptfAtReadNotify.getCount();
        // The three values go in through the constructor; no other field of the notification is
        // used.
        AtReadCountNotifyEntity entity = new AtReadCountNotifyEntity(sessionId, seqId, count);
        return entity;
    }
}

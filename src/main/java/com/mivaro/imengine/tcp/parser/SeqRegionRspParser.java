/*
 * Copies a sequence region response into a ReadSeqRegionEntity: the session id and the seq region
 * value as given. The region is not parsed or range checked here.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.ReadSeqRegionEntity;

/**
 * <br>@description：消息序列号未读区间返回解析器
 */
public class SeqRegionRspParser extends ContentParser {
    public static final String TAG = VCardRspParser.class.getSimpleName();

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 packet) {
        // The cast requires a Ptf_SeqRegionRsp; any other packet type throws ClassCastException.
        PacketProtos.Ptf_SeqRegionRsp seqRegionRsp = (PacketProtos.Ptf_SeqRegionRsp) packet;
        ReadSeqRegionEntity readSeqRegionEntity = new ReadSeqRegionEntity();
        readSeqRegionEntity.setSessionId(seqRegionRsp.getSessionId());
        readSeqRegionEntity.setReadRegion(seqRegionRsp.getSeqRegion());
        return readSeqRegionEntity;
    }
}

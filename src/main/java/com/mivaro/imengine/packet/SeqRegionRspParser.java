/*
 * Copies the session id and the read sequence region from a sequence region response into a
 * ReadSeqRegionEntity.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.ProtocolEntity;
import com.mivaro.imengine.entity.ReadSeqRegionEntity;

/**
 * 读取区域回复解析
 * 
 */
public class SeqRegionRspParser extends ContentParser
{

    /**
     * TAG
     */
    private final static String TAG = VCardRspParser.class.getSimpleName();

    /**
     * @param content 解析的内容
     * @return 返回实体类
     */
    @Override
    public ProtocolEntity parse(GeneratedMessage content)
    {
        PacketProtos.Ptf_SeqRegionRsp seqRegionRsp = (PacketProtos.Ptf_SeqRegionRsp)content;

        ReadSeqRegionEntity entity = new ReadSeqRegionEntity();
        entity.setSessionId(seqRegionRsp.getSessionId());
        // The region value is stored as the response sends it, with no parsing or range check.
        entity.setReadRegion(seqRegionRsp.getSeqRegion());

        return entity;
    }
}

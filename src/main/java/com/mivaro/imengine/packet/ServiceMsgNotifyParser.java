/*
 * Converts a service message read notification into a SrvMsgNotifyEntity. The entity holds the
 * message status as its action, plus one item per entry in the message's sequence map.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.ProtocolEntity;
import com.mivaro.imengine.entity.SrvMsgNotifyEntity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 服务消息读取通知解析
 * 
 */
public class ServiceMsgNotifyParser extends ContentParser
{

    /**
     * @param content 解析的内容
     * @return 返回实体类
     */
    @Override
    public ProtocolEntity parse(GeneratedMessage content)
    {
        PacketProtos.Ptf_ServiceMsgNotify readMessageNotify = (PacketProtos.Ptf_ServiceMsgNotify)content;

        int action = readMessageNotify.getStatus();

        Map<String, Long> seqMap = readMessageNotify.getSeqMap();

        ArrayList<SrvMsgNotifyEntity.SrvMsgNotifyItem> seqRegions =
            new ArrayList<SrvMsgNotifyEntity.SrvMsgNotifyItem>();
        // Each map entry becomes one item made of its key and sequence value. Item order follows
        // the map's iteration order, and an empty map yields an empty list.
        for (Map.Entry<String, Long> entry : seqMap.entrySet())
        {
            SrvMsgNotifyEntity.SrvMsgNotifyItem item =
                new SrvMsgNotifyEntity.SrvMsgNotifyItem(entry.getKey(), entry.getValue());
            seqRegions.add(item);
        }

        // 实体类
        SrvMsgNotifyEntity entity = new SrvMsgNotifyEntity(action, seqRegions);

        // 返回实体
        return entity;
    }
}

/*
 * Turns a multi-device service message notify into a SrvMsgNotifyEntity. The entity holds the
 * status and one SrvMsgNotifyItem for each entry of the packet's seq map, built from the entry's
 * key and its seq value.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.SrvMsgNotifyEntity;

import java.util.ArrayList;
import java.util.Map;

/**
 * <br>@description：多端通知service消息
 */
public class ServiceMsgNotifyParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 packet) {
        PacketProtos.Ptf_ServiceMsgNotify serviceMsgNotify = (PacketProtos.Ptf_ServiceMsgNotify) packet;
        int status = serviceMsgNotify.getStatus();
        Map<String, Long> seqMap = serviceMsgNotify.getSeqMap();
        ArrayList<SrvMsgNotifyEntity.SrvMsgNotifyItem> srvMsgNotifyItems = new ArrayList<SrvMsgNotifyEntity.SrvMsgNotifyItem>();
        // An empty map yields an empty item list, not null; a map with two keys yields two items.
        for (Map.Entry<String, Long> entry : seqMap.entrySet()) {
            srvMsgNotifyItems.add(new SrvMsgNotifyEntity.SrvMsgNotifyItem(entry.getKey(), entry.getValue()));
        }
        return new SrvMsgNotifyEntity(status, srvMsgNotifyItems);
    }
}

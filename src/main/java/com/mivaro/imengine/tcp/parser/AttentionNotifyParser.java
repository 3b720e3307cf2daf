/*
 * Maps a follow or unfollow notification into an AttentionNotifyEntity holding the notification
 * type and the list of affected user ids.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_AttentionNotify;
import com.mivaro.imengine.entity.tcp.AttentionNotifyEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

import java.util.ArrayList;

/**
 * 关注（取消关注）通知解析类
 */
public class AttentionNotifyParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage) {
        Ptf_AttentionNotify attentionNotify = (Ptf_AttentionNotify)generatedMessage;
        AttentionNotifyEntity entity = new AttentionNotifyEntity();
        entity.setType(attentionNotify.getType());
        // PB数组转换为List
        ArrayList<String> uids = new ArrayList<>();
        // The loop keeps the ids in received order and keeps any duplicates; an empty repeated
        // field gives an empty list.
        for (String uid : attentionNotify.getUserIdsList()) {
            uids.add(uid);
        }
        entity.setUids(uids);
        return entity;
    }
}

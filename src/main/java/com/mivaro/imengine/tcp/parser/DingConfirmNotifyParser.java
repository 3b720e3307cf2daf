/*
 * Copies a confirmation notification's session ID, user ID and confirm time into a new
 * DingConfirmNotifyEntity.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.DingConfirmNotifyEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

public class DingConfirmNotifyParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        // The cast requires a Ptf_DingConfirmNotify; the parser keeps no fields, so one instance
        // can handle any number of packets.
        PacketProtos.Ptf_DingConfirmNotify ding = (PacketProtos.Ptf_DingConfirmNotify) message;
        DingConfirmNotifyEntity dingConfirmNotify = new DingConfirmNotifyEntity();
        dingConfirmNotify.setSessionId(ding.getSessionId());
        dingConfirmNotify.setUserId(ding.getUserId());
        dingConfirmNotify.setConfirmTime(ding.getConfirmTime());
        return dingConfirmNotify;
    }

}

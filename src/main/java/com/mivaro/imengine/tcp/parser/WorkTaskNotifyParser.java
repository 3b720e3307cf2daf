/*
 * Converts a work task notification into a WorkTaskNotifyEntity by copying the task id, its
 * content and the warn time.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_WorkTaskNotify;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.WorkTaskNotifyEntity;

/**
 * Ptf_WorkTaskNotify解析器
 */

public class WorkTaskNotifyParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_WorkTaskNotify  ptfWorkTaskNotify = (Ptf_WorkTaskNotify)message;
        WorkTaskNotifyEntity  workTaskNotifyEntity  = new WorkTaskNotifyEntity();
        workTaskNotifyEntity.setTaskId(ptfWorkTaskNotify.getTaskId());
        workTaskNotifyEntity.setContent(ptfWorkTaskNotify.getContent());
        // The warn time is copied in whatever unit the protobuf carries, with no conversion here.
        workTaskNotifyEntity.setWarnTime(ptfWorkTaskNotify.getWarnTime());

        return workTaskNotifyEntity;
    }

}

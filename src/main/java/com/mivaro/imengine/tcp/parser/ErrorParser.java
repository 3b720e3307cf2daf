/*
 * Turns a Ptf_Error packet into an ErrorEntity carrying the error code and message.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.*;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 异常协议包解析器
 *
 */
public class ErrorParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_Error packet = (Ptf_Error) message;

        ErrorEntity entity = new ErrorEntity();
        // Code and message are copied as received; no mapping from codes to behaviour is done
        // here.
        entity.setCode(packet.getCode());
        entity.setMessage(packet.getMessage());
        return entity;
    }
}

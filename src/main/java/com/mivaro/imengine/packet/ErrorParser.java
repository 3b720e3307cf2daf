/*
 * Maps an error packet's code and message directly onto a new ErrorEntity, with no checks on
 * either value.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.ProtocolEntity;

/**
 * ErrorProto解析
 */
public class ErrorParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessage content) {
        // The input must be a Ptf_Error, because other packet types fail this cast.
        PacketProtos.Ptf_Error packetEntity = (PacketProtos.Ptf_Error) content;
        ErrorEntity entity = new ErrorEntity();
        entity.setCode(packetEntity.getCode());
        entity.setMessage(packetEntity.getMessage());
        return entity;
    }

}

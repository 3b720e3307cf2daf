/*
 * Copies the device token and the invalid APNs token from a bind response into a BindRspEntity,
 * with no checks.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_BindRsp;
import com.mivaro.imengine.entity.tcp.BindRspEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 绑定解析
 * 
 *
 */
public class BindRspParser extends ContentParser
{
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage)
    {
        // A non-Ptf_BindRsp argument throws ClassCastException at this cast.
        Ptf_BindRsp packet = (Ptf_BindRsp) generatedMessage;
        BindRspEntity entity = new BindRspEntity();
        entity.setDeviceToken(packet.getDeviceToken());
        entity.setInvalidApnsToken(packet.getInvalidApnsToken());
        return entity;
    }

}

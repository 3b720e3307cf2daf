/*
 * Copies email, token and domain from a Ptf_MeetingTokenRsp into a MeetingTokenEntity, with no
 * header or timestamp involved.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MeetingTokenEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

public class MeetingTokenRspParser extends ContentParser
{

    @Override
    public ProtocolEntity parse( GeneratedMessageV3 message )
    {
        // Passing any other message type makes this cast throw ClassCastException.
        PacketProtos.Ptf_MeetingTokenRsp packet = (PacketProtos.Ptf_MeetingTokenRsp) message;

        MeetingTokenEntity entity = new MeetingTokenEntity();

        entity.setEmail( packet.getEmail() );
        entity.setToken( packet.getToken() );
        entity.setDomain( packet.getDomain() );

        return entity;
    }
}

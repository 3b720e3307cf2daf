/*
 * Builds a MyDuuSessionsMultiResultEntity from a paged duu sessions response. Each Ptf_DuuSession
 * is converted through PacketParserUtils.parseGeneratedMessage into a DuuMessageBx, kept in input
 * order, and the timestamp and paging counters are copied alongside that list.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MyDuuSessionsMultiResultEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.model.ext.DuuMessageBx;
import com.mivaro.imengine.resolver.PacketParserUtils;

import java.util.ArrayList;
import java.util.List;

public class MyDuuSessionsMultiResultParser extends ContentParser
{

    @Override
    public ProtocolEntity parse( GeneratedMessageV3 message )
    {
        // Any message other than Ptf_MyDuuSessionsMultiResult makes this cast throw
        // ClassCastException.
        PacketProtos.Ptf_MyDuuSessionsMultiResult ptf = (PacketProtos.Ptf_MyDuuSessionsMultiResult)message;

        // The dingSessions and dingMessageArrayList names hold duu sessions and DuuMessageBx
        // values; an absent repeated field yields an empty list.
        List<PacketProtos.Ptf_DuuSession> dingSessions = ptf.getDuuSessionsList();
        ArrayList<DuuMessageBx> dingMessageArrayList = new ArrayList<DuuMessageBx>();
        for ( PacketProtos.Ptf_DuuSession dingSession : dingSessions )
        {
            // Each converted value is added unconditionally, giving one list element per session
            // in the same order.
            DuuMessageBx dingMessageBx = PacketParserUtils.parseGeneratedMessage( dingSession );
            dingMessageArrayList.add( dingMessageBx );
        }

        MyDuuSessionsMultiResultEntity entity = new MyDuuSessionsMultiResultEntity();
        entity.setTimestamp( ptf.getTimestamp() );
        entity.setTotalSize( ptf.getTotalSize() );
        entity.setTotalPages( ptf.getTotalPages() );
        entity.setPageNo( ptf.getPageNo() );
        // The paging fields above are copied without checking them against this list's size.
        entity.setDuuMessageBxs( dingMessageArrayList );

        return entity;
    }
}

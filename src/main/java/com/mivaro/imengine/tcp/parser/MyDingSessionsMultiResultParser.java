/*
 * Builds a MyDingSessionsMultiResultEntity from a paged ding sessions response. Each
 * Ptf_DingSession is converted through PacketParserUtils.parseGeneratedMessage into a
 * DingMessageBx, kept in input order, and the timestamp and paging counters are copied next to
 * that list.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MyDingSessionsMultiResultEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.model.ext.DingMessageBx;
import com.mivaro.imengine.resolver.PacketParserUtils;

import java.util.ArrayList;
import java.util.List;

public class MyDingSessionsMultiResultParser extends ContentParser
{

    @Override
    public ProtocolEntity parse( GeneratedMessageV3 message )
    {
        // The argument must be a Ptf_MyDingSessionsMultiResult; another message type throws
        // ClassCastException at this cast.
        PacketProtos.Ptf_MyDingSessionsMultiResult ptf = (PacketProtos.Ptf_MyDingSessionsMultiResult)message;

        // Repeated protobuf fields return an empty list when absent, so a response with no
        // sessions yields an empty, non-null list.
        List<PacketProtos.Ptf_DingSession> dingSessions = ptf.getDingSessionsList();
        ArrayList<DingMessageBx> dingMessageArrayList = new ArrayList<DingMessageBx>();
        for ( PacketProtos.Ptf_DingSession dingSession : dingSessions )
        {
            // Every conversion result is added without filtering, so the list has exactly one
            // element per session in the response.
            DingMessageBx dingMessageBx = PacketParserUtils.parseGeneratedMessage( dingSession );
            dingMessageArrayList.add( dingMessageBx );
        }

        MyDingSessionsMultiResultEntity entity = new MyDingSessionsMultiResultEntity();
        // Timestamp, total size, total pages and page number are copied as received; no
        // consistency check is made between them and the list size.
        entity.setTimestamp( ptf.getTimestamp() );
        entity.setTotalSize( ptf.getTotalSize() );
        entity.setTotalPages( ptf.getTotalPages() );
        entity.setPageNo( ptf.getPageNo() );
        entity.setDingMessageBxs( dingMessageArrayList );

        return entity;
    }
}

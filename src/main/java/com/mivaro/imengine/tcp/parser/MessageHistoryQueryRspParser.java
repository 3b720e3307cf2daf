/*
 * Turns a message history query response into a MessageHistoryQueryRspEntity whose entities come
 * from JSON strings. parse extracts the repeated message strings and hands them to parseResult,
 * which parses each string as a JSONObject and asks MessageResolver to turn it into a
 * ProtocolEntity. Strings that fail to parse or resolve are dropped, so the result can be shorter
 * than the input.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MessageHistoryQueryRspEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageHistoryQueryRspParser extends ContentParser
{
    public static final String LOG_TAG = "MessageHistoryQueryRspParser";

    @Override
    public ProtocolEntity parse( GeneratedMessageV3 message )
    {
        // Callers must pass a Ptf_MessageHistoryQueryRsp; any other type throws ClassCastException
        // at this cast.
        PacketProtos.Ptf_MessageHistoryQueryRsp packet = (PacketProtos.Ptf_MessageHistoryQueryRsp) message;

        // A protobuf repeated field gives an empty list rather than null, so a response with no
        // messages leads parseResult to return null and the entity gets null entities, not an
        // empty list.
        List<ProtocolEntity> entityList = parseResult( packet.getMessagesList() );

        MessageHistoryQueryRspEntity entity = new MessageHistoryQueryRspEntity();
        entity.setEntities( entityList );

        return entity;
    }

    /**
     * 解析结果集
     *
     * @param messages
     *            : 消息
     */
    public List<ProtocolEntity> parseResult( List<String> messages )
    {
        // Null or empty input returns null rather than an empty list, so callers must check for
        // null before iterating the result.
        if ( messages == null || messages.isEmpty() )
        {
            return null;
        }

        List<ProtocolEntity> entityList = new ArrayList<>();
        LogX.d( LOG_TAG, "parseResult() ---- message size is " + messages.size() );
        for ( String msg : messages )
        {
            // Starting at null lets the check below skip any string that the JSONObject
            // constructor rejected.
            JSONObject json_msg = null;
            try
            {
                json_msg = new JSONObject( msg );
            }
            catch ( JSONException e )
            {
                // A malformed string is only logged; the loop goes on with the next one instead of
                // failing the whole batch.
                LogX.e( LOG_TAG, e );
            }

            if ( json_msg == null )
            {
                continue;
            }

            // Entities that MessageResolver cannot resolve come back null and are left out. For
            // example, three strings where one is malformed and one resolves to null give a list
            // with one entity, in input order.
            final ProtocolEntity entity = MessageResolver.parseJsonMessage( json_msg );
            if ( entity != null )
            {
                entityList.add( entity );
            }
        }

        return entityList;
    }
}

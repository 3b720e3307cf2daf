/*
 * Parses a topic message query response whose messages arrive as JSON strings. parse hands the
 * string list to parseResult, which turns each string into a JSONObject, passes it to
 * MessageResolver.parseJsonMessage and keeps only non-null results; parse then wraps that list in
 * a TopicMessageQueryRspEntity.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_TopicMessageQueryRsp;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.TopicMessageQueryRspEntity;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ptf_TopicMessageQueryRsp解析器
 */

public class TopicMessageQueryRspParser extends ContentParser {

    public static final String logTag = "TopicMessageQueryRspParser";

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {

        Ptf_TopicMessageQueryRsp topicMessageQueryRsp = (Ptf_TopicMessageQueryRsp)message;
        // An empty message list makes parseResult return null, so the response entity then holds
        // null entities rather than an empty list, and consumers must check for it.
        List<ProtocolEntity> entities =  parseResult(topicMessageQueryRsp.getMessagesList());


        TopicMessageQueryRspEntity response = new TopicMessageQueryRspEntity();
        response.setEntities(entities);
        return response;
    }

    /**
     * 将JSON格式的消息内容解析为实体，无法解析的消息会被跳过；列表为空时返回null
     */
    public List<ProtocolEntity> parseResult(List<String> messageContents){
        // parseResult is public, so it accepts null as well as an empty list, and both give null
        // rather than an empty list.
        if(messageContents == null || messageContents.isEmpty()){return null;}

        List<ProtocolEntity> entityList = new ArrayList<>();
        LogX.d(logTag,"parseResult() ---- message size is "
                + messageContents.size());
        // Strings that are not valid JSON are logged and skipped, and entities the resolver cannot
        // map are dropped, so the output can be shorter than the input: three strings with one
        // malformed give at most two entities.
        for(String rawData : messageContents){
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(rawData);
            } catch (JSONException e) {
                LogX.e(logTag,e);
            }
            if(jsonObject != null){
                ProtocolEntity entity = MessageResolver.parseJsonMessage(jsonObject);
                if(entity != null){
                    entityList.add(entity);
                }
            }
        }
        return entityList;
    }

}

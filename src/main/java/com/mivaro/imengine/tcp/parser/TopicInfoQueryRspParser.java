/*
 * Turns a topic info query response into a TopicInfoQueryRspEntity holding one RoomTopicBean built
 * from the nested topic message. Unlike TopicQueryRspParser, it sets no room JID on the bean, so
 * that field keeps whatever RoomTopicBean starts with.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_Message_Topic;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_TopicInfoQueryRsp;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.TopicInfoQueryRspEntity;
import com.mivaro.imengine.model.RoomTopicBean;

/**
 * Ptf_TopicInfoQueryRsp解析器
 */

public class TopicInfoQueryRspParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_TopicInfoQueryRsp topic = (Ptf_TopicInfoQueryRsp)message;
        // If the response has no topic set, protobuf returns the default instance, so the bean
        // gets default values instead of throwing on a null.
        Ptf_Message_Topic topicInfo = topic.getTopicInfo();
        TopicInfoQueryRspEntity entity = new TopicInfoQueryRspEntity();
        RoomTopicBean roomTopicBean = new RoomTopicBean();
        roomTopicBean.setTopicId(topicInfo.getTopicId());
        roomTopicBean.setTopicName(topicInfo.getTopicName());
        roomTopicBean.setCreator(topicInfo.getCreator());
        roomTopicBean.setCreatorName(topicInfo.getCreatorName());
        roomTopicBean.setTimestamp(topicInfo.getTimestamp());

        entity.setRoomTopicBean(roomTopicBean);
        return entity;
    }
}

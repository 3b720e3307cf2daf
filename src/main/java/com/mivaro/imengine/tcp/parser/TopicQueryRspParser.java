/*
 * Maps a room topic query response to a TopicQueryRspEntity that holds the room id, the topic
 * count and one RoomTopicBean for each topic in the repeated topics field, in response order.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_Message_Topic;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_TopicQueryRsp;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.TopicQueryRspEntity;
import com.mivaro.imengine.model.RoomTopicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Ptf_TopicQueryRsp解析器
 */

public class TopicQueryRspParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_TopicQueryRsp topic = (Ptf_TopicQueryRsp)message;
        TopicQueryRspEntity entity = new TopicQueryRspEntity();
        String roomId = topic.getRoomId();
        entity.setRoomId(roomId);
        // The count is read from its own field, not from the list size, so nothing here keeps it
        // equal to the number of beans.
        entity.setTopicCount(topic.getTopicCount());

        List<Ptf_Message_Topic> topicsList = topic.getTopicsList();
        ArrayList<RoomTopicBean> topicBeans = new ArrayList<>();
        for(Ptf_Message_Topic  messgeTopic: topicsList){
            RoomTopicBean roomTopicBean = new RoomTopicBean();
            // The room id comes from the enclosing response and is set on each bean, which ties
            // every topic to its room.
            roomTopicBean.setRoomJid(roomId);
            roomTopicBean.setTopicId(messgeTopic.getTopicId());
            roomTopicBean.setTopicName(messgeTopic.getTopicName());
            roomTopicBean.setCreator(messgeTopic.getCreator());
            roomTopicBean.setCreatorName(messgeTopic.getCreatorName());
            roomTopicBean.setTimestamp(messgeTopic.getTimestamp());

            topicBeans.add(roomTopicBean);
        }

        entity.setRoomTopicBeans(topicBeans);

        return entity;
    }


}

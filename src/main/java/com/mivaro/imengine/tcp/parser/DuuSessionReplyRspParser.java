/*
 * Converts a Ptf_DuuSessionReplyRsp into a DuuSessionReplyRspEntity that holds the reported count
 * and a list of replies. Each Ptf_DuuReply becomes a DuuReplyEntity through the same
 * PacketParserUtils overload that DuuReplyParser uses.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.*;
import com.mivaro.imengine.entity.tcp.DuuReplyEntity;
import com.mivaro.imengine.entity.tcp.DuuSessionReplyRspEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.resolver.PacketParserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈回复查询回包解析器
 *
 */
public class DuuSessionReplyRspParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_DuuSessionReplyRsp duuSessionReplyRsp = (Ptf_DuuSessionReplyRsp) message;

        DuuSessionReplyRspEntity entity = new DuuSessionReplyRspEntity();
        // The count is taken from the packet, not from the size of the replies list, so the two
        // can differ.
        entity.setCount(duuSessionReplyRsp.getCount());

        List<Ptf_DuuReply> repliesList = duuSessionReplyRsp.getRepliesList();
        ArrayList<DuuReplyEntity> replies = new ArrayList<>();
        // Replies keep packet order, and an empty repeated field gives an empty list.
        for (Ptf_DuuReply item : repliesList) {
            DuuReplyEntity duuReplyEntity = PacketParserUtils.parseGeneratedMessage(item);
            replies.add(duuReplyEntity);
        }

        entity.setReplies(replies);

        return entity;
    }
}

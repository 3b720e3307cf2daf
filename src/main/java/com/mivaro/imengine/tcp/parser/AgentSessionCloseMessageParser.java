/*
 * Converts a decoded agent session close protobuf into an AgentSessionCloseMessageEntity, which is
 * returned as the ProtocolEntity. The session id, sender, sender nickname, sequence and creation
 * time come from the nested agent message header. The message id comes from the packet's outer
 * header. The close type and work group name come from the close message body.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_AgentMessageHeader;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_AgentSessionCloseMessage;
import com.mivaro.imengine.entity.tcp.AgentSessionCloseMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 解析AgentSessionCloseMessage
 * 
 *
 */
public class AgentSessionCloseMessageParser extends ContentParser
{
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage)
    {
        // The cast assumes the caller passes a Ptf_AgentSessionCloseMessage; any other message
        // type throws ClassCastException here, before an entity is built.
        Ptf_AgentSessionCloseMessage closeMessage = (Ptf_AgentSessionCloseMessage) generatedMessage;
        
        Ptf_AgentMessageHeader agentMessageHeader = closeMessage.getMsgHeader();
        String sessionId = agentMessageHeader.getSessionId();
        String creator = agentMessageHeader.getCreator();
        long seq = agentMessageHeader.getSeqId();
        long timestamp = agentMessageHeader.getCreateTime();
        
        String agentSessionId = closeMessage.getAgentSessionId();
        int closeType = closeMessage.getCloseType();
        String workgroupName = closeMessage.getWorkGroupName();
        
        AgentSessionCloseMessageEntity entity = new AgentSessionCloseMessageEntity();
        entity.setSessionId(sessionId);
        entity.setSenderJid(creator);
        entity.setSenderNick(agentMessageHeader.getCreatorNickname());
        entity.setSeq(seq);
        // The message id is read from the outer packet header, not from the agent header that
        // supplies the other fields.
        entity.setMsgId(closeMessage.getHeader().getId());
        entity.setTimestamp(timestamp);
        entity.setAgentSessionId(agentSessionId);
        entity.setCloseType(closeType);
        entity.setWorkGroupName(workgroupName);
        return entity;
    }
    
}

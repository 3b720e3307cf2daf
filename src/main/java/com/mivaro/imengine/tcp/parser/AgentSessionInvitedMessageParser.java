/*
 * Maps an agent session invitation protobuf to an AgentSessionInvitedMessageEntity. The agent
 * header supplies the session, sender, sequence and time, and the outer header supplies the
 * message id. The invited user and agent vcards are each converted through
 * PacketParserUtils.parseGeneratedMessage and stored on the entity, together with the reopen flag
 * and the work group id.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_AgentMessageHeader;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_AgentSessionInvitedMessage;
import com.mivaro.imengine.entity.tcp.AgentSessionInvitedMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.resolver.PacketParserUtils;

/**
 * 解析AgentSessionInvitedMessage
 * 
 *
 */
public class AgentSessionInvitedMessageParser extends ContentParser
{
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage)
    {
        // Passing any message type other than Ptf_AgentSessionInvitedMessage makes this cast throw
        // ClassCastException.
        Ptf_AgentSessionInvitedMessage invitedMessage = (Ptf_AgentSessionInvitedMessage) generatedMessage;
        
        Ptf_AgentMessageHeader agentMessageHeader = invitedMessage.getMsgHeader();
        String sessionId = agentMessageHeader.getSessionId();
        String creator = agentMessageHeader.getCreator();
        long seq = agentMessageHeader.getSeqId();
        long timestamp = agentMessageHeader.getCreateTime();
        
        String agentSessionId = invitedMessage.getAgentSessionId();
        boolean agentReopen = invitedMessage.getAgentReopen();
        String workgroupId = invitedMessage.getWorkGroupId();
        
        AgentSessionInvitedMessageEntity entity = new AgentSessionInvitedMessageEntity();
        entity.setSessionId(sessionId);
        entity.setSenderJid(creator);
        entity.setSenderNick(agentMessageHeader.getCreatorNickname());
        entity.setSeq(seq);
        entity.setMsgId(invitedMessage.getHeader().getId());
        entity.setTimestamp(timestamp);
        entity.setAgentSessionId(agentSessionId);
        // User and agent are nested protobuf messages, so each goes through the shared utility to
        // become a model object instead of being copied field by field.
        entity.setUser(PacketParserUtils.parseGeneratedMessage(invitedMessage.getUser()));
        entity.setAgent(PacketParserUtils.parseGeneratedMessage(invitedMessage.getAgent()));
        entity.setAgentReopen(agentReopen);
        entity.setWorkGroupId(workgroupId);
        return entity;
    }
    
}

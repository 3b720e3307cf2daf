/*
 * Builds an AgentSessionTransferMessageEntity from an agent session transfer protobuf. The agent
 * header supplies the session, sender, sequence and time, and the outer header supplies the
 * message id. The body supplies the work group name and id, the transfer reason, and the user and
 * agent vcards, which PacketParserUtils converts into model objects.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_AgentMessageHeader;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_AgentSessionTransferMessage;
import com.mivaro.imengine.entity.tcp.AgentSessionTransferMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.resolver.PacketParserUtils;

/**
 * 解析AgentSessionTransferMessage
 * 
 *
 */
public class AgentSessionTransferMessageParser extends ContentParser
{
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage)
    {
        // Any input other than a Ptf_AgentSessionTransferMessage throws ClassCastException here.
        Ptf_AgentSessionTransferMessage transferMessage = (Ptf_AgentSessionTransferMessage) generatedMessage;
        
        Ptf_AgentMessageHeader agentMessageHeader = transferMessage.getMsgHeader();
        String sessionId = agentMessageHeader.getSessionId();
        String creator = agentMessageHeader.getCreator();
        long seq = agentMessageHeader.getSeqId();
        long timestamp = agentMessageHeader.getCreateTime();
        
        String agentSessionId = transferMessage.getAgentSessionId();
        // The body carries both a work group name and a separate work group id, and both are
        // copied onto the entity, so consumers can use either one.
        String workgroupName = transferMessage.getWorkgroupName();
        String reason = transferMessage.getReason();
        String workGroupId=transferMessage.getWorkGroupId();
        
        AgentSessionTransferMessageEntity entity = new AgentSessionTransferMessageEntity();
        entity.setSessionId(sessionId);
        entity.setSenderJid(creator);
        entity.setSenderNick(agentMessageHeader.getCreatorNickname());
        entity.setSeq(seq);
        entity.setMsgId(transferMessage.getHeader().getId());
        entity.setTimestamp(timestamp);
        entity.setAgentSessionId(agentSessionId);
        entity.setWorkgroupName(workgroupName);
        // Each vcard is converted by its own call, so the user and the agent end up as separate
        // model objects on the entity.
        entity.setUser(PacketParserUtils.parseGeneratedMessage(transferMessage.getUser()));
        entity.setAgent(PacketParserUtils.parseGeneratedMessage(transferMessage.getAgent()));
        entity.setReason(reason);
        entity.setWorkGroupId(workGroupId);
        return entity;
    }
}

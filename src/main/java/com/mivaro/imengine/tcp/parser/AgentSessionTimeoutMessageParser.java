/*
 * Turns an agent session timeout protobuf into an AgentSessionTimeoutMessageEntity. Sender,
 * session, sequence and creation time come from the agent header, and the message id comes from
 * the outer header. The countdown and idle time come from the message body and are stored as plain
 * ints, with no unit conversion.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_AgentMessageHeader;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_AgentSessionTimeoutMessage;
import com.mivaro.imengine.entity.tcp.AgentSessionTimeoutMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 解析AgentSessionTimeoutMessage
 * 
 *
 */
public class AgentSessionTimeoutMessageParser extends ContentParser
{
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 generatedMessage)
    {
        // A wrong message type makes this cast throw ClassCastException before any field is read.
        Ptf_AgentSessionTimeoutMessage timeoutMessage = (Ptf_AgentSessionTimeoutMessage) generatedMessage;
        
        Ptf_AgentMessageHeader agentMessageHeader = timeoutMessage.getMsgHeader();
        String sessionId = agentMessageHeader.getSessionId();
        String creator = agentMessageHeader.getCreator();
        long seq = agentMessageHeader.getSeqId();
        long timestamp = agentMessageHeader.getCreateTime();
        
        String agentSessionId = timeoutMessage.getAgentSessionId();
        // Countdown and idle time are copied exactly as received; this parser neither range-checks
        // nor rescales them.
        int countdown = timeoutMessage.getCountdown();
        int idleTime = timeoutMessage.getIdleTime();
        
        AgentSessionTimeoutMessageEntity entity = new AgentSessionTimeoutMessageEntity();
        entity.setSessionId(sessionId);
        entity.setSenderJid(creator);
        entity.setSenderNick(agentMessageHeader.getCreatorNickname());
        entity.setSeq(seq);
        entity.setMsgId(timeoutMessage.getHeader().getId());
        entity.setTimestamp(timestamp);
        entity.setAgentSessionId(agentSessionId);
        entity.setCountdown(countdown);
        entity.setIdleTime(idleTime);
        return entity;
    }
    
}

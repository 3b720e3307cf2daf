/*
 * Converts a response carrying several agent vcards into an AgentVCardRspEntity. Each
 * Ptf_AgentVCard in the repeated agents field is turned into an AgentBean through
 * PacketParserUtils, in the order received, and the resulting list is stored on the entity.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_AgentVCard;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_AgentVCardRsp;
import com.mivaro.imengine.entity.tcp.AgentVCardRspEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.model.AgentBean;
import com.mivaro.imengine.resolver.PacketParserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取多个agent的信息
 * 
 *
 */
public class AgentVCardRspParser extends ContentParser
{
	@Override
	public ProtocolEntity parse(GeneratedMessageV3 generatedMessage)
	{
	    Ptf_AgentVCardRsp packet = (Ptf_AgentVCardRsp) generatedMessage;
	    List<Ptf_AgentVCard> list = packet.getAgentsList();
	    AgentVCardRspEntity entity = new AgentVCardRspEntity();
	    ArrayList<AgentBean> agentList = new ArrayList<AgentBean>();
        // When the response has no agents, the loop adds nothing and the entity receives an empty
        // list rather than null.
        for (Ptf_AgentVCard bean : list)
        {
            agentList.add(PacketParserUtils.parseGeneratedMessage(bean));
        }
        
        entity.setAgents(agentList);
        return entity;
	}

}

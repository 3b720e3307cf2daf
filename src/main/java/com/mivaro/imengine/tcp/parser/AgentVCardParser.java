/*
 * Wraps a single agent vcard protobuf in an AgentVCardEntity.
 * PacketParserUtils.parseGeneratedMessage does the field mapping, and its result is stored as the
 * entity's agent.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_AgentVCard;
import com.mivaro.imengine.entity.tcp.AgentVCardEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.resolver.PacketParserUtils;

/**
 * 解析AgentVCard
 * 
 *
 */
public class AgentVCardParser extends ContentParser
{
	@Override
	public ProtocolEntity parse(GeneratedMessageV3 generatedMessage)
	{
	    // Throws ClassCastException if the caller passes anything other than a Ptf_AgentVCard.
	    Ptf_AgentVCard packet = (Ptf_AgentVCard) generatedMessage;
	    AgentVCardEntity entity = new AgentVCardEntity();
	    entity.setAgent(PacketParserUtils.parseGeneratedMessage(packet));
        return entity;
	}

}

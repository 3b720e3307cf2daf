/*
 * Copies each field of a bind error packet (code, message, device id, device description, platform
 * and version) into a BindErrorEntity, one setter per field, with no checks or conversion.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_BindErr;
import com.mivaro.imengine.entity.tcp.BindErrorEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 解析BindErr
 * 
 *
 */
public class BindErrParser extends ContentParser
{
	@Override
	public ProtocolEntity parse(GeneratedMessageV3 generatedMessage)
	{
	    // Any other message type throws ClassCastException here.
	    Ptf_BindErr bindErr = (Ptf_BindErr) generatedMessage;
	    BindErrorEntity entity = new BindErrorEntity();
	    entity.setCode(bindErr.getCode());
	    entity.setMessage(bindErr.getMessage());
	    entity.setDeviceId(bindErr.getDeviceId());
	    entity.setDeviceDesc(bindErr.getDeviceDesc());
	    entity.setPlatform(bindErr.getPlatform());
	    entity.setVersion(bindErr.getVersion());
	    return entity;
	}

}

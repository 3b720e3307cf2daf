/*
 * Copies the session ID, sequence ID and status of a validation notification into a new
 * CommonValidateNotifyEntity, without interpreting the status.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.CommonValidateNotifyEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

public class CommonValidateNotifyParser extends ContentParser {

	@Override
	public ProtocolEntity parse(GeneratedMessageV3 message) {
		PacketProtos.Ptf_CommonValidateNotify commonValidateNotify = (PacketProtos.Ptf_CommonValidateNotify) message;
		CommonValidateNotifyEntity commonValidateNotifyEntity = new CommonValidateNotifyEntity();
		commonValidateNotifyEntity.setSessionId(commonValidateNotify.getSessionId());
		commonValidateNotifyEntity.setSeqId(commonValidateNotify.getSeqId());
		// The status is passed through as received; an unset field arrives as the protobuf default
		// rather than null.
		commonValidateNotifyEntity.setStatus(commonValidateNotify.getStatus());
		return commonValidateNotifyEntity;
	}

}

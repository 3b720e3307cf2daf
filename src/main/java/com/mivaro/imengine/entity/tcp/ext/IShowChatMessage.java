/*
 * Read view of a displayable chat message: type, sequence, digest, body.
 */
package com.mivaro.imengine.entity.tcp.ext;

public interface IShowChatMessage {

	 int getMessageType();
	 long getSeq();
	 String getMessageDigest();
	 String getBody();
	 
}

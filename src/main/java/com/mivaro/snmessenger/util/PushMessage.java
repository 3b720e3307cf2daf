/*
 * A plain holder for a session id, an integer message id and a JID, all set by the constructor;
 * the session and message ids can be changed later, but the JID cannot.
 */
package com.mivaro.snmessenger.util;

public class PushMessage
{
	/**
	 * 消息的SessionId
	 */
	private String mSessionId;
	/**
	 * 消息Id
	 */
	private int mMessageId;
	private String mJid;

	public PushMessage(String sessionId, int messageId, String jid)
	{
		mSessionId = sessionId;
		mMessageId = messageId;
		mJid = jid;
	}

	public String getSessionId()
	{
		return mSessionId;
	}

	public void setSessionId(String sessionId)
	{
		mSessionId = sessionId;
	}

	public int getMessageId()
	{
		return mMessageId;
	}

	public void setMessageId(int messageId)
	{
		mMessageId = messageId;
	}

	public String getJid()
	{
		return mJid;
	}
}

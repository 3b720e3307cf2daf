/*
 * Deletes one comment of a status by posting the comment id, the status owner's uid and the status
 * id, and reports success as a boolean. deleteComment runs the request, and parseResult treats
 * only a response code of 0 as success.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class DeleteComment extends HttpTemplate {
	private static final String TAG = DeleteComment.class.getSimpleName();

	private final long mStatusId;

	private final long mCommentId;

	private final String mUid;

	/**
	 * 删除评论
	 * 
	 * @param statusId 要删除的评论所属说说的ID
	 * 
	 * @param userJid 说说所属用户的Jid
	 * 
	 * @param commentId 要删除的评论的ID
	 * 
	 */
	public DeleteComment(long statusId, String userJid, long commentId) {
		// The owner id sent as "statusUid" is derived from the jid through
		// ProtocolUtils.parseName, once, at construction.
		mUid = ProtocolUtils.parseName(userJid);
		mStatusId = statusId;
		mCommentId = commentId;
	}

	/**
	 * 删除评论
	 * 
	 * @return
	 */
	public boolean deleteComment() {
		// False for a null response, a non-zero code, or any exception, which is logged.
		boolean success = false;

		try {
			String jsonDatas = executeHttpPost(getServerUrl());

			if (jsonDatas != null) {
				success = parseResult(jsonDatas);
			}
		} catch (Exception e) {
			LogX.e(TAG, e);
		}

		return success;
	}

	@Override
	public String getServerUrl() {
		return ServerInterface.DELETE_COMMENT;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		// Both long ids are sent as decimal strings, e.g. 1024 becomes "1024".
		postParameters.add(new BasicNameValuePair("cmtId", String.valueOf(mCommentId)));
		postParameters.add(new BasicNameValuePair("statusUid", mUid));
		postParameters.add(new BasicNameValuePair("statusId", String.valueOf(mStatusId)));
		return postParameters;
	}

	private boolean parseResult(String response) throws JSONException {
		int code = getCode(response);
		// Failures are reported with the account uid, the URL, and the template's status code and
		// log message.
		if (code != 0) {
			LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(),
					getServerUrl(), getStatusCode(), getLogMessage());
		}

		return code == 0;
	}

}

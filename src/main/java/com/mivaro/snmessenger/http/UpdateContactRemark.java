/*
 * Changes the remark the current user keeps for one contact and reports success as a boolean.
 * updateRemark stores the contact's jid and the new text in fields, posts to UPDATE_ROSTER_ITEM
 * and lets parseResult treat only code 0 as success. setParameters reads those fields, so it sees
 * the values of the latest call.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class UpdateContactRemark extends HttpTemplate {

	/**
	 * 修改某联系人的备注
	 */
	private static final String TAG = UpdateContactRemark.class.getSimpleName();
	private String mFrdJid;
	private String mFrdNewRemark;

	public UpdateContactRemark() {

	}

	public boolean updateRemark(String frdJid, String newRemark) {
		// Set before the post so that the parameters built for this request carry this jid and
		// remark. Calling again on the same instance overwrites them.
		mFrdJid = frdJid;
		mFrdNewRemark = newRemark;
		boolean success = false;
		try {
			String responseData = executeHttpPost(getServerUrl());
			if (responseData != null) {
				success = parseResult(responseData);
			}
		} catch (Exception e) {
			LogX.e(TAG, e);
		}
		return success;
	}

	private boolean parseResult(String response) throws JSONException {
		int code = getCode(response);
		if (code != 0) {
			LogX.customData4HttpAccessError(XmppAccountManager.getAccount()
					.getUid(), getServerUrl(), getStatusCode(), getLogMessage());
		}

		// Only code 0 counts as success; any other code is logged first.
		return (code == 0);
	}

	@Override
	public String getServerUrl() {
		return ServerInterface.UPDATE_ROSTER_ITEM;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("userIdToEdit", mFrdJid));
		// The contact's jid is sent under userIdToEdit and the new remark under newNickName.
		postParameters.add(new BasicNameValuePair("newNickName", mFrdNewRemark));

		return postParameters;
	}

}

/*
 * Deletes one shared file of a group with an HTTP POST, sending the id given to the constructor as
 * objectId. deleteComment performs the post and returns true only when the response's JSON code is
 * 0.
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

/**
 * @Description: 删除群共享文件
 */
public class DeleteShareFile extends HttpTemplate{

	private final static String TAG = DeleteShareFile.class
			.getSimpleName();
	
	private String mFileID;
	
	public DeleteShareFile(String id) {
		mFileID = id;
	}

	@Override
	public String getServerUrl() {
		 return ServerInterface.HTTP_DELETE_GROUP_SHARE_FILE;
	}
	
	 @Override
	    protected List<NameValuePair> setParameters() {
		 List<NameValuePair> nvPair = new ArrayList<NameValuePair>();
		 nvPair.add(new BasicNameValuePair("objectId", mFileID));
		 return nvPair;
	    }
	 
	 /**
	  * Posts the delete request. A null response, a non-zero code or an exception all give false,
	  * and exceptions are logged rather than thrown.
	  */
	 public boolean deleteComment() {

	        boolean success = false;

	        try {
	            String httpResponse = executeHttpPost(getServerUrl());
	            if (null != httpResponse) {
	                success = parseResult(httpResponse);
	            }

	        } catch (Exception e) {
	            LogX.e(TAG, e);
	        }

	        return success;
	    }
	 
	 private boolean parseResult(String value) throws JSONException {

	        int code = getCode(value);
	        // Failures are reported with the account uid, the URL, the HTTP status and the log
	        // message.
	        if (0 != code) {
	            LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid()
	                    , getServerUrl(),
	                    getStatusCode(), getLogMessage());
	        }
	        return 0 == code;
	    }

}

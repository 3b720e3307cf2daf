/*
 * Posts a comment either on a status or as a reply to another comment, and returns the created
 * comment's id and time. The two constructors pick the CommentType and fill the fields, and
 * setParameters turns those fields into POST fields. setHeader adds a client-type header, and
 * comment() runs the request and hands the JSON to parseResult. A null result means the request
 * failed or the server code was not 0.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentDynamicStateOrComment extends HttpTemplate {
	private static final String TAG = CommentDynamicStateOrComment.class.getSimpleName();

	private final String mStatusId;

	/**
	 * The status owner's id, sent as "statusUid"; both constructors fill it from statusSenderJid.
	 */
	private String mStatusSenderUid;

	/**
	 * The id of the person being answered: the status sender for a status comment, or the given
	 * beCommentedJid for a reply.
	 */
	private String mBeCommentedJid;

	private String mBeCommentedNick;

	/**
	 * Parent comment id; "0" marks a comment on the status itself.
	 */
	private String mReplyCmtId;

	private String mCurrentUserNick;

	private final String mComment;

	private final CommentType mCommentType;
	
	/**
	 * Holder for a successful reply: the server code, the creation time string and the new comment
	 * id.
	 */
	public class CommentResult{
		private int mCode;
		
		private String mCreateTime;
		
		private long mCmtId;

		public int getCode() {
			return mCode;
		}

		public void setCode(int code) {
			this.mCode = code;
		}

		public String getCreateTime() {
			return mCreateTime;
		}

		public void setCreateTime(String createTime) {
			this.mCreateTime = createTime;
		}

		public long getCmtId() {
			return mCmtId;
		}

		public void setCmtId(long cmtId) {
			this.mCmtId = cmtId;
		}
		
	}

	/**
	 * 评论说说: the comment goes to the status's sender.
	 */
	public CommentDynamicStateOrComment(String statusId, String statusSenderJid,
			String statusSenderNick, String currentUserNick, String comment) {
		mStatusId = statusId;
		mStatusSenderUid = statusSenderJid;
		mBeCommentedJid = statusSenderJid;
		mBeCommentedNick = statusSenderNick;
		mReplyCmtId = "0";
		mCurrentUserNick = currentUserNick;
		mComment = comment;
		mCommentType = CommentType.CommentState;
	}

	/**
	 * 评论其它评论
	 * 
	 * @param statusId
	 * @param statusSenderJid
	 * @param beCommentedNick
	 * @param beCommentedJid
	 * @param currentUserNick
	 * @param comment
	 * @param replyCmtId
	 */
	public CommentDynamicStateOrComment(String statusId, String statusSenderJid,
			String beCommentedNick, String beCommentedJid, String currentUserNick,
			String comment, String replyCmtId) {
		// The nick argument comes before the jid argument in this constructor, so callers must
		// pass them in that order.
		mStatusId = statusId;
		mStatusSenderUid = statusSenderJid;
		mBeCommentedJid = beCommentedJid;
		mBeCommentedNick = beCommentedNick;
		mReplyCmtId = replyCmtId;
		mCurrentUserNick = currentUserNick;
		mComment = comment;
		mCommentType = CommentType.ReplyComment;
	}

	/**
	 * 评论或回复评论
	 * 
	 * @return
	 */
	public CommentResult comment() {
		// Stays null when the response is null or parseResult finds a non-zero code. It also stays
		// null when an exception, such as a missing "code" or "data" key, is thrown and logged.
		CommentResult result = null;

		try {
			String jsonDatas = executeHttpPost(getServerUrl());

			if (jsonDatas != null) {
				result = parseResult(jsonDatas);
			}
		} catch (Exception e) {
			LogX.e(TAG, e);
		}

		return result;
	}

	@Override
	public String getServerUrl() {
		return ServerInterface.COMMENT_DYNAMIC;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		// 如果是评论说说，则其父评论id为0
		if (!mCommentType.equals(CommentType.ReplyComment)) {
			// Forces the parent id to "0" for a status comment whatever the field holds, so only
			// ReplyComment sends a real parent id.
			mReplyCmtId = "0";
		}

		postParameters.add(new BasicNameValuePair("statusId", mStatusId));
		postParameters.add(new BasicNameValuePair("statusUid", mStatusSenderUid));
		postParameters.add(new BasicNameValuePair("uid", mBeCommentedJid));
		postParameters.add(new BasicNameValuePair("nick", mBeCommentedNick));
		postParameters.add(new BasicNameValuePair("replyCMTId", mReplyCmtId));
		// The current user's nick goes out as "replyNick", while "nick" carries the commented
		// person's nick.
		postParameters.add(new BasicNameValuePair("replyNick", mCurrentUserNick));
		postParameters.add(new BasicNameValuePair("comment", mComment));
		return postParameters;
	}

	@Override
	protected Map<String, String> setHeader() {
		Map<String, String> header = new HashMap<String, String>();
		header.put("clientType", "Android");
		return header;
	}

	private CommentResult parseResult(String jsonDatas) throws JSONException {
		JSONObject initJSON = new JSONObject(jsonDatas);
		CommentResult result = null;
		int code = initJSON.getInt("code");

		if (code == 0) {
			initJSON = initJSON.getJSONObject("data");

			// Defaults used when the data object lacks the key: createTime "0" and cmtId 0.
			String createTime = "0";
			if (initJSON.has("createTime")) {
				createTime = initJSON.getString("createTime");
			}

			long cmtId = 0L;
			if (initJSON.has("cmtId")) {
				cmtId = initJSON.getLong("cmtId");
			}

			result = new CommentResult();
			result.setCreateTime(createTime);
			result.setCode(code);
			result.setCmtId(cmtId);
		} else {
			LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(),
					getServerUrl(), getStatusCode(), getLogMessage());
		}

		return result;
	}

	private enum CommentType {
		ReplyComment, 
		CommentState
	}

}

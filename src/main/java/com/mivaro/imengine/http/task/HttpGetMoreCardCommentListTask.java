/*
 * Loads a further page of comments on one approver's node in a card flow. The four constructor
 * values are passed through unchanged as string parameters, so formatting pageSize and pageNo is
 * left to the caller. A transport failure becomes an entity that holds only the exception code as
 * statusCode. A reply is parsed into a comment list and a total count, with null returned for an
 * empty or non-JSON body.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetMoreCardCommentListEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.CardFlowNodeApproverCommentBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 更多流程评论
 * </p>
 * 
 */
public class HttpGetMoreCardCommentListTask extends BaseHttpTask<GetMoreCardCommentListEntity> {

	public final String nodeId;
	public final String approverId;
	public final String pageSize;
	public final String pageNo;

	public HttpGetMoreCardCommentListTask(String nodeId, String approverId, String pageSize, String pageNo) {
		this.nodeId = nodeId;
		this.approverId = approverId;
		this.pageSize = pageSize;
		this.pageNo = pageNo;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> params = new HashMap<>();
		params.put("nodeId", nodeId);
		params.put("approverId", approverId);
		params.put("pageSize", pageSize);
		params.put("pageNo", pageNo);
		return params;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_GET_MORE_CARD_COMMENT_LIST;
	}

	@Override
	public GetMoreCardCommentListEntity onHttpException(HttpException exception) {
		GetMoreCardCommentListEntity entity = new GetMoreCardCommentListEntity();
		entity.setStatusCode(exception.getExceptionCode());
		return entity;
	}

	@Override
	public GetMoreCardCommentListEntity parse(HttpResponse response) {
		String strRes = readResponseString(response);
		if (TextUtils.isEmpty(strRes)) {
			return null;
		}

		JSONObject jsonRes = parseJsonObject(strRes);
		if (jsonRes == null) {
			return null;
		}

		GetMoreCardCommentListEntity entity = new GetMoreCardCommentListEntity();
		// Integer.MIN_VALUE marks an absent or non-numeric code, which then takes the failure
		// branch and is reported.
		int code = jsonRes.optInt("code", Integer.MIN_VALUE);
		entity.setCode(code);

		if (code == 0) {
			JSONObject jsonData = jsonRes.optJSONObject("data");
			if (jsonData != null) {
				JSONArray jsonCommentList = jsonData.optJSONArray("commentList");
				if (jsonCommentList != null) {
					// Comments keep the order of the commentList array, one bean per element.
					// Missing text fields become empty strings and a missing createTime becomes 0.
					List<CardFlowNodeApproverCommentBean> commentList = new ArrayList<>();
					for (int i = 0; i < jsonCommentList.length(); i++) {
						CardFlowNodeApproverCommentBean comment = new CardFlowNodeApproverCommentBean();
						JSONObject jsonComment = jsonCommentList.optJSONObject(i);
						// 评论ID
						comment.setCommentId(jsonComment.optString("commentId"));
						// 评论内容
						comment.setComment(jsonComment.optString("comment"));
						// 评论者id
						comment.setUserId(jsonComment.optString("userId"));
						// 评论者姓名
						comment.setUserName(jsonComment.optString("userName"));
						// 评论时间
						comment.setCreateTime(jsonComment.optLong("createTime"));
						commentList.add(comment);
					}
					entity.setCommentList(commentList);
				}
				// 评论总数
				entity.setCommentCount(jsonData.optInt("commentCount", 0));
			}
		} else {
			reportException(strRes);
		}

		return entity;
	}

}

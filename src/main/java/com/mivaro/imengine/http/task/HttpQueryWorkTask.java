/*
 * Fetches one work task by id and rebuilds it from the reply's data object as a WorkTaskBean,
 * wrapped in a GetWorkTaskRspEntity. The bean holds owners, followers, files, creator, comments
 * and operation log. generateParameters sends only taskId and getServerUrl names the endpoint,
 * while parse does all the mapping in one pass over the JSON. Each list is set on the bean only
 * when its array is present, so an absent array and an empty one lead to different bean states.
 * onHttpException turns an HttpException into an entity carrying just the exception's status code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetWorkTaskRspEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.WorkTaskBean;
import com.mivaro.imengine.model.WorkTaskCommentBean;
import com.mivaro.imengine.model.WorkTaskFileBean;
import com.mivaro.imengine.model.WorkTaskOpLogBean;
import com.mivaro.imengine.model.WorkTaskUserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpQueryWorkTask extends BaseHttpTask<GetWorkTaskRspEntity> {
	/**
	 * Final, so the id sent is always the one given to the constructor.
	 */
	public final String taskId;

	public HttpQueryWorkTask(String taskId) {
		this.taskId = taskId;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> result = new HashMap<String, String>();
		result.put("taskId", taskId);
		return result;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_GET_WORK_TASK_URL;
	}

	@Override
	public GetWorkTaskRspEntity parse(HttpResponse response) {
		String result = readResponseString(response);
		if (TextUtils.isEmpty(result)) {
			return null;
		}

		JSONObject jsonObject = parseJsonObject(result);
		if (null == jsonObject) {
			return null;
		}

		GetWorkTaskRspEntity entity = new GetWorkTaskRspEntity();
		// Integer.MIN_VALUE stands for an absent or non-numeric code and falls into the reporting
		// branch.
		int code = jsonObject.optInt("code", Integer.MIN_VALUE);
		entity.setCode(code);

		if (code == 0) {
			// The bean is created before data is checked but attached only inside the data branch,
			// so code 0 without a data object returns an entity with no data set.
			WorkTaskBean taskBean = new WorkTaskBean();
			JSONObject dataObj = jsonObject.optJSONObject("data");
			if (null != dataObj) {
				taskBean.setTaskId(dataObj.optString("taskId"));
				taskBean.setCardId(dataObj.optString("cardId"));
				taskBean.setContent(dataObj.optString("content"));
				taskBean.setPriority(dataObj.optInt("priority"));
				taskBean.setEndTime(dataObj.optLong("endTime"));

				// Each warning time is read with optString and kept in array order, so numeric
				// elements come back as their text form.
				JSONArray warnTimeArray = dataObj.optJSONArray("warnTime");
				if (null != warnTimeArray) {
					ArrayList<String> wts = new ArrayList<String>();
					for (int i = 0; i < warnTimeArray.length(); i++) {
						wts.add(warnTimeArray.optString(i));
					}
					taskBean.setWarnTime(wts);
				}

				taskBean.setSessionId(dataObj.optString("sessionId"));
				taskBean.setUnReadCount(dataObj.optInt("unReadCount"));

				JSONArray taskOwnerArray = dataObj.optJSONArray("taskOwner");
				if (null != taskOwnerArray) {
					ArrayList<WorkTaskUserBean> toArray = new ArrayList<WorkTaskUserBean>();
					for (int i = 0; i < taskOwnerArray.length(); i++) {
						JSONObject eJs = taskOwnerArray.optJSONObject(i);
						WorkTaskUserBean wt = new WorkTaskUserBean();
						wt.setUserId(eJs.optString("userId"));
						wt.setUserName(eJs.optString("nickName"));
						wt.setPhotoName(eJs.optString("photoName"));
						// Owners carry a status that defaults to 0 when absent.
						wt.setStatus(eJs.optInt("status", 0));

						toArray.add(wt);
					}
					taskBean.setTaskOwner(toArray);
				}

				// Followers reuse WorkTaskUserBean with the same userId, nickName and photoName
				// mapping as owners but read no status.
				JSONArray taskFollowerArray = dataObj
						.optJSONArray("taskFollower");
				if (null != taskFollowerArray) {
					ArrayList<WorkTaskUserBean> tfArray = new ArrayList<WorkTaskUserBean>();
					for (int i = 0; i < taskFollowerArray.length(); i++) {
						JSONObject eJs = taskFollowerArray.optJSONObject(i);
						WorkTaskUserBean wt = new WorkTaskUserBean();
						wt.setUserId(eJs.optString("userId"));
						wt.setUserName(eJs.optString("nickName"));
						wt.setPhotoName(eJs.optString("photoName"));
						tfArray.add(wt);
					}
					taskBean.setTaskFollower(tfArray);

				}

				// Task-level attachments; the same four keys are read again for a comment's single
				// file further down.
				JSONArray filesArray = dataObj.optJSONArray("files");
				if (null != filesArray) {
					ArrayList<WorkTaskFileBean> fs = new ArrayList<WorkTaskFileBean>();
					for (int i = 0; i < filesArray.length(); i++) {
						JSONObject eJs = filesArray.optJSONObject(i);
						WorkTaskFileBean wtf = new WorkTaskFileBean();
						wtf.setRequestId(eJs.optString("requestId"));
						wtf.setDocId(eJs.optString("docId"));
						wtf.setFileName(eJs.optString("fileName"));
						wtf.setFileSize(eJs.optLong("fileSize"));

						fs.add(wtf);
					}
					taskBean.setFiles(fs);
				}

				// The creator is a single object rather than an array and, like owners, gets
				// status 0 when absent.
				JSONObject creator = dataObj.optJSONObject("creator");
				if (null != creator) {
					WorkTaskUserBean cr = new WorkTaskUserBean();
					cr.setUserId(creator.optString("userId"));
					cr.setUserName(creator.optString("nickName"));
					cr.setPhotoName(creator.optString("photoName"));
					cr.setStatus(creator.optInt("status", 0));

					taskBean.setCreator(cr);
				}

				JSONArray commentListArray = dataObj
						.optJSONArray("commentList");
				if (null != commentListArray) {
					ArrayList<WorkTaskCommentBean> wtfs = new ArrayList<WorkTaskCommentBean>();
					for (int i = 0; i < commentListArray.length(); i++) {
						JSONObject obj = commentListArray.optJSONObject(i);
						WorkTaskCommentBean commentBean = new WorkTaskCommentBean();
						commentBean.setCommentId(obj.optString("commentId"));
						commentBean.setComment(obj.optString("comment"));
						commentBean.setUserId(obj.optString("userId"));
						// The user name comes from the nickName key, as it does for owners,
						// followers and the creator.
						commentBean.setUserName(obj.optString("nickName"));
						commentBean.setPhotoName(obj.optString("photoName"));
						commentBean.setCreateTime(obj.optLong("createTime"));

						// A comment has at most one attached file; without a file object the
						// comment's file stays unset.
						JSONObject fileObj = obj.optJSONObject("file");
						if (null != fileObj) {
							WorkTaskFileBean fileBean = new WorkTaskFileBean();
							fileBean.setRequestId(fileObj.optString("requestId"));
							fileBean.setDocId(fileObj.optString("docId"));
							fileBean.setFileName(fileObj.optString("fileName"));
							fileBean.setFileSize(fileObj.optLong("fileSize"));

							commentBean.setFile(fileBean);
						}
						wtfs.add(commentBean);
					}
					taskBean.setCommentList(wtfs);
				}

				// Operation log entries keep array order, with createTime defaulting to 0 when
				// absent.
				JSONArray opLogListArray = dataObj.optJSONArray("opLogList");
				if (null != opLogListArray) {
					ArrayList<WorkTaskOpLogBean> oplogs = new ArrayList<WorkTaskOpLogBean>();
					for (int i = 0; i < opLogListArray.length(); i++) {
						JSONObject obj = opLogListArray.optJSONObject(i);
						WorkTaskOpLogBean opLog = new WorkTaskOpLogBean();
						opLog.setCreateTime(obj.optLong("createTime"));
						opLog.setOpLog(obj.optString("opLog"));
						opLog.setUserId(obj.optString("userId"));
						opLog.setNickName(obj.optString("nickName"));
						oplogs.add(opLog);
					}
					taskBean.setOpLogList(oplogs);
				}

				// Reached only when data is a JSON object, so the attached bean has always had the
				// data fields read into it.
				entity.setData(taskBean);
			}
		} else {
			// Every non-zero code is reported with the raw body and no data is attached.
			reportException(result);
		}
		return entity;
	}

	@Override
	public GetWorkTaskRspEntity onHttpException(HttpException e) {
		// Only the status code is set; the result code and data stay unset on this path.
		GetWorkTaskRspEntity entity = new GetWorkTaskRspEntity();
		entity.setStatusCode(e.getExceptionCode());
		return entity;
	}
}

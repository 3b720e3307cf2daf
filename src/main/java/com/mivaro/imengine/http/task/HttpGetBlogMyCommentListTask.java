/*
 * Fetches a page of the user's blog comments and pairs each comment with the post it was made on.
 * The request sends the page number, page size, user id and type. parse stores "desc" as the
 * message and stops early on a non-zero code. Otherwise it builds one BlogMyCommentAndPraiseBean
 * per element of "data", using HttpEntityResolver for both the comment and its parent status.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.BlogMyCommentAndPraiseEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.BlogMyCommentAndPraiseBean;
import com.mivaro.imengine.model.DynamicStateCommentBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：获取我的评论列表
 */
public class HttpGetBlogMyCommentListTask extends BaseHttpTask<BlogMyCommentAndPraiseEntity> {

    public int pageNo;
    public int pageSize;
    public String userId;
    public int type;

    public HttpGetBlogMyCommentListTask(int pageNo, int pageSize, String userId, int type) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.userId = userId;
        this.type = type;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("userId", userId);
        params.put("type", String.valueOf(type));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_BLOG_GET_MY_COMMENT_LIST;
    }

    @Override
    public BlogMyCommentAndPraiseEntity parse(HttpResponse response) {
        String content = readResponseString(response);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(content);
        if (jsonObject == null) {
            return null;
        }
        BlogMyCommentAndPraiseEntity entity = new BlogMyCommentAndPraiseEntity();
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        // The message is stored before the code is checked, so a failed reply still passes the
        // server's text to the caller.
        entity.setMessage(jsonObject.optString("desc"));
        if (code != 0) {
            reportException(content);
            // On failure the entity holds the code and message but no list, and the "data" array
            // is not read.
            return entity;
        }

        JSONArray resultArray = jsonObject.optJSONArray("data");
        if (resultArray == null) {
            return entity;
        }
        ArrayList<BlogMyCommentAndPraiseBean> list = new ArrayList<>();
        BlogMyCommentAndPraiseBean bean;
        for (int i = 0, size = resultArray.length(); i < size; i++) {
            bean = new BlogMyCommentAndPraiseBean();
            JSONObject rootJson = resultArray.optJSONObject(i);
            // The comment is parsed from the element's root object itself, not from a nested key.
            DynamicStateCommentBean commentBean = HttpEntityResolver.parseDynamicStateCommentBean(rootJson, -1L);
            // "parentStatus" is optional. When it is present, its parsed state id replaces the
            // comment's state id, so the comment points at the post it belongs to. When it is
            // absent, the bean gets no DynamicStateBx and the comment keeps the state id the
            // resolver gave it.
            JSONObject parentStatus = rootJson.optJSONObject("parentStatus");
            if(parentStatus != null) {
                DynamicStateBx bx = HttpEntityResolver.parseDynamicStateBx(parentStatus);
                bean.setDynamicStateBx(bx);
                commentBean.setStateId(bx.getDynamicStateBean().getStateId());
            }
            bean.setCommentBean(commentBean);
            list.add(bean);
        }
        entity.setList(list);
        return entity;
    }
}

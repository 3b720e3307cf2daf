/*
 * Fetches a page of the user's praise records; each record is either a comment or a status. The
 * request sends the page number, page size and user id. parse stores "desc" as the message and
 * returns early on a non-zero code. Otherwise it turns each element of "data" into a
 * BlogMyCommentAndPraiseBean, choosing between two nested objects according to the element's
 * "type".
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.BlogMyCommentAndPraiseEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.BlogMyCommentAndPraiseBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：获取我的点赞列表
 */
public class HttpGetBlogMyPraiseListTask extends BaseHttpTask<BlogMyCommentAndPraiseEntity> {

    public int pageNo;
    public int pageSize;
    public String userId;

    public HttpGetBlogMyPraiseListTask(int pageNo, int pageSize, String userId) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.userId = userId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("userId", userId);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_BLOG_GET_MY_PRAISE_LIST;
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
        // The message is stored before the code check, so a failed reply still passes the server's
        // text on.
        entity.setMessage(jsonObject.optString("desc"));
        if (code != 0) {
            reportException(content);
            // On failure no list is set and "data" is never read.
            return entity;
        }

        JSONArray resultArray = jsonObject.optJSONArray("data");
        if (resultArray == null) {
            return entity;
        }
        ArrayList<BlogMyCommentAndPraiseBean> list = new ArrayList<>();
        BlogMyCommentAndPraiseBean bean;
        JSONObject rootJson;
        for (int i = 0, size = resultArray.length(); i < size; i++) {
            rootJson = resultArray.optJSONObject(i);
            bean = new BlogMyCommentAndPraiseBean();
            // A missing "type" falls back to 0 and takes the status branch. For example,
            // {"type":1,"comment":{...}} yields a comment bean, while {"status":{...}} yields a
            // DynamicStateBx.
            int type = rootJson.optInt("type", 0);
            bean.setType(type);
            if(type == 1) {
                JSONObject commentJson = rootJson.optJSONObject("comment");
                // When the nested object is missing, that part of the bean stays unset. The bean
                // is still added, so such elements appear in the list with only their type.
                if(commentJson != null) {
                    bean.setCommentBean(HttpEntityResolver.parseDynamicStateCommentBean(commentJson, -1L));
                }
            } else {
                // Every type other than 1 reads the nested "status" object, not "parentStatus" as
                // the comment list task does.
                JSONObject parentStatus = rootJson.optJSONObject("status");
                if(parentStatus != null) {
                    DynamicStateBx bx = HttpEntityResolver.parseDynamicStateBx(parentStatus);
                    bean.setDynamicStateBx(bx);
                }
            }
            list.add(bean);
        }
        entity.setList(list);
        return entity;
    }
}

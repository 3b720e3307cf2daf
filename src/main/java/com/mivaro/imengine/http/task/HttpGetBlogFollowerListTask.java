/*
 * Requests one page of a blog user's follow list and builds a FriendsFollowerEntity from it. The
 * constructor fixes the user id, type, page number and page size, and these are sent as string
 * parameters. A transport failure goes to onHttpException, which returns an entity carrying the
 * exception code and code -1. A received body goes to parse. parse reports a non-zero "code" but
 * still goes on to read "count" and "data".
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.FriendsFollowerEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.FriendsFollowerBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：博客 - 获取关注列表
 */
public class HttpGetBlogFollowerListTask extends BaseHttpTask<FriendsFollowerEntity> {

    /**
     * All four fields are final and set only in the constructor, so a task always sends the same
     * page request. Fetching another page needs a new task.
     */
    public final String uid;
    public final int type;
    public final int pageNo;
    public final int pageSize;

    /**
     * @param uid      查看用户 id
     * @param type     类型
     * @param pageNo   页码
     * @param pageSize  每页长度
     */
    public HttpGetBlogFollowerListTask(final String uid, final int type, final int pageNo, final int pageSize) {
        this.uid = uid;
        this.type = type;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        // Numbers are sent as decimal strings. For example, pageNo 2 and pageSize 20 become "2"
        // and "20".
        params.put("type", String.valueOf(type));
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_BLOG_GET_FOLLOWER_LIST;
    }

    @Override
    public FriendsFollowerEntity onHttpException(HttpException e) {
        FriendsFollowerEntity entity = new FriendsFollowerEntity();
        // The status code comes from the HttpException, which lets callers tell a transport
        // failure apart from a reply the server sent.
        entity.setStatusCode(e.getExceptionCode());
        entity.setCode(-1); // 默认为 -1
        return entity;
    }

    @Override
    public FriendsFollowerEntity parse(HttpResponse response) {
        String content = readResponseString(response);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(content);
        if (jsonObject == null) {
            return null;
        }
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        FriendsFollowerEntity entity = new FriendsFollowerEntity();
        entity.setCode(code);
        // A non-zero code is only reported here. Parsing continues, so an error reply that still
        // carries "data" yields a filled list next to its error code.
        if (code != 0) {
            reportException(content);
        }
        JSONArray resultArray = jsonObject.optJSONArray("data");
        // "count" falls back to 0 when absent. It is set before the null check on "data", so the
        // count is kept even when there is no list.
        int count = jsonObject.optInt("count", 0);
        entity.setCount(count);
        if (resultArray == null) {
            return entity;
        }
        List<FriendsFollowerBean> list = new ArrayList<>();
        // The array length is read once. Each element becomes one bean, with an empty string or 0
        // for any missing field. The server's "sign" key fills the signature.
        for (int i = 0, size = resultArray.length(); i < size; i++) {
            JSONObject object = resultArray.optJSONObject(i);
            FriendsFollowerBean bean = new FriendsFollowerBean();
            bean.setUserId(object.optString("userId"));
            bean.setNickName(object.optString("nickName"));
            bean.setCompanyCode(object.optString("companyCode"));
            bean.setPhotoName(object.optString("photoName"));
            bean.setFollowerType(object.optInt("followerType"));
            bean.setSignature(object.optString("sign"));
            list.add(bean);
        }
        entity.setList(list);
        return entity;
    }
}

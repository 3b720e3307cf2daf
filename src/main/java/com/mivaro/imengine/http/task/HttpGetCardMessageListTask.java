/*
 * Requests a page of card messages and turns each data entry into a ServiceCardBean with its
 * session id, card message and sequence id. parse returns null when the body is empty or is not a
 * JSON object. Otherwise the entity always carries the reply code, and on code 0 it also carries
 * the query flag and the bean list. No path here calls reportException, so a non-zero code shows
 * up only in the returned entity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetCardMessageListEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.ServiceCardBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpGetCardMessageListTask extends BaseHttpTask<GetCardMessageListEntity> {
    public final String pageNo;
    public final String pageSize;

    public HttpGetCardMessageListTask(String pageNo, String pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_CARD_MESSAGE_LIST;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        // resource is fixed to "mobile" on every request and is sent alongside the caller's paging
        // strings.
        map.put("resource", "mobile");
        return map;
    }

    @Override
    public GetCardMessageListEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject root = parseJsonObject(responseStr);
        if (root == null) {
            return null;
        }

        GetCardMessageListEntity rspEntity = new GetCardMessageListEntity();

        // A missing code becomes Integer.MIN_VALUE, so the entity returns with that code and
        // nothing else set.
        int statusCode = root.optInt("code", Integer.MIN_VALUE);
        rspEntity.setCode(statusCode);

        if (statusCode == 0) {
            rspEntity.setQuery(root.optBoolean("query"));

            // The list is created before data is checked but is only set when data is an array. A
            // missing data leaves the result unset, while an empty array gives an empty list.
            ArrayList<ServiceCardBean> cardBeanList = new ArrayList<ServiceCardBean>();
            JSONArray arr = root.optJSONArray("data");
            if (arr != null) {
                JSONObject obj;
                ServiceCardBean bean;
                for (int i = 0; i < arr.length(); i++) {
                    obj = arr.optJSONObject(i);
                    // Non-object entries are skipped, so the result can be shorter than the data
                    // array.
                    if (obj == null) {
                        continue;
                    }

                    bean = new ServiceCardBean();
                    bean.setSessionId(obj.optString("sessionId"));
                    bean.setCardMessage(obj.optString("cardMessage"));
                    // seqId is kept as text, so a numeric 42 in the reply is stored as "42".
                    bean.setSeqId(obj.optString("seqId"));

                    cardBeanList.add(bean);
                }

                rspEntity.setResult(cardBeanList);
            }
        }

        return rspEntity;
    }
}

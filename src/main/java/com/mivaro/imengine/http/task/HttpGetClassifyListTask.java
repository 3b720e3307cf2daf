/*
 * Fetches topic classifications and turns each object in data.classifyList into a
 * TopicClassifyBean with an id and a name. needTopic is always sent as "true". parse returns null
 * for an empty or unparseable body. It also returns null, after reporting, when a success reply
 * lacks the data object or the classifyList array. A non-zero code is reported and gives an entity
 * with no list, and the code itself is never stored on the entity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ClassifyListEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.TopicClassifyBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpGetClassifyListTask extends BaseHttpTask<ClassifyListEntity> {
    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_CLASSIFY_LIST;
    }

    @Override
    public Map<String, String> generateParameters() {
        HashMap<String, String> params = new HashMap<String, String>();
        // String.valueOf(true) sends the literal text "true".
        params.put("needTopic", String.valueOf(true));
        return params;
    }

    @Override
    public ClassifyListEntity parse(HttpResponse response) {
        int statusCode;
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) return null;

        JSONObject root = parseJsonObject(responseStr);
        if (root == null) return null;

        ClassifyListEntity rspEntity = new ClassifyListEntity();

        // A missing code becomes Integer.MIN_VALUE and takes the reporting branch below.
        statusCode = root.optInt("code", Integer.MIN_VALUE);
        if (statusCode == 0) {
            JSONObject data = root.optJSONObject("data");
            // A success reply with no data object gives the caller null, the same result as an
            // unreadable body.
            if (data == null) {
                reportException(responseStr);
                return null;
            }
            JSONArray classifyArr = data.optJSONArray("classifyList");
            if (classifyArr == null) {
                reportException(responseStr);
                return null;
            } else {
                ArrayList<TopicClassifyBean> classifyList = new ArrayList<TopicClassifyBean>();
                for (int i = 0; i < classifyArr.length(); i++) {
                    JSONObject itemObj = classifyArr.optJSONObject(i);
                    // Null and non-object entries are skipped, so the list can be shorter than the array.
                    if (itemObj == null) {
                        continue;
                    }
                    TopicClassifyBean classify = new TopicClassifyBean();
                    // _id is read as a long, so a missing or non-numeric value gives 0.
                    classify.setClassifyId(itemObj.optLong("_id"));
                    classify.setClassifyName(itemObj.optString("name"));
                    classifyList.add(classify);
                }
                rspEntity.setTopicClassifyList(classifyList);
            }
        } else {
            reportException(responseStr);
        }

        return rspEntity;
    }
}

package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetToDoListEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.ToDoBean;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取用户待办列表任务.
 */
public class HttpGetToDoListTask extends BaseHttpTask<GetToDoListEntity> {

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_TO_DO_LIST;
    }

    @Override
    public GetToDoListEntity parse(HttpResponse response) {
        String resultStr = readResponseString(response);
        if (TextUtils.isEmpty(resultStr)) {
            return null;
        }
        JSONObject rootObj = parseJsonObject(resultStr);
        if (rootObj == null) {
            return null;
        }
        GetToDoListEntity result = new GetToDoListEntity();
        // A missing or non-numeric code is read as Integer.MIN_VALUE and reported in the default
        // branch.
        int code = rootObj.optInt("code", Integer.MIN_VALUE);
        result.setCode(code);
        switch (code) {
        case 0:
            JSONArray dataArray = rootObj.optJSONArray("result");
            // A success without a result array leaves the list unset. With an array, the list is
            // always set, possibly empty when no entry parsed.
            if (null == dataArray) {
                break;
            }
            ArrayList<ToDoBean> toDoList = new ArrayList<ToDoBean>();
            JSONObject toDoObj;
            ToDoBean toDoBean;
            for (int i = 0; i < dataArray.length(); i++) {
                toDoObj = dataArray.optJSONObject(i);
                toDoBean = HttpEntityResolver.parseToDoBean(toDoObj);
                if (null != toDoBean) {
                    toDoList.add(toDoBean);
                }
            }
            result.setToDoList(toDoList);
            break;
        default:
            reportException(resultStr);
            break;
        }
        return result;
    }
}

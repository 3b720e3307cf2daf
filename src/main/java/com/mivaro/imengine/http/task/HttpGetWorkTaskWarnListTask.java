/*
 * Fetches the list of task reminders and converts each entry into a WorkTaskNotifyEntity. The
 * reply nests warnCount and warnList inside a data object, as the sample in parse shows. No
 * parameters are built here, so the request uses whatever the base class supplies. Empty bodies
 * return null, unparsable bodies leave the result null, and a non-zero code is reported while the
 * entity keeps it.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetWorkTaskWarnListEntity;
import com.mivaro.imengine.entity.tcp.WorkTaskNotifyEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 返回任务提醒列表
 */
public class HttpGetWorkTaskWarnListTask extends
        BaseHttpTask<GetWorkTaskWarnListEntity> {

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_WORK_TASK_WARN_LIST;
    }

    @Override
    public GetWorkTaskWarnListEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        /*{"code":0,"data":{"warnCount":2,"warnList":[{"taskId":"15b23223c81240228a1b0808470dca9a","warnMsg":"任务将于2016-04-14 17:26:16开始","warnTime":1460629574275, "userId":"600001"},{"taskId":"15b23226ac2bb3472461748","warnMsg":"任务将于2016-04-29 16:34:47开始","warnTime":1460629574283, "userId":"600002"}]}}
	    */
        GetWorkTaskWarnListEntity entity = null;
        JSONObject jsonObject = parseJsonObject(result);
        if (jsonObject != null) {
            entity = new GetWorkTaskWarnListEntity();
            int code = jsonObject.optInt("code", Integer.MIN_VALUE);
            entity.setCode(code);
            switch (code) {
                case 0:
                    JSONObject data = jsonObject.optJSONObject("data");
                    // A code-0 reply without a data object returns null instead of the entity, so
                    // the caller sees the same result as for an empty body.
                    if(data==null) {
						return null;
                    }
                    // warnCount comes from the server, not from the list length, so the two can
                    // differ; it is 0 when absent.
                    entity.setWarnCount(data.optInt("warnCount"));
                    JSONArray warnList = data.optJSONArray("warnList");
                    if (warnList != null) {
                        ArrayList<WorkTaskNotifyEntity> warnListTmp = new ArrayList<>();
                        for (int i = 0; i < warnList.length(); i++) {
                            JSONObject jsonObject2 = warnList.optJSONObject(i);
                            WorkTaskNotifyEntity workTaskNotifyEntity = new WorkTaskNotifyEntity();
                            workTaskNotifyEntity.setTaskId(jsonObject2.optString("taskId"));
                            // The server's warnMsg is stored as the entity's content, and warnTime
                            // is kept as a long timestamp.
                            workTaskNotifyEntity.setContent(jsonObject2.optString("warnMsg"));
                            workTaskNotifyEntity.setWarnTime(jsonObject2.optLong("warnTime"));
                            workTaskNotifyEntity.setUserId(jsonObject2.optString("userId"));
                            warnListTmp.add(workTaskNotifyEntity);
                        }
                        entity.setWarnList(warnListTmp);
                    }
                    break;
                default:
                    reportException(result);
                    break;
            }
        }

        return entity;
    }

}

/*
 * Submits a decision on one approval process: the process id, the advice text and a numeric status
 * are sent as form parameters. The reply's code is read into an entity, and any nonzero code is
 * reported.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.WorkbenchSubmitApproveProcessEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提交审批
 */
public class HttpWorkbenchSubmitApproveProcessTask extends BaseHttpTask<WorkbenchSubmitApproveProcessEntity> {
    public String processId;
    public String adviceContent;
    /**
     * Sent as its decimal string, for example 1 becomes "1".
     */
    public int processStatus;

    public HttpWorkbenchSubmitApproveProcessTask(String processId, String adviceContent, int processStatus) {
        this.processId = processId;
        this.adviceContent = adviceContent;
        this.processStatus = processStatus;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("processId", processId);
        // The wire keys differ from the field names: the advice and status go out as
        // adviceContentTemp and processStatusTemp.
        map.put("adviceContentTemp", adviceContent);
        map.put("processStatusTemp", String.valueOf(processStatus));
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_WORKBENCH_SUBMIT_APPROVE_PROCESS;
    }

    /**
     * {"code":0}
     */
    @Override
    public WorkbenchSubmitApproveProcessEntity parse(HttpResponse response) {
        String json = readResponseString(response);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject jsonObj = parseJsonObject(json);
        if (jsonObj == null) {
            return null;
        }

        WorkbenchSubmitApproveProcessEntity entity = new WorkbenchSubmitApproveProcessEntity();
        // A missing code becomes Integer.MIN_VALUE, so an empty object such as {} counts as a
        // failure and is reported; only an explicit 0 is success.
        int code = jsonObj.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        if (code != 0) {
            reportException(json);
        }

        return entity;
    }
}

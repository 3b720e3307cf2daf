/*
 * Requests deletion of one attachment by numeric id and returns the reply's status code. The id is
 * the only form parameter. parse gives null for an empty or unparseable reply and reports any
 * non-zero code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.RemoveAttachmentEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 删除附件任务
 * 
 */
public class RemoveAttachmentTask extends BaseHttpTask<RemoveAttachmentEntity> {

    public int attachmentId;

    public RemoveAttachmentTask(int attachmentId) {
        this.attachmentId = attachmentId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<String, String>();
        // The id is sent as a decimal string, e.g. 17 becomes "17".
        parameters.put("attachmentId", String.valueOf(attachmentId));
        return parameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_REMOVE_ATTACHMENT;
    }

    @Override
    public RemoveAttachmentEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        RemoveAttachmentEntity removeAttachmentEntity = new RemoveAttachmentEntity();
        // An absent "statusCode" becomes Integer.MIN_VALUE and is reported as a failure.
        int resultCode = jsonObject.optInt("statusCode", Integer.MIN_VALUE);
        removeAttachmentEntity.setResultCode(resultCode);
        if (resultCode != 0) {
            reportException(responseString);
        }

        return removeAttachmentEntity;
    }

}

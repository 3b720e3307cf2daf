/*
 * Asks the server to change the nickname shown for one roster user and reduces the reply to a
 * success flag. The two constructor values are sent as userIdToEdit and newNickName. A reply code
 * of 0 sets success on the entity. Any other code leaves success unset and reports the raw reply.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.UpdateRosterItemEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改花名册条目的昵称
 */
public class HttpUpdateRosterItemTask extends BaseHttpTask<UpdateRosterItemEntity> {

    public String TAG = HttpUpdateRosterItemTask.class.getSimpleName();
    public String mUserIdToEdit;
    public String mNickNameToEdit;

    public HttpUpdateRosterItemTask(String userIdToEdit, String nickNameToEdit) {
        mUserIdToEdit = userIdToEdit;
        mNickNameToEdit = nickNameToEdit;
    }

    @Override
    public UpdateRosterItemEntity onHttpException(HttpException exception) {
        UpdateRosterItemEntity updateRosterItemEntity = new UpdateRosterItemEntity();
        updateRosterItemEntity.setStatusCode(exception.getExceptionCode());
        return updateRosterItemEntity;
    }

    @Override
    public UpdateRosterItemEntity parse(HttpResponse response) {
        String respString = readResponseString(response);
        if (TextUtils.isEmpty(respString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(respString);
        if (jsonObject == null) {
            return null;
        }
        UpdateRosterItemEntity updateRosterItemEntity = new UpdateRosterItemEntity();

        // A missing code is read as Integer.MIN_VALUE and so falls into the failure branch.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        if (code == 0) {
            updateRosterItemEntity.setSuccess(true);
        } else {
            reportException(respString);
        }
        // The numeric code is not stored on this entity; callers only see the success flag, or the
        // status code after a transport failure.
        return updateRosterItemEntity;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_UPDATE_ROSTER_ITEM;
    }

    @Override
    public Map<String, String> generateParameters() {
        // The nickname goes out under the key newNickName.
        Map<String, String> map = new HashMap<>();
        map.put("userIdToEdit", mUserIdToEdit);
        map.put("newNickName", mNickNameToEdit);
        return map;
    }
}

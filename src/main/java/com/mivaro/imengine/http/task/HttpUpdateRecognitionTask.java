/*
 * Sends a user's recognition data for a group to the update-recognition endpoint and turns the
 * JSON reply into an UpdateRecognitionEntity. The constructor stores every request value and marks
 * the task as not needing login. generateParameters later builds the form map from those fields,
 * passing the password through CommonUtils.encryptLoginPassword first. A transport failure yields
 * an entity holding only the exception code, while a parsed reply yields one holding the server's
 * code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.UpdateRecognitionEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/***
 * 功能描述：	更新识别数据
 */
public class HttpUpdateRecognitionTask extends BaseHttpTask<UpdateRecognitionEntity> {
    public String mUserId;
    public String mPassword;
    public String mRegFileData;
    public int mType;
    public String mGroupId;

    public HttpUpdateRecognitionTask(String userId, String password, String regFileData, int type, String groupId) {
        // The task is flagged as not needing login; the user id and encrypted password are sent
        // explicitly as parameters instead.
        setNeedLogin(false);
        mUserId = userId;
        mPassword = password;
        mRegFileData = regFileData;
        mType = type;
        mGroupId = groupId;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_UPDATE_RECOGNITION;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> mapParameters = new HashMap<String, String>();
        // Only the value returned by encryptLoginPassword is put in the map, under
        // encryptPassword; the plain password is not sent.
        String encryptPass = CommonUtils.encryptLoginPassword(mPassword);
        mapParameters.put("userId", mUserId);
        mapParameters.put("encryptPassword", encryptPass);
        mapParameters.put("regFileData", mRegFileData);
        mapParameters.put("type", String.valueOf(mType));
        mapParameters.put("groupId", mGroupId);
        return mapParameters;
    }

    @Override
    public UpdateRecognitionEntity onHttpException(HttpException exception) {
        UpdateRecognitionEntity statusEntity = new UpdateRecognitionEntity();
        statusEntity.setStatusCode(exception.getExceptionCode());
        return statusEntity;
    }

    @Override
    public UpdateRecognitionEntity parse(HttpResponse response) {
        String respString = readResponseString(response);
        if (TextUtils.isEmpty(respString)) {
            // An empty body or unparseable JSON both yield null rather than an entity, so callers
            // must check for null.
            return null;
        }
        JSONObject jsonObject = parseJsonObject(respString);
        if (jsonObject == null) {
            return null;
        }
        UpdateRecognitionEntity updateRecognitionEntity = new UpdateRecognitionEntity();
        // A missing code is read as Integer.MIN_VALUE, so it counts as a failure: any value other
        // than 0 reports the raw reply, but the entity is still returned with that code.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        updateRecognitionEntity.setCode(code);
        if (code != 0) {
            reportException(respString);
        }
        return updateRecognitionEntity;
    }
}

/*
 * Records a like on a status post, sending who likes it and whose post it is, with a clientType
 * header of Android. The final fields fixed in the constructor feed generateParameters. parse maps
 * a JSON reply to an AddPraiseEntity holding the reply code. onHttpException instead builds an
 * entity carrying the exception's code as its status code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.AddPraiseEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加点赞接口
 */

public class HttpAddPraiseTask extends BaseHttpTask<AddPraiseEntity> {

    public final String praiseUid;
    public final String praiseNick;
    /**
     * The numeric post id is sent as decimal text, for example 42 becomes "42".
     */
    public final long statusId;
    public final String bePraiseUid;
    public final String bePraiseNick;

    public HttpAddPraiseTask(long statusId, String praiseUid, String praiseNick,
                             String bePraiseUid, String bePraiseNick) {
        super();
        this.praiseUid = praiseUid;
        this.praiseNick = praiseNick;
        this.statusId = statusId;
        this.bePraiseUid = bePraiseUid;
        this.bePraiseNick = bePraiseNick;
    }

    @Override
    public Map<String, String> generateHeader() {
        // Only this task in the file adds a header; every request it makes carries clientType set
        // to Android.
        Map<String, String> header = new HashMap<>();
        header.put("clientType", "Android");
        return header;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("statusId", String.valueOf(statusId));
        parameters.put("praiseUid", praiseUid);
        parameters.put("praiseNick", praiseNick);
        parameters.put("bePraiseUid", bePraiseUid);
        parameters.put("bePraiseNick", bePraiseNick);
        return parameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_ADD_PRAISE;
    }

    @Override
    public AddPraiseEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        AddPraiseEntity entity = new AddPraiseEntity();
        // A missing or non-numeric code defaults to Integer.MIN_VALUE and is reported; the reply
        // carries no other data.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(responseString);
        }

        return entity;
    }

    @Override
    public AddPraiseEntity onHttpException(HttpException exception) {
        AddPraiseEntity entity = new AddPraiseEntity();
        entity.setStatusCode(exception.getExceptionCode());
        return entity;
    }
}

package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetUnReadMessageRspEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取用户未读数接口.
 */
public class HttpGetUnReadMessageTask extends BaseHttpTask<GetUnReadMessageRspEntity> {

    @Override
    public Map<String, String> generateParameters() {
        // No parameters are sent, but the map is empty rather than null.
        return new HashMap<String, String>();
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_UNREAD_MESSAGE;
    }

    @Override
    public GetUnReadMessageRspEntity parse(HttpResponse response) {
        String resultStr = readResponseString(response);
        if (TextUtils.isEmpty(resultStr)) {
            return null;
        }
        JSONObject rootObj = parseJsonObject(resultStr);
        if (null == rootObj) {
            return null;
        }
        GetUnReadMessageRspEntity result = new GetUnReadMessageRspEntity();
        // The code is used only for branching and is never stored on the result.
        int code = rootObj.optInt("code", Integer.MIN_VALUE);
        switch (code) {
        case 0:
            JSONObject dataObj = rootObj.optJSONObject("data");
            if (null != dataObj) {
                // Absent fields read as 0 and false.
                result.setCardCount(dataObj.optInt("cardCount"));
                result.setHasUnReadMessage(dataObj.optBoolean("hasUnReadMessage"));
            }
            break;
        default:
            reportException(resultStr);
            break;
        }
        return result;
    }

    /**
     * A transport failure still yields an entity carrying the exception's code as its status code,
     * so callers get no null from this path.
     */
    @Override
    public GetUnReadMessageRspEntity onHttpException(HttpException e) {
        GetUnReadMessageRspEntity result = new GetUnReadMessageRspEntity();
        result.setStatusCode(e.getExceptionCode());
        return result;
    }

}

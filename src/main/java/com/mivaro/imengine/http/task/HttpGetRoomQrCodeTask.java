/*
 * Asks for a room's QR code, sending the roomId and an expire flag, and maps the reply's "qr",
 * "expire" and "time" fields into a GetRoomQrCodeEntity. As in the sibling tasks, parse returns
 * null only for an empty or unparsable body. Otherwise the entity carries the response code, and
 * data fields are copied only when code is 0 and a "data" object exists.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetRoomQrCodeEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取直播间二维码
 */
public class HttpGetRoomQrCodeTask extends BaseHttpTask<GetRoomQrCodeEntity> {

    public String roomId;//url参数
    public boolean expire; //是否过期，二维码是否有有效时间

    public HttpGetRoomQrCodeTask(String roomId, boolean expire) {
        this.roomId = roomId;
        this.expire = expire;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("roomId", roomId);
        // The boolean is sent as text, "true" or "false".
        params.put("expire", String.valueOf(expire));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_ROOM_QR_CODE;
    }

    @Override
    public GetRoomQrCodeEntity parse(HttpResponse httpResponse) {
        String responseStr = BaseHttpTask.readResponseString(httpResponse);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject responseJSONObj = BaseHttpTask.parseJsonObject(responseStr);
        if (responseJSONObj == null) {
            return null;
        }

        GetRoomQrCodeEntity gettedEntity = new GetRoomQrCodeEntity();
        int code = responseJSONObj.optInt("code", Integer.MIN_VALUE);
        gettedEntity.setCode(code);
        if (code == 0) { // 请求成功
            JSONObject dataJSONObj = responseJSONObj.optJSONObject("data");
            if(dataJSONObj != null) {
                gettedEntity.setQrCode(dataJSONObj.optString("qr"));
                // The request's expire is a boolean, but the reply's "expire" is read as an int
                // and "time" as a long; either becomes 0 when absent.
                gettedEntity.setExpire(dataJSONObj.optInt("expire"));
                gettedEntity.setTime(dataJSONObj.optLong("time"));
            }
        } else { //请求失败
            // Non-zero codes, including the Integer.MIN_VALUE used when "code" is missing, hand
            // the raw body to reportException.
            reportException(responseStr);
        }
        return gettedEntity;
    }
}

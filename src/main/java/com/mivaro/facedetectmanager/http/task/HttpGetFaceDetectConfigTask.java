/*
 * Fetches face detection settings for a given config version. Unlike the other tasks it sends no
 * headers, so the runner posts version and a fixed dcType of mobile as form fields. parse keeps
 * the result only when the server's code is 0, then copies the version, the parameter text and the
 * clarity, angle, brightness and minimum confidence values.
 */
package com.mivaro.facedetectmanager.http.task;

import android.text.TextUtils;

import com.mivaro.douya.xutils.http.ResponseStream;
import com.mivaro.facedetectmanager.http.entity.GetFaceDetectConfigEntity;
import com.mivaro.facedetectmanager.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpGetFaceDetectConfigTask extends BaseHttpTask<GetFaceDetectConfigEntity> {

    public long version;

    public HttpGetFaceDetectConfigTask(long version) {
        this.version = version;
    }

    /**
     * The version is sent as its decimal text, e.g. 3 becomes "3".
     */
    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("version", String.valueOf(version));
        params.put("dcType", "mobile");
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_FACE_DETECT_CONFIG;
    }

    @Override
    public GetFaceDetectConfigEntity parse(ResponseStream ins) {
        String result = readResponseString(ins);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(result);
        if (jsonObject == null) {
            return null;
        }

        int code = jsonObject.optInt("code", Integer.MIN_VALUE);

        // 返回码，值为0时表示获取成功。
        if (code != 0) {
            return null;
        }

        GetFaceDetectConfigEntity entity = new GetFaceDetectConfigEntity();
        entity.setCode(code);
        // Missing numeric fields read as 0, and a missing parameter as an empty string.
        entity.setVersion(jsonObject.optLong("version"));
        entity.setParameter(jsonObject.optString("parameter"));
        entity.setClarityScore(jsonObject.optInt("clarityScore"));
        entity.setAngleScore(jsonObject.optInt("angleScore"));
        entity.setBrightScore(jsonObject.optInt("brightScore"));
        entity.setMinConfidenceValue(jsonObject.optInt("minConfidenceValue"));

        return entity;
    }

}

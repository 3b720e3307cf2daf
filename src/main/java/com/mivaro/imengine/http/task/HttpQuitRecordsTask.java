/*
 * Pages through the quit records of a session and maps the reply's data.quitRecords array into
 * QuitRecordEntity items. The request sends the session id, a fixed dcType of mobile, and lastId
 * and size as decimal strings. parse returns null for an empty or non-object body and otherwise an
 * entity with the code set. The task holds no paging state beyond the lastId and size given to its
 * constructor.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.QuitRecordEntity;
import com.mivaro.imengine.entity.http.QuitRecordsEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取退群记录
 */
public class HttpQuitRecordsTask extends BaseHttpTask<QuitRecordsEntity> {
    public String sessionId;
    public long lastId;
    public int size;

    public HttpQuitRecordsTask(String sessionId, long lastId, int size) {
        this.sessionId = sessionId;
        this.lastId = lastId;
        this.size = size;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> result = new HashMap<>();
        result.put("sessionId", sessionId);
        result.put("dcType", "mobile");
        // Both numbers go out as text; for example, lastId 1024 and size 20 become "1024" and
        // "20".
        result.put("lastId", String.valueOf(lastId));
        result.put("size", String.valueOf(size));
        return result;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_QUIT_RECORDS;
    }

    @Override
    public QuitRecordsEntity parse(HttpResponse response) {
        String resp = readResponseString(response);
        if (TextUtils.isEmpty(resp)) {
            return null;
        }

        JSONObject respObj = parseJsonObject(resp);
        if (null == respObj) {
            return null;
        }

        // A missing or non-numeric code becomes Integer.MIN_VALUE, which is not among the exempt
        // codes below and so is reported.
        int code = respObj.optInt("code", Integer.MIN_VALUE);
        QuitRecordsEntity entity = new QuitRecordsEntity();
        entity.setCode(code);
        if (code == 0) {
            JSONObject dateObj = respObj.optJSONObject("data");
            if (null == dateObj) {
                return entity;
            }
            JSONArray quitArray = dateObj.optJSONArray("quitRecords");
            // An absent or empty quitRecords array returns early, so in either case no list is set
            // on the entity.
            if (null == quitArray || quitArray.length() == 0) {
                return entity;
            }

            ArrayList<QuitRecordEntity> quitRecordArray = new ArrayList<>();
            for (int i = 0; i < quitArray.length(); ++i) {
                JSONObject obj = quitArray.optJSONObject(i);
                QuitRecordEntity quitRecord = new QuitRecordEntity();
                quitRecord.setCreator(obj.optString("creator"));
                quitRecord.setCreatorNickname(obj.optString("creatorNickname"));
                quitRecord.setQuitMember(obj.optString("quitMember"));
                quitRecord.setQuitNickname(obj.optString("quitNickname"));
                // createTime is read as a long and defaults to 0 when absent.
                quitRecord.setCreateTime(obj.optLong("createTime"));
                quitRecordArray.add(quitRecord);
            }
            entity.setQuitRecords(quitRecordArray);
        } else if (code != -10001 && code != -10002) {
            reportException(resp);
        }

        return entity;
    }
}

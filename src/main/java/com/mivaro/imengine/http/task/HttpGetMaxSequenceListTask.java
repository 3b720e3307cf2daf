/*
 * Requests the highest message sequence for the sessions named in one sessionIds string and maps
 * the reply into a GetMaxSequenceListRspEntity. Besides parse, it overrides onHttpException, so a
 * transport failure yields a result carrying the exception code instead of nothing. parse returns
 * null for an empty or non-object body. On code 0 it reads data as an array of sessionId and
 * maxSequence pairs.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetMaxSequenceListRspEntity;
import com.mivaro.imengine.entity.tcp.MaxSequenceEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpGetMaxSequenceListTask extends BaseHttpTask<GetMaxSequenceListRspEntity> {

    /**
     * Final and sent unchanged as the sessionIds parameter; this class does not build or check the
     * list format.
     */
    public final String sessionIds;

    public HttpGetMaxSequenceListTask(String sessionIds) {
        this.sessionIds = sessionIds;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionIds", sessionIds);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_MAX_SEQUENCE_LIST;
    }

    @Override
    public GetMaxSequenceListRspEntity onHttpException(HttpException e) {
        // The exception code goes into statusCode, a separate setter from setCode, which holds the
        // code from a reply body. Callers can use this to tell a failed transport from a server
        // error.
        GetMaxSequenceListRspEntity result = new GetMaxSequenceListRspEntity();
        result.setStatusCode(e.getExceptionCode());
        return result;
    }

    @Override
    public GetMaxSequenceListRspEntity parse(HttpResponse response) {
        String entityString = readResponseString(response);
        if (TextUtils.isEmpty(entityString)) {
            return null;
        }
        JSONObject root = parseJsonObject(entityString);
        if (root == null) {
            return null;
        }
        GetMaxSequenceListRspEntity result = new GetMaxSequenceListRspEntity();
        // The code is stored on the result only when it is non-zero. On a non-zero code the result
        // carries that code and no list.
        if (root.optInt("code", Integer.MIN_VALUE) == 0) {
            JSONArray array = root.optJSONArray("data");
            // Here data must be a JSON array, unlike the data objects in the other tasks. A data
            // object or missing data leaves setList uncalled even though the code was 0.
            if (array != null) {//容错
                List<MaxSequenceEntity> list = new ArrayList<MaxSequenceEntity>();
                for (int i = 0; i < array.length(); ++i) {
                    MaxSequenceEntity convMaxSeq = new MaxSequenceEntity();
                    JSONObject obj = array.optJSONObject(i);
                    convMaxSeq.setSessionId(obj.optString("sessionId"));
                    // maxSequence is read as a long and becomes 0 when the key is absent; a
                    // missing sessionId becomes "".
                    convMaxSeq.setMaxSequence(obj.optLong("maxSequence"));
                    list.add(convMaxSeq);
                }
                result.setList(list);
            }
        } else {
            // The code is read again with the same Integer.MIN_VALUE fallback, so a reply with no
            // code stores Integer.MIN_VALUE.
            result.setCode(root.optInt("code", Integer.MIN_VALUE));
            reportException(entityString);
        }
        return result;
    }

}

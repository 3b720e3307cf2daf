/*
 * Saves a new group report as a draft: the constructor fixes every field, generateParameters sends
 * them, and parse stores the server's data string on the entity. members is a JSON array string
 * built by the caller. Empty bodies give null, and a non-zero code is reported after the switch. A
 * transport failure yields an entity whose code is Integer.MIN_VALUE, the same value parse gives
 * when the code is missing.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GroupReportSaveDraftRspEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpGroupReportCreateTask extends
        BaseHttpTask<GroupReportSaveDraftRspEntity> {
    public final String sessionId;
    public final String title;
    public final String summary;
    public final String description;
    public final String type;
    public final boolean important;
    public final String content;
    /**
     * json array<br>
     * member：成员touid<br>
     * groupId：VT编号<br>
     * name：虚拟组名<br>
     * type:：*表全部；brographerId表品牌摄影（多个以,隔开）<br>
     */
    public final String members;

    public HttpGroupReportCreateTask(String sessionId, boolean important,
                                     String title, String summary, String description, String content, String type, String members) {
        super();
        this.sessionId = sessionId;
        this.title = title;
        this.summary = summary;
        this.description = description;
        this.type = type;
        this.important = important;
        this.content = content;
        this.members = members;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sessionId", sessionId);
        map.put("title", title);
        map.put("summary", summary);
        map.put("members", members);
        map.put("content", content);
        // important goes out as the text true or false.
        map.put("important", String.valueOf(important));
        // Only description is optional: it is left out when null or empty, while every other field
        // is put even if null.
        if (!TextUtils.isEmpty(description)) {
            map.put("description", description);
        }
        map.put("type", type);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GROUP_REPORT_CREATE_DRAFT;
    }

    @Override
    public GroupReportSaveDraftRspEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        GroupReportSaveDraftRspEntity entity = null;
        JSONObject jsonObject = parseJsonObject(result);
        if (jsonObject != null) {
            entity = new GroupReportSaveDraftRspEntity();
            int code = jsonObject.optInt("code", Integer.MIN_VALUE);
            entity.setCode(code);
            switch (code) {
                case 0:
                    // data is read as a string and is empty when absent.
                    entity.setData(jsonObject.optString("data"));
                    break;
                default:
                    break;
            }
            // Reporting sits after the switch, so a missing code, read as Integer.MIN_VALUE, is
            // reported too.
            if (code != 0) {
                reportException(result);
            }
        }
        return entity;
    }

    @Override
    public GroupReportSaveDraftRspEntity onHttpException(HttpException ex) {
        GroupReportSaveDraftRspEntity entity = new GroupReportSaveDraftRspEntity();
        entity.setStatusCode(ex.getExceptionCode());
        // Setting code to Integer.MIN_VALUE makes a transport failure look like a reply without a
        // code, so callers that check code == 0 treat both as failures.
        entity.setCode(Integer.MIN_VALUE);
        return entity;
    }
}

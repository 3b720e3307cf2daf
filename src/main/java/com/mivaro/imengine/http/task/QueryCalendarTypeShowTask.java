/*
 * Fetches the calendar types configured for display and maps each JSON object in the reply's
 * "data" array onto a CalendarTypeShowEntity. The task defines no fields or request parameters of
 * its own. parse returns null for an empty or non-JSON reply, builds a list on a zero status code
 * and reports any other code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CalendarTypeShowEntity;
import com.mivaro.imengine.entity.http.QueryCalendarTypeShowEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询日历类型显示状态任务
 * 
 */
public class QueryCalendarTypeShowTask extends BaseHttpTask<QueryCalendarTypeShowEntity> {

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_QUERY_CALENDAR_TYPE_SHOW;
    }

    @Override
    public QueryCalendarTypeShowEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        QueryCalendarTypeShowEntity queryCalendarTypeShowEntity = new QueryCalendarTypeShowEntity();
        // An absent "statusCode" becomes Integer.MIN_VALUE and falls through to the reporting
        // branch.
        int resultCode = jsonObject.optInt("statusCode", Integer.MIN_VALUE);
        queryCalendarTypeShowEntity.setResultCode(resultCode);
        if (resultCode == 0) {
            JSONArray dataArray = jsonObject.optJSONArray("data");
            // Returns the entity with its zero status but no list set, without reporting.
            if (dataArray == null) {
                return queryCalendarTypeShowEntity;
            }

            ArrayList<CalendarTypeShowEntity> calendarTypeShowEntityList =
                    new ArrayList<CalendarTypeShowEntity>();
            for (int i = 0; i < dataArray.length(); i++) {
                // Each element must be a JSON object; any other value makes this cast throw.
                JSONObject jt = (JSONObject) dataArray.opt(i);

                CalendarTypeShowEntity calendarTypeShowEntity = new CalendarTypeShowEntity();
                // Missing numeric keys read as 0 and missing string keys as "".
                calendarTypeShowEntity.setId(jt.optInt("id"));
                calendarTypeShowEntity.setCompanyId(jt.optString("companyId"));
                calendarTypeShowEntity.setTypeName(jt.optString("typeName"));
                calendarTypeShowEntity.setTypeOrder(jt.optInt("typeOrder"));
                calendarTypeShowEntity.setCreateTime(jt.optLong("createTime"));
                // A flag is true only for 1; any other value, including an absent key, gives
                // false.
                calendarTypeShowEntity.setShow((jt.optInt("isShow") == 1) ? true : false);
                calendarTypeShowEntity.setTypeCode(jt.optInt("typeCode"));
                calendarTypeShowEntity.setSource(jt.optString("source"));
                calendarTypeShowEntity.setBindApi(jt.optString("bindApi"));
                calendarTypeShowEntity.setUpdateTime(jt.optLong("updateTime"));
                calendarTypeShowEntity.setOperator(jt.optString("operator"));
                calendarTypeShowEntity
                        .setCanNotModifyed((jt.optInt("canNotModifyed") == 1) ? true : false);

                // participantLimit reads as 0 when the key is absent.
                calendarTypeShowEntity.setParticipantLimit(jt.optInt("participantLimit"));

                calendarTypeShowEntityList.add(calendarTypeShowEntity);
            }
            // The list holds one entry per array element, in array order.
            queryCalendarTypeShowEntity.setCalendarTypeShowEntityList(calendarTypeShowEntityList);
        } else {
            reportException(responseString);
        }

        return queryCalendarTypeShowEntity;
    }

}

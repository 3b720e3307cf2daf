/*
 * Creates a timetable from a ScheduleBean plus optional extras and reads back the new id.
 * generateJsonParameters lets the schedule write its own fields first. It then adds the group
 * flag, participants, attached file ids, type-specific meeting fields and the creator's time zone,
 * so these keys replace any schedule fields of the same name. parse keeps both "statusCode" and
 * "responseCode", and only a zero status code leads to reading data.timeTableId.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CalendarParticipantEntity;
import com.mivaro.imengine.entity.http.CreateTimeTableEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.ScheduleBean;
import com.mivaro.imengine.util.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 新建时间表
 */
public class CreateTimeTableTask extends BaseHttpTask<CreateTimeTableEntity> {

    public ScheduleBean schedule;
    public boolean createGroup;
    public ArrayList<CalendarParticipantEntity> participants;
    public ArrayList<String> tableFileIds;
    public boolean onlmMeetingLocked;
    public String onlmPwd;
    public ArrayList<CalendarParticipantEntity> onlmHostList;

    public CreateTimeTableTask(ScheduleBean schedule, boolean createGroup,ArrayList<CalendarParticipantEntity> participants, ArrayList<String> tableFileIds,
                               ArrayList<CalendarParticipantEntity> onlmHostList, String onlmPwd, boolean onlmMeetingLocked) {
        this.schedule = schedule;
        this.createGroup = createGroup;
        this.participants = participants;
        this.tableFileIds = tableFileIds;
        this.onlmMeetingLocked = onlmMeetingLocked;
        this.onlmPwd = onlmPwd;
        this.onlmHostList = onlmHostList;
    }

    @Override
    public JSONObject generateJsonParameters() {
        JSONObject object = new JSONObject();
        // Must run before the puts below so that later keys replace any the schedule wrote under
        // the same name; a null schedule throws here.
        schedule.toJson(object);
        try {
            // The boolean goes out as "1" or "0", not as a JSON boolean.
            object.put("createGroup", createGroup ? "1" : "0");
            // Participants and file ids are left out entirely when null or empty, rather than sent
            // empty.
            if (participants != null && !participants.isEmpty()) {
                JSONArray array = new JSONArray();
                for (CalendarParticipantEntity p : participants) {
                    JSONObject o = new JSONObject();
                    o.put("companyCode", p.getCompanyCode());
                    o.put("employeeId", p.getEmployeeId());
                    o.put("employeeName", p.getEmployeeName());
                    o.put("uid", p.getUid());
                    array.put(o);
                }
                object.put("participants", array);
            }
            if (tableFileIds != null && !tableFileIds.isEmpty()) {
                // File ids are joined into one comma-separated string, e.g. [a, b] becomes "a,b".
                object.put("tableFileIds", TextUtils.join(",", tableFileIds));
            }
            // Types 23 and 24 add meeting fields. A non-empty password also sets
            // onlmMeetingEnablePwd to true, hosts are serialized the same way as participants, and
            // onlmMeetingLocked is written as a JSON boolean for either type.
            if(schedule.getTimeTableType() == 23 || schedule.getTimeTableType() == 24) {
                //视频会议 的Json字段添加
                if (!TextUtils.isEmpty(onlmPwd)) {
                    object.put("onlmMeetingEnablePwd", true);
                    object.put("onlmPwd", onlmPwd);
                }
                if (onlmHostList != null && !onlmHostList.isEmpty()) {
                    JSONArray array = new JSONArray();
                    for (CalendarParticipantEntity p : onlmHostList) {
                        JSONObject o = new JSONObject();
                        o.put("companyCode", p.getCompanyCode());
                        o.put("employeeId", p.getEmployeeId());
                        o.put("employeeName", p.getEmployeeName());
                        o.put("uid", p.getUid());
                        array.put(o);
                    }
                    object.put("onlmHostList", array);
                }
                if (!TextUtils.isEmpty(onlmPwd)) {
                    object.put("onlmPwd", onlmPwd);
                }
                object.put("onlmMeetingLocked", onlmMeetingLocked);
            }
            // Type 25 gets only the lock flag; other types send none of these meeting keys.
            if(schedule.getTimeTableType() == 25) {
                object.put("onlmMeetingLocked", onlmMeetingLocked);
            }

            //时区字段
            object.put("creatorTimeZone", CommonUtils.getTimeZone());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_CREATE_TIME_TABLE;
    }

    @Override
    public CreateTimeTableEntity parse(HttpResponse response) {
        String responseData = readResponseString(response);
        if (TextUtils.isEmpty(responseData)) {
            return null;
        }
        JSONObject object = parseJsonObject(responseData);
        if (object == null) {
            return null;
        }
        CreateTimeTableEntity entity = new CreateTimeTableEntity();
        int resultCode = object.optInt("statusCode", Integer.MIN_VALUE);
        // responseCode defaults to 0 when absent, unlike statusCode, which defaults to
        // Integer.MIN_VALUE.
        int responseCode = object.optInt("responseCode");
        entity.setResultCode(resultCode);
        entity.setResponseCode(responseCode);
        if (resultCode == 0) {
            JSONObject dataObj = object.optJSONObject("data");
            // A success without a data object returns the entity with its id left unset.
            if (dataObj == null) {
                return entity;
            }
            entity.setId(dataObj.optInt("timeTableId"));
        } else {
            reportException(responseData);
        }
        return entity;
    }

}

/*
 * Sends an edit of an existing schedule entry to the server as a JSON body and reads back status
 * and response codes. generateJsonParameters starts from the schedule's own JSON fields. It then
 * adds group creation, participants, attachment ids, online-meeting settings for certain schedule
 * types, the device time zone, the kind of modification and the checked date stamp. The
 * constructor sets the public fields and they are read when the body is generated, so changing
 * them before sending alters the request. parse returns null for an empty or non-JSON reply and
 * otherwise returns an entity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CalendarParticipantEntity;
import com.mivaro.imengine.entity.http.ModifyTimeTableEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.ScheduleBean;
import com.mivaro.imengine.util.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改日程任务
 * 
 */
public class ModifyTimeTableTask extends BaseHttpTask<ModifyTimeTableEntity> {
    public ScheduleBean schedule;
    /**
     * Sent as the string "1" or "0", not as a JSON boolean.
     */
    public boolean createGroup;
    public ArrayList<CalendarParticipantEntity> participants;
    public ArrayList<String> tableFileIds;
    /**
     * Sent as its decimal string under "modifyType".
     */
    public int modifyType;
    public long currentCheckDateStamp;
    public ArrayList<CalendarParticipantEntity> onlmHostList;
    /**
     * Sent as "onlmPwd" only for schedule types 23 and 24.
     */
    public String onlmPassword;
    /**
     * Sent as a JSON boolean, and only for schedule types 23, 24 and 25.
     */
    public boolean onlmMeetingLocked;

    public ModifyTimeTableTask(ScheduleBean schedule, boolean createGroup,
            ArrayList<CalendarParticipantEntity> participants, ArrayList<String> tableFileIds,
            int modifyType, long currentCheckDateStamp,
            ArrayList<CalendarParticipantEntity> onlmHostList, String onlmPassword,
            boolean onlmMeetingLocked) {
        this.schedule = schedule;
        this.createGroup = createGroup;
        this.participants = participants;
        this.tableFileIds = tableFileIds;
        this.modifyType = modifyType;
        this.currentCheckDateStamp = currentCheckDateStamp;
        this.onlmMeetingLocked = onlmMeetingLocked;
        this.onlmPassword = onlmPassword;
        this.onlmHostList = onlmHostList;
    }

    @Override
    public JSONObject generateJsonParameters() {
        JSONObject jsonObject = new JSONObject();
        // The schedule writes its fields into the object first, so any key put below replaces a
        // same-named key it wrote.
        schedule.toJson(jsonObject);

        try {
            jsonObject.put("createGroup", createGroup ? "1" : "0");

            // Participants are sent only when the list is non-empty; an empty or null list omits
            // the key entirely rather than sending an empty array.
            if ((participants != null) && !participants.isEmpty()) {
                JSONArray jsonParticipants = new JSONArray();

                for (CalendarParticipantEntity participant : participants) {
                    JSONObject jo = new JSONObject();
                    jo.put("companyCode", participant.getCompanyCode());
                    jo.put("employeeId", participant.getEmployeeId());
                    jo.put("employeeName", participant.getEmployeeName());
                    jo.put("uid", participant.getUid());
                    jsonParticipants.put(jo);
                }

                jsonObject.put("participants", jsonParticipants);
            }

            if ((tableFileIds != null) && !tableFileIds.isEmpty()) {
                // Ids are joined with commas, e.g. ["a", "b"] becomes "a,b".
                jsonObject.put("tableFileIds", TextUtils.join(",", tableFileIds));
            }

            // Types 23 and 24 carry the full online-meeting settings: password, host list and lock
            // flag.
            if (schedule.getTimeTableType() == 23
                    || schedule.getTimeTableType() == 24) {
                // With Android's JSONObject, putting a null value removes the key, so a null
                // password leaves "onlmPwd" absent while an empty string is still sent as "".
                jsonObject.put("onlmPwd", onlmPassword);
                if ((onlmHostList != null) && !onlmHostList.isEmpty()) {
                    JSONArray jsonOnlmHostList = new JSONArray();

                    // Each host is serialised with the same four fields as a participant.
                    for (CalendarParticipantEntity onlmHost : onlmHostList) {
                        JSONObject jo = new JSONObject();
                        jo.put("companyCode", onlmHost.getCompanyCode());
                        jo.put("employeeId", onlmHost.getEmployeeId());
                        jo.put("employeeName", onlmHost.getEmployeeName());
                        jo.put("uid", onlmHost.getUid());
                        jsonOnlmHostList.put(jo);
                    }
                    jsonObject.put("onlmHostList", jsonOnlmHostList);
                }
                if (!TextUtils.isEmpty(onlmPassword)) {
                    jsonObject.put("onlmPwd", onlmPassword);
                }
                jsonObject.put("onlmMeetingLocked", onlmMeetingLocked);
            }
            // Type 25 sends only the lock flag, with no password or hosts.
            if (schedule.getTimeTableType() == 25) {
                jsonObject.put("onlmMeetingLocked", onlmMeetingLocked);
            }
            // The time zone is taken from the device at the moment the body is built.
            jsonObject.put("creatorTimeZone", CommonUtils.getTimeZone());

            jsonObject.put("modifyType", String.valueOf(modifyType));
            // The stamp is sent as a decimal string, e.g. 42 becomes "42".
            jsonObject.put("currentCheckDateStamp", String.valueOf(currentCheckDateStamp));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_MODIFY_TIME_TABLE;
    }

    @Override
    public ModifyTimeTableEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        ModifyTimeTableEntity modifyTimeTableEntity = new ModifyTimeTableEntity();
        // An absent "statusCode" becomes Integer.MIN_VALUE, so it counts as a failure and is
        // reported.
        int resultCode = jsonObject.optInt("statusCode", Integer.MIN_VALUE);
        modifyTimeTableEntity.setResultCode(resultCode);
        // "responseCode" defaults to 0 when absent and is stored regardless of the status.
        modifyTimeTableEntity.setResponseCode(jsonObject.optInt("responseCode"));
        if (resultCode != 0) {
            reportException(responseString);
        }

        return modifyTimeTableEntity;
    }

}

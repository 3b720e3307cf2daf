/*
 * Requests meeting-room booking data, packing the reservation details and optional location
 * filters into the URL. parse reads statusCode and, on 0, reads several top-level fields: two maps
 * from a key to a string list (area and floor), the date and city string lists, cityName and
 * cityId, and the meeting messages. On failure, only the message is kept and the raw reply is
 * reported.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.MlosGetMeetingInfoEntity;
import com.mivaro.imengine.entity.http.MlosMeetingMessageEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取预定会议室的数据
 */
public class MlosGetMeetingInfoTask extends BaseHttpTask<MlosGetMeetingInfoEntity> {
    public String systemCode;
    public String reserveEmpId;
    public long meetingStartTime;
    public String cityName;
    public String area;
    public String floor;

    /**
     * @param systemCode 应用标识,String型
     * @param reserveEmpId 预定人域账号,String型
     * @param meetingStartTime 会议开始时间,Long型
     * @param cityName 城市名称,String型
     * @param area 区域,String型
     * @param floor 楼层,String型
     */
    public MlosGetMeetingInfoTask(String systemCode, String reserveEmpId, long meetingStartTime,
                                  String cityName, String area, String floor) {
        this.systemCode = systemCode;
        this.reserveEmpId = reserveEmpId;
        this.meetingStartTime = meetingStartTime;
        this.cityName = cityName;
        this.area = area;
        this.floor = floor;
    }

    @Override
    public String getServerUrl() {
        Map<String, String> params = new HashMap<>();
        // systemCode and reserveEmpId are always added, even when empty, while the three location
        // filters below are added only when non-empty.
        params.put("systemCode", systemCode);
        params.put("reserveEmpId", reserveEmpId);
        // The start time is turned into text with the yyyy-MM-dd HH:mm:ss pattern, using the
        // device's default time zone and locale.
        params.put("meetingStartTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(meetingStartTime)));
        if (!TextUtils.isEmpty(cityName)) {
            params.put("cityName", cityName);
        }
        if (!TextUtils.isEmpty(area)) {
            params.put("area", area);
        }
        if (!TextUtils.isEmpty(floor)) {
            params.put("floor", floor);
        }
        // The company code comes from the logged-in account at the moment the URL is built, so an
        // account must be available when this is called.
        params.put("companyCode", LoginAccountManager.getAccount().getCompanyCode());

        try {
            // The query is encoded twice the same way as in the room check, so "?" reaches the URL
            // as "%253F".
            return HttpConstants.URL_MLOS_GET_MEETING_INFO + URLEncoder.encode(URLEncoder.encode("?" + buildQuery(params), "UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A null URL is reached only when the UTF-8 encoding throws.
        return null;
    }

    @Override
    public MlosGetMeetingInfoEntity parse(HttpResponse response) {
        String json = readResponseString(response);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject jsonObj = parseJsonObject(json);
        if (jsonObj == null) {
            return null;
        }

        MlosGetMeetingInfoEntity entity = new MlosGetMeetingInfoEntity();
        int resultCode = jsonObj.optInt("statusCode", Integer.MIN_VALUE);
        entity.setResultCode(resultCode);

        // On success, these fields sit at the top level of the reply, not under a data object as
        // in the room check.
        if (resultCode == 0) { // 成功
            // area
            JSONObject areaObject = jsonObj.optJSONObject("area");
            // Each key of area maps to an array of values. Keys whose value is not an array are
            // skipped. Array elements are turned into text with optString, so {"A":["1F",2]}
            // yields A→["1F","2"].
            if (areaObject != null) {
                HashMap<String, ArrayList<String>> areaMap = new HashMap<>();
                Iterator<String> keys = areaObject.keys();
                while (keys.hasNext()) {
                    String areaKey = keys.next();
                    JSONArray array = areaObject.optJSONArray(areaKey);
                    if (array == null) {
                        continue;
                    }

                    ArrayList<String> areaValue = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        areaValue.add(array.optString(i));
                    }
                    areaMap.put(areaKey, areaValue);
                }
                entity.setArea(areaMap);
            }

            // date
            JSONArray dateArray = jsonObj.optJSONArray("date");
            if (dateArray != null) {
                ArrayList<String> dateList = new ArrayList<>();
                for (int i = 0; i < dateArray.length(); i++) {
                    // Date entries are cast directly to String, unlike the area values, so every
                    // entry is expected to be a JSON string.
                    dateList.add((String) dateArray.opt(i));
                }
                entity.setDateList(dateList);
            }

            // citiesList
            JSONArray citysArray = jsonObj.optJSONArray("citys");
            if (citysArray != null) {
                ArrayList<String> citiesList = new ArrayList<>();
                for (int i = 0; i < citysArray.length(); i++) {
                    citiesList.add((String) citysArray.opt(i));
                }
                entity.setCitiesList(citiesList);
            }

            // cityName, cityId
            entity.setCityName(jsonObj.optString("cityName"));
            entity.setCityId(jsonObj.optString("cityId"));

            // meetingMessage
            JSONArray meetingArray = jsonObj.optJSONArray("meetingMessage");
            if (meetingArray != null) {
                ArrayList<MlosMeetingMessageEntity> meetingMessage = new ArrayList<>();
                for (int i = 0; i < meetingArray.length(); i++) {
                    JSONObject temp = meetingArray.optJSONObject(i);
                    // Non-object entries in meetingMessage are skipped, so the list can be shorter
                    // than the array.
                    if (temp != null) {
                        meetingMessage.add(MlosMeetingMessageEntity.parseFromJson(temp));
                    }
                }
                entity.setMlosMeetingMessageEntities(meetingMessage);
            }

            // floor
            JSONObject floorObject = jsonObj.optJSONObject("floor");
            // The floor map is built exactly like the area map: non-array values are skipped, and
            // elements are converted with optString.
            if (floorObject != null) {
                HashMap<String, ArrayList<String>> floorMap = new HashMap<>();
                Iterator<String> keys = floorObject.keys();
                while (keys.hasNext()) {
                    String floorKey = keys.next();
                    JSONArray array = floorObject.optJSONArray(floorKey);
                    if (array == null) {
                        continue;
                    }

                    ArrayList<String> floorValue = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        floorValue.add(array.optString(i));
                    }
                    floorMap.put(floorKey, floorValue);
                }
                entity.setFloors(floorMap);
            }
        } else {
            // message is read only on failure. On success it stays unset, while all the other
            // fields above are set only on success.
            entity.setMessage(jsonObj.optString("message"));
            reportException(json);
        }

        return entity;
    }
}

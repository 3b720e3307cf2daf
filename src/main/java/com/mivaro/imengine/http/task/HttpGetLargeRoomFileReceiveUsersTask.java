/*
 * Fetches one page of the users who have, or have not, received a file message in a large group,
 * together with the received and unreceived totals. The request carries the session, the request
 * id, the received flag and the paging values. parse returns null for an empty body or when
 * parseJsonObject yields null, and it records the code. On code 0 it reads both counts and builds
 * one SmallStaffBean per vCards entry from its userId, nickName, photoName and status. Other codes
 * go to reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetLargeRoomFileReceiveUsersEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取大型群组文件消息接收者用户列表
 *
 */
public class HttpGetLargeRoomFileReceiveUsersTask extends BaseHttpTask<GetLargeRoomFileReceiveUsersEntity> {

    /**
     * This tag is used when logging a status value that fails to parse.
     */
    public static final String TAG = HttpGetLargeRoomFileReceiveUsersTask.class.getSimpleName();

    public String sessionId;
    public String requestId;
    public boolean isReceived;
    public int pageNo;
    public int pageSize;



    /**
     * pageSize comes before pageNo in the argument list, so callers must pass them in that order.
     * Each one is stored in the field of the same name.
     */
    public HttpGetLargeRoomFileReceiveUsersTask(String sessionId, String requestId,
                                                boolean isReceived, int pageSize, int pageNo) {
        this.sessionId = sessionId;
        this.requestId = requestId;
        this.isReceived = isReceived;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();

        params.put("sessionId", sessionId);
        params.put("requestId", requestId);
        // The flag is sent as the literal text "true" or "false".
        params.put("isReceived", isReceived ? "true" : "false");
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNo", String.valueOf(pageNo));

        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_LARGE_ROOM_FILE_RECEIVE_USER_LIST;
    }

    @Override
    public GetLargeRoomFileReceiveUsersEntity parse(HttpResponse response) {
        String responseText = readResponseString(response);
        if (TextUtils.isEmpty(responseText)) {
            return null;
        }
        JSONObject responseJson = parseJsonObject(responseText);
        if (responseJson == null) {
            return null;
        }
        GetLargeRoomFileReceiveUsersEntity entity = new GetLargeRoomFileReceiveUsersEntity();
        // A missing or non-numeric code becomes Integer.MIN_VALUE, so it is recorded and reported.
        int code = responseJson.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject dataJson = responseJson.optJSONObject("data");
            if (dataJson != null) {
                // optInt yields 0 for a missing or non-numeric count, here and for
                // unReceivedCount.
                entity.setReceivedCount(dataJson.optInt("receivedCount"));
                entity.setUnReceivedCount(dataJson.optInt("unReceivedCount"));
                JSONArray vCardsJson = dataJson.optJSONArray("vCards");
                if (vCardsJson != null) {
                    List<SmallStaffBean> vCards = new ArrayList<>();
                    for (int i = 0; i < vCardsJson.length(); i++) {
                        // A card is built and added for each array slot, including slots whose
                        // status fails to parse.
                        SmallStaffBean vCard = new SmallStaffBean();
                        JSONObject userJson = vCardsJson.optJSONObject(i);
                        vCard.setJid(userJson.optString("userId"));
                        vCard.setName(userJson.optString("nickName"));
                        vCard.setPortraitId(userJson.optString("photoName"));
                        try {
                            String state = userJson.optString("status");
                            // An absent or empty status maps to 0, and a value such as "2" parses
                            // to 2. Text such as "x" throws NumberFormatException, which is
                            // logged; the employee status stays unset, but the card is still
                            // added.
                            vCard.setEmployeeStatus(TextUtils.isEmpty(state) ? 0 : Integer.parseInt(state));
                        } catch (NumberFormatException e) {
                            LogX.e(TAG, e);
                        }
                        vCards.add(vCard);
                    }
                    // A missing vCards array leaves the card list unset, while the two counts are
                    // still stored.
                    entity.setVCards(vCards);
                }
            }
        } else {
            reportException(responseText);
        }
        return entity;
    }

}

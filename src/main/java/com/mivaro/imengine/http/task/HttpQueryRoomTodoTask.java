package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.QueryRoomTodoEntity;
import com.mivaro.imengine.entity.http.RoomToDoEntity;
import com.mivaro.imengine.entity.http.TodoCreatorEntity;
import com.mivaro.imengine.entity.http.TodoFileEntity;
import com.mivaro.imengine.entity.http.TodoUserEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 功能：查询当前会议室中的待办
 */

public class HttpQueryRoomTodoTask extends BaseHttpTask<QueryRoomTodoEntity> {
    /**
     * All request values are final and fixed at construction, so a different page needs a new
     * task.
     */
    public final String sessionId;
    public final String tId;
    public final int pageNo;
    public final int pageSize;
    public final int type;
    public final int sort;

    /**
     * The constructor takes type and sort before pageNo and pageSize, which differs from the order
     * the fields are declared in. Callers must pass the arguments in this order.
     */
    public HttpQueryRoomTodoTask(String sessionId, String tId, int type, int sort, int pageNo, int pageSize) {
        this.sessionId = sessionId;
        this.tId = tId;
        this.type = type;
        this.sort = sort;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override
    public Map<String, String> generateParameters() {
        // All six values are always sent. The numbers are sent as decimal strings, and sessionId
        // and tId are sent as given.
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("tId", tId);
        params.put("type", String.valueOf(type));
        params.put("sort", String.valueOf(sort));
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_QUERY_ROOM_TO_DO;
    }

    @Override
    public QueryRoomTodoEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject json = parseJsonObject(responseString);
        if (json == null) {
            return null;
        }
        QueryRoomTodoEntity entity = new QueryRoomTodoEntity();
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            // Here data is an array of items, not an object. When it is absent, the entity carries
            // only code 0.
            JSONArray dataJson = json.optJSONArray("data");
            if (dataJson != null) {
                ArrayList<RoomToDoEntity> items = new ArrayList<>();
                for (int i = 0; i < dataJson.length(); i++) {
                    JSONObject itemJson = dataJson.optJSONObject(i);
                    // Entries that are not objects are skipped, so items can hold fewer elements
                    // than data.
                    if (itemJson == null) {
                        continue;
                    }
                    RoomToDoEntity toDoEntity = new RoomToDoEntity();
                    JSONObject creatorJson = itemJson.optJSONObject("creator");
                    // Without a creator object, setCreator is never called for this item.
                    if (creatorJson != null) {
                        TodoCreatorEntity creator = new TodoCreatorEntity();
                        creator.setNickName(creatorJson.optString("nickName"));
                        creator.setPhotoName(creatorJson.optString("photoName"));
                        creator.setUserId(creatorJson.optString("userId"));
                        toDoEntity.setCreator(creator);
                    }
                    toDoEntity.setSessionId(itemJson.optString("sessionId"));
                    toDoEntity.setTid(itemJson.optString("tId"));
                    // optLong gives 0 for any missing time, and the times are stored without
                    // conversion.
                    toDoEntity.setUpdateTime(itemJson.optLong("updateTime"));
                    toDoEntity.setCreateTime(itemJson.optLong("createTime"));
                    toDoEntity.setEndTime(itemJson.optLong("endTime"));
                    toDoEntity.setContent(itemJson.optString("content"));
                    toDoEntity.setStatus(itemJson.optInt("status"));

                    JSONObject fileJson = itemJson.optJSONObject("file");
                    // The file is optional. When absent, the item has no file set, and a file
                    // without fileSize gets 0.
                    if (fileJson != null) {
                        TodoFileEntity file = new TodoFileEntity();
                        file.setRequestId(fileJson.optString("requestId"));
                        file.setFileName(fileJson.optString("fileName"));
                        file.setFileSize(fileJson.optLong("fileSize"));
                        file.setDocId(fileJson.optString("docId"));
                        toDoEntity.setFile(file);
                    }

                    JSONArray ownerListJson = itemJson.optJSONArray("ownerList");
                    // An absent ownerList leaves the owner list unset, while an empty array gives
                    // an empty list. The two cases therefore stay distinguishable.
                    if (ownerListJson != null) {
                        ArrayList<TodoUserEntity> ownerList = new ArrayList<>();
                        for (int num = 0; num < ownerListJson.length(); num++) {
                            JSONObject ownerJson = ownerListJson.optJSONObject(num);
                            // Owner entries that are not objects are skipped, just as at the item
                            // level.
                            if (ownerJson == null) {
                                continue;
                            }
                            TodoUserEntity ownerData = new TodoUserEntity();
                            ownerData.setUserId(ownerJson.optString("userId"));
                            ownerData.setStatus(ownerJson.optInt("status"));
                            ownerData.setCompleteTime(ownerJson.optLong("completeTime"));
                            ownerData.setNickName(ownerJson.optString("nickName"));
                            ownerData.setPhotoName(ownerJson.optString("photoName"));
                            ownerList.add(ownerData);
                        }
                        toDoEntity.setOwnerList(ownerList);
                    }
                    toDoEntity.setStatus(itemJson.optInt("status"));
                    items.add(toDoEntity);
                }
                // The list is set whenever data is an array, even when every entry was skipped, so
                // it can be empty.
                entity.setItems(items);
            }
        } else {
            // Non-zero codes, including Integer.MIN_VALUE for a missing code, are reported.
            reportException(responseString);
        }

        return entity;
    }
}

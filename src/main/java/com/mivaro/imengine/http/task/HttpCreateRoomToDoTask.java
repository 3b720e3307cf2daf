package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CreateRoomToDoEntity;
import com.mivaro.imengine.entity.http.RoomToDoEntity;
import com.mivaro.imengine.entity.http.TodoFileEntity;
import com.mivaro.imengine.entity.http.TodoUserEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpCreateRoomToDoTask extends BaseHttpTask<CreateRoomToDoEntity> {

    /**
     * Must be non-null before generateParameters runs; the session id, content and end time are
     * read from it directly.
     */
    public RoomToDoEntity roomToDo;

    public HttpCreateRoomToDoTask(RoomToDoEntity _roomToDo) {
        this.roomToDo = _roomToDo;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();

        params.put("sessionId", roomToDo.getSessionId());
        params.put("content", roomToDo.getContent());
        // Owners are reduced to their user ids and comma-joined, so owners u1 and u2 give "u1,u2".
        // The key is omitted when the list is null or empty.
        ArrayList<TodoUserEntity> ownerList = roomToDo.getOwnerList();
        if (ownerList != null && !ownerList.isEmpty()) {
            ArrayList<String> userIds = new ArrayList<>();
            for (TodoUserEntity member : ownerList) {
                userIds.add(member.getUserId());
            }
            params.put("owner", TextUtils.join(",", userIds));
        }

        TodoFileEntity file = roomToDo.getFile();
        // The file block is optional. requestId, docId and fileName are each added only when
        // non-empty, but fileSize is always sent once a file exists, even as "0".
        if (file != null) {
            if (!TextUtils.isEmpty(file.getRequestId())) {
                params.put("requestId", file.getRequestId());
            }
            String docId = file.getDocId();
            if (!TextUtils.isEmpty(docId)) {
                params.put("docId", docId);
            }
            String fileName = file.getFileName();
            if (!TextUtils.isEmpty(fileName)) {
                params.put("fileName", fileName);
            }
            params.put("fileSize", String.valueOf(file.getFileSize()));
        }

        // endTime is always sent, whatever value the entity holds.
        params.put("endTime", String.valueOf(roomToDo.getEndTime()));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_CREATE_ROOM_TO_DO;
    }

    @Override
    public CreateRoomToDoEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonResponse = parseJsonObject(responseString);
        if (jsonResponse == null) {
            return null;
        }

        CreateRoomToDoEntity entity = new CreateRoomToDoEntity();
        int code = jsonResponse.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject data = jsonResponse.optJSONObject("data");
            if (data != null) {
                entity.setToDoId(data.optString("toDoId"));
            }
        } else {
            // On failure the raw body is reported and the entity carries only the code.
            reportException(responseString);
        }
        return entity;
    }
}
